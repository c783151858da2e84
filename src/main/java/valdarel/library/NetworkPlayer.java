/*
 * Holds a player's persistent profile: name, rating, win counters per period, games played,
 * disconnects and a sorted list of achievement IDs. A new profile starts at a rating of 1500 with
 * two achievements. The buffer constructor reads fields in the same order as write.
 */
package valdarel.library;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

public class NetworkPlayer
{
	public final String Name;
	public short Rating;
	public short WinsLife;
	public short WinsDay;
	public short WinsWeek;
	public short WinsMonth;
	public short Played;   
	public short Disconnects;	
	public final ArrayList<Byte> Achievements  = new ArrayList<Byte>();
	
	public NetworkPlayer(String name)
	{
		this.Name = name;
		this.Rating = 1500;
	
		this.Achievements.add(NewAchievementType.Created_a_Profile);
		this.Achievements.add(NewAchievementType.Rating_1500);
	}
	
	public NetworkPlayer(ByteBuffer buffer)
	{
		this.Name = Command.readString(buffer);
		this.Rating = buffer.getShort();
		this.WinsLife = buffer.getShort();
		this.WinsDay = buffer.getShort();
		this.WinsWeek = buffer.getShort();
		this.WinsMonth = buffer.getShort();
		this.Played = buffer.getShort();
		this.Disconnects = buffer.getShort();
		// The count is signed, and write narrows the size the same way, so only 0..127
		// achievements round-trip.
		byte numberOfAchievements =  buffer.get();
		
		for(int i = 0; i < numberOfAchievements; i++)
		    Achievements.add(buffer.get());
        
	}
	public final boolean tryAddAchievement(byte achievement)
	{
	    boolean success = false;
	    // Rejects Byte.MIN_VALUE and duplicates, then re-sorts. Example: adding 3 to [1,5] gives
	    // [1,3,5].
	    if(achievement != Byte.MIN_VALUE && !this.Achievements.contains(achievement)) 
	    {
	        this.Achievements.add(achievement);
	        Collections.sort(this.Achievements);
	        success = true;
	    }
        return success;  
	}
	
	public final void write(ByteBuffer buffer)
	{
		Command.writeString(buffer, this.Name);
		buffer.putShort(this.Rating);
		buffer.putShort(this.WinsLife);
		buffer.putShort(this.WinsDay);
		buffer.putShort(this.WinsWeek);
		buffer.putShort(this.WinsMonth);
		buffer.putShort(this.Played);
		buffer.putShort(this.Disconnects);
		
        byte numberOfAchievements = (byte) this.Achievements.size();
        buffer.put(numberOfAchievements);
        
        for(int i = 0; i < numberOfAchievements; i++)
            buffer.put(this.Achievements.get(i));
	}
	
	/**
	 * A profile is worth saving after at least two games played or any lifetime win.
	 */
	public final boolean shouldSave()
	{
		return this.Played >= 2 || this.WinsLife > 0;
	} 

	/**
	 * All four periods are credited together for each win.
	 */
	public final void incrementWins()
	{
		this.WinsLife++;
		this.WinsDay++;
		this.WinsWeek++;
		this.WinsMonth++;		
	}
}
