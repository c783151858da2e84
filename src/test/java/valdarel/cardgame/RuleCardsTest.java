/*
 * Checks the rule-card slideshow opened from the main menu. The forward and back buttons step
 * through nine tutorial images, and stepping past either end finishes the window. Each check reads
 * the background image's resource only after the main looper has run long enough for the swapping
 * fade, so clicks and reads must alternate.
 */
package valdarel.cardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RuleCardsTest {
	/**
	 * Expected order of the images: index i is the slide shown after i forward clicks from the
	 * start.
	 */
	private static final int[] SLIDES = {R.drawable.tutorial_0, R.drawable.tutorial_1, R.drawable.tutorial_2,
		R.drawable.tutorial_3, R.drawable.tutorial_4, R.drawable.tutorial_5, R.drawable.tutorial_6,
		R.drawable.tutorial_7, R.drawable.tutorial_8};

	private static TutorialWindow open() {
		MainMenuWindow menu = Screens.start(MainMenuWindow.class);
		Screens.click(menu, "Rule Cards");
		return Screens.follow(menu, TutorialWindow.class);
	}

	/** The slide shown once the fade-out that swaps the image has ended. */
	private static int slide(TutorialWindow rules) {
		Screens.idle(400);
		ImageView background = (ImageView) rules.findViewById(R.id.background);
		// Robolectric records which resource a drawable was built from, so slides are compared by
		// resource id rather than by pixels.
		return shadowOf(background.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void nextAndBackStepThroughTheSlidesAndNextPastTheLastLeaves() {
		TutorialWindow rules = open();
		assertEquals(SLIDES[0], slide(rules));
		for (int i = 1; i < SLIDES.length; i++) {
			Screens.click(rules, R.id.forwardbutton);
			assertEquals("slide " + i, SLIDES[i], slide(rules));
		}
		// Going back one from the last slide and then forward again shows that each button moves
		// exactly one slide.
		Screens.click(rules, R.id.backbutton);
		assertEquals(SLIDES[7], slide(rules));
		Screens.click(rules, R.id.forwardbutton);
		assertEquals(SLIDES[8], slide(rules));
		assertFalse(rules.isFinishing());
		Screens.click(rules, R.id.forwardbutton);
		assertTrue(rules.isFinishing());
	}

	@Test
	public void backFromTheFirstSlideLeaves() {
		TutorialWindow rules = open();
		// Waits out the first fade so that the back click lands on the first slide as shown.
		slide(rules);
		Screens.click(rules, R.id.backbutton);
		assertTrue(rules.isFinishing());
	}
}
