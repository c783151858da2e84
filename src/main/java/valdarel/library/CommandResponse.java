/*
 * Carries one response byte after the type byte. It has only a stream constructor, so instances
 * come from decoding.
 */
package valdarel.library;

import java.nio.ByteBuffer;

public class CommandResponse extends Command {
	public byte Response;
	
	public CommandResponse(ByteBuffer stream) {
		super(Command.COMMAND_RESPONSE, stream);
	}
	
	@Override
	protected final void write(ByteBuffer stream) {
		super.write(stream);
		stream.put(this.Response);
	}
	
	@Override
	protected final void read(ByteBuffer stream) {
		this.Response = stream.get();
	}
}
