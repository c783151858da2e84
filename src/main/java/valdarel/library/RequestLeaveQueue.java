package valdarel.library;

import java.nio.ByteBuffer;

/**
* Requests this player leave a game queue
*/
public class RequestLeaveQueue extends Command
{
	/**
	* Get the command from the buffer
	*/
	public RequestLeaveQueue(ByteBuffer input) {
		super(Command.REQUEST_LEAVE_QUEUE, input);
	}
	
	/**
	* Construct the command
	*/
	public RequestLeaveQueue() {
		super(Command.REQUEST_LEAVE_QUEUE);						
	}

	protected final void write(ByteBuffer output) {
		super.write(output);
	}
	
	/**
	 * write adds nothing after super.write, so read consumes no bytes.
	 */
	protected final void read(ByteBuffer input) {}
}
