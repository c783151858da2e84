package valdarel.library;

import java.nio.ByteBuffer;

/**
* Requests to use an action
*/
public class RequestGameAction extends Command
{
	private static final RequestGameAction _command = new RequestGameAction();

	/**
	* The slot to action with a card
	*/
	public byte Slot;
	
	/**
	* Construct the command
	*/
	public RequestGameAction() {
		super(Command.REQUEST_GAME_ACTION);
	}
	
	/**
	* Construct the command from the buffer
	*/
	public RequestGameAction(ByteBuffer input) {
		super(Command.REQUEST_GAME_ACTION, input);
	}
	
	protected final void write(ByteBuffer output) {
		super.write(output);
		
		output.put(Slot);
	}
	
	protected final void read(ByteBuffer input) {
		Slot = input.get();
	}

	/**
	 * The slot is narrowed to a byte, so values above 127 wrap; for example, 200 is sent as -56.
	 * Each call overwrites the shared instance.
	 */
	public static final byte[] make(int slot) {
		_command.Slot = (byte)slot;
		return _command.refreshLastData();
	}
}
