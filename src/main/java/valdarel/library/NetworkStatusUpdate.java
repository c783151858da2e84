/*
 * Holds a status text as a command; write and read add nothing to what the base class handles, so
 * Status is not written to or read from the buffer.
 */
package valdarel.library;

import java.nio.ByteBuffer;

public class NetworkStatusUpdate extends Command
{
	public String Status;
	
	public NetworkStatusUpdate(String status)
	{
		super(Command.NETWORK_STATUS_UPDATE);
		this.Status=status;
	}
	
	@Override
	protected final void write(ByteBuffer buffer)
	{
	}
	@Override
	protected final void read(ByteBuffer buffer)
	{
	}
}
