/*
 * Models one game event for display: which player, what kind of event, a small count, a card or
 * reward byte, and an optional list of nested sub-events. Events serialize to a ByteBuffer as four
 * fixed bytes, then a sub-event count byte, then each sub-event written the same way, recursively.
 * The buffer constructor reads back exactly what write emits, in the same order. The static
 * factories each fix the event type and fill Count and AssociatedCard with the values that type
 * uses.
 */
package valdarel.library;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class DisplayEvent
{
	/**
	 * Event type codes; each is written as one byte, so these exact values are what the buffer
	 * constructor reads back into EventType.
	 */
	public final static byte
			Shuffle = 0,
			PlayCard = 1,
			BuyCard = 2,
			DestroyCard = 3,
			PassCard = 4,
			GainAction = 5,
			GainBuy = 6,
			GainCopper = 7,
			DrawCard = 8,
			GainCard_Hand = 9,
			GainCard = 10,
			GainCard_Deck = 11,
			CureWound = 12,
			GainWound = 13,
			PoolDepleted = 14,
			DiscardCard = 15,
			EndOfTurn = 16,
			Explainer = 17,
			Disconnect = 18,
			Reconnect = 19,
			AchievementEarned = 20,
			ForcedAction = 21;

	public final byte PlayerID;
	public final byte EventType;
	/**
	 * Held as a signed byte, so only -128..127 survive; the int constructor narrows, e.g. a count
	 * of 300 is stored as 44.
	 */
	public final byte Count;
	public final byte AssociatedCard;
	public final ArrayList<DisplayEvent> SubEvents = new ArrayList<>();

	public DisplayEvent(byte playerID,byte eventType, int count,byte associatedCard)
	{
		this.PlayerID = playerID;
		this.EventType = eventType;
		this.Count = (byte)count;
		this.AssociatedCard = associatedCard;
	}
	/**
	 * Reads the four fixed bytes, then the sub-event count, then builds each sub-event from the
	 * same buffer. A leaf event consumes exactly five bytes.
	 */
	public DisplayEvent(ByteBuffer buffer)
	{
		this.PlayerID = buffer.get();
		this.EventType = buffer.get();
		this.Count = buffer.get();
		this.AssociatedCard = buffer.get();
		
		this.SubEvents.clear();
		// Masking reads the count as 0..255, so a written count of 200 (signed -56) still yields
		// 200 sub-events.
		for(int sub = buffer.get() & 0xFF;sub > 0;sub--)
			this.SubEvents.add(new DisplayEvent(buffer));
	}
	protected final void write(ByteBuffer buffer)
	{
		buffer.put(this.PlayerID);
		buffer.put(this.EventType);
		buffer.put(this.Count);
		buffer.put(this.AssociatedCard);
		
		// The size is sent as one byte and read back unsigned, so the list must hold at most 255
		// sub-events to round-trip.
		buffer.put((byte)this.SubEvents.size());
		for(DisplayEvent e : this.SubEvents)
			e.write(buffer);
	}


	
	public final static DisplayEvent makeBuyCard(byte playerID, byte cardType)
	{
		return new DisplayEvent(playerID,BuyCard,0,cardType);
	}
	public final static DisplayEvent makePlayCard(byte playerID, byte cardType)
	{
		return new DisplayEvent(playerID,PlayCard,0,cardType);
	}
	public final static DisplayEvent makeShuffle(byte playerID)
	{
		return new DisplayEvent(playerID,Shuffle,0,Card.NONE);
	}
	public final static DisplayEvent makeGainAction(byte playerID,int count)
	{
		return new DisplayEvent(playerID,GainAction,count,Card.NONE);
	}
	public final static DisplayEvent makeGainBuy(byte playerID, int count)
	{
		return new DisplayEvent(playerID,GainBuy,count,Card.NONE);
	}
	public final static DisplayEvent makeGainCopper(byte playerID,int count)
	{
		return new DisplayEvent(playerID,GainCopper,count,Card.NONE);
	}
	public final static DisplayEvent makeDrawCard(byte playerID, int count)
	{
		return new DisplayEvent(playerID,DrawCard,count,Card.NONE);
	}
	public final static DisplayEvent makeDestroyCard(byte playerID, byte cardType)
	{
		return new DisplayEvent(playerID,DestroyCard,0,cardType);
	}
	public final static DisplayEvent makeCureWound(byte playerID,int count)
	{
		return new DisplayEvent(playerID,CureWound,count,Card.NONE);
	}
	public final static DisplayEvent makeGainCardDeck(byte playerID, byte cardType)
	{
		return new DisplayEvent(playerID,GainCard_Deck,0,cardType);
	}
	public final static DisplayEvent makeGainCardHand(byte playerID, byte cardType)
	{
		return new DisplayEvent(playerID,GainCard_Hand,0,cardType);
	}
	/**
	 * Unlike the other card factories, which pass 0, gain-card and discard-card events carry a
	 * count of 1.
	 */
	public final static DisplayEvent makeGainCard(byte playerID, byte cardType)
	{
		return new DisplayEvent(playerID,GainCard,1,cardType);
	}
	public final static DisplayEvent makeDiscardCard(byte playerID, byte cardType)
	{
		return new DisplayEvent(playerID,DiscardCard,1,cardType);
	}
	/**
	 * The wound card is always the associated card here; only the number of wounds varies.
	 */
	public final static DisplayEvent makeGainWound(byte playerID, int count)
	{
		return new DisplayEvent(playerID,GainWound,count,Card.WOUND);
	}
	public final static DisplayEvent makePassCard(byte playerID, byte cardType)
	{
		return new DisplayEvent(playerID,PassCard,0,cardType);
	}
	public final static DisplayEvent makePoolDepleted(byte playerID, byte cardType)
	{
		return new DisplayEvent(playerID,PoolDepleted,0,cardType);
	}
	public final static DisplayEvent makeEndOfTurn(byte playerID)
	{
		return new DisplayEvent(playerID,EndOfTurn,0,Card.NONE);		
	}
	public final static DisplayEvent makeExplainer(byte playerID,byte cardType)
	{
		return new DisplayEvent(playerID,Explainer,0,cardType);
	}
	public final static DisplayEvent makeDisconnect(byte playerID)
	{
		return new DisplayEvent(playerID,Disconnect,0,Card.NONE);
	}
	public final static DisplayEvent makeReconnect(byte playerID)
	{
		return new DisplayEvent(playerID,Reconnect,0,Card.NONE);
	}
	/**
	 * The reward ID travels in the AssociatedCard slot, since the format has no separate field for
	 * it.
	 */
	public static final DisplayEvent makeAchievementEarned(byte playerID, byte rewardID)
	{
		return new DisplayEvent(playerID,AchievementEarned,0,rewardID);
	}
	public static final DisplayEvent makeForcedAction(byte playerID)
	{
		return new DisplayEvent(playerID,ForcedAction,0,Card.NONE);
	}
}
