/*
 * Maps byte card ids to fixed card properties (category, cost, victory value, coin value, display
 * name) through switch tables, and resolves what happens when a card is played. `play` builds a
 * `DisplayEvent` for the played card and applies its effects through small private helpers. Some
 * helpers change player state at once (draws, coppers, wounds, cures); others only set `Require*`
 * fields on `Player`. Helpers ending in "All" loop over `battle.Players` and use `isExcluded` to
 * skip the caster and the caster's teammates. Every table keys on the same id constants, so a new
 * card needs a case in each relevant switch.
 */
package valdarel.library;

public class Card
{
	/**
	 * Ids run without gaps from 0 to 45. `NONE` has no display name, and `getCost` gives `NONE`,
	 * `DESTROYED` and `WOUND` the -128 cost.
	 */
	public static final byte NONE = 0;
	public static final byte DESTROYED = 1;
	public static final byte WOUND = 2;
	public static final byte THE_OUTPOST = 3;
	public static final byte THE_CASTLE = 4;
	public static final byte THE_CITY = 5;
	public static final byte COPPER = 6;
	public static final byte SILVER = 7;
	public static final byte GOLD = 8;
	public static final byte THE_CROSSROADS = 9;
	public static final byte THE_FEAST = 10;
	public static final byte THE_OGRE = 11;
	public static final byte THE_VOYAGE = 12;
	public static final byte THE_BLACKSMITH = 13;
	public static final byte THE_TAVERN = 14;
	public static final byte THE_EATEN_MAN = 15;
	public static final byte THE_TREASURE = 16;
	public static final byte THE_WAGON = 17;
	public static final byte THE_SAVIOR = 18;
	public static final byte THE_LONG_ROAD = 19;
	public static final byte THE_DEMON = 20;
	public static final byte THE_THIEF = 21;
	public static final byte THE_COWARD = 22;
	public static final byte THE_WEASEL = 23;
	public static final byte THE_HANGED_MAN = 24;
	public static final byte THE_BRIDGE = 25;
	public static final byte THE_ARENA = 26;
	public static final byte THE_COMPANION = 27;
	public static final byte THE_DRAGON = 28;
	public static final byte THE_BEATING_HEART = 29;
	public static final byte THE_STALLION = 30;
	public static final byte THE_GHOST = 31;
	public static final byte THE_LONER = 32;
	public static final byte THE_HERO = 33;
	public static final byte THE_LEVIATHAN = 34;
	public static final byte THE_HELMET = 35;
	public static final byte THE_SWORD = 36;
	public static final byte THE_RING = 37;
	public static final byte EARTH = 38;
	public static final byte FIRE = 39;
	public static final byte WATER = 40;
	public static final byte THE_ORC = 41;
	public static final byte THE_ELF = 42;
	public static final byte THE_HUMAN = 43;
	public static final byte THE_SUN = 44;
	public static final byte THE_MOON = 45;
	
	/**
	 * Equals the highest id, `THE_MOON`; adding a card means raising this and adding cases to the
	 * switches below.
	 */
	public static final int MaxCardId = 45;
	
	/**
	 * True for only four ids; cards such as `WOUND`, `THE_GHOST` or `THE_MOON` still score through
	 * `givesVictoryPoints` without counting here.
	 */
	public static final boolean isVictoryCard( final byte id )
	{
		switch( id )
	    {
	        case THE_OUTPOST:
	        case THE_CASTLE:
	        case THE_CITY:
	        case THE_LONG_ROAD:
	            return true;
	        default:
	            return false;
	    }
	}
	
	/**
	 * The same three ids are the only ones for which `getCoinCardValue` returns a nonzero value.
	 */
	public static final boolean isCoinCard( final byte id )
	{
		
		switch( id )
	    {
	        case COPPER:
	        case SILVER:
	        case GOLD:
	            return true;
	        default:
	            return false;
	    }
	}
	
	/**
	 * `play` uses this to choose between adding the card to `player.Play` and recording a destroy
	 * sub-event instead.
	 */
	public static final boolean isDestroyedOnPlay( final byte id )
	{
		switch( id )
	    {
	        case THE_LONER:
	        case THE_SUN:
	        	return true;
	        default:
	        	return false;
	    }
	}
	
	/**
	 * Covers every id from `THE_CROSSROADS` (9) through `THE_MOON` (45) except `THE_LONG_ROAD`
	 * (19).
	 */
	public static final boolean isActionCard( final byte id )
	{
		switch( id )
		{
			case THE_CROSSROADS:
			case THE_FEAST:
			case THE_OGRE:
			case THE_VOYAGE:
			case THE_BLACKSMITH:
			case THE_TAVERN:
			case THE_EATEN_MAN:
			case THE_TREASURE:
			case THE_WAGON:
			case THE_SAVIOR:
			case THE_DEMON:
			case THE_THIEF:
			case THE_COWARD:
			case THE_WEASEL:
			case THE_HANGED_MAN:
			case THE_BRIDGE:
			case THE_ARENA:
			case THE_COMPANION:
			case THE_DRAGON:
			case THE_BEATING_HEART:
			case THE_STALLION:
			case THE_GHOST:
			case THE_LONER:
			case THE_HERO:
			case THE_LEVIATHAN:
			case THE_HELMET:
			case THE_SWORD:
			case THE_RING:
			case EARTH:
			case FIRE:
			case WATER:
			case THE_ORC:
			case THE_ELF:
			case THE_HUMAN:
			case THE_SUN:
			case THE_MOON:
				return true;
			default:
				return false;
		}
	}
	
	/**
	 * Matches the ids for which `getCardVictoryValue` has its own case, including the negative
	 * ones, `WOUND` and `THE_MOON`.
	 */
	public static final boolean givesVictoryPoints( final byte id )
	{
		switch( id )
	    {
	        case WOUND:
	        case THE_OUTPOST:
	        case THE_CASTLE:
	        case THE_CITY:
	        case THE_SAVIOR:
	        case THE_LONG_ROAD:
	        case THE_BEATING_HEART:
	        case THE_GHOST:
	        case THE_HERO:
	        case THE_LEVIATHAN:
	        case THE_HELMET:
	        case THE_SWORD:
	        case THE_RING:
	        case THE_MOON:
	            return true;
	        default:
	            return false;
	    }
	}
	
	/**
	 * Points for one copy of a card; ids with no case, including coins, score 0.
	 */
	public static final int getCardVictoryValue( final byte id, final int knownDeckSize )
	{
		switch( id )
	    {
	        case WOUND:
	        	return -1;
	        case THE_OUTPOST:
	        	return 1;
	        case THE_CASTLE:
	        	return 3;
	        case THE_CITY:
	        	return 6;
	        case THE_LONG_ROAD:
	        	// Integer division, so a deck of 27 gives 2 and a deck of 9 gives 0; the quotient
	        	// is narrowed to byte before being widened back to int.
	        	return (byte)( knownDeckSize / 10 );
	        case THE_SAVIOR:
	        	return 1;
	        case THE_BEATING_HEART:
	        	return 2;
	        case THE_GHOST:
	        	return 3;
	        case THE_HERO:
	        	return 1;
	        case THE_LEVIATHAN:
	        	return 1;
	        case THE_HELMET:
	        	return 1;
	        case THE_SWORD:
	        	return 1;
	        case THE_RING:
	        	return 1;
	        case THE_MOON:
	        	return -5;
	        default:
	        	return 0;
	    }
	}
	
	/**
	 * Copper 1, Silver 2, Gold 3; any other id, including action and victory cards, gives 0.
	 */
	public static final byte getCoinCardValue( final byte id )
	{
		switch( id )
	    {
	        case COPPER:
	        	return 1;
	        case SILVER:
	        	return 2;
	        case GOLD:
	        	return 3;
	        default:
	        	return 0;
	    }
	}
	
	/**
	 * Costs lie in byte range, with two extreme values used for ids outside the normal price list.
	 */
	public static final byte getCost( final byte id )
	{
		switch( id )
	    {
	        case WOUND:
	        case NONE:
	        case DESTROYED:
	        	// `Byte.MIN_VALUE`, shared by the two non-card ids and `WOUND`.
	        	return -128;
	        case COPPER:
	        	return 0;
	        case THE_OUTPOST:
	        case THE_CROSSROADS:
	        case THE_FEAST:
	        case THE_OGRE:
	        	return 2;
	        case THE_VOYAGE:
	        case THE_BLACKSMITH:
	        case THE_TAVERN:
	        case THE_EATEN_MAN:
	        case THE_ORC:
	        case THE_ELF:
	        case THE_HUMAN:
	        	return 3;
	        case SILVER:
	        	return 3;
	        case THE_TREASURE:
	        case THE_WAGON:
	        case THE_DEMON:
	        case THE_COWARD:
	        case THE_ARENA:
	        	return 4;
	        case THE_CASTLE:
	        	return 5;
	        case THE_THIEF:
	        case THE_WEASEL:
	        case THE_HANGED_MAN:
	        case THE_BRIDGE:
	        case THE_COMPANION:
	        case THE_HELMET:
	        case THE_SWORD:
	        case THE_RING:
	        	return 5;
	        case THE_SAVIOR:
	        case THE_LONG_ROAD:
	        case THE_DRAGON:
	        	return 7;
	        case THE_CITY:
	        	return 9;
	        case THE_BEATING_HEART:
	        case THE_STALLION:
	        case THE_GHOST:
	        case THE_LONER:
	        case THE_HERO:
	        case EARTH:
	        case FIRE:
	        case WATER:
	        	return 6;
	        case GOLD:
	        	return 6;
	        case THE_LEVIATHAN:
	        	return 8;
	        default:
	        	// `Byte.MAX_VALUE` (127); `THE_SUN`, `THE_MOON` and any id outside 0..45 have no
	        	// case above and end here.
	        	return Byte.MAX_VALUE;
	    }
	}
	
	/**
	 * `NONE` returns null explicitly, and any id outside 0..45 falls out of the switch to the null
	 * return at the end.
	 */
	public static final String getName( final byte id )
	{
		switch( id )
	    {
	        case NONE:
	        	return null;
	        case DESTROYED:
	        	return "Destroyed Card";
	        case WOUND:
	        	return "Wound";
	        case THE_OUTPOST:
	        	return "Outpost";
	        case THE_CASTLE:
	        	return "Castle";
	        case THE_CITY:
	        	return "City";
	        case COPPER:
	        	return "Copper Coin";
	        case SILVER:
	        	return "Silver Coin";
	        case GOLD:
	        	return "Gold Coin";
	        case THE_CROSSROADS:
	        	return "The Crossroads";
	        case THE_FEAST:
	        	return "The Feast";
	        case THE_OGRE:
	        	return "The Ogre";
	        case THE_VOYAGE:
	        	return "The Voyage";
	        case THE_BLACKSMITH:
	        	return "The Blacksmith";
	        case THE_TAVERN:
	        	return "The Tavern";
	        case THE_EATEN_MAN:
	        	return "The Eaten Man";
	        case THE_TREASURE:
	        	return "The Treasure";
	        case THE_WAGON:
	        	return "The Wagon";
	        case THE_SAVIOR:
	        	return "The Savior";
	        case THE_LONG_ROAD:
	        	return "The Long Road";
	        case THE_DEMON:
	        	return "The Demon";
	        case THE_THIEF:
	        	return "The Thief";
	        case THE_COWARD:
	        	return "The Coward";
	        case THE_WEASEL:
	        	return "The Weasel";
	        case THE_HANGED_MAN:
	        	return "The Hanged Man";
	        case THE_BRIDGE:
	        	return "The Bridge";
	        case THE_ARENA:
	        	return "The Arena";
	        case THE_COMPANION:
	        	return "The Companion";
	        case THE_DRAGON:
	        	return "The Dragon";
	        case THE_BEATING_HEART:
	        	return "The Beating Heart";
	        case THE_STALLION:
	        	return "The Stallion";
	        case THE_GHOST:
	        	return "The Ghost";
	        case THE_LONER:
	        	return "The Loner";
	        case THE_HERO:
	        	return "The Hero";
	        case THE_LEVIATHAN:
	        	return "The Leviathan";
	        case THE_HELMET:
	        	return "The Helmet";
	        case THE_SWORD:
	        	return "The Sword";
	        case THE_RING:
	        	return "The Ring";
	        case EARTH:
	        	return "Earth";
	        case FIRE:
	        	return "Fire";
	        case WATER:
	        	return "Water";
	        case THE_ORC:
	        	return "The Orc";
	        case THE_ELF:
	        	return "The Elf";
	        case THE_HUMAN:
	        	return "The Human";
	        case THE_SUN:
	        	return "The Sun";
	        case THE_MOON:
	        	return "The Moon";
	    }
		// Reached only for ids that no case matched.
		return null;
	}
	
	/**
	 * These are exactly the cards whose branch in `play` sets a `Require*` field: a discard, a
	 * pass, or a coin or action destroy. `THE_WEASEL` destroys a top card directly, so it is not
	 * listed.
	 */
	public static final boolean requiresExplainer( final byte id )
	{
		switch( id )
		{
		case THE_CROSSROADS:
		case THE_TAVERN:
		case THE_THIEF:
		case THE_COWARD:
		case THE_BRIDGE:
		case THE_DRAGON:
		case THE_LONER:
		case THE_LEVIATHAN:
		case THE_HELMET:
		case THE_SWORD:
		case FIRE:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Applies the card's effects first; then moves the card to `player.Play`, or adds a destroy
	 * sub-event for `THE_LONER` and `THE_SUN`. Next it appends an explainer sub-event if one is
	 * needed, and finally clears impossible-response flags on every player. All changes land on
	 * the returned event's `SubEvents` or directly on `Player` objects.
	 */
	public static final DisplayEvent play( final Game battle, final Player player, final byte card )
	{
		// create default display event
		final DisplayEvent event = DisplayEvent.makePlayCard( player.ID, card );
		// apply automatic effects
		switch( card )
		{
		// No effect; like every card not destroyed on play, these ids still reach the
		// `player.Play` step after the switch.
		case NONE:
		case DESTROYED:
		case WOUND:
			break;
		case THE_OUTPOST: 
			// nothing special			
			break;
		case THE_CASTLE: 
			// nothing special
			break;
		case THE_CITY: 
			// nothing special
			break;
		case THE_CROSSROADS: 
			// Draw 2
			// Must Discard 2
			addDraw( event, player, 2 );
			// A fixed count of 2, set after the draw, so the discard can include the cards just
			// drawn.
			addMustDiscard( player, 2 );
			break;
		case THE_FEAST: 
			// +1 Action
			// Cure
			addAction( event, player, 1 );
			addCure( event, player );
			break;
		case THE_OGRE: 
			// +1 Copper
			// Deal 1 Wound
			addCopper( event, player, 1 );
			// Wounds each player who is not the caster or a teammate, and credits the caster with
			// 1 in `WoundsDealt`.
			woundPlayers( event, battle, player, 1 );
			break;
		case THE_VOYAGE: 
			// +1 Card
			// +2 Actions
			addDraw( event, player, 1 );
			addAction( event, player, 2 );
			break;
		case THE_BLACKSMITH: 
			// +4 Coppers
			addCopper( event, player, 4 );
			break;
		case THE_TAVERN: 
			// Draw 2
			// Everyone Passes
			addDraw( event, player, 2 );
			// Sets `RequirePass` on every player, the caster included, because `addPassCardAll`
			// does no exclusion.
			addPassCardAll( battle, player );
			break;
		case THE_EATEN_MAN: 
			// cure wound
			// deal 1 wound
			addCure( event, player );
			woundPlayers( event, battle, player, 1 );
			break;
		case THE_TREASURE: 
			// Draw 3
			addDraw( event, player, 3 );
			break;
		case THE_WAGON: 
			// +1 Action
			// +1 Coppers
			// +1 Buy
			addAction( event, player, 1 );
			addCopper( event, player, 1 );
			addBuy( event, player, 1 );
			break;
		case THE_SAVIOR: 
			// Draw 3
			// Cure
			addDraw( event, player, 3 );
			addCure( event, player );
			break;
		case THE_LONG_ROAD: 
			// no effect
			break;
		case THE_DEMON: 
			// +1 Card
			// +1 Action
			// Deal 1 Wound
			addDraw( event, player, 1 );
			addAction( event, player, 1 );
			woundPlayers( event, battle, player, 1 );
			break;
		case THE_THIEF: 
			// +3 Coppers
			// All other players must destroy a coin card
			addCopper( event, player, 3 );
			// The caster and teammates are skipped; the caster's `MadePlayersDestroyCoin` goes up
			// once per play.
			addMustDestroyCoinAll( battle, player );
			break;
		case THE_COWARD: 
			// +2 Actions
			// every other player must discard to 3 cards
			addAction( event, player, 2 );
			// Target hand size 3: an opponent with 5 active cards gets `RequireDiscard` 2, and one
			// with 2 cards gets -1.
			addMustDiscardToCountAll( battle, player, 3 );
			break;
		case THE_WEASEL: 
			// All other players must destroy their top card
			// All other players get a Wound on top of their deck
			addDestroyTopDeckAll( event, battle, player );
			// The top card is destroyed before the Wound is placed. Only this call, not the
			// destroy, adds 1 to the caster's `WoundsDealt`.
			addCardToTopDeckAll( event, battle, player, WOUND );
			break;
		case THE_HANGED_MAN: 
			// You draw a Gold
			// All other players draw a Copper
			addCardToHand( event, player, GOLD );
			// Every non-excluded player gets a Copper straight into hand, after the caster's Gold.
			addCardToHandAll( event, battle, player, COPPER );
			break;
		case THE_BRIDGE: 
			// +4 Cards
			// +1 Buy
			// Must discard 2 cards
			addDraw( event, player, 4 );
			addBuy( event, player, 1 );
			addMustDiscard( player, 2 );
			break;
		case THE_ARENA: 
			// Draw 1
			// +1 Buy
			// Draw a Silver
			addDraw( event, player, 1 );
			addBuy( event, player, 1 );
			addCardToHand( event, player, SILVER );
			break;
		case THE_COMPANION: 
			// +1 Action
			// +1 Coppers
			// +1 Buy
			// Cure
			addAction( event, player, 1 );
			addCopper( event, player, 1 );
			addBuy( event, player, 1 );
			addCure( event, player );
			break;
		case THE_DRAGON: 
			// Must destroy a coin card
			// Deal 3 wounds to all other players
			addMustDestroyCoin( player );
			// The coin destroy applies only to the caster, via the non-"All" helper; the 3 wounds
			// go to opponents.
			woundPlayers( event, battle, player, 3 );
			break;
		case THE_BEATING_HEART: 
			// Deal 2 wounds to all other players for each wound in hand
			// Cure
			woundPlayers( event, battle, player, player.getWoundCountInHand() * 2 );
			addCure( event, player );
			break;
		case THE_STALLION: 
			// +2 Cards
			// +1 Action
			// +1 Coppers
			addDraw( event, player, 2 );
			addAction( event, player, 1 );
			addCopper( event, player, 1 );
			break;
		case THE_GHOST: 
			// Draw 5 cards
			// All other players get a Ghost in their discard pile
			addDraw( event, player, 5 );
			// Each opponent gains a Ghost, a card worth 3 points by `getCardVictoryValue`.
			addCardToDiscardAll( event, battle, player, THE_GHOST );
			break;
		case THE_LONER: 
			// +3 Coppers
			// all players must discard down to 1 card in hand
			addCopper( event, player, 3 );
			// Passing null excludes nobody, so the caster must discard down to 1 too, and no
			// `MadePlayersDiscard` credit is given.
			addMustDiscardToCountAll( battle, null, 1 );
			break;
		case THE_HERO: 
			// Draw 4 cards
			// All other players Draw 1 card
			addDraw( event, player, 4 );
			// Opponents each draw 1 after the caster's 4.
			addDrawAll( event, battle, player, 1 );
			break;
		case THE_LEVIATHAN: 
			// All other players must destroy an action, if possible
			// Deal 2 wounds to all other players
			addMustDestroyActionAll( battle, player );
			woundPlayers( event, battle, player, 2 );
			break;
		case THE_HELMET:
			// + 2 cards
			// + 1 action
			// must discard 1
			addDraw( event, player, 2 );
			addAction( event, player, 1 );
			addMustDiscard( player, 1 );
			break;
		case THE_SWORD:
			// + 1 action
			// + 2 coppers
			// All other players must discard one card
			addAction( event, player, 1 );
			addCopper( event, player, 2 );
			// Opponents get `RequireDiscard` 1, and the caster's `MadePlayersDiscard` rises by 1.
			addMustDiscardAll( battle, player, 1 );
			break;
		case THE_RING:
			// + 3 coppers
			// + 1 buy
			addCopper( event, player, 3 );
			addBuy( event, player, 1 );
			break;
		case EARTH:
			// + 1 card
			// + 1 action
			// + 2 coins
			addDraw( event, player, 1 );
			addAction( event, player, 1 );
			addCopper( event, player, 2 );
			break;
		case FIRE:
			// + 1 card
			// + 1 action
			// must discard 1
			// deal 1 wound
			addDraw( event, player, 1 );
			addAction( event, player, 1 );
			addMustDiscard( player, 1 );
			woundPlayers( event, battle, player, 1 );
			break;
		case WATER:
			// +2 cards
			// +1 action
			// cure
			addDraw( event, player, 2 );
			addAction( event, player, 1 );
			addCure( event, player );
			break;
		case THE_ORC:
			// deal wound
			// + 1 buy
			addBuy( event, player, 1 );
			woundPlayers( event, battle, player, 1 );
			break;
		case THE_ELF:
			// cure
			// + 1 card
			// + 1 action
			addAction( event, player, 1 );
			addDraw( event, player, 1 );
			addCure( event, player );
			break;
		case THE_HUMAN:
			// + 1 coin
			// + 2 actions
			addAction( event, player, 2 );
			addCopper( event, player, 1 );
			break;
		case THE_SUN:
			// destroyed when played
			// +10 cards
			// +3 actions
			// +3 buys
			// all other players get a Sun in their discard pile
			addDraw( event, player, 10 );
			addAction( event, player, 3 );
			addBuy( event, player, 3 );
			// Each opponent gets a Sun, while the caster's own copy is destroyed on play.
			addCardToDiscardAll( event, battle, player, THE_SUN );
			break;
		case THE_MOON:
			// all other players get 2 Moons in their discard pile
			addCardToDiscardAll( event, battle, player, THE_MOON );
			addCardToDiscardAll( event, battle, player, THE_MOON );
			
			break;
		}
		
		// Move card to play
		if( !isDestroyedOnPlay( card ) )
			player.Play.add( card );
		else
			event.SubEvents.add( DisplayEvent.makeDestroyCard( player.ID, card ) );
		
		// If the player actually needs to make a decision about this card,
		// inform the client of this so that it can properly ask the user
		// to make a selection
		if( requiresExplainer( card ) )
			event.SubEvents.add( DisplayEvent.makeExplainer( player.ID, card ) );
		
		// Clear all 'impossible to respond' flags from any players cards
		for( final Player otherPlayer : battle.Players )
			otherPlayer.clearImpossibleResponses();
		
		// Returned to the caller with all effect, placement and explainer sub-events already
		// attached.
		return event;
		
	}
	
	/**
	 * A null `excludedPlayer` or `target` excludes nobody. Otherwise the target is skipped on a
	 * matching `ID`, or on a shared `Team` when that team is not -1. For example, teams 2 and 2
	 * are excluded, but -1 and -1 are not.
	 */
	private static final boolean isExcluded( final Player excludedPlayer, final Player target )
	{
		return excludedPlayer != null && target != null && (excludedPlayer.ID == target.ID || (excludedPlayer.Team != -1 && excludedPlayer.Team == target.Team));
	}
	
	private static final void addAction( final DisplayEvent event, final Player player, final int count )
	{
		player.addActions( event, count );
	}
	
	/**
	 * Draws for every player `isExcluded` lets through, each with the same count.
	 */
	private static final void addDrawAll( final DisplayEvent event, final Game battle, final Player excludedPlayer, final int count )
	{
		for( final Player player : battle.Players )
			if( !isExcluded( excludedPlayer, player ) ) 
				addDraw( event, player, count );
	}
	
	private static final void addDraw( final DisplayEvent event, final Player player, final int count )
	{
		player.doDrawCard( event, count );
	}
	
	private static final void addCopper( final DisplayEvent event, final Player player, final int count )
	{
		player.addCoppers( event, count );
	}
	
	private static final void addBuy( final DisplayEvent event, final Player player, final int count )
	{
		player.addBuys( event, count );
	}
	
	/**
	 * `MadePlayersDiscard` rises once per call, not once per affected player.
	 */
	private static final void addMustDiscardAll( final Game battle, final Player excludedPlayer, final int count )
	{
		if( excludedPlayer != null )
			excludedPlayer.MadePlayersDiscard++;
		for( final Player player : battle.Players )
			if( !isExcluded( excludedPlayer, player ) )
				addMustDiscard( player, count );
	}
	
	private static final void addMustDiscard( final Player player, final int count )
	{
		// Overwrites any earlier value rather than adding to it; the int count is narrowed to
		// byte.
		player.RequireDiscard = (byte)count;
	}
	
	private static final void addMustDiscardToCountAll( final Game battle, final Player excludedPlayer, final int toCardCount )
	{
		if( excludedPlayer != null )
			excludedPlayer.MadePlayersDiscard++;
		for( final Player player : battle.Players )
			if( !isExcluded( excludedPlayer, player ) )
				addMustDiscardToCount( player, toCardCount );
	}
	
	/**
	 * Stores how many cards must go, taken from the active hand size at the moment of the call.
	 */
	private static final void addMustDiscardToCount( final Player player, final int toCardCount )
	{
		int activeHandSize = player.getActiveHandSize();
		// Hand 5 with target 1 gives 4; hand 0 with target 1 stores -1.
		player.RequireDiscard = (byte)(activeHandSize - toCardCount);
	}
	
	private static final void addPassCardAll( final Game battle, final Player caster )
	{
		// Dereferences `caster` without a null check, so callers must pass a player; only
		// `THE_TAVERN` calls it, with the playing player.
		caster.MadePlayersPass++;
		for( final Player player : battle.Players )
			addPassCard( player );
	}
	
	private static final void addPassCard( final Player player )
	{
		// A boolean flag, so setting it twice has the same result as once.
		player.RequirePass = true;
	}
	
	private static final void addCure( final DisplayEvent event, final Player player )
	{
		player.doCure( event );
	}
	
	private static final void addMustDestroyActionAll( final Game battle, final Player excludedPlayer )
	{
		if( excludedPlayer != null )
			excludedPlayer.MadePlayersDestroyAction++;
		for( final Player player : battle.Players )
			if( !isExcluded( excludedPlayer, player ) )
				addMustDestroyAction( player );
	}
	
	private static final void addMustDestroyAction( final Player player )
	{
		// Boolean, so repeated plays before it is acted on do not stack.
		player.RequireDestroyAction = true;
	}
	
	private static final void addMustDestroyCoinAll( final Game battle, final Player excludedPlayer )
	{
		if( excludedPlayer != null )
			excludedPlayer.MadePlayersDestroyCoin++;
		for( final Player player : battle.Players )
			if( !isExcluded( excludedPlayer, player ) )
				addMustDestroyCoin( player );
	}
	
	private static final void addMustDestroyCoin( final Player player )
	{
		// Boolean like `RequireDestroyAction`; `THE_DRAGON` sets it on the caster, and `THE_THIEF`
		// sets it on opponents.
		player.RequireDestroyCoin = true;
	}
	
	/**
	 * Each non-excluded player's `destroyTopDeck` adds its own sub-event data to the shared event.
	 */
	private static final void addDestroyTopDeckAll( final DisplayEvent event, final Game battle, final Player excludedPlayer )
	{
		for( final Player player : battle.Players )
			if( !isExcluded( excludedPlayer, player ) )
				addDestroyTopDeck( event, player );
	}
	
	private static final void addDestroyTopDeck( final DisplayEvent event, final Player player )
	{
		player.destroyTopDeck( event );
	}
	
	private static final void addCardToTopDeckAll( final DisplayEvent event, final Game battle, final Player excludedPlayer, final byte card )
	{
		// Credits 1 only when the card is `WOUND`, once per call however many players receive it.
		if( card == WOUND && excludedPlayer != null )
			excludedPlayer.WoundsDealt++;
		for( final Player player : battle.Players )
			if( !isExcluded( excludedPlayer, player ) )
				player.addToTopDeck( event, card );
	}
	
	private static final void addCardToHand( final DisplayEvent event, final Player player, final byte card )
	{
		player.addToHand( event, card );
	}
	
	/**
	 * Every player `isExcluded` lets through receives the given card in hand.
	 */
	private static final void addCardToHandAll( final DisplayEvent event, final Game battle, final Player excludedPlayer, final byte card )
	{
		for( final Player player : battle.Players )
			if( !isExcluded( excludedPlayer, player ) )
				addCardToHand( event, player, card );
	}
	
	/**
	 * Adds one copy per non-excluded player per call; `THE_MOON` calls it twice to give two.
	 */
	private static final void addCardToDiscardAll( final DisplayEvent event, final Game battle, final Player excludedPlayer, final byte card )
	{
		for( final Player player : battle.Players )
			if( !isExcluded( excludedPlayer, player ) )
				addCardToDiscard( event, player, card  );
	}
	
	private static final void addCardToDiscard( final DisplayEvent event, final Player player, final byte card )
	{
		player.addToDiscard( event, card );
	}
	
	private static final void woundPlayers( final DisplayEvent event, final Game battle, final Player excludedPlayer, final int count )
	{
		// Added once per call. In a four-player game without teams, `THE_DRAGON` credits 3 even
		// though three opponents each take 3 wounds.
		if( excludedPlayer != null )
			excludedPlayer.WoundsDealt += count;
		for( final Player player : battle.Players )
			if( !isExcluded( excludedPlayer, player ) )
				woundPlayer( event, player, count );
	}
	
	private static final void woundPlayer( final DisplayEvent event, final Player player, final int count )
	{
		player.addWound( event, count );
	}
	
	/**
	 * Lists exactly the seven cards whose branch in `play` calls `addCure`.
	 */
	public static final boolean curesWound( final byte cardID )
	{
		switch( cardID )
		{
			case THE_FEAST:
			case THE_EATEN_MAN:
			case THE_SAVIOR:
			case THE_COMPANION:
			case THE_BEATING_HEART:
			case WATER:
			case THE_ELF:
				return true;
			default:
				return false;
		}
	}
}
