/*
 * write emits the ID, a one-byte name count, each name via writeString, a one-byte pool length and
 * then the pool bytes. read parses them in exactly this order, so changing one side means changing
 * the other.
 */
package valdarel.library;

import java.nio.ByteBuffer;

public class BeginNetworkGame extends Command
{
	public byte ClientPlayerID;
	public String[] PlayerNames;
	public byte[] Pool;
	
	//Informs the client of its player ID, the player names and the starting pool
	public BeginNetworkGame(ByteBuffer input) { super(Command.BEGIN_NETWORK_GAME, input); }
	/**
	 * ClientPlayerID is left at its default of zero here and must be assigned before writing.
	 */
	public BeginNetworkGame(String[] playerNames, byte[] pool)
	{
		super(Command.BEGIN_NETWORK_GAME);
		PlayerNames = playerNames;
		Pool = pool;
	}
	
	@Override
	protected final void write(final ByteBuffer output)
	{
		super.write(output);
		output.put(ClientPlayerID);
		output.put((byte) PlayerNames.length);
		for (String name : PlayerNames)
			writeString(output, name);
		output.put((byte) Pool.length);
		output.put(Pool);
	}
	
	@Override
	protected final void read(final ByteBuffer input)
	{
		ClientPlayerID = input.get();
		PlayerNames = new String[input.get()];
		for (int i = 0; i < PlayerNames.length; i++)
			PlayerNames[i] = readString(input);
		Pool = new byte[input.get()];
		input.get(Pool);
	}
}
