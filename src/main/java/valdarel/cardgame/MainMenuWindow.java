/*
 * Main menu screen: every button handler plays a click sound and opens another screen, and each
 * return to the foreground restarts the title music. The quick match and conquest buttons read
 * saved game state to choose between a setup screen and the pre-game window. The two link buttons
 * open a browser intent and report failures in a toast. Back calls exit instead of the default
 * handling.
 */
package valdarel.cardgame;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/** @category Activities */
public class MainMenuWindow extends CrashableActivity
{
	/**
	 * Loads the MainMenu activity.
	 */
	@Override
	public final void onCreate(Bundle b)
	{
		try
		{
			super.onCreate(b);
			setContentView(R.layout.mainmenu);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Being in onResume, the music restarts each time the menu comes back to the foreground,
		// not only when it is first created.
		Sound.startTitleMusic();
	}
	
	public final void onCardListClick(View v)
	{
		Sound.click();
		startActivity(CardListWindow.class, false);
	}
	
	public final void onQuickMatchClick(View v)
	{
		Sound.click();
		// An initialized quick battle resumes through the pre-game window; otherwise a new AI
		// match is set up first.
		if(QuickGame.Battle.isInitialized())
			showPreGameWindow(GameType.QUICK, false);
		else
			startActivity(QuickAiNewWindow.class, false);
	}
	
	public final void onConquestClick(View v)
	{
		Sound.click();
		// Stage -1 sends the player to the conquest map; any other stage goes straight to the
		// pre-game window.
		if(ConquestGame.Stage == -1)
			startActivity(ConquestMapWindow.class, false);
		else
			showPreGameWindow(GameType.CONQUEST, false);
	}
	
	public final void onMultiplayerClick(View v)
	{
		Sound.click();
		startActivity(MultiplayerWindow.class, false);
	}
	
	public final void onTutorialClick(View v)
	{
		Sound.click();
		startActivity(TutorialGameWindow.class, false);
	}
	
	public final void onRuleCardsClick(View v)
	{
		Sound.click();
		startActivity(TutorialWindow.class, false);
	}
	
	public final void onCreditsClick(View v)
	{
		Sound.click();
		showStoryActivity(ConquestGame.STORY_CREDITS);
	}
	
	public final void onForumsClick(View v)
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.gameforums.example"));
			startActivity(intent);
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			// The click plays only after startActivity returns; if no app handles the intent, the
			// exception skips the sound and shows a toast.
			Sound.click();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			makeToast("ERROR: " + e.getMessage());
		}
	}
	
	public final void onFacebookClick(View v)
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplestudio/"));
			startActivity(intent);
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			Sound.click();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			makeToast("ERROR: " + e.getMessage());
		}
	}
	
	public final void onOptionsClick(View v)
	{
		Sound.click();
		startActivity(SettingsWindow.class, false);
	}
	
	// Implement custom back button press action
	@Override
	public void onBackPressed()
	{
		exit();
	}
}
