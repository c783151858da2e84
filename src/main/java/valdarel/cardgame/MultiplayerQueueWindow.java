/*
 * The waiting screen shown while the player is in a matchmaking queue. onUpdate adds elapsed time
 * to a counter and compares it with Settings.RequestAiTime: until that time passes, a disabled
 * Request AI button shows a countdown in seconds, and after it the button is enabled. Queue
 * updates and command responses are appended to a status text, and each queue update's
 * MilisSinceLastJoin replaces the local counter. Leaving sends RequestLeaveQueue and returns to
 * the profile window.
 */
package valdarel.cardgame;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import valdarel.library.QueueStateUpdate;
import valdarel.library.RequestAi;
import valdarel.library.RequestLeaveQueue;
import valdarel.library.Settings;

public class MultiplayerQueueWindow 
	extends MultiplayerActivity 
{	
	private static boolean _freeNagFirstTime;
	private TextView _status;
	private Button _requestAiButton;
	private boolean _freeNag;
	/**
	 * Counts up in onUpdate; the server's value replaces it on each queue update, and an AI
	 * request resets it to 0.
	 */
	private int _milisSinceLastJoin;
	/**
	 * Holds the last text written to the button; it starts empty so the first real text is always
	 * applied.
	 */
	private String _lastAiButtonText = "";
	
	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		try
		{	
			super.onCreate(savedInstanceState);
			setContentView(R.layout.multiplayer_queue);	
			
			_status = (TextView)findViewById(R.id.status);
			_requestAiButton = (Button)findViewById(R.id.requestaibutton);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}	
	
	@Override
	public void onResume()
	{
		// A stored queue update is replayed once and then cleared so it is not shown again; if a
		// game already exists, the screen forwards to it.
		super.onResume();		
		
    	//update
    	if (LastQueueState != null)
    	{				
    		//deliver command
    		doQueueStateUpdate(LastQueueState);
    	}
    	
    	//clear momento.
    	LastQueueState = null;
    	
        //start game if available
        if (CurrentGame != null)
        {
        	//immediate go to game
        	startActivity(MultiplayerGameWindow.class, true);
        }						
	}			
	
	//////////////
	//PROCEDURES//
	//////////////
	
	///<summary>
	///Enable or disable the AI button.
	///</summary>
	private final void setAiButtonEnabled(boolean enabled)
	{
		// Acts only on a change of state, so the notice is appended once each time the button
		// becomes enabled rather than on every tick.
		if (_requestAiButton.isEnabled() != enabled)
		{
			_requestAiButton.setEnabled(enabled);
			
			if (enabled)
				_status.append("\nAn AI may now be requested.");
		}
	}
		
	///<summary>
	///Set AI Button text.
	///</summary>
	private final void setAiButtonText(String text)
	{
		// Skips setText when the text has not changed, ignoring case, to avoid resetting the
		// button on every tick.
		if(! _lastAiButtonText.equalsIgnoreCase(text))
		{
			_lastAiButtonText = text;
			_requestAiButton.setText(text);
		}		
	}
	
	@Override
	public void onUpdate(int elapsedMilis)
	{
		super.onUpdate(elapsedMilis);
		
		//increment timers
		_milisSinceLastJoin += elapsedMilis;
		
        // If RequestAiTime were 30000 and 12500 ms had passed, timeToAi would be 17500 and the
        // button would read "Request AI (17)", since the division truncates.
        int timeToAi = Settings.RequestAiTime - _milisSinceLastJoin;

        // The test is strictly below zero, so at exactly zero the button is still disabled and
        // reads "(0)".
        if (timeToAi < 0)
        {
	    	setAiButtonEnabled(true);
        	setAiButtonText("Request AI");
        }
        else
        {
	    	setAiButtonEnabled(false);
        	setAiButtonText("Request AI (" + Integer.toString(timeToAi / 1000) + ")");
        }
		
	}

	///////////
	//EVENTS//
	///////////

	///<summary>
	///Leave the activity.
	///</summary>
	@Override
	public void onBackPressed()
	{
		// Back leaves the queue through the same path as the leave button, so the server is told
		// before the screen changes.
		onLeaveQueueClick(null);
	}
	
	///<summary>
	///Leave the activity.
	///</summary>
	public void onLeaveQueueClick(View v)
    {
		Sound.click();
		Network.send(new RequestLeaveQueue());
		startActivity(MultiplayerProfileWindow.class, true);	
    }	
	
	///<summary>
	///Request an AI.
	///</summary>
	public void onRequestAIClick(View v)
    {
		Sound.click();
        Network.send(new RequestAi());   
        // Resetting the counter restarts the countdown, so the button re-enables only after
        // another full RequestAiTime.
        _requestAiButton.setEnabled(false);
        _milisSinceLastJoin = 0;
    }				
	
	///<summary>
	///Report a command response.
	///</summary>
	@Override
	public void doCommandResponse(String response)
	{
		super.doCommandResponse(response);	
		_status.append("\n" + response);
	}
	
	///<summary>
	///Update queue state.
	///</summary>
	@Override
	public void doQueueStateUpdate(QueueStateUpdate command)
	{
		_status.append("\n" + command.getDescription());
		// The server's count replaces the local one, so the countdown follows the server's timing.
		_milisSinceLastJoin = command.MilisSinceLastJoin;
	}
}
