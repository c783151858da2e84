/*
 * Checks the app's start-up and its main menu. The licence screen leads to the splash and then to
 * the menu on timers, which the test brackets by idling the main looper. Back on the menu saves
 * the settings and asks for the process to end. Each menu button opens its screen or a browser
 * link. Music state is read from a private static player by reflection.
 */
package valdarel.cardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() {
		Screens.media();
	}

	@Test
	public void licenceThenSplashThenMainMenu() {
		LicenseActivity licence = Screens.start(LicenseActivity.class);
		// Prints each screen's visible texts for inspection. These lines assert nothing.
		System.out.println(Screens.describe(licence));
		// Nothing started after 1900 ms but a screen started by 2100 ms brackets the licence
		// screen's delay between those two times.
		Screens.idle(1900);
		assertEquals(null, shadowOf(licence).peekNextStartedActivity());
		Screens.idle(200);
		WhalesongSplashScreen splash = Screens.follow(licence, WhalesongSplashScreen.class);
		System.out.println(Screens.describe(splash));
		Screens.idle(2100);
		System.out.println(Screens.describe(Screens.follow(splash, MainMenuWindow.class)));
		assertFalse(Screens.toast().startsWith("ERROR"));
		assertTrue("title music plays", musicPlays());
	}

	private static boolean musicPlays() {
		// The player is a private static of Sound that no view shows, so it is read by reflection.
		android.media.MediaPlayer music = (android.media.MediaPlayer) Screens.field(Sound.class, "_musicPlayer");
		return music != null && music.isPlaying();
	}

	@Test
	public void backOnMainMenuSavesSettingsAndEndsTheProcess() {
		MainMenuWindow menu = Screens.start(MainMenuWindow.class);
		java.io.File settings = menu.getFileStreamPath("settings");
		// Deleting the file first proves that the back press itself writes it, and exitsDuring
		// must count exactly one refused exit.
		settings.delete();
		assertEquals(1, Screens.exitsDuring(menu::onBackPressed));
		assertTrue(settings.exists());
	}

	@Test
	public void eachMainMenuButtonOpensItsScreen() {
		Object[][] buttons = {
			{"Quick Match", QuickAiNewWindow.class}, {"Conquest", ConquestMapWindow.class},
			{"Tutorial", TutorialGameWindow.class}, {"Rule Cards", TutorialWindow.class},
			{"Card List", CardListWindow.class}, {"Options", SettingsWindow.class},
			{"Credits", ConquestStoryWindow.class}, {"Multiplayer", MultiplayerWindow.class}};
		Screens.newProcess(); // the menu as the first window of a process, as Android restores it
		MainMenuWindow menu = Screens.start(MainMenuWindow.class);
		for (Object[] b : buttons) {
			Screens.click(menu, (String) b[0]);
			if (b == buttons[0])
				assertTrue("the process's first effect keeps the title music", musicPlays());
			@SuppressWarnings("unchecked")
			Activity opened = Screens.follow(menu, (Class<Activity>) b[1]);
			assertFalse(b[0] + ": " + Screens.toast(), Screens.toast().startsWith("ERROR"));
			// Finishing each opened screen returns to the menu before the next click.
			opened.finish();
		}
		String[][] links = {{"Forums", "http://www.gameforums.example"}, {"Facebook", "https://www.facebook.com/examplestudio/"}};
		for (String[] link : links) {
			Screens.click(menu, link[0]);
			// Link buttons start a view intent, and the test checks its action and address without
			// following it.
			Intent view = shadowOf(menu).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(link[1], view.getDataString());
		}
	}
}
