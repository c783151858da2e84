/*
 * Lets the player set up a quick game against one to three computer opponents and then starts it.
 * Three galleries pick the player's race, equipment and spell cards, and three icons pick how many
 * opponents to face. Each choice is stored in a field as soon as it is made. onCreateGame reads
 * those fields to build the player list, fills the shared QuickGame.Battle with it, saves that
 * game and opens the pre-game screen.
 */
package valdarel.cardgame;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import valdarel.library.Ai;
import valdarel.library.Card;
import valdarel.library.Game;
import valdarel.library.Player;
import valdarel.library.RNG;
import valdarel.library.Utility;

import java.util.ArrayList;

public class QuickAiNewWindow extends CrashableActivity {
	private ImageView _aiOne;
	private ImageView _aiTwo;
	private ImageView _aiThree;
	/**
	 * Number of AI opponents, from 1 to 3; only onAiClick changes it, and it starts at 1 to match
	 * the coin shown behind the first icon in onCreate.
	 */
	private int _ais = 1;
	
	/**
	 * These defaults are replaced in onCreate, because the setSelection calls there run each
	 * gallery's listener and store the selected card.
	 */
	private byte _race = Card.THE_ELF;
	private byte _equip = Card.THE_HELMET;
	private byte _spell = Card.EARTH;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
	    try
	    {
	    	super.onCreate(savedInstanceState);
	        setContentView(R.layout.quickainew);
			_aiOne = (ImageView)findViewById(R.id.aione);
			_aiTwo = (ImageView)findViewById(R.id.aitwo);
			_aiThree = (ImageView)findViewById(R.id.aithree);
			_aiOne.setImageBitmap(Media.getBitmap(R.drawable.icon_ai_one, false));
			_aiTwo.setImageBitmap(Media.getBitmap(R.drawable.icon_ai_two, false));
			_aiThree.setImageBitmap(Media.getBitmap(R.drawable.icon_ai_three, false));
	        // Only the one-AI icon gets the coin at start, matching the starting value of _ais.
	        _aiOne.setBackgroundResource(R.drawable.icon_coin);
			
	        Gallery raceGallery = (Gallery)findViewById(R.id.race_gallery);
	        Gallery equipGallery = (Gallery)findViewById(R.id.equipment_gallery);
	        Gallery spellGallery = (Gallery)findViewById(R.id.spell_gallery);
			
	        TextView raceA = (TextView)findViewById(R.id.race_labela);
	        TextView raceB = (TextView)findViewById(R.id.race_labelb);
	        TextView raceC = (TextView)findViewById(R.id.race_labelc);
	        TextView equipA = (TextView)findViewById(R.id.equipment_labela);
	        TextView equipB = (TextView)findViewById(R.id.equipment_labelb);
	        TextView equipC = (TextView)findViewById(R.id.equipment_labelc);
	        TextView spellA = (TextView)findViewById(R.id.spell_labela);
	        TextView spellB = (TextView)findViewById(R.id.spell_labelb);
	        TextView spellC = (TextView)findViewById(R.id.spell_labelc);
	        TextView raceVictoryValue = (TextView)findViewById(R.id.race_card_victory_value);
	        TextView equipVictoryValue = (TextView)findViewById(R.id.equip_card_victory_value);
	        TextView spellVictoryValue = (TextView)findViewById(R.id.spell_card_victory_value);
			
			// A gallery position is used directly as an index into its pool, so each adapter must
			// list its cards in the same order as its array.
			final byte[] racePool = new byte[] { Card.THE_ELF, Card.THE_ORC, Card.THE_HUMAN };
			final byte[] equipPool = new byte[] { Card.THE_HELMET, Card.THE_SWORD, Card.THE_RING };
			final byte[] spellPool = new byte[]{ Card.EARTH, Card.WATER, Card.FIRE };
			
			final PoolAdapter raceAdapter = new PoolAdapter(Inflater, racePool);
			final PoolAdapter equipAdapter = new PoolAdapter(Inflater, equipPool);
			final PoolAdapter spellAdapter = new PoolAdapter(Inflater, spellPool);
			
			raceGallery.setAdapter(raceAdapter);
			equipGallery.setAdapter(equipAdapter);
			spellGallery.setAdapter(spellAdapter);
			
	        raceGallery.setOnItemSelectedListener(new Gallery.OnItemSelectedListener(){
				public void onItemSelected(AdapterView<?> parent, View v,
						int position, long id) {
			        try
			        {
						// The position comes from the gallery's own adapter, so it stays within
						// the three entries of racePool.
						_race = racePool[position];
				        HtmlBuilder.setCardLabels(_race, 0, raceVictoryValue, raceA, raceB, raceC);
						Sound.tic();
			        }
			        catch(Exception e)
			        {
			    		e.printStackTrace();
			    		makeToast("ERROR: " + e.getMessage());
			    	}
				}

				public void onNothingSelected(AdapterView<?> parent) {
					// Nothing
				}
			});
	        
	        equipGallery.setOnItemSelectedListener(new Gallery.OnItemSelectedListener(){
				public void onItemSelected(AdapterView<?> parent, View v,
						int position, long id) {
			        try
			        {
						// Same pattern as the race gallery: store the chosen equipment card, then
						// refresh its labels.
						_equip = equipPool[position];
				        HtmlBuilder.setCardLabels(_equip, 0, equipVictoryValue, equipA, equipB, equipC);
				        Sound.tic();
			        }
			        catch(Exception e)
			        {
			    		e.printStackTrace();
			    		makeToast("ERROR: " + e.getMessage());
			    	}
				}

				public void onNothingSelected(AdapterView<?> parent) {
					// Nothing
				}
			});
	        
	        spellGallery.setOnItemSelectedListener(new Gallery.OnItemSelectedListener(){
				public void onItemSelected(AdapterView<?> parent, View v,
						int position, long id) {
			        try
			        {
						// Same pattern again for the spell card, which feeds the deck built in
						// onCreateGame.
						_spell = spellPool[position];
						HtmlBuilder.setCardLabels(_spell, 0, spellVictoryValue, spellA, spellB, spellC);
				        Sound.tic();
			        }
			        catch(Exception e)
			        {
			    		e.printStackTrace();
			    		makeToast("ERROR: " + e.getMessage());
			    	}
				}

				public void onNothingSelected(AdapterView<?> parent) {
					// Nothing
				}
	        	
	        });
			
			// force selection of trigger item so it's fully initialized
	        raceGallery.setSelection(1);
	        // Position 1 is the middle entry of each pool, so the screen opens with The Orc, The Sword
	        // and Water selected.
	        equipGallery.setSelection(1);
	        spellGallery.setSelection(1);
	    }
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		makeToast("ERROR: " + e.getMessage());
    	}
	}
	
	@Override
	public void onResume()
	{
    	try
    	{
			super.onResume();
			// Runs on every return to the foreground, so the title music resumes when the user
			// comes back to this screen.
			Sound.startTitleMusic();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		makeToast("ERROR: " + e.getMessage());
    	}
	}
	
	/**
	 * Shared click handler for the three AI icons. It sets the opponent count and moves the coin
	 * marker to the icon that was tapped.
	 */
	public void onAiClick(View v)
	{
    	try
    	{
    		switch(v.getId())
    		{
        	// An id not listed here leaves _ais unchanged, but the coin below still moves to that
        	// view.
        	case R.id.aione: _ais = 1; break;
        	case R.id.aitwo: _ais = 2; break;
        	case R.id.aithree: _ais = 3; break;
    		}
    		// All three icons are cleared before the tapped one is marked, so only one icon shows
    		// the coin at a time.
    		_aiOne.setBackground(null);
    		_aiTwo.setBackground(null);
    		_aiThree.setBackground(null);
    		v.setBackgroundResource(R.drawable.icon_coin);
    		Sound.coin();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		makeToast("ERROR: " + e.getMessage());
    	}
	}
	
	public void onCreateGame(View v)
	{
    	try
    	{
    		Sound.click();
    		ArrayList<Player> players = new ArrayList<Player>();
    		// The human is always player id 0, and their deck is built from the three cards chosen
    		// in the galleries.
    		players.add(new Player(QuickGame.Battle, "You", 0, -1,
    				Ai.PLAYER, Utility.buildDeck(7, 3, _race, _equip, _spell)));
    		
    		ArrayList<Integer> used = new ArrayList<Integer>();
    		// Opponents get ids 1 to _ais, directly after the human at id 0.
    		for(byte n = 0; n < _ais; ++ n)
    		{
    			// Don't pick the same AI more than once
        		int num = RNG.R.nextInt(20);
        		while(used.contains(num))
        			num = RNG.R.nextInt(20);
    			used.add(num);
    			
    			// Add the AI
    			players.add(getAi(QuickGame.Battle, (byte)(n + 1), num));
    		}
    		
    		// Start the game
    		QuickGame.Battle.init(players, Utility.getRandomCardPool());
    		// The game is saved right after init, so the stored "quick" file holds the players
    		// just built.
    		QuickGame.save(this);
    		startActivity(new Intent(this, PreGameWindow.class).putExtra("GameType", GameType.QUICK));
    		// Finishing removes this setup screen, so going back from the pre-game screen does not
    		// return here.
    		finish();
    		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		makeToast("ERROR: " + e.getMessage());
    	}
	}
	
	/**
	 * Maps a number from 0 to 19 to a named opponent with a fixed AI style and a fixed race,
	 * equipment and spell deck. The id is the player slot chosen by onCreateGame.
	 */
	private static final Player getAi(Game game, byte id, int aiType) {
		Player player;
		
		// Build the AI opponent for the given persona
		switch(aiType) {
		case 1: // Or-Golath
			player = new Player(game, "Or-Golath", id, -1, Ai.WOUND, Utility.buildDeck(7, 3, Card.THE_ORC, Card.THE_RING, Card.EARTH));
			break;
		case 2: // Gar-Hek
			player = new Player(game, "Gar-Hek", id, -1, Ai.WOUND, Utility.buildDeck(7, 3, Card.THE_ORC, Card.THE_HELMET, Card.EARTH));
			break;
		case 3: // X'yl
			player = new Player(game, "X'yl", id, -1, Ai.WOUND, Utility.buildDeck(7, 3, Card.THE_ELF, Card.THE_SWORD, Card.WATER));
			break;
		case 4: // Blaze
			player = new Player(game, "Blaze", id, -1, Ai.WOUND, Utility.buildDeck(7, 3, Card.THE_HUMAN, Card.THE_SWORD, Card.FIRE));
			break;
		case 5: // Ra'Tan'Uld
			player = new Player(game, "Ra'Tan'Uld", id, -1, Ai.GREED, Utility.buildDeck(7, 3, Card.THE_ELF, Card.THE_RING, Card.WATER));
			break;
		case 6: // Prince H'Ye
			player = new Player(game, "Prince H'Ye", id, -1, Ai.GREED, Utility.buildDeck(7, 3, Card.THE_ELF, Card.THE_SWORD, Card.WATER));
			break;
		case 7: // Augustine
			player = new Player(game, "Augustine", id, -1, Ai.GREED, Utility.buildDeck(7, 3, Card.THE_HUMAN, Card.THE_RING, Card.EARTH));
			break;
		case 8: // D'raguo
			player = new Player(game, "D'raguo", id, -1, Ai.GREED, Utility.buildDeck(7, 3, Card.THE_ELF, Card.THE_HELMET, Card.FIRE));
			break;
		case 9: // Rok-Tak
			player = new Player(game, "Rok-Tak", id, -1, Ai.GREED, Utility.buildDeck(7, 3, Card.THE_ORC, Card.THE_RING, Card.EARTH));
			break;
		case 10: // Lord Darius
			player = new Player(game, "Lord Darius", id, -1, Ai.BUILD, Utility.buildDeck(7, 3, Card.THE_HUMAN, Card.THE_RING, Card.WATER));
			break;
		case 11: // The Council
			player = new Player(game, "The Council", id, -1, Ai.BUILD, Utility.buildDeck(7, 3, Card.THE_ORC, Card.THE_HELMET, Card.EARTH));
			break;
		case 12: // A'Thero
			player = new Player(game, "A'Thero", id, -1, Ai.BUILD, Utility.buildDeck(7, 3, Card.THE_ELF, Card.THE_RING, Card.FIRE));
			break;
		case 13: // Blyes
			player = new Player(game, "Blyes", id, -1, Ai.BUILD, Utility.buildDeck(7, 3, Card.THE_HUMAN, Card.THE_SWORD, Card.FIRE));
			break;
		case 14: // Jaxus
			player = new Player(game, "Jaxus", id, -1, Ai.BUILD, Utility.buildDeck(7, 3, Card.THE_HUMAN, Card.THE_RING, Card.EARTH));
			break;
		case 15: // Queen S'ylph
			player = new Player(game, "Queen S'ylph", id, -1, Ai.DISRUPT, Utility.buildDeck(7, 3, Card.THE_ELF, Card.THE_RING, Card.FIRE));
			break;
		case 16: // Sickle
			player = new Player(game, "Sickle", id, -1, Ai.DISRUPT, Utility.buildDeck(7, 3, Card.THE_HUMAN, Card.THE_SWORD, Card.WATER));
			break;
		case 17: // Midnight
			player = new Player(game, "Midnight", id, -1, Ai.DISRUPT, Utility.buildDeck(7, 3, Card.THE_HUMAN, Card.THE_HELMET, Card.EARTH));
			break;
		case 18: // Ra-Vun
			player = new Player(game, "Ra-Vun", id, -1, Ai.DISRUPT, Utility.buildDeck(7, 3, Card.THE_ORC, Card.THE_SWORD, Card.WATER));
			break;
		case 19: // Klax-Jak
			player = new Player(game, "Klax-Jak", id, -1, Ai.DISRUPT, Utility.buildDeck(7, 3, Card.THE_ORC, Card.THE_HELMET, Card.FIRE));
			break;
		// With nextInt(20) as the source, the only value that reaches here is 0, which gives the
		// twentieth persona.
		default:// King Kar-Ra
			player = new Player(game, "King Kar-Ra", id, -1, Ai.WOUND, Utility.buildDeck(7, 3, Card.THE_ORC, Card.THE_SWORD, Card.FIRE));
			break;
		}
		return player;
	}
}
