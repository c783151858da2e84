/*
 * Shows the end-of-game screen for a multiplayer match. It reuses the decklist layout to list the
 * decks for seat indices 0 to 3, then clears the shared CurrentGame and labels the continue button
 * with the client player's outcome. When there is no finished game, onCreate leaves at once. Both
 * the continue button and the back key go to MultiplayerProfileWindow.
 */
package valdarel.cardgame;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import valdarel.library.PlayerState;

public class MultiplayerGameResultWindow
	extends MultiplayerActivity
{						
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{	
		try
		{
			super.onCreate(savedInstanceState);		
			setContentView(R.layout.decklist);	
			
			// The decklist layout has a cancel button that has no use here, so it is disabled and
			// continue is the only way out.
			findViewById(R.id.cancelbutton).setEnabled(false);
		
			// A result needs both a game and a non-null End; otherwise the screen redirects
			// straight to the profile window.
			if ((CurrentGame == null) || (CurrentGame.End == null))
			{
				//No game to look at.
				onBackPressed();
			}
			else
			{
				PlayerState client = CurrentGame.getClientPlayerState();
				
				//Display decklists.
				for (byte p = 0; p < 4; p++)
				{
					// One element is built for each seat index from 0 to 3, so the loop always
					// makes four, whatever the match's player count.
					DeckListElement d = new DeckListElement(this, p);
					d.set(Inflater, CurrentGame, client);
				}					
			
				//Forget previous game.
				CurrentGame = null;
			
				//Report results.
				if (client != null)
				{
					// WasWinner is tested before WasLoser, so a state with both flags set reads as
					// a victory; with neither set, the button says "Okay" and the toast says "Game
					// Over!".
					if(client.WasWinner)
					{
						((Button)findViewById(R.id.continuebutton)).setText("Victory!");
						Toast.makeText(this, "Victory!", Toast.LENGTH_LONG).show();
					}
					else if (client.WasLoser)
					{
						((Button)findViewById(R.id.continuebutton)).setText("Defeat!");
						Toast.makeText(this, "Defeat!", Toast.LENGTH_LONG).show();
					}
					else
					{
						((Button)findViewById(R.id.continuebutton)).setText("Okay");
						Toast.makeText(this, "Game Over!", Toast.LENGTH_LONG).show();
					}
				}							
				else
					((Button)findViewById(R.id.continuebutton)).setText("Okay");
			}
		}
		catch (Exception e)
		{
			// A failure during setup is only printed, which can leave the screen partly built.
			e.printStackTrace();
		}
	}	
	
	@Override
	public void onResume()
	{
		super.onResume();
		Sound.slash();
	}		
	
	//////////
	//EVENTS//		
	//////////
		
	///<summary>
	///Exit the activity.
	///</summary>
	public final void onContinue(View v)
	{
		onBackPressed();
		Sound.click();
	}	

	///<summary>
	///Go back to the multiplayer profile window.
	///</summary>
	@Override
	public void onBackPressed()
	{
		// Back is overridden so it leads to the profile window and not to whatever activity came
		// before.
		startActivity(MultiplayerProfileWindow.class, true);
	}		
}
