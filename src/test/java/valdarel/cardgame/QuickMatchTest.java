/*
 * Plays a Quick Match from the main menu through setup, the pre-game deck view, a full battle and
 * the result window, and checks that cancelling the pre-game screen clears QuickGame.Battle and
 * its saved copy. setUp resets the shared battle before each test. restoreOptions restores speed 2
 * and card popups, since the first test changes both in Options. createGame is the common path
 * from the menu to PreGameWindow: it picks gallery positions for race, equipment and spell and
 * adds two AIs.
 */
package valdarel.cardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Gallery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import valdarel.library.Card;
import valdarel.library.DeckSummary;
import valdarel.library.Game;
import valdarel.library.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's clock is the host's: with the app's package instrumented, System.currentTimeMillis in
 * the update loop reads Robolectric's clock, so each idle step is game time for the battle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "valdarel")
public class QuickMatchTest {
	/**
	 * Indexed by player 0 to 2. These games have three players, so the fourth panel is left out.
	 */
	private static final int[] NAMES = {R.id.player_zero_name, R.id.player_one_name, R.id.player_two_name};
	private static final int[] SCORES = {R.id.player_zero_victory, R.id.player_one_victory, R.id.player_two_victory};

	@Before
	public void setUp() {
		Screens.media();
		QuickGame.Battle.reset();
	}

	@After
	public void restoreOptions() {
		GameSettings.Speed = 2;
		GameSettings.PopupCards = true;
	}

	@Test
	public void setupPreGameBattleToResultAndBackToMenu() throws Exception {
		MainMenuWindow menu = Screens.start(MainMenuWindow.class);
		Screens.click(menu, "Options");
		SettingsWindow options = Screens.follow(menu, SettingsWindow.class);
		Screens.click(options, R.id.speedthree);
		Screens.click(options, R.id.popupcardsbutton);
		options.finish();

		// Positions 2, 0 and 2 for race, equipment and spell give a deck with The Human, The
		// Helmet and Fire, as asserted below.
		PreGameWindow pre = createGame(menu, 2, 0, 2);
		Game battle = QuickGame.Battle;
		// One human plus the two AIs that createGame selects.
		assertEquals(3, battle.Players.length);
		List<Byte> mine = deck(pre, R.id.player_zero_gallery);
		assertTrue(mine.toString(), mine.contains(Card.THE_HUMAN) && mine.contains(Card.THE_HELMET) && mine.contains(Card.FIRE));
		assertEquals("Your Deck - 13 Cards", Screens.text(pre, R.id.player_zero_name));
		for (int p = 1; p < 3; p++)
			assertEquals(battle.Players[p].Name + "'s Deck - 13 Cards", Screens.text(pre, NAMES[p]));
		assertEquals(View.GONE, pre.findViewById(R.id.player_three_layout).getVisibility());

		Screens.click(pre, "Continue");
		GameWindow game = Screens.follow(pre, GameWindow.class);
		Player me = battle.Players[0];
		Gallery hand = (Gallery) game.findViewById(R.id.hand_gallery);
		Gallery pool = (Gallery) game.findViewById(R.id.pool_gallery);
		// A long press on a card flashes it in the splash; touching the log expands it while held.
		hand.getOnItemLongClickListener().onItemLongClick(hand, null, 1, 1); // as the gallery hands on a long press
		ImageView splash = (ImageView) game.findViewById(R.id.card);
		assertNotNull("the flash began", ((View) splash.getParent()).getAnimation());
		assertSame(Media.getCard(((CardElement) hand.getItemAtPosition(1)).CardID), ((BitmapDrawable) splash.getDrawable()).getBitmap());
		View log = game.findViewById(R.id.log), expanded = game.findViewById(R.id.logexpanded);
		// Pressing on the log shows the expanded log, and releasing hides it again.
		log.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(expanded.isShown());
		assertTrue(Screens.text(game, R.id.logexpanded).contains("You join the battle!"));
		log.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertFalse(expanded.isShown());
		boolean played = false, bought = false;
		String[] names = new String[3], scores = new String[3];
		// Each tick sleeps 5 ms of real time so the update loop runs, then idles 1000 ms of game
		// time. The loop ends when the game window starts the result screen, or fails after 20000
		// ticks.
		for (int tick = 0; shadowOf(game).peekNextStartedActivity() == null; tick++) {
			assertTrue("no game over", tick < 20000);
			Thread.sleep(5);
			Screens.idle(1000);
			if (me.waitingOnResponse()) {
				// A discard, pass or destroy that an enemy's card asks for goes through Play.
				for (int i = 0; i < hand.getCount() && !enabled(game, R.id.playbutton); i++)
					select(hand, i);
				if (enabled(game, R.id.playbutton))
					Screens.click(game, R.id.playbutton);
			} else if (enabled(game, R.id.endturnbutton)) {
				// Tries hand positions in order until one makes Play enabled.
				for (int i = 0; i < hand.getCount() && !enabled(game, R.id.playbutton); i++)
					select(hand, i);
				if (enabled(game, R.id.playbutton)) {
					int inPlay = me.Play.size();
					Screens.click(game, R.id.playbutton);
					// A play counts only if the card actually moved into Play.
					played |= me.Play.size() > inPlay;
				}
				// Buy the affordable stack with the fewest cards left, to bring the game's end near.
				int best = -1;
				for (int i = 0; i < battle.Pool.length; i++)
					if (battle.PoolCount[i] > 0 && Card.getCost(battle.Pool[i]) <= me.getTotalCopper()
							&& (best < 0 || battle.PoolCount[i] < battle.PoolCount[best]))
						best = i;
				// For example, with counts {10, 3, 8} and all three affordable, best is 1. When
				// nothing is affordable, best stays -1.
				select(pool, best);
				if (enabled(game, R.id.newbuybutton)) {
					int left = battle.PoolCount[best];
					Screens.click(game, R.id.newbuybutton);
					bought |= battle.PoolCount[best] < left;
				}
				if (enabled(game, R.id.endturnbutton))
					Screens.click(game, R.id.endturnbutton);
			}
			// Names and scores are taken while the battle is over and still set up, because the
			// result window leaves QuickGame.Battle uninitialized.
			if (battle.isGameOver())
				for (int p = 0; p < 3; p++) {
					DeckSummary summary = new DeckSummary(battle.Players[p]);
					names[p] = (p == 0 ? "Your" : battle.Players[p].Name + "'s") + " Deck - " + summary.DeckSize + " Cards";
					scores[p] = Integer.toString(summary.Score);
				}
		}
		assertTrue("played an action card", played);
		assertTrue("bought a card", bought);
		// A round past the first shows that the AIs' turns came and went.
		assertTrue("the AIs took turns", battle.Round > 1);
		String verdict = battle.getWinner() == me ? "Victory!" : "Defeat!";

		GameResultWindow result = Screens.follow(game, GameResultWindow.class);
		assertEquals(verdict, Screens.text(result, R.id.continuebutton));
		for (int p = 0; p < 3; p++) {
			assertEquals(names[p], Screens.text(result, NAMES[p]));
			assertEquals(scores[p], Screens.text(result, SCORES[p]));
		}
		// Showing the result has already reset the shared battle.
		assertFalse(QuickGame.Battle.isInitialized());
		Screens.click(result, verdict);
		MainMenuWindow back = Screens.follow(result, MainMenuWindow.class);
		// A second battle is started from the menu that the result window returned to.
		PreGameWindow next = createGame(back, 2, 0, 2);
		Screens.click(next, "Continue");
		GameWindow again = Screens.follow(next, GameWindow.class);
		game.onDestroy(); // Android destroys a finished window late, here once the next battle has begun
		// Ending the human's turn hands play to the AIs.
		Screens.click(again, R.id.endturnbutton);
		Player human = QuickGame.Battle.Players[0];
		// Waits until the turn returns to player 0 or the human is asked to respond, within 600
		// ticks.
		for (int tick = 0; QuickGame.Battle.ActivePlayerID != 0 && !human.waitingOnResponse(); tick++) {
			assertTrue("the AIs never moved", tick < 600);
			Thread.sleep(5);
			Screens.idle(1000);
		}
		again.onDestroy(); // its loop would hold AsyncTask's serial executor in later tests
	}

	@Test
	public void cancelOnPreGameResetsTheBattleAndReturnsToSetup() {
		MainMenuWindow menu = Screens.start(MainMenuWindow.class);
		// Positions 0, 1 and 1 set up the battle, and it must be initialized before Cancel.
		PreGameWindow pre = createGame(menu, 0, 1, 1);
		assertTrue(QuickGame.Battle.isInitialized());
		Screens.click(pre, "Cancel");
		Screens.follow(pre, QuickAiNewWindow.class);
		assertFalse(QuickGame.Battle.isInitialized());
		// The saved battle is reset too, so a new start finds none.
		QuickGame.load(pre);
		assertFalse(QuickGame.Battle.isInitialized());
		// The next game, again with one human, is a solo game.
		createGame(menu, 0, 1, 1);
		// With one human and no saved battle, the next game is marked solo.
		assertTrue(QuickGame.Battle.IsSoloGame);
	}

	/** From the main menu: Quick Match, pick race, equipment and spell, two AIs, Create Game. */
	static PreGameWindow createGame(MainMenuWindow menu, int race, int equip, int spell) {
		Screens.click(menu, "Quick Match");
		QuickAiNewWindow setup = Screens.follow(menu, QuickAiNewWindow.class);
		select((Gallery) setup.findViewById(R.id.race_gallery), race);
		select((Gallery) setup.findViewById(R.id.equipment_gallery), equip);
		select((Gallery) setup.findViewById(R.id.spell_gallery), spell);
		Screens.click(setup, R.id.aitwo);
		Screens.click(setup, "Create Game");
		return Screens.follow(setup, PreGameWindow.class);
	}

	private static void select(Gallery gallery, int position) {
		gallery.setSelection(position);
		// Idles so the gallery's selection handling runs before the next pick.
		Screens.idle(1);
	}

	private static boolean enabled(Activity activity, int id) {
		return activity.findViewById(id).isEnabled();
	}

	private static List<Byte> deck(Activity activity, int galleryId) {
		// Reads each gallery item's card id in gallery order.
		Gallery gallery = (Gallery) activity.findViewById(galleryId);
		List<Byte> cards = new ArrayList<Byte>();
		for (int i = 0; i < gallery.getCount(); i++)
			cards.add(((CardElement) gallery.getItemAtPosition(i)).CardID);
		return cards;
	}
}
