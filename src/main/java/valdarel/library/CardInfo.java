package valdarel.library;

/**
 * Static lookup of card description text, keyed by card id and line index. No card has more than
 * two lines, so only indices 0 and 1 ever return text.
 */
public class CardInfo {
	/**
	 * Effect lines shared by several cards are kept as constants so those cards always read
	 * identically.
	 */
	private static final String _wound1 = "All enemies gain a Wound";
	private static final String _wound2 = "All enemies gain two Wounds";
	private static final String _wound3 = "All enemies gain three Wounds";
	private static final String _cure = "Destroy all Wounds in hand, +1 Card per Wound";
	
	/**
	 * Gets one line of a card's description text.
	 * @param cardId card to describe
	 * @param actionLocation line index within the description
	 * @return the line's text, or null if the card has no such line
	 */
	public static final String getText(byte cardId, int actionLocation) {
		// Stays null for any id or index not matched below, including ids 0, 1 and 6 and any index
		// other than 0 or 1.
		String text = null;
		
		switch (cardId) {
		case 2:
			switch (actionLocation) {
			case 0:
				text = "-1 Victory Point";
				break;
			}
			break;
		case 3:
			switch (actionLocation) {
			case 0:
				text = "1 Victory Point";
				break;
			}
			break;
		case 4:
			switch (actionLocation) {
			case 0:
				text = "3 Victory Points";
				break;
			}
			break;
		case 5:
			switch (actionLocation) {
			case 0:
				text = "6 Victory Points";
				break;
			}
			break;
		case 7:
			switch (actionLocation) {
			case 0:
				text = "Worth 2 Copper";
				break;
			}
			break;
		case 8:
			switch (actionLocation) {
			case 0:
				text = "Worth 3 Copper";
				break;
			}
			break;
		case 9:
			switch (actionLocation) {
			case 0:
				text = "+2 Cards, Discard 2 Cards";
				break;
			}
			break;
		case 10:
			switch (actionLocation) {
			case 0:
				text = "+1 Action";
				break;
			case 1:
				text = _cure;
				break;
			}
			break;
		case 11:
			switch (actionLocation) {
			case 0:
				text = "+1 Copper";
				break;
			case 1:
				text = _wound1;
				break;
			}
			break;
		case 12:
			switch (actionLocation) {
			case 0:
				text = "+1 Card, +2 Actions";
				break;
			}
			break;
		case 13:
			switch (actionLocation) {
			case 0:
				text = "+4 Copper";
				break;
			}
			break;
		case 14:
			switch (actionLocation) {
			case 0:
				text = "+2 Cards";
				break;
			case 1:
				text = "All players must pass a card left";
				break;
			}
			break;
		case 15:
			switch (actionLocation) {
			case 0:
				text = _cure;
				break;
			case 1:
				text = _wound1;
				break;
			}
			break;
		case 16:
			switch (actionLocation) {
			case 0:
				text = "+3 Cards";
				break;
			}
			break;
		case 17:
			switch (actionLocation) {
			case 0:
				text = "+1 Action, +1 Copper, +1 Buy";
				break;
			}
			break;
		case 18:
			switch (actionLocation) {
			case 0:
				text = "+3 Cards";
				break;
			case 1:
				text = _cure;
				break;
			}
			break;
		case 19:
			switch (actionLocation) {
			case 0:
				text = "1 Victory Point for every 10 cards in deck";
				break;
			case 1:
				text = "(Rounded down)";
				break;
			}
			break;
		case 20:
			switch (actionLocation) {
			case 0:
				text = "+1 Card, +1 Action";
				break;
			case 1:
				text = _wound1;
				break;
			}
			break;
		case 21:
			switch (actionLocation) {
			case 0:
				text = "+3 Copper";
				break;
			case 1:
				text = "All enemies must destroy a Coin card in hand";
				break;
			}
			break;
		case 22:
			switch (actionLocation) {
			case 0:
				text = "+2 Actions";
				break;
			case 1:
				text = "All enemies must discard down to 3 cards";
				break;
			}
			break;
		case 23:
			switch (actionLocation) {
			case 0:
				text = "Destroy the top card of all enemy decks";
				break;
			case 1:
				text = "Put a Wound on top of all enemy decks";
				break;
			}
			break;
		case 24:
			switch (actionLocation) {
			case 0:
				text = "Add a Gold Coin card to your hand";
				break;
			case 1:
				text = "All enemies add a Copper Coin card to hand";
				break;
			}
			break;
		case 25:
			switch (actionLocation) {
			case 0:
				text = "+4 Cards, +1 Buy, Discard 2 Cards";
				break;
			}
			break;
		case 26:
			switch (actionLocation) {
			case 0:
				text = "+1 Card, +1 Buy";
				break;
			case 1:
				text = "Add a Silver Coin card to your hand";
				break;
			}
			break;
		case 27:
			switch (actionLocation) {
			case 0:
				text = "+1 Action, +1 Copper, +1 Buy";
				break;
			case 1:
				text = _cure;
				break;
			}
			break;
		case 28:
			switch (actionLocation) {
			case 0:
				text = "You must destroy a Coin card if possible";
				break;
			case 1:
				text = _wound3;
				break;
			}
			break;
		case 29:
			switch (actionLocation) {
			case 0:
				text = _cure;
				break;
			case 1:
				text = "Enemies gain 2 Wounds for each Wound destroyed";
				break;
			}
			break;
		case 30:
			switch (actionLocation) {
			case 0:
				text = "+2 Cards, +1 Action, +1 Copper";
				break;
			}
			break;
		case 31:
			switch (actionLocation) {
			case 0:
				text = "+5 Cards";
				break;
			case 1:
				text = "All enemies gain a duplicate of The Ghost";
				break;
			}
			break;
		case 32:
			switch (actionLocation) {
			case 0:
				text = "+3 Copper, Destroy The Loner";
				break;
			case 1:
				text = "All players must discard down to 1 card";
				break;
			}
			break;
		case 33:
			switch (actionLocation) {
			case 0:
				text = "+4 Cards";
				break;
			case 1:
				text = "All enemies draw +1 Card";
				break;
			}
			break;
		case 34:
			switch (actionLocation) {
			case 0:
				text = "All enemies must destroy an Action card";
				break;
			case 1:
				text = _wound2;
				break;
			}
			break;
		case 35:
			switch (actionLocation) {
			case 0:
				text = "+2 Cards, +1 Action, Discard 1 Card";
				break;
			}
			break;
		case 36:
			switch (actionLocation) {
			case 0:
				text = "+1 Action, +2 Copper";
				break;
			case 1:
				text = "All enemies must discard a card";
				break;
			}
			break;
		case 37:
			switch (actionLocation) {
			case 0:
				text = "+3 Copper, +1 Buy";
				break;
			}
			break;
		case 38:
			switch (actionLocation) {
			case 0:
				text = "+1 Card, +1 Action, +2 Copper";
				break;
			}
			break;
		case 39:
			switch (actionLocation) {
			case 0:
				text = "+1 Card, +1 Action, Discard 1 Card";
				break;
			case 1:
				text = _wound1;
				break;
			}
			break;
		case 40:
			switch (actionLocation) {
			case 0:
				text = "+2 Cards, +1 Action";
				break;
			case 1:
				text = _cure;
				break;
			}
			break;
		case 41:
			switch (actionLocation) {
			case 0:
				text = "+1 Buy";
				break;
			case 1:
				text = _wound1;
				break;
			}
			break;
		case 42:
			switch (actionLocation) {
			case 0:
				text = "+1 Card, +1 Action";
				break;
			case 1:
				text = _cure;
				break;
			}
			break;
		case 43:
			switch (actionLocation) {
			case 0:
				text = "+2 Actions, +1 Copper";
				break;
			}
			break;
		case 44:
			switch (actionLocation) {
			case 0:
				text = "+10 Cards, +3 Actions, +3 Buys, Destroy The Sun";
				break;
			case 1:
				text = "All enemies gain a duplicate of The Sun";
				break;
			}
			break;
		case 45:
			switch (actionLocation) {
			case 0:
				text = "All enemies gain two duplicates of The Moon";
				break;
			case 1:
				text = "-5 Victory Points";
				break;
			}
			break;
		}
		
		return text;
	}
}
