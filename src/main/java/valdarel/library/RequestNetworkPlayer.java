package valdarel.library;

import java.nio.ByteBuffer;

/**
 * This asks for data on one player by name. The name string is the only field written after
 * super.write.
 */
public class RequestNetworkPlayer extends Command
{
	
	/**
	* The name to request data on
	*/
	public String Name;
	
	/**
	* Construct the command from the buffer
	*/
	public RequestNetworkPlayer(ByteBuffer input) {
		super(Command.REQUEST_NETWORK_PLAYER, input);
	}
	
	/**
	* Construct the command
	*/
	public RequestNetworkPlayer(String name) {
		super(Command.REQUEST_NETWORK_PLAYER);
		Name = name;
	}
	
	protected final void write(ByteBuffer output) {
		super.write(output);
		writeString(output, Name);
	}
	
	protected final void read(ByteBuffer input) {
		Name = readString(input);
	}
}
