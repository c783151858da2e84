/*
 * Serves as the base for multiplayer screens, driving a shared NetworkClient from the periodic
 * update callback. Each onUpdate sends a keep-alive, refreshes the ping label when the ping
 * changes, and takes at most one queued Command from Network.Commands, dispatching it by type.
 * Handlers either switch screens, update static state (MyPlayer, LeaderboardItems, LastQueueState,
 * CurrentGame) or forward game commands to the current NetworkGame. Because that state is static,
 * it carries over when one multiplayer screen starts another. Earned achievements are queued and
 * revealed one at a time, six seconds apart.
 */
package valdarel.cardgame;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import valdarel.library.AchievementEarned;
import valdarel.library.BeginNetworkGame;
import valdarel.library.ClientHandUpdate;
import valdarel.library.Command;
import valdarel.library.CommandResponse;
import valdarel.library.CommandResponseType;
import valdarel.library.EndNetworkGame;
import valdarel.library.GameStateUpdate;
import valdarel.library.Leaderboard;
import valdarel.library.LoginProfile;
import valdarel.library.NetworkPlayer;
import valdarel.library.NetworkStatusUpdate;
import valdarel.library.NewAchievementType;
import valdarel.library.ProfileCreated;
import valdarel.library.QueueStateUpdate;
import valdarel.library.RequestChat;
import valdarel.library.ShowProfile;
import valdarel.library.UpdateProfile;

import java.util.ArrayList;

public abstract class MultiplayerActivity extends UpdatingActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            // Only the first multiplayer screen creates the client; later screens reuse it, so the
            // connection persists across screen changes.
            if(Network == null) Network = new NetworkClient();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            makeToast("ERROR: " + e.getMessage());
        }
    }
    @Override
    public void onPause() { super.onPause(); Network.Pause = true; }
    @Override
    public void onResume()
    {
        super.onResume();
        Network.Pause = false;
        // The label is looked up once per instance. Screens without an R.id.ping view leave it
        // null, and the ping display is then skipped in onUpdate.
        try { if(_ping == null) _ping = (TextView)findViewById(R.id.ping); }
        catch(Exception e)
        {
            e.printStackTrace();
            makeToast("ERROR: " + e.getMessage());
        }
    }
    
    @Override
    public void onUpdate(int elapsedMilis)
    {
        updateShowAchievement(elapsedMilis);
        Network.trySendAlive(elapsedMilis);
        // Because _lastPing starts at Long.MIN_VALUE, the label is always written on the first
        // tick. A ping of 0 shows "Ping: ?" and a ping of 42 shows "Ping: 42 ms".
        if(_ping != null && _lastPing != Network.Ping)
        {
            _lastPing = Network.Ping;
            StringBuilder buf = new StringBuilder("Ping: ");
            if(Network.Ping == 0) buf.append("?");
            else buf.append(Integer.toString(Network.Ping));
            buf.append(" ms");
            _ping.setText(buf.toString());
        }
        if(!Network.Commands.isEmpty())
        {
            Command command = Network.Commands.remove(0);
            // Command types not listed here are removed from the queue and dropped without any
            // effect.
            switch(command.Type)
            {
                case Command.CLIENT_HAND_UPDATE: doClientHandUpdate((ClientHandUpdate)command); break;
                case Command.GAME_STATE_UPDATE: doGameStateUpdate((GameStateUpdate)command); break;
                case Command.END_NETWORK_GAME: doEndNetworkGame((EndNetworkGame)command); break;
                case Command.BEGIN_NETWORK_GAME: doBeginNetworkGame((BeginNetworkGame)command); break;
                case Command.QUEUE_STATE_UPDATE: doQueueStateUpdate((QueueStateUpdate)command); break;
                case Command.NETWORK_STATUS_UPDATE: doNetworkStatusUpdate(((NetworkStatusUpdate)command).Status); break;
                case Command.COMMAND_RESPONSE: doCommandResponse(CommandResponseType.getDescription(((CommandResponse)command).Response)); break;
                case Command.LOGIN_PROFILE: doLoginProfile((LoginProfile)command); break;
                case Command.UPDATE_PROFILE: doUpdateProfile((UpdateProfile)command); break;
                case Command.LEADERBOARD: doLeaderboard((Leaderboard)command); break;
                case Command.PROFILE_CREATED: doProfileCreated((ProfileCreated)command); break;
                case Command.SHOW_PROFILE: doShowProfile((ShowProfile)command); break;
                case Command.ACHIEVEMENT_EARNED: doAchievementEarned((AchievementEarned)command); break;
                case Command.REQUEST_CHAT: doRequestChat((RequestChat)command); break;
            }
        }
    }
    public void doCommandResponse(String message) { makeToast(message); }
    public void doNetworkStatusUpdate(String message)
    { if(!Network.isConnected()) startActivity(MultiplayerWindow.class, true); }
    public void doQueueStateUpdate(QueueStateUpdate command)
    {
        // Stored statically before the switch so the queue window can read the latest state after
        // it opens.
        LastQueueState = command;
        startActivity(MultiplayerQueueWindow.class, true);
    }
    public void doAchievementEarned(AchievementEarned command)
    {
        // Each new achievement resets the countdown to 6000 ms, so the first pop-up appears six
        // seconds after the most recent one earned. For example, two arriving together show at 6 s
        // and at 12 s.
        if(MyPlayer != null) MyPlayer.tryAddAchievement(command.Achievement);
        _achEarned.add(command.Achievement);
        _nextAchievementTime = 6000;
    }
    
    @Override
    public void exit() {
        try
        {
            // Disconnects before the base exit runs; a failure is reported but does not stop the
            // exit.
            if(Network != null) Network.disconnect();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            makeToast("ERROR: " + e.getMessage());
        }
        super.exit();
    }
    public void doLoginProfile(LoginProfile command)
    { MyPlayer = command.Player; startActivity(MultiplayerProfileWindow.class, true); }
    public void doUpdateProfile(UpdateProfile command) { MyPlayer = command.Player; }
    public void doProfileCreated(ProfileCreated command) { doCommandResponse("Profile Created - Login to Begin!"); }
    
    /**
     * The countdown only advances while achievements are waiting, and each expiry reveals exactly
     * one of them.
     */
    private void updateShowAchievement(int elapsedMil)
    {
        if(_achEarned.size() > 0)
        {
            _nextAchievementTime -= elapsedMil;
            if(_nextAchievementTime <= 0)
            {
                byte achievement = _achEarned.get(0);
                _achEarned.remove(0);
                showAchievementEarned(achievement);
            }
        }
    }
    /**
     * Restarts the six-second gap, shows a short toast, plays the sound, then opens a dialog that
     * must be dismissed with its button because it is not cancelable.
     */
    private void showAchievementEarned(byte achievement)
    {
        _nextAchievementTime = 6000;
        String title = NewAchievementType.getName(achievement);
        String info = NewAchievementType.getDescription(achievement);
        StringBuilder buf = new StringBuilder(100);
        buf.append("'");
        buf.append(title);
        buf.append("' Achievement Earned!");
        makeToast(buf.toString(), false);
        Sound.achievement();
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_DialogCustom);
        builder.setTitle("Achievement Earned!");
        // Title is reused as the dialog message after the toast has already been built from it, so
        // the description appears only in the dialog.
        if(info != null) title += "\n\n" + info;
        builder.setMessage(title).setNeutralButton("Okay!", null).setCancelable(false)
            .setIcon(Media.getAchievementResId(achievement)).show();
    }
    private void doBeginNetworkGame(BeginNetworkGame command)
    {
        // Replaces any previous game, so state commands from here on go to this new game.
        CurrentGame = new NetworkGame(command);
        startActivity(MultiplayerGameWindow.class, true);
    }
    private void doGameStateUpdate(GameStateUpdate command)
    { if(CurrentGame != null) CurrentGame.addStateCommand(command); }
    private void doClientHandUpdate(ClientHandUpdate command)
    { if(CurrentGame != null) CurrentGame.addStateCommand(command); }
    private void doEndNetworkGame(EndNetworkGame command)
    { if(CurrentGame != null) CurrentGame.addStateCommand(command); }
    public void doLeaderboard(Leaderboard command)
    {
        // A rank-0 entry starts a new listing and clears the old one; later entries are appended
        // in arrival order. For example, ranks 0, 1 and 2 produce three items, and the next rank 0
        // restarts the list.
        if(command.Rank == 0) LeaderboardItems.clear();
        LeaderboardItems.add(command);
    }
    public void doShowProfile(ShowProfile command)
    {
        Intent start = new Intent(this, MultiplayerNetPlayerProfileWindow.class);
        // The player's achievements are copied element by element into a primitive byte array so
        // they can be passed as an Intent extra.
        byte[] achievements = new byte[command.Player.Achievements.size()];
        for(int i = 0; i < achievements.length; i++)
            achievements[i] = command.Player.Achievements.get(i);
        start.putExtra("Name", command.Player.Name);
        start.putExtra("Rating", command.Player.Rating);
        start.putExtra("Wins", command.Player.WinsLife);
        start.putExtra("GamesPlayed", command.Player.Played);
        start.putExtra("Disconnects", command.Player.Disconnects);
        start.putExtra("Achievements", achievements);
        startActivity(start);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
    public void doRequestChat(RequestChat command)
    { makeToast(command.Message); }
    
    /**
     * Static fields are shared by every multiplayer screen and outlive any single activity.
     */
    public static NetworkPlayer MyPlayer;
    public static ArrayList<Leaderboard> LeaderboardItems = new ArrayList<>();
    public static QueueStateUpdate LastQueueState;
    public static NetworkClient Network;
    public static NetworkGame CurrentGame;
    /**
     * Milliseconds left before the next queued achievement is shown.
     */
    private static int _nextAchievementTime;
    private static final ArrayList<Byte> _achEarned = new ArrayList<>();
    
    private TextView _ping;
    /**
     * Starts at a value no int ping can equal, which forces the first label update.
     */
    private long _lastPing = Long.MIN_VALUE;
}
