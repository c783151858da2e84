/*
 * Checks the settings window. Each speed, volume and toggle control changes its static setting and
 * its on-screen marker. Pausing the window writes the settings file, and a new start reloads it.
 * The clear-data dialog leaves the games alone on no and wipes them on yes, including in the saved
 * files. The window is built through an ActivityController so that a test can pause it, since the
 * save happens on pause.
 */
package valdarel.cardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;


@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Runs both before and after each test, so every test starts from the defaults and leaves no
	 * changed settings or games behind.
	 */
	@Before
	@After
	public void defaults() {
		Screens.newProcess();
	}

	/** Main menu, Options: the settings window as Android runs it, so that a test can pause it. */
	private static ActivityController<SettingsWindow> openOptions() {
		MainMenuWindow menu = Screens.start(MainMenuWindow.class);
		Screens.click(menu, "Options");
		// Building from the intent that was actually started, rather than following it, keeps the
		// controller so the window can be paused later.
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(SettingsWindow.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(SettingsWindow.class, next).setup();
	}

	/** A new process: static state cleared, then the launcher's activity loads the saved files. */
	private void newStart() throws Exception {
		Screens.newProcess();
		Screens.start(LicenseActivity.class);
	}

	/** Which of the three icons shows the coin, 0 to 2, and only that one. */
	private static int coin(Activity a, int... ids) {
		// -1 means no icon shows the coin, and a second coin fails at once, so the result names
		// exactly one icon.
		int shown = -1;
		for (int i = 0; i < ids.length; i++) {
			Drawable d = a.findViewById(ids[i]).getBackground();
			// An icon with no background counts as not showing the coin.
			if (d != null && shadowOf(d).getCreatedFromResId() == R.drawable.icon_coin) {
				assertEquals("two coins", -1, shown);
				shown = i;
			}
		}
		return shown;
	}

	/** Clicks the i-th icon, which then alone shows the coin. */
	private static void pick(Activity a, int[] ids, int i) {
		Screens.click(a, ids[i]);
		assertEquals(i, coin(a, ids));
	}

	private static final int[] SPEED = {R.id.speedone, R.id.speedtwo, R.id.speedthree};
	private static final int[] VOLUME = {R.id.volumeone, R.id.volumetwo, R.id.volumethree};

	@Test
	public void eachControlChangesItsSettingAndSurvivesAPauseAndANewStart() throws Exception {
		ActivityController<SettingsWindow> options = openOptions();
		SettingsWindow w = options.get();
		// Speed icon i sets Speed to 3 - i (icon 0 gives 3, icon 2 gives 1), so the default speed
		// of 2 sits on icon 1. Volume icon i sets Volume to i, so the default of 2 sits on icon 2.
		assertEquals(1, coin(w, SPEED));
		assertEquals(2, coin(w, VOLUME));
		assertEquals("Music: ON", Screens.text(w, R.id.musicbutton));

		pick(w, SPEED, 0);
		assertEquals(3, GameSettings.Speed);
		pick(w, SPEED, 2);
		assertEquals(1, GameSettings.Speed);
		pick(w, VOLUME, 0);
		assertEquals(0, GameSettings.Volume);
		pick(w, VOLUME, 1);
		assertEquals(1, GameSettings.Volume);
		Screens.click(w, R.id.musicbutton);
		assertFalse(GameSettings.Music);
		assertEquals("Music: OFF", Screens.text(w, R.id.musicbutton));
		Screens.click(w, R.id.popupcardsbutton);
		assertFalse(GameSettings.PopupCards);
		assertEquals("Popup Cards: OFF", Screens.text(w, R.id.popupcardsbutton));
		Screens.click(w, R.id.lowmemorybutton);
		assertTrue(GameSettings.LowMemoryMode);
		assertEquals("Low Memory Mode: ON", Screens.text(w, R.id.lowmemorybutton));
		// Turning low memory mode on also opens a warning dialog, and the test reads its message.
		assertEquals("Use only if FORCE CLOSE during gameplay!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Pausing writes the settings, and newStart then clears them and loads them back from the
		// file.
		options.pause();

		newStart();
		assertEquals(1, GameSettings.Speed);
		assertEquals(1, GameSettings.Volume);
		assertFalse(GameSettings.Music);
		assertFalse(GameSettings.PopupCards);
		assertTrue(GameSettings.LowMemoryMode);
		w = openOptions().get();
		// Speed 1 maps back to icon 2 and volume 1 to icon 1, which shows the window draws its
		// markers from the loaded values.
		assertEquals(2, coin(w, SPEED));
		assertEquals(1, coin(w, VOLUME));
		assertEquals("Music: OFF", Screens.text(w, R.id.musicbutton));
		assertEquals("Popup Cards: OFF", Screens.text(w, R.id.popupcardsbutton));
		assertEquals("Low Memory Mode: ON", Screens.text(w, R.id.lowmemorybutton));
	}

	@Test
	public void clearDataNoKeepsTheGamesAndYesResetsThemForGood() throws Exception {
		MainMenuWindow menu = Screens.start(MainMenuWindow.class);
		Screens.click(menu, "Quick Match");
		Screens.click(Screens.follow(menu, QuickAiNewWindow.class), "Create Game");
		// Beginning stage 0 gives conquest some progress to clear, with Stage then at 0.
		ConquestGame.beginStage(menu, (byte) 0);
		assertTrue(QuickGame.Battle.isInitialized());

		SettingsWindow w = openOptions().get();
		Screens.click(w, "Clear Game Data");
		// Answering no must leave both games as they were.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// A short idle lets any work the dialog posted run before the checks.
		Screens.idle(10);
		assertTrue(QuickGame.Battle.isInitialized());
		assertEquals(0, ConquestGame.Stage);

		Screens.click(w, "Clear Game Data");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("REALLY RESET ALL GAME DATA?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle(10);
		// Yes clears the quick match and sets the conquest stage to -1.
		assertFalse(QuickGame.Battle.isInitialized());
		assertEquals(-1, ConquestGame.Stage);

		// The reset must survive a new start, so it has to reach the saved files as well as the
		// static state.
		newStart();
		assertFalse(QuickGame.Battle.isInitialized());
		assertEquals(-1, ConquestGame.Stage);
	}
}
