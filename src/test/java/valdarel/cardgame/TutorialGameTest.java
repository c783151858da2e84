/*
 * Plays the scripted tutorial game through its steps. The arrow button advances explanation steps,
 * and request steps wait for the player to play, buy or end the turn. The window's update loop
 * runs on AsyncTask threads and enables buttons later, so the waits use Screens.until in real
 * time. The controller is kept so that a test can pause, restart and resume the window, and every
 * test ends with the window paused.
 */
package valdarel.cardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Gallery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;


@RunWith(RobolectricTestRunner.class)
public class TutorialGameTest {
	private ActivityController<TutorialGameWindow> _controller;
	private TutorialGameWindow _tutorial;

	@Before
	public void setUp() {
		// Host set-up: update loops that earlier tests left running hold AsyncTask's serial executor.
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** Pausing ends the window's update loop, which would otherwise hold AsyncTask's serial executor for later tests. */
	@After
	public void pause() {
		// Only pauses a window that does not already report Paused.
		if (!_tutorial.Paused)
			_controller.pause();
	}

	private void open() {
		MainMenuWindow menu = Screens.start(MainMenuWindow.class);
		Screens.click(menu, "Tutorial");
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(TutorialGameWindow.class.getName(), next.getComponent().getClassName());
		// The controller is stored so that the resume test and the cleanup can drive the
		// lifecycle.
		_controller = Robolectric.buildActivity(TutorialGameWindow.class, next).setup();
		_tutorial = _controller.get();
	}

	private void arrow(int times) {
		// Each click advances one explanation step, but on a request step the click does nothing.
		for (int i = 0; i < times; i++)
			Screens.click(_tutorial, R.id.tutorialnextbutton);
	}

	private void select(int gallery, int position) {
		((Gallery) _tutorial.findViewById(gallery)).setSelection(position);
	}

	private boolean enabled(int button) {
		return _tutorial.findViewById(button).isEnabled();
	}

	private String pool() {
		return Screens.text(_tutorial, R.id.tutorial_pool);
	}

	/** From the first step to the buy request: the arrow, then the stallion and the orc played. */
	private void playToTheBuy() throws InterruptedException {
		assertTrue(Screens.text(_tutorial, R.id.tutorial_top).contains("Tutorial Demonstration"));
		// Four arrow steps reach the deal. The hand fills on the update loop, so the test waits
		// until it shows five cards.
		arrow(4);
		Gallery hand = (Gallery) _tutorial.findViewById(R.id.hand_gallery);
		Screens.until("dealt", () -> hand.getAdapter().getCount() == 5);
		arrow(1);
		assertTrue(pool(), pool().contains("PLAY"));
		// The second arrow click checks that the play request is still showing.
		arrow(1); // a request step does not move on with the arrow
		assertTrue(pool().contains("PLAY"));
		select(R.id.hand_gallery, 4);
		// Play is enabled by the update loop after the selection, so the click must wait for it.
		Screens.until("playable", () -> enabled(R.id.playbutton));
		Screens.click(_tutorial, "Play");
		assertTrue(pool().startsWith("You played"));
		arrow(1);
		select(R.id.hand_gallery, 5);
		Screens.until("orc playable", () -> enabled(R.id.playbutton));
		Screens.click(_tutorial, R.id.playbutton);
		assertTrue(pool().startsWith("You played"));
		// Two more arrow steps lead to the buy request.
		arrow(2);
		assertTrue(Screens.text(_tutorial, R.id.tutorial_hand).contains("BUY"));
	}

	/** Buys card 4 as asked and moves on to the end-turn request, where the optional Copper buy is open. */
	private void buyAndSelectCopper() throws InterruptedException {
		select(R.id.pool_gallery, 4);
		// As with Play, Buy is enabled only after the update loop handles the selection.
		Screens.until("buyable", () -> enabled(R.id.newbuybutton));
		Screens.click(_tutorial, "Buy");
		assertTrue(Screens.text(_tutorial, R.id.tutorial_hand).startsWith("Purchasing"));
		arrow(1);
		select(R.id.pool_gallery, 0);
		Screens.until("copper buyable", () -> enabled(R.id.newbuybutton));
		// One buy left after the requested purchase shows that the Copper buy is optional.
		assertEquals("1 Buy Remaining", Screens.text(_tutorial, R.id.pool_info));
	}

	@Test
	public void scriptRunsThroughPlayBuyAndEndTurnToItsEnd() throws InterruptedException {
		open();
		playToTheBuy();
		buyAndSelectCopper();
		Screens.click(_tutorial, R.id.newbuybutton);
		// The pool info text empties once the Copper buy has been processed.
		Screens.until("bought", () -> Screens.text(_tutorial, R.id.pool_info).isEmpty());
		assertFalse(enabled(R.id.newbuybutton));
		Screens.click(_tutorial, "End Turn");
		// The end-turn step keeps the window open until one more arrow click finishes it.
		assertTrue(Screens.text(_tutorial, R.id.tutorial_bottom).contains("Ending the turn"));
		assertFalse(_tutorial.isFinishing());
		arrow(1);
		assertTrue(_tutorial.isFinishing());
	}

	@Test
	public void resumeRestartsTheScriptWithTheCopperBuyOpenAgain() throws InterruptedException {
		open();
		playToTheBuy();
		buyAndSelectCopper();
		Screens.click(_tutorial, R.id.newbuybutton);
		// A full pause, stop, restart, start and resume cycle; replaying the whole script
		// afterwards shows that resuming starts the script over and opens the Copper buy again.
		_controller.pause().stop().restart().start().resume();
		playToTheBuy();
		buyAndSelectCopper();
	}
}
