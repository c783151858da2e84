/*
 * Calls the subclass's onUpdate on the UI thread over and over, passing the milliseconds since the
 * previous call. onResume starts an AsyncTask whose background loop publishes a progress update
 * only after the previous one has finished, sleeping 1 ms between checks. The loop ends when the
 * inherited Paused flag becomes true.
 */
package valdarel.cardgame;

import android.os.AsyncTask;
import android.util.Log;

//activity that runs an update loop in an AsyncTask while not paused
public abstract class UpdatingActivity extends CrashableActivity {

	//*************************************************************************
	//members
	//*************************************************************************

	private UpdateTask _update;

	//*************************************************************************
	//util functions
	//*************************************************************************

	//on update
	protected abstract void onUpdate(int ms);

	//pause
	@Override
	public void onPause() {
		super.onPause();
		// Only the reference is dropped here; the running loop ends through the Paused flag.
		_update = null;
	}

	//resume
	@Override
	public void onResume() {
		super.onResume();
		// A new task on each resume takes a fresh timestamp, so the first ms counts from here
		// rather than from before the pause.
		_update = new UpdateTask();
		_update.execute((Void[]) null);
	}


	//update task
	private class UpdateTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Written on the UI thread and read by the background loop, hence volatile; it starts true
		 * so the first update is published at once.
		 */
		private volatile boolean _didUpdate;
		private long _lastMili;

		public UpdateTask() {
			_didUpdate = true;
			_lastMili = System.currentTimeMillis();
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.i("UpdatingActivity", "Update Task Started");
			while (!Paused) {
				try {
					if (_didUpdate) {
						_didUpdate = false;
						publishProgress(params);
					}
					else
						Thread.sleep(1);
				}
				catch(Exception ex) {
					ex.printStackTrace();
					makeToast("ERROR: " + ex.getMessage());
				}
			}
			Log.i("UpdatingActivity", "Update Task Stopped");
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			try {
				long t = System.currentTimeMillis();
				// Elapsed time since the previous update, e.g. 1000 then 1016 gives 16.
				final int ms = (int) (t - _lastMili);
				_lastMili = t;
				onUpdate(ms);
			}
			catch(Exception ex) {
				ex.printStackTrace();
				makeToast("ERROR: " + ex.getMessage());
			}
			finally {
				// Set only after onUpdate returns or throws, so the loop goes on.
				_didUpdate = true;
			}
		}
	}
}
