/*
 * Runs a scripted, single-turn tutorial on the game screen, faking game events instead of running
 * real game rules. The integer _step drives everything. onNextTutorial advances the explanatory
 * steps, while each request step advances only through onPlay, onBuy or onEndTurn, and every
 * change calls showStep to rebuild the overlay text and the staged counters. The hand and the
 * market are local arrays that reset() restores on each onResume. onUpdate feeds the hand carousel
 * animation and, once that settles, calls refreshPool and refreshHand, which enable the Play and
 * Buy buttons only for the card the current step asks for. Cached setters skip view updates when
 * the value has not changed.
 */
package valdarel.cardgame;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import valdarel.library.Card;
import valdarel.library.DisplayEvent;

import java.util.ArrayList;

/**
 * Activity for the tutorial; it reuses the normal game layout and adds the tutorial overlay text
 * views on top of it.
 */
public class TutorialGameWindow extends UpdatingActivity {

    private Gallery _poolGallery;
    private Gallery _handGallery;
    private RelativeLayout _poolFrame;
    private RelativeLayout _handFrame;
    private RelativeLayout _statsBar;
    private TextView _poolInfo;
    private TextView _handInfo;
    private TextView _log;
    private TextView _logExpanded;
    private ImageView _logBackground;
    private ImageView _buyCount;
    private ImageView _copperCount;
    private ImageView _actionCount;
    private ImageView _background;
    private Button _endTurnButton;
    private Button _buyButton;
    private Button _playButton;
    private TextView _handLabelA;
    private TextView _handLabelB;
    private TextView _handLabelC;
    private TextView _poolLabelA;
    private TextView _poolLabelB;
    private TextView _poolLabelC;
    private TextView _handCardVictoryValue;
    private TextView _poolCardVictoryValue;
    /**
     * Adapters backing the two galleries; refreshPool and onUpdate push the current arrays into
     * them on each refresh.
     */
    private PoolAdapter _poolAdapter;
    private HandAdapter _handAdapter;
    private CardSplash _cardSplash;
    /**
     * Stat displays for the two seats, created with indices 0 and 1; showStep repaints them with
     * staged values at each step.
     */
    private PlayerElement _you;
    private PlayerElement _randy;

    /**
     * Overlay text views; each showStep call rewrites all five, so any overlay a step does not
     * fill ends up with empty text.
     */
    private TextView _tutorialTop;
    private TextView _tutorialBottom;
    private TextView _tutorialLog;
    private TextView _tutorialHand;
    private TextView _tutorialPool;

    /**
     * Parallel arrays with the same index: _pool holds market card ids and _poolCount their
     * remaining stock. Index 0 is COPPER and index 4 is THE_CASTLE, which onBuy and
     * STEP_Explain_Buy rely on when they decrement counts.
     */
    private byte[] _pool;
    private byte[] _poolCount;
    /**
     * Card ids in hand display order; played cards are overwritten with Card.NONE rather than
     * removed, so the gallery positions of the other cards never shift.
     */
    private final ArrayList<Byte> _hand = new ArrayList<Byte>();
    /**
     * Set once the optional extra Copper is bought during STEP_Request_End_Turn; refreshPool then
     * keeps the Buy button disabled and clears the "1 Buy Remaining" hint.
     */
    private boolean _boughtCopper = false;


    boolean _promptResponse = false;

    /**
     * Step ids must stay consecutive and in play order, because onNextTutorial moves forward with
     * _step++ and refreshPool compares _step <= STEP_Request_Buy.
     */
    private final static int STEP_Intro_1                = 1;
    private final static int STEP_Intro_2                = 2;
    private final static int STEP_UI_Turns               = 3;
    private final static int STEP_UI_Log                 = 4;
    private final static int STEP_UI_Hand                = 5;
    private final static int STEP_Request_Play_Stallion  = 6;
    private final static int STEP_Explain_Stallion       = 7;
    private final static int STEP_Request_Play_Orc       = 8;
    private final static int STEP_Explain_Orc            = 9;
    private final static int STEP_Explain_Market         = 10;
    private final static int STEP_Request_Buy            = 11;
    private final static int STEP_Explain_Buy            = 12;
    private final static int STEP_Request_End_Turn       = 13;
    private final static int STEP_Explain_End_Turn       = 14;

    /**
     * Current tutorial step, always one of the STEP_ constants; reset() sets it to STEP_Intro_1
     * and only onNextTutorial, onPlay, onBuy and onEndTurn change it.
     */
    private int _step;



    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // Any exception during setup is printed and shown as a toast, and the rest of onCreate
        // after the failing line is skipped.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.game);
            // The forward arrow is hidden in the shared layout and is shown only for the tutorial.
            findViewById(R.id.tutorialnextbutton).setVisibility(View.VISIBLE);

            //Get access to controls and set their metadata
            _poolGallery = (Gallery)findViewById(R.id.pool_gallery);
            _handGallery = (Gallery)findViewById(R.id.hand_gallery);
            _poolFrame = (RelativeLayout)findViewById(R.id.poolframe);
            _handFrame = (RelativeLayout)findViewById(R.id.handframe);
            _statsBar = (RelativeLayout)findViewById(R.id.statsbar);
            _handInfo = (TextView)findViewById(R.id.hand_info);
            _poolInfo = (TextView)findViewById(R.id.pool_info);
            _handLabelA = (TextView)findViewById(R.id.hand_labela);
            _handLabelB = (TextView)findViewById(R.id.hand_labelb);
            _handLabelC = (TextView)findViewById(R.id.hand_labelc);
            _poolLabelA = (TextView)findViewById(R.id.pool_labela);
            _poolLabelB = (TextView)findViewById(R.id.pool_labelb);
            _poolLabelC = (TextView)findViewById(R.id.pool_labelc);
            _poolCardVictoryValue = (TextView)findViewById(R.id.pool_card_victory);
            _handCardVictoryValue = (TextView)findViewById(R.id.hand_card_victory);
            _actionCount = (ImageView)findViewById(R.id.actioncount);
            _copperCount = (ImageView)findViewById(R.id.coppercount);
            _buyCount = (ImageView)findViewById(R.id.buycount);
            _background = (ImageView)findViewById(R.id.background);
            _endTurnButton = (Button)findViewById(R.id.endturnbutton);
            _playButton = (Button)findViewById(R.id.playbutton);
            _buyButton = (Button)findViewById(R.id.newbuybutton);
            _log = (TextView)findViewById(R.id.log);

            _tutorialTop = (TextView)findViewById(R.id.tutorial_top);
            _tutorialBottom = (TextView)findViewById(R.id.tutorial_bottom);
            _tutorialLog = (TextView)findViewById(R.id.tutorial_log);
            _tutorialHand = (TextView)findViewById(R.id.tutorial_hand);
            _tutorialPool = (TextView)findViewById(R.id.tutorial_pool);

            _logExpanded = (TextView)findViewById(R.id.logexpanded);
            _logBackground = (ImageView)findViewById(R.id.logbackground);

            // The same bitmap backs both the main screen and the expanded-log backdrop.
            Bitmap bg = Media.getBitmap(R.drawable.background_mire, false);
            _background.setImageBitmap(bg);
            _logBackground.setImageBitmap(bg);

            // reset() must run before the adapters are built, because PoolAdapter is constructed
            // with the _pool array; later refreshes pass the current arrays again.
            reset();

            _poolAdapter = new PoolAdapter(Inflater, _pool);
            _handAdapter = new HandAdapter(_handGallery, Inflater);

            //Set items on adapters
            _poolGallery.setAdapter(_poolAdapter);
            // Selecting a market card refreshes the pool so the Buy button and labels follow the
            // newly selected card; the tic sound plays only on a real selection.
            _poolGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
                {
                    refreshPool();
                    Sound.tic();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {
                    refreshPool();
                }
            });
            _handGallery.setAdapter(_handAdapter);
            // Same pattern for the hand: a selection change re-evaluates whether the Play button
            // should be enabled for the selected card.
            _handGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
                {
                    refreshHand();
                    Sound.tic();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {
                    refreshHand();
                }
            });

            //Allow the Hand and Pool to pull up the full splash screen
            AdapterView.OnItemLongClickListener listener = new AdapterView.OnItemLongClickListener(){
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                    try
                    {
                        // The cast assumes both adapters return CardElement items; selecting the
                        // long-pressed item first keeps the labels and buttons in step with the
                        // card shown in the splash.
                        CardElement card = (CardElement)adapterView.getItemAtPosition(position);
                        adapterView.setSelection(position);

                        _cardSplash.flash(card.CardID, Integer.MIN_VALUE);
                        Sound.card();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        makeToast("ERROR: " +  e.getMessage());
                    }
                    // Returning true marks the long press as handled, including after a caught
                    // error.
                    return true;
                }
            };
            _poolGallery.setOnItemLongClickListener(listener);
            _handGallery.setOnItemLongClickListener(listener);

            RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout);
            // The splash is added to the root layout so it draws over the galleries; it must exist
            // before any step calls _cardSplash.flash.
            _cardSplash = new CardSplash(this, Inflater);
            layout.addView(_cardSplash.Element);
            _cardSplash.flash(Card.NONE, Integer.MIN_VALUE);

            //Show player stats on start
            _you = new PlayerElement(this, 0);
            _randy = new PlayerElement(this, 1);

            //Allow players to see what they were last doing when holding down log
            _log.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            _logExpanded.setVisibility(View.VISIBLE);
                            _logExpanded.setText(_log.getText());
                            _logBackground.setVisibility(View.VISIBLE);
                            break;
                        case MotionEvent.ACTION_UP:
                            _logExpanded.setVisibility(View.GONE);
                            _logBackground.setVisibility(View.GONE);
                            break;
                    }
                    return true;
                }
            });

            // Placeholder stats for the first frame; onResume calls showStep, which repaints both
            // players for STEP_Intro_1.
            _you.showStandard("You", true, true, true, 0, 0, 0);
            _randy.showStandard("Randy", false, false, false, 0, 0, 0);

            refreshHand();
            refreshPool();
            // Pairs with doDrawHandAnimation in STEP_UI_Hand, which starts the hand animation
            // later in the script.
            _handAdapter.cancelHandAnimation();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            makeToast("ERROR: " + e.getMessage());
        }
    }


    /**
     * Restores the scripted starting position: ten market piles with fixed stock and a five-card
     * hand. THE_STALLION sits at index 4, because STEP_Explain_Stallion overwrites exactly that
     * slot. It does not reset view visibility or the cached setter values, so only showStep from
     * STEP_Intro_1 brings the screen back to its initial look.
     */
    private final void reset()
    {
        _pool = new byte[]{Card.COPPER, Card.SILVER, Card.GOLD, Card.THE_OUTPOST, Card.THE_CASTLE, Card.THE_CITY, Card.THE_ORC, Card.THE_ELF, Card.THE_HUMAN, Card.THE_STALLION};
        _poolCount = new byte[]{20, 15, 10, 8, 8, 8, 6, 6, 6, 6};
        _step = STEP_Intro_1;
        _boughtCopper = false;
        _hand.clear();
        _hand.add(Card.COPPER);
        _hand.add(Card.COPPER);
        _hand.add(Card.THE_OUTPOST);
        _hand.add(Card.SILVER);
        _hand.add(Card.THE_STALLION);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        Sound.stopMusic();
        // Every resume restarts the script from STEP_Intro_1, so leaving and returning
        // mid-tutorial begins again. On first launch reset() runs twice, once here and once in
        // onCreate.
        reset();
        showStep();
    }




    /**
     * Takes a View so it can serve as a click handler. A press with the expanded log open only
     * closes the log and does not advance.
     */
    public final void onNextTutorial(View view)
    {
        try
        {
            if (_logExpanded.getVisibility() == View.VISIBLE)
            {
                //Turn off the expanded log if visible
                _logExpanded.setVisibility(View.GONE);
                _logBackground.setVisibility(View.GONE);
            }
            else
            {
                //Steps waiting for a user action can't be skipped with the arrow
                switch (_step)
                {
                    // Request steps wait for the matching game button, so the arrow only plays a
                    // refusal sound and _step stays put.
                    case STEP_Request_End_Turn:
                    case STEP_Request_Buy:
                    case STEP_Request_Play_Orc:
                    case STEP_Request_Play_Stallion:
                        Sound.disconnect();
                        break;
                    // The last step has nowhere to go, so the arrow closes the activity.
                    case STEP_Explain_End_Turn:
                        finish();
                        break;
                    // Explanatory steps advance by one; for example STEP_UI_Hand (5) becomes
                    // STEP_Request_Play_Stallion (6), which then waits for onPlay.
                    default:
                        Sound.click();
                        _step++;
                        showStep();
                        break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            makeToast("ERROR: " + e.getMessage());
        }
    }


    @Override
    public final void onBackPressed()
    {
        // Back first dismisses the expanded log, so a second press is needed to leave.
        if (_logExpanded.getVisibility() == View.VISIBLE) //Turn off the expanded log if visible
        {
            _logExpanded.setVisibility(View.GONE);
            _logBackground.setVisibility(View.GONE);
        }
        else //Otherwise leave the tutorial
            super.onBackPressed();
    }

    /**
     * Each case appends HTML only to the builders it needs and toggles only the visibilities that
     * change. Visibility therefore accumulates from earlier steps, and the steps must be shown in
     * order starting at STEP_Intro_1 for the overlays to be in the right state. The five overlay
     * views are written after the switch, and views whose builders stay empty are cleared.
     */
    private final void showStep()
    {
        StringBuilder log = new StringBuilder();
        StringBuilder tutorialTop = new StringBuilder();
        StringBuilder tutorialBottom = new StringBuilder();
        StringBuilder tutorialHand = new StringBuilder();
        StringBuilder tutorialPool = new StringBuilder();

        switch(_step)
        {
            // Opening screen: all overlays visible and centred, the End Turn and Buy buttons
            // hidden. The turn counters are seeded at 1 Buy, 4 Copper and 1 Action, which later
            // steps adjust.
            case STEP_Intro_1:
                _you.showStandard("You", true, true, false, 0, 0, 0);
                _randy.showStandard("Randy", false, false, false, 0, 0, 0);
                setStatsBarBackground(R.drawable.frame_b_semitrans_blue);
                tutorialTop.append(HtmlBuilder.getGoldBold("Fortunes of War"));
                tutorialTop.append("<br/>");
                tutorialTop.append("Tutorial Demonstration");
                tutorialBottom.append("Press the ");
                tutorialBottom.append(HtmlBuilder.getRed("FORWARD ARROW"));
                tutorialBottom.append(" to begin!");

                _tutorialTop.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                _tutorialBottom.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

                _tutorialLog.setVisibility(View.VISIBLE);
                _tutorialTop.setVisibility(View.VISIBLE);
                _tutorialBottom.setVisibility(View.VISIBLE);
                _tutorialHand.setVisibility(View.VISIBLE);
                _tutorialPool.setVisibility(View.VISIBLE);

                _endTurnButton.setVisibility(View.INVISIBLE);
                _buyButton.setVisibility(View.INVISIBLE);
                setBuyCount(1);
                setCopperCount(4);
                setActionCount(1);

                break;
            // Only gravity changes here; the overlays keep the visibility set by STEP_Intro_1.
            case STEP_Intro_2:
                _tutorialTop.setGravity(Gravity.TOP | Gravity.LEFT);
                _tutorialBottom.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                tutorialTop.append("Playing ");
                tutorialTop.append(HtmlBuilder.getGoldBold("Fortunes of War"));
                tutorialTop.append(" is simple!");
                tutorialTop.append("<br/>");
                tutorialTop.append("<br/>");
                tutorialTop.append("1) Each player begins with a ");
                tutorialTop.append(HtmlBuilder.getWhiteBold("10 card deck"));
                tutorialTop.append(".");
                tutorialTop.append("<br/>");
                tutorialTop.append("<br/>");
                tutorialTop.append("2) Players draw 5 cards from their deck every turn.");
                tutorialTop.append("<br/>");
                tutorialTop.append("<br/>");
                tutorialTop.append("3) Players use ");
                tutorialTop.append(HtmlBuilder.getWhiteBold("Action Cards"));
                tutorialTop.append(" from their hand.");
                tutorialTop.append("<br/>");
                tutorialTop.append("<br/>");
                tutorialTop.append("4) Players get new cards from ");
                tutorialTop.append(HtmlBuilder.getWhiteBold("The Card Market"));
                tutorialTop.append(".");

                tutorialBottom.append(HtmlBuilder.getWhiteBold("On Your Turn:"));
                tutorialBottom.append("<br/>");
                tutorialBottom.append("<br/>");
                tutorialBottom.append("  - You get 1 ");
                tutorialBottom.append(HtmlBuilder.getBlueBold("Action"));
                tutorialBottom.append(" to play a card");
                tutorialBottom.append("<br/>");
                tutorialBottom.append("  - You get 1 ");
                tutorialBottom.append(HtmlBuilder.getGoldBold("Buy"));
                tutorialBottom.append(" to add a new card");
                tutorialBottom.append("<br/>");
                tutorialBottom.append("  - End your turn at any time");

                break;
            // The top overlay is hidden so the log overlay and bottom overlay can point at the
            // player bar and the counters with the "^" marker.
            case STEP_UI_Turns:
                _you.showStandard("You", true, true, false, 0, 0, 0);
                _randy.showStandard("Randy", false, false, false, 0, 0, 0);

                _tutorialTop.setVisibility(View.INVISIBLE);
                _tutorialLog.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                _tutorialBottom.setGravity(Gravity.LEFT | Gravity.TOP);

                log.append(HtmlBuilder.getGreenBold("^"));
                log.append("<br/>");
                log.append("Player turn order is shown above.");
                log.append("<br/>");
                log.append("Icons represent ");
                log.append(HtmlBuilder.getWhiteBold("DECK"));
                log.append(", ");
                log.append(HtmlBuilder.getWhiteBold("HAND"));
                log.append(", ");
                log.append(HtmlBuilder.getWhiteBold("DISCARD"));

                tutorialBottom.append(HtmlBuilder.getGreenBold("^"));
                tutorialBottom.append("<br/>");
                tutorialBottom.append("Icons on the left show");
                tutorialBottom.append("<br/>");
                tutorialBottom.append("<br/>");
                tutorialBottom.append(HtmlBuilder.getBlueBold("ACTIONS"));
                tutorialBottom.append("<br/>");
                tutorialBottom.append("<br/>");
                tutorialBottom.append(HtmlBuilder.getCopperBold("COPPERS"));
                tutorialBottom.append("<br/>");
                tutorialBottom.append("<br/>");
                tutorialBottom.append(HtmlBuilder.getGoldBold("BUYS"));
                break;
            // From here on, messages go into the real game log through appendToLog instead of an
            // overlay.
            case STEP_UI_Log:
                _tutorialLog.setVisibility(View.INVISIBLE);

                appendToLog("This is the gameplay log which shows events.");
                appendToLog("<br/>TOUCH THIS LOG to expand a full view!");
                break;
            // Clears the log and starts the hand draw animation. The hand explanation is written
            // into the tutorialPool overlay, while tutorialHand is hidden so the hand itself stays
            // visible.
            case STEP_UI_Hand:
                _log.setText("");
                _tutorialBottom.setVisibility(View.INVISIBLE);
                _tutorialHand.setVisibility(View.INVISIBLE);

                _you.showStandard("You", true, true, false, 5, 5, 0);
                _randy.showStandard("Randy", false, false, false, 0, 0, 0);

                _handAdapter.doDrawHandAnimation();

                tutorialPool.append("This is your current ");
                tutorialPool.append(HtmlBuilder.getWhiteBold("hand of cards."));
                appendToLog("You drew a new five-card hand!");
                tutorialPool.append("<br/>");
                tutorialPool.append("<br/>");
                tutorialPool.append("Scroll through it to see what each card does.");
                break;

            // The Play button is shown here but stays disabled until refreshHand sees THE_STALLION
            // selected.
            case STEP_Request_Play_Stallion:
                _log.setText("");
                _playButton.setVisibility(View.VISIBLE);
                tutorialPool.append("Select ");
                tutorialPool.append(HtmlBuilder.getCard(Card.THE_STALLION));
                tutorialPool.append(" and click the ");
                tutorialPool.append(HtmlBuilder.getWhiteBold("PLAY"));
                tutorialPool.append(" button.");
                break;

            // Fakes playing the Stallion. Slot 4 becomes Card.NONE, and THE_ORC and THE_OUTPOST
            // are appended, so the hand grows from 5 to 7 entries with THE_ORC at index 5. The
            // Copper counter moves from 4 to 5, and the player's three counts go from 5,5,0 to
            // 3,6,1, in step with the two draws and the single play shown in the log.
            case STEP_Explain_Stallion:
                _cardSplash.flash(Card.THE_STALLION, R.drawable.icon_action);
                _hand.set(4, Card.NONE);
                _hand.add(Card.THE_ORC);
                _hand.add(Card.THE_OUTPOST);
                Sound.hornInfo();
                _you.showStandard("You", true, true, false, 3, 6, 1);
                _randy.showStandard("Randy", false, false, false, 0, 0, 0);
                appendToLog(HtmlBuilder.getPlaysCard("You", Card.THE_STALLION, true));
                appendToLog(HtmlBuilder.getDraws("You", 2, true));
                appendToLog(HtmlBuilder.getActions("You", 1, true));
                appendToLog(HtmlBuilder.getCopper("You", 1, true));
                setCopperCount(5);

                tutorialPool.append("You played ");
                tutorialPool.append(HtmlBuilder.getCard(Card.THE_STALLION));
                tutorialPool.append("!");
                tutorialPool.append("<br/>");
                tutorialPool.append("It made you ");
                tutorialPool.append(HtmlBuilder.getGreenBold("DRAW TWO CARDS"));
                tutorialPool.append(" from your deck.");
                tutorialPool.append("<br/>");
                tutorialPool.append("It gave an ");
                tutorialPool.append(HtmlBuilder.getBlueBold("ACTION"));
                tutorialPool.append(" so you can play more cards this turn.");
                tutorialPool.append("<br/>");
                tutorialPool.append("It gave you a ");
                tutorialPool.append(HtmlBuilder.getCopperBold("COPPER"));
                tutorialPool.append(" to spend on a new card.");
                break;

            // Clears the log; refreshHand enables Play only when THE_ORC is selected.
            case STEP_Request_Play_Orc:
                _log.setText("");
                tutorialPool.append("Select ");
                tutorialPool.append(HtmlBuilder.getCard(Card.THE_ORC));
                tutorialPool.append(" and click the ");
                tutorialPool.append(HtmlBuilder.getWhiteBold("PLAY"));
                tutorialPool.append(" button.");
                break;

            // Fakes playing the Orc: slot 5, where STEP_Explain_Stallion put THE_ORC, is blanked.
            // Buys rise from 1 to 2 and Actions drop to 0, while Randy is shown receiving one
            // Wound.
            case STEP_Explain_Orc:

                _cardSplash.flash(Card.THE_ORC, R.drawable.icon_action);
                _hand.set(5, Card.NONE);
                Sound.wound();
                _you.showStandard("You", true, true, false, 3, 5, 2);
                _randy.showEvent(DisplayEvent.makeGainWound((byte)1, 1), "Randy", false, false, false, 10);
                appendToLog(HtmlBuilder.getPlaysCard("You", Card.THE_ORC, true));
                appendToLog(HtmlBuilder.getBuys("You", 1, true));
                appendToLog(HtmlBuilder.getWounds("Randy", 1, false));
                setBuyCount(2);
                setActionCount(0);

                tutorialPool.append("You played ");
                tutorialPool.append(HtmlBuilder.getCard(Card.THE_ORC));
                tutorialPool.append("!");
                tutorialPool.append("<br/>");
                tutorialPool.append("It gave your opponent a ");
                tutorialPool.append(HtmlBuilder.getRed("Wound"));
                tutorialPool.append(" card!");
                tutorialPool.append("<br/>");
                tutorialPool.append(HtmlBuilder.getRed("Wounds"));
                tutorialPool.append(" are useless, and give -1 ");
                tutorialPool.append(HtmlBuilder.getWhiteItalic("Victory Point"));
                tutorialPool.append(" at the end of the game.");
                tutorialPool.append("<br/>");
                tutorialPool.append("<br/>");
                tutorialPool.append("Giving your opponent a ");
                tutorialPool.append(HtmlBuilder.getRed("Wound"));
                tutorialPool.append(" damages their deck!");
                break;

            // Switches attention to the market: the top and hand overlays are shown and the pool
            // overlay is hidden, so the market gallery is uncovered.
            case STEP_Explain_Market:
                _randy.showStandard("Randy", false, false, false, 0, 0, 1);
                _log.setText("");
                _tutorialTop.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                _tutorialTop.setVisibility(View.VISIBLE);
                _tutorialHand.setVisibility(View.VISIBLE);
                _tutorialPool.setVisibility(View.INVISIBLE);

                tutorialTop.append("* Add cards to your deck from ");
                tutorialTop.append(HtmlBuilder.getWhite("The Card Market"));
                tutorialTop.append(".");
                tutorialTop.append("<br/>");
                tutorialTop.append("<br/>");
                tutorialTop.append("* You can ");
                tutorialTop.append(HtmlBuilder.getGoldBold("BUY"));
                tutorialTop.append(" one new card each turn.");
                tutorialTop.append("<br/>");
                tutorialTop.append("<br/>");
                tutorialTop.append("* New cards have a ");
                tutorialTop.append(HtmlBuilder.getCopperBold("COPPER"));
                tutorialTop.append(" cost (top left).");
                tutorialTop.append("<br/>");
                tutorialTop.append("<br/>");
                tutorialTop.append("* Only ");
                tutorialTop.append(HtmlBuilder.getCopperBold("COPPER"));
                tutorialTop.append(" from your hand can be spent.");


                tutorialHand.append("<br/>");
                tutorialHand.append("<br/>");
                tutorialHand.append("Scroll through ");
                tutorialHand.append(HtmlBuilder.getWhite("The Card Market"));
                tutorialHand.append(" to see what they can do.");
                tutorialHand.append("<br/>");
                tutorialHand.append("<br/>");
                tutorialHand.append("There are 45+ cards that can appear in the market!");
                break;

            // The Buy button is shown but enabled by refreshPool only when THE_CASTLE is selected.
            case STEP_Request_Buy:
                _buyButton.setVisibility(View.VISIBLE);
                _tutorialTop.setVisibility(View.INVISIBLE);

                tutorialHand.append("Select ");
                tutorialHand.append(HtmlBuilder.getCard(Card.THE_CASTLE));
                tutorialHand.append(" and click the ");
                tutorialHand.append(HtmlBuilder.getWhiteBold("BUY"));
                tutorialHand.append(" button.");
                break;

            // Fakes the purchase: Buys go from 2 to 1, Copper goes to 0, and _poolCount[4]
            // (THE_CASTLE, because _pool index 4 holds it) goes from 8 to 7.
            case STEP_Explain_Buy:

                _cardSplash.flash(Card.THE_CASTLE, R.drawable.icon_buy);
                _you.showEvent(DisplayEvent.makeBuyCard((byte)0, Card.THE_CASTLE), "You", true, true, false, 10);
                appendToLog(HtmlBuilder.getBuysCard("You", Card.THE_CASTLE, true));
                Sound.coin();
                setBuyCount(1);
                setCopperCount(0);
                _poolCount[4]--;

                tutorialHand.append("Purchasing ");
                tutorialHand.append(HtmlBuilder.getCard(Card.THE_CASTLE));
                tutorialHand.append(" added it to your ");
                tutorialHand.append(HtmlBuilder.getWhiteBold("DISCARD PILE"));
                tutorialHand.append(".");
                tutorialHand.append("<br/>");
                tutorialHand.append("<br/>");
                tutorialHand.append("Your deck now has 3 more ");
                tutorialHand.append(HtmlBuilder.getWhiteItalic("Victory Points"));
                tutorialHand.append("!");
                tutorialHand.append("<br/>");
                tutorialHand.append("<br/>");
                tutorialHand.append("Note that your ");
                tutorialHand.append(HtmlBuilder.getGoldBold("BUYS"));
                tutorialHand.append(" and ");
                tutorialHand.append(HtmlBuilder.getCopperBold("COPPERS"));
                tutorialHand.append(" decreased.");
                break;

            // The End Turn button is shown and enabled. The remaining Buy also allows one optional
            // Copper purchase through onBuy without changing the step.
            case STEP_Request_End_Turn:
                _you.showStandard("You", true, true, false, 3, 5, 2);
                _tutorialHand.setVisibility(View.INVISIBLE);
                _endTurnButton.setVisibility(View.VISIBLE);
                _endTurnButton.setEnabled(true);
                _log.setText("");
                appendToLog(HtmlBuilder.getGreenBold("End the turn when ready."));
                break;

            // Re-shows every overlay for the closing summary; the next arrow press then finishes
            // the activity.
            case STEP_Explain_End_Turn:
                _tutorialLog.setVisibility(View.VISIBLE);
                _tutorialTop.setVisibility(View.VISIBLE);
                _tutorialBottom.setVisibility(View.VISIBLE);
                _tutorialHand.setVisibility(View.VISIBLE);
                _tutorialPool.setVisibility(View.VISIBLE);

                tutorialBottom.append("* Ending the turn discards your entire hand.");
                tutorialBottom.append("<br/>");
                tutorialBottom.append("<br/>");
                tutorialBottom.append("* You then draw 5 new cards for your next hand.");
                tutorialBottom.append("<br/>");
                tutorialBottom.append("<br/>");
                tutorialBottom.append("* Discard pile is re-shuffled if you run out of cards.");
                tutorialBottom.append("<br/>");
                tutorialBottom.append("<br/>");
                tutorialBottom.append("* Play continues as each person uses and buys cards.");
                tutorialBottom.append("<br/>");
                tutorialBottom.append("<br/>");
                tutorialBottom.append("* Game ends when 3 cards in ");
                tutorialBottom.append(HtmlBuilder.getWhite("The Card Market"));
                tutorialBottom.append(" sell out.");
                tutorialBottom.append("<br/>");
                tutorialBottom.append("<br/>");
                tutorialBottom.append("* Whomever has the most ");
                tutorialBottom.append(HtmlBuilder.getWhiteItalic("Victory Points"));
                tutorialBottom.append(" wins!");
                tutorialBottom.append("<br/>");
                tutorialBottom.append("<br/>");
                tutorialBottom.append(HtmlBuilder.getBlue("See the Rule Cards for more information."));
                tutorialBottom.append("<br/>");
                tutorialBottom.append(HtmlBuilder.getRedBold("Try playing a real game in Conquest Mode!"));

                break;
        }

        // Html.fromHtml of an empty builder gives empty text, which is how overlays unused by the
        // current step get cleared.
        _tutorialTop.setText(Html.fromHtml(tutorialTop.toString()));
        _tutorialLog.setText(Html.fromHtml(log.toString()));
        _tutorialBottom.setText(Html.fromHtml(tutorialBottom.toString()));
        _tutorialHand.setText(Html.fromHtml(tutorialHand.toString()));
        _tutorialPool.setText(Html.fromHtml(tutorialPool.toString()));
    }


    private final void appendToLog(String text)
    {
        // Each entry is preceded by HtmlBuilder.BreakHtml, appended as-is, while the entry itself
        // is parsed from HTML. Entries pile up until a step resets the log text to an empty
        // string.
        _log.append(HtmlBuilder.BreakHtml);
        _log.append(Html.fromHtml(text));
    }

    /**
     * Maps the gallery selection to a card id, falling back to Card.NONE for a negative position
     * (nothing selected) or a position beyond _hand. For example, position 7 on the 7-entry hand
     * yields Card.NONE.
     */
    private final byte getSelectedHandCard()
    {
        int index = _handGallery.getSelectedItemPosition();
        if (index < 0 || index >= _hand.size())
            return Card.NONE;
        return _hand.get(index);
    }

    /**
     * Same mapping for the market gallery against the _pool array.
     */
    private final byte getSelectedPoolCard()
    {
        int index = _poolGallery.getSelectedItemPosition();
        if (index < 0 || index >= _pool.length)
            return Card.NONE;
        return _pool[index];
    }

    /**
     * Only the two play-request steps advance; in any other step the press just disables the
     * button.
     */
    public final void onPlay(View view)
    {
        switch(_step)
        {
            case STEP_Request_Play_Stallion:
                _step = STEP_Explain_Stallion;
                showStep();
                break;
            case STEP_Request_Play_Orc:
                _step = STEP_Explain_Orc;
                showStep();
                break;
        }

        // refreshHand, called from onUpdate when the hand is not animating, enables the button
        // again if the selected card still matches the current step.
        _playButton.setEnabled(false); //Disable button until user chooses something else
    }



    /**
     * Buying THE_CASTLE advances the script. During STEP_Request_End_Turn a Copper purchase is
     * simulated in place instead: Buys drop to 0 and the Copper stock at _poolCount[0] drops from
     * 20 to 19.
     */
    public final void onBuy(View view)
    {
        switch(_step)
        {
            case STEP_Request_Buy:
                _step = STEP_Explain_Buy;
                showStep();
                break;
            case STEP_Request_End_Turn:
                // Set before the next refreshPool runs, so the Buy button stays disabled and the
                // pool frame turns black after this single extra purchase.
                _boughtCopper = true;
                appendToLog(HtmlBuilder.getBuysCard("You", Card.COPPER, true));
                setBuyCount(0);
                _poolCount[0]--;
                _you.showStandard("You", true, true, false, 3, 6, 3);
                _cardSplash.flash(Card.COPPER, R.drawable.icon_buy);
                Sound.coin();
                break;
        }

        _buyButton.setEnabled(false); //Disable button until user chooses something else
    }

    /**
     * Only STEP_Request_End_Turn advances; in other steps the click sound plays and the button is
     * simply disabled.
     */
    public final void onEndTurn(View view)
    {
        Sound.click();
        if (_step == STEP_Request_End_Turn)
        {
            _step = STEP_Explain_End_Turn;
            showStep();
        }
        _endTurnButton.setEnabled(false); //Disable button until user chooses something else
    }




    /**
     * Recomputes the market panel from _step and the selected card. Because && binds tighter than
     * ||, the Buy button is enabled for THE_CASTLE during STEP_Request_Buy, or for COPPER during
     * STEP_Request_End_Turn until _boughtCopper is set. The hint text and the blue frame follow
     * the same two conditions.
     */
    private final void refreshPool()
    {
        try
        {
            int index = _poolGallery.getSelectedItemPosition();
            byte card = getSelectedPoolCard();
            setBuyButton(_step == STEP_Request_Buy && card == Card.THE_CASTLE || _step == STEP_Request_End_Turn && card == Card.COPPER && !_boughtCopper);
            // The third argument is 5 while _step is at or before STEP_Request_Buy and 0
            // afterwards; the adapter also receives the latest _pool and _poolCount, so
            // decremented stock shows up.
            _poolAdapter.refresh(_pool, _poolCount, _step <= STEP_Request_Buy ? 5 : 0, index);
            setPoolLabels(card);
            setPoolInfo(_step == STEP_Request_Buy ? "2 Buys Remaining" : (_step == STEP_Request_End_Turn && !_boughtCopper ? "1 Buy Remaining" : ""));
            setPoolBackground(_step == STEP_Request_Buy || _step == STEP_Request_End_Turn && !_boughtCopper ? R.drawable.frame_b_semitrans_blue : R.drawable.frame_b_semitrans_black);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            makeToast("ERROR: " +  e.getMessage());
        }
    }

    /**
     * Refreshes the hand labels and, in the two play-request steps, turns the hand frame blue.
     * Play is enabled only when the selected card is the one the step asks for; every other step
     * shows a black frame, a disabled button and an empty hint.
     */
    private final void refreshHand()
    {
        try
        {
            byte card = getSelectedHandCard();
            setHandLabels(card);

            //See if we can play selected card
            switch (_step)
            {
                case STEP_Request_Play_Stallion:
                    setHandBackground(R.drawable.frame_b_semitrans_blue);
                    setPlayButton("Play Action Card", card == Card.THE_STALLION);
                    setHandInfo("1 Action Remaining");
                    break;
                case STEP_Request_Play_Orc:
                    setHandBackground(R.drawable.frame_b_semitrans_blue);
                    setPlayButton("Play Action Card", card == Card.THE_ORC);
                    setHandInfo("1 Action Remaining");
                    break;
                default:
                    setHandBackground(R.drawable.frame_b_semitrans_black);
                    setPlayButton("Play Action Card", false);
                    setHandInfo("");
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            makeToast("ERROR: " +  e.getMessage());
        }
    }



    /**
     * Button state is frozen while the expanded log or the card splash is showing, because both
     * refreshes are skipped.
     */
    @Override
    protected void onUpdate(int milis)
    {
        if (_logExpanded.getVisibility() == View.VISIBLE || _cardSplash.isVisible())
            return;

        //Move carousel for hand
        int selectedIndex = _handGallery.getSelectedItemPosition();
        // Passing the current selection lets the adapter move the carousel; refreshPool and
        // refreshHand then keep the buttons consistent with any change made by onPlay, onBuy or a
        // new selection.
        if (!_handAdapter.refresh(milis, _hand, selectedIndex))
        {
            //If the hand is finished animating, keep the pool and hand buttons updated
            refreshPool();
            refreshHand();
        }
    }

    /**
     * Each counter caches its last value, starting at Integer.MIN_VALUE so the first call always
     * loads a bitmap; later calls with the same count skip Media.getNumber.
     */
    private int _lastActionCount = Integer.MIN_VALUE;
    private void setActionCount(int count)
    {
        if (_lastActionCount != count)
        {
            _lastActionCount = count;
            _actionCount.setImageBitmap(Media.getNumber(count));
        }
    }

    private int _lastBuyCount = Integer.MIN_VALUE;
    private void setBuyCount(int count)
    {
        if (_lastBuyCount != count)
        {
            _lastBuyCount = count;
            _buyCount.setImageBitmap(Media.getNumber(count));
        }
    }

    private int _lastCopperCount = Integer.MIN_VALUE;
    private void setCopperCount(int count)
    {
        if (_lastCopperCount != count)
        {
            _lastCopperCount = count;
            _copperCount.setImageBitmap(Media.getNumber(count));
        }
    }


    /**
     * Card label caches start at Byte.MIN_VALUE so the first hand or pool card always fills the
     * labels; reselecting the same card id does not repaint them.
     */
    private byte _lastHandCard = Byte.MIN_VALUE;
    private void setHandLabels(byte card)
    {
        if (_lastHandCard != card)
        {
            _lastHandCard = card;
            HtmlBuilder.setCardLabels(card, 0, _handCardVictoryValue, _handLabelA, _handLabelB, _handLabelC);
        }
    }

    private byte _lastPoolCard = Byte.MIN_VALUE;
    private void setPoolLabels(byte card)
    {
        if (_lastPoolCard != card)
        {
            _lastPoolCard = card;
            HtmlBuilder.setCardLabels(card, 0, _poolCardVictoryValue, _poolLabelA, _poolLabelB, _poolLabelC);
        }
    }

    /**
     * Background setters cache the resource id, so the frequent refresh calls from onUpdate do not
     * reapply the same drawable.
     */
    private int _lastStatsBarBackground = Integer.MIN_VALUE;
    private void setStatsBarBackground(int resource)
    {
        if (_lastStatsBarBackground != resource)
        {
            _lastStatsBarBackground = resource;
            _statsBar.setBackgroundResource(resource);
        }
    }

    private int _lastPoolBackground = Integer.MIN_VALUE;
    private void setPoolBackground(int resource)
    {
        if (_lastPoolBackground != resource)
        {
            _lastPoolBackground = resource;
            _poolFrame.setBackgroundResource(resource);
        }
    }

    private int _lastHandBackground = Integer.MIN_VALUE;
    private void setHandBackground(int resource)
    {
        if (_lastHandBackground != resource)
        {
            _lastHandBackground = resource;
            _handFrame.setBackgroundResource(resource);
        }
    }

    /**
     * A null cache forces the first write. The comparison ignores case, so a new hint differing
     * only in letter case would not be applied.
     */
    private String _lastHandInfo = null;
    private void setHandInfo(String info)
    {
        if (_lastHandInfo == null || !_lastHandInfo.equalsIgnoreCase(info))
        {
            _lastHandInfo = info;
            _handInfo.setText(info);
        }
    }

    private String _lastPoolInfo = null;
    private void setPoolInfo(String info)
    {
        if (_lastPoolInfo == null || !_lastPoolInfo.equalsIgnoreCase(info))
        {
            _lastPoolInfo = info;
            _poolInfo.setText(info);
        }
    }

    /**
     * Seeded with the text that every caller passes, so the first call leaves the button's current
     * text unchanged.
     */
    private String _lastPlayButton = "Play Action Card";
    private void setPlayButton(String text, boolean enabled)
    {
        // The enabled state is compared with the live button rather than a cache, because onPlay
        // disables the button directly and this setter must still re-enable it.
        if (_playButton.isEnabled() != enabled)
            _playButton.setEnabled(enabled);

        if (_lastPlayButton == null || !_lastPlayButton.equalsIgnoreCase(text))
        {
            _lastPlayButton = text;
            _playButton.setText(text);
        }
    }

    /**
     * Also reads the live state, since onBuy disables the button outside this setter.
     */
    private void setBuyButton(boolean enabled)
    {
        if (_buyButton.isEnabled() != enabled)
            _buyButton.setEnabled(enabled);
    }
}
