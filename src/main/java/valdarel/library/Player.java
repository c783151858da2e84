/*
 * Holds one player's card piles (deck, hand, play area and discard) and per-turn counters, and
 * applies game effects to them while adding DisplayEvent records for each change. A card leaving
 * the hand does not remove its slot; the slot is overwritten with Card.NONE or Card.DESTROYED, so
 * slot indices stay stable until fillHand clears the hand. The Require* fields hold pending
 * responses, which the try* methods satisfy while stamping LastGameAction, and isStalling measures
 * the time since that stamp. save and load write and read the same byte layout.
 */
package valdarel.library;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

public class Player {

	public String Name;
	public byte ID;
	public byte Team, AI;
	/**
	 * Wall-clock milliseconds of the player's latest action; isStalling measures the elapsed time
	 * from this value.
	 */
	public long LastGameAction;	

	public boolean HadReconnectAfterStalling, HadStallWarning, HadFirstTurn; // stalling
	public short WoundsCured, WoundsDealt, WoundsTaken, CitiesPurchased, HadToDiscardCount; //stats
	public short HadToDestroyAction, HadToDestroyCoin, MadePlayersPass, MadePlayersDiscard, MadePlayersDestroyCoin, MadePlayersDestroyAction;
	
	/**
	 * beginTurn sets Actions and Buys to 1 each. tryBuyCard subtracts each purchase's cost from
	 * CopperFromActions, so it can go negative to offset coin cards still in hand.
	 */
	public byte Actions, Buys, CopperFromActions;

	public ArrayList<Byte> Deck;
	public ArrayList<Byte> Hand;
	public ArrayList<Byte> Play;
	public ArrayList<Byte> Discard;
	
	/**
	 * RequireDiscard counts discards still owed; each boolean is a single demand that the matching
	 * try* method clears.
	 */
	public byte RequireDiscard = 0;
	public boolean RequirePass = false, RequireDestroyCoin = false, RequireDestroyAction = false;

	private final Game _battle;

	/**
	 * The first matching case wins, so a solo game keeps its hour-long limit even after a warning
	 * or a first turn.
	 */
	private final int GetStallingTimeoutSeconds() {
		if (_battle.IsSoloGame) return 3600; // 60 minutes
		if (HadStallWarning) return 15; // 15 seconds
		if (HadFirstTurn) return 30; // 30 seconds
		return 90; // 90 seconds
	}

	public final boolean isStalling() {
		// Example: with HadFirstTurn set and no warning the limit is 30 s, so the check goes on
		// only if LastGameAction is older than now minus 30000 ms.
		if (LastGameAction < System.currentTimeMillis()-GetStallingTimeoutSeconds()*1000) {
			// A player who owes a response counts as stalling whether or not it is their turn.
			if (waitingOnResponse()) return true;
			else if (_battle.ActivePlayerID == ID) {
				for (Player player : _battle.Players) {
					if (player == this) continue;
					if (player.waitingOnResponse()) return false;
				}
				return true;
			}
		}
		return false;    	  
	}

	/**
	 * id and team are narrowed to bytes. Card.NONE entries in the given deck are skipped before
	 * the shuffle, and the opening hand is up to five cards.
	 */
	public Player(Game battle, String name, int id, int team, byte ai, byte[] deck) {
		Deck = new ArrayList<Byte>();
		Hand = new ArrayList<Byte>();
		Play = new ArrayList<Byte>();
		Discard = new ArrayList<Byte>();

		_battle = battle;
		Name = name;
		ID = (byte) id;
		Team = (byte) team;
		AI = ai;

		for (int i = 0; i < deck.length; i++) if (deck[i] != Card.NONE) Deck.add(deck[i]);
		Collections.shuffle(Deck);

		fillHand();
	}

	/**
	 * The four lists are created before load runs, because load clears and refills them.
	 */
	public Player(Game battle, ByteBuffer input) {
		Deck = new ArrayList<Byte>();
		Hand = new ArrayList<Byte>();
		Play = new ArrayList<Byte>();
		Discard = new ArrayList<Byte>();

		_battle = battle;
		load(input);
	}

	public final boolean waitingOnResponse() {
		return RequireDiscard > 0 || RequirePass || RequireDestroyCoin || RequireDestroyAction;
	}

	/**
	 * Lowers or drops demands that the live cards in hand cannot meet. Example: RequireDiscard 3
	 * with two live cards becomes 2.
	 */
	public final void clearImpossibleResponses() {
		int handCount = 0;
		boolean hasCoin = false;
		boolean hasAction = false;
		for (int i = 0; i < Hand.size(); i++) {
			byte card = Hand.get(i);
			// 0 and 1 mark hand slots that no longer hold a card
			if (card == Card.NONE
					|| card == Card.DESTROYED) continue;
			// The leading test keeps the flag true once a matching card has been seen.
			if (hasCoin || Card.isCoinCard(card)) hasCoin = true;
			if (hasAction || Card.isActionCard(card)) hasAction = true;
			handCount++;
		}

		if (RequireDiscard > handCount) RequireDiscard = (byte) handCount;
		if (RequirePass && handCount == 0) RequirePass = false;
		if (RequireDestroyCoin && !hasCoin) RequireDestroyCoin = false;
		if (RequireDestroyAction && !hasAction) RequireDestroyAction = false;
	}

	public final byte getCardInHand(int slot) {
		// A slot outside the hand returns Card.NONE, which callers treat the same as an emptied
		// slot.
		return slot < 0 || slot >= Hand.size() ? Card.NONE : Hand.get(slot);
	}
	/**
	 * A zero or negative value changes nothing and adds no event; addCoppers and addActions follow
	 * the same rule.
	 */
	public final void addBuys(DisplayEvent event, int value) {
		if (value > 0) {
			Buys += value;						
			event.SubEvents.add(DisplayEvent.makeGainBuy(ID,value));
		}
	}
	public final void addCoppers(DisplayEvent event, int value) {
		if (value > 0) {
			CopperFromActions += value;						
			event.SubEvents.add(DisplayEvent.makeGainCopper(ID, value));
		}
	}
	public final void addActions(DisplayEvent event, int value) {
		if (value > 0) {
			Actions +=value ;						
			event.SubEvents.add(DisplayEvent.makeGainAction(ID, value));
		}
	}
	/**
	 * Stops early when drawCard finds both deck and discard empty. The event reports the cards
	 * actually drawn: asking for 3 with one card left reports 1.
	 */
	public final void doDrawCard(DisplayEvent event, int cards) {
		if (cards <= 0) return;

		int actualCards = 0;
		while (cards > 0) {
			cards--;
			if (drawCard() == Card.NONE) break;
			actualCards++;
		}

		event.SubEvents.add(DisplayEvent.makeDrawCard(ID, actualCards));
	}
	/**
	 * Every wound in hand is destroyed, then that many replacement cards are drawn. Example: two
	 * wounds give two destroyed slots and a draw of 2, and WoundsCured rises by 2.
	 */
	public final void doCure(DisplayEvent event) {
		// wounds (2) in hand are replaced by removed slots (1)
		int index = Hand.indexOf(Card.WOUND);
		int count = 0;
		while(index != -1) {
			Hand.set(index, Card.DESTROYED);
			index = Hand.indexOf(Card.WOUND);
			count++;  
		}
		if (count > 0) {
			event.SubEvents.add(DisplayEvent.makeCureWound(ID, count));
			doDrawCard(event, count);
			WoundsCured += count;			
		}
	}
	/**
	 * The top card is removed from the game, not moved to another pile. Coin and action losses
	 * feed the destroy statistics.
	 */
	public final void destroyTopDeck(DisplayEvent event) {		
		if (Deck.size() <= 0)
			shuffleDiscard();

		if (Deck.size() > 0) {				
			byte topCard = Deck.remove(0);
			event.SubEvents.add(DisplayEvent.makeDestroyCard(ID, topCard));

			if (Card.isCoinCard(topCard)) HadToDestroyCoin++;
			else if (Card.isActionCard(topCard)) HadToDestroyAction++;

		}
	}
	/**
	 * Index 0 is the top because drawCard takes from index 0. Slot markers are ignored.
	 */
	public final void addToTopDeck(DisplayEvent event, byte card) {		
		if (card == Card.NONE
				|| card == Card.DESTROYED) return;
		Deck.add(0, card);
		event.SubEvents.add(DisplayEvent.makeGainCardDeck(ID, card));

		switch (card){
		case Card.WOUND: WoundsTaken++; break;
		}
	}
	/**
	 * Appends a new hand slot rather than reusing an emptied one.
	 */
	public final void addToHand(DisplayEvent event, byte card) {		
		if (card == Card.NONE
				|| card == Card.DESTROYED) return;
		Hand.add(card);
		event.SubEvents.add(DisplayEvent.makeGainCardHand(ID, card));

		switch (card){
		case Card.WOUND: WoundsTaken++; break;
		}
	}
	/**
	 * Wounds go straight to the discard pile, so they reach the hand only after a later reshuffle.
	 */
	public final void addWound(DisplayEvent event, int count) {
		if (count == 0) return;
		for (int i = 0; i < count; i++) {
			Discard.add(Card.WOUND);
		}
		event.SubEvents.add(DisplayEvent.makeGainWound(ID, count));
		WoundsTaken += count;
	}
	public final void addToDiscard(DisplayEvent event, byte card) {		
		if (card == Card.NONE
				|| card == Card.DESTROYED) return;
		Discard.add(card);
		event.SubEvents.add(DisplayEvent.makeGainCard(ID, card));
		switch (card){
		case Card.WOUND: WoundsTaken++; break;
		}
	}
	/**
	 * Returns null and changes nothing for an empty or out-of-range slot. Otherwise the slot
	 * becomes Card.NONE and the new event is both returned and attached to event when event is not
	 * null. A discard counts in HadToDiscardCount even when none was owed.
	 */
	public final DisplayEvent tryDiscardCard(DisplayEvent event, int slot) {		
		byte card = getCardInHand(slot);
		DisplayEvent evnt = null;

		if (card == Card.NONE
				|| card == Card.DESTROYED) return evnt;
		Discard.add(card);
		Hand.set(slot, Card.NONE);
		if (RequireDiscard > 0) RequireDiscard--;

		evnt = DisplayEvent.makeDiscardCard(ID, card);
		if (event != null) event.SubEvents.add(evnt);

		HadToDiscardCount++;
		LastGameAction = System.currentTimeMillis();

		return evnt;
	}
	public final DisplayEvent tryPassCard(DisplayEvent event, int slot) {		
		byte card = getCardInHand(slot);
		DisplayEvent evnt = null;
		if (card == Card.NONE
				|| card == Card.DESTROYED) return evnt;

		Hand.set(slot, Card.NONE);

		// The receiver is the next ID, wrapping to 0: with three players, ID 2 passes to 0.
		int leftPlayer = ID + 1 >= _battle.Players.length ? 0 : ID + 1;
		Player otherPlayer = _battle.getPlayer(leftPlayer);
		// The card is added to the neighbour's discard directly rather than through addToDiscard,
		// so the gain event is built here and the neighbour's WoundsTaken is not counted.
		otherPlayer.Discard.add(card);

		RequirePass = false;
		evnt = DisplayEvent.makePassCard(ID, card);
		evnt.SubEvents.add(DisplayEvent.makeGainCard(otherPlayer.ID, card));

		if (event != null) event.SubEvents.add(evnt);

		LastGameAction = System.currentTimeMillis();

		return evnt;
	}
	public final DisplayEvent tryDestroyActionCard(DisplayEvent event, int slot) {		
		byte card = getCardInHand(slot);
		DisplayEvent evnt = null;
		// Only an action card is accepted; any other card returns null and leaves the hand and the
		// flag unchanged.
		if (!Card.isActionCard(card)) return evnt;

		// DESTROYED rather than NONE marks a card removed from the game rather than moved to
		// another pile.
		Hand.set(slot, Card.DESTROYED);
		RequireDestroyAction = false;

		evnt = DisplayEvent.makeDestroyCard(ID, card);
		if (event != null) event.SubEvents.add(evnt);

		HadToDestroyAction++;
		LastGameAction = System.currentTimeMillis();

		return evnt;
	}
	public final DisplayEvent tryDestroyCoinCard(DisplayEvent event, int slot) {		
		byte card = getCardInHand(slot);
		DisplayEvent evnt = null;
		if (!Card.isCoinCard(card)) return evnt;

		Hand.set(slot, Card.DESTROYED);
		RequireDestroyCoin = false;

		evnt = DisplayEvent.makeDestroyCard(ID, card);
		if (event != null) event.SubEvents.add(evnt);

		HadToDestroyCoin++;
		LastGameAction = System.currentTimeMillis();

		return evnt;
	}
	/**
	 * Only the active player, with an action left and while no player in the game owes a response,
	 * may play. The slot is already Card.NONE when Card.play runs.
	 */
	public final DisplayEvent tryPlayActionCard(int slot) {
		DisplayEvent evnt = null;
		if (Actions <= 0 || ID != _battle.ActivePlayerID
				|| _battle.waitingOnResponse()) return evnt;

		byte card = getCardInHand(slot);
		if (Card.isActionCard(card)) {				
			Actions--;
			Hand.set(slot, Card.NONE);
			LastGameAction = System.currentTimeMillis();
			evnt = Card.play(_battle, this, card);
		}
		return evnt;
	}
	/**
	 * Cost is checked against getTotalCopper. Example: coins of 5 in hand and cost 3 leave
	 * CopperFromActions at -3, so the total is 2. The bought card goes to Play, and endTurn moves
	 * it to Discard.
	 */
	public final DisplayEvent tryBuyCard(int cardSlot) {
		DisplayEvent evnt = null;
		if (Buys <= 0 || ID != _battle.ActivePlayerID
				|| _battle.waitingOnResponse()) return evnt;

		if (cardSlot < 0 || cardSlot >= _battle.PoolCount.length) return evnt;
		int cardCount = _battle.PoolCount[cardSlot];
		if (cardCount <= 0) return evnt;

		byte cardBought = _battle.Pool[cardSlot];
		byte cardCost = Card.getCost(cardBought);
		int coin = getTotalCopper();

		if (cardCost <= coin) {
			evnt = DisplayEvent.makeBuyCard(ID, cardBought);				
			_battle.PoolCount[cardSlot]--;
			Buys--;
			CopperFromActions -= cardCost;
			Play.add(cardBought);

			// Taking the last copy adds a pool-depleted sub-event.
			if (_battle.PoolCount[cardSlot] <= 0)
				evnt.SubEvents.add(DisplayEvent.makePoolDepleted(ID, cardBought));

			switch (cardBought) {
			case Card.THE_CITY: CitiesPurchased++; break;
			}

			LastGameAction = System.currentTimeMillis();
		}
		return evnt;
	}
	/**
	 * Takes at most one step per call and returns true when that step succeeds. Owed responses
	 * come first, in the order discard, pass, destroy coin, destroy action, and then the active
	 * player's play and buy. A failed attempt clears the matching flag or counter so the next call
	 * moves on.
	 */
	public final boolean updateAi(byte aiType) {
		int cardSlot;
		byte card;

		if (RequireDiscard > 0) {
			card = Ai.getBestDiscardCard(Hand, aiType);
			cardSlot = Hand.indexOf(card);
			if (!_battle.tryDiscardCard(this, cardSlot))
				RequireDiscard--;
			else return true;
		}

		if (RequirePass) {
			card = Ai.getBestPassCard(Hand);
			cardSlot = Hand.indexOf(card);
			if (!_battle.tryPassCard(this, cardSlot))
				RequirePass = false;
			else return true;
		}

		if (RequireDestroyCoin) {
			card = Ai.getBestDestroyCoinCard(Hand);
			cardSlot = Hand.indexOf(card);
			if (!_battle.tryDestroyCoinCard(this, cardSlot))
				RequireDestroyCoin = false;
			else return true;
		}

		if (RequireDestroyAction) {
			card = Ai.getBestDestroyActionCard(Hand);
			cardSlot = Hand.indexOf(card);
			if (!_battle.tryDestroyActionCard(this, cardSlot))
				RequireDestroyAction = false;
			else return true;
		}

		// Play and buy are tried only by the active player and only while nobody owes a response.
		if (ID != _battle.ActivePlayerID
				|| _battle.waitingOnResponse()) return false;
		
		if (Actions > 0) {
			card = Ai.getBestPlay(Hand, aiType);
			cardSlot = Hand.indexOf(card);

			if (!_battle.tryPlayActionCard(this, cardSlot))
				Actions = 0;
			else return true;
		}

		if (Buys > 0) {
			card = Ai.getBestBuy(_battle, this, aiType);
			// Stays -1 when the chosen card is not in the pool.
			cardSlot = -1;
			for (int i = 0; i < _battle.Pool.length; i++)
				if (_battle.Pool[i] == card) {
					cardSlot = i;
					break;
				}
			if (!_battle.tryBuyCard(this, cardSlot))
				Buys = 0;
			else return true;
		}

		return false;
	}
	/**
	 * True for an empty list as well as for a hand holding only markers.
	 */
	public final boolean isHandEmpty() {
		for (int i = 0; i < Hand.size(); i++) {
			switch (Hand.get(i)) {
			case Card.NONE:
			case Card.DESTROYED:
				continue;
			default:
				return false;
			}
		}
		return true;
	}
	public final int getActiveHandSize() {
		int handSize = 0;
		for (int i = 0; i < Hand.size(); i++) {
			switch (Hand.get(i)) {
			case Card.NONE:
			case Card.DESTROYED:
				continue;
			default:
				handSize++;
			}
		}		
		return handSize;			
	}
	/**
	 * Every card in all four piles is valued with the same total deck size, computed once.
	 */
	public final int getScore() {
		int total = getTotalDeckSize();
		int score = 0;		
		score += calculateScore(Deck,total);
		score += calculateScore(Hand,total);
		score += calculateScore(Play,total);
		score += calculateScore(Discard,total);	    
		return score;			
	}
	private final static int calculateScore(ArrayList<Byte> cards, int total) {	    
		int score = 0;
		for (int i = 0; i < cards.size(); i++) {
			score += Card.getCardVictoryValue(cards.get(i), total);
		}
		return score;
	}
	public final int getWoundCountInHand() {
		return countCard(Hand,Card.WOUND);
	}
	public final int getTotalWoundCount() {
		return countCard(Deck,Card.WOUND)
				+ countCard(Hand,Card.WOUND)
				+ countCard(Play,Card.WOUND)
				+ countCard(Discard,Card.WOUND);	    
	}	
	public final int getTotalDeckSize() {
		// The hand is counted by live cards only, while the other piles are counted by list size.
		return Deck.size() + getActiveHandSize() + Discard.size() + Play.size();	    
	}
	/**
	 * Example: 3 wounds in 20 cards gives 15. With no cards, 0/0 is NaN and Math.round returns 0.
	 */
	public final int getTotalWoundPercent() {
		float total = getTotalDeckSize();
		float wounds = getTotalWoundCount();		
		return Math.round((wounds / total) * 100);	        
	}
	private final static int countCard(ArrayList<Byte> cards, byte card) {
		int count = 0;
		for (int i = 0; i < cards.size(); i++)
			if (cards.get(i) == card) count++;
		return count;				
	}
	public final boolean hasActionCardInHand() {
		for (int i = 0; i < Hand.size(); i++)
			if (Card.isActionCard(Hand.get(i)))
				return true;
		return false;
	}
	/**
	 * Sums the coin value of every hand slot, including marker slots, plus CopperFromActions.
	 */
	public final int getTotalCopper() {		
		int coins = 0;

		for (int i = 0; i < Hand.size(); i++)
			coins += Card.getCoinCardValue(Hand.get(i));

		return CopperFromActions + coins;			
	}
	public final void beginTurn() {
		HadFirstTurn = true;
		Actions = 1;
		Buys = 1;
		CopperFromActions = 0;
		LastGameAction = System.currentTimeMillis();			
	}
	/**
	 * Markers in the hand are skipped, so destroyed cards leave the game here. Hand and play cards
	 * go to Discard before fillHand clears the hand.
	 */
	public final void endTurn() {
		Actions = 0;
		Buys = 0;
		CopperFromActions = 0;

		for (int i = 0; i < Hand.size(); i++) {
			byte card = Hand.get(i);
			if (card == Card.NONE
					|| card == Card.DESTROYED) continue;
			Discard.add(card);
		}

		for (int i = 0; i < Play.size(); i++) {
			byte card = Play.get(i);
			if (card == Card.NONE
					|| card == Card.DESTROYED) continue;
			Discard.add(card);						
		}
		Play.clear();

		fillHand();				
		_battle.Events.add(DisplayEvent.makeEndOfTurn(ID));
		LastGameAction = System.currentTimeMillis();			
	}
	/**
	 * Returns Card.NONE only when both deck and discard are empty; doDrawCard and fillHand use
	 * that value to stop.
	 */
	private final byte drawCard() {
		if (Deck.size() <= 0)
			shuffleDiscard();

		byte topCard = Card.NONE;
		if (Deck.size() > 0) {				
			topCard = Deck.remove(0);
			Hand.add(topCard);
		}
		return topCard;
	}
	/**
	 * Clearing first drops any card still in hand, which is why endTurn moves the hand to Discard
	 * before this call.
	 */
	private final void fillHand() {
		Hand.clear();
		while (Hand.size() < 5) {
			if (drawCard() == Card.NONE) break;
		}
	}
	/**
	 * The shuffle event goes to the game's event list, not to a caller's DisplayEvent.
	 */
	private final void shuffleDiscard() {
		Deck.addAll(Discard);
		Discard.clear();

		Collections.shuffle(Deck);
		_battle.Events.add(DisplayEvent.makeShuffle(ID));
	}

	/**
	 * Reads fields in exactly the order save writes them: ID, team, name length and bytes, AI,
	 * actions, buys, copper, four pile counts, the pile cards, then the four response fields.
	 */
	public final void load(ByteBuffer input) {
		try {
			ID = input.get();
			Team = input.get();
			// The name length is one signed byte, matching save's byte cast.
			byte[] data = new byte[input.get()];
			input.get(data);
			Name = new String(data);
			AI = input.get();
			Actions = input.get();
			Buys = input.get();
			CopperFromActions = input.get();

			Deck.clear();
			Hand.clear();
			Play.clear();
			Discard.clear();

			byte deckCount = input.get();
			byte handCount = input.get();
			byte playCount = input.get();
			byte discardCount = input.get();

			for (int i = 0; i < deckCount; i++) Deck.add(input.get());
			for (int i = 0; i < handCount; i++) Hand.add(input.get());
			for (int i = 0; i < playCount; i++) Play.add(input.get());
			for (int i = 0; i < discardCount; i++) Discard.add(input.get());

			RequireDiscard = input.get();
			RequirePass = input.get() == 1;
			RequireDestroyCoin = input.get() == 1;
			RequireDestroyAction = input.get() == 1;

		} catch (Exception e) {
			// An exception is printed and not rethrown, so the fields read before it keep their
			// new values.
			e.printStackTrace();
		}			
	}

	public final void save(ByteBuffer output) {
		try {				
			output.put(ID);
			output.put(Team);
			// getBytes and load's new String both use the platform default charset.
			byte[] nameData = Name.getBytes();
			output.put(((byte)nameData.length));
			output.put(nameData);		
			output.put(AI);
			output.put(Actions);
			output.put(Buys);
			output.put(CopperFromActions);

			output.put((byte)Deck.size());
			output.put((byte)Hand.size());
			output.put((byte)Play.size());
			output.put((byte)Discard.size());

			for (byte card : Deck) output.put(card);
			for (byte card : Hand) output.put(card);
			for (byte card : Play) output.put(card);
			for (byte card : Discard) output.put(card);

			output.put(RequireDiscard);
			output.put((byte) (RequirePass ? 1 : 0));
			output.put((byte) (RequireDestroyCoin ? 1 : 0));
			output.put((byte) (RequireDestroyAction ? 1 : 0));

		} catch (Exception e) {
			e.printStackTrace();
		}			
	}
}
