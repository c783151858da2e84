/*
 * STAND-IN: the game's multiplayer server and the web host that serves its MOTD and server address
 * cannot be had, so this plain replacement plays both parts on this machine.
 * - Web host: an http proxy on 127.0.0.1 (point a client at it with -Dhttp.proxyHost=127.0.0.1
 *   -Dhttp.proxyPort=<port>). It answers only fow_motd.txt and fow_ip.txt (127.0.0.1), by file name.
 * - Game server: the protocol on 127.0.0.1:33159, spoken with the library's own command classes.
 *   Accounts, queues and private games live in memory; games run in StandInMatch.
 * It binds only 127.0.0.1 and dials nothing.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import valdarel.library.Command;
import valdarel.library.CommandResponseType;
import valdarel.library.CommandWriter;
import valdarel.library.Leaderboard;
import valdarel.library.LoginProfile;
import valdarel.library.NetworkPlayer;
import valdarel.library.ProfileCreated;
import valdarel.library.QueueStateUpdate;
import valdarel.library.QueueType;
import valdarel.library.RequestChat;
import valdarel.library.RequestCreateGame;
import valdarel.library.RequestCreateProfile;
import valdarel.library.RequestJoinGame;
import valdarel.library.RequestJoinQueue;
import valdarel.library.RequestLeaderboard;
import valdarel.library.RequestLogin;
import valdarel.library.RequestNetworkPlayer;
import valdarel.library.Settings;
import valdarel.library.ShowProfile;

public class StandInServer
{
	public static final String MOTD = "Welcome to the local stand-in server!";
	public static final int DEFAULT_HTTP_PROXY_PORT = 33160;

	/**
	 * The library's make() methods each fill one shared instance, so every request is handled
	 * under this one lock.
	 */
	static final Object LOCK = new Object();

	/** Prints each request when true; main turns it on. */
	public static volatile boolean Verbose = false;

	private final ServerSocket _game, _http;
	private final List<Thread> _threads = Collections.synchronizedList(new ArrayList<Thread>());
	private final List<Session> _sessions = new ArrayList<Session>();
	private final Map<String, NetworkPlayer> _accounts = new HashMap<String, NetworkPlayer>();
	private final Map<Byte, Group> _queues = new HashMap<Byte, Group>();
	private final Map<String, Group> _privateGames = new HashMap<String, Group>();
	private volatile boolean _running = true;

	/** One connected client. */
	static final class Session
	{
		final Socket Socket;
		final CommandWriter Writer;
		NetworkPlayer Player;
		Group Group;
		StandInMatch Match;
		int Seat;

		Session(Socket socket) throws IOException
		{
			Socket = socket;
			Writer = new CommandWriter(socket, false);
		}

		void send(byte[]... frames)
		{
			for (byte[] frame : frames)
				Writer.send(frame);
			Writer.flush();
		}
	}

	/** People waiting for a game: a public queue, or a private game named by its creator. */
	static final class Group
	{
		final byte Queue;
		final String Creator;
		final List<Session> Members = new ArrayList<Session>();
		long LastJoin = System.currentTimeMillis();

		Group(byte queue, String creator)
		{
			Queue = queue;
			Creator = creator;
		}

		int seats()
		{
			switch (Queue)
			{
				case QueueType.ThreePlayerMelee: return 3;
				case QueueType.TwoVSTwo:
				case QueueType.FourPlayerMelee: return 4;
				default: return 2;
			}
		}
	}

	/**
	 * Starts both listeners: the game server on 127.0.0.1:33159 and the http proxy on
	 * 127.0.0.1:httpProxyPort (0 picks a free port; see getHttpProxyPort).
	 */
	public static StandInServer start(int httpProxyPort) throws IOException
	{
		return new StandInServer(httpProxyPort);
	}

	private StandInServer(int httpProxyPort) throws IOException
	{
		_game = bind(Settings.ServerPort);
		try { _http = bind(httpProxyPort); }
		catch (IOException e) { _game.close(); throw e; }
		spawn("standin-game", new Runnable() { public void run() { acceptGame(); } });
		spawn("standin-http", new Runnable() { public void run() { acceptHttp(); } });
	}

	public static void main(String[] args) throws Exception
	{
		Verbose = true;
		StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_HTTP_PROXY_PORT);
		System.out.println("Stand-in game server on 127.0.0.1:" + server.getGamePort());
		System.out.println("Stand-in web host (http proxy) on 127.0.0.1:" + server.getHttpProxyPort()
				+ "  -> client: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getHttpProxyPort());
		Thread.currentThread().join();
	}

	public int getGamePort() { return _game.getLocalPort(); }

	public int getHttpProxyPort() { return _http.getLocalPort(); }

	/** Adds an account as a created profile would, so a test may log in at once. */
	public NetworkPlayer addAccount(String accountName, String name)
	{
		synchronized (LOCK)
		{
			NetworkPlayer player = new NetworkPlayer(name);
			_accounts.put(accountName.toLowerCase(), player);
			return player;
		}
	}

	/** Closes both listeners and every connection, and waits for their threads. */
	public void stop()
	{
		_running = false;
		try { _game.close(); } catch (IOException e) {}
		try { _http.close(); } catch (IOException e) {}
		synchronized (LOCK)
		{
			for (Session session : _sessions)
				session.Writer.close();
		}
		Thread[] threads;
		synchronized (_threads) { threads = _threads.toArray(new Thread[0]); }
		for (Thread thread : threads)
		{
			try { thread.join(2000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
		}
	}

	private static ServerSocket bind(int port) throws IOException
	{
		ServerSocket socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		return socket;
	}

	private void spawn(String name, Runnable body)
	{
		Thread thread = new Thread(body, name);
		thread.setDaemon(true);
		_threads.add(thread);
		thread.start();
	}

	static void log(String message)
	{
		if (Verbose) System.out.println("standin: " + message);
	}

	static byte[] response(byte code)
	{
		return new byte[] { Command.COMMAND_RESPONSE, code };
	}

	// ---- web host ----

	private void acceptHttp()
	{
		while (_running)
		{
			try (Socket socket = _http.accept())
			{
				socket.setSoTimeout(5000);
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
				// A proxied request line names the whole URL: GET http://host/dir/fow_ip.txt HTTP/1.1
				String request = in.readLine();
				for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {}
				String[] parts = request == null ? new String[0] : request.split(" ");
				String target = parts.length > 1 ? parts[1] : "";
				String file = target.substring(target.lastIndexOf('/') + 1);
				String body = file.equals("fow_motd.txt") ? MOTD : file.equals("fow_ip.txt") ? "127.0.0.1" : null;
				log("http " + target + (body == null ? " -> 404" : " -> 200"));

				byte[] content = (body == null ? "Not Found" : body).getBytes(StandardCharsets.UTF_8);
				byte[] head = ("HTTP/1.1 " + (body == null ? "404 Not Found" : "200 OK")
						+ "\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: " + content.length
						+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1);
				byte[] reply = new byte[head.length + content.length];
				System.arraycopy(head, 0, reply, 0, head.length);
				System.arraycopy(content, 0, reply, head.length, content.length);
				OutputStream out = socket.getOutputStream();
				out.write(reply);
				out.flush();
			}
			catch (IOException e)
			{
				if (_running) log("http: " + e);
			}
		}
	}

	// ---- game server ----

	private void acceptGame()
	{
		while (_running)
		{
			try
			{
				final Socket socket = _game.accept();
				socket.setTcpNoDelay(true);
				final Session session = new Session(socket);
				synchronized (LOCK) { _sessions.add(session); }
				log("connect " + socket.getRemoteSocketAddress());
				spawn("standin-client-" + socket.getPort(), new Runnable() { public void run() { serve(session); } });
			}
			catch (IOException e)
			{
				if (_running) log("accept: " + e);
			}
		}
	}

	/** Reads frames: one unsigned length byte, then the payload whose first byte is the type. */
	private void serve(Session session)
	{
		try
		{
			InputStream in = new BufferedInputStream(session.Socket.getInputStream());
			while (true)
			{
				int length = in.read();
				if (length <= 0) break;
				byte[] data = in.readNBytes(length);
				if (data.length < length) break;
				ByteBuffer buffer = ByteBuffer.wrap(data);
				byte type = buffer.get();
				if (type == Command.ALIVE)
				{
					session.send(new byte[] { Command.ALIVE });
					continue;
				}
				Command command = Command.instantiate(type, buffer);
				if (command == null || type == Command.DISCONNECT) break;
				synchronized (LOCK)
				{
					log("<- " + command.getClass().getSimpleName() + (session.Player != null ? " from " + session.Player.Name : ""));
					handle(session, command);
				}
			}
		}
		catch (Exception e)
		{
			if (_running) log("client: " + e);
		}
		finally
		{
			synchronized (LOCK) { drop(session); }
			_threads.remove(Thread.currentThread());
		}
	}

	private void drop(Session session)
	{
		_sessions.remove(session);
		leaveGroup(session);
		if (session.Match != null) session.Match.leave(session);
		session.Writer.close();
		log("disconnect " + session.Socket.getRemoteSocketAddress());
	}

	private void handle(Session session, Command command)
	{
		switch (command.Type)
		{
			case Command.REQUEST_CREATE_PROFILE: createProfile(session, (RequestCreateProfile) command); break;
			case Command.REQUEST_LOGIN: login(session, (RequestLogin) command); break;
			case Command.REQUEST_LEADERBOARD: leaderboard(session, ((RequestLeaderboard) command).Type); break;
			case Command.REQUEST_NETWORK_PLAYER:
			{
				NetworkPlayer player = findByName(((RequestNetworkPlayer) command).Name);
				session.send(player != null ? ShowProfile.make(player) : response(CommandResponseType.AccountNotFound));
				break;
			}
			case Command.REQUEST_JOIN_QUEUE: joinQueue(session, ((RequestJoinQueue) command).Queue); break;
			case Command.REQUEST_CREATE_GAME: createGame(session, ((RequestCreateGame) command).Queue); break;
			case Command.REQUEST_JOIN_GAME: joinGame(session, ((RequestJoinGame) command).Name); break;
			case Command.REQUEST_AI: requestAi(session); break;
			case Command.REQUEST_LEAVE_QUEUE: leaveGroup(session); break;
			case Command.REQUEST_GAME_ACTION:
			case Command.REQUEST_GAME_BUY:
			case Command.REQUEST_END_TURN:
				if (session.Match != null) session.Match.act(session, command);
				else session.send(response(CommandResponseType.RequestFailed));
				break;
			case Command.REQUEST_CHAT:
			{
				String text = (session.Player != null ? session.Player.Name + ": " : "") + ((RequestChat) command).Message;
				if (session.Match != null) session.Match.chat(text);
				else session.send(new RequestChat(text).refreshLastData());
				break;
			}
			default: break;
		}
	}

	private void createProfile(Session session, RequestCreateProfile request)
	{
		String name = request.Name, account = request.AccountName;
		byte code;
		if (!Settings.isNameValid(name) || !name.matches("[a-zA-Z0-9]+")) code = CommandResponseType.NameInvalid;
		else if (Settings.hasProfanity(name, false)) code = CommandResponseType.Profanity;
		else if (!Settings.isLoginAcctValid(account)) code = CommandResponseType.AccountInvalid;
		else if (findByName(name) != null) code = CommandResponseType.NameUnavailable;
		else if (_accounts.containsKey(account.toLowerCase())) code = CommandResponseType.AccountExists;
		else
		{
			_accounts.put(account.toLowerCase(), new NetworkPlayer(name));
			session.send(ProfileCreated.make());
			return;
		}
		session.send(response(code));
	}

	private void login(Session session, RequestLogin request)
	{
		NetworkPlayer player = _accounts.get(request.AccountName.toLowerCase());
		if (request.Version != Settings.Version)
			session.send(response(CommandResponseType.VersionMismatch));
		else if (player == null)
			session.send(response(CommandResponseType.AccountNotFound));
		else
		{
			leaveGroup(session);
			session.Player = player;
			session.send(LoginProfile.make(player));
		}
	}

	/** One row per account, best first; the first row has Rank 0, which clears the client's list. */
	private void leaderboard(Session session, byte type)
	{
		List<Leaderboard> rows = new ArrayList<Leaderboard>();
		for (NetworkPlayer player : _accounts.values())
		{
			Leaderboard row = new Leaderboard();
			row.set(player, type);
			rows.add(row);
		}
		Collections.sort(rows, (a, b) -> a.ValueA != b.ValueA ? b.ValueA - a.ValueA : b.ValueB - a.ValueB);
		for (int rank = 0; rank < rows.size(); rank++)
		{
			Leaderboard row = rows.get(rank);
			row.Rank = (short) rank;
			session.Writer.send(row.refreshLastData());
		}
		session.Writer.flush();
	}

	private NetworkPlayer findByName(String name)
	{
		for (NetworkPlayer player : _accounts.values())
			if (player.Name.equalsIgnoreCase(name))
				return player;
		return null;
	}

	private boolean canQueue(Session session, byte queue)
	{
		boolean ok = session.Player != null && session.Match == null && queue >= QueueType.Any && queue <= QueueType.FourPlayerMelee;
		if (!ok) session.send(response(CommandResponseType.RequestFailed));
		return ok;
	}

	private void joinQueue(Session session, byte queue)
	{
		if (!canQueue(session, queue)) return;
		leaveGroup(session);
		Group group = _queues.get(queue);
		if (group == null) _queues.put(queue, group = new Group(queue, null));
		join(session, group);
	}

	private void createGame(Session session, byte queue)
	{
		if (!canQueue(session, queue)) return;
		leaveGroup(session);
		Group group = new Group(queue, session.Player.Name);
		_privateGames.put(group.Creator.toLowerCase(), group);
		session.send(response(CommandResponseType.GameCreated));
		join(session, group);
	}

	private void joinGame(Session session, String creator)
	{
		Group group = _privateGames.get(creator.toLowerCase());
		if (session.Player == null || session.Match != null)
			session.send(response(CommandResponseType.RequestFailed));
		else if (group == null)
			session.send(response(CommandResponseType.GameNotFound));
		else if (group.Members.contains(session))
			sendQueueState(group);
		else
		{
			leaveGroup(session);
			join(session, group);
		}
	}

	private void join(Session session, Group group)
	{
		group.Members.add(session);
		group.LastJoin = System.currentTimeMillis();
		session.Group = group;
		if (group.Members.size() >= group.seats()) startMatch(group);
		else sendQueueState(group);
	}

	/** Starts the caller's group at once, bots taking the empty seats; alone, a one-on-one. */
	private void requestAi(Session session)
	{
		if (session.Player == null || session.Match != null)
		{
			session.send(response(CommandResponseType.RequestFailed));
			return;
		}
		Group group = session.Group;
		if (group == null)
		{
			group = new Group(QueueType.Any, null);
			group.Members.add(session);
		}
		startMatch(group);
	}

	private void startMatch(Group group)
	{
		forget(group);
		List<Session> people = new ArrayList<Session>(group.Members);
		for (Session member : people)
			member.Group = null;
		log("game of " + group.seats() + " for " + people.size() + " player(s), queue " + group.Queue);
		new StandInMatch(people, group.Queue, group.seats());
	}

	private void leaveGroup(Session session)
	{
		Group group = session.Group;
		if (group == null) return;
		group.Members.remove(session);
		session.Group = null;
		if (group.Members.isEmpty()) forget(group);
		else sendQueueState(group);
	}

	private void forget(Group group)
	{
		if (_queues.get(group.Queue) == group) _queues.remove(group.Queue);
		if (group.Creator != null && _privateGames.get(group.Creator.toLowerCase()) == group)
			_privateGames.remove(group.Creator.toLowerCase());
	}

	private static void sendQueueState(Group group)
	{
		byte[] update = QueueStateUpdate.make(group.seats() - group.Members.size(), group.Queue,
				(int) (System.currentTimeMillis() - group.LastJoin));
		for (Session member : group.Members)
			member.send(update);
	}
}
