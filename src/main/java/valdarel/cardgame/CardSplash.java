/*
 * Shows a card together with an event image by running the cardflash animation on an inflated
 * layout. The animation listener shows the layout when the animation starts or repeats and hides
 * it when it ends. flash() sets both images, with cached ids to skip repeat loads, and then starts
 * the animation. _animating lets isVisible report true from the moment flash is called, before the
 * start callback runs.
 */
package valdarel.cardgame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class CardSplash {
    public final RelativeLayout Element;
    /**
     * The sentinels make the first flash load both images.
     */
    private byte _lastCard = -128;
    private int _lastEventImageId = Integer.MIN_VALUE;
    private final ImageView _cardImg;
    private final ImageView _eventImg;
    private final Animation _flash;
    /**
     * True from flash until onAnimationEnd.
     */
    private boolean _animating = false;

    public CardSplash(Context context, LayoutInflater inflater) {
        Element = (RelativeLayout) inflater.inflate(R.layout.card_splash, null);
        _cardImg = (ImageView) Element.findViewById(R.id.card);
        _eventImg = (ImageView) Element.findViewById(R.id.event);
        _flash = AnimationUtils.loadAnimation(context, R.anim.cardflash);
        _flash.setAnimationListener(new AnimListener());
    }

    private class AnimListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            _animating = false;
            // Hiding at the end means the layout is shown only while a flash runs.
            Element.setVisibility(View.GONE);
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
            _animating = true;
            Element.setVisibility(View.VISIBLE);
        }
        @Override
        public void onAnimationStart(Animation animation) {
            _animating = true;
            Element.setVisibility(View.VISIBLE);
        }
    }

    private void setCard(byte card) {
        if (card != _lastCard) {
            _lastCard = card;
            _cardImg.setImageBitmap(Media.getCard(card));
        }
    }

    private void setEventImage(int eventImage) {
        if (_lastEventImageId != eventImage) {
            _lastEventImageId = eventImage;
            // Keyed by event image id, so the same id again skips the bitmap load.
            _eventImg.setImageBitmap(Media.getBitmap(eventImage));
        }
    }

    public final void flash(byte card, int eventImageId) {
        try {
            setCard(card);
            setEventImage(eventImageId);
            // Set before starting because the start callback may come later, and isVisible must
            // already return true.
            _animating = true;
            Element.startAnimation(_flash);
        } catch (Exception e) {
            // Errors are only printed, so a failed flash does not stop the caller.
            e.printStackTrace();
        }
    }

    public final boolean isVisible() {
        try {
            // True while a flash is pending even if the layout is still hidden; false if the check
            // throws.
            return _animating || Element.getVisibility() == View.VISIBLE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
