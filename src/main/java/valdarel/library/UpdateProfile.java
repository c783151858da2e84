package valdarel.library;

import java.nio.ByteBuffer;

/**
* Updates the profile information for a player profile
*/
public class UpdateProfile extends Command
{
	private static final UpdateProfile _command = new UpdateProfile();
	
	/**
	* The profile data
	*/
	public NetworkPlayer Player;

	/**
	* Construct the command from the buffer
	*/
	public UpdateProfile(ByteBuffer input) {
		super(Command.UPDATE_PROFILE, input);
	}
	
	/**
	* Construct the command
	*/
	public UpdateProfile() {
		super(Command.UPDATE_PROFILE);
	}
	
	protected final void write(ByteBuffer output) {
		super.write(output);
		
		//Write the profile data
		Player.write(output);
	}
	
	/**
	 * Each read builds a fresh NetworkPlayer from the remaining bytes instead of reusing the old
	 * one.
	 */
	protected final void read(ByteBuffer input) {

		//Read the profile data
		Player = new NetworkPlayer(input);
	}
	
	/**
	 * A null player makes write throw when it calls Player.write.
	 */
	public static final byte[] make(NetworkPlayer player) {
		_command.Player = player;
		return _command.refreshLastData();
	}
}
