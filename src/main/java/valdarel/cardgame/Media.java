/*
 * Maps game values (stage numbers, achievement ids, card bytes, signed numbers and costs) to
 * drawable resource ids, and decodes those ids into Bitmaps through one static cache keyed by
 * resource id. The constructor stores the Resources statically and recycles and empties the cache,
 * so until a Media has been constructed every bitmap getter yields null. Most getters go through
 * getBitmap(resId), which keeps decoded bitmaps in the cache; the background getters pass keep
 * false, so those bitmaps are decoded on each call and never retained. When
 * GameSettings.LowMemoryMode is set, background and card getters return the cached card_back image
 * instead of their own art.
 */
package valdarel.cardgame;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import valdarel.library.Card;
import valdarel.library.NewAchievementType;
import valdarel.library.RNG;

import java.util.HashMap;

public class Media
{
    /**
     * Stores the resources for the static getters and recycles every cached bitmap, so bitmaps
     * decoded against earlier resources are dropped. Because _resources is static, each new
     * instance replaces the resources used by all getters. Exceptions are printed and swallowed,
     * so a failure here leaves getters returning null rather than crashing.
     */
    public Media(Resources resources)
    {
        try
        {
            // Static assignment, so the most recent constructor call decides which Resources every
            // later decode uses.
            _resources = resources;
            recycle();
        }
        catch(Exception e) { e.printStackTrace(); }
    }
    
    /**
     * Stages 0 through 15 each resolve to a symbol icon, and artifact selects the red variant.
     * Several stages share an icon: 1, 3, 7, 8, 12 and 13 all use symbol 12, and 5 and 9 share
     * symbol 11. For example, stage 7 with artifact true gives icon_symbol_12_red. Unlike the
     * other getters there is no fallback image: any stage outside 0 to 15 returns null, so callers
     * must handle a missing icon.
     */
    public static final Bitmap getStageIcon(int stage, boolean artifact)
    {
        Bitmap result;
        switch(stage)
        {
            case 0: result = getBitmap(artifact ? R.drawable.icon_symbol_14_red : R.drawable.icon_symbol_14); break;
            case 2: result = getBitmap(artifact ? R.drawable.icon_symbol_4_red : R.drawable.icon_symbol_4); break;
            case 4: result = getBitmap(artifact ? R.drawable.icon_symbol_8_red : R.drawable.icon_symbol_8); break;
            case 1: case 3: case 7: case 8: case 12: case 13:
                result = getBitmap(artifact ? R.drawable.icon_symbol_12_red : R.drawable.icon_symbol_12); break;
            case 5: case 9: result = getBitmap(artifact ? R.drawable.icon_symbol_11_red : R.drawable.icon_symbol_11); break;
            case 10: result = getBitmap(artifact ? R.drawable.icon_symbol_5_red : R.drawable.icon_symbol_5); break;
            case 14: result = getBitmap(artifact ? R.drawable.icon_symbol_2_red : R.drawable.icon_symbol_2); break;
            case 15: result = getBitmap(artifact ? R.drawable.icon_symbol_1_red : R.drawable.icon_symbol_1); break;
            case 6: result = getBitmap(artifact ? R.drawable.icon_symbol_9_red : R.drawable.icon_symbol_9); break;
            case 11: result = getBitmap(artifact ? R.drawable.icon_symbol_7_red : R.drawable.icon_symbol_7); break;
            default: result = null; break;
        }
        return result;
    }
    /**
     * In low-memory mode this returns the cached card_back. Otherwise it decodes a random
     * background with keep false, so the image is not stored in the cache and is not touched by
     * recycle().
     */
    public static final Bitmap getRandomBackground()
    { return GameSettings.LowMemoryMode ? getBitmap(R.drawable.card_back) : getBitmap(getRandomBackgroundResId(), false); }
    /**
     * Results 1 through 6 from RNG.d7() each select one background. Every other result, including
     * 7, falls to the road background, so road is also the answer for any unexpected value.
     */
    public static final int getRandomBackgroundResId()
    {
        int result;
        switch(RNG.d7())
        {
            case 1: result = R.drawable.background_forest; break;
            case 2: result = R.drawable.background_mire; break;
            case 3: result = R.drawable.background_plains; break;
            case 4: result = R.drawable.background_cave; break;
            case 5: result = R.drawable.background_spire; break;
            case 6: result = R.drawable.background_tower; break;
            default: result = R.drawable.background_road; break;
        }
        return result;
    }
    /**
     * Same low-memory switch and uncached decode as getRandomBackground, but the background is
     * chosen from the stage.
     */
    public static final Bitmap getBackground(byte stage)
    { return GameSettings.LowMemoryMode ? getBitmap(R.drawable.card_back) : getBitmap(getBackgroundResId(stage), false); }
    /**
     * Groups stages onto seven backgrounds. For example, stage 9 gives spire and stage 14 gives
     * tower. Stages 0 and 5 are not listed, so they and any value outside 1 to 15 fall to the road
     * background.
     */
    public static final int getBackgroundResId(byte stage)
    {
        int result;
        switch(stage)
        {
            case 1: case 3: case 4: result = R.drawable.background_forest; break;
            case 12: case 10: case 7: case 14: result = R.drawable.background_tower; break;
            case 9: case 2: result = R.drawable.background_spire; break;
            case 8: case 15: result = R.drawable.background_mire; break;
            case 13: case 6: result = R.drawable.background_plains; break;
            case 11: result = R.drawable.background_cave; break;
            default: result = R.drawable.background_road; break;
        }
        return result;
    }
    /**
     * Decodes through the cache, so a repeated achievement icon is decoded once until recycle()
     * runs.
     */
    public static final Bitmap getAchievement(byte id) { return getBitmap(getAchievementResId(id)); }
    /**
     * Every Rating_, Win_ and Play_ tier shares a single icon per family, and the named
     * achievements each have their own. Any id not listed, including a new one, gets the generic
     * achievement drawable, so this never returns an invalid id. MultiplayerActivity uses the
     * returned id directly as a dialog icon.
     */
    public static final int getAchievementResId(byte id)
    {
        int result;
        switch(id)
        {
            case NewAchievementType.Pahwhoo: result = R.drawable.pahwhoo; break;
            case NewAchievementType.Freeloader: result = R.drawable.freeloader; break;
            
            case NewAchievementType.Rating_1500: case NewAchievementType.Rating_1600: case NewAchievementType.Rating_1700: case NewAchievementType.Rating_1800: case NewAchievementType.Rating_1900: case NewAchievementType.Rating_2000: case NewAchievementType.Rating_2100:
            case NewAchievementType.Rating_2200: case NewAchievementType.Rating_2300: case NewAchievementType.Rating_2400: case NewAchievementType.Rating_2500: case NewAchievementType.Rating_2600: case NewAchievementType.Rating_2700: case NewAchievementType.Rating_2800:
            case NewAchievementType.Rating_2900: case NewAchievementType.Rating_3000: case NewAchievementType.Rating_3100: case NewAchievementType.Rating_3200: case NewAchievementType.Rating_3300: case NewAchievementType.Rating_3400: case NewAchievementType.Rating_3500:
            result = R.drawable.rating; break;
            
            case NewAchievementType.Win_1: case NewAchievementType.Win_5: case NewAchievementType.Win_10: case NewAchievementType.Win_25: case NewAchievementType.Win_50: case NewAchievementType.Win_75: case NewAchievementType.Win_100: case NewAchievementType.Win_150:
            case NewAchievementType.Win_200: case NewAchievementType.Win_300: case NewAchievementType.Win_400: case NewAchievementType.Win_500: case NewAchievementType.Win_600: case NewAchievementType.Win_700: case NewAchievementType.Win_800: case NewAchievementType.Win_900:
            case NewAchievementType.Win_1000: case NewAchievementType.Win_1500: case NewAchievementType.Win_2000: case NewAchievementType.Win_3000: case NewAchievementType.Win_4000: case NewAchievementType.Win_5000:
            result = R.drawable.win; break;
            
            case NewAchievementType.Play_1: case NewAchievementType.Play_5: case NewAchievementType.Play_10: case NewAchievementType.Play_25: case NewAchievementType.Play_50: case NewAchievementType.Play_75: case NewAchievementType.Play_100: case NewAchievementType.Play_150:
            case NewAchievementType.Play_200: case NewAchievementType.Play_300: case NewAchievementType.Play_400: case NewAchievementType.Play_500: case NewAchievementType.Play_600: case NewAchievementType.Play_700: case NewAchievementType.Play_800: case NewAchievementType.Play_900:
            case NewAchievementType.Play_1000: case NewAchievementType.Play_1500: case NewAchievementType.Play_2000: case NewAchievementType.Play_3000: case NewAchievementType.Play_4000: case NewAchievementType.Play_5000: case NewAchievementType.Play_10000:
            result = R.drawable.play; break;
            
            case NewAchievementType.Solid_Victory: result = R.drawable.solidvictory; break;
            case NewAchievementType.Huge_Victory: result = R.drawable.hugevictory; break;
            case NewAchievementType.Brutal_Victory: result = R.drawable.brutalvictory; break;
            case NewAchievementType.Massive_Victory: result = R.drawable.massivevictory; break;
            case NewAchievementType.Thief: result = R.drawable.thief; break;
            case NewAchievementType.Master_of_Disruption: result = R.drawable.masterofdisruption; break;
            case NewAchievementType.Master_of_Manipulation: result = R.drawable.masterofmanipulation; break;
            case NewAchievementType.Ogre: result = R.drawable.ogre; break;
            case NewAchievementType.Orc: result = R.drawable.orc; break;
            case NewAchievementType.Demon: result = R.drawable.demon; break;
            case NewAchievementType.Dragon: result = R.drawable.dragon; break;
            case NewAchievementType.Leviathan: result = R.drawable.leviathan; break;
            case NewAchievementType.Knight: result = R.drawable.knight; break;
            case NewAchievementType.Baron: result = R.drawable.baron; break;
            case NewAchievementType.Duke: result = R.drawable.duke; break;
            case NewAchievementType.Lord: result = R.drawable.lord; break;
            case NewAchievementType.Monarch: result = R.drawable.monarch; break;
            case NewAchievementType.Medic: result = R.drawable.medic; break;
            case NewAchievementType.Empath: result = R.drawable.empath; break;
            case NewAchievementType.Savior: result = R.drawable.savior; break;
            case NewAchievementType.Ultra_Healer_9000: result = R.drawable.ultrahealer9000; break;
            case NewAchievementType.That_Stings: result = R.drawable.thatstings; break;
            case NewAchievementType.Just_a_Flesh_Wound: result = R.drawable.justafleshwound; break;
            case NewAchievementType.Okay_Now_It_Stings: result = R.drawable.reallystings; break;
            case NewAchievementType.Ahhh: result = R.drawable.ahhhh; break;
            case NewAchievementType.Whatever_You_Win: result = R.drawable.whateveryouwin; break;
            default: result = R.drawable.achievement; break;
        }
        return result;
    }
    /**
     * The low-memory check comes before the card lookup, so in that mode every card renders as
     * card_back regardless of its value.
     */
    public static final Bitmap getCard(byte card)
    { return getBitmap(GameSettings.LowMemoryMode ? R.drawable.card_back : getCardResId(card)); }
    public static final Bitmap getNumber(int number) { return getBitmap(getNumberResId(number)); }
    /**
     * Values from -20 to 20 map to their own minus_ or plus_ drawable. Zero and anything outside
     * that range fall to the zero drawable, so 25 shows zero, not plus_20.
     */
    public static final int getNumberResId(int number)
    {
        int result;
        switch(number)
        {
            case -20: result = R.drawable.minus_20; break;
            case -19: result = R.drawable.minus_19; break;
            case -18: result = R.drawable.minus_18; break;
            case -17: result = R.drawable.minus_17; break;
            case -16: result = R.drawable.minus_16; break;
            case -15: result = R.drawable.minus_15; break;
            case -14: result = R.drawable.minus_14; break;
            case -13: result = R.drawable.minus_13; break;
            case -12: result = R.drawable.minus_12; break;
            case -11: result = R.drawable.minus_11; break;
            case -10: result = R.drawable.minus_10; break;
            case -9: result = R.drawable.minus_9; break;
            case -8: result = R.drawable.minus_8; break;
            case -7: result = R.drawable.minus_7; break;
            case -6: result = R.drawable.minus_6; break;
            case -5: result = R.drawable.minus_5; break;
            case -4: result = R.drawable.minus_4; break;
            case -3: result = R.drawable.minus_3; break;
            case -2: result = R.drawable.minus_2; break;
            case -1: result = R.drawable.minus_1; break;
            case 1: result = R.drawable.plus_1; break;
            case 2: result = R.drawable.plus_2; break;
            case 3: result = R.drawable.plus_3; break;
            case 4: result = R.drawable.plus_4; break;
            case 5: result = R.drawable.plus_5; break;
            case 6: result = R.drawable.plus_6; break;
            case 7: result = R.drawable.plus_7; break;
            case 8: result = R.drawable.plus_8; break;
            case 9: result = R.drawable.plus_9; break;
            case 10: result = R.drawable.plus_10; break;
            case 11: result = R.drawable.plus_11; break;
            case 12: result = R.drawable.plus_12; break;
            case 13: result = R.drawable.plus_13; break;
            case 14: result = R.drawable.plus_14; break;
            case 15: result = R.drawable.plus_15; break;
            case 16: result = R.drawable.plus_16; break;
            case 17: result = R.drawable.plus_17; break;
            case 18: result = R.drawable.plus_18; break;
            case 19: result = R.drawable.plus_19; break;
            case 20: result = R.drawable.plus_20; break;
            default: result = R.drawable.zero; break;
        }
        return result;
    }
    /**
     * Any card byte not listed maps to card_back, the same image low-memory mode shows, so an
     * unknown card looks face down rather than failing.
     */
    public static final int getCardResId(byte card)
    {
        int result;
        switch(card)
        {
            case Card.THE_MOON: result = R.drawable.the_moon; break;
            case Card.THE_SUN: result = R.drawable.the_sun; break;
            case Card.THE_ARENA: result = R.drawable.the_arena; break;
            case Card.THE_BRIDGE: result = R.drawable.the_bridge; break;
            case Card.THE_COWARD: result = R.drawable.the_coward; break;
            case Card.THE_CROSSROADS: result = R.drawable.the_crossroads; break;
            case Card.THE_DEMON: result = R.drawable.the_demon; break;
            case Card.THE_EATEN_MAN: result = R.drawable.the_eaten_man; break;
            case Card.THE_FEAST: result = R.drawable.the_feast; break;
            case Card.THE_HANGED_MAN: result = R.drawable.the_hanged_man; break;
            case Card.THE_OGRE: result = R.drawable.the_ogre; break;
            case Card.THE_OUTPOST: result = R.drawable.the_outpost; break;
            case Card.THE_SAVIOR: result = R.drawable.the_savior; break;
            case Card.THE_BLACKSMITH: result = R.drawable.the_blacksmith; break;
            case Card.THE_CASTLE: result = R.drawable.the_castle; break;
            case Card.THE_CITY: result = R.drawable.the_city; break;
            case Card.THE_TAVERN: result = R.drawable.the_tavern; break;
            case Card.THE_THIEF: result = R.drawable.the_thief; break;
            case Card.THE_TREASURE: result = R.drawable.the_treasure; break;
            case Card.COPPER: result = R.drawable.copper_card; break;
            case Card.SILVER: result = R.drawable.silver_card; break;
            case Card.GOLD: result = R.drawable.gold_card; break;
            case Card.THE_VOYAGE: result = R.drawable.the_voyage; break;
            case Card.THE_WAGON: result = R.drawable.the_wagon; break;
            case Card.WOUND: result = R.drawable.wound_card; break;
            case Card.THE_WEASEL: result = R.drawable.the_weasel; break;
            case Card.THE_LONG_ROAD: result = R.drawable.the_long_road; break;
            case Card.DESTROYED: result = R.drawable.destroyed_card; break;
            case Card.THE_COMPANION: result = R.drawable.the_companion; break;
            case Card.THE_DRAGON: result = R.drawable.the_dragon; break;
            case Card.THE_BEATING_HEART: result = R.drawable.the_beating_heart; break;
            case Card.THE_STALLION: result = R.drawable.the_stallion; break;
            case Card.THE_GHOST: result = R.drawable.the_ghost; break;
            case Card.THE_LONER: result = R.drawable.the_loner; break;
            case Card.THE_HERO: result = R.drawable.the_hero; break;
            case Card.THE_LEVIATHAN: result = R.drawable.the_leviathan; break;
            case Card.THE_HELMET: result = R.drawable.the_helmet; break;
            case Card.THE_SWORD: result = R.drawable.the_sword; break;
            case Card.THE_RING: result = R.drawable.the_ring; break;
            case Card.THE_ORC: result = R.drawable.the_orc; break;
            case Card.THE_ELF: result = R.drawable.the_elf; break;
            case Card.THE_HUMAN: result = R.drawable.the_human; break;
            case Card.EARTH: result = R.drawable.earth_card; break;
            case Card.FIRE: result = R.drawable.fire_card; break;
            case Card.WATER: result = R.drawable.water_card; break;
            default: result = R.drawable.card_back; break;
        }
        return result;
    }
    /**
     * Costs 1 to 10 have their own image, and artifact picks the red variant. Zero, negative costs
     * and costs above 10 all use the zero image, so a cost of 12 draws cost_zero.
     */
    public static final Bitmap getCost(int cost, boolean artifact)
    {
        Bitmap result;
        switch(cost)
        {
            case 10: result = getBitmap(artifact ? R.drawable.cost_ten_red : R.drawable.cost_ten); break;
            case 9: result = getBitmap(artifact ? R.drawable.cost_nine_red : R.drawable.cost_nine); break;
            case 8: result = getBitmap(artifact ? R.drawable.cost_eight_red : R.drawable.cost_eight); break;
            case 7: result = getBitmap(artifact ? R.drawable.cost_seven_red : R.drawable.cost_seven); break;
            case 6: result = getBitmap(artifact ? R.drawable.cost_six_red : R.drawable.cost_six); break;
            case 5: result = getBitmap(artifact ? R.drawable.cost_five_red : R.drawable.cost_five); break;
            case 4: result = getBitmap(artifact ? R.drawable.cost_four_red : R.drawable.cost_four); break;
            case 3: result = getBitmap(artifact ? R.drawable.cost_three_red : R.drawable.cost_three); break;
            case 2: result = getBitmap(artifact ? R.drawable.cost_two_red : R.drawable.cost_two); break;
            case 1: result = getBitmap(artifact ? R.drawable.cost_one_red : R.drawable.cost_one); break;
            default: result = getBitmap(artifact ? R.drawable.cost_zero_red : R.drawable.cost_zero); break;
        }
        return result;
    }
    /**
     * Default path: decoded bitmaps are kept in the cache.
     */
    public static final Bitmap getBitmap(int resId) { return getBitmap(resId, true); }
    /**
     * Returns the cached bitmap for resId if one exists; otherwise decodes it and, only when keep
     * is true, stores it. A cached entry is returned even when keep is false, so the caller may
     * receive the shared instance that recycle() will later invalidate. Any exception is printed
     * and yields null.
     */
    public static final Bitmap getBitmap(int resId, boolean keep)
    {
        Bitmap result = null;
        try
        {
            // Nothing is decoded before the constructor has supplied resources, and the three
            // sentinel ids are rejected before the cache is consulted.
            if(_resources != null && resId != -1 && resId != Integer.MIN_VALUE && resId != Integer.MAX_VALUE)
            {
                result = _bitmapCache.get(resId);
                
                if(result == null)
                {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Disabling inScaled keeps the image's stored pixel size instead of letting
                    // Android scale it to the screen density.
                    options.inScaled = false;
                    result = BitmapFactory.decodeResource(_resources, resId, options);
                    
                    if(keep) _bitmapCache.put(resId, result);
                }
            }
        }
        catch(Exception e) { e.printStackTrace(); result = null; }
        return result;
    }
    /**
     * Recycles each cached bitmap and then empties the map. Any bitmap previously handed out from
     * the cache becomes unusable afterwards, so callers must fetch again rather than keep
     * references. Bitmaps decoded with keep false are never in the map and are not affected.
     */
    public static final void recycle()
    {
        try
        {
            for(Bitmap bitmap : _bitmapCache.values()) bitmap.recycle();
            _bitmapCache.clear();
        }
        catch(Exception e) { e.printStackTrace(); }
    }
    
    /**
     * Null until the constructor runs; getBitmap checks it before every decode.
     */
    private static Resources _resources;
    /**
     * Holds only bitmaps requested with keep true, keyed by resource id, and is shared by every
     * getter for the life of the process.
     */
    private static final HashMap<Integer,Bitmap> _bitmapCache = new HashMap<>();
}
