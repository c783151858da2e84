/*
 * Holds one match's state: the players, a card pool with a parallel count array, the active
 * player, the round number and a list of display events. init builds the pool and starts the first
 * player's turn. The try methods delegate to Player and record any event it returns; tryEndTurn
 * hands the turn on and advances the round. The game ends once three pool piles are empty, and
 * save and load move the state through a ByteBuffer in matching field order.
 */
package valdarel.library;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class Game
{
	/**
	 * True when at most one player is controlled by Ai.PLAYER.
	 */
	public boolean IsSoloGame;
	public int RealPlayerCount;
	public byte ActivePlayerID = 0;
	public short Round;
	public Player[] Players = new Player[0];
	/**
	 * Pool holds card types and PoolCount the copies left, both indexed by the same pile position.
	 */
	public byte[] Pool = new byte[0];
	public byte[] PoolCount = new byte[0];
	
	public ArrayList<DisplayEvent> Events = new ArrayList<DisplayEvent>();


	public void init(ArrayList<Player> players, byte[] cardPool)
	{
		try
		{
			// Clearing first makes RealPlayerCount count up from zero and drops any previous
			// events.
			reset();

			Players=new Player[players.size()];
			for(byte i=0;i<Players.length;i++)
			{
				Player player=players.get(i);
				Players[i]=player;
				
				if(player.AI==Ai.PLAYER)
					RealPlayerCount++; 				
			}
			if(RealPlayerCount > 1)
				IsSoloGame = false;
			else
				IsSoloGame = true;
			
			// The pool gets six fixed piles plus one per action card. Example: with 3 players and
			// 10 action cards there are 16 piles, starting at 15,15,15,10,9,8 and then 7 each.
			Pool=new byte[cardPool.length+6];
			PoolCount=new byte[Pool.length];

			//six fixed cards come first, the action cards follow
			Pool[0]=Card.COPPER;
			Pool[1]=Card.SILVER;
			Pool[2]=Card.GOLD;
			Pool[3]=Card.THE_OUTPOST;
			Pool[4]=Card.THE_CASTLE;
			Pool[5]=Card.THE_CITY;
			
			PoolCount[0] = (byte)(Players.length + 12);
			PoolCount[1] = (byte)(Players.length + 12);
			PoolCount[2] = (byte)(Players.length + 12);
			PoolCount[3] = (byte)(Players.length + 7);
			PoolCount[4] = (byte)(Players.length + 6);
			PoolCount[5] = (byte)(Players.length + 5);

			for(int i = 0; i < cardPool.length; i++)
			{
				Pool[i + 6] = cardPool[i];
				PoolCount[i + 6] = (byte)(Players.length + 4);
			}

			// ActivePlayerID was reset to 0, so the first player in the list begins.
			this.getActivePlayer().beginTurn();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public final boolean canPlayerEndTurn(Player player)
	{
        // Only the active player may end a turn, and only while no player is waiting on a
        // response.
        return player.ID == this.ActivePlayerID && !this.waitingOnResponse();
	}
	
	public final boolean isInitialized()
	{
		return this.Pool.length > 0 && this.Players.length > 0;
	}

	public final boolean hasCardInPool(byte cardType)
	{
		return this.getPoolCount(cardType) > 0;
	}

	/**
	 * Only the first pile matching the card is used; a card not in the pool yields 0, so
	 * hasCardInPool is false for it.
	 */
	public final byte getPoolCount(byte card)
	{
		for(int i = 0; i < this.Pool.length; i++)
			if(this.Pool[i] == card)
				return this.PoolCount[i];
		
		return 0;
	}

	public final int getDepletedCount()
	{
		int depleted = 0;
		for(int i = 0; i < this.PoolCount.length; i++)
		{
			// Negative counts are counted as depleted too.
			if(this.PoolCount[i] <= 0)
				depleted++;
		}
		return depleted;
	}
	
	public final boolean tryPlayActionCard(Player player, int slotIndex)
	{
	    // Each Player method returns an event on success and null on failure; only a non-null
	    // event is recorded and reported as success.
	    return this.tryAddEvent(player.tryPlayActionCard(slotIndex));
	}
	
	public final boolean tryDiscardCard(Player player, int slotIndex)
	{
	    return this.tryAddEvent(player.tryDiscardCard(null, slotIndex));		
	}
	
    public final boolean tryPassCard(Player player, int slotIndex)
    {
        return this.tryAddEvent(player.tryPassCard(null, slotIndex));       
    }	
	
	public final boolean tryDestroyActionCard(Player player, int slotIndex)
	{
        return this.tryAddEvent(player.tryDestroyActionCard(null, slotIndex));       
	}	

	public final boolean tryDestroyCoinCard(Player player, int slotIndex)
	{
        return this.tryAddEvent(player.tryDestroyCoinCard(null, slotIndex));       
	}
	
	public final boolean tryBuyCard(Player player, int slotIndex)
	{
	    return this.tryAddEvent(player.tryBuyCard(slotIndex));		
	}

    public final boolean tryEndTurn(Player player)
    {
		boolean success = false;
		
		if(this.canPlayerEndTurn(player))
		{
			// The old player's turn ends before the next one begins.
			player.endTurn();
			
			// Turns wrap to the first player: with 3 players, ID 2 becomes 0. Each wrap to 0
			// starts a new round.
			this.ActivePlayerID = (byte)((this.ActivePlayerID + 1 < this.Players.length) ? (this.ActivePlayerID + 1) : 0);
			player = this.getActivePlayer();
			player.beginTurn();
			
			if(this.ActivePlayerID == 0)
				this.Round++;
			
			success = true;
		}
		
		return success;      
    }	
    
	private final boolean tryAddEvent(DisplayEvent displayEvent)
	{
		boolean success = false;
		
		if(displayEvent != null)
		{
			this.Events.add(displayEvent);
			success = true;
		}
		
		return success;
	}
	
	public final boolean trySubtractCardFromPool(byte cardType)
	{
		boolean success = false;
		
		// The search stops at the first matching pile, even if it is empty, in which case nothing
		// changes and false is returned.
		for(int i = 0; i < this.Pool.length; i++)
		{
			if(this.Pool[i] == cardType)
			{
			    if(this.PoolCount[i] > 0)
			    {
                    this.PoolCount[i]--;
                    success = true;
			    }
			    break;
			}
		}
		
		return success;	
	}
	
    public final Player getWinner()
	{
		Player winner = null;
		try
		{
			if(this.isGameOver())
			{
				// Starting at the lowest int makes the first player the initial leader whatever
				// the score.
				int winnerVP = Integer.MIN_VALUE;
				for(Player player : this.Players)
				{
					int vp = player.getScore();
					
					if(vp > winnerVP)
					{
						winnerVP = vp;
						winner = player;
					}
					else if(vp == winnerVP) //ties go to a player whose ID is above the active player's
					{
						// Example: with the active player at ID 1, if players 0 and 2 tie on top,
						// player 2 replaces player 0 because 2 > 1. The result is null whenever
						// the game is not over.
						if(player.ID > this.ActivePlayerID)
						{
							winnerVP = vp;
							winner = player;
						}
					}
				}				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return winner; //may be null!
	}
	
	public final boolean isGameOver()
	{
		// Three empty piles end the game.
		return this.getDepletedCount() >= 3;
	}
	
	public final boolean isAnyPlayerStalling()
	{
		boolean stalling = false;

		for(Player player : this.Players)
		{
			if(player.isStalling())
			{
				stalling = true;
				break;
			}
		}
		
		return stalling;
	}
		
	public final boolean waitingOnResponse()
	{
		boolean waitingOnResponse = false;

		for(Player player : this.Players)
		{
			if(player.waitingOnResponse())
			{
				waitingOnResponse = true;
				break;
			}
		}
		
		return (waitingOnResponse);
	}
	
	public final Player getActivePlayer()
	{
		return this.getPlayer(this.ActivePlayerID);
	}

	public final Player getPlayer(int id)
	{
		return (id >= 0 && id < this.Players.length) ? this.Players[id] : null;
	}
	
	public final void reset()
	{
		try
		{
			this.Events.clear();
			
			this.Round = 0;
			this.ActivePlayerID = 0;
			this.Players = new Player[0];
			this.RealPlayerCount = 0;
			this.Pool = new byte[0];
			this.PoolCount = new byte[0];
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Format: a placeholder short, the active player byte, a placeholder byte, an unsigned player
	 * count and the players, an unsigned pile count and (card, count) pairs, then the round. If an
	 * exception occurs, it is printed and the state is left partly loaded.
	 */
	public final void load(ByteBuffer buffer)
	{
		this.reset();
		
		if(buffer != null)
		{
			try
			{
				buffer.getShort(); //unused
				this.ActivePlayerID = buffer.get();
				buffer.get(); //unused
						
				this.Players = new Player[buffer.get() & 0xFF];
				for(int i = 0; i < this.Players.length; i++)
					this.Players[i] = new Player(this, buffer);
	
				this.Pool = new byte[buffer.get() & 0xFF];
				this.PoolCount = new byte[this.Pool.length];
				for(int i = 0; i < this.Pool.length; i++)
				{
					this.Pool[i] = buffer.get();
					this.PoolCount[i] = buffer.get();
				}
				
				this.Round = buffer.getShort();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public final void save(ByteBuffer buffer)
	{
		if(buffer != null)
		{
			try
			{
				// Placeholders keep the layout that load expects, since it skips these positions.
				buffer.putShort(Short.MIN_VALUE); //unused
				buffer.put(this.ActivePlayerID);	
				buffer.put(Byte.MIN_VALUE); //unused
				
				buffer.put((byte)this.Players.length);
				for(Player player : this.Players)
					player.save(buffer);
				
				buffer.put((byte)this.Pool.length);
				for(int i = 0; i < this.Pool.length; i++)
				{
					buffer.put(this.Pool[i]);
					buffer.put(this.PoolCount[i]);
				}
				
				buffer.putShort(this.Round);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
