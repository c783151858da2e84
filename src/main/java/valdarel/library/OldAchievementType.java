/*
 * Defines the earlier numbering of achievements as byte ids: None is 0, the two misc flags are -1
 * and -2, and every other entry falls between 1 and 68. Two switches map each id to a name and a
 * description. getName is the bridge to the newer numbering, because NewAchievementType.convert
 * reads the name returned here and searches its own table for the same string. Renaming an entry
 * here therefore changes what it converts to. Unlisted ids fall back to "ERROR" from getName and
 * null from getDescription.
 */
package valdarel.library;

public class OldAchievementType
{
   /**
    * Zero here, unlike the new table's -128. getName has no case for it, so it names as "ERROR",
    * which convert turns into the new None.
    */
   public static final byte None = 0;
   
   // Misc.
   
   public static final byte Created_a_Profile = 1;
   public static final byte Freeloader = -1;
   /**
    * getName gives this id "Pahwhoo!", a string the new table does not use, so convert maps it to
    * the new None.
    */
   public static final byte Pahwhoo = -2;
   
   // Profile Statistics
    
   public static final byte Rating_1500 = 2;
   public static final byte Rating_1600 = 3;
   public static final byte Rating_1700 = 4;
   public static final byte Rating_1800 = 5;
   public static final byte Rating_1900 = 6;
   public static final byte Rating_2000 = 7;
   public static final byte Rating_2100 = 8;
   public static final byte Rating_2200 = 9;
   
   /**
    * Win and Play ids run from 10 to 37 with no gaps. Play jumps from 500 straight to 1000, so new
    * ids such as Play_600 have no old source.
    */
   public static final byte Win_1 = 10;
   public static final byte Win_5 = 11;
   public static final byte Win_10 = 12;
   public static final byte Win_25 = 13;
   public static final byte Win_50 = 14;
   public static final byte Win_75 = 15;
   public static final byte Win_100 = 16;
   public static final byte Win_150 = 17;
   public static final byte Win_200 = 18;
   public static final byte Win_300 = 19;
   public static final byte Win_400 = 20;
   public static final byte Win_500 = 21;
   
   public static final byte Play_1 = 22;
   public static final byte Play_5 = 23;
   public static final byte Play_10 = 24;
   public static final byte Play_25 = 25;
   public static final byte Play_50 = 26;
   public static final byte Play_75 = 27;
   public static final byte Play_100 = 28;
   public static final byte Play_150 = 29;
   public static final byte Play_200 = 30;
   public static final byte Play_300 = 31;
   public static final byte Play_400 = 32;
   public static final byte Play_500 = 33;
   public static final byte Play_1000 = 34;
   public static final byte Play_1500 = 35;
   public static final byte Play_2000 = 36;
   public static final byte Play_3000 = 37;
   
   // Good Achievements
   
   public static final byte Solid_Victory = 38;
   public static final byte Huge_Victory = 39;
   public static final byte Brutal_Victory = 40;
   public static final byte Massive_Victory = 41;
      
   public static final byte Tie_Game = 42;
   
   public static final byte Thief = 43;
   public static final byte Pyromancer = 44;
   public static final byte Master_of_Disruption = 45;
   public static final byte Master_of_Manipulation = 46;
    
   // In-Game Achievements
   
   public static final byte Ogre = 47;
   public static final byte Orc = 48;
   public static final byte Demon = 49;
   public static final byte Dragon = 50;
   public static final byte Leviathan = 51;
   
   public static final byte Knight = 52;
   public static final byte Baron = 53;
   public static final byte Duke = 54;
   public static final byte Lord = 55;
   public static final byte Monarch = 56;
   
   public static final byte Medic = 57;
   public static final byte Empath = 58;
   public static final byte Savior = 59;
   public static final byte Ultra_Healer_9000 = 60;
   
   public static final byte Spare_Some_Change = 61;
   public static final byte Burning_Paper = 62;
   /**
    * Wasnt_Using_Anyway is 68, out of order with its neighbours 61, 62 and 63 to 67. Values must
    * stay distinct because both switches use them as case labels, and a duplicate label would fail
    * to compile.
    */
   public static final byte Wasnt_Using_Anyway = 68;
   
   public static final byte That_Stings = 63;
   public static final byte Just_a_Flesh_Wound = 64;
   public static final byte Okay_Now_It_Stings = 65;
   public static final byte Ahhh = 66;
   public static final byte Whatever_You_Win = 67;
    
   // Other Stuff
    
   public static final String getName(byte achievement)
   {
      // Each listed id has its own string, and convert compares these strings against
      // NewAchievementType.getName. The text must match the new table exactly for an id to carry
      // over. Example: Rating_2200 (9) gives "2200 Rating", which the new table holds at -111.
      switch(achievement)
      {
         case Pahwhoo: return "Pahwhoo!";
         
         case Freeloader: return "Freeloader";
         
         case Created_a_Profile: return "Created a Profile";
         
         case Rating_1500: return "1500 Rating";
         case Rating_1600: return "1600 Rating";
         case Rating_1700: return "1700 Rating";
         case Rating_1800: return "1800 Rating";
         case Rating_1900: return "1900 Rating";
         case Rating_2000: return "2000 Rating";
         case Rating_2100: return "2100 Rating";
         case Rating_2200: return "2200 Rating";
          
         case Win_1: return "Won 1 Game";
         case Win_5: return "Won 5 Games";
         case Win_10: return "Won 10 Games";
         case Win_25: return "Won 25 Games";
         case Win_50: return "Won 50 Games";
         case Win_75: return "Won 75 Games";
         case Win_100: return "Won 100 Games";
         case Win_150: return "Won 150 Games";
         case Win_200: return "Won 200 Games";
         case Win_300: return "Won 300 Games";
         case Win_400: return "Won 400 Games";
         case Win_500: return "Won 500 Games";
          
         case Play_1: return "Played 1 Game";
         case Play_5: return "Played 5 Games";
         case Play_10: return "Played 10 Games";
         case Play_25: return "Played 25 Games";
         case Play_50: return "Played 50 Games";
         case Play_75: return "Played 75 Games";
         case Play_100: return "Played 100 Games";
         case Play_150: return "Played 150 Games";
         case Play_200: return "Played 200 Games";
         case Play_300: return "Played 300 Games";
         case Play_400: return "Played 400 Games";
         case Play_500: return "Played 500 Games";
         case Play_1000: return "Played 1000 Games";
         case Play_1500: return "Played 1500 Games";
         case Play_2000: return "Played 2000 Games";
         case Play_3000: return "Played 3000 Games";

         case Solid_Victory: return "Solid Victory";
         case Huge_Victory: return "Huge Victory";
         case Brutal_Victory: return "Brutal Victory";
         case Massive_Victory: return "Massive Victory";
          
         case Tie_Game: return "Tie Game";
          
         case Thief: return "Thief!";
         case Pyromancer: return "Pyromancer!";
         case Master_of_Disruption: return "Master of Disruption";
         case Master_of_Manipulation: return "Master of Manipulation";
          
         case Ogre: return "Ogre";
         case Orc: return "Orc";
         case Demon: return "Demon";
         case Dragon: return "Dragon";
         case Leviathan: return "Leviathan";
          
         case Knight: return "Knight";
         case Baron: return "Baron";
         case Duke: return "Duke";
         case Lord: return "Lord";
         case Monarch: return "Monarch";
          
         case Medic: return "Medic";
         case Empath: return "Empath";
         case Savior: return "Savior";
         case Ultra_Healer_9000: return "Ultra Healer 9000";
          
         case Spare_Some_Change: return "Spare Some Change?";
         case Burning_Paper: return "Burning Paper";
         case Wasnt_Using_Anyway: return "Wasn't Using Anyway";
          
         case That_Stings: return "That Stings";
         case Just_a_Flesh_Wound: return "Just a Flesh Wound";
         case Okay_Now_It_Stings: return "Okay, Now It Stings";
         case Ahhh: return "Ahhhhh!";
         case Whatever_You_Win: return "Whatever. You win.";
      }
      
      // Fallback for None and any unlisted byte. convert maps this string to the new None, because
      // the new getName returns the same fallback for its own None.
      return "ERROR";
   }
   
   /**
    * There are no cases for None, Created_a_Profile or any Win or Play id, so those return null.
    */
   public static final String getDescription(byte achievement)
   {
      switch(achievement)
      {
         case Pahwhoo: return "Plays with the full version";
         
         case Freeloader: return "Plays with the free version";
          
         case Rating_1500: return "Achieved a 1500 rating";
         case Rating_1600: return "Achieved a 1600 rating";
         case Rating_1700: return "Achieved a 1700 rating";
         case Rating_1800: return "Achieved a 1800 rating";
         case Rating_1900: return "Achieved a 1900 rating";
         case Rating_2000: return "Achieved a 2000 rating";
         case Rating_2100: return "Achieved a 2100 rating";
         case Rating_2200: return "Achieved a 2200 rating";

         case Solid_Victory: return "Won a game with a 10 point lead";
         case Huge_Victory: return "Won a game with a 25 point lead";
         case Brutal_Victory: return "Won a game with a 50 point lead";
         case Massive_Victory: return "Won a game with a 100 point lead";
          
         case Tie_Game: return "Shared a game win with another player";
          
         // Forcing thresholds are 10 here, while the new table requires 12 for the same names.
         case Thief: return "Forced others to destroy coins 10 times";
         case Pyromancer: return "Forced others to destroy actions 10 times";
         case Master_of_Disruption: return "Forced others to discard cards 10 times";
         case Master_of_Manipulation: return "Forced others to pass cards 10 times";
          
         case Ogre: return "Dealt 10 wounds in a single game";
         case Orc: return "Dealt 20 wounds in a single game";
         case Demon: return "Dealt 30 wounds in a single game";
         case Dragon: return "Dealt 40 wounds in a single game";
         case Leviathan: return "Dealt 50 wounds in a single game";
          
         case Knight: return "Bought 2 Cities in one game";
         case Baron: return "Bought 4 Cities in one game";
         case Duke: return "Bought 6 Cities in one game";
         case Lord: return "Bought 8 Cities in one game";
         case Monarch: return "Bought 10 Cities in one game";
          
         case Medic: return "Cured 3 wounds in one game";
         case Empath: return "Cured 6 wounds in one game";
         case Savior: return "Cured 15 wounds in one game";
         case Ultra_Healer_9000: return "Cured 20 wounds in one game";
          
         case Spare_Some_Change: return "Was forced to destroy 10 coins in one game";
         case Burning_Paper: return "Was forced to destroy 5 actions in one game";
         case Wasnt_Using_Anyway: return "Was forced to discard 20 cards in one game";
          
         // Wound thresholds of 5, 10, 15, 25 and 50 here differ from the new table's, but convert
         // ignores descriptions, so the ids still map by name.
         case That_Stings: return "Was dealt 5 wounds in a single game";
         case Just_a_Flesh_Wound: return "Was dealt 10 wounds in a single game";
         case Okay_Now_It_Stings: return "Was dealt 15 wounds in a single game";
         case Ahhh: return "Was dealt 25 wounds in a single game";
         case Whatever_You_Win: return "Was dealt 50 wounds in a single game";
      }
      
      // Null marks an id without a description, so callers must handle it.
      return null;
   }
}
