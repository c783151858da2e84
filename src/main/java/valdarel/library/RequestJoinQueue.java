package valdarel.library;

import java.nio.ByteBuffer;

/**
* Requests this player to join a game queue
*/
public class RequestJoinQueue extends Command
{
	/**
	* The type of game to queue for
	*/
	public byte Queue;
	
	/**
	* Get the command from the buffer
	*/
	public RequestJoinQueue(ByteBuffer input) {
		super(Command.REQUEST_JOIN_QUEUE, input);
	}
	
	/**
	* Construct the command
	*/
	public RequestJoinQueue(byte queueType) {
		super(Command.REQUEST_JOIN_QUEUE);	
		Queue = queueType;						
	}

	protected final void write(ByteBuffer output) {
		super.write(output);
		
		output.put(Queue);
	}
	
	protected final void read(ByteBuffer input) {
		// The raw byte is kept unchecked, and an unknown value still reads back; QueueType.getName
		// shows it as "ERROR".
		Queue = input.get();
	}
}
