package valdarel.library;

import java.nio.ByteBuffer;

/**
* Requests to buy a card
*/
public class RequestGameBuy extends Command
{
	private static final RequestGameBuy _command = new RequestGameBuy();

	/**
	* The slot to buy a card from
	*/
	public byte Slot;
			
	/**
	* Construct the command
	*/
	public RequestGameBuy() {
		super(Command.REQUEST_GAME_BUY);
	}
		
	/**
	* Construct the command from the buffer
	*/
	public RequestGameBuy(ByteBuffer input) {
		super(Command.REQUEST_GAME_BUY, input);
	}

	protected final void write(ByteBuffer output) {
		super.write(output);
		
		output.put(Slot);		
	}
	
	protected final void read(ByteBuffer input) {
		Slot = input.get();
	}
	
	/**
	 * Narrowing to a byte keeps only the low eight bits, so slot 130 is sent as -126. Each call
	 * overwrites the shared instance.
	 */
	public static final byte[] make(int slot) {
		_command.Slot = (byte)slot;
		return _command.refreshLastData();
	}

}
