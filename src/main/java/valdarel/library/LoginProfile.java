/*
 * Wraps one NetworkPlayer profile as a command. make reuses a single static instance: each call
 * overwrites its Player and returns the bytes produced by refreshLastData.
 */
package valdarel.library;

import java.nio.ByteBuffer;

public class LoginProfile extends Command
{
	private final static LoginProfile _command = new LoginProfile();
	
	public NetworkPlayer Player;
	
	public LoginProfile(ByteBuffer buffer)
	{	
		super(Command.LOGIN_PROFILE,buffer);
	}
	public LoginProfile()
	{
		super(Command.LOGIN_PROFILE);
	}
	
	@Override
	protected final void write(ByteBuffer buffer)
	{
    	super.write(buffer);
    	
    	this.Player.write(buffer);
	}
	@Override
	protected final void read(ByteBuffer buffer)
	{   	    	
    	// Each read builds a fresh profile from the buffer rather than updating the old one.
    	this.Player = new NetworkPlayer(buffer);
	}
	
	public final static byte[] make(NetworkPlayer player)
	{
		_command.Player = player;
		
		return _command.refreshLastData();
	}
}
