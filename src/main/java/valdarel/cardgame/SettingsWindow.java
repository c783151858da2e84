/*
 * Shows and edits the global GameSettings values. onCreate marks the current speed and volume
 * choice with a coin background and labels the three toggle buttons. Each click handler changes
 * one setting, updates its own view and plays feedback through Sound, and onPause persists the
 * settings. The music, volume and low-memory handlers call Sound.startTitleMusic so the title
 * track starts or stops to match; the volume and low-memory handlers then release the effect pool
 * when sound is off. The clear-data handler asks for confirmation before resetting and saving both
 * game modes.
 */
package valdarel.cardgame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class SettingsWindow extends CrashableActivity {

	//*************************************************************************
	//members
	//*************************************************************************
	private ImageView _speedOne, _speedTwo, _speedThree, _volumeOne, _volumeTwo, _volumeThree;
	private Button _musicButton, _popupCardsButton, _lowMemoryButton;

	//*************************************************************************
	//functions
	//*************************************************************************

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.settings);
			_speedOne = (ImageView) findViewById(R.id.speedone);
			_speedTwo = (ImageView) findViewById(R.id.speedtwo);
			_speedThree = (ImageView) findViewById(R.id.speedthree);
			_volumeOne = (ImageView) findViewById(R.id.volumeone);
			_volumeTwo = (ImageView) findViewById(R.id.volumetwo);
			_volumeThree = (ImageView) findViewById(R.id.volumethree);
			_musicButton = (Button) findViewById(R.id.musicbutton);
			_popupCardsButton = (Button) findViewById(R.id.popupcardsbutton);
			_lowMemoryButton = (Button) findViewById(R.id.lowmemorybutton);

			//set shown
			switch (GameSettings.Volume) {
			case 0:
				_volumeOne.setBackgroundResource(R.drawable.icon_coin);
				break;
			case 1:
				_volumeTwo.setBackgroundResource(R.drawable.icon_coin);
				break;
			default:
				_volumeThree.setBackgroundResource(R.drawable.icon_coin);
				break;
			}
			// The speed icons run in reverse of the value: Speed 3 marks the first icon, 2 the
			// second, and any other value, including 1, the third, matching the assignments in
			// onSpeedClick.
			switch (GameSettings.Speed) {
			case 2:
				_speedTwo.setBackgroundResource(R.drawable.icon_coin);
				break;
			case 3:
				_speedOne.setBackgroundResource(R.drawable.icon_coin);
				break;
			default:
				_speedThree.setBackgroundResource(R.drawable.icon_coin);
				break;
			}
			_musicButton.setText("Music: " + (GameSettings.Music ? "ON" : "OFF"));
			_popupCardsButton.setText("Popup Cards: " + (GameSettings.PopupCards ? "ON" : "OFF"));
			_lowMemoryButton.setText("Low Memory Mode: " + (GameSettings.LowMemoryMode ? "ON" : "OFF"));
		}
		catch(Exception ex) {
			ex.printStackTrace();
			makeToast("ERROR: " + ex.getMessage());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Settings are written each time this screen leaves the foreground, so every change made
		// here is saved without a separate save step.
		GameSettings.save(this);
	}

	@Override
	public void onResume() {
		try {
			super.onResume();
			// Keeps the title music going; if that track is already playing it continues rather
			// than restarting.
			Sound.startTitleMusic();
		}
		catch(Exception ex) {
			ex.printStackTrace();
			makeToast("ERROR: " + ex.getMessage());
		}
	}

	//user clicked music button
	public final void onMusicClick(View v) {
		try {
			GameSettings.Music = !GameSettings.Music;
			_musicButton.setText("Music: " + (GameSettings.Music ? "ON" : "OFF"));
			// The music is started or stopped to match the new setting.
			Sound.click();
			Sound.startTitleMusic();
		}
		catch(Exception ex) {
			ex.printStackTrace();
			makeToast("ERROR: " + ex.getMessage());
		}
	}

	//user clicked popup cards button
	public final void onPopupCardsClick(View v) {
		try {
			GameSettings.PopupCards = !GameSettings.PopupCards;
			_popupCardsButton.setText("Popup Cards: " + (GameSettings.PopupCards ? "ON" : "OFF"));
			Sound.click();
		}
		catch(Exception ex) {
			ex.printStackTrace();
			makeToast("ERROR: " + ex.getMessage());
		}
	}

	//user clicked speed button
	public final void onSpeedClick(View v) {
		try {
			// An id matching none of the three cases leaves Speed unchanged, but the clicked view
			// still gets the coin below.
			switch (v.getId()) {
			case R.id.speedone:
				GameSettings.Speed = 3;
				break;
			case R.id.speedtwo:
				GameSettings.Speed = 2;
				break;
			case R.id.speedthree:
				GameSettings.Speed = 1;
				break;
			}
			// All three icons are cleared before the clicked one is marked, so only one coin shows
			// at a time.
			_speedOne.setBackground(null);
			_speedTwo.setBackground(null);
			_speedThree.setBackground(null);
			v.setBackgroundResource(R.drawable.icon_coin);
			Sound.coin();
		}
		catch(Exception ex) {
			ex.printStackTrace();
			makeToast("ERROR: " + ex.getMessage());
		}
	}

	//user clicked volume button
	public final void onVolumeClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.volumeone:
				GameSettings.Volume = 0;
				break;
			case R.id.volumetwo:
				GameSettings.Volume = 1;
				break;
			case R.id.volumethree:
				GameSettings.Volume = 2;
				break;
			}
			_volumeOne.setBackground(null);
			_volumeTwo.setBackground(null);
			_volumeThree.setBackground(null);
			v.setBackgroundResource(R.drawable.icon_coin);

			// With the new volume at 0 the coin effect is skipped and startTitleMusic stops the
			// music; release then also frees the loaded effects.
			Sound.coin();
			Sound.startTitleMusic();
			if (GameSettings.Volume == 0)
				Sound.release();
		}
		catch(Exception ex) {
			ex.printStackTrace();
			makeToast("ERROR: " + ex.getMessage());
		}
	}

	//user clicked Low Memory Mode button
	public final void onLowMemoryModeClick(View v) {
		try {
			GameSettings.LowMemoryMode = !GameSettings.LowMemoryMode;
			_lowMemoryButton.setText("Low Memory Mode: " + (GameSettings.LowMemoryMode ? "ON" : "OFF"));
			// The flag is flipped before the click, so turning the mode on plays no click and
			// stops the music, while turning it off plays the click and can restart the title
			// track.
			Sound.click();
			Sound.startTitleMusic();
			if (GameSettings.LowMemoryMode) {
				new AlertDialog.Builder(this)
				.setMessage("Use only if FORCE CLOSE during gameplay!")
				.show();
				// Sound.play skips effects while low-memory mode is set, so once released here the
				// pool stays unloaded until the mode is turned off.
				Sound.release();
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
			makeToast("ERROR: " + ex.getMessage());
		}
	}

	//user clicked clear data button
	public final void onClearDataClick(View v) {
		try {
			new AlertDialog.Builder(this, R.style.Theme_DialogCustom)
			.setTitle("Clear Game Data")
			.setIcon(R.drawable.icon)
			.setMessage("REALLY RESET ALL GAME DATA?")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// Each game state is reset and then saved, so the cleared data survives a
						// restart; the No button has no listener and only closes the dialog.
						ConquestGame.reset();
						ConquestGame.save(SettingsWindow.this);
						QuickGame.Battle.reset();
						QuickGame.save(SettingsWindow.this);
						Sound.slash();
					}
					catch(Exception ex) {
						ex.printStackTrace();
						makeToast("ERROR: " + ex.getMessage());
					}
				}
			})
			.setNegativeButton("No", null)
			.show();
		}
		catch(Exception ex) {
			ex.printStackTrace();
			makeToast("ERROR: " + ex.getMessage());
		}
	}
}
