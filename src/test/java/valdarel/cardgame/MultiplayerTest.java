/*
 * Runs the multiplayer screens end to end against a StandInServer that is started once for the
 * class, with the JVM's http proxy properties pointed at its proxy port. Tests open windows
 * through open and next, which treat the screens list as a back stack: the top screen is paused
 * when it starts another and dropped once it is finishing, and back pops it and resumes the one
 * below. await and step idle the main looper in 250 ms steps, each after a short real sleep, so
 * network threads progress between checks.
 */
package valdarel.cardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import valdarel.library.CommandResponseType;
import valdarel.library.NetworkPlayer;
import valdarel.library.NewAchievementType;

/**
 * Multiplayer against the stand-in server (stubs/standin): the app's own NetworkClient fetches its
 * files through the stand-in's http proxy and plays on 127.0.0.1. The app's classes are
 * instrumented, so their clock is the main looper's and idling lets the app's own time run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "valdarel")
public class MultiplayerTest {
	/**
	 * Shared by all tests of the class; startServer sets it and stopServer stops it.
	 */
	private static StandInServer server;
	/** The open screens, oldest first; each covered one is paused as Android pauses it. */
	private final ArrayList<ActivityController<? extends Activity>> screens = new ArrayList<>();

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 is passed here, and the proxy port actually used is read back from the server
		// below.
		server = StandInServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getHttpProxyPort()));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() {
		Screens.media();
	}

	@After
	public void tearDown() {
		// A resumed window would keep reading the shared network client in the next test.
		if (!screens.isEmpty())
			screens.get(screens.size() - 1).pause().stop();
	}

	@Test
	public void connectCreateProfileAndLogin() {
		MultiplayerWindow window = connect();
		assertEquals(StandInServer.MOTD, Screens.text(window, R.id.motd));

		Screens.click(window, "Create Profile");
		// "!?!" has no letter or digit, so the app refuses it before asking for a device account:
		// the toast appears and no chooser is started.
		answer("!?!", "Create New Account");
		assertEquals("Name Invalid - A-Z and 0-9 Only", Screens.toast());
		assertNull(shadowOf(window).getNextStartedActivity());

		Screens.click(window, "Create Profile");
		answer("Alice", "Create New Account");
		chooseAccount(window, "alice@b.com");
		await("profile created", () -> Screens.toast().equals("Profile Created - Login to Begin!"));
		// An account longer than a string's 127 bytes in UTF-8 goes out cut to fit, not misread.
		ShadowToast.reset();
		Screens.click(window, "Create Profile");
		answer("Erin", "Create New Account");
		chooseAccount(window, "erin@b.com " + "\u00e9".repeat(60));
		// The toasts were reset just before, so this wait cannot pass on Alice's earlier toast.
		await("Erin's profile created", () -> Screens.toast().equals("Profile Created - Login to Begin!"));

		MultiplayerProfileWindow profile = login(window, "alice@b.com");
		// Gives the profile window time to fill its views from the login reply.
		step(100);
		assertEquals("Alice", Screens.text(profile, R.id.name));
		assertEquals("1500 Rating\n0 Wins\n0 Played\n0 Disconnects", Screens.text(profile, R.id.stats));
		assertEquals(2, ((Gallery) profile.findViewById(R.id.achievement_gallery)).getCount());
		assertEquals(NewAchievementType.getName(NewAchievementType.Created_a_Profile), Screens.text(profile, R.id.achievement_labelb));
	}

	@Test
	public void leaderboardOfEachKindAndAPlayersProfile() {
		// Bob gets a higher rating and wins in every period while Carol keeps the defaults, so Bob
		// ranks first on each board and Carol second.
		NetworkPlayer bob = server.addAccount("bob@b.com", "Bob");
		bob.Rating = 1620;
		bob.WinsLife = 5;
		bob.WinsDay = 1;
		bob.WinsWeek = 2;
		bob.WinsMonth = 3;
		bob.Played = 6;
		server.addAccount("carol@b.com", "Carol");
		MultiplayerProfileWindow profile = login(connect(), "carol@b.com");
		// Each kind's header, then Bob's row (first: he leads every kind) as rank, name, A, B.
		String[][] kinds = {{" Rating ", "1 Bob 1620 6"}, {" Total Wins ", "1 Bob 5 1620"},
			{" Daily Wins ", "1 Bob 1 1620"}, {" Weekly Wins ", "1 Bob 2 1620"}, {" Monthly Wins ", "1 Bob 3 1620"}};
		// Types 0 to 4 follow the order of kinds. The first four boards are left with back, and
		// the fifth stays on top for the row click below.
		for (int type = 0; type < 5; type++) {
			Screens.click(profile, "Leaderboards");
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type);
			MultiplayerLeaderboardWindow board = next(MultiplayerLeaderboardWindow.class);
			String[] kind = kinds[type];
			// row() joins the cells of the row that holds the name, so Bob's row must match
			// exactly, while Carol's only has to begin with rank 2.
			await(kind[0] + "board", () -> row(board, "Bob").equals(kind[1]) && row(board, "Carol").startsWith("2 Carol"));
			// The header row names the kind, then Total Wins for the Rating board or Rating for
			// the others.
			assertEquals(" Name " + kind[0] + (type == 0 ? "  Total Wins " : "  Rating "), row(board, "Name"));
			if (type < 4)
				back(MultiplayerProfileWindow.class);
		}
		// The loop skipped back on type 4, so the Monthly Wins board is still the top screen.
		MultiplayerLeaderboardWindow board = (MultiplayerLeaderboardWindow) screens.get(screens.size() - 1).get();
		((View) Screens.find(board.getWindow().getDecorView(), "Bob").getParent()).performClick();
		await("Bob's profile", () -> shadowOf(board).peekNextStartedActivity() != null);
		MultiplayerNetPlayerProfileWindow bobs = next(MultiplayerNetPlayerProfileWindow.class);
		assertEquals("Bob", Screens.text(bobs, R.id.name));
		// The stats come from the account set above: rating 1620, 5 lifetime wins and 6 played.
		assertEquals("1620 Rating\n5 Wins\n6 Played\n0 Disconnects", Screens.text(bobs, R.id.stats));
		assertEquals(2, ((Gallery) bobs.findViewById(R.id.achievement_gallery)).getCount());
	}

	@Test
	public void queueRequestAiPlayToTheEndThenResultAndAchievement() {
		NetworkPlayer dave = server.addAccount("dave@b.com", "Dave");
		MultiplayerProfileWindow profile = login(connect(), "dave@b.com");
		Screens.click(profile, "1 vs 1");
		await("queue window", () -> shadowOf(profile).peekNextStartedActivity() != null);
		MultiplayerQueueWindow queue = next(MultiplayerQueueWindow.class);
		assertTrue(Screens.text(queue, R.id.status).endsWith("One VS One: Waiting for one player..."));
		View requestAi = queue.findViewById(R.id.requestaibutton);
		// After one step the button is still disabled and shows its countdown.
		step(250);
		assertFalse(requestAi.isEnabled());
		assertTrue(Screens.text(queue, R.id.requestaibutton).startsWith("Request AI (2"));
		// Thirty seconds is 120 steps of 250 ms, well inside await's limit of 4000 steps.
		await("Request AI after 30 s", requestAi::isEnabled);
		assertEquals("Request AI", Screens.text(queue, R.id.requestaibutton));
		assertTrue(Screens.text(queue, R.id.status).endsWith("An AI may now be requested."));
		Screens.click(queue, R.id.requestaibutton);
		await("game window", () -> shadowOf(queue).peekNextStartedActivity() != null);
		MultiplayerGameWindow game = next(MultiplayerGameWindow.class);

		// A player panel opens that player's profile.
		await("player panels", () -> Screens.text(game, R.id.player_zero_name).equals("Dave"));
		// Opens Dave's own profile from his panel; back below returns to the game window and
		// resumes it.
		Screens.click(game, R.id.player_zero_layout);
		await("Dave's profile", () -> shadowOf(game).peekNextStartedActivity() != null);
		MultiplayerNetPlayerProfileWindow daves = next(MultiplayerNetPlayerProfileWindow.class);
		assertEquals("Dave", Screens.text(daves, R.id.name));
		back(MultiplayerGameWindow.class);

		Screens.click(game, R.id.chatbutton);
		// The chat line goes through the server and comes back into the game log under Dave's
		// name.
		answer("Good game!", "Send");
		await("chat in the log", () -> Screens.text(game, R.id.log).contains("Dave: Good game!"));
		play(game);

		step(250); // Android pauses the game window a little after it starts the result window.
		MultiplayerGameResultWindow result = next(MultiplayerGameResultWindow.class);
		assertNull("a second result window", shadowOf(result).peekNextStartedActivity());
		// Dave began at 1500, a new account's rating, so the server's change gives the verdict.
		// For example, 1516 is +16 and Victory!, while 1484 is -16 and Defeat!. A change of 0
		// counts as Defeat! and is shown without a plus sign.
		int change = dave.Rating - 1500;
		assertEquals(change > 0 ? "Victory!" : "Defeat!", Screens.text(result, R.id.continuebutton));
		assertTrue(Screens.text(result, R.id.player_zero_name).startsWith("Dave [" + dave.Rating + " Rating] [" + (change > 0 ? "+" : "") + change + "]"));
		// The achievement dialog may appear after the result window, so the test waits for any
		// shown AlertDialog whose message begins with the achievement's name.
		await("achievement dialog", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
				&& shadowOf((AlertDialog) d).getMessage().toString().startsWith("Played 1 Game")));
		Screens.click(result, R.id.continuebutton);
		MultiplayerProfileWindow after = next(MultiplayerProfileWindow.class);
		// Continuing returns to the profile, which now counts the one game played.
		assertTrue(Screens.text(after, R.id.stats).contains("\n1 Played\n"));
		Gallery achievements = (Gallery) after.findViewById(R.id.achievement_gallery);
		// Finds the Play_1 achievement by each gallery item's tag and selects it, so label b names
		// it after the idle.
		for (int i = 0; i < achievements.getCount(); i++)
			if (((View) achievements.getItemAtPosition(i)).getTag().equals(NewAchievementType.Play_1))
				achievements.setSelection(i);
		step(100);
		assertEquals("Played 1 Game", Screens.text(after, R.id.achievement_labelb));
	}

	@Test
	public void privateGameLeaveTheQueueThenNoGameToJoin() {
		server.addAccount("erin@b.com", "Erin");
		MultiplayerProfileWindow profile = login(connect(), "erin@b.com");
		Screens.click(profile, "Create Private Game");
		// Item 1 of the game-type dialog gives a two-versus-two game, as the queue status
		// confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		await("queue window", () -> shadowOf(profile).peekNextStartedActivity() != null);
		assertEquals("Game Created", Screens.toast());
		MultiplayerQueueWindow queue = next(MultiplayerQueueWindow.class);
		assertTrue(Screens.text(queue, R.id.status).endsWith("Two VS Two: Waiting for three players..."));
		Screens.click(queue, "Leave Queue");
		// Leaving the queue starts the profile window again, and next drops the finishing queue
		// from the stack.
		MultiplayerProfileWindow left = next(MultiplayerProfileWindow.class);
		// Her game went with her: joining it by her name finds none.
		Screens.click(left, "Join Private Game");
		// Erin's name is the key for joining her private game, which left with her.
		answer("Erin", "Join");
		await("Game Not Found", () -> Screens.toast().equals("Game Not Found"));
		assertNull(shadowOf(left).peekNextStartedActivity());
	}

	/** The older PIN screen, which nothing in the app opens; Android starts it by its manifest entry. */
	@Test
	public void olderPinScreenCreatesOnlyWithAValidNameAndShowsTheServersAnswer() {
		// Started directly with an empty intent, so it is the only entry in screens for this test.
		MultiplayerCreateProfileWindow window = open(MultiplayerCreateProfileWindow.class, new Intent());
		View create = window.findViewById(R.id.createprofilebutton), login = window.findViewById(R.id.loginbutton);
		await("connection", () -> MultiplayerActivity.Network.isConnected());
		step(100);
		// "-" is the PIN text before the server has returned any PIN.
		assertEquals("-", Screens.text(window, R.id.pin));
		assertFalse("no name yet", create.isEnabled());
		assertFalse("no PIN yet", login.isEnabled());
		((EditText) window.findViewById(R.id.name)).setText("Fay!");
		step(100);
		assertTrue(create.isEnabled());
		Screens.click(window, R.id.createprofilebutton);
		// The older screen offers no device account, and the server wants one.
		String refused = CommandResponseType.getDescription(CommandResponseType.AccountInvalid);
		await("the server's answer", () -> Screens.text(window, R.id.status).equals(refused));
		// Login stays disabled because no PIN came back.
		assertFalse(login.isEnabled());
	}

	/** Plays the client's turns as a user would until the result window opens. */
	private static void play(MultiplayerGameWindow game) {
		Gallery hand = (Gallery) game.findViewById(R.id.hand_gallery), pool = (Gallery) game.findViewById(R.id.pool_gallery);
		View play = game.findViewById(R.id.playbutton), buy = game.findViewById(R.id.newbuybutton), endTurn = game.findViewById(R.id.endturnbutton);
		int played = 0, bought = 0, turns = 0;
		// Runs at most 40000 steps of 250 ms and stops once the game window has started the result
		// screen.
		for (int i = 0; i < 40000 && shadowOf(game).peekNextStartedActivity() == null; i++) {
			step(250);
			String label = Screens.text(game, R.id.playbutton);
			// These labels mean the game asked this client for a response, which goes through Play
			// even outside its own turn. In that case buying and ending the turn are skipped.
			boolean respond = label.equals("Discard") || label.equals("Pass Left") || label.equals("Destroy");
			// Not this player's turn and nothing asked, so it just idles.
			if (!respond && !endTurn.isEnabled())
				continue;
			// Each step takes one action: play a card if any can be played, else buy, else end the
			// turn.
			if (select(hand, play)) {
				Screens.click(game, R.id.playbutton);
				played++;
			}
			else if (!respond && select(pool, buy)) {
				Screens.click(game, R.id.newbuybutton);
				bought++;
			}
			else if (!respond) {
				Screens.click(game, R.id.endturnbutton);
				turns++;
			}
		}
		assertNotNull("the game did not end", shadowOf(game).peekNextStartedActivity());
		// Each kind of action must have happened at least once for the run to count as played by
		// the client.
		assertTrue(played + " played, " + bought + " bought, " + turns + " turns", played > 0 && bought > 0 && turns > 0);
	}

	/** Selects the first item of the gallery that enables the button; the pool's emptiest stack first. */
	private static boolean select(Gallery gallery, View button) {
		Integer[] order = new Integer[gallery.getCount()];
		for (int i = 0; i < order.length; i++)
			order[i] = i;
		if (gallery.getId() == R.id.pool_gallery)
			java.util.Arrays.sort(order, (a, b) -> MultiplayerActivity.CurrentGame.PoolCount[a] - MultiplayerActivity.CurrentGame.PoolCount[b]);
		for (int i : order) {
			gallery.setSelection(i);
			// Lets the selection update the button's enabled state before it is read.
			step(1);
			if (button.isEnabled())
				return true;
		}
		// No item enables the button, so the caller moves on to its next choice.
		return false;
	}

	// ---- driving the windows ----

	/** The main menu's Multiplayer, then the connection status and MOTD. */
	private MultiplayerWindow connect() {
		// The menu opened here is always the first entry of the stack for the test.
		MainMenuWindow menu = open(MainMenuWindow.class, new Intent(Intent.ACTION_MAIN));
		Screens.click(menu, "Multiplayer");
		MultiplayerWindow window = next(MultiplayerWindow.class);
		// Both the status and the MOTD must arrive before the window counts as connected.
		await("connection and MOTD", () -> Screens.text(window, R.id.status).equals("Connection Success!")
				&& Screens.text(window, R.id.motd).equals(StandInServer.MOTD));
		return window;
	}

	/** Login through the account chooser, to the profile window. */
	private MultiplayerProfileWindow login(MultiplayerWindow window, String account) {
		Screens.click(window, "Login");
		chooseAccount(window, account);
		// The profile window starts only after the server accepts the login.
		await("logged in", () -> shadowOf(window).peekNextStartedActivity() != null);
		return next(MultiplayerProfileWindow.class);
	}

	/** Hands back the device account chooser's result as Android would. */
	private static void chooseAccount(Activity activity, String account) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The started screen must be the platform's account chooser, compared by the component of
		// an intent built the same way.
		assertEquals(AccountManager.newChooseAccountIntent(null, null, null, null, null, null, null).getComponent(), chooser.getComponent());
		// Hands the chooser's result back with the account name and a com.google account type, as
		// a picked device account returns.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account).putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
	}

	/** Types into the latest dialog's text field and presses its button. */
	private static void answer(String text, String button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The dialog's text field is found by searching its view tree, since the dialog is built
		// by the app.
		editText(dialog.getWindow().getDecorView()).setText(text);
		// Checks the positive button's label before pressing it, so a wrong dialog fails here
		// rather than later.
		assertEquals(button, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle(10);
	}

	/** The texts of the table row that shows the given text, joined by spaces. */
	private static String row(Activity activity, String text) {
		View cell = Screens.find(activity.getWindow().getDecorView(), text);
		// An empty string keeps await conditions false until the row appears.
		if (cell == null)
			return "";
		ViewGroup row = (ViewGroup) cell.getParent();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++)
			out.append(i > 0 ? " " : "").append(((TextView) row.getChildAt(i)).getText());
		return out.toString();
	}

	/**
	 * Depth-first search that returns the first EditText found, or null if the tree has none.
	 */
	private static EditText editText(View v) {
		if (v instanceof EditText)
			return (EditText) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText found = editText(((ViewGroup) v).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	private <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() runs create, start and resume, so the new screen is resumed and on top.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		screens.add(controller);
		return controller.get();
	}

	/** Follows the screen that the top one started: the top is paused, and closed if it finished. */
	private <T extends Activity> T next(Class<T> cls) {
		ActivityController<? extends Activity> top = screens.get(screens.size() - 1);
		Intent intent = shadowOf(top.get()).getNextStartedActivity();
		assertNotNull(top.get().getClass().getSimpleName() + " started nothing", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Pauses the covered screen as Android does. step(0) then runs what the pause posted, and
		// a top that has finished is stopped, destroyed and dropped so back never lands on it.
		top.pause();
		step(0);
		if (top.get().isFinishing()) {
			top.stop().destroy();
			screens.remove(top);
		}
		return open(cls, intent);
	}

	/** Back on the top screen, which finishes it; the one below resumes. */
	private void back(Class<? extends Activity> expected) {
		ActivityController<? extends Activity> top = screens.remove(screens.size() - 1);
		// Back must finish the top screen. The one below must be the expected class, and it is
		// resumed as Android resumes an uncovered screen.
		top.get().onBackPressed();
		assertTrue(top.get().isFinishing());
		top.pause().stop().destroy();
		step(0);
		ActivityController<? extends Activity> below = screens.get(screens.size() - 1);
		assertEquals(expected, below.get().getClass());
		below.resume();
	}

	/** Idles the main looper in small steps while the network works, until the condition holds. */
	private void await(String what, BooleanSupplier condition) {
		// At most 4000 tries of 250 ms, or 1000 s of looper time, each with step's short real
		// sleep.
		for (int i = 0; i < 4000 && !condition.getAsBoolean(); i++)
			step(250);
		// On timeout the message names the top screen's state and the latest toast.
		assertTrue("timed out waiting for " + what + " on " + Screens.describe(screens.get(screens.size() - 1).get()) + " toast " + Screens.toast(), condition.getAsBoolean());
	}

	private static void step(long ms) {
		try {
			// The real 2 ms sleep lets network threads run. The idle then moves the main looper,
			// which for this instrumented package is also the app's clock.
			Thread.sleep(2);
		}
		catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		Screens.idle(ms);
	}
}
