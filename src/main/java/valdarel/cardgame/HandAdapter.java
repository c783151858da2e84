package valdarel.cardgame;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import valdarel.library.Card;

import java.util.ArrayList;

/**
 * Reveals a hand one card at a time. getCount reports only the revealed cards, not the whole hand.
 */
public class HandAdapter extends BaseAdapter
{
	private final CardElement _blank;
	private final LayoutInflater _inflater;
	private final Gallery _parent;

	private final ArrayList<CardElement> _elements=new ArrayList<CardElement>();
	private int _displayCount=0;
	private boolean _isAnimating=true;
	/**
	 * The first card appears 100 ms after the first refresh.
	 */
	private int _checkTime=100;
	
	private static final int _speed=100;
	
	public HandAdapter(Gallery parent,LayoutInflater inflater)
	{
		_inflater=inflater;
		_blank=new CardElement(_inflater);
		_parent=parent;
	}
	
	public final void cancelHandAnimation()
	{
	    // The next refresh clamps this to the hand size, showing every card at once with no sound.
	    _displayCount=Integer.MAX_VALUE;
	}
	
	/**
	 * Restarts the draw animation of the Hand, from empty to fully drawn.
	 */
    public final void doDrawHandAnimation()
    {
        _checkTime=100;
    	_displayCount=0;
        _isAnimating=true;
    	notifyDataSetChanged();
    }
	
	/**
	 * Updates the displayed Hand, adding one card at a time
	 * and playing a sound as the cards are added.
	 * @param elapsedMilis The number of milliseconds elapsed
	 * since this function was last called.
	 * @param cards The list of CardIDs representing the card hand to show.
	 * @param selection The currently-selected card in the Hand.
	 * @return True while the hand is still animating.
	 */
    public final boolean refresh(final int elapsedMilis,ArrayList<Byte> cards,int selection)
    {
    	int size=cards.size();
    	while (_elements.size()<size)
    	{
    		_elements.add(new CardElement(_inflater));
    	}
    	// A shrinking hand is clamped at once, without animation.
    	if (_displayCount>size)
    	{
    		//Don't animate a shrinking hand:
    		_checkTime=0;
    	    _displayCount=size;
    		notifyDataSetChanged();
    	}
    	else if (_checkTime>0)
    	{
    		_checkTime-=elapsedMilis;
    	}
    	else if (_displayCount<size)
    	{
    		Sound.card();
    		++_displayCount;
    		_checkTime=_speed;
    		// While animating, selection centres on the revealed cards (for example, 5 shown
    		// selects index 2). Otherwise it selects the newest card.
    		_parent.setSelection(_isAnimating ? _displayCount/2 : _displayCount-1);
    		notifyDataSetChanged();
    	}
    	else
    	{
            // Once every card is shown, refresh returns false until doDrawHandAnimation is called
            // again.
            _isAnimating=false;
            _checkTime=_speed;
    	}
    	for (int i=0;i<_displayCount;++i)
    	{
    		CardElement element=_elements.get(i);
    		element.setHighlight(i==selection);
    		element.setCard(i<0 || i>=cards.size() ? Card.NONE : cards.get(i));
    	}
    	return _isAnimating;
    }
    
    @Override
    public int getCount()
    {
    	return _displayCount;
    }
    @Override
    public long getItemId(int position)
    {
    	return position;
    }
    @Override
    public Object getItem(int position)
    {
    	Object result;
    	try
    	{
    		// Positions beyond the revealed count return the shared blank element.
    		result=(position<_displayCount ? _elements.get(position) : _blank);
    	}
    	catch (Exception e)
		{
			e.printStackTrace();
			result=_blank;
		}
		return result;
	}
	@Override
	public View getView(int position,View convertView,ViewGroup parent)
	{
		View result;
    	try
    	{
    		result=((CardElement)getItem(position)).Element;
    	}
    	catch (Exception e)
		{
			e.printStackTrace();
			result=_blank.Element;
		}
		return result;
	}
}
