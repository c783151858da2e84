/*
 * Sends length-prefixed messages over a socket on its own daemon thread, which the constructor
 * starts. Callers queue byte arrays with send and request a flush with flush; both wake the
 * thread. The thread writes queued messages in order, a length byte and then the bytes, into an
 * 8000-byte buffered stream. A flush request is acted on only once the queue is empty, and only if
 * something was written since the last flush. A write error or lost connection closes the socket
 * and ends the loop.
 */
package valdarel.library;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;

public class CommandWriter extends Thread {
	public final boolean DebugMode;
	/**
	 * Changed only by the writer thread; it counts each message plus its length byte.
	 */
	public int BytesSent = 0;
	
	private final String _ip;
	private final Socket _socket;
	private final BufferedOutputStream _output;
	private final ArrayList<byte[]> _outgoingData;
	
	/**
	 * Volatile because isConnected reads these fields without holding the lock.
	 */
	private volatile boolean _running;
	private volatile boolean _requireFlush;
	
	public CommandWriter(Socket socket, boolean debugMode) throws IOException {
		super("CLIENT_WRITER_" + socket.getRemoteSocketAddress());
		_outgoingData = new ArrayList<byte[]>();
		_running = true;
		_requireFlush = false;
		DebugMode = debugMode;
		_socket = socket;
		_ip = _socket.getRemoteSocketAddress().toString();
		_output = new BufferedOutputStream(_socket.getOutputStream(), 8000);
		this.setDaemon(true);
		// Every field is assigned above, so run sees them set even though the thread starts inside
		// the constructor.
		this.start();
	}
	
	public final boolean isConnected() {
		return _running && !_socket.isClosed();
	}
	
	public final synchronized void send(byte[] data) {
		_outgoingData.add(data);
		this.notifyAll();
	}
	
	public final synchronized void flush() {
		_requireFlush = true;
		this.notifyAll();
	}
	
	public final synchronized void close() {
		try {_output.close();} catch(Exception ex) {}
		try {_socket.shutdownInput();} catch(Exception ex) {}
		try {_socket.shutdownOutput();} catch(Exception ex) {}
		try {_socket.close();} catch(Exception ex) {}
		// Clearing drops any unsent messages; the notifyAll in finally wakes run, so it sees
		// _running false and leaves its wait.
		try {_outgoingData.clear();_running = false; _requireFlush = false;}
		catch(Exception ex) {System.out.println("!!! EXCEPTION CommandWRITER.close() " + _ip + ": " + ex.getMessage());} finally {this.notifyAll(); }
	}
	
	@Override
	public void run() {
		byte[] data;
		boolean sentData = false;
		while (this.isConnected()) {
			try {
				data = null;
				synchronized (this) {
					while (this.isConnected() && !_requireFlush && _outgoingData.isEmpty()) {
						// The timed wait rechecks isConnected every 500 ms even when nothing
						// notifies.
						this.wait(500L);
					}
					if (!_outgoingData.isEmpty()) {
						data = _outgoingData.remove(0);
					}
				}
				// Socket writes happen outside the lock, so send and flush are not blocked by
				// network I/O.
				if (this.isConnected()) {
					if (data != null && data.length > 0) {
						_output.write((byte)data.length);
						_output.write(data, 0, data.length);
						BytesSent += data.length + 1;
						sentData = true;
						if (DebugMode) System.out.println(_ip + " CommandWriter sent " + data.length + " bytes (" + BytesSent + " total)");
					}
					else if (_requireFlush) { 
						_requireFlush = false;
						if (sentData) {
							sentData = false;
							_output.flush();
						}
					}
				}
				else this.close();
			} catch(Exception ex) {
				System.out.println("!!! EXCEPTION CommandWRITER.run()" + _ip + ": " + ex.getMessage());
				this.close();
			}
		}
		
		this.close();
	}
}
