/*
 * Carries one achievement byte after the command header, written and read in that order; make
 * yields the raw two-byte form without building an object.
 */
package valdarel.library;

import java.nio.ByteBuffer;

public class AchievementEarned extends Command
{
	public byte Achievement;
	
	public AchievementEarned(ByteBuffer input) { super(Command.ACHIEVEMENT_EARNED, input); }
	
	@Override
	protected final void write(final ByteBuffer output)
	{
		super.write(output);
		output.put(Achievement);
	}
	
	@Override
	protected final void read(final ByteBuffer input)
	{
		Achievement = input.get();
	}
	
	private static final byte[] _data = new byte[] { Command.ACHIEVEMENT_EARNED, 0 };
	/**
	 * Every call returns the same shared array, so a later call overwrites byte 1 of any earlier
	 * result still held.
	 */
	public static final byte[] make(byte achievement)
	{
		//Byte 0 is already set
		_data[1] = achievement;
		return _data;
	}
}
