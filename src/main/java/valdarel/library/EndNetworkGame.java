/*
 * Carries end-of-game results for every player as three parallel arrays indexed by player
 * position: rating change, rating and deck summary. write emits a count byte, then each player's
 * adjustment byte, rating short and deck summary; read consumes them in the same order.
 */
package valdarel.library;

import java.nio.ByteBuffer;

public class EndNetworkGame extends Command
{
	public short[] Ratings;
	public byte[] RatingAdjustments;
	public DeckSummary[] DeckSummaries;

	public EndNetworkGame(ByteBuffer buffer)
	{
		super(Command.END_NETWORK_GAME,buffer);
	}
	public EndNetworkGame(DeckSummary[] deckSummaries, byte[] ratingAdjustments, short[] ratings)
	{
		super(Command.END_NETWORK_GAME);
		RatingAdjustments=ratingAdjustments;
		Ratings=ratings;
		DeckSummaries=deckSummaries;
	}


	@Override
	protected final void write(ByteBuffer buffer)
	{
		super.write(buffer);

		// The Ratings length drives the loop, so RatingAdjustments and DeckSummaries must be at
		// least that long.
		int length=Ratings.length;
		buffer.put((byte)length);
		for(int i=0;i<length;i++)
		{
			buffer.put(RatingAdjustments[i]);
			buffer.putShort(Ratings[i]);
			DeckSummaries[i].write(buffer);
		}
	}
	@Override
	protected final void read(ByteBuffer buffer)
	{
		// Masked so counts 128..255 are read as positive.
		int length=buffer.get() & 0xFF;
		RatingAdjustments=new byte[length];
		Ratings=new short[length];
		DeckSummaries=new DeckSummary[length];
		for(int i=0;i<length;i++)
		{
			RatingAdjustments[i]=buffer.get();
			Ratings[i]=buffer.getShort();
			DeckSummaries[i]=new DeckSummary(buffer);
		}
	}
}
