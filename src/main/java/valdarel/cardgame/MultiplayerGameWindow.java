/*
 * Runs the in-game screen of a multiplayer card match. It binds the layout views, handles playing,
 * buying, ending the turn and chat, and replays game events into the log and the player panels.
 * onUpdate is the per-tick loop: it holds while the hand animation or an event delay runs, then
 * plays the next sub-event of the current event, then the next queued event, and asks the game for
 * its next state command only when the queue is empty. Button handlers change the shared game
 * counts and hand slots locally before sending the request, so the screen shows the expected
 * result at once. The set* helpers remember the last value shown, so views are only touched when a
 * value changes.
 */
package valdarel.cardgame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import valdarel.library.Card;
import valdarel.library.DisplayEvent;
import valdarel.library.PlayerState;
import valdarel.library.RequestChat;
import valdarel.library.RequestEndTurn;
import valdarel.library.RequestGameAction;
import valdarel.library.RequestGameBuy;
import valdarel.library.RequestNetworkPlayer;

import java.util.ArrayList;

public class MultiplayerGameWindow extends MultiplayerActivity
{
	/**
	 * One panel per seat. Player IDs index this array directly in showEvent and
	 * updatePlayerElements, so IDs must stay below four.
	 */
	private final PlayerElement[] _playerElements = new PlayerElement[4];
	private Gallery _poolGallery, _handGallery;
	private TextView _poolLabelA, _poolLabelB, _poolLabelC, _handLabelA, _handLabelB, _handLabelC;
	private TextView _poolCardVictoryValue, _handCardVictoryValue;
	private TextView _log, _logExpanded;
	private ImageView _actionCount, _copperCount, _buyCount, _background, _logBackground;
	private Button _endTurnButton, _playButton, _buyButton;
	private CardSplash _cardSplash;
	private PoolAdapter _poolAdapter;
	private HandAdapter _handAdapter;
	private RelativeLayout _statsBar, _poolFrame, _handFrame;
	private TextView _poolInfo, _handInfo;

	/**
	 * Integer.MIN_VALUE here is a sentinel that no real count matches, so the first set* call
	 * always draws its image.
	 */
	private int _lastActionCount = Integer.MIN_VALUE, _lastBuyCount = Integer.MIN_VALUE, _lastCopperCount = Integer.MIN_VALUE;
	/**
	 * -128 is the smallest byte, so the first label call redraws unless the card ID is itself
	 * -128.
	 */
	private byte _lastHandCard = -128, _lastPoolCard = -128;
	private int _lastStatsBarBackground = Integer.MIN_VALUE, _lastPoolBackground = Integer.MIN_VALUE, _lastHandBackground = Integer.MIN_VALUE;
	/**
	 * null forces the first setHandInfo or setPoolInfo call to write its text.
	 */
	private String _lastHandInfo = null, _lastPoolInfo = null;
	/**
	 * Last text given to the play button. onEndTurn passes it back so only the enabled state
	 * changes. Because it starts as "Play Action Card", a first call with that same text skips
	 * setText and setError.
	 */
	private String _lastPlayButton = "Play Action Card";
	/**
	 * True while the client is being prompted to respond. refreshHand uses it so Sound.ninja plays
	 * once per prompt, not on every tick.
	 */
	boolean _promptResponse = false;

	/**
	 * Log entries as spans. Each message is stored as a break followed by the message, and
	 * appendToLog caps the list at 100 entries.
	 */
	private final ArrayList<Spanned> _lines = new ArrayList<>();
	/**
	 * Top-level event whose sub-events onUpdate is still playing out one per step. It is null
	 * between events.
	 */
	private DisplayEvent _currentEvent = null;
	/**
	 * Remaining delay before the next event is shown. showEvent sets it and onUpdate subtracts
	 * each delta from it.
	 */
	private int _eventTime = 0;
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		// Any failure during setup is printed and not rethrown.
		try
		{
			super.onCreate(savedInstanceState);

			// setup the gui
			this.setContentView(R.layout.game);
			_poolGallery =(Gallery)this.findViewById(R.id.pool_gallery);
			_handGallery =(Gallery)this.findViewById(R.id.hand_gallery);
			_poolFrame = (RelativeLayout)this.findViewById(R.id.poolframe);
			_handFrame = (RelativeLayout)this.findViewById(R.id.handframe);
			_statsBar = (RelativeLayout)this.findViewById(R.id.statsbar);
			_handInfo = (TextView)this.findViewById(R.id.hand_info);
			_poolInfo = (TextView)this.findViewById(R.id.pool_info);
			_handLabelA = (TextView)this.findViewById(R.id.hand_labela);
			_handLabelB = (TextView)this.findViewById(R.id.hand_labelb);
			_handLabelC = (TextView)this.findViewById(R.id.hand_labelc);
			_poolLabelA = (TextView)this.findViewById(R.id.pool_labela);
			_poolLabelB = (TextView)this.findViewById(R.id.pool_labelb);
			_poolLabelC = (TextView)this.findViewById(R.id.pool_labelc);
			_poolCardVictoryValue = (TextView)this.findViewById(R.id.pool_card_victory);
			_handCardVictoryValue = (TextView)this.findViewById(R.id.hand_card_victory);
			_actionCount = (ImageView)this.findViewById(R.id.actioncount);
			_copperCount = (ImageView)this.findViewById(R.id.coppercount);
			_buyCount = (ImageView)this.findViewById(R.id.buycount);
			_background = (ImageView)this.findViewById(R.id.background);
			_endTurnButton = (Button)this.findViewById(R.id.endturnbutton);
			_playButton = (Button)this.findViewById(R.id.playbutton);
			_buyButton = (Button)this.findViewById(R.id.newbuybutton);
			_log = (TextView)this.findViewById(R.id.log);
			_logExpanded = (TextView)this.findViewById(R.id.logexpanded);
			_logBackground = (ImageView)this.findViewById(R.id.logbackground);
			// The same random bitmap goes on both the screen and the expanded-log backdrop, so the
			// two match.
			final Bitmap background = Media.getRandomBackground();
			_background.setImageBitmap(background);
			_logBackground.setImageBitmap(background);

			// CurrentGame is read here without a null check, so it must already be set when this
			// runs.
			_poolAdapter = new PoolAdapter(Inflater, CurrentGame.Pool);
			_handAdapter = new HandAdapter(_handGallery, Inflater);
			_poolGallery.setAdapter(_poolAdapter);
			// Changing the selected market card re-runs refreshPool, so the labels and the buy
			// button follow the highlighted stack. It only does so once the game is initialized,
			// because the refresh reads player state.
			_poolGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) 
				{
					if(MultiplayerGameWindow.this.CurrentGame !=null && MultiplayerGameWindow.this.CurrentGame.isInitialized())
						MultiplayerGameWindow.this.refreshPool(MultiplayerGameWindow.this.CurrentGame.getClientPlayerState());
					Sound.tic();
				}
				
				// Clearing the selection refreshes the same way but plays no sound.
				public void onNothingSelected(AdapterView<?> parent) 
				{
					if(MultiplayerGameWindow.this.CurrentGame !=null && MultiplayerGameWindow.this.CurrentGame.isInitialized())
						MultiplayerGameWindow.this.refreshPool(MultiplayerGameWindow.this.CurrentGame.getClientPlayerState());
				}
			});
			_handGallery.setAdapter(_handAdapter);
			_handGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
			{
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) 
				{
					if(MultiplayerGameWindow.this.CurrentGame !=null && MultiplayerGameWindow.this.CurrentGame.isInitialized())
						MultiplayerGameWindow.this.refreshHand(MultiplayerGameWindow.this.CurrentGame.getClientPlayerState());
					Sound.tic();
				}
				
				public void onNothingSelected(AdapterView<?> parent) 
				{
					if(MultiplayerGameWindow.this.CurrentGame !=null && MultiplayerGameWindow.this.CurrentGame.isInitialized())
						MultiplayerGameWindow.this.refreshHand(MultiplayerGameWindow.this.CurrentGame.getClientPlayerState());
				}
			});
			// Shared long-press handler for both galleries. It selects the pressed card and
			// flashes it in the splash. Returning true consumes the long press.
			final AdapterView.OnItemLongClickListener cardLongClick = new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long id)
				{
					try
					{
						final CardElement element = (CardElement) adapter.getItemAtPosition(position);
						adapter.setSelection(position);
						MultiplayerGameWindow.this._cardSplash.flash(element.CardID, Integer.MIN_VALUE);
						Sound.card();
					}
					catch(Exception e) { e.printStackTrace(); }
					return true;
				}
			};
			_poolGallery.setOnItemLongClickListener(cardLongClick);
			_handGallery.setOnItemLongClickListener(cardLongClick);
			this.findViewById(R.id.chatbutton).setVisibility(View.VISIBLE);

			final RelativeLayout layout =(RelativeLayout)this.findViewById(R.id.layout);
			_cardSplash = new CardSplash(this, Inflater);
			layout.addView(_cardSplash.Element);
			_cardSplash.flash(Card.NONE, Integer.MIN_VALUE);

			// Tapping a seat panel that has a DisplayName sends RequestNetworkPlayer for that
			// name. Panels without a name send nothing.
			for(int i=0;i<_playerElements.length;i++)
			{
				final PlayerElement element = new PlayerElement(this, i);
				_playerElements[i] = element;
				element.Layout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						try
						{
							if(element.DisplayName != null)
								Network.send(new RequestNetworkPlayer(element.DisplayName));
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				});
			}

			// Pressing the log shows an expanded copy over its backdrop, and lifting the finger
			// hides it again. Returning true on ACTION_DOWN is what lets this listener receive the
			// matching ACTION_UP.
			_log.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					switch ( event.getAction())
					{
						case MotionEvent.ACTION_DOWN:
							MultiplayerGameWindow.this._logExpanded.setVisibility(View.VISIBLE);
							MultiplayerGameWindow.this._logExpanded.setText(MultiplayerGameWindow.this._log.getText());
							MultiplayerGameWindow.this._logBackground.setVisibility(View.VISIBLE);
							break;
						case MotionEvent.ACTION_UP:
							MultiplayerGameWindow.this._logExpanded.setVisibility(View.GONE);
							MultiplayerGameWindow.this._logBackground.setVisibility(View.GONE);
							break;

					}
					return true;
				}
			});
			
			this.appendToLog(HtmlBuilder.getWhiteBold("You join the Multiplayer battle!"));
			// Pool.length is the number of market stacks, so it counts stacks rather than single
			// cards.
			this.appendToLog(this.CurrentGame.Pool.length + " cards for sale in the "+HtmlBuilder.getWhiteBold("Card Market")+"!");
			this.appendToLog(HtmlBuilder.getGreen("Game ends once 3 "+HtmlBuilder.getWhiteBold("Card Market")+" stacks are gone!"));
			this.appendToLog(HtmlBuilder.getBlueBold("Select a player at the top of screen for info!"));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		Sound.stopMusic();
	}
	
	@Override
	public final void onBackPressed()
	{
		// Back first closes the expanded log. Only when the log is already closed does it fall
		// through to the default back behaviour.
		if(_logExpanded.getVisibility() == View.VISIBLE)
		{
			_logExpanded.setVisibility(View.GONE);
			_logBackground.setVisibility(View.GONE);
		}
		else
					super.onBackPressed();
	}
	
	/**
	 * Opens a dialog with a one-line text field. Send filters the text, limits its length and
	 * sends it as a RequestChat.
	 */
	public final void onChatClick(View v)
	{
		try
		{
			final EditText entry = new EditText(this);
			entry.setSingleLine();
			entry.setInputType(InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
			final LinearLayout layout = new LinearLayout(this);
			layout.addView(entry, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layout.setGravity(Gravity.CENTER);
			new AlertDialog.Builder(this, R.style.Theme_DialogCustom)
			.setIcon(R.drawable.icon_chat)
			.setTitle("Enter Chat Message")
			.setPositiveButton("Send", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					try
					{
						// Trims the text, then drops every character outside the allowed class.
						// For example, "Hi <b>!" becomes "Hi b!": the angle brackets go, while the
						// space and "!" stay.
						String chat = entry.getText().toString().trim().replaceAll("[^a-zA-Z0-9,.?!$%&*()-+=/':;{}@ ]", "");
						// Text over 120 characters is cut to 120. Text that is empty after
						// filtering returns early, so nothing is sent and no click sound plays.
						if(chat.length() > 120)
							chat = chat.substring(0, 120);
						else if(chat.length() <= 0)
							return;
						
						Network.send(new RequestChat(chat));
						Sound.click();
					}
					catch(Exception e)
					{
						e.printStackTrace();
						// A send failure is shown to the user as a toast as well as printed.
						MultiplayerGameWindow.this.makeToast("Error: " + e.getMessage());
					}
				}
			}).setView(layout).show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * One button serves every hand prompt as well as normal play, checked in this order: discard,
	 * pass, destroy coin, destroy action, then play. Each branch updates the local state ahead of
	 * the server. Discarded and passed slots become NONE and destroyed ones become DESTROYED,
	 * which refreshHand then refuses to select. With RequireDiscard at 2, one press leaves 1, so
	 * the button stays on "Discard".
	 */
	public final void onPlay(View v)
	{
		try
		{
			CurrentGame.WaitingOnServerResponse = true;
			final int position = _handGallery.getSelectedItemPosition();
			final PlayerState client = CurrentGame.getClientPlayerState();
			
			if(client.RequireDiscard > 0)
			{
				client.RequireDiscard--;
				CurrentGame.MyHand.set(position, Card.NONE);
			}
			else if(client.RequirePass)
			{
				client.RequirePass = false;
				CurrentGame.MyHand.set(position, Card.NONE);
			}
			else if(client.RequireDestroyCoin)
			{
				client.RequireDestroyCoin = false;
				CurrentGame.MyHand.set(position, Card.DESTROYED);
			}
			else if(client.RequireDestroyAction)
			{
				client.RequireDestroyAction = false;
				CurrentGame.MyHand.set(position, Card.DESTROYED);
			}
			else
			{
				client.HandCount--;
				client.PlayCount++;
				CurrentGame.ActivePlayerActions--;
				CurrentGame.MyHand.set(position, Card.NONE);
			}
			
			// The server receives only the hand slot index. It decides the real outcome, and the
			// local edits above only bridge the wait.
			Network.send(RequestGameAction.make(position));
			this.refreshHand(client);
			this.refreshPool(client);
			Sound.click();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public final void onBuy(View v)
	{
		try
		{
			CurrentGame.WaitingOnServerResponse = true;
			final int position = _poolGallery.getSelectedItemPosition();
			// If no valid market stack is selected, the card stays NONE and its cost is what gets
			// subtracted.
			byte selectedCard = Card.NONE;
			if(position >= 0 && position < CurrentGame.Pool.length)
				selectedCard = CurrentGame.Pool[position];
			
			final PlayerState client = CurrentGame.getClientPlayerState();
			// PlayCount also counts bought cards, so onEndTurn's prediction moves them to the
			// discard pile. For example, 7 coppers, a card costing 5 and 1 buy leave 2 coppers and
			// 0 buys.
			client.PlayCount++;
			CurrentGame.MyCoppers -= Card.getCost(selectedCard);
			CurrentGame.ActivePlayerBuys--;
			CurrentGame.PoolCount[position]--;
			Network.send(RequestGameBuy.make(position));
			this.refreshHand(client);
			this.refreshPool(client);
			Sound.click();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public final void onEndTurn(View v)
	{
		try
		{
			CurrentGame.WaitingOnServerResponse = true;
			final PlayerState client = CurrentGame.getClientPlayerState();
			Network.send(RequestEndTurn.make());
			CurrentGame.ActivePlayerActions = 0;
			CurrentGame.ActivePlayerBuys = 0;
			// Passes the turn to the next seat, wrapping at the player count: with 4 players, seat
			// 3 is followed by seat 0.
			CurrentGame.ActivePlayerID++;
			if(CurrentGame.ActivePlayerID >= CurrentGame.Players.length)
				CurrentGame.ActivePlayerID = 0;
			CurrentGame.MyCoppers = 0;
			
			// predict the new client state until the server responds
			client.DiscardCount += client.PlayCount + client.HandCount;
			client.PlayCount = 0;
			client.HandCount = 5;
			if(client.DeckCount < 5)
			{
				client.DeckCount =(short)(client.DiscardCount - 5 + client.DeckCount);
				client.DiscardCount = 0;
			}
			else client.DeckCount -= 5;
			// The hand becomes five NONE placeholders. The real card IDs arrive from the server
			// later.
			CurrentGame.MyHand.clear();
			for(int i=0;i<5;i++)
				CurrentGame.MyHand.add(Byte.valueOf(Card.NONE));
			
			// onUpdate holds event playback while _handAdapter.refresh returns true.
			_handAdapter.doDrawHandAnimation();
			this.refreshHand(client);
			this.refreshPool(client);
			// The turn buttons are disabled at once, so no second request can be sent before the
			// server replies.
			_endTurnButton.setEnabled(false);
			this.setBuyButton(false, false);
			this.setPlayButton(_lastPlayButton, false, false);
			Sound.click();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * This and the other set* helpers compare against the cached value and touch the view only on
	 * a change, which matters because onUpdate calls them every tick.
	 */
	private final void setActionCount(int actions)
	{
		if(_lastActionCount != actions)
		{
			_lastActionCount = actions;
			_actionCount.setImageBitmap(Media.getNumber(actions));
		}
	}
	
	private final void setBuyCount(int buys)
	{
		if(_lastBuyCount != buys)
		{
			_lastBuyCount = buys;
			_buyCount.setImageBitmap(Media.getNumber(buys));
		}
	}
	
	private final void setCopperCount(int coppers)
	{
		if(_lastCopperCount != coppers)
		{
			_lastCopperCount = coppers;
			_copperCount.setImageBitmap(Media.getNumber(coppers));
		}
	}
	
	/**
	 * Labels are redrawn only when the card changes. A change in deck size alone does not redraw
	 * them.
	 */
	private final void setHandLabels(PlayerState client, byte card)
	{
		if(_lastHandCard != card)
		{
			_lastHandCard = card;
			HtmlBuilder.setCardLabels(card, client.getTotalDeckSize(), _handCardVictoryValue, _handLabelA, _handLabelB, _handLabelC);
		}
	}
	
	private final void setPoolLabels(PlayerState client, byte card)
	{
		if(_lastPoolCard != card)
		{
			_lastPoolCard = card;
			HtmlBuilder.setCardLabels(card, client.getTotalDeckSize(), _poolCardVictoryValue, _poolLabelA, _poolLabelB, _poolLabelC);
		}
	}
	
	private final void setStatsBarBackground(int background)
	{
		if(_lastStatsBarBackground != background)
		{
			_lastStatsBarBackground = background;
			_statsBar.setBackgroundResource(background);
		}
	}
	
	private final void setPoolBackground(int background)
	{
		if(_lastPoolBackground != background)
		{
			_lastPoolBackground = background;
			_poolFrame.setBackgroundResource(background);
		}
	}
	
	private final void setHandBackground(int background)
	{
		if(_lastHandBackground != background)
		{
			_lastHandBackground = background;
			_handFrame.setBackgroundResource(background);
		}
	}
	
	private final void setHandInfo(String s)
	{
		// The comparison ignores case, so text that differs only in letter case is not rewritten.
		if(_lastHandInfo == null || !_lastHandInfo.equalsIgnoreCase(s))
		{
			_lastHandInfo = s;
			_handInfo.setText(s);
		}
	}

	private final void setPoolInfo(String s)
	{
		if(_lastPoolInfo == null || !_lastPoolInfo.equalsIgnoreCase(s))
		{
			_lastPoolInfo = s;
			_poolInfo.setText(s);
		}
	}
	
	/**
	 * The enabled state is checked on every call. The "!" error mark and the label are updated
	 * together, and only when the text changes.
	 */
	private final void setPlayButton(String text, boolean enabled, boolean showError)
	{
		if(_playButton.isEnabled() != enabled)
			_playButton.setEnabled(enabled);
		if(_lastPlayButton == null || !_lastPlayButton.equalsIgnoreCase(text))
		{
			_lastPlayButton = text;
			_playButton.setError(showError ? "!" : null);
			_playButton.setText(text);
		}
	}
	
	/**
	 * An invisible buy button keeps its place in the layout and just shows empty text. enabled is
	 * applied separately.
	 */
	private final void setBuyButton(boolean enabled, boolean visible)
	{
		if(!visible)
		{
			if(_buyButton.getText() != "")
				_buyButton.setText("");
		}
		else
		{
			if(_buyButton.getText() != "Buy Card")
				_buyButton.setText("Buy Card");
		}
		if(_buyButton.isEnabled() != enabled)
			_buyButton.setEnabled(enabled);
	}
	
	/**
	 * Recomputes the market side: the adapter contents, the card labels, the info line, the frame
	 * colour and the buy button. While waiting on the server or during another player's turn it
	 * blanks the info and hides the buy button.
	 */
	private final void refreshPool(PlayerState client)
	{
		try
		{
			final int pos = _poolGallery.getSelectedItemPosition();
			_poolAdapter.refresh(CurrentGame.Pool, CurrentGame.PoolCount, CurrentGame.MyCoppers, pos);
			byte card = Card.NONE;
			if(pos >= 0 && pos < CurrentGame.Pool.length)
				card = CurrentGame.Pool[pos];
			this.setPoolLabels(client, card);
			
			if(CurrentGame.waitingOnResponse() || !CurrentGame.isClientActive())
			{
				this.setPoolInfo("");
				this.setPoolBackground(R.drawable.frame_b_semitrans_black);
				this.setBuyButton(false, false);
			}
			else
			{
				final StringBuilder sb = new StringBuilder(50);
				// Builds text such as "1 Copper, 2 Buys Remaining", choosing the singular only
				// when a value is exactly 1.
				sb.append(Byte.toString(CurrentGame.MyCoppers)).append(CurrentGame.MyCoppers == 1 ?" Copper, " :" Coppers, ")
					.append(Byte.toString(CurrentGame.ActivePlayerBuys)).append(CurrentGame.ActivePlayerBuys == 1 ?" Buy Remaining" :" Buys Remaining");
				this.setPoolInfo(sb.toString());
				this.setPoolBackground(CurrentGame.ActivePlayerBuys > 0 ? R.drawable.frame_b_semitrans_blue : R.drawable.frame_b_semitrans_black);
				final int count = CurrentGame.PoolCount[pos];
				// Buy is enabled only if the stack has cards left, a buy remains, coppers cover
				// the cost and no reply is pending. It is shown whenever a buy remains, so 4
				// coppers against a cost of 5 gives a visible but disabled button.
				this.setBuyButton(count > 0 && CurrentGame.ActivePlayerBuys > 0 && CurrentGame.MyCoppers >= Card.getCost(card) && !CurrentGame.waitingOnResponse(), CurrentGame.ActivePlayerBuys > 0);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Recomputes the hand side in three states. A pending prompt gives a red frame, a prompt label
	 * and the error mark. Waiting or another player's turn gives "Waiting For Turn". On the
	 * client's own turn the button text follows the selected card and the remaining actions.
	 */
	private final void refreshHand(PlayerState client)
	{
		try
		{
			final int position = _handGallery.getSelectedItemPosition();
			byte card = Card.NONE;
			if(position >= 0 && position < CurrentGame.MyHand.size())
				card = CurrentGame.MyHand.get(position);
			this.setHandLabels(client, card);
			
			final StringBuilder sb = new StringBuilder(50);

			if(client.waitingOnResponse())
			{
				if(!_promptResponse)
					Sound.ninja();
				_promptResponse =true;

				if(client.RequireDiscard > 0)
				{
					// Example: RequireDiscard of 2 gives "Discard 2 Cards". The NONE and DESTROYED
					// checks keep emptied slots from being picked.
					sb.append("Discard ").append(Byte.toString(client.RequireDiscard)).append(client.RequireDiscard == 1 ?" Card" :" Cards");
					this.setPlayButton("Discard", !(card == Card.NONE || card == Card.DESTROYED), true);
				}
				else if(client.RequirePass)
				{
					sb.append("Pass any card left");
					this.setPlayButton("Pass Left", !(card == Card.NONE || card == Card.DESTROYED), true);
				}
				else if(client.RequireDestroyCoin)
				{
					sb.append("Destroy any Coin card");
					this.setPlayButton("Destroy", Card.isCoinCard(card), true);
				}
				else if(client.RequireDestroyAction)
				{
					sb.append("Destroy any Action card");
					this.setPlayButton("Destroy", Card.isActionCard(card), true);
				}
				
				this.setHandBackground(R.drawable.frame_b_semitrans_red);
			}
			else if(CurrentGame.waitingOnResponse() || !CurrentGame.isClientActive())
			{
				_promptResponse = false;
				this.setHandBackground(R.drawable.frame_b_semitrans_black);
				this.setPlayButton("Waiting For Turn", false, false);
			}
			else
			{
				_promptResponse = false;
				
				String btnText;
				if(Card.isActionCard(card))
					btnText = "Play Action Card";
				else
					btnText = "Select Action Card";

				// The blue frame and the actions count appear only when an action remains and the
				// hand holds an action card.
				if(CurrentGame.ActivePlayerActions > 0 && CurrentGame.clientHasActionCardInHand())
				{
					sb.append(Byte.toString(CurrentGame.ActivePlayerActions)).append(CurrentGame.ActivePlayerActions == 1 ?" Action Remaining" :" Actions Remaining");
					this.setHandBackground(R.drawable.frame_b_semitrans_blue);
				}
				else if(CurrentGame.ActivePlayerActions > 0)
				{
					btnText = "No Action Cards";
					sb.append("No Action Cards");
					this.setHandBackground(R.drawable.frame_b_semitrans_black);
				}
				else
				{
					btnText = "No Actions Left";
					sb.append("0 Actions Remaining");
					this.setHandBackground(R.drawable.frame_b_semitrans_black);
				}
				
				// Play is enabled only when an action remains and the selected card is an action
				// card, whatever label was chosen above.
				this.setPlayButton(btnText, CurrentGame.ActivePlayerActions > 0 && Card.isActionCard(card), false);
			}
			
			this.setHandInfo(sb.toString());
			
			// The end-turn button mirrors canClientEndTurn and is switched only when its state
			// differs.
			if(CurrentGame.canClientEndTurn())
			{
				if(!_endTurnButton.isEnabled())
					_endTurnButton.setEnabled(true);
			}
			else if(_endTurnButton.isEnabled())
				_endTurnButton.setEnabled(false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Each message adds two entries, a break and the parsed HTML, so the 100-entry cap keeps the
	 * last 50 messages. When the 51st message brings the list to 102, the break and the message of
	 * the oldest pair are removed, so the pairs stay aligned. The whole text is rebuilt on every
	 * call.
	 */
	private final void appendToLog(String html)
	{
		_lines.add(HtmlBuilder.BreakHtml);
		_lines.add(Html.fromHtml(html));
		while(_lines.size() > 100)
			_lines.remove(0);
		final SpannableStringBuilder builder = new SpannableStringBuilder();
		for(int i=0;i<_lines.size();i++)
			builder.append(_lines.get(i));
		_log.setText(builder);
	}

	@Override
	public void doRequestChat(RequestChat command)
	{
		// The chat text goes through appendToLog, which parses it with Html.fromHtml.
		appendToLog(command.Message);
		Sound.chat();
	}

	/**
	 * Updates the acting player's panel, writes a log line, plays a sound and sets the delay
	 * before the next event. The client's own plays and buys get a delay of 1, while other
	 * players' get 500, so their moves stay on screen longer.
	 */
	private final void showEvent(DisplayEvent event)
	{
		final String playerName = CurrentGame.PlayerNames[event.PlayerID];
		final PlayerState displayedPlayer = CurrentGame.getPlayerState(event.PlayerID);
		final PlayerState activePlayer = CurrentGame.getActivePlayerState();
		final PlayerState clientPlayer = CurrentGame.getClientPlayerState();
		final boolean isClient = event.PlayerID == CurrentGame.ClientPlayerID;
		_playerElements[event.PlayerID].showEvent(event, playerName, displayedPlayer, activePlayer, clientPlayer);

		switch(event.EventType)
		{
			case DisplayEvent.PlayCard: // plays a card
				appendToLog(HtmlBuilder.getPlaysCard(playerName, event.AssociatedCard, isClient));
				if(!isClient && GameSettings.PopupCards)
				{
					_cardSplash.flash(event.AssociatedCard, R.drawable.icon_action);
					GameSettings.incrementPopupCount(this);
				}
				_eventTime = isClient ? 1: 500;
				Sound.hornInfo();
			break;
			case DisplayEvent.GainAction: // actions earned
				appendToLog(HtmlBuilder.getActions(playerName, event.Count, isClient));
				_eventTime = 1;
			break;
			case DisplayEvent.AchievementEarned: // achievement
				appendToLog(HtmlBuilder.getAchievementEarned(playerName, event.AssociatedCard, isClient));
				_eventTime = 1;
				if(!isClient)
					Sound.achievement();
			break;
			case DisplayEvent.BuyCard: // buys a card
				appendToLog(HtmlBuilder.getBuysCard(playerName, event.AssociatedCard, isClient));
				if(!isClient && GameSettings.PopupCards)
				{
					_cardSplash.flash(event.AssociatedCard, R.drawable.icon_buy);
					GameSettings.incrementPopupCount(this);
				}
				_eventTime = isClient ? 1: 500;
				Sound.coin();
			break;
			case DisplayEvent.GainBuy: // buys earned
				appendToLog(HtmlBuilder.getBuys(playerName, event.Count, isClient));
				_eventTime = 1;
			break;
			case DisplayEvent.DrawCard: // cards drawn
				appendToLog(HtmlBuilder.getDraws(playerName, event.Count, isClient));
				_eventTime = 1;
			break;
			case DisplayEvent.GainCopper: // copper earned
				appendToLog(HtmlBuilder.getCopper(playerName, event.Count, isClient));
				_eventTime = 1;
			break;
			case DisplayEvent.GainCard_Hand: // card gained to hand
				appendToLog(HtmlBuilder.getGainToHand(playerName, event.AssociatedCard, isClient));
				_eventTime = 1000;
				if(event.AssociatedCard == Card.WOUND)
					Sound.wound();
			break;
			case DisplayEvent.ForcedAction: // AI takeover
				appendToLog(HtmlBuilder.getVioletBold("AI takes over for "+playerName+"."));
				Sound.disconnect();
			break;
			case DisplayEvent.Shuffle: // shuffles
				appendToLog(HtmlBuilder.getShuffles(playerName, isClient));
				Sound.shuffle();
				_eventTime = 700;
			break;
			case DisplayEvent.PoolDepleted: // market stack depleted
				appendToLog(HtmlBuilder.getDepleted(event.AssociatedCard, CurrentGame.getDepletedCount()));
				Sound.hornWarning();
				_eventTime = 700;
			break;
			case DisplayEvent.DestroyCard: // destroys a card
				appendToLog(HtmlBuilder.getDestroysCard(playerName, event.AssociatedCard, isClient));
				Sound.destroy();
				_eventTime = 1000;
			break;
			case DisplayEvent.PassCard: // passes a card
				appendToLog(HtmlBuilder.getPasses(playerName, event.AssociatedCard, isClient));
				Sound.card();
				_eventTime = 1000;
			break;
			case DisplayEvent.DiscardCard: // discards a card
				appendToLog(HtmlBuilder.getDiscardsCard(playerName, event.AssociatedCard, isClient));
				Sound.trash();
				_eventTime = 700;
			break;
			case DisplayEvent.GainCard: // gains a card
				appendToLog(HtmlBuilder.getGainCard(playerName, event.AssociatedCard, isClient));
				_eventTime = 1000;
			break;
			case DisplayEvent.GainCard_Deck: // card gained to deck
				appendToLog(HtmlBuilder.getGainToDeck(playerName, event.AssociatedCard, isClient));
				_eventTime = 700;
				if(event.AssociatedCard == Card.WOUND)
					Sound.wound();
			break;
			case DisplayEvent.Explainer: // explainer
				appendToLog(HtmlBuilder.getExplainer(playerName, event.AssociatedCard, isClient));
				_eventTime = 1;
			break;
			case DisplayEvent.CureWound: // cured
				appendToLog(HtmlBuilder.getCures(playerName, event.Count, isClient));
				Sound.hornGood();
				_eventTime = 600;
			break;
			case DisplayEvent.GainWound: // wounded
				appendToLog(HtmlBuilder.getWounds(playerName, event.Count, isClient));
				Sound.wound();
				_eventTime = 600;
			break;
			case DisplayEvent.EndOfTurn: // end of turn
				appendToLog(HtmlBuilder.getEndOfTurn(playerName, isClient));
				_eventTime = 1000;
			break;
			case DisplayEvent.Disconnect: // disconnected
				appendToLog(HtmlBuilder.getDisconnect(playerName));
				_eventTime = 1;
				Sound.disconnect();
			break;
			case DisplayEvent.Reconnect: // reconnected
				appendToLog(HtmlBuilder.getReconnect(playerName));
				_eventTime = 1;
				Sound.chat();
			break;
		}
		
		// Scales the delay by GameSettings.Speed. At speed 3, 500 stays 500 and becomes 501; at
		// speed 1 it becomes 500 / 3 + 1 = 167. The +1 keeps the delay positive, so onUpdate waits
		// at least one step.
		_eventTime = _eventTime * GameSettings.Speed / 3 + 1;
	}
	
	/**
	 * Walks the sub-event tree depth first. It removes and returns the first leaf, and returns
	 * null when the parent has no sub-events left. A sub-event that has children is only removed
	 * after they are gone: with parent → A → a1, the first call returns a1 and the next returns A.
	 */
	private final DisplayEvent getNextEvent(DisplayEvent parent)
	{
		DisplayEvent event = null;
		if(!parent.SubEvents.isEmpty())
		{
			final DisplayEvent sub = parent.SubEvents.get(0);
			if(sub.SubEvents.isEmpty())
				event = parent.SubEvents.remove(0);
			else
				event = this.getNextEvent(sub);
		}
		return event;
	}

    @Override
    public void onUpdate(int delta)
    {
        super.onUpdate(delta);

        // Event playback stops while the expanded log or the card splash is on screen, so no event
        // goes by unseen. A finishing window has opened its next one already: the result window
        // is opened once.
        if(CurrentGame == null || isFinishing() || _logExpanded.getVisibility() == View.VISIBLE || _cardSplash.isVisible())
            return;
        
        // The game's end takes priority. Until the game is initialized, each tick only advances
        // its state.
        if(CurrentGame.End != null)
			this.startActivity(MultiplayerGameResultWindow.class, true);
        else if(!this.CurrentGame.isInitialized())
            this.CurrentGame.doNextStateCommand();// carry over to next state
        else if(!_handAdapter.refresh(delta, CurrentGame.MyHand, _handGallery.getSelectedItemPosition()))
        {	            

			// An event delay is still running, so it is counted down while the panels update.
			if(_eventTime > 0)
			{
				_eventTime -= delta;
				this.updatePlayerElements(false);
			}
			else if(_currentEvent != null) // inject sub event
			{
				final DisplayEvent next = getNextEvent(_currentEvent);

				if(next != null)
				{
					this.showEvent(next);
					this.updatePlayerElements(false);
				}
				else
				{
					_currentEvent = null;
					this.updatePlayerElements(true);
				}
			}
			else if(!CurrentGame.Events.isEmpty())
			{
				_currentEvent =CurrentGame.Events.remove(0);
				this.showEvent(_currentEvent);
				this.updatePlayerElements(false);
			}
			else
			{
				CurrentGame.doNextStateCommand();// carry over to next state
				this.updatePlayerElements(true);
			}
            
            final PlayerState client = CurrentGame.getClientPlayerState();
            
            this.setActionCount(CurrentGame.ActivePlayerActions);
            // The stats bar shows the active player's coppers, while the pool info uses MyCoppers.
            this.setCopperCount(CurrentGame.ActivePlayerCoppers);
            this.setBuyCount(CurrentGame.ActivePlayerBuys);
            this.setStatsBarBackground(CurrentGame.isClientActive() ? R.drawable.frame_b_semitrans_blue : R.drawable.frame_b_semitrans_black);
            this.refreshPool(client);
            this.refreshHand(client);
            
        }
    }

    /**
     * Redraws each seat panel in either its required-response form or its standard form. Unless
     * forceUpdate is set, a panel still showing an event keeps it. onUpdate forces the redraw when
     * an event chain ends or the queue is empty.
     */
    private final void updatePlayerElements(boolean forceUpdate)
	{
		final PlayerState activePlayer = CurrentGame.getActivePlayerState();
		final PlayerState clientPlayer = CurrentGame.getClientPlayerState();
		String playerName;
		PlayerState displayedPlayer;
		PlayerElement pe;
		for(byte i=0;i<CurrentGame.Players.length;i++)
		{
			pe = _playerElements[i];
			if(forceUpdate || !pe.isShowingEvent())
			{
				playerName = CurrentGame.PlayerNames[i];
				displayedPlayer = CurrentGame.getPlayerState(i);
				if(displayedPlayer.waitingOnResponse())
					pe.showRequiredResponse(playerName, displayedPlayer, activePlayer, clientPlayer);
				else
					pe.showStandard(playerName, displayedPlayer, activePlayer, clientPlayer);
			}
		}
	}
}
