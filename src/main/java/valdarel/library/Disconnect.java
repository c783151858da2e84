/*
 * Payload-free command; read is empty and only the type byte is sent.
 */
package valdarel.library;

import java.nio.ByteBuffer;

public class Disconnect extends Command {
	
	public Disconnect() {
		super(Command.DISCONNECT);
	}

	@Override
	protected void read(ByteBuffer stream) {
		
	}

}
