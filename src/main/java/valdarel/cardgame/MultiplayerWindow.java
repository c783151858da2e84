/*
 * Drives the multiplayer login and profile-creation screen. Each button first checks that the
 * shared Network client is connected, then opens the Android account chooser under a request code
 * that marks the action. onActivityResult passes the chosen account name to finalizeAccountAction,
 * which sends a login or create-profile request. The player name typed in the dialog is kept in a
 * static field until the chooser returns. The status line shows network status and command
 * responses, and onUpdate mirrors the server's message of the day whenever it changes.
 */
package valdarel.cardgame;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import valdarel.library.CommandResponseType;
import valdarel.library.RequestCreateProfile;
import valdarel.library.RequestLogin;
import valdarel.library.Settings;

public class MultiplayerWindow extends MultiplayerActivity {

    /**
     * Starts null, so the first non-null MOTD seen by onUpdate is always displayed.
     */
    private String _lastMotd = null;
    /**
     * Static, so the typed name outlives this instance between the dialog and the account chooser
     * result that reads it.
     */
    private static String _lastCreateAccountName;
    private TextView _status, _motd;

    /**
     * The two request codes must differ so onActivityResult can tell whether the chosen account
     * completes a login or a profile creation.
     */
    private static final int
            GET_ACCOUNT_FOR_LOGIN = 90,
            GET_ACCOUNT_FOR_CREATE = 92;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Failures are only logged, which can leave _status and _motd null for the later handlers.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.multiplayer);
            _status = (TextView) findViewById(R.id.status);
            _motd = (TextView) findViewById(R.id.motd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Shows the last known network status and clears the player, game and queue state (not
            // declared in this class) each time the screen returns to the front.
            _status.setText(Network.LastStatus);
            MyPlayer = null;
            CurrentGame = null;
            LastQueueState = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLoginClick(View v) {
        // A missing client and a disconnected one both get the same alert.
        if (Network == null || !Network.isConnected()) {
            NoNetworkConnectionAlert();
        } else {
            promptDeviceAccount(GET_ACCOUNT_FOR_LOGIN);
        }
    }

    public void onCreateProfileClick(View v) {
        if (Network == null || !Network.isConnected()) {
            NoNetworkConnectionAlert();
        } else {
            final EditText entry;
            try {
                entry = new EditText(this);
                entry.setSingleLine();
                entry.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                LinearLayout layout = new LinearLayout(this);
                layout.addView(entry, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                layout.setGravity(Gravity.CENTER);
                new AlertDialog.Builder(this, R.style.Theme_DialogCustom)
                        .setIcon(R.drawable.icon)
                        .setTitle("Enter Player Name")
                        .setPositiveButton("Create New Account", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    // Trims the name, then strips every character that is not an
                                    // ASCII letter or digit, so " Ann-Marie 2 " becomes
                                    // "AnnMarie2"; the validity check runs on the stripped name.
                                    String name = entry.getText().toString().trim().replaceAll("[^a-zA-Z0-9]", "");
                                    if (!Settings.isNameValid(name)) {
                                        doCommandResponse(CommandResponseType.getDescription(CommandResponseType.NameInvalid));
                                        Sound.hornWarning();
                                        return;
                                    }
                                    // Stored before the chooser opens, because
                                    // finalizeAccountAction reads it only after the account is
                                    // picked.
                                    MultiplayerWindow._lastCreateAccountName = name;
                                    promptDeviceAccount(GET_ACCOUNT_FOR_CREATE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    makeToast("Error: " + e.getMessage());
                                }
                            }
                        })
                        .setView(layout)
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void doCommandResponse(String response) {
        super.doCommandResponse(response);
        // Also puts the response text in the status line.
        _status.setText(response);
    }

    @Override
    public void doNetworkStatusUpdate(String status) {
        Sound.tic();
        _status.setText(status);
    }

    @Override
    public final void onUpdate(int elapsedMilis) {
        super.onUpdate(elapsedMilis);
        if (Network != null) {
            // Updates only when the client's MOTD differs from the one last shown and the view
            // exists.
            if (Network.MOTD != _lastMotd && _motd != null) {
                _lastMotd = Network.MOTD;
                _motd.setText(Network.MOTD);
            }
        }
    }

    // Display GET_ACCOUNTS Dialog
    private final void promptDeviceAccount(final int getAccountCode) {
        try {
            // With every argument null the chooser lists accounts of any type with nothing
            // preselected.
            Intent i = AccountManager.newChooseAccountIntent(null, null, null, null, null, null, null);
            startActivityForResult(i, getAccountCode);
        } catch (Exception e) {
            e.printStackTrace();
            makeToast("Account Selection Failed! Email support@mail.example");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GET_ACCOUNT_FOR_CREATE || requestCode == GET_ACCOUNT_FOR_LOGIN) {
            if (resultCode == RESULT_OK) {
                // The chosen account's name comes from the KEY_ACCOUNT_NAME extra; result codes
                // other than OK and CANCELED are ignored.
                String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                finalizeAccountAction(requestCode, accountName);
            } else if (resultCode == RESULT_CANCELED) {
                makeToast("Account Selection Failed");
            }
        }
    }

    private final void finalizeAccountAction(int getAccountCode, String accountName) {
        // Checked again because the connection can drop while the chooser is in front.
        if (Network == null || !Network.isConnected()) {
            NoNetworkConnectionAlert();
            return;
        }
        switch (getAccountCode) {
            // LOGIN:
            case GET_ACCOUNT_FOR_LOGIN:
                _status.setText("Logging In...");
                // Login sends the account name plus the client version.
                Network.send(RequestLogin.make(accountName, Settings.Version, false));
                break;
            // CREATE PROFILE:
            case GET_ACCOUNT_FOR_CREATE:
                _status.setText("Creating Account...");
                // Profile creation pairs the name typed earlier with the chosen account name.
                Network.send(RequestCreateProfile.make(MultiplayerWindow._lastCreateAccountName, accountName));
                break;
            default:
                break;
        }
    }

    private final void NoNetworkConnectionAlert() {
        makeToast("No Network Connection!");
        Sound.hornWarning();
    }
}
