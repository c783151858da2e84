/*
 * Fills one of four fixed player panels on a results screen with a player's deck gallery, name and
 * score. The constructor binds the panel's views by player ID and hides the panel. One of the two
 * set methods then shows and fills it: the first reads a local Game (GameResultWindow builds one
 * element per ID 0 to 3 and calls it), the second reads a NetworkGame's end-of-game arrays. Both
 * wire the gallery so that selecting a card updates the three card labels and the card victory
 * value through HtmlBuilder, and a panel whose player is absent stays hidden.
 */
package valdarel.cardgame;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import valdarel.library.DeckSummary;
import valdarel.library.Game;
import valdarel.library.Player;
import valdarel.library.PlayerState;

public class DeckListElement
{
	private final View _layout;
	private final TextView _name;
	private final Gallery _gallery;
	private final TextView _cardLabelA,_cardLabelB,_cardLabelC;
	private final TextView _victory,_cardVictoryValue;
	/**
	 * Player ID used both to pick the panel's views and to index the game's player lookups and
	 * end-of-game arrays.
	 */
	private final byte _id;
	
	/**
	 * Replaced on every set call; the gallery and the final refresh always use the newest adapter.
	 */
	private PoolAdapter _adapter;
	
	public DeckListElement(Activity window,byte playerID)
	{
		_id=playerID;
		
		// IDs 1 to 3 pick their own panel, while 0 and any other value fall through to the zero
		// panel, so every final view field is assigned exactly once.
		switch (playerID)
		{
		case 1:
			_layout=window.findViewById(R.id.player_one_layout);
			_name=(TextView)window.findViewById(R.id.player_one_name);
			_gallery=(Gallery)window.findViewById(R.id.player_one_gallery);
			_cardLabelA=(TextView)window.findViewById(R.id.player_one_labela);
			_cardLabelB=(TextView)window.findViewById(R.id.player_one_labelb);
			_cardLabelC=(TextView)window.findViewById(R.id.player_one_labelc);
			_victory=(TextView)window.findViewById(R.id.player_one_victory);
			_cardVictoryValue=(TextView)window.findViewById(R.id.player_one_card_victory);
			break;
		case 2:
			_layout=window.findViewById(R.id.player_two_layout);
			_name=(TextView)window.findViewById(R.id.player_two_name);
			_gallery=(Gallery)window.findViewById(R.id.player_two_gallery);
			_cardLabelA=(TextView)window.findViewById(R.id.player_two_labela);
			_cardLabelB=(TextView)window.findViewById(R.id.player_two_labelb);
			_cardLabelC=(TextView)window.findViewById(R.id.player_two_labelc);
			_victory=(TextView)window.findViewById(R.id.player_two_victory);
			_cardVictoryValue=(TextView)window.findViewById(R.id.player_two_card_victory);
			break;
		case 3:
			_layout=window.findViewById(R.id.player_three_layout);
			_name=(TextView)window.findViewById(R.id.player_three_name);
			_gallery=(Gallery)window.findViewById(R.id.player_three_gallery);
			_cardLabelA=(TextView)window.findViewById(R.id.player_three_labela);
			_cardLabelB=(TextView)window.findViewById(R.id.player_three_labelb);
			_cardLabelC=(TextView)window.findViewById(R.id.player_three_labelc);
			_victory=(TextView)window.findViewById(R.id.player_three_victory);
			_cardVictoryValue=(TextView)window.findViewById(R.id.player_three_card_victory);
			break;
		default:
			_layout=window.findViewById(R.id.player_zero_layout);
			_name=(TextView)window.findViewById(R.id.player_zero_name);
			_gallery=(Gallery)window.findViewById(R.id.player_zero_gallery);
			_cardLabelA=(TextView)window.findViewById(R.id.player_zero_labela);
			_cardLabelB=(TextView)window.findViewById(R.id.player_zero_labelb);
			_cardLabelC=(TextView)window.findViewById(R.id.player_zero_labelc);
			_victory=(TextView)window.findViewById(R.id.player_zero_victory);
			_cardVictoryValue=(TextView)window.findViewById(R.id.player_zero_card_victory);
			break;
		}
		// Hidden until a set call finds a player for this ID, so empty seats never show.
		_layout.setVisibility(View.GONE);
	}
		
	/**
	 * For a local game, the winner's panel is blue if the winner is the client and red
	 * otherwise. All other panels are black.
	 */
	public final void set(final LayoutInflater inflater,Game battle,Player client,Player winner)
	{
		final Player player=battle.getPlayer(_id);
		// A null player leaves the panel hidden and nothing else is touched.
		if (player!=null)
		{
			//Set our own visuals & checks:
			boolean winning=(player==winner);
			boolean isClient=(player==client);
			final DeckSummary summary=new DeckSummary(player);
			_layout.setVisibility(View.VISIBLE);
			// The winner is compared by reference: a winning client gets blue, any other winner
			// red, and every non-winner black.
			_layout.setBackgroundResource(winning ? (isClient ? R.drawable.frame_b_semitrans_blue : R.drawable.frame_b_semitrans_red) : R.drawable.frame_b_semitrans_black);
			
			//Generate the deck list to show the player:
			_adapter=new PoolAdapter(inflater,summary.DeckList);
			_gallery.setAdapter(_adapter);
			_gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView<?> parent,View v,int index,long id)
				{
					try
					{
						Object element=_gallery.getSelectedItem();
						// With nothing selected the card ID falls back to 0; the deck size comes
						// from this panel's own summary, captured by the listener.
						HtmlBuilder.setCardLabels(element==null ? 0 : ((CardElement)element).CardID,summary.DeckSize,_cardVictoryValue,_cardLabelA,_cardLabelB,_cardLabelC);
						Sound.tic();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent){}
			});
			
			//Display results:
			if (isClient) _name.setText("Your Deck - "+summary.DeckSize+" Cards");
			else _name.setText(player.Name+"'s Deck - "+summary.DeckSize+" Cards");
			_victory.setText(Integer.toString(summary.Score));
			// A score of 0 still shows green; only negative scores turn red.
			_victory.setTextColor(summary.Score>=0 ? 0xFF00FF00 : 0xFFFF0000);
			_adapter.refresh(summary);
		}
	}

	/**
	 * Returns the looked-up state, or null when the seat is empty, after recording a win or loss
	 * on it from the sign of the rating adjustment.
	 */
	public final PlayerState set(final LayoutInflater inflater,NetworkGame game,PlayerState client)
	{
		PlayerState player=game.getPlayerState(_id);
		if (player!=null)
		{
			_layout.setVisibility(View.VISIBLE);

			//Grab deck and related data:		
			String playerName=game.PlayerNames[_id];
			// Name, rating, adjustment and deck summary all come from parallel end-of-game arrays
			// indexed by the same ID.
			short playerRating=game.End.Ratings[_id];
			int ratingAdjustment=game.End.RatingAdjustments[_id];
			final DeckSummary summary=game.End.DeckSummaries[_id];
			
			//Construct some HTML:
			StringBuilder text=new StringBuilder(HtmlBuilder.getWhiteBold(playerName));
			text.append(" [");
			text.append(HtmlBuilder.getRating(playerRating));
			text.append(" Rating]");
			
			//If recorded, add the adjustment "box":
			if (ratingAdjustment!=0)
			{
				text.append(" [");
				// An adjustment of 12 becomes a green "+12"; a negative one such as -8 keeps the
				// minus sign from Integer.toString and shows red.
				if (ratingAdjustment>0) text.append(HtmlBuilder.getGreenBold("+"+ratingAdjustment));
				else text.append(HtmlBuilder.getRedBold(Integer.toString(ratingAdjustment)));
				text.append("]");
			}
			
			//Store the results:
			player.WasLoser=(ratingAdjustment<0);
			// A zero adjustment leaves both flags false, which also selects the black frame below.
			player.WasWinner=(ratingAdjustment>0);
			
			//Set our own visuals:
			_layout.setBackgroundResource(ratingAdjustment<0 ? R.drawable.frame_b_semitrans_red : (ratingAdjustment>0 ? R.drawable.frame_b_semitrans_green : R.drawable.frame_b_semitrans_black));
			// The name text was built with HTML tags, so it is parsed rather than set as plain
			// text.
			_name.setText(Html.fromHtml(text.toString()));
			
			//Generate the deck list to show the player:
			_adapter=new PoolAdapter(inflater,summary.DeckList);
			_gallery.setAdapter(_adapter);
			_gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView<?> parent,View v,int index,long id)
				{
					try
					{
						Object element=_gallery.getSelectedItem();
						HtmlBuilder.setCardLabels(element==null ? 0 : ((CardElement)element).CardID,summary.DeckSize,_cardVictoryValue,_cardLabelA,_cardLabelB,_cardLabelC);
						Sound.tic();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent){}
			});
			
			//Display results:
			_victory.setText(Integer.toString(summary.Score));
			_victory.setTextColor(summary.Score>=0 ? 0xFF00FF00 : 0xFFFF0000);
			_adapter.refresh(summary);
		}
		return player;
	}
}
