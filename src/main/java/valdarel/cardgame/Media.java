package valdarel.cardgame;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import valdarel.library.RNG;

import java.util.HashMap;

/**
 * Static bitmap cache keyed by drawable id, shared by every caller. Constructing a Media sets the
 * Resources used for all later decodes and recycles whatever was cached before.
 */
public class Media
{
    public Media(Resources resources)
    {
        try
        {
            _resources = resources;
            // Every bitmap cached so far is recycled here, so any Bitmap handed out earlier must
            // not be drawn after a new Media is built.
            recycle();
        }
        catch(Exception e) { e.printStackTrace(); }
    }
    
    /**
     * Maps stages 0 to 15 to an icon; several stages share icon 12 and 11. Any other stage returns
     * null, so callers must handle a missing icon. The artifact flag picks the red variant.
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
    public static final Bitmap getRandomBackground()
    { return GameSettings.LowMemoryMode ? getBitmap(R.drawable.card_back) : getBitmap(getRandomBackgroundResId(), false); }
    public static final int getRandomBackgroundResId()
    {
        int result;
        // Only results 1 to 6 pick a named background; every other value falls to the road.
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
     * Same caching rule as getRandomBackground: uncached unless low memory mode is on.
     */
    public static final Bitmap getBackground(byte stage)
    { return GameSettings.LowMemoryMode ? getBitmap(R.drawable.card_back) : getBitmap(getBackgroundResId(stage), false); }
    public static final int getBackgroundResId(byte stage)
    {
        int result;
        // Stage 0 and any stage not listed here, including negatives, use the road background.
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
    public static final Bitmap getAchievement(byte id) { return getBitmap(getAchievementResId(id)); }
    /**
     * Ids are signed bytes. The three runs share one image each: -118..-98 (21 ids) rating,
     * -88..-67 (22 ids) win, -58..-36 (23 ids) play. Unlisted ids get the generic achievement
     * image, so this never fails for any byte.
     */
    public static final int getAchievementResId(byte id)
    {
        int result;
        switch(id)
        {
            case -127: result = R.drawable.pahwhoo; break;
            case -126: result = R.drawable.freeloader; break;
            
            case -118: case -117: case -116: case -115: case -114: case -113: case -112:
            case -111: case -110: case -109: case -108: case -107: case -106: case -105:
            case -104: case -103: case -102: case -101: case -100: case -99: case -98:
            result = R.drawable.rating; break;
            
            case -88: case -87: case -86: case -85: case -84: case -83: case -82: case -81:
            case -80: case -79: case -78: case -77: case -76: case -75: case -74: case -73:
            case -72: case -71: case -70: case -69: case -68: case -67:
            result = R.drawable.win; break;
            
            case -58: case -57: case -56: case -55: case -54: case -53: case -52: case -51:
            case -50: case -49: case -48: case -47: case -46: case -45: case -44: case -43:
            case -42: case -41: case -40: case -39: case -38: case -37: case -36:
            result = R.drawable.play; break;
            
            case -28: result = R.drawable.solidvictory; break;
            case -27: result = R.drawable.hugevictory; break;
            case -26: result = R.drawable.brutalvictory; break;
            case -25: result = R.drawable.massivevictory; break;
            case -8: result = R.drawable.thief; break;
            case -6: result = R.drawable.masterofdisruption; break;
            case -5: result = R.drawable.masterofmanipulation; break;
            case 2: result = R.drawable.ogre; break;
            case 3: result = R.drawable.orc; break;
            case 4: result = R.drawable.demon; break;
            case 5: result = R.drawable.dragon; break;
            case 6: result = R.drawable.leviathan; break;
            case 12: result = R.drawable.knight; break;
            case 13: result = R.drawable.baron; break;
            case 14: result = R.drawable.duke; break;
            case 15: result = R.drawable.lord; break;
            case 16: result = R.drawable.monarch; break;
            case 22: result = R.drawable.medic; break;
            case 23: result = R.drawable.empath; break;
            case 24: result = R.drawable.savior; break;
            case 25: result = R.drawable.ultrahealer9000; break;
            case 52: result = R.drawable.thatstings; break;
            case 53: result = R.drawable.justafleshwound; break;
            case 54: result = R.drawable.reallystings; break;
            case 55: result = R.drawable.ahhhh; break;
            case 56: result = R.drawable.whateveryouwin; break;
            default: result = R.drawable.achievement; break;
        }
        return result;
    }
    public static final Bitmap getCard(byte card)
    { return getBitmap(GameSettings.LowMemoryMode ? R.drawable.card_back : getCardResId(card)); }
    public static final Bitmap getNumber(int number) { return getBitmap(getNumberResId(number)); }
    /**
     * Only -20..20 have images. 0 and anything beyond that range show the zero image, e.g. 25
     * shows zero, not plus_20.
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
    public static final int getCardResId(byte card)
    {
        int result;
        // Ids 1 to 45 have faces. 0, negatives and anything above 45 show the card back.
        switch(card)
        {
            case 45: result = R.drawable.the_moon; break;
            case 44: result = R.drawable.the_sun; break;
            case 26: result = R.drawable.the_arena; break;
            case 25: result = R.drawable.the_bridge; break;
            case 22: result = R.drawable.the_coward; break;
            case 9: result = R.drawable.the_crossroads; break;
            case 20: result = R.drawable.the_demon; break;
            case 15: result = R.drawable.the_eaten_man; break;
            case 10: result = R.drawable.the_feast; break;
            case 24: result = R.drawable.the_hanged_man; break;
            case 11: result = R.drawable.the_ogre; break;
            case 3: result = R.drawable.the_outpost; break;
            case 18: result = R.drawable.the_savior; break;
            case 13: result = R.drawable.the_blacksmith; break;
            case 4: result = R.drawable.the_castle; break;
            case 5: result = R.drawable.the_city; break;
            case 14: result = R.drawable.the_tavern; break;
            case 21: result = R.drawable.the_thief; break;
            case 16: result = R.drawable.the_treasure; break;
            case 6: result = R.drawable.copper_card; break;
            case 7: result = R.drawable.silver_card; break;
            case 8: result = R.drawable.gold_card; break;
            case 12: result = R.drawable.the_voyage; break;
            case 17: result = R.drawable.the_wagon; break;
            case 2: result = R.drawable.wound_card; break;
            case 23: result = R.drawable.the_weasel; break;
            case 19: result = R.drawable.the_long_road; break;
            case 1: result = R.drawable.destroyed_card; break;
            case 27: result = R.drawable.the_companion; break;
            case 28: result = R.drawable.the_dragon; break;
            case 29: result = R.drawable.the_beating_heart; break;
            case 30: result = R.drawable.the_stallion; break;
            case 31: result = R.drawable.the_ghost; break;
            case 32: result = R.drawable.the_loner; break;
            case 33: result = R.drawable.the_hero; break;
            case 34: result = R.drawable.the_leviathan; break;
            case 35: result = R.drawable.the_helmet; break;
            case 36: result = R.drawable.the_sword; break;
            case 37: result = R.drawable.the_ring; break;
            case 41: result = R.drawable.the_orc; break;
            case 42: result = R.drawable.the_elf; break;
            case 43: result = R.drawable.the_human; break;
            case 38: result = R.drawable.earth_card; break;
            case 39: result = R.drawable.fire_card; break;
            case 40: result = R.drawable.water_card; break;
            default: result = R.drawable.card_back; break;
        }
        return result;
    }
    public static final Bitmap getCost(int cost, boolean artifact)
    {
        Bitmap result;
        // Costs 1 to 10 have images. Any other value, e.g. 12 or -1, shows the zero cost image.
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
     * Default keeps the decoded bitmap in the cache so repeated draws reuse it.
     */
    public static final Bitmap getBitmap(int resId) { return getBitmap(resId, true); }
    /**
     * Returns null if no Media has been constructed yet, if resId is a sentinel value, or if
     * decoding throws. With keep=false a bitmap already cached is still returned as is; only a
     * fresh decode stays out of the cache.
     */
    public static final Bitmap getBitmap(int resId, boolean keep)
    {
        Bitmap result = null;
        try
        {
            // -1, Integer.MIN_VALUE and Integer.MAX_VALUE are treated as no resource and yield
            // null without touching the cache.
            if(_resources != null && resId != -1 && resId != Integer.MIN_VALUE && resId != Integer.MAX_VALUE)
            {
                result = _mapDict.get(resId);
                
                if(result == null)
                {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decode at the drawable's stored pixel size instead of scaling it to the
                    // screen density.
                    options.inScaled = false;
                    result = BitmapFactory.decodeResource(_resources, resId, options);
                    
                    // Only kept bitmaps are recycled by recycle(); uncached ones belong to the
                    // caller.
                    if(keep) _mapDict.put(resId, result);
                }
            }
        }
        catch(Exception e) { e.printStackTrace(); result = null; }
        return result;
    }
    public static final void recycle()
    {
        try
        {
            // Recycling frees the pixel memory, so cached bitmaps still held by callers become
            // unusable. Clearing afterwards makes the next request decode again.
            for(Bitmap bitmap : _mapDict.values()) bitmap.recycle();
            _mapDict.clear();
        }
        catch(Exception e) { e.printStackTrace(); }
    }
    
    private static Resources _resources;
    private static final HashMap<Integer,Bitmap> _mapDict = new HashMap<>();
}
