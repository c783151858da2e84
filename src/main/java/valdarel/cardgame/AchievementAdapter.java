/*
 * Supplies a gallery with one square image view per achievement id and keeps those views across
 * refreshes. refresh() grows or shrinks the view list to match the id list, then reloads an image
 * only where the id at that position changed. It notifies the gallery only when the count changed,
 * and getView returns the stored view without recycling.
 */
package valdarel.cardgame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

public class AchievementAdapter extends BaseAdapter {
    /**
     * Views owned by position, so each one keeps its image between refreshes.
     */
    private final ArrayList<ImageView> _elements = new ArrayList<ImageView>();
    /**
     * Returned for out-of-range positions instead of throwing.
     */
    private final ImageView _blank;
    private final Context _context;

    public AchievementAdapter(Context context) {
        _context = context;
        _blank = new ImageView(context);
    }

    public final void refresh(ArrayList<Byte> achievements) {
        boolean changed = false;
        int size = achievements.size();
        if (_elements.size() < size) {
            changed = true;
        }
        while (_elements.size() < size) {
            ImageView i = new ImageView(_context);
            // A Byte.MIN_VALUE tag marks an empty view, so the loop below loads an image for any
            // other id.
            i.setTag(Byte.MIN_VALUE);
            i.setScaleType(ImageView.ScaleType.FIT_XY);
            // A 90 dp square; at density 2.0 this is 180 px per side.
            int width = dpToPx(90, _context);
            Gallery.LayoutParams params = new Gallery.LayoutParams(width, width);
            i.setLayoutParams(params);
            _elements.add(i);
            changed = true;
        }
        while (_elements.size() > size) {
            // Views are dropped from the front, and the loop below retags the rest by position.
            _elements.remove(0);
            changed = true;
        }
        for (int i = 0; i < size; i++) {
            ImageView element = _elements.get(i);
            byte achievement = achievements.get(i);
            byte lastAchievement = (Byte) element.getTag();
            // The tag holds the last id shown, so an unchanged id skips the bitmap load.
            if (achievement != lastAchievement) {
                element.setTag(achievement);
                element.setImageBitmap(Media.getAchievement(achievement));
            }
        }
        // Image-only changes need no notify, since the gallery already holds these same views.
        if (changed) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return _elements.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        if (position < 0 || position >= _elements.size()) {
            return _blank;
        }
        return _elements.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return (ImageView) getItem(position);
    }

    public static int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; 90 dp at density 1.5 gives 135.
        return Math.round(dp * density);
    }
}
