package valdarel.library;

import java.util.ArrayList;

public final class Ai
{
	/**
	 * These values index Strategy, so they must stay within 0 to 8.
	 */
	public static final byte WOUND = 0, DISRUPT = 1, BUILD = 2, GREED = 3;
	private static final byte CURE = 4, VICTORY_ANY = 5, VICTORY_BEST = 6, COIN_ANY = 7, COIN_BEST = 8;
	public static final byte PLAYER = -1;
	
	public static final int EarlyGameRound = 3;
	
	public static final byte getRandomAi()
	{
		byte ai;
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
	 * Each list is ordered by priority. The first listed card that is present and affordable wins.
	 */
	private static final byte[][] Strategy = new byte[9][];
	static { //Initialize the Computer's cards prioritization lists.
		Strategy[WOUND] = new byte[] {44, 45, 34, 28, 23, 39, 20, 15, 11, 30, 27, 17, 12, 9};
		Strategy[DISRUPT] = new byte[] {44, 45, 34, 32, 21, 23, 28, 22, 31, 39, 20, 15, 11, 36, 14, 9};
		Strategy[BUILD] = new byte[] {44, 45, 30, 37, 13, 25, 35, 12, 16, 17, 27, 9};
		Strategy[GREED] = new byte[] {44, 45, 26, 35, 24, 33, 12, 30, 27, 31, 21, 17, 9};
		Strategy[CURE] = new byte[] {29, 18, 40, 27, 15, 42, 10};
		Strategy[VICTORY_ANY] = new byte[] {5, 19, 4, 31, 29, 34, 18, 33, 3};
		Strategy[VICTORY_BEST] = new byte[] {5, 19, 4};
		Strategy[COIN_ANY] = new byte[] {8, 7, 6};
		Strategy[COIN_BEST] = new byte[] {8, 7};
	}
	
	/**
	 * Priority order is: a card that gives an action, then a cure when card 2 is held, then the
	 * strategy list, then the most expensive action card. 0 means no play.
	 */
	public static final byte getBestPlay(ArrayList<Byte> cards, final byte ai)
	{
		boolean hasWound = cards.contains((byte) 2);
		
		byte ret = getBestGivesActionCard(cards);
		if (ret == 0 && hasWound)
			ret = getBestStrategyCard(cards, CURE, Integer.MAX_VALUE);
		if (ret == 0)
			ret = getBestStrategyCard(cards, ai, Integer.MAX_VALUE);
		if (ret == 0)
			ret = getBestActionCard(cards, Integer.MAX_VALUE);
		return ret;
	}
	
	public static final byte getBestBuy(Game battle, Player player, final byte aiOverride)
	{
		byte ret = 0;
		boolean EarlyGame = battle.Round <= 2 ? true : false;
		int DepletedCount = battle.getDepletedCount();
		boolean LateGame = DepletedCount >= 1 ? true : false;
		boolean VeryLateGame = DepletedCount >= 2 ? true : false;
		int totalCopper = player.getTotalCopper();
		// Cycles through 0 to 2 across players, rounds and buys. For example, ID 1, Round 4 and
		// Buys 1 give 6 % 3 = 0.
		int step = (player.ID + battle.Round + player.Buys) % 3;
		// With at most 1 copper, only card 6 in the first two rounds is bought; otherwise this
		// returns 0.
		if (totalCopper <= 1)
		{
			if (EarlyGame && battle.hasCardInPool((byte) 6))
				ret = 6;
		} else if (totalCopper >= Card.getCost((byte) 5) && battle.hasCardInPool((byte) 5)) { //If we can afford the best victory card and one is in the pool
			ret = 5;
		} else {
			ArrayList<Byte> pool = new ArrayList<Byte>();
			// Only piles that still hold cards are candidates.
			for (int i = 0; i < battle.Pool.length; i++)
				if (battle.PoolCount[i] > 0)
					pool.add(battle.Pool[i]);
			if (EarlyGame || (!LateGame && step == 0)) //At the beginning of the game focus on getting coin first, and periodically afterwards.
				ret = getBestStrategyCard(pool, Ai.COIN_BEST, totalCopper); //Try to get the best coin card possible
			else if (VeryLateGame || (LateGame && step != 0)) //Try to get our victory cards late game.
				ret = getBestStrategyCard(pool, Ai.VICTORY_BEST, totalCopper); //Try to get the best Victory card possible.
			if (ret == 0)
				if (step == 1 && player.getTotalWoundPercent() >= 20) //Forget our strategy, lets try to clean house periodically
					ret = getBestStrategyCard(pool, Ai.CURE, totalCopper);
				else
					ret = getBestStrategyCard(pool, aiOverride, totalCopper);
			if (ret == 0)
				ret = getBestActionCard(pool, totalCopper);
			if (ret == 0)
				ret = getBestStrategyCard(pool, LateGame ? Ai.VICTORY_ANY : Ai.COIN_ANY, totalCopper);
		}
		
		return ret;
	}

	public static final byte getBestPassCard(ArrayList<Byte> cards)
	{
		//Pass card 45 if we have it
		if (cards.contains((byte) 45))
			return 45;
		//Pass Wound if we can
		if (hasWound(cards))
			return 2;
		//Pass our cheapest card otherwise, never card 1
		int BestCost = Integer.MAX_VALUE;
		byte Best = 0;
		// The strict < keeps the first of equally cheap cards. Returns 0 for an empty hand or one
		// holding only 0 and 1.
		for (byte card : cards) { if (card != 0 && card != 1 && Card.getCost(card) < BestCost) { BestCost = Card.getCost(card); Best = card; }};
		return Best;
	}
	
	public static final byte getBestDiscardCard(ArrayList<Byte> cards, final byte strategy)
	{
		//Discard Victory card if we can
		for (byte card : cards) { if (Card.isVictoryCard(card)) return card; };
		
		//Discard Wound if we can
		boolean wound = hasWound(cards);
		// A Wound is discarded only when no card in hand cures it.
		if (wound && !hasWoundResponse(cards))
			return 2;
		
		//Discard our cheapest card, never card 1
		int BestCost = Integer.MAX_VALUE;
		byte Best = 0;
		for (byte card : cards)
		{
			if (card == 0 || card == 1)
				continue;
			switch (card)
			{
			case 15:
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
		// Best stays 0 when every card was skipped, so fall back to the first card that is neither
		// 0 nor 1.
		if (Best != 0)
			return Best;
		
		for (byte card : cards)
			if (card != 0 && card != 1)
				return card;
		
		return 0;
	}
	
	public static final byte getBestDestroyActionCard(ArrayList<Byte> cards)
	{
		if (cards.contains((byte) 45))
			return 45;
		
		//Destroy our cheapest action card
		int BestCost = Integer.MAX_VALUE;
		byte Best = 0;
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
		if (cards.contains((byte) 6))
			return 6;
		if (cards.contains((byte) 7))
			return 7;
		if (cards.contains((byte) 8))
			return 8;
		return 0;
	}
	
	//Helper Functions
	private static final byte getBestStrategyCard(ArrayList<Byte> cards, final byte strategy, final int maxCost)
	{
		for (byte card : Strategy[strategy])
			if (Card.getCost(card) <= maxCost && cards.contains(card))
				return card;
		return 0;
	}
	private static final byte getBestActionCard(ArrayList<Byte> cards, final int maxCost)
	{
		byte Best = 0;
		int BestCost = Integer.MIN_VALUE;
		for (byte card : cards)
			if (Card.isActionCard(card))
			{
				int cost = Card.getCost(card);
				// The >= makes the last of equally priced cards win.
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
		byte Best = 0;
		// The strict > makes the first of equally priced cards win.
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
		for (byte card : cards) if (card == 2) return true;
		return false;
	}
	private static final boolean hasWoundResponse(ArrayList<Byte> cards)
	{
		for (byte card : cards) if (Card.curesWound(card)) return true;
		return false;
	}
	private static final boolean givesAction(final byte card)
	{
		switch (card)
		{
		case 10:
		case 12:
		case 17:
		case 20:
		case 22:
		case 27:
		case 30:
		case 35:
		case 36:
		case 38:
		case 39:
		case 40:
		case 42:
		case 43:
		case 44:
			return true;
		}
		return false;
	}
}
