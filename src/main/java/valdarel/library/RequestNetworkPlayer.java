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
		super((byte)32, input);
	}
	
	/**
	* Construct the command
	*/
	public RequestNetworkPlayer(String name) {
		super((byte)32);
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
