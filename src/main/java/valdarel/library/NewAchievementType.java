/*
 * Defines the byte ids of the current achievement set, each group in its own range of negative or
 * positive values, and maps each id to a display name and a description through two switches.
 * convert takes an id from OldAchievementType and returns the id here whose getName gives the same
 * name, so the name strings in both classes are the join key between the two numberings. Ids
 * absent from a switch fall through to a fallback: "ERROR" from getName and null from
 * getDescription.
 */
package valdarel.library;

public class NewAchievementType
{
   /**
    * Sentinel for no achievement; it equals Byte.MIN_VALUE, so it is the first id convert's scan
    * visits, and getName has no case for it, so it names as "ERROR".
    */
   public static final byte None = -128;
   
   // Misc.
   
   public static final byte Created_a_Profile = -124;
   public static final byte Freeloader = -126;
   /**
    * Its name here is "Spellbook Player", while OldAchievementType names its Pahwhoo "Pahwhoo!",
    * so convert finds no name match for the old id and returns None.
    */
   public static final byte Pahwhoo = -127;
   
   // Profile Statistics
    
   public static final byte Win_1 = -88;
   public static final byte Win_5 = -87;
   public static final byte Win_10 = -86;
   public static final byte Win_25 = -85;
   public static final byte Win_50 = -84;
   public static final byte Win_75 = -83;
   public static final byte Win_100 = -82;
   public static final byte Win_150 = -81;
   public static final byte Win_200 = -80;
   public static final byte Win_300 = -79;
   public static final byte Win_400 = -78;
   public static final byte Win_500 = -77;
   public static final byte Win_600 = -76;
   public static final byte Win_700 = -75;
   public static final byte Win_800 = -74;
   public static final byte Win_900 = -73;
   public static final byte Win_1000 = -72;
   public static final byte Win_1500 = -71;
   public static final byte Win_2000 = -70;
   public static final byte Win_3000 = -69;
   public static final byte Win_4000 = -68;
   public static final byte Win_5000 = -67;

   /**
    * Play thresholds run consecutively from -58 to -36, one id longer than the Win run because of
    * Play_10000.
    */
   public static final byte Play_1 = -58;
   public static final byte Play_5 = -57;
   public static final byte Play_10 = -56;
   public static final byte Play_25 = -55;
   public static final byte Play_50 = -54;
   public static final byte Play_75 = -53;
   public static final byte Play_100 = -52;
   public static final byte Play_150 = -51;
   public static final byte Play_200 = -50;
   public static final byte Play_300 = -49;
   public static final byte Play_400 = -48;
   public static final byte Play_500 = -47;
   public static final byte Play_600 = -46;
   public static final byte Play_700 = -45;
   public static final byte Play_800 = -44;
   public static final byte Play_900 = -43;
   public static final byte Play_1000 = -42;
   public static final byte Play_1500 = -41;
   public static final byte Play_2000 = -40;
   public static final byte Play_3000 = -39;
   public static final byte Play_4000 = -38;
   public static final byte Play_5000 = -37;
   public static final byte Play_10000 = -36;
   
   /**
    * Rating ids run from -118 to -98, one step per 100 rating points, so they sit below Win and
    * Play in value although they are declared after them.
    */
   public static final byte Rating_1500 = -118;
   public static final byte Rating_1600 = -117;
   public static final byte Rating_1700 = -116;
   public static final byte Rating_1800 = -115;
   public static final byte Rating_1900 = -114;
   public static final byte Rating_2000 = -113;
   public static final byte Rating_2100 = -112;
   public static final byte Rating_2200 = -111;
   public static final byte Rating_2300 = -110;
   public static final byte Rating_2400 = -109;
   public static final byte Rating_2500 = -108;
   public static final byte Rating_2600 = -107;
   public static final byte Rating_2700 = -106;
   public static final byte Rating_2800 = -105;
   public static final byte Rating_2900 = -104;
   public static final byte Rating_3000 = -103;
   public static final byte Rating_3100 = -102;
   public static final byte Rating_3200 = -101;
   public static final byte Rating_3300 = -100;
   public static final byte Rating_3400 = -99;
   public static final byte Rating_3500 = -98;
   
   // Good Achievements
   
   public static final byte Solid_Victory = -28;
   public static final byte Huge_Victory = -27;
   public static final byte Brutal_Victory = -26;
   public static final byte Massive_Victory = -25;
      
   public static final byte Tie_Game = -18;
   
   /**
    * The forcing thresholds in getDescription are 12 here, against 10 in OldAchievementType.
    * convert matches on names only, so an old Thief still maps to this Thief and picks up the new
    * description.
    */
   public static final byte Thief = -8;
   public static final byte Pyromancer = -7;
   public static final byte Master_of_Disruption = -6;
   public static final byte Master_of_Manipulation = -5;
    
   // In-Game Achievements
   
   public static final byte Ogre = 2;
   public static final byte Orc = 3;
   public static final byte Demon = 4;
   public static final byte Dragon = 5;
   public static final byte Leviathan = 6;
   
   public static final byte Knight = 12;
   public static final byte Baron = 13;
   public static final byte Duke = 14;
   public static final byte Lord = 15;
   public static final byte Monarch = 16;
   
   /**
    * Each id in the healing run has matching cases in both getName and getDescription, like the
    * other in-game runs.
    */
   public static final byte Medic = 22;
   public static final byte Empath = 23;
   public static final byte Savior = 24;
   public static final byte Ultra_Healer_9000 = 25;
   
   public static final byte Spare_Some_Change = 42;
   public static final byte Burning_Paper = 43;
   public static final byte Wasnt_Using_Anyway = 44;
   
   public static final byte That_Stings = 52;
   public static final byte Just_a_Flesh_Wound = 53;
   public static final byte Okay_Now_It_Stings = 54;
   public static final byte Ahhh = 55;
   public static final byte Whatever_You_Win = 56;
    
   // Other Stuff
    
   // Maps an old achievement id to the new id that has the same name
   public static final byte convert(byte achievement)
   {
      // Looks up the old display name. An id that OldAchievementType does not list, including its
      // None of 0, yields "ERROR" here.
      String name = OldAchievementType.getName(achievement);
      
      // Starting at None (-128) makes the scan cover -128 to 126 in ascending order. An "ERROR"
      // name from the old table matches at once, because getName(None) is also "ERROR", so unknown
      // old ids convert to None.
      byte id = None;
      
      // The bound ends the loop once id reaches 127; letting id++ go past 127 would wrap the byte
      // back to -128 and loop forever. 127 itself is never tested, and no constant uses it. Each
      // call can cost up to 255 getName lookups.
      while(id < Byte.MAX_VALUE)
      {
         // Names in getName are distinct, so the first match is the only one. Example: old Win_1
         // (10) gives "Won 1 Game", and the scan stops at -88, returning Win_1 here.
         if(getName(id).equals(name)) return id;
         
         id++;
      }
      
      // Reached when no id from -128 to 126 carries the old name, as with the old Pahwhoo's
      // "Pahwhoo!".
      return None;
   }
    
   /**
    * Returns the display name for an id. Every id that has a case returns a distinct string, and
    * convert relies on this to find a unique match.
    */
   public static final String getName(byte achievement)
   {
      switch(achievement)
      {
         case Pahwhoo: return "Spellbook Player";
         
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
         case Rating_2300: return "2300 Rating";
         case Rating_2400: return "2400 Rating";
         case Rating_2500: return "2500 Rating";
         case Rating_2600: return "2600 Rating";
         case Rating_2700: return "2700 Rating";
         case Rating_2800: return "2800 Rating";
         case Rating_2900: return "2900 Rating";
         case Rating_3000: return "3000 Rating";
         case Rating_3100: return "3100 Rating";
         case Rating_3200: return "3200 Rating";
         case Rating_3300: return "3300 Rating";
         case Rating_3400: return "3400 Rating";
         case Rating_3500: return "3500 Rating";
          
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
         case Win_600: return "Won 600 Games";
         case Win_700: return "Won 700 Games";
         case Win_800: return "Won 800 Games";
         case Win_900: return "Won 900 Games";
         case Win_1000: return "Won 1000 Games";
         case Win_1500: return "Won 1500 Games";
         case Win_2000: return "Won 2000 Games";
         case Win_3000: return "Won 3000 Games";
         case Win_4000: return "Won 4000 Games";
         case Win_5000: return "Won 5000 Games";
          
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
         case Play_600: return "Played 600 Games";
         case Play_700: return "Played 700 Games";
         case Play_800: return "Played 800 Games";
         case Play_900: return "Played 900 Games";
         case Play_1000: return "Played 1000 Games";
         case Play_1500: return "Played 1500 Games";
         case Play_2000: return "Played 2000 Games";
         case Play_3000: return "Played 3000 Games";
         case Play_4000: return "Played 4000 Games";
         case Play_5000: return "Played 5000 Games";
         case Play_10000: return "Played 10000 Games";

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
      
      // Fallback for None, for the gaps between groups and for any other unlisted byte. convert
      // also reaches this path, and it treats "ERROR" as equal to the old table's fallback.
      return "ERROR";
   }
   
   /**
    * Unlike getName, this has no cases for None, Created_a_Profile or any Win or Play id, so
    * callers must handle a null result.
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
         case Rating_2300: return "Achieved a 2300 rating";
         case Rating_2400: return "Achieved a 2400 rating";
         case Rating_2500: return "Achieved a 2500 rating";
         case Rating_2600: return "Achieved a 2600 rating";
         case Rating_2700: return "Achieved a 2700 rating";
         case Rating_2800: return "Achieved a 2800 rating";
         case Rating_2900: return "Achieved a 2900 rating";
         case Rating_3000: return "Achieved a 3000 rating";
         case Rating_3100: return "Achieved a 3100 rating";
         case Rating_3200: return "Achieved a 3200 rating";
         case Rating_3300: return "Achieved a 3300 rating";
         case Rating_3400: return "Achieved a 3400 rating";
         case Rating_3500: return "Achieved a 3500 rating";

         // Victory thresholds match OldAchievementType. Some in-game thresholds below differ; for
         // example, Ultra_Healer_9000 needs 25 cures here against 20 there, and Wasnt_Using_Anyway
         // needs 25 discards against 20.
         case Solid_Victory: return "Won a game with a 10 point lead";
         case Huge_Victory: return "Won a game with a 25 point lead";
         case Brutal_Victory: return "Won a game with a 50 point lead";
         case Massive_Victory: return "Won a game with a 100 point lead";
          
         case Tie_Game: return "Shared a game win with another player";
          
         case Thief: return "Forced others to destroy coins 12 times";
         case Pyromancer: return "Forced others to destroy actions 12 times";
         case Master_of_Disruption: return "Forced others to discard cards 12 times";
         case Master_of_Manipulation: return "Forced others to pass cards 12 times";
          
         case Ogre: return "Gave out 10 wounds in one game";
         case Orc: return "Gave out 20 wounds in one game";
         case Demon: return "Gave out 30 wounds in one game";
         case Dragon: return "Gave out 40 wounds in one game";
         case Leviathan: return "Gave out 50 wounds in one game";
          
         case Knight: return "Bought 2 Cities in one game";
         case Baron: return "Bought 4 Cities in one game";
         case Duke: return "Bought 6 Cities in one game";
         case Lord: return "Bought 8 Cities in one game";
         case Monarch: return "Bought 10 Cities in one game";
          
         case Medic: return "Cured 3 wounds in one game";
         case Empath: return "Cured 6 wounds in one game";
         case Savior: return "Cured 15 wounds in one game";
         case Ultra_Healer_9000: return "Cured 25 wounds in one game";
          
         case Spare_Some_Change: return "Had to destroy 10 coins in one game";
         case Burning_Paper: return "Had to destroy 5 actions in one game";
         case Wasnt_Using_Anyway: return "Had to discard 25 cards in one game";
          
         // Wound thresholds here are 10, 15, 25, 50 and 70. The same names in OldAchievementType
         // use 5, 10, 15, 25 and 50.
         case That_Stings: return "Took 10 wounds in one game";
         case Just_a_Flesh_Wound: return "Took 15 wounds in one game";
         case Okay_Now_It_Stings: return "Took 25 wounds in one game";
         case Ahhh: return "Took 50 wounds in one game";
         case Whatever_You_Win: return "Took 70 wounds in one game";
      }
      
      // Null, not a placeholder string, marks an id without a description, unlike getName's
      // "ERROR".
      return null;
   }
}
