/*
 * Checks the story window in its two uses: the credits opened from the main menu, and the intro
 * that the conquest map opens on a first visit. Every media player created is recorded, and the
 * newest one stands for the current music. Images are read after the swapping fade has ended, and
 * the story text and back button visibility are checked at each step.
 */
package valdarel.cardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoryTest {
	/**
	 * Every media player created during the test, in creation order; music takes the last one as
	 * the current music player.
	 */
	private final List<MediaPlayer> _players = new ArrayList<MediaPlayer>();

	@Before
	public void setUp() {
		Screens.media();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> _players.add(player));
		// Stops music left by an earlier test, loads settings with no file so music is on, and
		// resets conquest so the map visit counts as the first.
		Sound.stopMusic();
		new GameSettings(RuntimeEnvironment.getApplication()); // no settings file: music on
		ConquestGame.reset();
	}

	/** The raw resource that the music player plays now, or 0 when none plays. */
	private int music() {
		if (_players.isEmpty())
			return 0;
		ShadowMediaPlayer last = shadowOf(_players.get(_players.size() - 1));
		// A player that is not in the started state counts as silence, so a stopped or paused
		// player gives 0.
		return last.getState() == ShadowMediaPlayer.State.STARTED ? last.getSourceResId() : 0;
	}

	/** The story image shown once the fade-out that swaps it has ended. */
	private static int image(ConquestStoryWindow story) {
		Screens.idle(400);
		return shadowOf(((ImageView) story.findViewById(R.id.background)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void creditsFromTheMainMenuPlayBossMusicAndLeaveAfterTheirStep() {
		MainMenuWindow menu = Screens.start(MainMenuWindow.class);
		assertEquals(R.raw.music_title, music());
		Screens.click(menu, "Credits");
		ConquestStoryWindow credits = Screens.follow(menu, ConquestStoryWindow.class);
		assertEquals(R.raw.music_boss, music());
		assertEquals(R.drawable.story_cave_end_4, image(credits));
		assertTrue(Screens.text(credits, R.id.story).contains("Game Design & Testing"));
		// The credits have a single step: back is hidden, and forward finishes the window and
		// stops the music.
		assertEquals(View.INVISIBLE, credits.findViewById(R.id.backbutton).getVisibility());
		Screens.click(credits, R.id.forwardbutton);
		assertTrue(credits.isFinishing());
		assertEquals(0, music());
	}

	@Test
	public void introOnTheFirstMapVisitStepsForwardAndBackWithSceneMusic() {
		MainMenuWindow menu = Screens.start(MainMenuWindow.class);
		Screens.click(menu, "Conquest");
		ConquestMapWindow map = Screens.follow(menu, ConquestMapWindow.class);
		// With conquest reset, opening the map starts the intro story by itself.
		ConquestStoryWindow intro = Screens.follow(map, ConquestStoryWindow.class);
		assertEquals(R.raw.music_scene, music());
		int[] images = {R.drawable.title, R.drawable.story_intro_1, R.drawable.story_intro_2,
			R.drawable.story_intro_3, R.drawable.story_intro_4, R.drawable.story_intro_5};
		assertEquals(images[0], image(intro));
		// The opening title image comes with empty story text.
		assertEquals("", Screens.text(intro, R.id.story));
		Screens.click(intro, R.id.forwardbutton);
		assertEquals(images[1], image(intro));
		String first = Screens.text(intro, R.id.story);
		assertTrue(first, first.contains("Free me"));
		assertEquals(View.VISIBLE, intro.findViewById(R.id.backbutton).getVisibility());
		Screens.click(intro, R.id.forwardbutton);
		assertEquals(images[2], image(intro));
		// Back restores both the previous image and the same text.
		Screens.click(intro, R.id.backbutton);
		assertEquals(images[1], image(intro));
		assertEquals(first, Screens.text(intro, R.id.story));
		// The loop starts at 2 because the back click left the intro on image 1, so each forward
		// click shows images[step].
		for (int step = 2; step < images.length; step++) {
			Screens.click(intro, R.id.forwardbutton);
			assertEquals("step " + step, images[step], image(intro));
		}
		assertFalse(intro.isFinishing());
		Screens.click(intro, R.id.forwardbutton);
		assertTrue(intro.isFinishing());
		assertEquals(0, music());
	}
}
