/*
 * Holds the single shared quick-play Game and moves it to and from the private file "quick".
 * Errors are printed and not rethrown.
 */
package valdarel.cardgame;

import android.content.Context;

import valdarel.library.Game;

import java.nio.ByteBuffer;

public class QuickGame {
	public static final Game Battle = new Game();
	
	public static final void load(Context context)
	{
		try
		{
			// Reset runs first, so a missing file leaves a fresh, empty game.
			Battle.reset();
			ByteBuffer b = FileUtility.loadFile(context, "quick");
			if(b != null)
				Battle.load(b);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static final void save(Context context)
	{
		try
		{
			// The whole saved game must fit in 32767 bytes.
			ByteBuffer b = ByteBuffer.allocate(32767);
			Battle.save(b);
			FileUtility.saveFile(context, "quick", b);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
