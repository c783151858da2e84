/*
 * The multiplayer hub screen. It shows the local player's name, stats and achievements from the
 * inherited MyPlayer, and sends requests to join a matchmaking queue, create or join a private
 * game, or open a leaderboard. onResume jumps straight to MultiplayerGameWindow whenever
 * CurrentGame is set; otherwise it restarts the title music and redraws. Server profile and
 * achievement updates let the base class handle them first and then redraw. The display methods
 * check MyPlayer and the adapter for null, so they do nothing before profile data has arrived.
 */
package valdarel.cardgame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import valdarel.library.AchievementEarned;
import valdarel.library.QueueType;
import valdarel.library.RequestCreateGame;
import valdarel.library.RequestJoinGame;
import valdarel.library.RequestJoinQueue;
import valdarel.library.Settings;
import valdarel.library.UpdateProfile;

///<summary>
///Select mode of multiplayer connection.
///</summary>
public class MultiplayerProfileWindow 
	extends MultiplayerActivity 
{	
	/**
	 * Filled only by refresh, from MyPlayer.
	 */
	private TextView _stats, _name;	
	private Gallery _achievementGallery;
	private TextView _achievementLabelA, _achievementLabelB;
	/**
	 * Set late in onCreate; if onCreate fails before this point it stays null and both display
	 * methods skip their work.
	 */
	private AchievementAdapter _achievementAdapter;
	
	///<summary>
	///Initialise the window.
	///</summary>
    @Override
    public final void onCreate(Bundle savedInstanceState) 
    {
	    try
	    {	    	
	        super.onCreate(savedInstanceState);	    	      
	        setContentView(R.layout.multiplayer_profile);
	        
	        _stats = (TextView)findViewById(R.id.stats);
	        _name = (TextView)findViewById(R.id.name);
	        
			//achievements
	        _achievementGallery = (Gallery)findViewById(R.id.achievement_gallery);
			_achievementLabelA = (TextView)findViewById(R.id.achievement_labela);
			_achievementLabelB = (TextView)findViewById(R.id.achievement_labelb);
			
			//create achievement gallery adapter.
			_achievementAdapter = new AchievementAdapter(this);
			_achievementGallery.setAdapter(_achievementAdapter);
			// Changing the gallery selection relabels the achievement text for the new item;
			// clearing it re-runs the same refresh.
			_achievementGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) 
				{
					refreshAchievements();
					Sound.tic();
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) 
				{
					refreshAchievements();
				}
			});
	    }
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }   
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	       	    	       
        // A game in progress takes priority: returning here while CurrentGame is set forwards
        // straight to the game window.
        if (CurrentGame != null)
        {
        	//immediate return to game
        	startActivity(MultiplayerGameWindow.class, true);
        }
        else
        {
			//restart music
			Sound.startTitleMusic();	
			refresh();
        }
    }
	
	///////////
	//EVENTS//
	///////////

	///<summary>
	///Select a leaderboard from a dialog.
	///</summary>
    public final void onLeaderboardClick(View v)
    {
    	try
    	{
			// The chosen index is stored as the leaderboard type as-is, so this order must follow
			// the type values the leaderboard window switches on; index 0, "Rating", is the
			// default.
			CharSequence[] items = {"Rating", "Lifetime Wins", "Daily Wins", "Weekly Wins", "Monthly Wins"};
			
			new AlertDialog.Builder(this, R.style.Theme_DialogCustom)
			.setIcon(R.drawable.icon)
			.setTitle("Leaderboard Type")
			.setItems(items, new DialogInterface.OnClickListener() 
			{
				///<summary>
				///Display result
				///</summary>
				@Override
				public void onClick(DialogInterface dialog, int item) 
				{
					// The static field is set before the window starts, so its onResume requests
					// this type.
					MultiplayerLeaderboardWindow.LastLeaderboardType = (byte)item;
					startActivity(MultiplayerLeaderboardWindow.class, false);						
					Sound.click();
				}
			}).show();  
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    }		
	
	///<summary>
	///Join, or create a game at random.
	///</summary>
	public void onRandomGameClick(View v)
    {
		// QueueType.Any asks to be matched into any mode.
		sendQueueRequest(QueueType.Any);
    }
	
	public void onOneVSOneClick(View v)
	{
		sendQueueRequest(QueueType.OneVSOne);
	}
	
	public void onTwoVSTwoClick(View v)
	{
		sendQueueRequest(QueueType.TwoVSTwo);
	}	
	
	public void onThreePlayerMeleeClick(View v)
	{
		sendQueueRequest(QueueType.ThreePlayerMelee);
	}
	
	public void onFourPlayerMeleeClick(View v)
	{
		sendQueueRequest(QueueType.FourPlayerMelee);
	}
	
	///<summary>
	///Sends the network request for a Queue.
	///</summary>
	private final void sendQueueRequest(byte queueType)
	{
		// Every queue button goes through here, so each one plays the click and then sends
		// RequestJoinQueue.
		Sound.click();
		Network.send(new RequestJoinQueue(queueType));
	}
	
	public void onCreatePrivateGameClick(View v)
	{
		try
		{
			// The index plus one is sent as the game type: "One VS One" goes as 1 and "4 Player
			// Melee" as 4.
			CharSequence[] items = {"One VS One", "Two VS Two","3 Player Melee", "4 Player Melee"};
			
			new AlertDialog.Builder(this, R.style.Theme_DialogCustom)
			.setIcon(R.drawable.icon)
			.setTitle("Select Game Type")
			.setItems(items, new DialogInterface.OnClickListener() 
			{
				///<summary>
				///Create and advertise a new game.
				///</summary>
				@Override
				public void onClick(DialogInterface dialog, int item) 
				{
					//send request.
					Network.send(new RequestCreateGame((byte)(item + 1)));						
					Sound.click();
				}
			}).show();  
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	///<summary>
	///Get the game creator's name from dialog and send off join request.
	///</summary>
	public void onJoinPrivateGameClick(View v)
	{
    	try
    	{
    		final EditText entry = new EditText(this);
    		entry.setSingleLine();
    		entry.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
    		    		
    		LinearLayout layout = new LinearLayout(this);
    		layout.addView(entry, new ViewGroup.LayoutParams(
    			ViewGroup.LayoutParams.MATCH_PARENT,
    			ViewGroup.LayoutParams.WRAP_CONTENT));
    		layout.setGravity(Gravity.CENTER);    		
    		    		
			new AlertDialog.Builder(this, R.style.Theme_DialogCustom)
			.setIcon(R.drawable.icon)
			.setTitle("Enter Game Creator's Name")
			.setPositiveButton("Join", new DialogInterface.OnClickListener()
			{						
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					try
					{
						// Trims the input, then removes every character that is not an ASCII
						// letter or digit; " ab-c1! " becomes "abc1" before the validity check.
						String name = entry.getText().toString().trim().replaceAll("[^a-zA-Z0-9]", "");				
						
						// An invalid name only gets a toast showing the stripped text; the click
						// sound plays in both cases.
						if (!Settings.isNameValid(name))
							makeToast("Invalid Name: '" + name + "'");
						else
							Network.send(new RequestJoinGame(name));		
						
						Sound.click();
					}
					
					catch (Exception e)
					{
						e.printStackTrace();
						// The error is shown as a toast as well as printed, so a failed join is
						// visible on screen.
						makeToast("Error: " + e.getMessage());
					}	
				}
			})
			.setView(layout)
			.show();  
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
	}

	/////////////////
	//EVENT METHODS//
	/////////////////
	
	///<summary>
	///Refresh achievements when one is earned.
	///</summary>
	@Override
	public final void doAchievementEarned(AchievementEarned command)
	{					
		// The base handler runs first, then the gallery is redrawn.
		super.doAchievementEarned(command);		
		refreshAchievements();
	}
	
	@Override
    public final void  doUpdateProfile(UpdateProfile command)
    {
	    super.doUpdateProfile(command);
	    // The base handler runs first, then name, stats and achievements are all redrawn.
	    refresh();
    }

	//////////////
	//PROCEDURES//
	//////////////
	
	///<summary>
	///Display player data.
	///</summary>
	private final void refresh()
	{
		try
		{	
			// MyPlayer is null until the server has sent profile data, and the adapter is null if
			// onCreate failed, so either case skips drawing.
			if ((MyPlayer != null) && (_achievementAdapter != null))
			{
				refreshAchievements();		
				_name.setText(MyPlayer.Name);
				_stats.setText(Html.fromHtml(HtmlBuilder.getNetworkPlayerStats(MyPlayer)));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	///<summary>
	///Display achievements.
	///</summary>
	private final void refreshAchievements()
	{
		try
		{	
			if ((MyPlayer != null) && (_achievementAdapter != null))
			{
				_achievementAdapter.refresh(MyPlayer.Achievements);						
				int i = _achievementGallery.getSelectedItemPosition();
	
				// A -1 position, meaning nothing is selected, or an out-of-range one skips
				// labelling.
				if ((i >= 0) && (i < MyPlayer.Achievements.size()))
				{
					byte achievement = MyPlayer.Achievements.get(i);
					HtmlBuilder.setAchievementLabels(achievement, _achievementLabelA, _achievementLabelB);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
