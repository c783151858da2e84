package valdarel.library;

import java.nio.ByteBuffer;

/**
 * Command 10 has no payload beyond what Command writes.
 */
public class ProfileCreated extends Command{
	private static final ProfileCreated _command = new ProfileCreated();

	/**
	 * The PIN of the older protocol; it is not on the wire, so it reads as 0.
	 */
	public int PIN;
	
	public ProfileCreated(ByteBuffer input) {
		super(Command.PROFILE_CREATED,input);
	}

	public ProfileCreated() {
		super(Command.PROFILE_CREATED);			
	}

	@Override
	protected final void write(ByteBuffer output) {
		super.write(output);
	}
 
	@Override
	protected final void read(ByteBuffer input) {
	}
	
    public static final byte[] make() {          
        // Reuses one shared instance for every call.
        return _command.refreshLastData();
    }
}
