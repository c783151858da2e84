/*
 * Records a player's public summary: team, pile sizes and pending responses, with no card
 * identities. The ByteBuffer constructor reads fields in the same order write emits them, with
 * deck and discard sizes as shorts and hand and play sizes as bytes.
 */
package valdarel.library;

import java.nio.ByteBuffer;

public class PlayerState {
    
	public final byte Team;
	public short DeckCount, DiscardCount;
	public byte HandCount, PlayCount;
	public byte RequireDiscard;
	public boolean RequirePass, RequireDestroyCoin, RequireDestroyAction ;
   
    /**
     * These two flags are neither written nor read by this class.
     */
    public boolean WasLoser, WasWinner;
    
    public PlayerState(Player player) {
    	Team = player.Team;
		DeckCount = (short) player.Deck.size();
		DiscardCount = (short) player.Discard.size();
		// Only live cards are counted, so emptied or destroyed slots are not reported.
		HandCount = (byte) player.getActiveHandSize();
		PlayCount = (byte) player.Play.size();
		
		RequireDiscard = player.RequireDiscard;
		RequirePass = player.RequirePass;
		RequireDestroyCoin =  player.RequireDestroyCoin;
		RequireDestroyAction = player.RequireDestroyAction;		
    }
    
    public PlayerState(ByteBuffer input) {
    	Team = input.get();
		// Must keep the same order as write: team, two shorts, two bytes, then the four response
		// fields.
		DeckCount = input.getShort();
		DiscardCount = input.getShort();
		HandCount = input.get();
		PlayCount = input.get();
		
		RequireDiscard = input.get();
		RequirePass = input.get() == 1;
		RequireDestroyCoin =  input.get() == 1;
		RequireDestroyAction = input.get() == 1;	
    }
    
    protected final void write(ByteBuffer output) {
    	
      	output.put(Team);
      	output.putShort(DeckCount);
      	output.putShort(DiscardCount);
      	output.put(HandCount);
      	output.put(PlayCount);
      	output.put(RequireDiscard);
      	output.put((byte) (RequirePass ? 1 : 0));
      	output.put((byte) (RequireDestroyCoin ? 1 : 0));
      	output.put((byte) (RequireDestroyAction ? 1 : 0));  
    	
    }
    
    public final int getTotalDeckSize() {
    	// Gives the same sum as Player.getTotalDeckSize, because the hand count already excludes
    	// markers.
    	return DeckCount + DiscardCount + HandCount + PlayCount;	    
    }
    
    public final boolean waitingOnResponse() {
       return RequireDiscard > 0 || RequirePass || RequireDestroyCoin || RequireDestroyAction; 
    }
}
