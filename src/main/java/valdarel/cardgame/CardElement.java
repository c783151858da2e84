/*
 * Wraps one inflated card_element view that shows a card image in a big and a little variant, a
 * count label and a cost image. Each setter caches its last value and touches the views only when
 * that value changes, so callers can repeat the calls on every update cheaply. setHighlight picks
 * which of the two card sizes is visible.
 */
package valdarel.cardgame;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CardElement {
    /**
     * -128 means no card yet, so the first setCard with any other id loads its image.
     */
    public byte CardID = -128;
    private final ImageView _cardImgBig;
    private final ImageView _cardImgLittle;
    private final ImageView _costImg;
    private final TextView _countTxt;
    public final View Element;
    /**
     * Kept apart from CardID so setCardGraphic can change the image without changing the id.
     */
    private byte _cardGraphic = -128;
    /**
     * The -128 sentinel makes the first setCount with any other value update the label.
     */
    private int _lastCount = -128;
    private byte _lastCost = -128;
    /**
     * Starts with cost -128, so the first setCost always loads an image.
     */
    private boolean _lastRed = true;

    public CardElement(LayoutInflater inflater) {
        Element = inflater.inflate(R.layout.card_element, null);
        _cardImgBig = (ImageView) Element.findViewById(R.id.bigcard);
        _cardImgLittle = (ImageView) Element.findViewById(R.id.littlecard);
        _costImg = (ImageView) Element.findViewById(R.id.cost);
        _countTxt = (TextView) Element.findViewById(R.id.count);
        // Both images start hidden, and setHighlight(false) then shows only the little one, so a
        // new element starts unselected.
        _cardImgBig.setVisibility(View.GONE);
        _cardImgLittle.setVisibility(View.GONE);
        setHighlight(false);
    }

    public final void setHighlight(boolean isSelected) {
        if (isSelected) {
            // Visibility is checked before it is set, so a repeated call changes nothing.
            if (_cardImgBig.getVisibility() != View.VISIBLE) {
                _cardImgBig.setVisibility(View.VISIBLE);
            }
            if (_cardImgLittle.getVisibility() == View.VISIBLE) {
                _cardImgLittle.setVisibility(View.GONE);
            }
        } else {

            if (_cardImgBig.getVisibility() == View.VISIBLE) {
                _cardImgBig.setVisibility(View.GONE);
            }
            if (_cardImgLittle.getVisibility() != View.VISIBLE) {
                _cardImgLittle.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void setCardGraphic(byte card) {
        if (_cardGraphic != card) {
            _cardGraphic = card;
            // The same bitmap goes to both sizes, so toggling the highlight needs no reload.
            Bitmap bmp = Media.getCard(card);
            _cardImgBig.setImageBitmap(bmp);
            _cardImgLittle.setImageBitmap(bmp);
        }
    }

    public final void setCard(byte card) {
        if (card != CardID) {
            CardID = card;
            setCardGraphic(card);
        }
    }

    public final void setCount(int count) {
        if (count != _lastCount) {
            _lastCount = count;
            // A zero or negative count hides the label instead of showing it.
            if (count <= 0) {
                if (_countTxt.getVisibility() == View.VISIBLE) {
                    _countTxt.setVisibility(View.GONE);
                }
            } else {
                if (_countTxt.getVisibility() != View.VISIBLE) {
                    _countTxt.setVisibility(View.VISIBLE);
                }
                _countTxt.setText(Integer.toString(count));
            }
        }
    }

    public final void hideCost() {
        if(_costImg.getVisibility() == View.VISIBLE)
            _costImg.setVisibility(View.GONE);
    }

    public final void setCost(byte cost, boolean red) {
        // A change of cost or of colour both reload the image.
        if (cost != _lastCost || _lastRed != red) {
            _lastRed = red;
            _lastCost = cost;
            if (_costImg.getVisibility() != View.VISIBLE) {
                _costImg.setVisibility(View.VISIBLE);
            }
            _costImg.setImageBitmap(Media.getCost(cost, red));
        }
    }
}
