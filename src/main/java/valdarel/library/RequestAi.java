package valdarel.library;

import java.nio.ByteBuffer;

/**
* Requests an AI
*/
public class RequestAi extends Command
{
	/**
	* Construct the command from the buffer
	*/
	public RequestAi(ByteBuffer input) {
		super(Command.REQUEST_AI, input);
	}
	
	/**
	* Construct the command
	*/
	public RequestAi() {
		super(Command.REQUEST_AI);
	}
	
	protected final void write(ByteBuffer output) {
		super.write(output);
	}
	
	/**
	 * This command has no fields, so there are no bytes to read.
	 */
	protected final void read(ByteBuffer input) {}
}
