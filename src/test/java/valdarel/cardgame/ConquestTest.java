package valdarel.cardgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import valdarel.library.Ai;
import valdarel.library.Card;
import valdarel.library.Game;
import valdarel.library.Player;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w2100dp-h1500dp") // a screen on which the flags of the stages tested show without dragging the map
public class ConquestTest {
	private ActivityController<GameWindow> _battle;

	@Before
	public void setUp() {
		// Host set-up: update loops that earlier tests left running hold AsyncTask's serial executor.
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		ConquestGame.reset();
	}

	/** A battle left running would keep its update loop on AsyncTask's serial executor for later tests. */
	@After
	public void tearDown() {
		if (_battle != null && !_battle.get().isDestroyed())
			_battle.pause().stop().destroy();
		ConquestGame.reset();
	}

	private static void touch(Activity map, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		map.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A short touch on the stage's flag, which the map draws at its map position times Scaler while the map is not dragged. */
	private static void tapStage(ConquestMapWindow map, byte stage) {
		float x = ConquestGame.stageMapX(stage) * ConquestMapWindow.Scaler;
		float y = ConquestGame.stageMapY(stage) * ConquestMapWindow.Scaler;
		touch(map, MotionEvent.ACTION_DOWN, x, y);
		touch(map, MotionEvent.ACTION_UP, x, y);
	}

	private static ConquestMapWindow openMap(MainMenuWindow menu) {
		Screens.click(menu, "Conquest");
		return Screens.follow(menu, ConquestMapWindow.class);
	}

	/**
	 * Opens the battle that the pre-game window starts and plays it through the engine to its end: the user's
	 * side moves as the engine's own AI (strategy 0) would move it, the AIs as GameWindow's loop drives them.
	 * Played with the buttons, as the user does, a battle takes some 30 rounds of real-time pauses.
	 */
	private GameResultWindow playToTheEnd(PreGameWindow preGame) throws InterruptedException {
		Screens.click(preGame, "Continue");
		Intent start = shadowOf(preGame).getNextStartedActivity();
		assertEquals(GameWindow.class.getName(), start.getComponent().getClassName());
		_battle = Robolectric.buildActivity(GameWindow.class, start).setup();
		GameWindow game = _battle.get();
		Game battle = ConquestGame.Battle;
		for (int step = 0; !battle.isGameOver(); step++) {
			assertTrue("stalled", step < 100000);
			Player next = battle.getActivePlayer();
			for (Player player : battle.Players)
				if (player.waitingOnResponse())
					next = player;
			if (!next.waitingOnResponse() && next.Buys <= 0 && next.Actions <= 0)
				battle.tryEndTurn(next);
			else
				next.updateAi(next.AI == Ai.PLAYER ? Ai.WOUND : next.AI);
		}
		Screens.until("the result", game::isFinishing); // the window's own loop sees the end
		GameResultWindow result = Screens.follow(game, GameResultWindow.class);
		assertEquals(null, shadowOf(game).getNextStartedActivity()); // one result window, however many ticks were queued
		return result;
	}

	@Test
	public void beachheadWonFromTheMapOpensItsNeighboursAndPlaysItsEndingStory() throws InterruptedException {
		ConquestMapWindow map = openMap(Screens.start(MainMenuWindow.class));
		Screens.follow(map, ConquestStoryWindow.class); // the intro on the first visit
		tapStage(map, (byte) 0);
		assertTrue(map.findViewById(R.id.beginbattlebutton).isShown());
		assertEquals("The Beachhead", Screens.text(map, R.id.title));
		Screens.click(map, "Cancel");
		assertFalse(map.findViewById(R.id.beginbattlebutton).isShown());
		tapStage(map, (byte) 0);
		Screens.click(map, "Begin Battle");
		PreGameWindow preGame = Screens.follow(map, PreGameWindow.class);
		assertEquals(null, shadowOf(preGame).peekNextStartedActivity()); // the Beachhead has no starting story
		GameResultWindow result = playToTheEnd(preGame);
		assertEquals("Victory!", Screens.text(result, R.id.continuebutton));
		boolean[] visible = {true, true, true, false, false, true, false, false, false, false, false, false, false, false, false, false};
		for (int i = 0; i < visible.length; i++) {
			assertEquals("stage " + i, visible[i], ConquestGame.VisibleStages[i]);
			assertEquals("stage " + i, i == 0, ConquestGame.DefeatedStages[i]);
		}
		assertArrayEquals(new byte[6], ConquestGame.EarnedCards);
		Screens.click(result, R.id.continuebutton);
		ConquestStoryWindow ending = Screens.follow(result, ConquestStoryWindow.class); // started after the map, on top of it
		ConquestMapWindow back = Screens.follow(result, ConquestMapWindow.class);
		assertTrue(Screens.text(ending, R.id.story).contains("beachhead"));
		assertEquals(null, shadowOf(back).getNextStartedActivity()); // no intro once the Beachhead has fallen
		// A drag moves the map as far as the finger: the map is drawn at Scaler times its offset.
		touch(back, MotionEvent.ACTION_DOWN, 500, 500);
		float from = (Float) Screens.field(ConquestMapWindow.class, "_currentOffsetY");
		touch(back, MotionEvent.ACTION_MOVE, 500, 536);
		assertEquals(36 / ConquestMapWindow.Scaler, (Float) Screens.field(ConquestMapWindow.class, "_targetOffsetY") - from, 0.001f);
	}

	@Test
	public void aLostStageStaysOpenAndAWonStageWithARewardAddsItsCard() throws InterruptedException {
		MainMenuWindow menu = Screens.start(MainMenuWindow.class); // the first window of a process loads the saved conquest
		// A conquest that has come as far as the City of the Sun, on the human road.
		for (int stage : new int[] {0, 5, 12, 13})
			ConquestGame.DefeatedStages[stage] = true;
		ConquestGame.VisibleStages[14] = true;
		ConquestMapWindow map = openMap(menu);
		for (int attempt = 0; ; attempt++) {
			assertTrue("never won", attempt < 40);
			tapStage(map, (byte) 14);
			assertTrue(Screens.text(map, R.id.rewardinfo).startsWith("Earth"));
			Screens.click(map, "Begin Battle");
			PreGameWindow preGame = Screens.follow(map, PreGameWindow.class);
			ConquestStoryWindow start = Screens.follow(preGame, ConquestStoryWindow.class);
			assertTrue(Screens.text(start, R.id.story).contains("Lord Darius"));
			GameResultWindow result = playToTheEnd(preGame);
			boolean won = "Victory!".equals(Screens.text(result, R.id.continuebutton));
			assertEquals(won, ConquestGame.DefeatedStages[14]);
			assertArrayEquals(won ? new byte[] {Card.EARTH, 0, 0, 0, 0, 0} : new byte[6], ConquestGame.EarnedCards);
			Screens.click(result, R.id.continuebutton);
			map = Screens.follow(result, ConquestMapWindow.class);
			assertEquals(null, shadowOf(result).getNextStartedActivity()); // the City of the Sun has no ending story
			if (won)
				break;
		}
	}
}
