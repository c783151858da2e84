/*
 * Represents one leaderboard row: its type, a player's name, two short values and a rank. set
 * fills the row from a NetworkPlayer according to the leaderboard type. write and read move the
 * fields in the same order through the base command's string helpers.
 */
package valdarel.library;

import java.nio.ByteBuffer;

public class Leaderboard extends Command
{
	public static final byte 
		RATING = 0,
		WINS_LIFE = 1,
		WINS_DAY = 2,
		WINS_WEEK = 3,
		WINS_MONTH = 4;
	
	public String Name;
	public short Rank;
	public byte Type;
	public short ValueA;
	public short ValueB;

	protected Leaderboard(ByteBuffer buffer)
	{
		super(Command.LEADERBOARD,buffer);
	}

	public Leaderboard()
	{
		super(Command.LEADERBOARD);
	}
	public final void set(NetworkPlayer player,byte type)
	{
		// Rank is always reset to 0 here; set never computes it.
		this.Rank = 0;
		this.Type = type;
		this.Name = player.Name;
		
		// For the win boards, ValueA is the wins for that period and ValueB the rating. For RATING
		// or any unknown type, ValueA is the rating and ValueB the games played.
		switch(type)
		{
        	case WINS_LIFE:
			{
	        	this.ValueA = player.WinsLife;
	        	this.ValueB = player.Rating;
        		break;
			}
        	case WINS_DAY:
			{
	        	this.ValueA = player.WinsDay;
	        	this.ValueB = player.Rating;
	        	break;
			}
        	case WINS_WEEK:
			{
	        	this.ValueA = player.WinsWeek;
	        	this.ValueB = player.Rating;
	        	break;
			}
        	case WINS_MONTH:
			{
	        	this.ValueA = player.WinsMonth;
	        	this.ValueB = player.Rating;
	        	break;
			}
        	case RATING:
        	default:
			{
	        	this.ValueA = player.Rating;
	        	this.ValueB = player.Played;
	        	break;
        	}
		}
	}

	@Override
	public void write(ByteBuffer buffer)
	{
		super.write(buffer);
		
		buffer.put(this.Type);
		Command.writeString(buffer, this.Name);
		buffer.putShort(this.ValueA);
		buffer.putShort(this.ValueB);
		buffer.putShort(this.Rank);
	}
	@Override
	protected void read(ByteBuffer buffer)
	{
		this.Type = buffer.get();
		this.Name = Command.readString(buffer);
		this.ValueA = buffer.getShort();
		this.ValueB = buffer.getShort();
		this.Rank = buffer.getShort();
	}
}
