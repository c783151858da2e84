package valdarel.library;

import java.nio.ByteBuffer;

/**
* Requests to end the current turn
*/
public class RequestEndTurn extends Command
{
	/**
	* Construct the command from the buffer
	*/
	public RequestEndTurn(ByteBuffer input) {
		super(Command.REQUEST_END_TURN, input);
	}
	
	protected final void read(ByteBuffer input) {}
	
	// Cache
	private static final byte[] _data = new byte[] {Command.REQUEST_END_TURN};
	
	/**
	 * This returns the same cached array on every call, so callers must not modify it.
	 */
	public static final byte[] make() {
		return _data;
	}
}
