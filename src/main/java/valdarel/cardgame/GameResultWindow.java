package valdarel.cardgame;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import valdarel.library.Game;
import valdarel.library.Player;

/**
 * The Game Result window shows all players' decks, as well as
 * the results of the game.
 * 
 */
public class GameResultWindow extends CrashableActivity
{
	private int _gameType;
	private byte _story;
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		try
		{
			//General setup stuff:
			super.onCreate(savedInstanceState);
			setContentView(R.layout.decklist);
	        
			//Determine what game the information is for:
			_gameType=this.getIntent().getExtras().getInt("GameType");
			Game battle=null;
	        switch (_gameType)
	        {
	        case GameType.QUICK:
	        	battle=QuickGame.Battle;
	        	break;
	        case GameType.CONQUEST:
	            battle=ConquestGame.Battle;
	        	break;
	        }
	        
	        //Update the buttons to 1) set victory status and 2) only allow "continue"
	        Player client=battle.Players[0];
	        Player winner=battle.getWinner();
			((Button)this.findViewById(R.id.continuebutton)).setText(winner==client ? "Victory!" : "Defeat!");
			this.findViewById(R.id.cancelbutton).setEnabled(false);

			//Fill in the visuals about each deck:
			DeckListElement deck;
			// Always builds four panels, for ids 0 to 3. Seats without a player stay hidden.
			for (byte playerID=0;playerID<4;playerID++)
			{
				deck=new DeckListElement(this,playerID);
				deck.set(Inflater,battle,client,winner);
			}
			
			//Reset the quick game, or finish the campaign stage:
	        switch (_gameType)
	        {
	        case GameType.QUICK:
	        	QuickGame.Battle.reset();
				QuickGame.save(this);
	        	break;
	        case GameType.CONQUEST:
	        	// The story is read from the current Stage before finishStage runs. A value of 0
	        	// means no story and is always used on defeat.
	        	_story=(winner!=client ? ConquestGame.STORY_NONE : ConquestGame.getEndingStory(ConquestGame.Stage));
	        	ConquestGame.finishStage(this,winner,client);
	        	ConquestGame.save(this);
	        	break;
	        }
	        
	        //Show a quick toast:
			Toast.makeText(this,winner==client ? "Victory!" : "Defeat!",Toast.LENGTH_LONG).show();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			makeToast("ERROR: "+e.getMessage());
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

        //Slash!!!
        Sound.slash();
	}
	
	/**
	 * The player has chosen to continue onwards.
	 * @param v The View context.
	 */
	public final void onContinue(View v)
	{
		onBackPressed();
		Sound.click();
	}
	
	@Override
	public void onBackPressed()
	{
		try
		{
			//Return to the appropriate menu:
	        switch (_gameType)
	        {
	        case GameType.QUICK:
	        	showMenu();
	        	break;
	        case GameType.CONQUEST:
	        	// The map is started without finishing this window. The story is started after it,
	        	// so it opens on top and shows first.
	        	startActivity(ConquestMapWindow.class,false);
	        	
	        	//If a story is waiting to be shown, go there:
				if (_story!=ConquestGame.STORY_NONE) startActivity(new Intent(this,ConquestStoryWindow.class).putExtra("Story",_story));
				
	            finish();
	        	break;
	        }
		}
		catch (Exception e)
		{
			e.printStackTrace();
			makeToast("ERROR: "+e.getMessage());
		}
	}
}
