/*
 * Chooses cards for computer players: which card to play, buy, pass, discard or destroy from a
 * list of card bytes. Each public chooser runs a fixed cascade of rules and falls through to the
 * next rule when a step yields Card.NONE. The priority rows in Strategy, indexed by the strategy
 * constants, are scanned in order by getBestStrategyCard, so earlier entries win. All state is
 * static, and nothing in this class writes to it after class initialization.
 */
package valdarel.library;

import java.util.ArrayList;

public final class Ai
{
	/**
	 * These public indices double as row indexes into Strategy, and they are the values
	 * getRandomAi hands out.
	 */
	public static final byte WOUND = 0, DISRUPT = 1, BUILD = 2, GREED = 3;
	/**
	 * Private rows used only inside this class for curing, victory and coin choices.
	 */
	private static final byte CURE = 4, VICTORY_ANY = 5, VICTORY_BEST = 6, COIN_ANY = 7, COIN_BEST = 8;
	public static final byte PLAYER = -1;
	
	public static final int EarlyGameRound = 3;
	
	public static final byte getRandomAi()
	{
		byte ai;
		// Each d4 result maps to one of the four public strategies, with BUILD also serving as the
		// fallback.
		switch (RNG.d4())
		{
			case 1: ai = WOUND; break;
			case 2: ai = BUILD; break;
			case 3: ai = GREED; break;
			case 4: ai = DISRUPT; break;
			default: ai = BUILD; break;
		};
		return ai;
	}

	/**
	 * Sized 9 so every constant from 0 to 8 has a row, and each row lists cards from most to least
	 * preferred.
	 */
	private static final byte[][] Strategy = new byte[9][];
	static { //Initialize the Computer's cards prioritization lists.
		Strategy[WOUND] = new byte[] {Card.THE_SUN, Card.THE_MOON, Card.THE_LEVIATHAN, Card.THE_DRAGON, Card.THE_WEASEL, Card.FIRE, Card.THE_DEMON, Card.THE_EATEN_MAN, Card.THE_OGRE, Card.THE_STALLION, Card.THE_COMPANION, Card.THE_WAGON, Card.THE_VOYAGE, Card.THE_CROSSROADS};
		Strategy[DISRUPT] = new byte[] {Card.THE_SUN, Card.THE_MOON, Card.THE_LEVIATHAN, Card.THE_LONER, Card.THE_THIEF, Card.THE_WEASEL, Card.THE_DRAGON, Card.THE_COWARD, Card.THE_GHOST, Card.FIRE, Card.THE_DEMON, Card.THE_EATEN_MAN, Card.THE_OGRE, Card.THE_SWORD, Card.THE_TAVERN, Card.THE_CROSSROADS};
		Strategy[BUILD] = new byte[] {Card.THE_SUN, Card.THE_MOON, Card.THE_STALLION, Card.THE_RING, Card.THE_BLACKSMITH, Card.THE_BRIDGE, Card.THE_HELMET, Card.THE_VOYAGE, Card.THE_TREASURE, Card.THE_WAGON, Card.THE_COMPANION, Card.THE_CROSSROADS};
		Strategy[GREED] = new byte[] {Card.THE_SUN, Card.THE_MOON, Card.THE_ARENA, Card.THE_HELMET, Card.THE_HANGED_MAN, Card.THE_HERO, Card.THE_VOYAGE, Card.THE_STALLION, Card.THE_COMPANION, Card.THE_GHOST, Card.THE_THIEF, Card.THE_WAGON, Card.THE_CROSSROADS};
		Strategy[CURE] = new byte[] {Card.THE_BEATING_HEART, Card.THE_SAVIOR, Card.WATER, Card.THE_COMPANION, Card.THE_EATEN_MAN, Card.THE_ELF, Card.THE_FEAST};
		Strategy[VICTORY_ANY] = new byte[] {Card.THE_CITY, Card.THE_LONG_ROAD, Card.THE_CASTLE, Card.THE_GHOST, Card.THE_BEATING_HEART, Card.THE_LEVIATHAN, Card.THE_SAVIOR, Card.THE_HERO, Card.THE_OUTPOST};
		Strategy[VICTORY_BEST] = new byte[] {Card.THE_CITY, Card.THE_LONG_ROAD, Card.THE_CASTLE};
		Strategy[COIN_ANY] = new byte[] {Card.GOLD, Card.SILVER, Card.COPPER};
		Strategy[COIN_BEST] = new byte[] {Card.GOLD, Card.SILVER};
	}
	
	public static final byte getBestPlay(ArrayList<Byte> cards, final byte ai)
	{
		boolean hasWound = cards.contains(Card.WOUND);
		
		// An action-granting card is played first so that more plays remain. Only if none is held
		// does a Wound steer the choice toward a CURE card, then the strategy row, then the
		// costliest action card. Integer.MAX_VALUE turns off the cost filter when playing.
		byte ret = getBestGivesActionCard(cards);
		if (ret == Card.NONE && hasWound)
			ret = getBestStrategyCard(cards, CURE, Integer.MAX_VALUE);
		if (ret == Card.NONE)
			ret = getBestStrategyCard(cards, ai, Integer.MAX_VALUE);
		if (ret == Card.NONE)
			ret = getBestActionCard(cards, Integer.MAX_VALUE);
		return ret;
	}
	
	public static final byte getBestBuy(Game battle, Player player, final byte aiOverride)
	{
		byte ret = Card.NONE;
		// Early game means rounds 1 and 2. Late game starts once one pool pile is depleted, and
		// very late game once two are.
		boolean EarlyGame = battle.Round <= 2 ? true : false;
		int DepletedCount = battle.getDepletedCount();
		boolean LateGame = DepletedCount >= 1 ? true : false;
		boolean VeryLateGame = DepletedCount >= 2 ? true : false;
		int totalCopper = player.getTotalCopper();
		// step cycles through 0, 1 and 2 to rotate between coin, cure and victory focus across
		// turns; for example, ID 1, Round 4 and Buys 1 give 6 % 3 = 0.
		int step = (player.ID + battle.Round + player.Buys) % 3;
		// With one copper or less, the only possible buy is Copper in the early game; otherwise
		// the result is NONE.
		if (totalCopper <= 1)
		{
			if (EarlyGame && battle.hasCardInPool(Card.COPPER))
				ret = Card.COPPER;
		} else if (totalCopper >= Card.getCost(Card.THE_CITY) && battle.hasCardInPool(Card.THE_CITY)) { //If we can afford the best victory card and one is in the pool
			ret = Card.THE_CITY;
		} else {
			// Only piles with a positive count are offered, so depleted cards are never picked.
			ArrayList<Byte> pool = new ArrayList<Byte>();
			for (int i = 0; i < battle.Pool.length; i++)
				if (battle.PoolCount[i] > 0)
					pool.add(battle.Pool[i]);
			if (EarlyGame || (!LateGame && step == 0)) //At the beginning of the game focus on getting coin first, and periodically afterwards.
				ret = getBestStrategyCard(pool, Ai.COIN_BEST, totalCopper); //Try to get the best coin card possible
			else if (VeryLateGame || (LateGame && step != 0)) //Try to get our victory cards late game.
				ret = getBestStrategyCard(pool, Ai.VICTORY_BEST, totalCopper); //Try to get the best Victory card possible.
			// The else belongs to the inner if: when there is no focus pick, step 1 with at least
			// 20 percent wounds buys a cure, and otherwise the given strategy row decides.
			if (ret == Card.NONE)
				if (step == 1 && player.getTotalWoundPercent() >= 20) //Forget our strategy, lets try to clean house periodically
					ret = getBestStrategyCard(pool, Ai.CURE, totalCopper);
				else
					ret = getBestStrategyCard(pool, aiOverride, totalCopper);
			// The fallbacks are the costliest affordable action card, then any victory card in the
			// late game or any coin before it.
			if (ret == Card.NONE)
				ret = getBestActionCard(pool, totalCopper);
			if (ret == Card.NONE)
				ret = getBestStrategyCard(pool, LateGame ? Ai.VICTORY_ANY : Ai.COIN_ANY, totalCopper);
		}
		
		return ret;
	}

	public static final byte getBestPassCard(ArrayList<Byte> cards)
	{
		//Pass card 45 if we have it
		if (cards.contains(Card.THE_MOON))
			return Card.THE_MOON;
		//Pass Wound if we can
		if (hasWound(cards))
			return Card.WOUND;
		//Pass our cheapest card otherwise, never card 1
		int BestCost = Integer.MAX_VALUE;
		byte Best = Card.NONE;
		// Strict < keeps the first of several equally cheap cards.
		for (byte card : cards) { if (card != Card.NONE && card != Card.DESTROYED && Card.getCost(card) < BestCost) { BestCost = Card.getCost(card); Best = card; }};
		return Best;
	}
	
	public static final byte getBestDiscardCard(ArrayList<Byte> cards, final byte strategy)
	{
		//Discard Victory card if we can
		for (byte card : cards) { if (Card.isVictoryCard(card)) return card; };
		
		//Discard Wound if we can
		boolean wound = hasWound(cards);
		// A Wound is discarded only when no card in the list cures it; otherwise the loop below
		// picks a card and skips cure cards.
		if (wound && !hasWoundResponse(cards))
			return Card.WOUND;
		
		//Discard our cheapest card, never card 1
		int BestCost = Integer.MAX_VALUE;
		byte Best = Card.NONE;
		for (byte card : cards)
		{
			if (card == Card.NONE || card == Card.DESTROYED)
				continue;
			switch (card)
			{
			case Card.THE_EATEN_MAN:
				if (wound || strategy == Ai.WOUND || strategy == Ai.DISRUPT) //Keep card 15 while wounded or when doing disrupt or wound
					continue;
				break;
			}
			if (wound && Card.curesWound(card)) //Wounds are real bad. Don't discard cards that cure them if we have a Wound.
				continue;
			if (Card.getCost(card) < BestCost)
			{
				BestCost = Card.getCost(card);
				Best = card;
			}
		}
		if (Best != Card.NONE)
			return Best;
		
		// This is reached when every card was skipped, such as a hand of only cure cards while
		// wounded; then the first real card is discarded anyway.
		for (byte card : cards)
			if (card != Card.NONE && card != Card.DESTROYED)
				return card;
		
		return Card.NONE;
	}
	
	public static final byte getBestDestroyActionCard(ArrayList<Byte> cards)
	{
		if (cards.contains(Card.THE_MOON))
			return Card.THE_MOON;
		
		//Destroy our cheapest action card
		int BestCost = Integer.MAX_VALUE;
		byte Best = Card.NONE;
		// Strict < keeps the first of equally cheap action cards, and the result is NONE when the
		// list holds no action card.
		for (byte card : cards)
			if (Card.isActionCard(card) && Card.getCost(card) < BestCost)
			{
				BestCost = Card.getCost(card);
				Best = card;
			}
		
		return Best;
	}
	
	public static final byte getBestDestroyCoinCard(ArrayList<Byte> cards)
	{
		// Checks run from the cheapest coin up, so Copper goes before Silver and Gold.
		if (cards.contains(Card.COPPER))
			return Card.COPPER;
		if (cards.contains(Card.SILVER))
			return Card.SILVER;
		if (cards.contains(Card.GOLD))
			return Card.GOLD;
		return Card.NONE;
	}
	
	//Helper Functions
	private static final byte getBestStrategyCard(ArrayList<Byte> cards, final byte strategy, final int maxCost)
	{
		// Returns the first card in row order that costs at most maxCost and appears in cards; for
		// example, COIN_BEST with 5 copper returns Gold only when Gold costs 5 or less and is
		// present.
		for (byte card : Strategy[strategy])
			if (Card.getCost(card) <= maxCost && cards.contains(card))
				return card;
		return Card.NONE;
	}
	private static final byte getBestActionCard(ArrayList<Byte> cards, final int maxCost)
	{
		byte Best = Card.NONE;
		int BestCost = Integer.MIN_VALUE;
		for (byte card : cards)
			if (Card.isActionCard(card))
			{
				int cost = Card.getCost(card);
				// Because of >=, the last of several equally priced action cards in the list wins.
				if (cost <= maxCost && cost >= BestCost)
				{
					Best = card;
					BestCost = cost;
				}
			}
		return Best;
	}
	private static final byte getBestGivesActionCard(ArrayList<Byte> cards)
	{
		byte Best = Card.NONE;
		byte BestCost = Byte.MIN_VALUE;
		for (byte card : cards)
			if (givesAction(card) && Card.getCost(card) > BestCost)
			{
				Best = card;
				BestCost = Card.getCost(card);
			}
		return Best;
	}

	private static final boolean hasWound(ArrayList<Byte> cards)
	{
		for (byte card : cards) if (card == Card.WOUND) return true;
		return false;
	}
	private static final boolean hasWoundResponse(ArrayList<Byte> cards)
	{
		for (byte card : cards) if (Card.curesWound(card)) return true;
		return false;
	}
	/**
	 * Only the listed cards count as granting another action; every other byte returns false.
	 */
	private static final boolean givesAction(final byte card)
	{
		switch (card)
		{
		case Card.THE_FEAST:
		case Card.THE_VOYAGE:
		case Card.THE_WAGON:
		case Card.THE_DEMON:
		case Card.THE_COWARD:
		case Card.THE_COMPANION:
		case Card.THE_STALLION:
		case Card.THE_HELMET:
		case Card.THE_SWORD:
		case Card.EARTH:
		case Card.FIRE:
		case Card.WATER:
		case Card.THE_ELF:
		case Card.THE_HUMAN:
		case Card.THE_SUN:
			return true;
		}
		return false;
	}
}
