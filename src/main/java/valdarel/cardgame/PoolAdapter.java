/*
 * Supplies an adapter view with one persistent card element per entry of a card pool. The elements
 * are built once in the constructor and updated in place by the refresh methods, and any position
 * outside the pool gets a shared blank element.
 */
package valdarel.cardgame;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import valdarel.library.Card;
import valdarel.library.DeckSummary;

import java.util.ArrayList;

public class PoolAdapter extends BaseAdapter {
	private final LayoutInflater _inflater;
	private final ArrayList<CardElement> _elements = new ArrayList<CardElement>();
	private final CardElement _blank;
	
	/**
	 * Element order matches the pool array, so later refresh calls index both by the same
	 * position.
	 */
	public PoolAdapter(LayoutInflater inflater, byte[] pool) {
		_inflater = inflater;
		_blank = new CardElement(_inflater);
		
		for(int n = 0; n < pool.length; ++n) {
			CardElement element = new CardElement(_inflater);
			element.setCard(pool[n]);
			_elements.add(element);
		}
	}
	
	/**
	 * pool and poolCount are parallel arrays and must not be longer than the element list. Only
	 * the index equal to selected is highlighted. The cost flag is set when the cost exceeds
	 * copper: cost 5 with copper 3 gives true. An emptied slot switches to the Card.DESTROYED
	 * graphic, and the positive branch does not set the graphic, so that slot keeps it.
	 */
	public final void refresh(byte[] pool, byte[] poolCount, int copper, int selected) {
		for(int n = 0; n < pool.length; ++n) {
			CardElement element = _elements.get(n);
			element.setHighlight(n == selected);
			
			if (poolCount[n] > 0) {
				element.setCount(poolCount[n]);
				final byte cost = Card.getCost(pool[n]);
				element.setCost(cost, cost > copper);
			}
			else {
				element.setCardGraphic(Card.DESTROYED);
				element.setCount(0);
				element.hideCost();
			}
		}
	}
	
	/**
	 * Updates counts only. The loop is bounded by the length of DeckList and reads DeckCount as a
	 * parallel array.
	 */
	public final void refresh(DeckSummary summary) {
		for(int n = 0; n < summary.DeckList.length; ++n) {
			CardElement element = _elements.get(n);
			element.setCount(summary.DeckCount[n]);
		}
	}
	
	@Override public int getCount() {
		return _elements.size();
	}
	@Override public long getItemId(int position) {
		return position;
	}
	@Override public Object getItem(int position) {
		return position < _elements.size() && position >= 0 ? _elements.get(position) : _blank;
	}
	/**
	 * convertView is ignored. Each position always returns its own stored view, so changes made by
	 * refresh stay attached to that position.
	 */
	@Override public View getView(int position, View convertView, ViewGroup parent) {
		CardElement element = (CardElement)getItem(position);
		return element.Element;
	}
}
