/*
 * Steps through nine tutorial images with a fade-out, swap and fade-in between each. Next and Back
 * change the step index and call setView, which picks the image for that step and starts the
 * fade-out; the fade-out's end listener then shows the image and starts the fade-in. A step
 * outside 0 to 8 stops the music and leaves the screen.
 */
package valdarel.cardgame;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class TutorialWindow extends CrashableActivity {

	//*************************************************************************
	//members
	//*************************************************************************
	private int _nextTutorialResId = Integer.MIN_VALUE;
	/**
	 * True from the start to the end of a fade-out, so button presses during it are ignored and
	 * the step can't change mid-swap.
	 */
	private boolean _block = false;
	private int _step = 0;
	private Animation _imageFadeIn, _imageFadeOut;
	private ImageView _backgroundImage;

	//*************************************************************************
	//util methods
	//*************************************************************************

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.tutorialwindow);
			_backgroundImage = (ImageView) findViewById(R.id.background);

			_imageFadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
			_imageFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
			_imageFadeOut.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation anim) {
					try {
						_block = false;
						// The image is swapped only here, after the old one has faded out; the
						// first call from onCreate fades in tutorial_0.
						_backgroundImage.setImageResource(_nextTutorialResId);
						_backgroundImage.startAnimation(_imageFadeIn);
					}
					catch(Exception ex) {
						ex.printStackTrace();
						makeToast("ERROR: " + ex.getMessage());
					}
				}

				@Override
				public void onAnimationRepeat(Animation anim) {
				}

				@Override
				public void onAnimationStart(Animation anim) {
					_block = true;
				}
			});

			setView();
			Sound.startSceneMusic();
		}
		catch(Exception ex) {
			ex.printStackTrace();
			makeToast("ERROR: " + ex.getMessage());
		}
	}

	//next button
	public final void onNext(View v) {
		try {
			if (!_block) {
				Sound.click();
				_step++;
				setView();
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
			makeToast("ERROR: " + ex.getMessage());
		}
	}

	//back button
	public final void onBack(View v) {
		try {
			if (!_block) {
				Sound.click();
				// Going back from step 0 gives -1, which setView treats as leaving the tutorial,
				// just as Next past step 8 does.
				_step--;
				setView();
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
			makeToast("ERROR: " + ex.getMessage());
		}
	}

	//set view
	private final void setView() {
		try {
			switch (_step) {
			case 0:
				_nextTutorialResId = R.drawable.tutorial_0;
				break;
			case 1:
				_nextTutorialResId = R.drawable.tutorial_1;
				break;
			case 2:
				_nextTutorialResId = R.drawable.tutorial_2;
				break;
			case 3:
				_nextTutorialResId = R.drawable.tutorial_3;
				break;
			case 4:
				_nextTutorialResId = R.drawable.tutorial_4;
				break;
			case 5:
				_nextTutorialResId = R.drawable.tutorial_5;
				break;
			case 6:
				_nextTutorialResId = R.drawable.tutorial_6;
				break;
			case 7:
				_nextTutorialResId = R.drawable.tutorial_7;
				break;
			case 8:
				_nextTutorialResId = R.drawable.tutorial_8;
				break;
			default:
				_nextTutorialResId = Integer.MIN_VALUE;
				break;
			}

			// Leaving stops the scene music started in onCreate, then calls onBackPressed to close
			// the tutorial.
			if (_nextTutorialResId == Integer.MIN_VALUE) {
				Sound.stopMusic();
				onBackPressed();
			}
			else
				_backgroundImage.startAnimation(_imageFadeOut);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			makeToast("ERROR: " + ex.getMessage());
		}
	}
}
