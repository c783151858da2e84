/*
 * Carries a matchmaking queue's status as a Command: how many more players it needs, which queue,
 * and milliseconds since the last join. write and read handle these three fields after the base
 * command fields. make fills one shared static instance and returns its refreshed bytes, so each
 * call overwrites the values of the previous one.
 */
package valdarel.library;

import java.nio.ByteBuffer;

public class QueueStateUpdate extends Command {
	public static final byte STATE_WAITING_FOR_1 = 1;
	public static final byte STATE_WAITING_FOR_2 = 2;
	public static final byte STATE_WAITING_FOR_3 = 3;

	public byte State, Queue;
	public int MilisSinceLastJoin;
	private static final QueueStateUpdate _command = new QueueStateUpdate();

	public final String getDescription() {
		StringBuilder sb = new StringBuilder(QueueType.getName(Queue));
		sb.append(": ");
		switch (State) {
		case STATE_WAITING_FOR_1:
			sb.append("Waiting for one player...");
			break;
		case STATE_WAITING_FOR_2:
			sb.append("Waiting for two players...");
			break;
		case STATE_WAITING_FOR_3:
			sb.append("Waiting for three players...");
			break;
		// Any other State value, such as one read from input, gives error text.
		default:
			sb.append("Queue State Update ERROR");
			break;
		}
		return sb.toString();
	}

	public QueueStateUpdate(ByteBuffer input) {
		super(Command.QUEUE_STATE_UPDATE,input);
	}

	public QueueStateUpdate() {
		super(Command.QUEUE_STATE_UPDATE);			
	}

	@Override
	protected final void write(ByteBuffer output) {
		super.write(output);
		output.put(State);
		output.put(Queue);
		// Written after the two bytes as a 4-byte int, the same order read uses.
		output.putInt(MilisSinceLastJoin);
	}

	@Override
	protected final void read(ByteBuffer input) {
		State = input.get();
		Queue = input.get();
		MilisSinceLastJoin = input.getInt();
	}

	public static final byte[] make(int waitingForPlayers, byte queueType, int milisSinceLastJoin) {
		// Any count other than 2 or 3, including 0 or counts above 3, becomes STATE_WAITING_FOR_1.
		switch (waitingForPlayers) {
		case 2:
			_command.State = STATE_WAITING_FOR_2;
			break;
		case 3:
			_command.State = STATE_WAITING_FOR_3;
			break;
		default:
			_command.State = STATE_WAITING_FOR_1;
			break;
		}
		_command.Queue = queueType;
		_command.MilisSinceLastJoin = milisSinceLastJoin;

		return _command.refreshLastData();
	}
}
