package valdarel.library;

import java.nio.ByteBuffer;

/**
* Shows a profile the player requested
*/
public class ShowProfile extends Command
{
	private static final ShowProfile _command = new ShowProfile();
	
	/**
	* The profile data to show
	*/
	public NetworkPlayer Player;

	/**
	* Construct the command from the buffer
	*/
	public ShowProfile(ByteBuffer input) {
		super(Command.SHOW_PROFILE, input);
	}
	
	/**
	* Construct the command
	*/
	public ShowProfile() {
		super(Command.SHOW_PROFILE);
	}
	
	protected final void write(ByteBuffer output) {
		super.write(output);
		
		//Write the profile data
		Player.write(output);
	}
	
	protected final void read(ByteBuffer input) {

		//Read the profile data
		Player = new NetworkPlayer(input);
	}
	
	/**
	 * Player must be non-null, because write calls Player.write on it. The shared instance keeps
	 * the last player passed in.
	 */
	public static final byte[] make(NetworkPlayer player) {
		_command.Player = player;
		return _command.refreshLastData();
	}
}
