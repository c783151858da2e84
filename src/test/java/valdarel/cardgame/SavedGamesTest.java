/*
 * Checks that pausing the settings window saves the quick match, the conquest progress and the
 * settings, and that a simulated new process loads them unchanged. The test builds the games,
 * changes every setting, deletes the files written on the way, pauses, then clears static state
 * and starts the launcher activity, whose once-per-process load restores everything. Games are
 * compared as the text that describe and conquest build.
 */
package valdarel.cardgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import valdarel.library.DeckSummary;
import valdarel.library.Game;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SavedGamesTest {
	@Before
	public void setUp() {
		// Player creation needs media info, and clearing static state both before and after keeps
		// games and settings from leaking between tests.
		Screens.media();
		Screens.newProcess();
	}

	@After
	public void tearDown() {
		Screens.newProcess();
	}

	@Test
	public void pauseWritesWhatTheNextProcessLoads() throws Exception {
		MainMenuWindow menu = Screens.start(MainMenuWindow.class);
		QuickMatchTest.createGame(menu, 0, 2, 1);
		String quick = describe(QuickGame.Battle);

		// Conquest progress: the Beachhead and the City of the Moon (its reward card) won, the
		// Passage of Kings begun.
		for (byte stage : new byte[] {0, 4}) {
			ConquestGame.beginStage(menu, stage);
			ConquestGame.finishStage(menu, ConquestGame.Battle.Players[0], ConquestGame.Battle.Players[0]);
		}
		ConquestGame.beginStage(menu, (byte) 5);
		String conquest = conquest();
		// The text ends with the earned cards, so this pins the reward recorded by the two wins
		// above.
		assertTrue(conquest, conquest.endsWith("[40, 0, 0, 0, 0, 0]"));

		Screens.click(menu, "Options");
		ActivityController<SettingsWindow> options = Robolectric.buildActivity(SettingsWindow.class,
				shadowOf(menu).getNextStartedActivity()).setup();
		// Each of these clicks moves a setting away from the defaults that newProcess sets, so a
		// reload that fell back to defaults would fail the checks below.
		for (int id : new int[] {R.id.speedone, R.id.volumeone, R.id.musicbutton, R.id.popupcardsbutton, R.id.lowmemorybutton})
			Screens.click(options.get(), id);
		// Only the pause may write: the saves made on the way here are gone.
		assertTrue(menu.deleteFile("quick") && menu.deleteFile("conquest"));
		// Pausing the settings window is now the only thing left that can produce the deleted
		// files.
		options.pause();

		Screens.newProcess();
		// Starting the launcher activity runs the load again, because newProcess cleared the
		// loaded flag.
		Screens.start(LicenseActivity.class);
		assertEquals(quick, describe(QuickGame.Battle));
		assertEquals(5, ConquestGame.Stage);
		assertEquals(conquest, conquest());
		assertEquals(3, GameSettings.Speed);
		assertEquals(0, GameSettings.Volume);
		assertEquals(false, GameSettings.Music);
		assertEquals(false, GameSettings.PopupCards);
		assertEquals(true, GameSettings.LowMemoryMode);

		MainMenuWindow again = Screens.start(MainMenuWindow.class);
		Screens.click(again, "Quick Match");
		PreGameWindow pre = Screens.follow(again, PreGameWindow.class);
		// The pre-game screen builds its opponent label from the restored quick match, so a save
		// that was lost or wrong would change this text.
		assertEquals(QuickGame.Battle.Players[2].Name + "'s Deck - 13 Cards", Screens.text(pre, R.id.player_two_name));
	}

	/** Players with their decks, the market and the turn, as text. */
	private static String describe(Game battle) {
		StringBuilder out = new StringBuilder();
		for (valdarel.library.Player p : battle.Players) {
			DeckSummary deck = new DeckSummary(p);
			// DeckSummary gives each player's card ids and counts, and Arrays.toString turns them
			// into comparable text.
			out.append(p.Name).append(p.Hand).append(Arrays.toString(deck.DeckList)).append(Arrays.toString(deck.DeckCount)).append(';');
		}
		// The values are appended without separators, which is enough for equality checks but not
		// for reading them back.
		return out.append(Arrays.toString(battle.Pool)).append(Arrays.toString(battle.PoolCount))
				.append(battle.ActivePlayerID).append(battle.Round).toString();
	}

	private static String conquest() {
		return describe(ConquestGame.Battle) + Arrays.toString(ConquestGame.DefeatedStages)
				+ Arrays.toString(ConquestGame.VisibleStages) + Arrays.toString(ConquestGame.EarnedCards);
	}
}
