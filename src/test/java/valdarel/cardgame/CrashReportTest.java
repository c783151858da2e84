/*
 * Checks that an exception escaping a background thread schedules CrashWindow through
 * AlarmManager, and that the window shows the message followed by the stack trace.
 * Screens.exitsDuring counts process exits while the thread runs and is joined, and exactly one
 * exit is expected.
 */
package valdarel.cardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
	@Test
	public void uncaughtExceptionSchedulesCrashWindowWithMessageAndStack() throws Exception {
		MainMenuWindow menu = Screens.start(MainMenuWindow.class);
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("dragon ate the deck");
		});
		assertEquals(1, Screens.exitsDuring(() -> {
			crash.start();
			try {
				crash.join();
			}
			catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}));

		AlarmManager alarms = (AlarmManager) menu.getSystemService(Context.ALARM_SERVICE);
		// The alarm's PendingIntent carries the intent that starts CrashWindow, and starting the
		// window with that same intent fills R.id.info.
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(CrashWindow.class.getName(), intent.getComponent().getClassName());
		String info = Screens.text(Screens.start(CrashWindow.class, intent), R.id.info);
		assertTrue(info, info.contains("dragon ate the deck\n\nStack Trace:\n"));
		// The trace must include the lambda frame of this test class where the exception was
		// thrown.
		assertTrue(info, info.contains(CrashReportTest.class.getName() + ".lambda$"));
	}
}
