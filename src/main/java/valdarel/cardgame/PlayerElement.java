/*
 * Drives one player's status panel: a name, a background frame and three image slots, each with a
 * count label. The constructor binds the views of one of four fixed seats. The public show methods
 * then fill the slots in one of three modes (pile sizes, a pending required response, or a game
 * event), and each mode accepts a Player, a PlayerState plus a name, or plain values, all
 * funnelling into one shared routine. Every setter caches the last value it applied and touches
 * its view only when the value changes, so repeated refreshes with unchanged state do no view
 * work.
 */
package valdarel.cardgame;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import valdarel.library.Card;
import valdarel.library.DisplayEvent;
import valdarel.library.Player;
import valdarel.library.PlayerState;

public class PlayerElement {
	/**
	 * Root panel of the seat; update makes it visible and setBackground swaps its frame.
	 */
	public LinearLayout Layout;
	private TextView _name;
	private ImageView _eventA, _eventB, _eventC;
	private TextView _eventACount, _eventBCount, _eventCCount;
	
	/**
	 * Name last written to the label. It is null until the first show call, and the
	 * case-insensitive comparison against it decides whether the label text is rewritten.
	 */
	public String DisplayName = null;
	
	/**
	 * True only after showEvent handled a known event type; showStandard, showRequiredResponse and
	 * an unknown event type all reset it to false.
	 */
	private boolean _showingEvent = false;
	
	/**
	 * Last applied value for each view. Integer.MIN_VALUE means nothing has been applied yet, so
	 * the first real value always differs and gets written. A slot whose first requested value is
	 * Integer.MIN_VALUE itself is left as the layout had it.
	 */
	private int _lastNameColor = Integer.MIN_VALUE;
	private int _lastBackground = Integer.MIN_VALUE;
	private int _lastACount = Integer.MIN_VALUE;
	private int _lastBCount = Integer.MIN_VALUE;
	private int _lastCCount = Integer.MIN_VALUE;
	private int _lastEventA = Integer.MIN_VALUE;
	private int _lastEventB = Integer.MIN_VALUE;
	private int _lastEventC = Integer.MIN_VALUE;
	
	/**
	 * The seat index, 0 to 3, selects which set of layout views to bind; any other value leaves
	 * every view field null. The views are looked up, not inflated, so they must already exist in
	 * the activity's content view.
	 */
	public PlayerElement(Activity window, int player) {
		switch(player) {
		case 0:
			Layout = (LinearLayout)window.findViewById(R.id.player_zero_layout);
			_name = (TextView)window.findViewById(R.id.player_zero_name);
			_eventA = (ImageView)window.findViewById(R.id.player_zero_eventa);
			_eventB = (ImageView)window.findViewById(R.id.player_zero_eventb);
			_eventC = (ImageView)window.findViewById(R.id.player_zero_eventc);
			_eventACount = (TextView)window.findViewById(R.id.player_zero_eventacount);
			_eventBCount = (TextView)window.findViewById(R.id.player_zero_eventbcount);
			_eventCCount = (TextView)window.findViewById(R.id.player_zero_eventccount);
			break;
		case 1:
			Layout = (LinearLayout)window.findViewById(R.id.player_one_layout);
			_name = (TextView)window.findViewById(R.id.player_one_name);
			_eventA = (ImageView)window.findViewById(R.id.player_one_eventa);
			_eventB = (ImageView)window.findViewById(R.id.player_one_eventb);
			_eventC = (ImageView)window.findViewById(R.id.player_one_eventc);
			_eventACount = (TextView)window.findViewById(R.id.player_one_eventacount);
			_eventBCount = (TextView)window.findViewById(R.id.player_one_eventbcount);
			_eventCCount = (TextView)window.findViewById(R.id.player_one_eventccount);
			break;
		case 2:
			Layout = (LinearLayout)window.findViewById(R.id.player_two_layout);
			_name = (TextView)window.findViewById(R.id.player_two_name);
			_eventA = (ImageView)window.findViewById(R.id.player_two_eventa);
			_eventB = (ImageView)window.findViewById(R.id.player_two_eventb);
			_eventC = (ImageView)window.findViewById(R.id.player_two_eventc);
			_eventACount = (TextView)window.findViewById(R.id.player_two_eventacount);
			_eventBCount = (TextView)window.findViewById(R.id.player_two_eventbcount);
			_eventCCount = (TextView)window.findViewById(R.id.player_two_eventccount);
			break;
		case 3:
			Layout = (LinearLayout)window.findViewById(R.id.player_three_layout);
			_name = (TextView)window.findViewById(R.id.player_three_name);
			_eventA = (ImageView)window.findViewById(R.id.player_three_eventa);
			_eventB = (ImageView)window.findViewById(R.id.player_three_eventb);
			_eventC = (ImageView)window.findViewById(R.id.player_three_eventc);
			_eventACount = (TextView)window.findViewById(R.id.player_three_eventacount);
			_eventBCount = (TextView)window.findViewById(R.id.player_three_eventbcount);
			_eventCCount = (TextView)window.findViewById(R.id.player_three_eventccount);
			break;
		}
	}
	
	public final boolean isShowingEvent() {
		return _showingEvent;
	}
	
	/**
	 * Colour and text are cached independently. Because the text check ignores case, a new name
	 * that differs only in letter case keeps the old label text.
	 */
	private final void setName(String name, int color) {
		if (_lastNameColor != color) {
			_lastNameColor = color;
			_name.setTextColor(color);
		}
		
		if (DisplayName == null || !DisplayName.equalsIgnoreCase(name)) {
			DisplayName = name;
			_name.setText(name);
		}
	}
	/**
	 * Values are drawable resource ids. Because of the cache, repeating the same id does not
	 * reapply the background.
	 */
	private final void setBackground(int background) {
		if (background != _lastBackground) {
			_lastBackground = background;
			
			// -1 clears the background
			if (background == -1) {
				Layout.setBackground(null);
			}
			else {
				Layout.setBackgroundResource(background);
			}
		}
	}
	/**
	 * Zero renders as an empty label rather than "0", so a count of 3 shows "3" and a later 0
	 * blanks it; the B and C setters follow the same rule.
	 */
	private final void setACount(int count) {
		if (_lastACount != count) {
			_lastACount = count;
			_eventACount.setText(count == 0 ? "" : Integer.toString(count));
		}
	}
	private final void setBCount(int count) {
		if (_lastBCount != count) {
			_lastBCount = count;
			_eventBCount.setText(count == 0 ? "" : Integer.toString(count));
		}
	}
	private final void setCCount(int count) {
		if (_lastCCount != count) {
			_lastCCount = count;
			_eventCCount.setText(count == 0 ? "" : Integer.toString(count));
		}
	}
	/**
	 * Media.getBitmap is called only when the id changes, so redisplaying the same icon costs no
	 * bitmap lookup.
	 */
	private final void setEventA(int resourceId) {
		if (_lastEventA != resourceId) {
			_lastEventA = resourceId;
			_eventA.setImageBitmap(Media.getBitmap(resourceId));
		}
	}
	private final void setEventB(int resourceId) {
		if (_lastEventB != resourceId) {
			_lastEventB = resourceId;
			_eventB.setImageBitmap(Media.getBitmap(resourceId));
		}
	}
	private final void setEventC(int resourceId) {
		if (_lastEventC != resourceId) {
			_lastEventC = resourceId;
			_eventC.setImageBitmap(Media.getBitmap(resourceId));
		}
	}
	
	/**
	 * Shared by all show modes. The frame is green for the active player and black otherwise. The
	 * name is green for the local player, else white for a teammate, else red, so local wins over
	 * team. The panel is made visible here on first use.
	 */
	private final void update(String playerName, boolean active, boolean local, boolean team) {
		setBackground(active ? R.drawable.frame_b_semitrans_green : R.drawable.frame_b_semitrans_black);
		setName(playerName, local ? Color.GREEN : team ? Color.WHITE : Color.RED);
		
		if (Layout.getVisibility() != View.VISIBLE) {
			Layout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Active and local are decided by reference identity, not by value. The team flag needs a team
	 * number other than -1 that equals the local player's: teams 2 and 2 give white, but -1 and -1
	 * give red. localPlayer is dereferenced, so it must not be null.
	 */
	public final void showStandard(Player player, Player activePlayer, Player localPlayer) {
		showStandard(player.Name, player == activePlayer, player == localPlayer, player.Team != -1 && player.Team == localPlayer.Team, player.Deck.size(), player.getActiveHandSize(), player.Discard.size());
	}
	/**
	 * Same derivation applied to PlayerState snapshots, with the display name passed in
	 * separately.
	 */
	public final void showStandard(String playerName, PlayerState player, PlayerState activePlayer, PlayerState localPlayer) {
		showStandard(playerName, player == activePlayer, player == localPlayer, player.Team != -1 && player.Team == localPlayer.Team, player.DeckCount, player.HandCount, player.DiscardCount);
	}
	/**
	 * Shows deck, hand and trash pile sizes under their icons. A pile of zero shows its icon with
	 * no number.
	 */
	public final void showStandard(String playerName,  boolean active, boolean local, boolean team, int deck, int hand, int trash) {
		update(playerName, active, local, team);
		
		setACount(deck);
		setBCount(hand);
		setCCount(trash);
		
		setEventA(R.drawable.icon_deck);
		setEventB(R.drawable.icon_hand);
		setEventC(R.drawable.icon_trash);
		
		_showingEvent = false;
	}
	
	public final void showRequiredResponse(Player player, Player activePlayer, Player localPlayer) {
		showRequiredResponse(player.Name, player == activePlayer, player == localPlayer, player.Team != -1 && player.Team == localPlayer.Team, player.RequireDiscard, player.RequirePass, player.RequireDestroyCoin, player.RequireDestroyAction);
	}
	public final void showRequiredResponse(String playerName, PlayerState player, PlayerState activePlayer, PlayerState localPlayer) {
		showRequiredResponse(playerName, player == activePlayer, player == localPlayer, player.Team != -1 && player.Team == localPlayer.Team, player.RequireDiscard, player.RequirePass, player.RequireDestroyCoin, player.RequireDestroyAction);
	}
	/**
	 * Slot C shows the first pending requirement in the order discard, pass, destroy coin, destroy
	 * action. When none applies, slot C keeps whatever image it had before. All counts are
	 * blanked.
	 */
	public final void showRequiredResponse(String playerName, boolean active, boolean local, boolean team, int discard, boolean pass, boolean coins, boolean actions) {
		_showingEvent = false;
		update(playerName, active, local, team);
		
		setEventA(R.drawable.icon_question);
		setEventB(R.drawable.icon_arrow_right);
		if (discard > 0) {
			setEventC(R.drawable.icon_trash);
		}
		else if (pass) {
			setEventC(R.drawable.icon_player_red);
		}
		else if (coins) {
			setEventC(R.drawable.icon_destroy_coin);
		}
		else if (actions) {
			setEventC(R.drawable.icon_destroy_card);
		}
		
		setACount(0);
		setBCount(0);
		setCCount(0);
	}
	
	public final void showEvent(DisplayEvent event, Player player, Player activePlayer, Player localPlayer) {
		showEvent(event, player.Name, player == activePlayer, player == localPlayer, player.Team != -1 && player.Team == localPlayer.Team, player.getTotalDeckSize());
	}
	public final void showEvent(DisplayEvent event, String playerName, PlayerState player, PlayerState activePlayer, PlayerState localPlayer) {
		showEvent(event, playerName, player == activePlayer, player == localPlayer, player.Team != -1 && player.Team == localPlayer.Team, player.getTotalDeckSize());
	}
	/**
	 * The flag is raised first and lowered again only in the default branch. An unrecognised event
	 * type therefore still updates the name and frame, but leaves the previous icons and counts in
	 * place.
	 */
	public final void showEvent(DisplayEvent event, String playerName, boolean active, boolean local, boolean team, int total) {
		_showingEvent = true;
		
		update(playerName, active, local, team);
		
		switch(event.EventType) {
		// Only the middle count is shown: a total of 23 shows "23" under the deck icon, while 0
		// leaves it blank.
		case DisplayEvent.Shuffle:
			setEventA(R.drawable.icon_shuffle_left);
			setEventB(R.drawable.icon_deck);
			setEventC(R.drawable.icon_shuffle_right);
			
			setACount(0);
			setBCount(total);
			setCCount(0);
			break;
		case DisplayEvent.PlayCard:
			// Integer.MIN_VALUE leaves the slot without an image
			setEventA(Integer.MIN_VALUE);
			setEventB(Media.getCardResId(event.AssociatedCard));
			setEventC(Integer.MIN_VALUE);
			
			setACount(0);
			setBCount(0);
			setCCount(0);
			break;
		case DisplayEvent.BuyCard:
			setEventA(R.drawable.icon_sack);
			setEventB(R.drawable.icon_plus);
			setEventC(Media.getCardResId(event.AssociatedCard));
			
			setACount(0);
			setBCount(0);
			setCCount(0);
			break;
		case DisplayEvent.DestroyCard:
			// The source slot uses the small icon for base cards. Coin cards end at the
			// destroy-coin icon and every other card at the destroy-card icon.
			setEventA(getIconResId(event.AssociatedCard));
			setEventB(R.drawable.icon_arrow_right);
			if (Card.isCoinCard(event.AssociatedCard)) {
				setEventC(R.drawable.icon_destroy_coin);
			}
			else {
				setEventC(R.drawable.icon_destroy_card);
			}
			
			setACount(0);
			setBCount(0);
			setCCount(0);
			break;
		case DisplayEvent.PassCard:
			setEventA(Media.getCardResId(event.AssociatedCard));
			setEventB(R.drawable.icon_arrow_right);
			setEventC(R.drawable.icon_player_red);
			
			setACount(0);
			setBCount(0);
			setCCount(0);
			break;
		case DisplayEvent.GainCard_Hand:
			setEventA(getIconResId(event.AssociatedCard));
			setEventB(R.drawable.icon_arrow_right);
			setEventC(R.drawable.icon_hand);
			
			setACount(0);
			setBCount(0);
			setCCount(0);
			break;
		case DisplayEvent.GainCard:
			setEventA(R.drawable.icon_plus);
			setEventB(Media.getCardResId(event.AssociatedCard));
			setEventC(Integer.MIN_VALUE);
			
			setACount(0);
			setBCount(0);
			setCCount(0);
			break;
		case DisplayEvent.GainCard_Deck:
			setEventA(getIconResId(event.AssociatedCard));
			setEventB(R.drawable.icon_arrow_right);
			setEventC(R.drawable.icon_deck);
			
			setACount(0);
			setBCount(0);
			setCCount(0);
			break;
		case DisplayEvent.GainWound:
			setEventA(R.drawable.icon_wound);
			setEventB(R.drawable.icon_minus);
			// The count is negated before the lookup, so a Count of 2 requests the resource for
			// -2.
			setEventC(Media.getNumberResId(-event.Count));
			
			setACount(0);
			setBCount(0);
			setCCount(0);
			break;
		case DisplayEvent.DiscardCard:
			setEventA(Media.getCardResId(event.AssociatedCard));
			setEventB(R.drawable.icon_arrow_right);
			setEventC(R.drawable.icon_trash);
			
			setACount(0);
			setBCount(0);
			setCCount(0);
			break;
		case DisplayEvent.EndOfTurn:
			setEventA(R.drawable.icon_arrow_right);
			setEventB(R.drawable.icon_arrow_right);
			setEventC(R.drawable.icon_arrow_right);
			
			setACount(0);
			setBCount(0);
			setCCount(0);
			break;
		default:
			_showingEvent = false;
			break;
		}
	}
	
	/**
	 * The base cards listed here map to small dedicated icons; every other card value falls back
	 * to its full card art from Media.getCardResId.
	 */
	private final int getIconResId(byte card) {
		int ret_value;

		switch(card) {
		case Card.DESTROYED:
			ret_value = R.drawable.icon_destroy_card;
			break;
		case Card.WOUND:
			ret_value = R.drawable.icon_wound;
			break;
		case Card.COPPER:
			ret_value = R.drawable.icon_copper;
			break;
		case Card.SILVER:
			ret_value = R.drawable.icon_silver;
			break;
		case Card.GOLD:
			ret_value = R.drawable.icon_gold;
			break;
		default:
			ret_value = Media.getCardResId(card);
			break;
		}
		
		return ret_value;
	}
}
