/*
 * A command with no payload: write emits only the base header and read consumes nothing.
 */
package valdarel.library;

import java.nio.ByteBuffer;

public class Alive extends Command
{
	public Alive(ByteBuffer input) { super(Command.ALIVE, input); }
	
	@Override
	protected final void write(final ByteBuffer output)
	{
		super.write(output);
	}
	
	@Override
	protected final void read(final ByteBuffer input)
	{
		//No payload to read
	}
}
