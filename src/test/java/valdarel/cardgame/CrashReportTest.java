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

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
	/** Lets everything but the process's end, which the crash handler asks for, and counts the asks. */
	@SuppressWarnings("removal")
	private static final class NoExit extends SecurityManager {
		int exits;

		@Override
		public void checkPermission(Permission perm) {}

		@Override
		public void checkExit(int status) {
			exits++;
			throw new SecurityException("exit " + status);
		}
	}

	@Test
	@SuppressWarnings("removal")
	public void uncaughtExceptionSchedulesCrashWindowWithMessageAndStack() throws Exception {
		MainMenuWindow menu = Screens.start(MainMenuWindow.class);
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("dragon ate the deck");
		});
		SecurityManager before = System.getSecurityManager();
		NoExit guard = new NoExit();
		System.setSecurityManager(guard);
		try {
			crash.start();
			crash.join();
		}
		finally {
			System.setSecurityManager(before);
		}
		assertEquals(1, guard.exits);

		AlarmManager alarms = (AlarmManager) menu.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(CrashWindow.class.getName(), intent.getComponent().getClassName());
		String info = Screens.text(Screens.start(CrashWindow.class, intent), R.id.info);
		assertTrue(info, info.contains("dragon ate the deck\n\nStack Trace:\n"));
		assertTrue(info, info.contains(CrashReportTest.class.getName() + ".lambda$"));
	}
}
