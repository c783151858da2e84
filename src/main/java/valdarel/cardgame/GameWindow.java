/*
 * Runs the on-screen card battle for the local player, who is Players[0] of the shared Game picked
 * from the intent's game type. An UpdateTask background loop publishes a tick about every 20 ms,
 * and each tick, on the UI thread, measures the elapsed milliseconds and calls updateGame.
 * updateGame refreshes the hand and market galleries, the stats bar and the player panels, plays
 * queued DisplayEvents one at a time with timed pauses, and lets AI players act. The button
 * handlers onPlay, onBuy and onEndTurn pass the selected gallery position to the Game and then
 * refresh. The _last* fields remember what each view last showed, so a view is only touched when
 * its value changes.
 */
package valdarel.cardgame;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import valdarel.library.Ai;
import valdarel.library.Card;
import valdarel.library.DisplayEvent;
import valdarel.library.Game;
import valdarel.library.Player;

import java.util.ArrayList;

public class GameWindow extends CrashableActivity
{
	/**
	 * Indexed by Player.ID; onCreate fills all four slots, so every player ID used below must be
	 * in the range 0 to 3.
	 */
	private final PlayerElement[] _playerElements = new PlayerElement[4];
	
	private Button _endTurnButton;
	/**
	 * The MIN_VALUE starting values act as "nothing shown yet" markers: no real count, card or
	 * resource should equal them, so the first setter call always writes to its view.
	 */
	private int _lastActionCount = Integer.MIN_VALUE;
	private int _lastBuyCount = Integer.MIN_VALUE;
	private int _lastCopperCount = Integer.MIN_VALUE;
	private byte _lastHandCard = Byte.MIN_VALUE;
	private byte _lastPoolCard = Byte.MIN_VALUE;
	private int _lastStatsBarBackground = Integer.MIN_VALUE;
	private int _lastPoolBackground = Integer.MIN_VALUE;
	private int _lastHandBackground = Integer.MIN_VALUE;
	private String _lastHandInfo = null;
	private String _lastPoolInfo = null;
	/**
	 * Because this starts non-null with this text, a first setPlayButton call with the same text
	 * skips setText and setError and leaves the button as it was.
	 */
	private String _lastPlayButton = "Play Action Card";
	private Button _playButton;
	private Button _buyButton;
	private CardSplash _cardSplash;
	private PoolAdapter _poolAdapter;
	private Gallery _poolGallery;
	private HandAdapter _handAdapter;
	private Gallery _handGallery;
	private TextView _log;
	private ImageView _logBackground;
	private TextView _logExpanded;
	private ImageView _actionCount;
	private ImageView _copperCount;
	private ImageView _buyCount;
	private RelativeLayout _handFrame;
	private RelativeLayout _poolFrame;
	private RelativeLayout _statsBar;
	private TextView _handInfo;
	private TextView _handCardVictoryValue;
	private TextView _handLabelA;
	private TextView _handLabelB;
	private TextView _handLabelC;
	private TextView _poolInfo;
	private TextView _poolCardVictoryValue;
	private TextView _poolLabelA;
	private TextView _poolLabelB;
	private TextView _poolLabelC;
	private ImageView _background;
	/**
	 * This is static, so it is shared by all instances of this window; onCreate stops it, and
	 * onDestroy stops it only while it is the destroyed window's own.
	 */
	private static UpdateTask _updateTask;
	private Game _battle;
	private Player _client;
	private int _gameType;
	
	/**
	 * True while the hand panel is prompting the client for a response, so the alert sound plays
	 * once when a prompt begins rather than on every refresh tick.
	 */
	boolean _promptResponse = false;
	
	@Override public final void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			
			// Any loop left running by an earlier window is stopped before this window starts its
			// own, so only one loop calls updateGame at a time.
			if (_updateTask != null) _updateTask.stop();
	        _updateTask = null;
	        
	        // The intent must carry an int "GameType" extra; QUICK and CONQUEST each take the
	        // static Battle of the matching game class, and player 0 of it is treated as the local
	        // client throughout.
	        _gameType = getIntent().getExtras().getInt("GameType");
	        switch (_gameType)
	        {
	        case GameType.QUICK:
	        	_battle = QuickGame.Battle;
	        	break;
	        case GameType.CONQUEST:
	        	_battle = ConquestGame.Battle;
	        	break;
	        }
	        _client = _battle.Players[0];
	
	        setContentView(R.layout.game);
	        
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
			_logExpanded = (TextView)findViewById(R.id.logexpanded);
			_logBackground = (ImageView) findViewById(R.id.logbackground);
			
			Bitmap bitmap;
			switch (_gameType)
	        {
	        case GameType.CONQUEST: // uses the stage background
	        	bitmap = Media.getBackground(ConquestGame.Stage);
	        	break;
	        default:
	        	bitmap = Media.getRandomBackground();
	        	break;
	        }
			_background.setImageBitmap(bitmap);
			_logBackground.setImageBitmap(bitmap); // this will only be visible while the log is expanded
			
			// The pool adapter is built over the Game's market array, while the hand adapter gets
			// its gallery and is fed the hand on each updateGame tick.
			_poolAdapter = new PoolAdapter(Inflater, _battle.Pool);
			_handAdapter = new HandAdapter(_handGallery, Inflater);
			
			_poolGallery.setAdapter(_poolAdapter);
			_poolGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				// Changing the selection re-runs refreshPool, so the card labels, the info text
				// and the Buy button follow the newly selected card.
				@Override public void onItemSelected(AdapterView<?> parent, View v, int position, long id) { refreshPool(); Sound.tic(); }
				@Override public void onNothingSelected(AdapterView<?> parent) { refreshPool(); }
			});

			_handGallery.setAdapter(_handAdapter);
			_handGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override public void onItemSelected(AdapterView<?> parent, View v, int position, long id) { refreshHand(); Sound.tic(); }
				@Override public void onNothingSelected(AdapterView<?> parent) { refreshHand(); }
			});
	        
			AdapterView.OnItemLongClickListener cardLongClick = new AdapterView.OnItemLongClickListener()
			{
				@Override public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long id)
				{
					try
					{
						// One listener serves both galleries, since both hold CardElement items;
						// it first selects the pressed card and then shows it large in the splash.
						CardElement ce = (CardElement) adapter.getItemAtPosition(position);
						adapter.setSelection(position);
						_cardSplash.flash(ce.CardID, Integer.MIN_VALUE);
						Sound.card();
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
						makeToast("ERROR: " + ex.getMessage());
					}
					// Returning true marks the long press as handled, even after an error, so no
					// normal click follows it.
					return true;
				}
			};
			
			_poolGallery.setOnItemLongClickListener(cardLongClick);
			_handGallery.setOnItemLongClickListener(cardLongClick);
			
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
			_cardSplash = new CardSplash(this, Inflater);
			// Added after the layout's other children, so the splash draws on top of them.
			layout.addView(_cardSplash.Element);
			_cardSplash.flash(Card.NONE, Integer.MIN_VALUE);
			
			for (int i = 0; i < _playerElements.length; i++) 
				_playerElements[i] = new PlayerElement(this, i);
			
			// Press and hold to read: ACTION_DOWN shows a full-screen copy of the log text, and
			// ACTION_UP hides it again.
			_log.setOnTouchListener(new View.OnTouchListener() 
			{
				@Override public boolean onTouch(View v, MotionEvent event)
				{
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
					// Returning true claims the touch, which is needed to receive the matching
					// ACTION_UP.
					return true;
				}
			});
			
			// The messages are HTML strings from HtmlBuilder; appendToLog turns them into styled
			// text.
			appendToLog(HtmlBuilder.getWhiteBold("You join the battle!"));
			appendToLog(_battle.Pool.length + " cards for sale in the " + HtmlBuilder.getWhiteBold("Card Market") + "!");
			appendToLog(HtmlBuilder.getGreen("Game ends once 3 " + 
					HtmlBuilder.getWhiteBold("Card Market") + " stacks are gone!"));
			appendToLog("(Touch this log window to expand.)");
			
			// One update with zero elapsed time draws the starting state before the loop runs,
			// without advancing any event timer.
			updateGame(0);
			
			_updateTask = new UpdateTask();
	        _updateTask.execute((Void[])null);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			makeToast("ERROR: " + ex.getMessage());
		}
	}
	@Override public final void onStart()
	{
		try
		{
			super.onStart();
			Sound.stopMusic();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			makeToast("ERROR: " + ex.getMessage());
		}
	}
	@Override public final void onDestroy()
	{
		try
		{
			super.onDestroy();
			// Only this window's own loop is stopped: a newer window may already run the shared task.
			if (_updateTask != null && _updateTask.Window == this) { _updateTask.stop(); _updateTask = null; }
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			makeToast("ERROR: " + ex.getMessage());
		}
	}
	

	@Override public final void onBackPressed()
	{
		// Back closes the expanded log first; only a Back press while the log is closed leaves the
		// window.
		if (_logExpanded.getVisibility() == View.VISIBLE)
		{
			_logExpanded.setVisibility(View.GONE);
			_logBackground.setVisibility(View.GONE);
		}
		else
			super.onBackPressed();
	}
	
	private final byte getSelectedHandCard()
	{
		// The gallery index maps straight into the client's hand, so the gallery and the hand must
		// list cards in the same order.
		int position = _handGallery.getSelectedItemPosition();
		return _client.getCardInHand(position);
	}
	
	private final byte getSelectedPoolCard()
	{
		int position = _poolGallery.getSelectedItemPosition();
		// Out-of-range positions, including the -1 a Gallery reports with nothing selected, give
		// Card.NONE.
		return (position >=0 && position < _battle.Pool.length) ? _battle.Pool[position] : Card.NONE;
	}

	public final void onPlay(View v)
	{
		try
		{
			int position = _handGallery.getSelectedItemPosition();
		
			// Each pending requirement is tried in order: discard, pass, destroy coin, destroy
			// action. A branch whose try fails falls through to the next one, and the chain ends
			// with an ordinary action-card play; only a pass or a played action makes a sound.
			if (_client.RequireDiscard > 0 && _battle.tryDiscardCard(_client, position))
			{}
			else if (_client.RequirePass && _battle.tryPassCard(_client, position))
				Sound.card();
			else if (_client.RequireDestroyCoin && _battle.tryDestroyCoinCard(_client, position))
			{}
			else if (_client.RequireDestroyAction && _battle.tryDestroyActionCard(_client, position))
			{}
			else if (_battle.tryPlayActionCard(_client, position))
				Sound.hornInfo();

			// Both panels are refreshed after every attempt, successful or not, so the labels and
			// buttons match the new hand and market.
			refreshHand();
			refreshPool();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			makeToast("ERROR: " + ex.getMessage());
		}
	}
	public final void onBuy(View v)
	{
		try
		{
			int position = _poolGallery.getSelectedItemPosition();
			
			// The Game checks stock, buys and copper itself; the coin sound plays only on a
			// successful buy.
			if (_battle.tryBuyCard(_client, position)) Sound.coin();

			refreshHand();
			refreshPool();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			makeToast("ERROR: " + ex.getMessage());
		}
	}
	public final void onEndTurn(View v)
	{
		try
		{
			Sound.click();
			// The draw animation runs only when the Game actually ended the turn.
			if (_battle.tryEndTurn(_client)) _handAdapter.doDrawHandAnimation();

			refreshHand();
			refreshPool();

			// These are disabled after the refreshes so the client cannot act again before the
			// next tick; the next refreshHand and refreshPool set them from the game state again,
			// and the Play button keeps its last text.
			_endTurnButton.setEnabled(false);
			setBuyButton(false, false);
			setPlayButton(_lastPlayButton, false, false);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			makeToast("ERROR: " + ex.getMessage());
		}
	}
	
	private final void setActionCount(int count)
	{
		// The number bitmap is fetched and set only when the count changes; the buy and copper
		// setters below work the same way.
		if (_lastActionCount != count)
		{
			_lastActionCount = count;
			_actionCount.setImageBitmap(Media.getNumber(count));
		}
	}
	private final void setBuyCount(int count)
	{
		if (_lastBuyCount != count)
		{
			_lastBuyCount = count;
			_buyCount.setImageBitmap(Media.getNumber(count));	
		}
	}
	private final void setCopperCount(int count)
	{
		if (_lastCopperCount != count)
		{
			_lastCopperCount = count;
			_copperCount.setImageBitmap(Media.getNumber(count));
		}
	}
	private final void setHandLabels(byte selected)
	{
		// The labels are rebuilt through HtmlBuilder only when the selected card differs from the
		// one last shown.
		if (_lastHandCard != selected)
		{
			_lastHandCard = selected;
			HtmlBuilder.setCardLabels(selected, _client.getTotalDeckSize(),
					_handCardVictoryValue, _handLabelA, _handLabelB, _handLabelC);
		}
		
	}
	private final void setPoolLabels(byte newSelection)
	{
		if (_lastPoolCard != newSelection)
		{
			_lastPoolCard = newSelection;
			HtmlBuilder.setCardLabels(newSelection, _client.getTotalDeckSize(),
					_poolCardVictoryValue, _poolLabelA, _poolLabelB, _poolLabelC);
		}
	}
	private final void setStatsBarBackground(int background)
	{
		if (_lastStatsBarBackground != background)
		{
			_lastStatsBarBackground = background;
			_statsBar.setBackgroundResource(background);
		}
	}
	private final void setPoolBackground(int background)
	{
		if (_lastPoolBackground != background)
		{
			_lastPoolBackground = background;
			_poolFrame.setBackgroundResource(background);
		}
	}
	private final void setHandBackground(int background)
	{
		if (_lastHandBackground != background)
		{
			_lastHandBackground = background;
			_handFrame.setBackgroundResource(background);
		}
	}
	
	private final void setHandInfo(String strText)
	{
		// The comparison ignores case, so text that differs only in letter case counts as
		// unchanged and is not rewritten.
		if (_lastHandInfo == null || !_lastHandInfo.equalsIgnoreCase(strText))
		{
			_lastHandInfo = strText;
			_handInfo.setText(strText);
		}
	}
	private final void setPoolInfo(String strText)
	{
		if (_lastPoolInfo == null || !_lastPoolInfo.equalsIgnoreCase(strText))
		{
			_lastPoolInfo = strText;
			_poolInfo.setText(strText);
		}
	}
	private final void setPlayButton(String strText, boolean enable, boolean attention)
	{
		// The enabled state is synced on every call, but the "!" error marker only changes
		// together with the text, so the same text with a different attention flag keeps the old
		// marker.
		if (_playButton.isEnabled() != enable) _playButton.setEnabled(enable);
		if (_lastPlayButton == null || !_lastPlayButton.equalsIgnoreCase(strText))
		{
			_lastPlayButton = strText;
			_playButton.setError((attention) ? "!" : null);
			_playButton.setText(strText);
		}
	}
	private final void setBuyButton(boolean enable, boolean visible)
	{
		if (!visible)
		{
			// When not visible the button is blanked of its text rather than hidden; whether it is
			// enabled is set separately below.
			if (_buyButton.getText() != "")
				_buyButton.setText("");
		}
		else
		{
			if (_buyButton.getText() != "Buy Card")
				_buyButton.setText("Buy Card");
		}
		if (_buyButton.isEnabled() != enable) _buyButton.setEnabled(enable);
	}
	
	private final void refreshPool()
	{
		try
		{
			int selection = _poolGallery.getSelectedItemPosition();
			int copper = _client.getTotalCopper();
		    // The adapter gets the market, the stack counts, the client's copper and the current
		    // selection in one call.
		    _poolAdapter.refresh(_battle.Pool, _battle.PoolCount, copper, selection);
		    
		    byte selectedCard = getSelectedPoolCard();
		    setPoolLabels(selectedCard);
			
			// The copper, buys and Buy button are shown only on the client's turn; otherwise the
			// panel is blank and black.
			boolean myTurn = (_battle.ActivePlayerID == _client.ID);
			if (myTurn)
			{
				StringBuilder sb = new StringBuilder(50);
				sb.append(Integer.toString(copper));
					// For example, copper 1 and Buys 2 give "1 Copper, 2 Buys Remaining".
					sb.append((copper == 1) ? " Copper, " : " Coppers, ");
				sb.append(Byte.toString(_client.Buys));
					sb.append((_client.Buys == 1) ? " Buy Remaining" : " Buys Remaining");
				setPoolInfo(sb.toString());
				setPoolBackground((_client.Buys > 0) ? R.drawable.frame_b_semitrans_blue : R.drawable.frame_b_semitrans_black);
				
				int available = _battle.getPoolCount(selectedCard);
			    // Buying needs stock left, a buy left, enough copper for the selected card and no
			    // pending response; with 5 copper and a card costing 6 the button stays "Buy Card"
			    // but disabled, because its text depends only on Buys > 0.
			    boolean canBuy = (available > 0) 
			    		&& (_client.Buys > 0) 
			    		&& (copper >= Card.getCost(selectedCard))
			    		&& !_battle.waitingOnResponse();
			    setBuyButton
			    (
			    	canBuy, // only enable buy when response not needed
			    	_client.Buys > 0
		    	);
			}
			else
			{
			    setPoolInfo("");
				setPoolBackground(R.drawable.frame_b_semitrans_black);
			    setBuyButton
			    (
			    	false, 
			    	false
		    	);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			makeToast("ERROR: " + ex.getMessage());
		}
	}
	private final void refreshHand()
	{
		try
		{
			byte selectedCard = getSelectedHandCard();
			setHandLabels(selectedCard);
			StringBuilder sb = new StringBuilder(50);
			
			// A pending response outranks turn state and turns the hand frame red; the
			// requirements are checked in the same order as in onPlay.
			if (_client.waitingOnResponse())
			{	
				if (!_promptResponse) Sound.ninja();
				_promptResponse = true;
				if (_client.RequireDiscard > 0)
				{
					sb.append("Discard ");
					sb.append(Byte.toString(_client.RequireDiscard));
					sb.append((_client.RequireDiscard == 1) ? " Card" : " Cards");
					// Discard and pass accept any real card, meaning neither NONE nor DESTROYED,
					// while the two destroy prompts need a card of the matching kind.
					setPlayButton("Discard", selectedCard != Card.NONE && selectedCard != Card.DESTROYED, true);
				}
				else if (_client.RequirePass)
				{
					sb.append("Pass any card left");
					setPlayButton("Pass Left", selectedCard != Card.NONE && selectedCard != Card.DESTROYED, true);
				}
				else if (_client.RequireDestroyCoin)
				{
					sb.append("Destroy any Coin card");
					setPlayButton("Destroy", Card.isCoinCard(selectedCard), true);
				}
				else if (_client.RequireDestroyAction)
				{
					sb.append("Destroy any Action card");
					setPlayButton("Destroy", Card.isActionCard(selectedCard), true);
				}
				
				setHandBackground(R.drawable.frame_b_semitrans_red);
			}
			else if (_client.ID == _battle.ActivePlayerID)
			{
				_promptResponse = false;
				String button = "Select Action Card";
				if (Card.isActionCard(selectedCard)) button = "Play Action Card";
				// Three cases: actions left and an action card in hand (blue frame, with the
				// count), no actions left, or actions but no action card (both black). Play is
				// enabled only with actions left and an action card selected.
				if (_client.Actions > 0 && _client.hasActionCardInHand())
				{
					sb.append(Byte.toString(_client.Actions));
					sb.append((_client.Actions == 1) ? " Action Remaining" : " Actions Remaining");
					setHandBackground(R.drawable.frame_b_semitrans_blue);
				}
				else if (_client.Actions <= 0)
				{
					button = "No Actions Left";
					sb.append("0 Actions Remaining");
					setHandBackground(R.drawable.frame_b_semitrans_black);
				}
				else
				{
					button = "No Action Cards";
					sb.append("No Action Cards");
					setHandBackground(R.drawable.frame_b_semitrans_black);
				}
				setPlayButton
				(
					button, 
					_client.Actions > 0 && Card.isActionCard(selectedCard),
					false
				);
			}
			else
			{
				_promptResponse = false;
				setHandBackground(R.drawable.frame_b_semitrans_black);
				setPlayButton
				(
					"Waiting For Turn", 
					false,
					false
				);
			}
			setHandInfo(sb.toString());
			
			
			// End Turn follows canPlayerEndTurn on each refresh, and the view is only written when
			// its enabled state differs.
			if (_battle.canPlayerEndTurn(_client)) 
			{
				if (!_endTurnButton.isEnabled())
					_endTurnButton.setEnabled(true);
			}
			else if (_endTurnButton.isEnabled())
				_endTurnButton.setEnabled(false);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			makeToast("ERROR: " + ex.getMessage());
		}
	}
	
	private final void updateGame(int elapsed)
	{
		try
		{
			// pause updates while the expanded log or a card splash covers the screen
			if (_logExpanded.getVisibility() == View.VISIBLE || _cardSplash.isVisible()) return;
			
			int position = _handGallery.getSelectedItemPosition();
			// While the hand adapter's refresh returns true, the rest of the tick is skipped.
			if (_handAdapter.refresh(elapsed, _client.Hand, position)) return;
			
			Player active = _battle.getActivePlayer();
			
			// The stats bar always shows the active player's counts, with a blue frame only when
			// that player is the client.
			setActionCount(active.Actions);
			setCopperCount(active.getTotalCopper());
			setBuyCount(active.Buys);
			setStatsBarBackground(active == _client ? R.drawable.frame_b_semitrans_blue : R.drawable.frame_b_semitrans_black);
			
			refreshPool();
			refreshHand();
			
			// check for displayed events
			if (_currentEvent != null)
			{
				// Counts the event's display time down in milliseconds; at about 20 ms per tick a
				// 501 ms event lasts around 25 ticks.
				_eventTime -= elapsed;
				if (_eventTime <= 0)
				{
					// remove the event display from screen
					for (Player player : _battle.Players)
						_playerElements[player.ID].showStandard(player, active, _client);
					
					// check if event is finished
					DisplayEvent nextEvent = getNextEvent(_currentEvent);
					if (nextEvent == null) _currentEvent = null;
					else
					{
						// otherwise, show next event
						showEvent(nextEvent);
					}
				}
				
				// refresh players that are not currently showing an event
				for (Player player : _battle.Players)
				{
					PlayerElement playerElement = _playerElements[player.ID];
					// Panels busy with an event are left alone; the others show the player's
					// pending response or their normal state.
					if (!playerElement.isShowingEvent())
					{
						if (player.waitingOnResponse()) 
							playerElement.showRequiredResponse(player, active, _client);
						else
							playerElement.showStandard(player, active, _client);
					}
				}
			}
			else if (!_battle.Events.isEmpty())
			{
				// display next event
				_currentEvent = _battle.Events.remove(0);
				showEvent(_currentEvent);
			}
			else
			{
				// With no events to show, pending responses are settled first. Each AI player is
				// stepped in this same tick until its response is no longer pending, while the
				// human player's prompt simply stays on screen.
				if (_battle.waitingOnResponse())
				{
					for (Player player : _battle.Players)
					{
						PlayerElement playerElement = _playerElements[player.ID];
						if (player.waitingOnResponse())
						{
							playerElement.showRequiredResponse(player, active, _client);
							while (player.AI != Ai.PLAYER && player.waitingOnResponse())
								player.updateAi(player.AI);
						}
						else
							playerElement.showStandard(player, active, _client);
					}
				}
				else if (active.AI != Ai.PLAYER)
				{
					// An AI whose turn it is ends the turn once it has neither buys nor actions;
					// otherwise it takes one AI step per tick, and the events that step queues are
					// shown before its next step.
					if (active.Buys <= 0 && active.Actions <= 0)
						_battle.tryEndTurn(active);
					else
						active.updateAi(active.AI);
				}
				else
				for (Player player : _battle.Players)
					_playerElements[player.ID].showStandard(player, active, _client);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			makeToast("ERROR: " + ex.getMessage());
		}
	}
	
	private final ArrayList<Spanned> _lines = new ArrayList<Spanned>();
	/**
	 * Each message is stored as a break span followed by the message, so the list stays even:
	 * reaching 102 entries removes two, dropping the oldest message together with its break and
	 * keeping at most 50 messages.
	 */
	private final void appendToLog(String strText) 
	{
		_lines.add(HtmlBuilder.BreakHtml);
		_lines.add(Html.fromHtml(strText));
		while (_lines.size() > 100) _lines.remove(0);
		
		// The whole log text is rebuilt from the stored lines on every append.
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		for (int i = 0; i < _lines.size(); i++)
			ssb.append(_lines.get(i));
		_log.setText(ssb);
	}
	
	/**
	 * The top-level event being shown; its sub-events are taken out of its tree one by one through
	 * getNextEvent.
	 */
	private DisplayEvent _currentEvent = null;
	/**
	 * Milliseconds left before the next event step; showEvent sets it and updateGame counts it
	 * down.
	 */
	private int _eventTime = 0;
	
	private final void showEvent(DisplayEvent event)
	{
		Player player = _battle.getPlayer(event.PlayerID);
		Player active = _battle.getActivePlayer();
		// Player 0 is the client, so the client's own plays and buys get the short timing and a
		// log wording of their own.
		boolean isClient = event.PlayerID == 0;
		PlayerElement playerElement = _playerElements[event.PlayerID];
				
		playerElement.showEvent(event, player, active, _client);
		switch (event.EventType)
		{
		case DisplayEvent.PlayCard: // action card played
			appendToLog(HtmlBuilder.getPlaysCard(player.Name, event.AssociatedCard, isClient));
			// Plays by other players pause for 500 ms, with an optional card popup, while the
			// client's own plays pass after 1 ms; buys below follow the same pattern.
			if (!isClient) 
			{ 
				_eventTime = 500; 
				if (GameSettings.PopupCards)
				{
					_cardSplash.flash(event.AssociatedCard, R.drawable.icon_action);
					GameSettings.incrementPopupCount(this);
				}
				Sound.hornInfo(); 
			}
			else _eventTime = 1;
			break;
		case DisplayEvent.BuyCard: // card bought
			appendToLog(HtmlBuilder.getBuysCard(player.Name, event.AssociatedCard, isClient));
			if (!isClient) 
			{ 
				_eventTime = 500; 
				if (GameSettings.PopupCards)
				{
					_cardSplash.flash(event.AssociatedCard, R.drawable.icon_buy);
					GameSettings.incrementPopupCount(this);
				}
				Sound.coin(); 
			}
			else _eventTime = 1;
			break;
		case DisplayEvent.Shuffle: // deck shuffled
			appendToLog(HtmlBuilder.getShuffles(player.Name, isClient));
			Sound.shuffle();
			_eventTime = 700;
			break;
		case DisplayEvent.DiscardCard: // card discarded
			appendToLog(HtmlBuilder.getDiscardsCard(player.Name, event.AssociatedCard, isClient));
			Sound.trash();
			_eventTime = 500;
			break;
		case DisplayEvent.DestroyCard: // card destroyed
			appendToLog(HtmlBuilder.getDestroysCard(player.Name, event.AssociatedCard, isClient));
			Sound.destroy();
			_eventTime = 1000;
			break;
		case DisplayEvent.PassCard: // card passed
			appendToLog(HtmlBuilder.getPasses(player.Name, event.AssociatedCard, isClient));
			if (!isClient) Sound.card();
			_eventTime = 1000;
			break;
		case DisplayEvent.GainCard: // card gained
			appendToLog(HtmlBuilder.getGainCard(player.Name, event.AssociatedCard, isClient));
			_eventTime = 1000;
			break;
		case DisplayEvent.GainCard_Deck: // card gained into deck
			appendToLog(HtmlBuilder.getGainToDeck(player.Name, event.AssociatedCard, isClient));
			_eventTime = 700;
			if (event.AssociatedCard == Card.WOUND) Sound.wound();
			break;
		case DisplayEvent.GainCard_Hand: // card gained into hand
			appendToLog(HtmlBuilder.getGainToHand(player.Name, event.AssociatedCard, isClient));
			_eventTime = 1000;
			if (event.AssociatedCard == Card.WOUND) Sound.wound();
			break;
		case DisplayEvent.CureWound: // cures
			appendToLog(HtmlBuilder.getCures(player.Name, event.Count, isClient));
			Sound.hornGood();
			_eventTime = 600;
			break;
		case DisplayEvent.GainWound: // wounds
			appendToLog(HtmlBuilder.getWounds(player.Name, event.Count, isClient));
			Sound.wound();
			_eventTime = 600;
			break;
		case DisplayEvent.PoolDepleted: // market stack depleted
			appendToLog(HtmlBuilder.getDepleted(event.AssociatedCard, _battle.getDepletedCount()));
			Sound.hornWarning();
			_eventTime = 700;
			break;
		case DisplayEvent.GainAction: // actions
			appendToLog(HtmlBuilder.getActions(player.Name, event.Count, isClient));
			_eventTime = 1;
			break;
		case DisplayEvent.GainBuy: // buys
			appendToLog(HtmlBuilder.getBuys(player.Name, event.Count, isClient));
			_eventTime = 1;
			break;
		case DisplayEvent.DrawCard: // draws
			appendToLog(HtmlBuilder.getDraws(player.Name, event.Count, isClient));
			_eventTime = 1;
			break;
		case DisplayEvent.GainCopper: // copper
			appendToLog(HtmlBuilder.getCopper(player.Name, event.Count, isClient));
			_eventTime = 1;
			break;
		case DisplayEvent.EndOfTurn: // end of turn
			appendToLog(HtmlBuilder.getEndOfTurn(player.Name, isClient));
			_eventTime = 1000;
			break;
		case DisplayEvent.Explainer: // explainer
			appendToLog(HtmlBuilder.getExplainer(player.Name, event.AssociatedCard, isClient));
			_eventTime = 1;
			break;
		}
		// Scales every duration by the speed setting with integer math and adds 1, so each event
		// lasts at least 1 ms: at Speed 2, 500 becomes 501; at Speed 4, 1001; at Speed 1, a base
		// of 1 gives 0 + 1 = 1.
		_eventTime = (_eventTime * GameSettings.Speed / 2) + 1;
	}
	/**
	 * Walks down the first-child chain to an event with no sub-events, then removes and returns
	 * it. For root A with children B (holding C and D) and E, calls return C, D, then B once it is
	 * empty, then E, then null; a parent is shown only after its children.
	 */
	private final DisplayEvent getNextEvent(DisplayEvent currentEvent)
	{
		if (currentEvent.SubEvents.isEmpty()) return null;
		
		DisplayEvent subEvent = currentEvent.SubEvents.get(0);
		if (subEvent.SubEvents.isEmpty())
		{
			// leaf reached: remove and return the first sub-event
			return currentEvent.SubEvents.remove(0);
		}
		else
		{
			// recurse down the tree
			return getNextEvent(subEvent);
		}
	}
	
	private class UpdateTask extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Volatile because stop() writes it on the UI thread while doInBackground reads it on the
		 * worker thread.
		 */
		private volatile boolean _active = true;
		public final void stop() { _active = false; }
		/**
		 * Records the owning window, which onDestroy checks before stopping the shared task.
		 */
		final GameWindow Window = GameWindow.this;
		
		/**
		 * Set when the task is created, so the first tick's elapsed time is measured from
		 * creation.
		 */
		long _lastMili = System.currentTimeMillis();
		
		@Override protected void onProgressUpdate(Void... values)
		{
			// called from GUI thread, so safe to update elements
			// Ticks already queued when the loop was stopped are dropped.
			if (!_active) return;
			long newMili = System.currentTimeMillis();
			// Elapsed time is the gap between this tick and the previous one; a tick delayed by
			// the UI thread gives a larger value, which the event timer in updateGame uses up at
			// once.
			int elapsed = (int)(newMili - _lastMili);
			_lastMili = newMili;
			// When the game ends the loop stops first, so no later tick reaches updateGame, and
			// then the result window opens for this game type.
			if (_battle.isGameOver()) { stop(); showGameResultWindow(_gameType, true); }
			else updateGame(elapsed);
		}
		
		@Override protected Void doInBackground(Void... params)
		{
			while (_active)
			{
				try
				{
					// Each publishProgress queues one onProgressUpdate on the UI thread, and the
					// 20 ms sleep keeps the rate near 50 ticks a second at most; an exception
					// here, an interrupted sleep included, is reported and the loop goes on while
					// still active.
					publishProgress(params);
					Thread.sleep(20);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					makeToast("ERROR: " + ex.getMessage());
				}
			}
			return null;
		}
	}
}
