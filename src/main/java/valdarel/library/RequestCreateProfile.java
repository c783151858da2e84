package valdarel.library;

import java.nio.ByteBuffer;

/**
* Offers account information to the server to create a new player profile
*/
public class RequestCreateProfile extends Command
{
	private static final RequestCreateProfile _command = new RequestCreateProfile();

	/**
	* The profile name of the new profile
	*/
	public String Name;
	
	/**
	* The account name for this profile
	*/
	public String AccountName;
	
	/**
	* Construct the command from the buffer
	*/
	public RequestCreateProfile(ByteBuffer input) {
		super(Command.REQUEST_CREATE_PROFILE, input);
	}
	
	/**
	* Construct the command
	*/
	public RequestCreateProfile() {
		super(Command.REQUEST_CREATE_PROFILE);		
	}
	
	protected final void write(ByteBuffer output) {
		super.write(output);
		
		writeString(output, Name);
		writeString(output, AccountName);
	}
	
	/**
	 * Name is read before AccountName because write puts them in that order. Changing only one
	 * side mixes up the two strings.
	 */
	protected final void read(ByteBuffer input) {
		Name = readString(input);
		AccountName = readString(input);
	}

	/**
	 * Each call overwrites the fields of the one shared instance before encoding.
	 */
	public static final byte[] make(String name, String accountName) {
		_command.Name = name;
		_command.AccountName = accountName;
		return _command.refreshLastData();
	}
}
