/*
 * Shows another player's public profile from values passed in the starting intent: name, rating,
 * wins, games played, disconnects and achievement ids. The achievement bytes are copied into a
 * list that feeds an AchievementAdapter behind a Gallery. Each selection change runs
 * refreshAchievements, which reloads the adapter and relabels the two achievement labels for the
 * selected entry. Failures are printed and leave the screen partly filled.
 */
package valdarel.cardgame;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import java.util.ArrayList;

public class MultiplayerNetPlayerProfileWindow
	extends MultiplayerActivity
{			
	private TextView _stats, _name;
	
	private Gallery _achievementGallery;
	private TextView _achievementLabelA, _achievementLabelB;
	private AchievementAdapter _achievementAdapter;
	/**
	 * A boxed copy of the intent's achievement bytes; both the adapter and the label lookup index
	 * into it by gallery position.
	 */
	private final ArrayList<Byte> _achievements = new ArrayList<Byte>();
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);		
			setContentView(R.layout.multiplayer_netplayer_profile);
					
			//components
			_stats = (TextView)findViewById(R.id.stats);
			_name = (TextView)findViewById(R.id.name);
			
			//achievements
			_achievementGallery = (Gallery)findViewById(R.id.achievement_gallery);
			_achievementLabelA = (TextView)findViewById(R.id.achievement_labela);
			_achievementLabelB = (TextView)findViewById(R.id.achievement_labelb);
			
			//decode network values.
			Bundle extras = getIntent().getExtras();
			// These keys must match the ones the starting activity put into the intent extras.
			String name = extras.getString("Name");
			short rating = extras.getShort("Rating");
			short wins = extras.getShort("Wins");
			short gamesPlayed = extras.getShort("GamesPlayed");
			short disconnects = extras.getShort("Disconnects");
			byte[] achievements = extras.getByteArray("Achievements");				
			
			//load achievements
			_achievements.clear();
			for (int i = 0; i < achievements.length; i++)
				_achievements.add(achievements[i]);
			
			//create achievement gallery adapter.
			_achievementAdapter = new AchievementAdapter(this);
			_achievementGallery.setAdapter(_achievementAdapter);			
			_achievementGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) 
				{
					refreshAchievements();
					Sound.tic();
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) 
				{
					refreshAchievements();
				}
			});
			
			//display
			refreshAchievements();		
			_name.setText(name);
			_stats.setText(Html.fromHtml(HtmlBuilder.getNetworkPlayerStats(rating, wins, gamesPlayed, disconnects)));
		}
		catch (Exception e)
		{	
			e.printStackTrace();
		}
	}			
	
	//////////////
	//PROCEDURES//
	//////////////	
	
	///<summary>
	///Display achievements.
	///</summary>
	private final void refreshAchievements()
	{
		try
		{	
			_achievementAdapter.refresh(_achievements);						
			int i = _achievementGallery.getSelectedItemPosition();

			// getSelectedItemPosition returns -1 when nothing is selected, for example with no
			// achievements; the bounds check then skips labelling and the labels keep their
			// earlier text.
			if ((i >= 0) && (i < _achievements.size()))
			{
				byte achievement = _achievements.get(i);
				HtmlBuilder.setAchievementLabels(achievement, _achievementLabelA, _achievementLabelB);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
