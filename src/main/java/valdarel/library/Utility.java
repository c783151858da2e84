package valdarel.library;

import java.util.ArrayList;
import java.util.Iterator;

public final class Utility {

	public static final byte[] getRandomCardPool() {
		return getRandomCardPool(new byte[0]);
	}
	
	public static final byte[] getRandomCardPool(boolean useBonusCards) {
		return getRandomCardPool(new byte[0], useBonusCards);
	}
	
	public static final byte[] getRandomCardPool(byte[] include) {
		return getRandomCardPool(include, false);
	}
	
	/**
	 * This returns the included cards plus distinct random ones until there are 10, sorted by
	 * cost. Included duplicates stay, and 10 or more included cards skip the random fill. Rolls
	 * are d50, so 26 of 50 values (9-34) are accepted, or 35 (9-43) with bonus cards.
	 */
	public static final byte[] getRandomCardPool(byte[] include, boolean useBonusCards) {
		
		//Get the card test range
		final int max = useBonusCards ? 43 : 34;
	
		//Create the pool
		ArrayList<Byte> cards = new ArrayList<Byte>();
		
		//Add the included cards
		for(int i = 0; i < include.length; i++) cards.add(Byte.valueOf(include[i]));
		
		//Fill the pool up to 10 cards
		while(cards.size() < 10) {
		
			//Roll a card
			final byte card = (byte)RNG.d50();
			
			//Make sure the card is in the pool range
			if(card >= 9 && card <= max) {
				
				//Add it if it isn't in the pool yet
				if(!cards.contains(card)) cards.add(card);
			}
		}
		
		//Create an array
		byte[] pool = new byte[cards.size()];
		
		//Order the cards by cost, cheapest first
		int index = 0;		
		// Each pass takes every remaining card costing at most the current cost, so equal-cost
		// cards keep their pool order. The loop ends only once every card is placed.
		for(int cost = 0; !cards.isEmpty(); cost++) {
			Iterator<Byte> i = cards.iterator();
			while(i.hasNext()) {
				byte card = i.next();
				if(Card.getCost(card) <= cost) {
					i.remove();
					pool[index] = card;
					index++;
				}
			}
		}
		
		//Return the pool
		return pool;
	}

	public static final byte[] buildDeck(int copper, int outpost) {
		return buildDeck(copper, outpost, new byte[0]);
	}

	public static final byte[] buildDeck(int copper, int outpost, byte cardA) {
		return buildDeck(copper, outpost, new byte[] {cardA});
	}

	public static final byte[] buildDeck(int copper, int outpost, byte cardA, byte cardB) {
		return buildDeck(copper, outpost, new byte[] {cardA, cardB});
	}

	public static final byte[] buildDeck(int copper, int outpost, byte cardA, byte cardB, byte cardC) {
		return buildDeck(copper, outpost, new byte[] {cardA, cardB, cardC});
	}

	public static final byte[] buildDeck(int copper, int outpost, byte cardA, byte cardB, byte cardC, byte cardD) {
		return buildDeck(copper, outpost, new byte[] {cardA, cardB, cardC, cardD});
	}

	/**
	 * copper and outpost must not be negative. For example, buildDeck(2, 1, {x}) gives {6, 6, 3,
	 * x}.
	 */
	public static final byte[] buildDeck(int copper, int outpost, byte[] additional) {
		int c = copper, o = outpost;

		// Prepare the deck
		byte[] deck = new byte[c + o + additional.length];

		// Fill the deck in: coppers (6), outposts (3), then the additional cards
		int index = 0;
		while (c > 0) {
			deck[index++] = Card.COPPER;
			c--;
		}
		while (o > 0) {
			deck[index++] = Card.THE_OUTPOST;
			o--;
		}
		for (int i = 0; i < additional.length; i++)
			deck[index++] = additional[i];

		// Return the deck
		return deck;
	}
}
