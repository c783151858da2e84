package valdarel.cardgame;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import valdarel.library.Card;
import valdarel.library.CardInfo;

/** The window displaying the conquest mode map */
public class ConquestMapWindow extends CrashableActivity
{

	//map dimensions and draw scale
    public static final float MapWidth = 2520;
    public static final float MapHeight = 1800;
    public static final float Scaler = 3.6f;
    
    /** Offset used to center the stage icons on their map positions */
    private static final float _iconOffset = 15;
    
    /** The easing speed at which the map scrolls toward its target position */
    private static final float _scrollSpeed = 10;
    
    //screen measurements
    private static float _displayWidth = 0;
    /**
     * These fields are static, so the scroll position and bounds are shared by every instance of
     * this window and remain when it is reopened.
     */
    private static float _displayHeight = 0;
    private static float _screenCenterX = 0;
    private static float _screenCenterY = 0;
    
    //for dragging/scrolling
    private static float
    _startX = 0,
    _startY = 0, //upon user press
    _targetOffsetX = 0,
    _targetOffsetY = 0, //position which the map should scroll, based on user drags
    _currentOffsetX = 0,
    _currentOffsetY  = 0; //actual current position of the map (eases toward target position)
    
    //map boundaries
    private static float
    _xLowerBound = 0,
    _xUpperBound = 0,
    _yLowerBound = 0,
    _yUpperBound = 0;

        
    private MapView _map; //the visual representation of the map
    private StagePopup _stagePopup; //notifies stage information        
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	try{
    	//initialize
        super.onCreate(savedInstanceState);
                     
        //get screen dimensions
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();        
        _displayWidth = display.getWidth();
        _displayHeight = display.getHeight();
        
        _screenCenterX = _displayWidth/2.0f;
        _screenCenterY = _displayHeight/2.0f;
        
        //determine offset boundaries
        _yUpperBound= _screenCenterY/2f;
        // Example: an 800x480 display gives yUpper 120, yLower -780, xUpper 200 and xLower
        // -1440+800-200 = -840.
        _yLowerBound = -900f+_screenCenterY/2f;
        _xUpperBound = _screenCenterX/2f;
        _xLowerBound = -1440f+_displayWidth-_screenCenterX/2f;
        
        RelativeLayout layout = new RelativeLayout(this);
        

        
        //add the map view
        _map = new MapView(this);
        layout.addView(_map);
                        
        //initialize the pop up window
        _stagePopup = new StagePopup();
        // The popup fills the parent and is added after the map, so it is drawn over it.
        _stagePopup.Layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        layout.addView(_stagePopup.Layout);
        
        //set the layout
        setContentView(layout);
        
        //play the story the first time entering the map
        if (!ConquestGame.DefeatedStages[0])
        {
        	startActivity(new Intent(this, ConquestStoryWindow.class).putExtra("Story", ConquestGame.STORY_INTRO));
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }
    	} catch (Exception e){e.printStackTrace(); makeToast("ERROR: " + e.getMessage());}
    }
    
    @Override
    public final void onResume()
    {
    	try{
    	super.onResume();
    	Sound.startMapMusic();
    	} catch (Exception e){e.printStackTrace(); makeToast("ERROR: " + e.getMessage());}
    }
    
    @Override
    public void onBackPressed()
    {
    	// Back closes an open popup first and only leaves the window when none is shown.
    	if (_stagePopup.isVisible()) { _stagePopup.hide(); Sound.click(); }
    	else super.onBackPressed();
    }

    
    /** Checks whether the user is overscrolling the map, and clamps the scroll
     *  if they are
     */
    private final void clampOffset()
    {
    	// Only the target is clamped; the current offset follows it through easing in
    	// updateOffset.
    	if (_targetOffsetY > _yUpperBound) _targetOffsetY = _yUpperBound;
         else if (_targetOffsetY < _yLowerBound) _targetOffsetY = _yLowerBound;
         if (_targetOffsetX > _xUpperBound) _targetOffsetX = _xUpperBound;
         else if (_targetOffsetX < _xLowerBound) _targetOffsetX = _xLowerBound;
    }
       
    //====================================Pop Up Window EventS
    //#####################################################
    /** Called when the user presses the begin battle button. Starts a conquest
     *  battle with the selected stage */
    public final void onBeginBattle(View view)
    {
    	try{
    	Sound.click();
    	
    	//start the stage game
    	ConquestGame.beginStage(this, _stagePopup.Stage);
    	
    	//start the pre-game window
        startActivity(new Intent(this,
        		PreGameWindow.class).putExtra("GameType", GameType.CONQUEST));
        
        // Finishing removes this window from the back stack, so leaving the pre-game window does
        // not come back to this map instance.
        finish(); //<<kills this window
    	} catch (Exception e){e.printStackTrace(); makeToast("ERROR: " + e.getMessage());}
    }
    
    /** Called when the user presses the stage popup cancel button. Simply
     *  hides the pop up. */
    public void onCancel(View view)
    {
    	if (_stagePopup.isVisible()) _stagePopup.hide();
    	Sound.click();
    }
    
    //================================================MAP VIEW
    //###########################################################
    /** The view displays the draggable/tappable graphical representation of the
     *  conquest map. Sits in the main window */
    class MapView extends View
    {
    	//used primarily to determine whether the user pressed, dragged, or
    	//just touched the screen
    	private long _downTicks;
    	private float _distMoved = 0;
    	
    	/** The visual representation of the map */
        private final Bitmap _map = Media.getBitmap(R.drawable.map, false);
        
        /**
         * Same density as the canvas in onDraw, so the map bitmap is drawn without density
         * scaling.
         */
        public MapView(Context context){ super(context); _map.setDensity(DisplayMetrics.DENSITY_DEFAULT); }
        
        /** Defines button behaviors for user touching the map. The map can be
         *  dragged and tapped. */
        @SuppressWarnings("deprecation")
		@Override
        public boolean onTouchEvent(MotionEvent event)
        {
        	try{
        	// While the popup is visible, touches on the map are ignored and the offsets stay as
        	// they are.
        	if (!_stagePopup.isVisible())
        	{
	            switch (event.getAction())
	            {
	            	//user started the click
	            	case MotionEvent.ACTION_DOWN:
	            		//initialize variables for dragging behavior
	            		_downTicks = System.currentTimeMillis();
	                    _distMoved = 0;
	                    
	                    _startX = event.getRawX();
	                    _startY = event.getRawY();
	                    
	                    //use current offset as target offset (so that the map
	                    //doesn't jump to the last target offset
	                    _targetOffsetX = _currentOffsetX;
	                    _targetOffsetY = _currentOffsetY;
	                    break;
	                    
	                //------------------User released screen
	                case MotionEvent.ACTION_UP:
	                	//make sure that the touch is likely a tap and not a drag
	                	if (System.currentTimeMillis() - _downTicks + _distMoved < 350)
	                		doSelect(event.getRawX(), event.getRawY());
	                	break;
	                    
	                //------------------User dragged screen
	                case MotionEvent.ACTION_MOVE:
	                	final float newX = event.getRawX();
	                	final float newY = event.getRawY();
	                	// The difference is measured from the previous move event, because _startX
	                	// and _startY are advanced below, so each event adds only its own step.
	                	final float xDif = newX - _startX;
	                	final float yDif = newY - _startY;
	                	
	                	//keep up with the distance the user moved:
	                	//is = x + y (no pythagorean theorem for performance
	                	_distMoved += Math.abs(xDif) + Math.abs(yDif);
	                	
	                	//alter target offset based on the distance they moved; the offset is drawn at
	                	//Scaler, so the map follows the finger
	                    _targetOffsetX += xDif / Scaler;
	                    _targetOffsetY += yDif / Scaler;
	                    
	                    //update start points to move with them
	                    _startX = newX;
	                    _startY = newY;
	                    break;
	            }
	            
	            //don't let the user pass boundaries
	            clampOffset();
        	}
        	} catch (Exception e){e.printStackTrace(); makeToast("ERROR: " + e.getMessage());}
            // Always consuming the event is needed to keep receiving ACTION_MOVE and ACTION_UP
            // after ACTION_DOWN, even while the popup is shown.
            return true;
        }
        
        /** Gets whether the user tapped a stage, and deals with it appropriately */
        public final void doSelect(float x, float y)
        {
        	try{
        	//translate tap position into map coordinates
        	x -= _currentOffsetX*Scaler;
        	y -= _currentOffsetY*Scaler;
        	
        	//check user tap against each stage
        	for (byte i = 0; i < ConquestGame.TotalStages; i ++)
        	{
        		//only check visible stages
        		if (ConquestGame.VisibleStages[i])
        		{
        			float sx = ConquestGame.stageMapX(i)*Scaler;
        			float sy = ConquestGame.stageMapY(i)*Scaler;
        			
        			//don't need to do pythagorean theorem, that's slow. just
        			//do square for closeness distance or can end up with
        			//snag areas around the edges of icons unselectable
        			float xDif = x - sx;
        			float yDif = y - sy;
        			
        			// The square root of a square is just the absolute value, so the hit area is a
        			// square of 30 map units each side of the stage (108 px at Scaler 3.6), not a
        			// circle.
        			xDif = (float)Math.sqrt(xDif*xDif);
        			yDif = (float)Math.sqrt(yDif*yDif);
        			
        			//if they tapped on the stage, and show pop up and exit loop
        			if (xDif <= 30*Scaler && yDif <= 30*Scaler)
        			{
        				_stagePopup.show(i);
        				Sound.click();
        				return;
        			}
        		}
        	}
        	} catch (Exception e){e.printStackTrace(); makeToast("ERROR: " + e.getMessage());}
        }
        
        /** Draws the map and stage icons on screen */
        @Override
        protected final void onDraw(Canvas canvas)
        {
        	try{
            //set canvas to compensate for possible hdpi
            canvas.setDensity(DisplayMetrics.DENSITY_DEFAULT);
            canvas.scale(Scaler, Scaler);
            // Requesting another draw from inside onDraw keeps frames coming continuously, which
            // is what drives the easing in updateOffset; without it the map would stop partway
            // toward the target after one frame.
            invalidate(); //<<notify no caching, we want redraws
            updateOffset(); //<<make sure offset is current
            
            //draw the map background            
            canvas.drawBitmap(_map, _currentOffsetX, _currentOffsetY, null);
            
            //loop through stages icons and draw if visible
            for (byte i = 0; i < ConquestGame.TotalStages; i ++)
            {
            	if (ConquestGame.VisibleStages[i])
            	{
        			//get the draw position, adjusting for offsett
        			float sx = ConquestGame.stageMapX(i) + _currentOffsetX - _iconOffset;
        			float sy = ConquestGame.stageMapY(i) + _currentOffsetY - _iconOffset;
        			
        			//draw the icon (show if uncompleted
        			final Bitmap img = Media.getStageIcon(i, !ConquestGame.DefeatedStages[i]);
        			img.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        			canvas.drawBitmap(img, sx, sy, null);
            	}
            }
        	} catch (Exception e){e.printStackTrace(); makeToast("ERROR: " + e.getMessage());}
        }
        
        /** Adjusts the offset according to the current offset's distance from
         *  the target offset. Creates an easing sensation between the two */
        private final void updateOffset()
        {
        	//make sure the last update exists for whatever reason
        	if (_lastUpdateTime <= -1)
        		_lastUpdateTime = System.currentTimeMillis();
        	
        	//get time elapsed between updates (so that scrolling is not based on
        	//update speed of the screen
        	final long currentUpdateTime = System.currentTimeMillis();
        	final float elapsedTime = (currentUpdateTime-_lastUpdateTime)/1000.0f;
        	
        	//if it's been less than 1/60 of a 
        	//second no point calculating yet
        	if (elapsedTime < 0.0166667f)
        		return;
        	
        	_lastUpdateTime = currentUpdateTime;
        	
        	//if the current offset doesn't match the target offset
        	if (_targetOffsetX != _currentOffsetX || _targetOffsetY != _currentOffsetY)
        	{
        		//how far the current offset is from the target
        		float xDif = _targetOffsetX - _currentOffsetX;
        		float yDif = _targetOffsetY - _currentOffsetY;
        		
        		//move current offset toward target by the percentage determined
        		//by the scroll speed and elapsed time
        		_currentOffsetX += xDif * _scrollSpeed * elapsedTime;
        		_currentOffsetY += yDif * _scrollSpeed * elapsedTime;
        		
        		//if the difference between the offsets is sufficiently small,
        		//just sync the two offsets. This ends the easing sensation
        		if (Math.abs(xDif) < .25) _currentOffsetX = _targetOffsetX;
        		if (Math.abs(yDif) < .25) _currentOffsetY = _targetOffsetY;
        	}
        }
        
        /** Time of the last offset update. Must be a long so that we can get time from system */
        private long _lastUpdateTime = -1;
        
    }
    
    
    //======================================STAGE POP UP
    //####################################################################
    /** Displays stage information whenever the user selects a stage */
    class StagePopup
    {
    	public byte Stage;
    	
        public final View Layout = Inflater.inflate(R.layout.conqueststageselect, null);
        
        private final ImageView _icon = (ImageView)Layout.findViewById(R.id.icon);
        private final TextView _title = (TextView)Layout.findViewById(R.id.title);
        private final TextView _info = (TextView)Layout.findViewById(R.id.info);
        private final ImageView _rewardImg = (ImageView)Layout.findViewById(R.id.rewardimage);
        private final TextView _rewardInfo = (TextView)Layout.findViewById(R.id.rewardinfo);
        
    	/**
    	 * Hidden at construction so the window opens with no stage selected.
    	 */
    	public StagePopup(){ hide(); }
    	
    	public final boolean isVisible()
    	{
    		try{
    		return Layout.getVisibility() == View.VISIBLE;
    		} catch (Exception e){e.printStackTrace(); makeToast("ERROR: " + e.getMessage());}
    		// Reached only when reading the visibility threw, so a failure counts as hidden.
    		return false;
    	}
        
        public final void show(byte stage)
        {
        	try{
        	// The stored stage is what onBeginBattle passes to ConquestGame.beginStage.
        	Stage = stage;
        	Layout.setVisibility(View.VISIBLE);
        	_icon.setImageBitmap(Media.getStageIcon(stage, false));
        	_title.setText(ConquestGame.getStageName(stage));
        	_info.setText(ConquestGame.getStageInfo(stage));
        	
        	final byte rewardCard = ConquestGame.getRewardCard(stage);
        	
        	// A reward card id of 0 means no reward, and rewards for defeated stages are not shown
        	// again.
        	if (rewardCard != Card.NONE && !ConquestGame.DefeatedStages[stage])
        	{
        		_rewardImg.setImageBitmap(Media.getCard(rewardCard));
            	StringBuilder rewardText = new StringBuilder(100);
                rewardText.append(HtmlBuilder.getWhiteBold(Card.getName(rewardCard)));
                
                final String passive1 = CardInfo.getText(rewardCard, 0);
                final String passive2 = CardInfo.getText(rewardCard, 1);
                
                // Missing passive texts are skipped, so a card may show zero, one or two lines
                // under its name.
                if (passive1 != null) rewardText.append("<br/>" + passive1);
                if (passive2 != null) rewardText.append("<br/>" + passive2);
                
            	_rewardInfo.setText(Html.fromHtml(rewardText.toString()));
        	}
        	else
        	{
        		_rewardImg.setImageBitmap(Media.getCard(Card.NONE));
        		_rewardInfo.setText("None");
        	}
        	} catch (Exception e){e.printStackTrace(); makeToast("ERROR: " + e.getMessage());}
        }
        
        /** Hides the stage popup */
        public final void hide()
        {
        	try{
        	Layout.setVisibility(View.GONE);
        	} catch (Exception e){e.printStackTrace(); makeToast("ERROR: " + e.getMessage());}
        }
    }
    
}
