package valdarel.cardgame;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Drives the app's windows as a user would: start, wait, click, follow the next screen. */
final class Screens {
	private Screens() {}

	static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Host set-up: Robolectric's MediaPlayer.create needs media info to return a player. The music
	 * never ends in test time, as a short looping clip makes the player post twice as many playback
	 * events on each loop.
	 */
	static void media() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
	}

	/** Lets the main looper run for the given time, with the delayed posts that fall in it. */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The activity that the given one started last, built from its intent. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
		org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
		return start(expected, next);
	}

	/** Clicks the view that shows the given text. */
	static void click(Activity activity, String text) {
		View v = find(activity.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, v);
		v.performClick();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Runs the action with the process's end refused, as System.exit would end the test JVM, and
	 * returns how often the end was asked for.
	 */
	@SuppressWarnings("removal")
	static int exitsDuring(Runnable action) {
		final int[] exits = {0};
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {}

			@Override
			public void checkExit(int status) {
				exits[0]++;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
		}
		catch (SecurityException e) {
			// the refused exit, thrown on this thread
		}
		finally {
			System.setSecurityManager(before);
		}
		return exits[0];
	}

	/**
	 * A new process, as far as the app can tell: its static games and settings back at their
	 * start, and the once-per-process load to run again in the next activity.
	 */
	static void newProcess() {
		QuickGame.Battle.reset();
		ConquestGame.reset();
		ConquestGame.Loaded = false;
		GameSettings.Speed = 2;
		GameSettings.Volume = 2;
		GameSettings.Music = true;
		GameSettings.PopupCards = true;
		GameSettings.LowMemoryMode = false;
		try {
			java.lang.reflect.Field loaded = CrashableActivity.class.getDeclaredField("_loaded");
			loaded.setAccessible(true);
			loaded.setBoolean(null, false);
		}
		catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The value of the app's private static field, which no view shows. */
	static Object field(Class<?> cls, String name) {
		try {
			java.lang.reflect.Field field = cls.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(null);
		}
		catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the main looper and the threads that post to it run, in real time, until the condition holds. */
	static void until(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; !done.getAsBoolean(); i++) {
			org.junit.Assert.assertTrue("never " + what, i < 600);
			idle(50);
			Thread.sleep(5);
		}
	}

	/** The latest toast's text, or "" when none was shown. */
	static String toast() {
		String t = ShadowToast.getTextOfLatestToast();
		return t == null ? "" : t;
	}

	/** The activity's name and the text of each visible view, as the start prints them. */
	static String describe(Activity activity) {
		StringBuilder out = new StringBuilder(activity.getClass().getSimpleName() + ":");
		texts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).length() > 0)
			out.append(" [").append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
	}

	static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
