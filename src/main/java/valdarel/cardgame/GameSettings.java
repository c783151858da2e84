package valdarel.cardgame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * This is a static class that is intended to hold
 * and allow access to various setting used by multiple
 * Activity classes.
 * The settings are loaded from and saved to the "settings" file.
 * 
 */
public final class GameSettings
{
	/**
	 * True in the free version of the game.
	 */
    public static final boolean Free=false;
    
    /**
     * The full version link listed on Google Play.
     */
    public static final String GooglePlayFullURL="https://play.google.com/store/apps/details?id=valdarel.cardgame";
    
    /**
     * The speed setting for game animations.
     */
    public static byte Speed = 2;
    /**
     * The sound volume setting.
     */
    public static byte Volume = 2;
    /**
     * A flag meant to track whether if a background music loop should be played.
     */
    public static boolean Music = true;
    /**
     * If this option is set to false, the player will not see
     * the "zoom" Activity whenever a card is tapped during a Game Session.
     */
    public static boolean PopupCards = true;
    public static boolean LowMemoryMode = false;
    /**
     * This number tracks the number of times the player has seen a card pop-up.
     * At certain points the player is then prompted to turn off the pop-up.
     */
    public static int PopupCardsShown = 0;
    
    /**
     * Loads the settings file into the static fields; the instance holds nothing. The file layout,
     * one byte each, is: speed, volume, music flag, pop-up flag, PIN length followed by that many
     * bytes, low-memory flag, pop-up count.
     */
    public GameSettings(Context context)
    {
    	// Stage 0 is marked visible whether or not the file loads.
    	ConquestGame.VisibleStages[0] = true;
    	
    	//Load existing settings:
        FileInputStream in = null;
        try
        {
			in = context.openFileInput("settings");
			
			//Load the options:
			Speed = (byte)in.read();
			Volume = (byte)in.read();
			// Flags are stored inverted, so 0 means on. End of file returns -1, which also reads
			// as on.
			Music = in.read()<1;
			PopupCards = in.read()<1;
			//Skip the unused PIN field:
			byte[] prevpin = new byte[in.read()];
			in.read(prevpin);
	        // Written as 0 when true, so the value round-trips. A value of -1 at end of file reads
	        // as false.
	        LowMemoryMode = in.read() == 0;
			// Low byte, then high byte; a file saved before the high byte ends after the low one.
			PopupCardsShown = in.read();
			PopupCardsShown += Math.max(in.read(), 0) << 8;
        }
        catch (Exception e)
        {
        	// PopupCardsShown is not reset here, so it keeps any value read before the failure.
        	e.printStackTrace();
        	
        	//Assume defaults:
        	Speed = 2;
        	Volume = 2;
        	Music = true;
        	PopupCards = true;
        	LowMemoryMode = false;
        }
        if (in!=null) try { in.close(); } catch (Exception e) { e.printStackTrace(); }
    }
    
    /**
     * Writes the current data file to disk.
     * @param context The activity context.
     */
    public final static void save(Context context)
    {
    	// Fields must be written in the same order the constructor reads them. Change both
    	// together.
    	FileOutputStream out=null;
    	try
    	{
        	out=context.openFileOutput("settings",Context.MODE_PRIVATE);
        	
        	//Speed, sound, music, animations:
        	out.write(Speed);
        	out.write(Volume);
        	out.write(Music ? 0 : 1);
        	out.write(PopupCards ? 0 : 1);
        	//Unused PIN field, written empty:
        	byte[] pin=new byte[0];
        	// A zero length byte keeps the layout matching the reader's length-prefixed skip.
        	out.write(pin.length);
        	out.write(pin);
        	//Low memory support:
        	out.write(LowMemoryMode ? 0 : 1);
        	//Popup counter:
        	out.write(PopupCardsShown);
        	out.write(PopupCardsShown >> 8);
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    	//Cleanup:
    	if (out!=null) try { out.close(); } catch (Exception e) { e.printStackTrace(); }
	}
    
    public final static void incrementPopupCount(final Context context)
    {
    	++GameSettings.PopupCardsShown;
    	
    	//Every so often, suggest turning pop-ups off:
    	if (GameSettings.PopupCardsShown==20 || GameSettings.PopupCardsShown==100 || GameSettings.PopupCardsShown==300)
    	{
    		new AlertDialog.Builder(context,R.style.Theme_DialogCustom)
    			.setTitle("Disable Card Popups").setMessage("Speed up play by turning off pop-ups!\n(Main Menu -> Options)").setPositiveButton("POP-UPS OFF", new DialogInterface.OnClickListener(){
    				@Override
    				public void onClick(DialogInterface dialog,int which)
    				{
    					// Only the choice to turn pop-ups off is saved immediately. Cancel changes
    					// nothing.
    					GameSettings.PopupCards=false;
    					GameSettings.save(context);
    				}
    			}).setNegativeButton("Cancel",null).setCancelable(false)
    			.setIcon(R.drawable.icon).show();
    	}
    }
    
    public final static void freePopupNagging(final Context context)
    {
    	new AlertDialog.Builder(context,R.style.Theme_DialogCustom)
			.setTitle("Fortunes of War FREE").setMessage("Noticed any ads?\nOr micro-transactions?\nOr data theft permissions?\nOr abusive gimmicks?\n\nHelp support ethical developers!").setPositiveButton("UPGRADE!", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog,int which)
				{
					GameSettings.openFullVersion(context);
				}
			}).setNegativeButton("No Thanks",null).setCancelable(false)
			.setIcon(R.drawable.icon).show();
    }
    
    public final static void freePopupDenied(final Context context,String append)
    {
    	new AlertDialog.Builder(context,R.style.Theme_DialogCustom)
			.setTitle("Full Game Required").setMessage("Not available in FREE version!\n[APPEND]\n\nNoticed any ads?\nOr micro-transactions?\nOr data theft permissions?\nOr abusive gimmicks?\n\nHelp support ethical developers!".replace("[APPEND]",append)).setPositiveButton("UPGRADE!", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog,int which)
				{
					GameSettings.openFullVersion(context);
				}
			}).setNegativeButton("No Thanks",null).setCancelable(false)
			.setIcon(R.drawable.icon).show();
    }
    
    public final static void openFullVersion(Context context)
    {
    	try
    	{
    		// Failure to open the store page, such as having no handler for the link, is only
    		// printed.
    		context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(GooglePlayFullURL)));
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    }
}
