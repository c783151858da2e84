/*
 * Base for every network message: each subclass fixes a one-byte type code and encodes its own
 * fields after it. On receipt, instantiate picks the subclass by code, and that subclass's
 * constructor calls read on the rest of the buffer. read never consumes a type byte, because
 * instantiate is given the code separately. To send, refreshLastData runs write into a buffer of
 * Settings.MaxPacketSize bytes and caches the exact bytes produced. Each subclass write calls
 * super.write first, so the type byte leads.
 */
package valdarel.library;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class Command {
	// Network Communication
	public static final byte NETWORK_STATUS_UPDATE = -1;
	
	/**
	 * The codes are not contiguous; each must be distinct for the case labels in instantiate to
	 * compile.
	 */
	public static final byte ALIVE = 0;
	public static final byte DISCONNECT = 1;
	public static final byte COMMAND_RESPONSE = 2;
	public static final byte QUEUE_STATE_UPDATE = 3;
	public static final byte BEGIN_NETWORK_GAME = 4;
	public static final byte END_NETWORK_GAME = 6;
	
	public static final byte SHOW_PROFILE = 7;
	public static final byte LOGIN_PROFILE = 8;
	public static final byte UPDATE_PROFILE = 9;
	public static final byte PROFILE_CREATED = 10;
	public static final byte LEADERBOARD = 11;
	public static final byte ACHIEVEMENT_EARNED = 12;
	
	public static final byte REQUEST_CREATE_PROFILE = 14;
	public static final byte REQUEST_AI = 15;
	public static final byte REQUEST_LOGIN = 16;
	public static final byte REQUEST_NETWORK_PLAYER = 32;
	
	
	// Network Game
	public static final byte GAME_STATE_UPDATE = 36;
	public static final byte CLIENT_HAND_UPDATE = 38;	
	public static final byte CHECK_STALLING = 40;
	
	public static final byte REQUEST_GAME_ACTION = 18;
	public static final byte REQUEST_GAME_BUY = 19;
	public static final byte REQUEST_END_TURN = 20;
	
	// Queue System
	public static final byte REQUEST_CREATE_GAME = 21;
	public static final byte REQUEST_JOIN_QUEUE = 22;
	public static final byte REQUEST_LEAVE_QUEUE = 24;
	public static final byte REQUEST_JOIN_GAME = 23;
	public static final byte REQUEST_LEADERBOARD = 25;
	
	// User Communication
	public static final byte REQUEST_CHAT = 30;
	
	/**
	 * Set once by a constructor; write puts it first in every encoding.
	 */
	public final byte Type;
	
	/**
	 * Holds the bytes from the last refreshLastData; later field changes are not reflected until
	 * it is called again.
	 */
	private byte[] _lastData;
	
	/**
	 * read runs inside the base constructor, before the subclass's field initialisers and
	 * constructor body, so a subclass field given an initialiser would overwrite the decoded
	 * value.
	 */
	protected Command(byte type, ByteBuffer stream) {
		this.Type = type;
		this.read(stream);
	}
	
	protected Command(byte commandType) {
		this.Type = commandType;
	}
	
	public final byte[] refreshLastData() {
		// A write that goes past MaxPacketSize throws BufferOverflowException here.
		ByteBuffer stream = ByteBuffer.allocate(Settings.MaxPacketSize);
		this.write(stream);
		// The position equals the number of bytes written, e.g. 2 for a type byte followed by one
		// response byte.
		byte[] data = new byte[stream.position()];
		((Buffer) stream).rewind();
		stream.get(data);
		_lastData = data;
		return _lastData;
	}
	
	/**
	 * Encodes lazily on first use and returns the cached array afterwards.
	 */
	public final byte[] getLastData() {
		if (_lastData == null) {
			return this.refreshLastData();
		}
		return _lastData;
	}
	
	protected void write(ByteBuffer stream) {
		stream.put(this.Type);
	}
	
	/**
	 * Strings longer than 120 characters are truncated before writing, and then cut by whole
	 * characters until their UTF-8 form fits the 127 bytes of the signed length byte.
	 * @param stream buffer to write to
	 * @param data string to write
	 */
	public static final void writeString(ByteBuffer stream, String data) {
		try {
			// A 130-character ASCII string is cut to 120 characters, which is 120 bytes, so the
			// loop below never runs.
			if (data.length() > 120) {
				data = data.substring(0, 120);
			}
			byte[] stringData = data.getBytes("UTF-8");
			// Removes one code point per pass: 120 characters of 3 bytes each is 360 bytes, and
			// the loop stops at 42 characters, which is 126 bytes.
			while (stringData.length > 127) {
				data = data.substring(0, data.offsetByCodePoints(data.length(), -1));
				stringData = data.getBytes("UTF-8");
			}
			// The cast is exact because the loop caps the length at 127.
			stream.put((byte)stringData.length);
			stream.put(stringData);
		}
		catch (Exception ex) {ex.printStackTrace();}
	}
	
	public static final String readString(ByteBuffer stream) {
		try {
			// The length byte comes from writeString; a negative value throws
			// NegativeArraySizeException and leads to "ERROR".
			byte[] stringData = new byte[stream.get()];
			stream.get(stringData);
			return new String(stringData, "UTF-8");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		// Returned after any exception, e.g. when fewer bytes remain than the length byte claims.
		return "ERROR";
	}
	
	/**
	 * Returns null for any code not listed. Disconnect and CheckStalling have no payload, so they
	 * are built without touching the stream.
	 */
	public static final Command instantiate(byte code, ByteBuffer stream) {
		Command command = null;
		
		switch (code) {
		case Command.ALIVE: command = new Alive(stream); break;
		case Command.DISCONNECT: command = new Disconnect(); break;
		case Command.COMMAND_RESPONSE: command = new CommandResponse(stream); break;
		case Command.QUEUE_STATE_UPDATE: command = new QueueStateUpdate(stream); break;
		case Command.BEGIN_NETWORK_GAME: command = new BeginNetworkGame(stream); break;

		case Command.END_NETWORK_GAME: command = new EndNetworkGame(stream); break;
		case Command.SHOW_PROFILE: command = new ShowProfile(stream); break;
		case Command.LOGIN_PROFILE: command = new LoginProfile(stream); break;
		case Command.UPDATE_PROFILE: command = new UpdateProfile(stream); break;
		case Command.PROFILE_CREATED: command = new ProfileCreated(stream); break;
		case Command.LEADERBOARD: command = new Leaderboard(stream); break;
		case Command.ACHIEVEMENT_EARNED: command = new AchievementEarned(stream); break;
		case Command.REQUEST_CREATE_PROFILE: command = new RequestCreateProfile(stream); break;
		case Command.REQUEST_AI: command = new RequestAi(stream); break;
		case Command.REQUEST_LOGIN: command = new RequestLogin(stream); break;
		case Command.REQUEST_NETWORK_PLAYER: command = new RequestNetworkPlayer(stream); break;
		case Command.GAME_STATE_UPDATE: command = new GameStateUpdate(stream); break;
		case Command.CLIENT_HAND_UPDATE: command = new ClientHandUpdate(stream); break;
		case Command.REQUEST_GAME_ACTION: command = new RequestGameAction(stream); break;
		case Command.REQUEST_GAME_BUY: command = new RequestGameBuy(stream); break;
		case Command.REQUEST_END_TURN: command = new RequestEndTurn(stream); break;
		case Command.REQUEST_CREATE_GAME: command = new RequestCreateGame(stream); break;
		case Command.REQUEST_JOIN_QUEUE: command = new RequestJoinQueue(stream); break;
		case Command.REQUEST_LEAVE_QUEUE: command = new RequestLeaveQueue(stream); break;
		case Command.REQUEST_JOIN_GAME: command = new RequestJoinGame(stream); break;
		case Command.REQUEST_LEADERBOARD: command = new RequestLeaderboard(stream); break;
		case Command.REQUEST_CHAT: command = new RequestChat(stream); break;
		case Command.CHECK_STALLING: command = new CheckStalling(); break;
		}
		
		return command;
	}
	
	/**
	 * Each subclass decodes its own fields here; payload-free commands leave it empty.
	 */
	protected abstract void read(ByteBuffer stream);
}
