package valdarel.library;

import java.nio.ByteBuffer;

/**
* Requests to join a game by the player name
*/
public class RequestJoinGame extends Command
{
	/**
	* The name of the player to join
	*/
	public String Name;
	
	/**
	* Get the command from the buffer
	*/
	public RequestJoinGame(ByteBuffer input) {
		super(Command.REQUEST_JOIN_GAME, input);
	}
	
	/**
	* Construct the command
	*/
	public RequestJoinGame(String name) {
		super(Command.REQUEST_JOIN_GAME);	
		Name = name;						
	}

	protected final void write(ByteBuffer output) {
		super.write(output);
		
		writeString(output, Name);
	}
	
	/**
	 * This mirrors write, where the name string is the only field after what super.write emits.
	 */
	protected final void read(ByteBuffer input) {
		Name = readString(input);
	}
}
