/*
 * Shows the deck lists of all four seats of the current quick or conquest battle before play
 * starts. From here the user either continues into the game screen with the same game type, or
 * cancels, which resets and saves that battle and returns to its setup screen. The game type read
 * in onCreate is kept in a field, so both buttons act on the same battle.
 */
package valdarel.cardgame;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import valdarel.library.Game;
import valdarel.library.Player;

public class PreGameWindow extends CrashableActivity {
	private int _gameType;
	
	/**
	 * Reads the GameType extra to pick the shared battle. A type that is neither quick nor
	 * conquest leaves battle null, and the exception this raises is caught and shown as a toast.
	 * Player 0 is taken as the local player for all four deck list elements.
	 */
	@Override public final void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.decklist);
			
			_gameType = getIntent().getExtras().getInt("GameType");
			Game battle = null;
			
			switch(_gameType) {
			case GameType.QUICK:
				battle = QuickGame.Battle;
				break;
			case GameType.CONQUEST:
				battle = ConquestGame.Battle;
				
				byte story = ConquestGame.getStartingStory(ConquestGame.Stage);
				// A story other than STORY_NONE opens the story window on top of this one before the deck
				// lists are shown.
				if (story != ConquestGame.STORY_NONE) {
					// Opens the story window on top of this one while the deck lists below are
					// still being filled.
					startActivity(new Intent(this, ConquestStoryWindow.class).putExtra("Story", story));
				}
				break;
			}
			
			Player localPlayer = battle.Players[0];
			
			for(byte n = 0; n < 4; ++n) {
				DeckListElement element = new DeckListElement(this, n);
				element.set(Inflater, battle, localPlayer, null);
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
			makeToast("ERROR: " + ex.getMessage());
		}
	}
	
	/**
	 * Passes the same game type on so the game screen uses the same battle, then finishes this
	 * activity so that back does not return here.
	 */
	public final void onContinue(View view) {
		try {
			Sound.click();
			startActivity(new Intent(this, GameWindow.class).putExtra("GameType", _gameType));
			this.finish();
		}
		catch(Exception ex) {
			ex.printStackTrace();
			makeToast("ERROR: " + ex.getMessage());
		}
	}
	
	/**
	 * Abandons the battle: it is reset and saved before leaving. For conquest, Stage is set to -1
	 * before the save, so the saved data carries that value.
	 */
	public final void onCancel(View view) {
		try {
			Sound.click();
			
			switch(_gameType) {
			case GameType.QUICK:
				QuickGame.Battle.reset();
				QuickGame.save(this);
				
				startActivity(QuickAiNewWindow.class, true);
				break;
			case GameType.CONQUEST:
				ConquestGame.Stage = -1;
				ConquestGame.Battle.reset();
				ConquestGame.save(this);
				
				startActivity(ConquestMapWindow.class, true);
				break;
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
			makeToast("ERROR: " + ex.getMessage());
		}
	}
	
	/**
	 * Back takes the same path as the cancel button, passing a null view that onCancel does not
	 * use.
	 */
	@Override public void onBackPressed() {
		onCancel(null);
	}
}
