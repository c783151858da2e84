/*
 * Builds a scrollable table of leaderboard rows in code and fills it from the inherited
 * LeaderboardItems list. onResume sends a RequestLeaderboard for the static LastLeaderboardType,
 * which the profile window's dialog sets, and at once draws whatever entries are already present.
 * When the reply arrives, doLeaderboard lets the base class handle it and then draws again. Each
 * entry is shown by a LeaderboardElement; these are added on demand and reused across refreshes.
 * Tapping a data row asks the server for that player's details.
 */
package valdarel.cardgame;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import valdarel.library.Leaderboard;
import valdarel.library.RequestLeaderboard;
import valdarel.library.RequestNetworkPlayer;
import valdarel.library.Settings;

import java.util.ArrayList;

public class MultiplayerLeaderboardWindow
	extends MultiplayerActivity
{
	/**
	 * The header row is created once in onCreate, and each refresh relabels it for the current
	 * type.
	 */
	private LeaderboardElement _header;
	/**
	 * Grows to match the number of server entries; element i shows LeaderboardItems entry i.
	 */
	private final ArrayList<LeaderboardElement> _items = new ArrayList<LeaderboardElement>();		
	private TableLayout _table;	
	/**
	 * One shared parameter object for every row: full width, height of its content.
	 */
	private final ViewGroup.LayoutParams _rowParam = new TableRow.LayoutParams(
		ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);
	
	/**
	 * Static so the chosen type outlives this activity; the profile window writes it before
	 * starting this window, and RATING is the default.
	 */
	public static byte LastLeaderboardType = Leaderboard.RATING;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	  

    	ScrollView scroll = new ScrollView(this);
		TableLayout.LayoutParams fillLayout = new TableLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);    	    	
    	
		//Create and populate table
		_table = new TableLayout(this);
		scroll.addView(_table, fillLayout);		
		_table.setGravity(Gravity.CENTER);
        // Column 1 holds the player name and is stretched to take up the width that the other
        // columns leave.
        _table.setColumnStretchable(1, true);
        
        //Create header text.
        TextView txt = new TextView(this);
        txt.setTextSize(15);
        txt.setText("SELECT PLAYER FOR DETAILS");
        // The hint is added before the header, so it is the first child and data rows follow the
        // header.
        _table.addView(txt);
        
        //Create Header
        _header = new LeaderboardElement(true);
        _table.addView(_header.Row, _rowParam);
	    
        //display
		setContentView(scroll, fillLayout);	         	
	}	
	
	@Override
	public void onResume()
	{	
		super.onResume();	
		// The request goes out first, then refresh shows the current entries straight away; the
		// reply later triggers another refresh through doLeaderboard.
		Network.send(new RequestLeaderboard(LastLeaderboardType));
		refresh();		
	}	   
		
	//////////
	//EVENTS//
	//////////

	///<summary>
	///Refresh leaderboard.
	///</summary>
	@Override
	public void doLeaderboard(Leaderboard command)
	{
		// The base handler runs before refresh, which then reads LeaderboardItems.
		super.doLeaderboard(command);
		refresh();
	}
	
	///<summary>
	///Refresh changes to leaderboard items.
	///</summary>
	private final void refresh()
	{
		//refresh header
		_header.refreshHeader(LastLeaderboardType);
		
		//make sure there are as many LeaderboardElements as server results.
		while (_items.size() < LeaderboardItems.size())
		{
			//create new row.
			LeaderboardElement row = new LeaderboardElement(false);
			
			//record and add to list.
			_items.add(row);
			// New rows are appended at the bottom, so table order follows list order; with 3 rows
			// and 5 entries, two rows are added.
			_table.addView(row.Row, _rowParam);
		}	
		
		// The loop runs over the server entries only, so rows past that count keep whatever they
		// showed before.
		for (int i = 0; i < LeaderboardItems.size(); i++)
		{
			//get current values from result and UI.
			Leaderboard item = LeaderboardItems.get(i);
			// The growth loop above makes _items at least as long as LeaderboardItems, so this
			// index is always in range.
			LeaderboardElement element = _items.get(i);			
			
			//transfer data from network values to UI
			element.refresh(item);						
		}		
	}
	
	///<summary>
	///Utility for handling leaderboard UI.
	///</summary>
	class LeaderboardElement
	{	
		/**
		 * Each element owns one table row holding four labels, in column order: rank, name, value
		 * A, value B.
		 */
		public final TableRow Row = new TableRow(MultiplayerLeaderboardWindow.this);			
		public final TextView
			_number = new TextView(MultiplayerLeaderboardWindow.this),
			_name = new TextView(MultiplayerLeaderboardWindow.this),
			_valueA = new TextView(MultiplayerLeaderboardWindow.this),
			_valueB = new TextView(MultiplayerLeaderboardWindow.this);	
		
		/**
		 * The header flag sets the styling and decides whether the row responds to taps.
		 */
		public LeaderboardElement(boolean header)
		{
			//create table layout
			Row.addView(_number);
			Row.addView(_name);
			Row.addView(_valueA);
			Row.addView(_valueB);		
			
	        //Set attributes of labels.
			_number.setTextSize(22);
			_number.setTextColor(Color.GREEN);
			_number.setGravity(Gravity.CENTER);
			_name.setTextColor(Color.WHITE);
			_name.setTextSize(22);
			_name.setGravity(Gravity.CENTER);
			_valueA.setTextSize(22);
			_valueA.setGravity(Gravity.CENTER);
			_valueB.setTextSize(22);
			_valueB.setGravity(Gravity.CENTER);
			
			// The header starts with RATING labels; refresh relabels it later for the chosen type.
			if (header)
			{
				//catered for header
				Row.setBackgroundResource(R.drawable.frame_b_dark);
				_valueA.setTextColor(Color.WHITE);
				_valueB.setTextColor(Color.WHITE);
				
				refreshHeader(Leaderboard.RATING);
			}
			else
			{
				//catered for data rows
				_valueA.setTextColor(Color.GREEN);
				_valueB.setTextColor(Color.GRAY);	
				
				//request profile info
				Row.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						try
						{
							// The name is read from the label at tap time; if it fails
							// Settings.isNameValid, as it can for a row not yet filled, nothing is
							// sent.
							String name = _name.getText().toString();
							
							if(!Settings.isNameValid(name))
								return;
							
							Network.send(new RequestNetworkPlayer(name));
						}
						catch (Exception e)
						{
							e.printStackTrace();							
						}	
					}
				});
			}	
		}		
		
		///<summary>
		///Apply the current Leaderboard type to the headers.
		///</summary>
		public final void refreshHeader(byte type)
		{
			_name.setText("Name");
			
			// The default case falls into RATING, so an unknown type gets the rating labels.
			switch (type)
			{
				default:
				case Leaderboard.RATING:
					_valueA.setText(" Rating ");
					_valueB.setText(" Total Wins ");
					break;
				case Leaderboard.WINS_LIFE:
					_valueA.setText(" Total Wins ");
					_valueB.setText(" Rating ");
					break;
				case Leaderboard.WINS_DAY:
					_valueA.setText(" Daily Wins ");
					_valueB.setText(" Rating ");
					break;
				case Leaderboard.WINS_WEEK:
					_valueA.setText(" Weekly Wins ");
					_valueB.setText(" Rating ");
					break;
				case Leaderboard.WINS_MONTH:
					_valueA.setText(" Monthly Wins ");
					_valueB.setText(" Rating ");
					break;
			}
		}
		
		///<summary>
		///Apply net leaderboard data to the UI.
		///</summary>
		public final void refresh(Leaderboard item)
		{
			//Apply network result to UI.
			_number.setText(Integer.toString(item.Rank + 1));
			// The rank label above shows Rank plus one, so a zero-based rank of 0 displays as "1".
			_name.setText(item.Name);
			
			// The layout follows the entry's own Type and not LastLeaderboardType. RATING puts the
			// HtmlBuilder-formatted rating in A and wins in B; every wins type puts the count in A
			// and the formatted rating in B; unknown types fall to RATING.
			switch (item.Type)
			{
				default:
				case Leaderboard.RATING:
					_valueA.setText(Html.fromHtml(HtmlBuilder.getRating(item.ValueA)));
					_valueB.setText(Short.toString(item.ValueB));
					break;
				case Leaderboard.WINS_LIFE:
					_valueA.setText(Short.toString(item.ValueA));
					_valueB.setText(Html.fromHtml(HtmlBuilder.getRating(item.ValueB)));
					break;
				case Leaderboard.WINS_DAY:
					_valueA.setText(Short.toString(item.ValueA));
					_valueB.setText(Html.fromHtml(HtmlBuilder.getRating(item.ValueB)));
					break;
				case Leaderboard.WINS_WEEK:
					_valueA.setText(Short.toString(item.ValueA));
					_valueB.setText(Html.fromHtml(HtmlBuilder.getRating(item.ValueB)));
					break;
				case Leaderboard.WINS_MONTH:
					_valueA.setText(Short.toString(item.ValueA));
					_valueB.setText(Html.fromHtml(HtmlBuilder.getRating(item.ValueB)));
					break;
			}		
		}
	}
}
