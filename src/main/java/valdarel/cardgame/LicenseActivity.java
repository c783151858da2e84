package valdarel.cardgame;

import android.os.Bundle;

/** @category Activities */
public class LicenseActivity extends CrashableActivity
{
	/**
	 * Shows the license screen, then starts the splash screen after a delay.
	 */
	@Override
	public final void onCreate(Bundle b)
	{
		// Any failure here is logged and shown as a toast instead of leaving the exception
		// uncaught.
		try
		{
			super.onCreate(b);
			setContentView(R.layout.license);
			startDelayedActivity(WhalesongSplashScreen.class);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			makeToast("ERROR: " + e.getMessage());
		}
	}
}
