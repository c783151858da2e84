/*
 * Carries a hand of card ids and a copper total. After the type byte, the wire form is a count
 * byte, that many card-id bytes, then the copper byte; read consumes them in the same order.
 */
package valdarel.library;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ClientHandUpdate extends Command {
	private static final ClientHandUpdate _command = new ClientHandUpdate();
	
	public ArrayList<Byte> ClientHand;
	public byte ClientCoppers;
	
	public ClientHandUpdate(ByteBuffer stream) {
		super(Command.CLIENT_HAND_UPDATE, stream);
	}
	
	public ClientHandUpdate() {
		super(Command.CLIENT_HAND_UPDATE);
	}
	
	@Override
	protected final void write(ByteBuffer stream) {
		super.write(stream);
		byte handSize = (byte)ClientHand.size();
		stream.put(handSize);
		for (byte i = 0; i < handSize; i++) {
			stream.put(ClientHand.get(i));
		}
		stream.put(ClientCoppers);
	}
	
	@Override
	protected final void read(ByteBuffer stream) {
		byte handSize = stream.get();
		ClientHand = new ArrayList<Byte>(handSize);
		for (byte i = 0; i < handSize; i++) {
			ClientHand.add(stream.get());
		}
		this.ClientCoppers = stream.get();
	}
	
	/**
	 * Every call shares one static instance, so each call overwrites the fields set by the one
	 * before it.
	 */
	public static final byte[] make(ArrayList<Byte> hand, byte totalCoppers) {
		_command.ClientHand = hand;
		_command.ClientCoppers = totalCoppers;
		return _command.refreshLastData();
	}
}
