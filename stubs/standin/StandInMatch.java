/*
 * STAND-IN: one network game of the stand-in multiplayer server (see StandInServer), which stands
 * for the game's real server that cannot be had. The library's own engine (Game, Player, Ai) plays
 * it: requests are applied as GameWindow applies them, bots are stepped as GameWindow steps them,
 * and every step is reported with ClientHandUpdate and GameStateUpdate.
 */
package standin;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import valdarel.library.Ai;
import valdarel.library.AchievementEarned;
import valdarel.library.BeginNetworkGame;
import valdarel.library.ClientHandUpdate;
import valdarel.library.Command;
import valdarel.library.DeckSummary;
import valdarel.library.DisplayEvent;
import valdarel.library.EndNetworkGame;
import valdarel.library.Game;
import valdarel.library.GameStateUpdate;
import valdarel.library.NetworkPlayer;
import valdarel.library.NewAchievementType;
import valdarel.library.Player;
import valdarel.library.PlayerState;
import valdarel.library.QueueType;
import valdarel.library.RequestChat;
import valdarel.library.RequestGameAction;
import valdarel.library.RequestGameBuy;
import valdarel.library.Settings;
import valdarel.library.UpdateProfile;
import valdarel.library.Utility;

final class StandInMatch
{
	/** Games played or won that earn Play_1, Play_5, ... and Win_1, Win_5, ... in turn. */
	private static final int[] TIERS = { 1, 5, 10, 25, 50, 75, 100, 150, 200, 300, 400, 500, 600, 700,
			800, 900, 1000, 1500, 2000, 3000, 4000, 5000, 10000 };

	private final Game _game = new Game();
	/** By seat; null for a bot or a person who left. */
	private final StandInServer.Session[] _people;
	/** By seat; null for a bot. */
	private final NetworkPlayer[] _profiles;
	private boolean _over;

	/** Seats the people first in joining order and bots after; in Two VS Two, seats 0 and 2 are a team. */
	StandInMatch(List<StandInServer.Session> people, byte queue, int seats)
	{
		_people = new StandInServer.Session[seats];
		_profiles = new NetworkPlayer[seats];
		ArrayList<Player> players = new ArrayList<Player>();
		String[] names = new String[seats];
		for (int seat = 0; seat < seats; seat++)
		{
			byte ai = Ai.getRandomAi();
			names[seat] = "AI " + (seat + 1);
			if (seat < people.size())
			{
				StandInServer.Session person = people.get(seat);
				person.Match = this;
				person.Seat = seat;
				_people[seat] = person;
				_profiles[seat] = person.Player;
				names[seat] = person.Player.Name;
				ai = Ai.PLAYER;
			}
			int team = queue == QueueType.TwoVSTwo ? seat % 2 : -1;
			players.add(new Player(_game, names[seat], seat, team, ai, Utility.buildDeck(7, 3)));
		}
		_game.init(players, Utility.getRandomCardPool());

		BeginNetworkGame begin = new BeginNetworkGame(names, _game.Pool);
		for (StandInServer.Session person : _people)
		{
			if (person == null) continue;
			begin.ClientPlayerID = (byte) person.Seat;
			person.send(begin.refreshLastData());
		}
		step();
		drive();
	}

	/** Play (discard, pass, destroy or play, as GameWindow.onPlay picks), buy or end turn; refused ones are answered too. */
	void act(StandInServer.Session person, Command command)
	{
		Player player = _game.getPlayer(person.Seat);
		switch (command.Type)
		{
			case Command.REQUEST_GAME_ACTION:
			{
				int slot = ((RequestGameAction) command).Slot;
				if (player.RequireDiscard > 0 && _game.tryDiscardCard(player, slot)) {}
				else if (player.RequirePass && _game.tryPassCard(player, slot)) {}
				else if (player.RequireDestroyCoin && _game.tryDestroyCoinCard(player, slot)) {}
				else if (player.RequireDestroyAction && _game.tryDestroyActionCard(player, slot)) {}
				else _game.tryPlayActionCard(player, slot);
				break;
			}
			case Command.REQUEST_GAME_BUY: _game.tryBuyCard(player, ((RequestGameBuy) command).Slot); break;
			default: _game.tryEndTurn(player); break;
		}
		step();
		drive();
	}

	void chat(String text)
	{
		byte[] message = new RequestChat(text).refreshLastData();
		for (StandInServer.Session person : _people)
			if (person != null) person.send(message);
	}

	/** A person who drops out is played by a bot from here on; with nobody left the game is dropped. */
	void leave(StandInServer.Session person)
	{
		int seat = person.Seat;
		person.Match = null;
		_people[seat] = null;
		if (_over) return;
		_profiles[seat].Disconnects++;
		_game.getPlayer(seat).AI = Ai.getRandomAi();
		_game.Events.add(DisplayEvent.makeDisconnect((byte) seat));
		_game.Events.add(DisplayEvent.makeForcedAction((byte) seat));
		boolean anyoneLeft = false;
		for (StandInServer.Session other : _people)
			anyoneLeft |= other != null;
		if (!anyoneLeft)
		{
			_over = true;
			return;
		}
		step();
		drive();
	}

	/** Runs the bots as GameWindow.updateGame does, one step at a time, until a person must act or the game ends. */
	private void drive()
	{
		for (int guard = 0; guard < 100000 && !_game.isGameOver(); guard++)
		{
			if (_game.waitingOnResponse())
			{
				boolean stepped = false;
				for (Player player : _game.Players)
					while (player.AI != Ai.PLAYER && player.waitingOnResponse())
					{
						player.updateAi(player.AI);
						step();
						stepped = true;
					}
				if (!stepped) break;
			}
			else
			{
				Player active = _game.getActivePlayer();
				if (active.AI == Ai.PLAYER) break;
				if (active.Buys <= 0 && active.Actions <= 0) _game.tryEndTurn(active);
				else active.updateAi(active.AI);
				step();
			}
		}
		if (_game.isGameOver() && !_over) finish();
	}

	/** Sends each person their hand, then the state with the events so far, split so each frame fits. */
	private void step()
	{
		ArrayList<DisplayEvent> pending = new ArrayList<DisplayEvent>(_game.Events);
		_game.Events.clear();

		PlayerState[] states = new PlayerState[_game.Players.length];
		for (int i = 0; i < states.length; i++)
			states[i] = new PlayerState(_game.Players[i]);
		Player active = _game.getActivePlayer();
		// Type, pool, players, event count and the four active fields.
		final int fixedSize = 8 + _game.Pool.length + 10 * states.length;

		List<byte[]> updates = new ArrayList<byte[]>();
		do
		{
			ArrayList<DisplayEvent> events = new ArrayList<DisplayEvent>();
			int size = fixedSize;
			while (!pending.isEmpty())
			{
				DisplayEvent event = pending.get(0);
				int eventSize = size(event);
				if (size + eventSize <= Settings.MaxPacketSize)
				{
					events.add(pending.remove(0));
					size += eventSize;
				}
				else if (events.isEmpty())
				{
					// Too big even alone: the event goes bare, and its sub-events follow it.
					pending.remove(0);
					pending.addAll(0, event.SubEvents);
					pending.add(0, new DisplayEvent(event.PlayerID, event.EventType, event.Count, event.AssociatedCard));
				}
				else break;
			}
			GameStateUpdate update = new GameStateUpdate();
			update.PoolCount = _game.PoolCount;
			update.Players = states;
			update.Events = events.toArray(new DisplayEvent[0]);
			update.ActivePlayerID = active.ID;
			update.ActivePlayerActions = active.Actions;
			update.ActivePlayerCoppers = (byte) active.getTotalCopper();
			update.ActivePlayerBuys = active.Buys;
			updates.add(update.refreshLastData());
		}
		while (!pending.isEmpty());

		for (StandInServer.Session person : _people)
		{
			if (person == null) continue;
			Player player = _game.getPlayer(person.Seat);
			person.Writer.send(ClientHandUpdate.make(player.Hand, (byte) player.getTotalCopper()));
			for (byte[] update : updates)
				person.Writer.send(update);
			person.Writer.flush();
		}
	}

	private static int size(DisplayEvent event)
	{
		int size = 5;
		for (DisplayEvent sub : event.SubEvents)
			size += size(sub);
		return size;
	}

	/**
	 * Ends the game: the winner (and a Two VS Two partner) gains rating against the average of the
	 * other side, the rest lose it; a person who left is still counted. Those still connected get
	 * EndNetworkGame, UpdateProfile and the achievements earned.
	 */
	private void finish()
	{
		_over = true;
		Player winner = _game.getWinner();
		int seats = _game.Players.length;
		boolean[] won = new boolean[seats];
		short[] before = new short[seats];
		for (int seat = 0; seat < seats; seat++)
		{
			Player player = _game.Players[seat];
			won[seat] = player == winner || (winner.Team != -1 && player.Team == winner.Team);
			before[seat] = _profiles[seat] != null ? _profiles[seat].Rating : 1500;
		}

		DeckSummary[] decks = new DeckSummary[seats];
		byte[] adjustments = new byte[seats];
		short[] ratings = new short[seats];
		for (int seat = 0; seat < seats; seat++)
		{
			double others = 0;
			int count = 0;
			for (int other = 0; other < seats; other++)
				if (won[other] != won[seat]) { others += before[other]; count++; }
			double expected = 1 / (1 + Math.pow(10, (others / Math.max(count, 1) - before[seat]) / 400));
			int change = (int) Math.round(32 * ((won[seat] ? 1 : 0) - expected));
			change = won[seat] ? Math.max(change, 1) : Math.min(change, -1);

			adjustments[seat] = (byte) change;
			ratings[seat] = (short) (before[seat] + change);
			decks[seat] = new DeckSummary(_game.Players[seat]);
			NetworkPlayer profile = _profiles[seat];
			if (profile != null)
			{
				profile.Rating = ratings[seat];
				profile.Played++;
				if (won[seat]) profile.incrementWins();
			}
		}
		byte[] end = encode(new EndNetworkGame(decks, adjustments, ratings));
		StandInServer.log("game over, " + winner.Name + " wins");

		for (int seat = 0; seat < seats; seat++)
		{
			NetworkPlayer profile = _profiles[seat];
			if (profile == null) continue;
			List<Byte> earned = achievements(profile);
			StandInServer.Session person = _people[seat];
			if (person == null) continue;
			person.Match = null;
			person.send(end, UpdateProfile.make(profile));
			for (byte achievement : earned)
				person.send(AchievementEarned.make(achievement).clone());
		}
	}

	/** Adds the play, win and rating milestones the profile has just reached, and returns them. */
	private static List<Byte> achievements(NetworkPlayer profile)
	{
		List<Byte> earned = new ArrayList<Byte>();
		for (int i = 0; i < TIERS.length && profile.Played >= TIERS[i]; i++)
			if (profile.tryAddAchievement((byte) (NewAchievementType.Play_1 + i)))
				earned.add((byte) (NewAchievementType.Play_1 + i));
		for (int i = 0; i <= NewAchievementType.Win_5000 - NewAchievementType.Win_1 && profile.WinsLife >= TIERS[i]; i++)
			if (profile.tryAddAchievement((byte) (NewAchievementType.Win_1 + i)))
				earned.add((byte) (NewAchievementType.Win_1 + i));
		for (int i = 0; i <= NewAchievementType.Rating_3500 - NewAchievementType.Rating_1500 && profile.Rating >= 1500 + 100 * i; i++)
			if (profile.tryAddAchievement((byte) (NewAchievementType.Rating_1500 + i)))
				earned.add((byte) (NewAchievementType.Rating_1500 + i));
		return earned;
	}

	/**
	 * EndNetworkGame must fit one 254-byte frame and cannot be split; while it does not, the longest
	 * deck list drops its rarest card.
	 */
	private static byte[] encode(EndNetworkGame end)
	{
		while (true)
		{
			try
			{
				return end.refreshLastData();
			}
			catch (BufferOverflowException e)
			{
				DeckSummary[] decks = end.DeckSummaries;
				int longest = 0;
				for (int i = 1; i < decks.length; i++)
					if (decks[i].DeckList.length > decks[longest].DeckList.length) longest = i;
				DeckSummary deck = decks[longest];
				int rarest = 0;
				for (int i = 1; i < deck.DeckList.length; i++)
					if (deck.DeckCount[i] < deck.DeckCount[rarest]) rarest = i;
				ByteBuffer buffer = ByteBuffer.allocate(3 * deck.DeckList.length);
				buffer.put((byte) (deck.DeckList.length - 1));
				for (int i = 0; i < deck.DeckList.length; i++)
					if (i != rarest) { buffer.put(deck.DeckList[i]); buffer.putShort(deck.DeckCount[i]); }
				buffer.flip();
				decks[longest] = new DeckSummary(buffer);
			}
		}
	}
}
