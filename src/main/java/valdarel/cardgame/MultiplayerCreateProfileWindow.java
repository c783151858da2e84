/*
 * Screen where a player types a name, asks the server to create a profile, sees the returned PIN
 * and can then log in. Click handlers send requests through Network, and server callbacks write
 * the status text and the PIN into the views. _lastPin is the shared state: onResume resets it,
 * doProfileCreated sets it, and onUpdate reads it to decide which button is enabled. Every handler
 * catches its exceptions, prints them and shows them as a toast.
 */
package valdarel.cardgame;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import valdarel.library.ProfileCreated;
import valdarel.library.RequestCreateProfile;
import valdarel.library.RequestLogin;
import valdarel.library.Settings;

/**
 * Allows a user to create a new profile.
 * 
 */
public class MultiplayerCreateProfileWindow extends MultiplayerActivity {
	private EditText _name;
	private TextView _pin;
	private TextView _status;
	private Button _loginButton;
	private Button _createProfileButton;

	/**
	 * Integer.MIN_VALUE means no PIN has arrived since the last resume; onUpdate uses it to choose
	 * between enabling create or login.
	 */
	private int _lastPin = Integer.MIN_VALUE;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.multiplayer_createprofile);
			_name = (EditText) findViewById(R.id.name);
			_pin = (TextView) findViewById(R.id.pin);
			_status = (TextView) findViewById(R.id.status);
			_loginButton = (Button) findViewById(R.id.loginbutton);
			_createProfileButton = (Button) findViewById(R.id.createprofilebutton);
			// Tapping the name field clears it, so each tap starts the name from empty.
			_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					_name.setText("");
				}
			});
			_name.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean handled = false;
					// Enter only hides the soft keyboard and reports the key as consumed; it does
					// not submit the profile.
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						handled = true;
					}
					return handled;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			makeToast("ERROR: " + e.getMessage());
		}
	}

	@Override
	public void onResume() {
		try {
			super.onResume();
			// RESET ALL RUNNING SINGLETONS
			_status.setText(Network.LastStatus);
			// Back to the sentinel, so after a resume a new profile must be created before login
			// is enabled again; the PIN label shows "-" meanwhile.
			_lastPin = Integer.MIN_VALUE;
			_pin.setText("-");
			MyPlayer = null;
			CurrentGame = null;
			LastQueueState = null;
		} catch (Exception e) {
			e.printStackTrace();
			makeToast("ERROR: " + e.getMessage());
		}
	}

	public void onLoginClick(final View v) {
		try {
			Sound.click();
			_status.setText("Logging In...");
			Network.send(RequestLogin.make("P", (byte) 6, false));
		} catch (Exception e) {
			e.printStackTrace();
			makeToast("ERROR: " + e.getMessage());
			_pin.setError(e.getMessage());
		}
	}

	public void onCreateProfileClick(final View v) {
		try {
			Sound.click();
			_status.setText("Creating Profile...");
			// The name sent is the filtered one from getInputName, not the raw field text.
			Network.send(RequestCreateProfile.make(getInputName(), "P"));
		} catch (Exception e) {
			e.printStackTrace();
			makeToast("ERROR: " + e.getMessage());
		}
	}

	@Override
	public void doCommandResponse(String result) {
		super.doCommandResponse(result);
		_status.setText(result);
	}

	@Override
	public void doNetworkStatusUpdate(String status) {
		Sound.tic();
		_status.setText(status);
	}

	@Override
	public void doProfileCreated(ProfileCreated command) {
		super.doProfileCreated(command);
		// Storing the PIN flips onUpdate: create turns off and, while connected, login turns on.
		_lastPin = command.PIN;
		_pin.setText(Integer.toString(command.PIN));
	}

	@Override
	public final void onUpdate(final int elapsedMilis) {
		try {
			super.onUpdate(elapsedMilis);
			// For example, when connected, with no PIN yet and a filtered name that Settings
			// accepts, create is enabled and login stays disabled.
			boolean isCreateValid = Network.isConnected() && _lastPin == Integer.MIN_VALUE && Settings.isNameValid(getInputName());
			// setEnabled is called only when the state actually changes.
			if (isCreateValid != _createProfileButton.isEnabled()) {
				_createProfileButton.setEnabled(isCreateValid);
			}
			boolean isLoginValid = Network.isConnected() && _lastPin != Integer.MIN_VALUE;
			if (isLoginValid != _loginButton.isEnabled()) {
				_loginButton.setEnabled(isLoginValid);
			}
		} catch (Exception e) {
			e.printStackTrace();
			makeToast("ERROR: " + e.getMessage());
		}
	}

	/**
	 * Drops every character other than ASCII letters, digits and space, so "Ann-Marie!" becomes
	 * "AnnMarie"; on failure it shows a toast and returns an empty string.
	 */
	private final String getInputName() {
		try {
			// JUST REMOVE ALL THE SPECIAL CHARACTERS. CLEAN IT AS A FRIENDLY
			// NAME.
			return _name.getText().toString().replaceAll("[^a-zA-Z0-9 ]", "");
		} catch (Exception e) {
			e.printStackTrace();
			makeToast("ERROR: " + e.getMessage());
		}
		return "";
	}
}
