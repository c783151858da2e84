package valdarel.library;

public class CardInfo {
	/**
	 * Shared effect lines: the three Wound texts differ only in how many Wounds they give, and
	 * _cure is reused by seven cards.
	 */
	private static final String _wound1 = "All enemies gain a Wound";
	private static final String _wound2 = "All enemies gain two Wounds";
	private static final String _wound3 = "All enemies gain three Wounds";
	private static final String _cure = "Destroy all Wounds in hand, +1 Card per Wound";
	
	/**
	 * Gets one line of a card's description text.
	 * @param cardId card to describe
	 * @param line line index within the description
	 * @return the line's text, or null if the card has no such line
	 */
	public static final String getText(byte cardId, int line) {
		String text = null;
		
		// The Card ids must be compile-time byte constants with distinct values, or these case
		// labels will not compile.
		switch (cardId) {
		case Card.WOUND:
			switch (line) {
			case 0:
				text = "-1 Victory Point";
				break;
			}
			break;
		case Card.THE_OUTPOST:
			switch (line) {
			case 0:
				text = "1 Victory Point";
				break;
			}
			break;
		case Card.THE_CASTLE:
			switch (line) {
			case 0:
				text = "3 Victory Points";
				break;
			}
			break;
		case Card.THE_CITY:
			switch (line) {
			case 0:
				text = "6 Victory Points";
				break;
			}
			break;
		case Card.SILVER:
			switch (line) {
			case 0:
				text = "Worth 2 Copper";
				break;
			}
			break;
		case Card.GOLD:
			switch (line) {
			case 0:
				text = "Worth 3 Copper";
				break;
			}
			break;
		case Card.THE_CROSSROADS:
			switch (line) {
			case 0:
				text = "+2 Cards, Discard 2 Cards";
				break;
			}
			break;
		case Card.THE_FEAST:
			switch (line) {
			case 0:
				text = "+1 Action";
				break;
			case 1:
				text = _cure;
				break;
			}
			break;
		case Card.THE_OGRE:
			switch (line) {
			case 0:
				text = "+1 Copper";
				break;
			case 1:
				text = _wound1;
				break;
			}
			break;
		case Card.THE_VOYAGE:
			switch (line) {
			case 0:
				text = "+1 Card, +2 Actions";
				break;
			}
			break;
		case Card.THE_BLACKSMITH:
			switch (line) {
			case 0:
				text = "+4 Copper";
				break;
			}
			break;
		case Card.THE_TAVERN:
			switch (line) {
			case 0:
				text = "+2 Cards";
				break;
			case 1:
				text = "All players must pass a card left";
				break;
			}
			break;
		case Card.THE_EATEN_MAN:
			switch (line) {
			case 0:
				text = _cure;
				break;
			case 1:
				text = _wound1;
				break;
			}
			break;
		case Card.THE_TREASURE:
			switch (line) {
			case 0:
				text = "+3 Cards";
				break;
			}
			break;
		case Card.THE_WAGON:
			switch (line) {
			case 0:
				text = "+1 Action, +1 Copper, +1 Buy";
				break;
			}
			break;
		case Card.THE_SAVIOR:
			switch (line) {
			case 0:
				text = "+3 Cards";
				break;
			case 1:
				text = _cure;
				break;
			}
			break;
		case Card.THE_LONG_ROAD:
			switch (line) {
			case 0:
				text = "1 Victory Point for every 10 cards in deck";
				break;
			case 1:
				text = "(Rounded down)";
				break;
			}
			break;
		case Card.THE_DEMON:
			switch (line) {
			case 0:
				text = "+1 Card, +1 Action";
				break;
			case 1:
				text = _wound1;
				break;
			}
			break;
		case Card.THE_THIEF:
			switch (line) {
			case 0:
				text = "+3 Copper";
				break;
			case 1:
				text = "All enemies must destroy a Coin card in hand";
				break;
			}
			break;
		case Card.THE_COWARD:
			switch (line) {
			case 0:
				text = "+2 Actions";
				break;
			case 1:
				text = "All enemies must discard down to 3 cards";
				break;
			}
			break;
		case Card.THE_WEASEL:
			switch (line) {
			case 0:
				text = "Destroy the top card of all enemy decks";
				break;
			case 1:
				text = "Put a Wound on top of all enemy decks";
				break;
			}
			break;
		case Card.THE_HANGED_MAN:
			switch (line) {
			case 0:
				text = "Add a Gold Coin card to your hand";
				break;
			case 1:
				text = "All enemies add a Copper Coin card to hand";
				break;
			}
			break;
		case Card.THE_BRIDGE:
			switch (line) {
			case 0:
				text = "+4 Cards, +1 Buy, Discard 2 Cards";
				break;
			}
			break;
		case Card.THE_ARENA:
			switch (line) {
			case 0:
				text = "+1 Card, +1 Buy";
				break;
			case 1:
				text = "Add a Silver Coin card to your hand";
				break;
			}
			break;
		case Card.THE_COMPANION:
			switch (line) {
			case 0:
				text = "+1 Action, +1 Copper, +1 Buy";
				break;
			case 1:
				text = _cure;
				break;
			}
			break;
		case Card.THE_DRAGON:
			switch (line) {
			case 0:
				text = "You must destroy a Coin card if possible";
				break;
			case 1:
				text = _wound3;
				break;
			}
			break;
		// The two lines form one effect: the enemy penalty scales with the Wounds the cure line
		// destroys, e.g. 3 destroyed means 6 Wounds for each enemy.
		case Card.THE_BEATING_HEART:
			switch (line) {
			case 0:
				text = _cure;
				break;
			case 1:
				text = "Enemies gain 2 Wounds for each Wound destroyed";
				break;
			}
			break;
		case Card.THE_STALLION:
			switch (line) {
			case 0:
				text = "+2 Cards, +1 Action, +1 Copper";
				break;
			}
			break;
		case Card.THE_GHOST:
			switch (line) {
			case 0:
				text = "+5 Cards";
				break;
			case 1:
				text = "All enemies gain a duplicate of The Ghost";
				break;
			}
			break;
		case Card.THE_LONER:
			switch (line) {
			case 0:
				text = "+3 Copper, Destroy The Loner";
				break;
			case 1:
				text = "All players must discard down to 1 card";
				break;
			}
			break;
		case Card.THE_HERO:
			switch (line) {
			case 0:
				text = "+4 Cards";
				break;
			case 1:
				text = "All enemies draw +1 Card";
				break;
			}
			break;
		case Card.THE_LEVIATHAN:
			switch (line) {
			case 0:
				text = "All enemies must destroy an Action card";
				break;
			case 1:
				text = _wound2;
				break;
			}
			break;
		case Card.THE_HELMET:
			switch (line) {
			case 0:
				text = "+2 Cards, +1 Action, Discard 1 Card";
				break;
			}
			break;
		case Card.THE_SWORD:
			switch (line) {
			case 0:
				text = "+1 Action, +2 Copper";
				break;
			case 1:
				text = "All enemies must discard a card";
				break;
			}
			break;
		case Card.THE_RING:
			switch (line) {
			case 0:
				text = "+3 Copper, +1 Buy";
				break;
			}
			break;
		case Card.EARTH:
			switch (line) {
			case 0:
				text = "+1 Card, +1 Action, +2 Copper";
				break;
			}
			break;
		case Card.FIRE:
			switch (line) {
			case 0:
				text = "+1 Card, +1 Action, Discard 1 Card";
				break;
			case 1:
				text = _wound1;
				break;
			}
			break;
		case Card.WATER:
			switch (line) {
			case 0:
				text = "+2 Cards, +1 Action";
				break;
			case 1:
				text = _cure;
				break;
			}
			break;
		case Card.THE_ORC:
			switch (line) {
			case 0:
				text = "+1 Buy";
				break;
			case 1:
				text = _wound1;
				break;
			}
			break;
		case Card.THE_ELF:
			switch (line) {
			case 0:
				text = "+1 Card, +1 Action";
				break;
			case 1:
				text = _cure;
				break;
			}
			break;
		case Card.THE_HUMAN:
			switch (line) {
			case 0:
				text = "+2 Actions, +1 Copper";
				break;
			}
			break;
		case Card.THE_SUN:
			switch (line) {
			case 0:
				text = "+10 Cards, +3 Actions, +3 Buys, Destroy The Sun";
				break;
			case 1:
				text = "All enemies gain a duplicate of The Sun";
				break;
			}
			break;
		case Card.THE_MOON:
			switch (line) {
			case 0:
				text = "All enemies gain two duplicates of The Moon";
				break;
			case 1:
				text = "-5 Victory Points";
				break;
			}
			break;
		}
		
		// An inner switch leaves text unchanged for any unmatched index, so negative or large
		// indexes also return null.
		return text;
	}
}
