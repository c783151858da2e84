package valdarel.library;

import java.nio.ByteBuffer;

/**
* Requests the current leaderboard
*/
public class RequestLeaderboard extends Command
{
	/**
	* The type of leaderboard to request
	*/
	public byte Type;
	
	/**
	* Construct the command from the buffer
	*/
	public RequestLeaderboard(ByteBuffer input) {
		super(Command.REQUEST_LEADERBOARD, input);
	}
	
	/**
	* Construct the command
	*/
	public RequestLeaderboard(byte leaderboardType) {
		super(Command.REQUEST_LEADERBOARD);
		Type = leaderboardType;
	}
	
	protected final void write(ByteBuffer output) {
		super.write(output);
		
		output.put(Type);
	}
	
	protected final void read(ByteBuffer input) {
		// The leaderboard type is one unchecked byte, read from the same position where write puts
		// it.
		Type = input.get();
	}
}
