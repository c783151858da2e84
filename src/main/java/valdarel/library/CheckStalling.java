/*
 * Command with no payload; write sends only its type byte.
 */
package valdarel.library;

import java.nio.ByteBuffer;

public class CheckStalling extends Command {
	
	public CheckStalling() {
		super(Command.CHECK_STALLING);
	}
	
	@Override
	protected final void read(ByteBuffer stream) {
		
	}
}
