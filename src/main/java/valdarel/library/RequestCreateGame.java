package valdarel.library;

import java.nio.ByteBuffer;

/**
* Requests this player create a game
*/
public class RequestCreateGame extends Command {
	/**
	* The type of game to create
	*/
	public byte Queue;
	
	/**
	* Get the command from the buffer
	*/
	public RequestCreateGame(ByteBuffer input) {
		super(Command.REQUEST_CREATE_GAME, input);
	}
	
	/**
	* Construct the command
	*/
	public RequestCreateGame(byte queueType) {
		super(Command.REQUEST_CREATE_GAME);	
		Queue = queueType;			
	}

	protected final void write(ByteBuffer output) {
		super.write(output);
		
		output.put(Queue);
	}
	
	protected final void read(ByteBuffer input) {
		// The byte is stored exactly as read and is not checked against the QueueType constants.
		Queue = input.get();
	}
}
