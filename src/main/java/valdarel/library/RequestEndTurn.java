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
		super((byte)20, input);
	}
	
	protected final void read(ByteBuffer input) {}
	
	// Cache
	private static final byte[] _data = new byte[] {20};
	
	/**
	 * This returns the same cached array on every call, so callers must not modify it.
	 */
	public static final byte[] make() {
		return _data;
	}
}
