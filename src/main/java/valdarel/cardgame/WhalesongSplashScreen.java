/*
 * Splash screen that plays the whalesong effect and opens the main menu through
 * startDelayedActivity; each resume plays the effect again and starts the title music.
 */
package valdarel.cardgame;

import android.os.Bundle;

public class WhalesongSplashScreen extends CrashableActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.whalesongsplash);
			Sound.whalesong();
			startDelayedActivity(MainMenuWindow.class);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			makeToast("ERROR: " + ex.getMessage());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Sound.whalesong();
		Sound.startTitleMusic();
	}
}
