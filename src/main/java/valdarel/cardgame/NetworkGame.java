/*
 * Holds the client's view of one network game, seeded from BeginNetworkGame with player names, the
 * pool and the client's id. Hand updates apply at once, while game-state and end-of-game commands
 * are queued and applied one per doNextStateCommand call. Players, MyHand and PoolCount start null
 * until the first updates arrive, and isInitialized reports when all three are set.
 * WaitingOnServerResponse can be set by callers and is cleared whenever any server update is added
 * or applied.
 */
package valdarel.cardgame;

import valdarel.library.BeginNetworkGame;
import valdarel.library.Card;
import valdarel.library.ClientHandUpdate;
import valdarel.library.Command;
import valdarel.library.DisplayEvent;
import valdarel.library.EndNetworkGame;
import valdarel.library.GameStateUpdate;
import valdarel.library.PlayerState;

import java.util.ArrayList;

public class NetworkGame {

	/**
	 * PoolCount runs parallel to Pool; getDepletedCount counts its zero entries.
	 */
	public final byte[] Pool;
	public byte[] PoolCount;
	/**
	 * Used directly as an index into Players.
	 */
	public final byte ClientPlayerID;
	public ArrayList<Byte> MyHand;
	public byte MyCoppers;
	public byte ActivePlayerID, ActivePlayerActions, ActivePlayerBuys, ActivePlayerCoppers;
	public final String[] PlayerNames;
	public PlayerState[] Players;
	public EndNetworkGame End;
	/**
	 * Events are appended and never removed in this class.
	 */
	public final ArrayList<DisplayEvent> Events = new ArrayList<DisplayEvent>();

	public boolean WaitingOnServerResponse = false;
	/**
	 * FIFO queue drained by doNextStateCommand.
	 */
	private final ArrayList<Command> _stateCommands = new ArrayList<Command>();

	public NetworkGame(BeginNetworkGame begin) {
		this.PlayerNames = begin.PlayerNames;
		this.Pool = begin.Pool;
		this.ClientPlayerID = begin.ClientPlayerID;
	}

	public final boolean isInitialized() {
		return (this.Players != null && this.MyHand != null && this.PoolCount != null);
	}

	public final boolean waitingOnResponse() {
		if (this.WaitingOnServerResponse)
			return true;
		// Needs Players to be set, so only safe to rely on after isInitialized is true.
		for (PlayerState player : this.Players) {
			if (player.waitingOnResponse())
				return true;
		}
		return false;
	}

	public final PlayerState getClientPlayerState() {
		// Indexes directly with no bounds check, unlike getPlayerState.
		return this.Players[this.ClientPlayerID];
	}

	public final PlayerState getActivePlayerState() {
		return this.Players[this.ActivePlayerID];
	}

	public final PlayerState getPlayerState(int id) {
		// Out-of-range ids return null instead of throwing.
		if (id < 0 || id >= this.Players.length)
			return null;
		return this.Players[id];
	}

	public final boolean isClientActive() {
		return (ClientPlayerID == ActivePlayerID);
	}

	public final boolean canClientEndTurn() {
		return (isClientActive() && !waitingOnResponse());
	}

	public final int getDepletedCount() {
		int count = 0;
		// PoolCount {0, 3, 0} gives 2.
		for (int i = 0; i < PoolCount.length; i++)
			if (PoolCount[i] == 0)
				count++;
		return count;
	}

	public final boolean clientHasActionCardInHand() {
		for (int i = 0; i < MyHand.size(); i++) {
			if (Card.isActionCard(MyHand.get(i)))
				return true;
		}
		return false;
	}

	public final void addStateCommand(ClientHandUpdate command) {
		// Skips the queue, so the hand changes before any pending state update runs.
		WaitingOnServerResponse = false;
		MyHand = command.ClientHand;
		MyCoppers = command.ClientCoppers;
	}

	public final void addStateCommand(EndNetworkGame command) {
		WaitingOnServerResponse = false;
		_stateCommands.add(command);
	}

	public final void addStateCommand(GameStateUpdate command) {
		WaitingOnServerResponse = false;
		_stateCommands.add(command);
	}

	public final void doNextStateCommand() {
		if (!_stateCommands.isEmpty()) {
			// Takes the oldest command first; an empty queue does nothing.
			Command command = _stateCommands.remove(0);
			switch (command.Type) {
			// End network game
			case Command.END_NETWORK_GAME:
				doEndNetworkGame((EndNetworkGame) command);
				break;
			// Game state update
			case Command.GAME_STATE_UPDATE:
				doGameStateUpdate((GameStateUpdate) command);
				break;
			default:
				break;
			}
		}
	}

	private final void doEndNetworkGame(EndNetworkGame command) {
		WaitingOnServerResponse = false;
		End = command;
	}

	private final void doGameStateUpdate(GameStateUpdate command) {
		WaitingOnServerResponse = false;
		// Events are appended in the server's order.
		for (int i = 0; i < command.Events.length; i++)
			Events.add(command.Events[i]);
		ActivePlayerID = command.ActivePlayerID;
		ActivePlayerActions = command.ActivePlayerActions;
		ActivePlayerCoppers = command.ActivePlayerCoppers;
		ActivePlayerBuys = command.ActivePlayerBuys;
		// Replaces the player and pool-count arrays with the command's arrays.
		Players = command.Players;
		PoolCount = command.PoolCount;
	}

}
