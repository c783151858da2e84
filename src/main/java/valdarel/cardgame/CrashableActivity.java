package valdarel.cardgame;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.Toast;

/**
 * All of my Activities extend this class, to catch and report errors.
 * Activities include tracking if they are running or not, so that they can respond to events.
 * Contains functions used by multiple Activities as well.
 */
public abstract class CrashableActivity extends Activity 
{
	/**
	 * Set once per process by the first activity to reach onCreate, so saved files and media load
	 * only once across all activities.
	 */
	private static volatile boolean _loaded=false;
	
	private Toast _lastToast;
	
	public LayoutInflater Inflater;
	/**
	 * Starts true and only becomes false in onResume. It is volatile so other threads see the
	 * current value.
	 */
	public volatile boolean Paused=true;
	
    /**
     * This installs a process-wide handler, so each new activity replaces the previous one's and
     * the most recently constructed activity handles crashes.
     */
    protected CrashableActivity()
    {
    	try
    	{
    		//This thread handler catches crashes that occur,
			//and opens an alternative "crash report" window:
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler(){
				@Override
				public void uncaughtException(Thread thread, Throwable ex)
				{
					try
					{
						makeToast("ERROR: "+ex.getMessage());
						
						StringBuilder stack=new StringBuilder();
						StackTraceElement[] elements=ex.getStackTrace();
						if (elements!=null)
						{
							for (int i=0;i<elements.length;i++)
							{
								stack.append(elements[i].toString());
								stack.append("\n");
							}
						}
						
						Intent intent=new Intent(CrashableActivity.this,CrashWindow.class);
						intent.putExtra("Message", ex.getMessage());
						intent.putExtra("Stack", stack.toString());
						
						//Set the new activity to launch after this one has terminated:
						PendingIntent pending=PendingIntent.getActivity(CrashableActivity.this.getBaseContext(),0,intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE);
						AlarmManager mgr=(AlarmManager)getSystemService(Context.ALARM_SERVICE);
						mgr.set(AlarmManager.RTC,System.currentTimeMillis()+1000,pending);
						
						//Stack trace:
						ex.printStackTrace();
					}
					catch (Exception e)
					{
						e.printStackTrace();
						makeToast("ERROR: "+e.getMessage());
					}

					//Then it exits properly (well, closer to):
					exit();
				}
			});
    	}
		catch (Exception e)
		{
			e.printStackTrace();
			makeToast("ERROR: "+e.getMessage());
		}
    }
    
	/**
	 * Called when the application is started.
	 */
    @Override
	public void onCreate(Bundle savedInstanceState)
    {
    	try
    	{
    		super.onCreate(savedInstanceState);
    		
    		//Allow work on the main thread:
    		if (Build.VERSION.SDK_INT>8)
			{
			    StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
			    StrictMode.setThreadPolicy(policy);
			}
    		
    		// The GameSettings, Sound and Media constructors store into static fields. The
    		// instances themselves are discarded.
    		if (!_loaded)
    		{
    			//This happens only once per invocation (well, once per process):
    			_loaded=true;
    			
    			//Load saved files: 
    			QuickGame.load(this);
    			ConquestGame.load(this);
    			new GameSettings(this);
    			new Sound(this);
    			new Media(getResources());
    		}
    		
			Inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
    	} 
    	catch (Exception e)
		{
			e.printStackTrace();
			makeToast("ERROR: "+e.getMessage());
		}
	}
    
    @Override
    public void onPause()
    {
    	super.onPause();
    	Paused=true;
    	Sound.pauseSound();
    	// Both games are saved on every pause because the process may be killed while in the
    	// background.
    	QuickGame.save(this);
    	ConquestGame.save(this);
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	Paused=false;
    	Sound.unpauseSound();
    }
    
	@Override
	public void onBackPressed()
	{
		finish();
	}
	
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
    	//This sends the user back to the main menu.
    	showMenu();
    	// Returning false keeps the options menu from opening. The menu key navigates to the main
    	// menu instead.
    	return false;
    }
    
    protected final void showMenu()
    {
        startActivity(MainMenuWindow.class,true);
    }
    
    @Override
	public void finish()
    {
    	try
    	{
    		super.finish();
    		// The fade transition must be set after finish() to apply to the closing animation.
    		overridePendingTransition(R.anim.fadein,R.anim.fadeout);
    	}
    	catch (Exception e)
		{
			e.printStackTrace();
			makeToast("ERROR: "+e.getMessage());
		}
    }
    
    protected final void showStoryActivity(byte story)
    {
    	try
    	{
    		startActivity(new Intent(this,ConquestStoryWindow.class).putExtra("Story",story));
    		overridePendingTransition(R.anim.fadein,R.anim.fadeout);
    	}
    	catch (Exception e)
		{
			e.printStackTrace();
			makeToast("ERROR: "+e.getMessage());
		}
    }
    
    protected final void showGameResultWindow(int gameType,boolean finish)
    {
    	try
    	{
    		startActivity(new Intent(this,GameResultWindow.class).putExtra("GameType",gameType));
    		// When finishing, finish() already applies the fade transition.
    		if (finish) finish();
    		else overridePendingTransition(R.anim.fadein,R.anim.fadeout);
    	}
    	catch (Exception e)
		{
			e.printStackTrace();
			makeToast("ERROR: "+e.getMessage());
		}
    }
    
    protected final void showPreGameWindow(int gameType,boolean finish)
    {
    	try
    	{
    		startActivity(new Intent(this,PreGameWindow.class).putExtra("GameType",gameType));
    		if (finish) finish();
    		else overridePendingTransition(R.anim.fadein,R.anim.fadeout);
    	}
    	catch (Exception e)
		{
			e.printStackTrace();
			makeToast("ERROR: "+e.getMessage());
		}
    }
    
    protected final void startActivity(Class<?> cls,boolean finish)
    {
    	try
    	{
    		startActivity(new Intent(this,cls));
    		if (finish) finish();
    		else overridePendingTransition(R.anim.fadein,R.anim.fadeout);
    	}
    	catch (Exception e)
		{
			e.printStackTrace();
			makeToast("ERROR: "+e.getMessage());
		}
    }
    
    protected final void startDelayedActivity(final Class<?> activityClass)
    {
    	final CrashableActivity window=this;
    	// This runs on this thread's looper after 2000 ms and starts the activity even if this
    	// window has been paused meanwhile.
    	new Handler().postDelayed(new Runnable(){
			@Override
			public void run()
			{
				startActivity(new Intent(window,activityClass));
				finish();
			}
    	},2*1000);
    }
    
    /**
     * Shows a toast at the bottom of the screen.
     * @param text The text to show.
     * @param sound Whether to play a sound.
     */
    protected final void makeToast(String text,boolean sound)
    {
    	try
    	{
			//Reuse the previous toast if there is one:
			if (_lastToast!=null)
	    	{
	    		_lastToast.setText(text);
	    	}
	    	else
	    	{
	    		_lastToast=Toast.makeText(this,text,3);
	    	}
	        _lastToast.show();
	        if (sound) Sound.pop();
    	}
    	catch (Exception e)
		{
			e.printStackTrace();
		}
	}
    
    protected final void makeToast(String text)
	{
    	// The single-argument form always plays the pop sound.
    	makeToast(text,true);
	}
    
    /**
     * Makes sure that all cleanup and saving is done, explicitly.
     * Namely:
     * Recycle every cached bitmap,
     * release the sounds,
     * the Game Settings file is saved,
     * any game in progress update is saved.
     */
    public void exit()
    {
    	try
    	{
    		Media.recycle();
    		Sound.release();
			GameSettings.save(this);
			// Conquest progress is saved only when ConquestGame.Loaded is set.
			if (ConquestGame.Loaded) ConquestGame.save(this);
    	}
    	catch (Exception e)
		{
			e.printStackTrace();
			makeToast("ERROR: "+e.getMessage());
		}
		// This runs even if cleanup threw, ending the process.
		System.exit(0);
	}
}
