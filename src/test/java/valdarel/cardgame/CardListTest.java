/*
 * Drives the main menu's Card List button into CardListWindow and checks that selecting a gallery
 * position updates the three labels and the large card image. setUp loads media and turns
 * low-memory mode off before each test. Each expected row holds a gallery position, then the texts
 * for labela, labelb and labelc.
 */
package valdarel.cardgame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardListTest {
	@Before
	public void setUp() {
		Screens.media();
		GameSettings.LowMemoryMode = false;
	}

	@Test
	public void nameTextAndImageFollowTheSelectedCard() {
		MainMenuWindow menu = Screens.start(MainMenuWindow.class);
		Screens.click(menu, "Card List");
		CardListWindow list = Screens.follow(menu, CardListWindow.class);
		Gallery gallery = (Gallery) list.findViewById(R.id.card_gallery);
		assertEquals(46, gallery.getCount());
		String[][] expected = {
			{"7", "Silver Coin", "Worth 2 Copper", ""},
			{"45", "The Moon", "All enemies gain two duplicates of The Moon", "-5 Victory Points"},
			{"5", "City", "6 Victory Points", ""}};
		for (String[] card : expected) {
			gallery.setSelection(Integer.parseInt(card[0]));
			// Idles the main looper so the selection change reaches the labels and image before
			// they are read.
			Screens.idle(10);
			assertEquals(card[1], Screens.text(list, R.id.labela));
			assertEquals(card[2], Screens.text(list, R.id.labelb));
			assertEquals(card[3], Screens.text(list, R.id.labelc));
			ImageView image = (ImageView) list.findViewById(R.id.card);
			// The gallery position doubles as the card id. The bitmap's shadow reports the
			// resource it was built from, which must equal Media's resource for that id.
			assertEquals(Media.getCardResId(Byte.parseByte(card[0])),
					shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromResId());
		}
	}
}
