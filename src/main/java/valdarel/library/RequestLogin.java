package valdarel.library;

import java.nio.ByteBuffer;

/**
* Offers an account name and the client version to the server
*/
public class RequestLogin extends Command
{
	private static final RequestLogin _command = new RequestLogin();

	/**
	* The requested account name
	*/
	public String AccountName;
	
	/**
	* The version number of the client
	*/
	public byte Version;
	
	/**
	* The free flag (sent as 0 when true)
	*/
	public boolean Free;
	
	/**
	* Construct the command from the buffer
	*/
	public RequestLogin(ByteBuffer input) {
		super(Command.REQUEST_LOGIN, input);
	}
	
	/**
	* Construct the command
	*/
	public RequestLogin() {
		super(Command.REQUEST_LOGIN);
	}
	
	protected final void write(ByteBuffer output) {
		super.write(output);
		
		writeString(output, AccountName);
		output.put(Version);
		// The flag is inverted on the wire: true is sent as 0 and false as 1. read applies the
		// same mapping.
		output.put((byte)(Free ? 0 : 1));
	}
	
	protected final void read(ByteBuffer input) {
		AccountName = readString(input);
		Version = input.get();
		// Any nonzero byte reads as false, not only 1.
		Free = (input.get() == 0);
	}

	public static final byte[] make(String accountName, byte version, boolean free) {
		_command.AccountName = accountName;
		_command.Version = version;
		_command.Free = free;
		return _command.refreshLastData();
	}
}
