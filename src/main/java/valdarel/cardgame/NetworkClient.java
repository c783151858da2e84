/*
 * Runs a background thread that keeps one TCP connection to the game server and queues every
 * received command in Commands for the UI to consume. connect fetches the MOTD and server address
 * from web files, falling back to a fixed address, then opens the socket and sends a heartbeat.
 * run loops forever: when not connected it retries every 7 seconds; otherwise it reads a one-byte
 * length, then that many bytes whose first byte is the command type. Heartbeat replies set Ping
 * and other types are instantiated and queued. Status text is queued as NetworkStatusUpdate and
 * kept in LastStatus, and heartbeats go out only when trySendAlive is called with elapsed time.
 */
package valdarel.cardgame;

import android.util.Log;

import valdarel.library.Command;
import valdarel.library.CommandWriter;
import valdarel.library.NetworkStatusUpdate;
import valdarel.library.Settings;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Vector;

public class NetworkClient extends Thread {

	// Public Current State Variables:
	public int Ping = 0;
	/**
	 * Written by the network thread and read by the UI.
	 */
	public String MOTD = null, ServerIP = null, LastStatus = null;

	// When this becomes true, the network thread will not start a new connection.
	public volatile boolean Pause = false;

	/**
	 * Vector is synchronized, so the network thread can add while the UI thread drains it.
	 */
	public final Vector<Command> Commands = new Vector<Command>();

	// Private Member Variables:
	private Socket _socket;
	private CommandWriter _writer;
	private BufferedInputStream _input;
	/**
	 * Static; when set, the next connect discards the fallback address and fetches the server
	 * address again.
	 */
	private static boolean _lastConnectWasFallback;
	/**
	 * _lastAlive is when the last heartbeat was sent, for Ping; _lastData is when the last frame
	 * arrived, for the 120-second silence check.
	 */
	private long _lastAlive, _lastData = System.currentTimeMillis();
	/**
	 * Single-byte payload sent as the heartbeat.
	 */
	private final byte[] _heartbeat = new byte[1];
	/**
	 * Countdown in milliseconds until the next heartbeat.
	 */
	private long _aliveTimer = Settings.ClientHeartbeatTime;

	public NetworkClient() {
		// The thread starts from the constructor, so connecting begins as soon as the object
		// exists.
		start();
	}

	private final void addStatus(String msg) {
		Log.i("NetworkClient", "Status: " + msg);
		Commands.add(new NetworkStatusUpdate(msg));
		LastStatus = msg;
	}

	public boolean isConnected() {
		// Socket.isConnected stays true after the peer closes, so dropped connections are found by
		// failed reads or writes.
		return (_socket != null) && (_writer != null) && (_input != null) && _socket.isConnected();
	}

	public final void send(Command command) {
		// Passes the command's refreshLastData() result to the matching send overload.
		send(command.refreshLastData());
	}

	public final void trySendAlive(int elapsedMilis) {
		// If ClientHeartbeatTime were 5000 and this ran every 16 ms, the heartbeat would fire on
		// the 313th call and the countdown would reset.
		_aliveTimer -= elapsedMilis;
		if (_aliveTimer <= 0) {
			_aliveTimer = Settings.ClientHeartbeatTime;
			sendAlive();
		}
	}

	private final void sendAlive() {
		// Ping stays 0 until the server's heartbeat reply sets the round-trip time.
		Ping = 0;
		_lastAlive = System.currentTimeMillis();
		send(_heartbeat);
		Log.i("NetworkClient", "Sent Heartbeat");
	}

	public final void send(byte[] data) {
		try {
			// Data is dropped without error while no connection exists.
			if (_writer != null) {
				_writer.send(data);
				_writer.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any write failure tears down the connection; run then reconnects.
			disconnect();
			addStatus(e.getMessage());
		}
	}

	/**
	 * Each close is in its own try so a null or failing resource does not stop the rest from
	 * closing.
	 */
	public final void disconnect() {
		Ping = 0;
		try {
			_writer.close();
		} catch (Exception e) {
		}
		try {
			_input.close();
		} catch (Exception e) {
		}
		try {
			_socket.shutdownInput();
		} catch (Exception e) {
		}
		try {
			_socket.shutdownOutput();
		} catch (Exception e) {
		}
		try {
			_socket.close();
		} catch (Exception e) {
		}
		_writer = null;
		_input = null;
		_socket = null;
		// Drops commands nobody has consumed yet, including queued status messages; callers add
		// their status after this.
		Commands.clear();
	}

	private final boolean connect() {
		try {
			if (isConnected())
				return true;
			// Pause blocks only new connections, not an existing one.
			if (Pause)
				return false;
			disconnect();
			addStatus("Testing Your Network Connection");
			// Skipped once the MOTD is known; otherwise up to five tries one second apart, then
			// fails the connect.
			for (int attempts = 1; MOTD == null; attempts++) {
				MOTD = readWebFile("http://files.example/tib/fow_motd.txt");
				if (MOTD == null) {
					addStatus("Fetching MOTD");
					if (attempts < 5) {
						Thread.sleep(1000);
					} else {
						throw new Exception("No Internet Connection");
					}
				}
			}
			// After a fallback connect, the address is cleared so the web file is tried again.
			if (NetworkClient._lastConnectWasFallback) {
				this.ServerIP = null;
				NetworkClient._lastConnectWasFallback = false;
			}
			// Runs once, because the fallback always leaves ServerIP non-null.
			while ((this.ServerIP == null)) {
				addStatus("Fetching Server IP");
				this.ServerIP = readWebFile("http://files.example/tib/fow_ip.txt");
				if (ServerIP == null) {
					NetworkClient._lastConnectWasFallback = true;
					this.ServerIP = "203.0.113.10";
				}
			}
			addStatus("Connecting To Server");
			_socket = new Socket();
			// Reads time out after 10 seconds; run catches that timeout and keeps the connection.
			_socket.setSoTimeout(10000);
			_socket.setTcpNoDelay(true);
			SocketAddress address = new InetSocketAddress(InetAddress.getByName(ServerIP), Settings.ServerPort);
			// Gives up connecting after 7 seconds.
			_socket.connect(address, 7000);
			addStatus("Creating Output Streams");
			_writer = new CommandWriter(_socket, true);
			addStatus("Creating Input Streams");
			_input = new BufferedInputStream(_socket.getInputStream(), 8000);
			_lastData = System.currentTimeMillis();
			// Sends a heartbeat at once so Ping is measured right after connecting.
			sendAlive();
			addStatus("Connection Success!");
			return true;
		} catch (SocketTimeoutException e) {
			disconnect();
			addStatus("** Connection Timed Out **");
			return false;
		} catch (Exception e) {
			disconnect();
			e.printStackTrace();
			addStatus("Connect Failed: " + e.getMessage());
			return false;
		}
	}

	private final String readWebFile(String address) {
		BufferedReader reader;
		String contents = null;
		try {
			URL webUrl = new URL(address);
			reader = new BufferedReader(new InputStreamReader(webUrl.openStream()), 10000);
			char[] buffer = new char[10000];
			// A single read of up to 10000 chars; trim also strips the unused '\0' slots of the
			// buffer.
			reader.read(buffer);
			reader.close();
			contents = new String(buffer).trim();
			if (contents == null || contents.length() == 0)
				contents = null;
		} catch (Exception e) {
			// Any failure returns null, which callers treat as unavailable.
			e.printStackTrace();
		}
		return contents;
	}

	public void run() {
		while (true) {
			try {
				try {
					while (true) {
						if (!isConnected()) {
							if (!connect())
								Thread.sleep(7000);
							continue;
						}
						
						// 120000 ms: two minutes without a frame ends the connection.
						if (_lastData < (System.currentTimeMillis() - 120000L)) {
							throw new Exception("No Server Heartbeat");
						}
						
						// The frame length is one unsigned byte, so a frame holds 1 to 255 bytes
						// including the type; 0 or end of stream (-1) counts as a disconnect.
						int length = _input.read();
						if (length <= 0)
							throw new Exception("Disconnected");
						
						_lastData = System.currentTimeMillis();
						
						byte[] data = new byte[length];
						int read, index = 0, remaining = length;
						// Loops because read can return fewer bytes than asked for.
						while (remaining > 0) {
							read = _input.read(data, index, remaining);
							if (read == -1)
								throw new Exception("Disconnected");
							remaining -= read;
							index += read;
						}
						
						ByteBuffer buffer = ByteBuffer.wrap(data);
						final byte type = buffer.get();
						switch (type) {
						// Heartbeat
						case Command.ALIVE:
							// Round-trip in milliseconds: a heartbeat sent at t and answered at
							// t+85 gives Ping 85.
							Ping = Math.round(System.currentTimeMillis() - _lastAlive);
							Log.i("NetworkClient", "Got " + "Heartbeat");
							break;
						default:
							Command command = Command.instantiate(type, buffer);
							// An unknown type ends the connection through the outer catch.
							if (command == null)
								throw new Exception("Got Unknown Command");
							this.Commands.add(command);
							Log.i("NetworkClient", "Got " + command.getClass().getSimpleName() + " (" + length + " bytes)");
							break;
						}
					}
				} catch (SocketTimeoutException e) {
				}
			} catch (Exception e) {
				// Any other failure disconnects and posts the error; the outer loop then
				// reconnects.
				disconnect();
				addStatus("Network Error: " + e.getMessage());
			}
		}
	}

}
