/*
 * Counts a player's cards by id across deck, discard, hand and play, skipping Card.DESTROYED and
 * Card.NONE. It derives total size and victory score from those counts. In the parallel arrays
 * DeckList and DeckCount, entry i holds an id and its count. The stream constructor reverses write
 * and recomputes size and score instead of reading them, so both ends score through
 * Card.getCardVictoryValue.
 */
package valdarel.library;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Hashtable;

public class DeckSummary {
	public final byte[] DeckList;
	public final short[] DeckCount;
	public final int DeckSize;
	public final int Score;
	
	public DeckSummary(Player player) {
		Hashtable<Byte, Short> cardSummary = new Hashtable<Byte, Short>(50);
		
		addSummary(player.Deck, cardSummary);
		addSummary(player.Discard, cardSummary);
		addSummary(player.Hand, cardSummary);
		addSummary(player.Play, cardSummary);
		
		DeckList = new byte[cardSummary.size()];
		DeckCount = new short[cardSummary.size()];
		
		byte cardId;
		int i = 0; // next free slot in DeckList
		int deckSize = 0;
		// Scanning ids in order, rather than iterating the Hashtable, yields DeckList in ascending
		// id order.
		for (cardId = Card.WOUND /* Cards are added in ascending order by cardId */; cardId <= Card.MaxCardId; cardId++) {
			if (cardSummary.containsKey(cardId)) {
				DeckList[i] = cardId;
				short count = cardSummary.get(cardId);
				DeckCount[i] = count;
				deckSize += count;
				i++;
			}
		}
		
		int score = 0;
		for (i = 0; i < DeckList.length; i++) {
			cardId = DeckList[i];
			short count = DeckCount[i];
			// Runs as a second pass because the value takes the final deck size; e.g. three copies
			// of an id worth 2 add 6.
			score += (Card.getCardVictoryValue(cardId, deckSize) * count);
		}
		this.DeckSize = deckSize;
		this.Score = score;
	}
	
	public DeckSummary(ByteBuffer stream) {
		// The entry count is one signed byte, matching the first byte that write puts out.
		int size = stream.get();
		
		DeckList = new byte[size];
		DeckCount = new short[size];
		
		int deckSize = 0;
		for (int i = 0; i < size; i++) {
			DeckList[i] = stream.get();
			short count = stream.getShort();
			DeckCount[i] = count;
			deckSize += count;
		}
		
		int score = 0;
		byte cardId;
		for (int i = 0; i < DeckList.length; i++) {
			cardId = DeckList[i];
			short count = DeckCount[i];
			score += (Card.getCardVictoryValue(cardId, deckSize) * count);
		}
		
		this.DeckSize = deckSize;
		this.Score = score;
	}
	
	public final void write(ByteBuffer stream) {
		stream.put((byte)DeckList.length);
		for (int i = 0; i < DeckList.length; i++) {
			stream.put(DeckList[i]);
			stream.putShort(DeckCount[i]);
		}
	}
	
	private static final void addSummary(ArrayList<Byte> cards, Hashtable<Byte, Short> summary) {
		short count;
		for (int i = 0; i < cards.size(); i++) {
			byte cardId = cards.get(i);
			// Cards 0 and 1 are left out of the summary
			if (cardId != Card.DESTROYED && cardId != Card.NONE) {
				// A first sighting reads as 0, so the put stores 1.
				count = (short)(summary.containsKey(cardId) ? summary.get(cardId) : 0);
				summary.put(cardId, ++count);
			}
		}
	}
}
