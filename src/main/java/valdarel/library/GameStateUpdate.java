/*
 * Carries a snapshot of a running game: every pile count, each player's state, the pending display
 * events, and the active player's ID, actions, coppers and buys. write and read use the same
 * order, each array preceded by a one-byte length that read treats as unsigned.
 */
package valdarel.library;

import java.nio.ByteBuffer;

public class GameStateUpdate extends Command
{
	public byte[] PoolCount;
	public PlayerState[] Players;
	public DisplayEvent[] Events;
	public byte ActivePlayerID;
	public byte ActivePlayerActions;
	public byte ActivePlayerCoppers;
	public byte ActivePlayerBuys;
	
    public GameStateUpdate(ByteBuffer buffer)
    {
        super(Command.GAME_STATE_UPDATE,buffer);
    }
    public GameStateUpdate()
    {
        super(Command.GAME_STATE_UPDATE);
    }
    
    @Override
    protected final void write(ByteBuffer buffer)
    {
        super.write(buffer);
        
		buffer.put((byte)this.PoolCount.length);
		// Pile counts are written as raw bytes and read back in bulk into an array of the
		// announced length.
		buffer.put(this.PoolCount);
		
		buffer.put((byte)this.Players.length);
		for(PlayerState updatePlayer : this.Players)
			updatePlayer.write(buffer);
		
		buffer.put((byte)this.Events.length);
		for(DisplayEvent event : this.Events)
			event.write(buffer);
		
		buffer.put(this.ActivePlayerID);
		buffer.put(this.ActivePlayerActions);
		buffer.put(this.ActivePlayerCoppers);
		buffer.put(this.ActivePlayerBuys);
    }
    @Override
    protected final void read(ByteBuffer buffer)
    {        
    	this.PoolCount=new byte[buffer.get() & 0xFF];
		buffer.get(this.PoolCount);
    	
		this.Players=new PlayerState[buffer.get() & 0xFF];
		for(int i=0;i<this.Players.length;i++)
			this.Players[i]=new PlayerState(buffer);
		
    	// Each event also reads its own nested sub-events, so the buffer advances past the whole
    	// event tree.
    	this.Events=new DisplayEvent[buffer.get() & 0xFF];
		for(int i=0;i<this.Events.length;i++)
			this.Events[i]=new DisplayEvent(buffer);

		this.ActivePlayerID=buffer.get();
		this.ActivePlayerActions=buffer.get();
		this.ActivePlayerCoppers=buffer.get();
		this.ActivePlayerBuys=buffer.get();
    }
}
