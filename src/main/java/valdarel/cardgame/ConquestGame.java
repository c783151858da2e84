/*
 * Keeps the state of a sixteen-stage single-player campaign in static fields and moves it through
 * its battles. beginStage sets the current stage, rebuilds the shared Battle with that stage's
 * opponents and card pool, and saves. finishStage records a win, grants the stage's reward card,
 * recomputes which stages are open on the map, clears the current stage and saves again. save and
 * load use one byte layout in a file named "conquest", and load calls reset first so that a
 * missing file leaves a fresh campaign. The other static methods map a stage number to its name,
 * briefing, story events, reward and map flag position.
 */
package valdarel.cardgame;

import android.content.Context;

import valdarel.library.Ai;
import valdarel.library.Card;
import valdarel.library.Game;
import valdarel.library.Player;
import valdarel.library.Utility;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Every member is static, so there is exactly one campaign per process and all callers share it.
 */
public class ConquestGame {
	
	/**
	 * Holds -1 when no battle is under way. reset and finishStage set it back to -1, and the range
	 * check in finishStage relies on that so nothing is awarded between battles.
	 */
	public static byte Stage          = -1;                         // The stage of the conquest we are currently in
	public static final Game Battle   = new Game();                 // Game instance used to simulate battles regarding the player's progress in the conquest.
	
	public static final int TotalStages                = 16;        // Total number of stages in the conquest.
	/**
	 * Indexed by stage number 0 to 15. finishStage sets an entry when the client wins that stage,
	 * and only reset clears it.
	 */
	public static final boolean[] DefeatedStages       = new boolean[TotalStages];
	/**
	 * Also indexed by stage number. finishStage recomputes it from DefeatedStages on every call,
	 * and after reset only stage 0 is open.
	 */
	public static final boolean[] VisibleStages        = new boolean[TotalStages];
	/**
	 * Holds reward cards, filled front to back, with Card.NONE marking a free slot. Six stages
	 * give a reward and each can pay out once.
	 */
	public static final byte[]    EarnedCards          = new byte[6];
	
	// Codes for special story events that happen at certain points in the tale.
	public static final byte STORY_NONE   = 0;
	public static final byte STORY_CREDITS = 1;
	public static final byte STORY_INTRO = 2;
	public static final byte STORY_BEACHHEAD_END = 3;
	public static final byte STORY_ELF_START = 4;
	public static final byte STORY_ORC_START = 5;
	public static final byte STORY_HUMAN_START = 6;
	public static final byte STORY_CAVE_START = 7;
	public static final byte STORY_CAVE_END = 8;
	
	/**
	 * Set only by load, and only when the save file was found and read. Nothing here clears it,
	 * not even reset.
	 */
	public static boolean Loaded                   = false;
	
	/**
	 * Returns the campaign to its start: no current stage, an empty Battle, no earned cards,
	 * nothing defeated and only stage 0 visible. load calls it before reading, so a missing save
	 * file leaves exactly this state.
	 */
	public static final void reset()
	{
		try {
			ConquestGame.Stage = -1;
			ConquestGame.Battle.reset();
			for (int i = 0; i < ConquestGame.EarnedCards.length; i++)
				ConquestGame.EarnedCards[i] = Card.NONE;
			for (int i = 0; i < TotalStages; i++)
			{
				DefeatedStages[i] = false;
				VisibleStages[i] = false;
			}
			VisibleStages[0] = true;
		}
		catch (Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * Gives the story event shown after a stage ends. Only stages 0 and 11 have one; every other
	 * value gives STORY_NONE.
	 */
	public static final byte getEndingStory(byte stage)
	{
		switch (stage)
		{
		case 0:  return STORY_BEACHHEAD_END;
		case 11: return STORY_CAVE_END;
		}
		return STORY_NONE;
	}
	
	/**
	 * Gives the story shown before a stage begins. Stage 11 is the only stage with both a starting
	 * and an ending story.
	 */
	public static final byte getStartingStory(byte stage)
	{
		switch (stage)
		{
		case 4:  return STORY_ELF_START;
		case 10: return STORY_ORC_START;
		case 14: return STORY_HUMAN_START;
		case 11: return STORY_CAVE_START;
		}
		return STORY_NONE;
	}

	/* Invoked each time the player engages in a new battle */
	public static final void beginStage(Context context, byte stage)
	{
		// Stage is set first because its value is passed to getPlayers and getCardPool. Battle is
		// reset before init so nothing from a previous battle remains, and saving right away lets
		// load resume this battle.
		ConquestGame.Stage = stage;
		Battle.reset();
		Battle.init(ConquestGame.getPlayers(ConquestGame.Stage), getCardPool(ConquestGame.Stage));
		ConquestGame.save(context);
	}
	
	/**
	 * Takes the battle's winner and the local player and compares them by ID. A win on a stage not
	 * yet defeated marks that stage defeated and stores its reward card. The visibility update,
	 * clearing of the stage and save run whether the client won or lost.
	 */
	public static final void finishStage(Context context, Player winner, Player client)
	{
		// The range check skips the -1 no-battle value and any stage past 15. The DefeatedStages
		// test keeps a replayed stage from granting its reward twice.
		if (ConquestGame.Stage >= 0 && ConquestGame.Stage < ConquestGame.TotalStages && ConquestGame.DefeatedStages[ConquestGame.Stage] == false)
		{
			if (winner.ID == client.ID)
			{
				ConquestGame.DefeatedStages[ConquestGame.Stage] = true;
				byte rewardCard = getRewardCard(ConquestGame.Stage);
				if (rewardCard != Card.NONE)
				{
					// Uses the first slot still holding Card.NONE and then stops, so cards keep
					// the order in which they were won.
					for (int i = 0; i < ConquestGame.EarnedCards.length; i++)
						if (ConquestGame.EarnedCards[i] == Card.NONE)
						{
							ConquestGame.EarnedCards[i] = rewardCard;
							break;
						}
				}
			}
		}
		
		// Visibility is rebuilt from all of DefeatedStages, not just the stage just played, so it
		// depends only on which stages are defeated. For example, defeating stage 0 alone opens
		// stages 1, 2 and 5, while stage 11 needs stages 4, 10 and 14 all defeated.
		ConquestGame.VisibleStages[0]  = true; // The Beachhead is always visible.
		ConquestGame.VisibleStages[1]  = ConquestGame.DefeatedStages[0]; // Tal'Na City with Beachhead defeated
		ConquestGame.VisibleStages[2]  = ConquestGame.DefeatedStages[0]; // The Great Gates with Beachhead defeated
		ConquestGame.VisibleStages[3]  = ConquestGame.DefeatedStages[1]; // U'Un'Ma City & Council with Tal'Na Defeated
		ConquestGame.VisibleStages[4]  = (ConquestGame.DefeatedStages[1] && ConquestGame.DefeatedStages[3]); // City of the Moon
		ConquestGame.VisibleStages[5]  = ConquestGame.DefeatedStages[0]; // passage of Kings with Beachhead defeated
		ConquestGame.VisibleStages[6]  = (ConquestGame.DefeatedStages[2] || ConquestGame.DefeatedStages[8]); // The Blood Fields
		ConquestGame.VisibleStages[7]  = ConquestGame.DefeatedStages[6]; // Ghrut-Kar Village
		ConquestGame.VisibleStages[8]  = (ConquestGame.DefeatedStages[6] || ConquestGame.DefeatedStages[9]); // X'yl
		ConquestGame.VisibleStages[9]  = (ConquestGame.DefeatedStages[5] || ConquestGame.DefeatedStages[8]); // Ur-Gak
		ConquestGame.VisibleStages[10] = ConquestGame.DefeatedStages[6]; // City of the Fist
		ConquestGame.VisibleStages[11] = (ConquestGame.DefeatedStages[4] && ConquestGame.DefeatedStages[10] && ConquestGame.DefeatedStages[14]); // Cave of The Prophet
		ConquestGame.VisibleStages[12] = (ConquestGame.DefeatedStages[9] || ConquestGame.DefeatedStages[5]); // Yorkshire
		ConquestGame.VisibleStages[13] = ConquestGame.DefeatedStages[12]; // Turnipdown Farm
		ConquestGame.VisibleStages[14] = ConquestGame.DefeatedStages[13]; // City of the Sun
		ConquestGame.VisibleStages[15] = ConquestGame.DefeatedStages[1]; // My'Ral Island
		
		// Clearing Stage and Battle before the save records that no battle is in progress, so load
		// will not resume the finished battle.
		ConquestGame.Stage = -1;
		ConquestGame.Battle.reset();
		ConquestGame.save(context);
	}

	/**
	 * Returns the display name for a stage number. Values outside 0 to 15 return "ERROR".
	 */
	public static final String getStageName(byte stage)
	{
		switch (stage)
		{
		case 0:  return "The Beachhead";
		case 1:  return "";
		case 2:  return "The Great Orc Gates";
		case 3:  return "U'Un'Ma City";
		case 4:  return "City of The Moon";
		case 5:  return "Passage of Kings";
		case 6:  return "The Blood Fields";
		case 7:  return "Ghrut-Kar Village";
		case 8:  return "";
		case 9:  return "";
		case 10: return "City of the Fist";
		case 11: return "Cave of the Prohphet";
		case 12: return "Yorkshire";
		case 13: return "Turnipdown Farm";
		case 14: return "City of the Sun";
		case 15: return "My'Ral Island";
		}
		return "ERROR";
	}
	
	/**
	 * Returns the briefing text for a stage. Like getStageName, it returns "ERROR" for unknown
	 * numbers.
	 */
	public static final String getStageInfo(byte stage)
	{
		switch (stage)
		{
		case 0:  return "The elves of Tal'Na City, guardians of the southern coast, are ill-equipped to deal with our surprise invasion of the continent. The prophecy unfolds as a small Elven militia takes the field...";
		case 1:  return "To the southeast are the Moon Elves. They are a peaceful people versed in the mystical arts, and shall be unworthy opponents.\n\nThe port city of Tal'Na is protected by Magistrate Ra'Tan'Uld, Executor of The Queen's Will.";
		case 2:  return "To the west is the powerful Orc empire. They are as savage as they are numerous! Look to the Elven or Human empires first before taking on the Orcs.\n\nA massive gate built into the mountain cliffs defended by two orcish Generals stand in our way.";
		case 3:  return "U'Un'Ma City is home to a powerful union of Elven sorcerers known as The Council. We must first defeat them before marching on the Elven capital city in the forests to the north.";
		case 4:  return "The beautiful Elven capital City of the Moon is within our grasp! Queen S'ylph will fall before us, but beware her cunning manipulation of prophecy!";
		case 5:  return "To the north is the prosperous Human empire. Their territories shall make for an easy conquest!\n\nA petty local marshal named Blyes has assembled a sizable militia to block our way through the Passage of Kings. ";
	    case 6:  return "Stretched to the horizon lies an ancient battlefield fertilized with the gore of generations of young orcs dying to prove their worth. The orcish champion known as Or-Golath, mounted upon a great red dragon, awaits our challenge impatiently.";
		case 7:  return "The warriors of Ghrut-Kar Village are famed for their swordsmanship. Here comes a few of them now... Let's see what they're made of!";
		case 8:  return "We have discovered a dangerous Elven mystic known as X'yl secretly living within the Orcish empire. It is rumored that he manipulates the spirit world to do his bidding.";
		case 9:  return "A battle between powerful Orc and Human armies is being waged in the Ur-Gak Pass! We should take this opportunity to ambush and destroy them both!";
		case 10: return "The heart of the Orc Empire lies before us! King Kar-Ra the Mighty, flanked by his strongest sorcerers, awaits our armies. A contingent of mercenary Elves, eager to see their old nemesis fall, will be available for hire.";
		case 11: return "Our enemies, orc, elf, and human alike, have secretly gathered their remaining forces in a final attempt to drive us from these lands. Defeat them all at The Cave of the Prophet and this glorious crusade shall be at an end!";
		case 12: return "This seaside town is a critical port for the Human empire -- taking it would deal them a critical defeat! Marshal Blyes has retreated into Yorkshire, and is now supported by Human navy forces.";
		case 13: return "Jaxus, the greatest arena fighter who ever lived, retired to a small farm on the outskirts of The City of the Sun. He would be an unbeatable opponent were he allowed to lead an army on the field. Pay his homestead a visit...";
		case 14: return "A glimmering stone spire rises into the clouds above us. Lord Darius, king of the Human empire, awaits our challenge in the City of the Sun.";
		case 15: return "The island of My'Ral is renowned for its illustrious School of Prophetic Magic, and the holy relics they study. To claim our prize we must first defeat the Elven empire's most powerful priests!";
		}
		return "ERROR";
	}
	
	/* Returns the players for the given stage. */
	public static ArrayList<Player> getPlayers(byte stage)
	{
		// The local player is added first, with Ai.PLAYER and 0 as its third constructor argument.
		// Opponents follow with 1, 2 and 3 in that position, and every Player is built against the
		// shared Battle.
		ArrayList<Player> players = new ArrayList<Player>();
		
		// Stage 0 uses a fixed starting deck with two THE_VOYAGE cards. Every later stage builds
		// the player's deck from EarnedCards, so rewards from earlier wins carry into each battle.
		if (stage == 0) // The Beachhead
			players.add(new Player(Battle, "You", 0, -1, Ai.PLAYER, Utility.buildDeck(7, 1, Card.THE_VOYAGE, Card.THE_VOYAGE)));
		else
			players.add(new Player(Battle, "You", 0, -1, Ai.PLAYER, Utility.buildDeck(7, 3, ConquestGame.EarnedCards)));
		
		// A stage number outside 0 to 15 matches no case, so the list holds only the local player.
		switch (stage)
		{
		case 0: // The Beachhead
			players.add(new Player(Battle, "Elven Militia", 1, -1, Ai.WOUND, Utility.buildDeck(3, 3, Card.WOUND, Card.WOUND, Card.WOUND, Card.WOUND)));
			break;
		case 1: // Tal'Na City
			players.add(new Player(Battle, "", 1, -1, Ai.GREED, Utility.buildDeck(7, 3, Card.THE_ELF, Card.WOUND, Card.WOUND)));
			break;
		case 2: // The Great Gates
			players.add(new Player(Battle, "Orc General", 1, 0, Ai.WOUND, Utility.buildDeck(7, 3, Card.THE_ORC)));
			players.add(new Player(Battle, "Orc General", 2, 0, Ai.WOUND, Utility.buildDeck(7, 3, Card.THE_ORC)));
			break;
		case 3: // U'Un'Ma City & The Council
			players.add(new Player(Battle, "The Council", 1, 0, Ai.GREED, Utility.buildDeck(6, 4, Card.THE_ELF)));
			players.add(new Player(Battle, "The Council", 2, 0, Ai.DISRUPT, Utility.buildDeck(6, 4, Card.THE_ELF)));
			players.add(new Player(Battle, "The Council", 3, 0, Ai.WOUND, Utility.buildDeck(6, 4, Card.THE_ELF)));
			break;
		case 4: // City of the Moon
			players.add(new Player(Battle, "", 1, -1, Ai.DISRUPT, Utility.buildDeck(7, 3, Card.THE_MOON, Card.THE_ELF, Card.THE_RING)));
			break;
		case 5: // Passage of Kings
			players.add(new Player(Battle, "Blyes", 1, -1, Ai.DISRUPT, Utility.buildDeck(7, 3, Card.THE_HUMAN, Card.WOUND, Card.WOUND)));
			break;
		case 6: // The Blood Fields
			players.add(new Player(Battle, "Or-Golath", 1, -1, Ai.WOUND, Utility.buildDeck(7, 3, Card.THE_DRAGON)));
			break;
		case 7: // Ghrut-Kar Village
			players.add(new Player(Battle, "", 1, 0, Ai.DISRUPT, Utility.buildDeck(7, 3, Card.THE_SWORD)));
			players.add(new Player(Battle, "", 2, 0, Ai.DISRUPT, Utility.buildDeck(7, 3, Card.THE_SWORD)));
			break;
		case 8: // X'yl
			players.add(new Player(Battle, "", 1, -1, Ai.DISRUPT, Utility.buildDeck(7, 0, Card.THE_ELF, Card.THE_GHOST)));
			break;
		case 9: // Ur-Gak
			players.add(new Player(Battle, "", 1, -1, Ai.WOUND, Utility.buildDeck(7, 3, Card.THE_ORC, Card.THE_DEMON)));
			players.add(new Player(Battle, "Augustine", 2, -1, Ai.BUILD, Utility.buildDeck(7, 3, Card.THE_HUMAN, Card.WATER)));
			break;
		case 10: // City of the Fist
			players.add(new Player(Battle, "Orc Sorcerer", 1, 0, Ai.WOUND, Utility.buildDeck(0, 0, Card.FIRE)));
			players.add(new Player(Battle, "", 2, 0, Ai.WOUND, Utility.buildDeck(7, 3)));
			players.add(new Player(Battle, "Orc Sorcerer", 3, 0, Ai.WOUND, Utility.buildDeck(0, 0, Card.FIRE)));
			break;
		case 11: // Cave of the Prophet
			players.add(new Player(Battle, "Lord Darius", 1, 0, Ai.BUILD, Utility.buildDeck(10, 0, Card.THE_SUN)));
			players.add(new Player(Battle, "", 2, 0, Ai.WOUND, Utility.buildDeck(7, 3, Card.FIRE)));
			players.add(new Player(Battle, "", 3, 0, Ai.DISRUPT, Utility.buildDeck(7, 3, Card.THE_MOON, Card.THE_ELF, Card.THE_RING)));
			break;
		case 12: // Yorkshire
			players.add(new Player(Battle, "Blyes", 1, 0, Ai.DISRUPT, Utility.buildDeck(7, 3, Card.THE_HUMAN, Card.THE_SWORD)));
			players.add(new Player(Battle, "Admiral Mons", 2, 0, Ai.WOUND, Utility.buildDeck(7, 3, Card.THE_HUMAN, Card.GOLD, Card.THE_CITY)));
			break;
		case 13: // Turnipdown Farm
			players.add(new Player(Battle, "Jaxus", 1, -1, Ai.GREED, Utility.buildDeck(7, 3, Card.THE_HUMAN, Card.THE_ARENA, Card.THE_HELMET)));
			break;
		case 14: // City of the Sun
			players.add(new Player(Battle, "Lord Darius", 1, -1, Ai.BUILD, Utility.buildDeck(10, 0, Card.THE_SUN)));
			break;
		case 15: // My'Ral Island
			players.add(new Player(Battle, "Elven Priest", 1, 0, Ai.BUILD, Utility.buildDeck(7, 3, Card.THE_ELF, Card.EARTH)));
			players.add(new Player(Battle, "Elven Priest", 2, 0, Ai.DISRUPT, Utility.buildDeck(7, 3, Card.THE_ELF, Card.FIRE)));
			break;
		}
		return players;
	}
	
	/* Returns the card pool for the given stage. */
	public static byte[] getCardPool(byte stage)
	{
		// Stages 3, 6, 7, 9, 12, 13 and 15 take their pool from Utility.getRandomCardPool, some
		// with an empty array as the argument. All other stages, and numbers outside the range,
		// get an empty array.
		switch (stage)
		{
		case 0: return new byte[] { };
		case 1: return new byte[] { }; // Tal'Na City
		case 2: return new byte[] { }; // The Great Gates
		case 3: return Utility.getRandomCardPool(); // U'Un'Ma City & The Council
		case 4: return new byte[] { }; // City of the Moon
		case 5: return new byte[] { }; // Passage of Kings
		case 6: return Utility.getRandomCardPool(new byte[] { }); // The Blood Fields
		case 7: return Utility.getRandomCardPool(new byte[] { }); // Ghrut-Kar Village
		case 8: return new byte[] { }; // X'yl
		case 9: return Utility.getRandomCardPool(); // Ur-Gak
		case 10: return new byte[] { }; // City of the Fist
		case 11: return new byte[] { }; // Cave of the Prophet
		case 12: return Utility.getRandomCardPool(); // Yorkshire
		case 13: return Utility.getRandomCardPool(new byte[] { }); // Turnipdown Farm
		case 14: return new byte[] { }; // City of the Sun
		case 15: return Utility.getRandomCardPool(); // My'Ral Island
		}
		return new byte[] { };
	}
	
	/* Returns the card earned by winning the given stage, or 0 if there is none */
	public static byte getRewardCard(byte stage)
	{
		// Six stages give a reward: 4, 7, 10, 13, 14 and 15, one for each EarnedCards slot. All
		// others return Card.NONE, which finishStage treats as no reward.
		switch (stage)
		{
		case 4:  return Card.WATER;
		case 7:  return Card.THE_SWORD;
		case 10: return Card.FIRE;
		case 13: return Card.THE_HELMET;
		case 14: return Card.EARTH;
		case 15: return Card.THE_RING;
		}
		return Card.NONE;
	}

	/**
	 * Reads fields in the same order that save writes them: the Stage byte, the Battle data, one
	 * defeated byte and one visible byte per stage, then the six earned cards. A layout change in
	 * either method must be made in the other too, or existing files will be misread.
	 */
	public static final void load(Context context)
	{
		try {
			ConquestGame.reset();
			ByteBuffer data = FileUtility.loadFile(context, "conquest");
			if (data != null)
			{
				// A stored -1 means the game was saved between battles. Any other value restores
				// that stage's battle from the data that follows.
				ConquestGame.Stage = data.get();
				ConquestGame.Battle.load(data);
				for (int i = 0; i < TotalStages; i++)
				{
					// Only a byte of 1 reads as true; any other value counts as false.
					DefeatedStages[i] = (data.get() == 1);
					VisibleStages[i] = (data.get() == 1);
				}
				for (int i = 0; i < ConquestGame.EarnedCards.length; i++)
					ConquestGame.EarnedCards[i] = data.get(); 
				// Loaded stays false when no file exists, which separates a fresh campaign from a
				// restored one.
				ConquestGame.Loaded = true;
			}
		}
		catch (Exception e) { e.printStackTrace(); }
	}
	
	public static final void save(Context context)
	{
		try {
			// Short.MAX_VALUE gives a 32767-byte buffer. The fixed fields take 39 bytes: 1 for
			// Stage, 32 for the stage flags and 6 for the cards. If Battle.save writes past the
			// rest, the BufferOverflowException is caught and printed and no file is written.
			ByteBuffer data = ByteBuffer.allocate(Short.MAX_VALUE);
			data.put(ConquestGame.Stage);
			ConquestGame.Battle.save(data);
			for (int i = 0; i < TotalStages; i++)
			{
				// Booleans are stored as 1 or 0, which matches the == 1 test in load.
				data.put((byte)(DefeatedStages[i] ? 1 : 0));
				data.put((byte)(VisibleStages[i] ? 1 : 0));
			}
			for (int i = 0; i < ConquestGame.EarnedCards.length; i++)
				data.put(ConquestGame.EarnedCards[i]);
			
			FileUtility.saveFile(context, "conquest", data);
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	/* Returns the map position for each stage's flag. */
	public static final int stageMapX(byte stage)
	{
		// Gives the horizontal position of a stage's flag on the map. Stages 2 and 8 share one X
		// value, and unknown stages return 0.
		switch (stage)
		{
		case 0:  return 278;
		case 1:  return 354;
		case 2:
		case 8:  return 291;
		case 3:  return 495;
		case 4:  return 474;
		case 5:  return 443;
		case 6:  return 169;
		case 7:  return 155;
		case 9:  return 403;
		case 10: return 68;
		case 11: return 342;
		case 12: return 498;
		case 13: return 502;
		case 14: return 564;
		case 15: return 361;
		}
		return 0;
	}
	/**
	 * Vertical counterpart of stageMapX, also returning 0 for unknown stages. Stages 3 and 15
	 * share a Y value. Stages 2 and 8 share X 291 and differ only here, at 266 and 161.
	 */
	public static final int stageMapY(byte stage)
	{
		switch (stage)
		{
		case 0:  return 326;
		case 1:  return 321;
		case 2:  return 266;
		case 3:
		case 15: return 393;
		case 4:  return 295;
		case 5:  return 219;
		case 6:  return 204;
		case 7:  return 147;
		case 8:  return 161;
		case 9:  return 126;
		case 10: return 197;
		case 11: return 63;
		case 12: return 151;
		case 13: return 94;
		case 14: return 91;
		}
		return 0;
	}
}
