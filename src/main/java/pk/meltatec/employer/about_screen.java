/*
 * Full-screen, portrait about screen showing a fixed layout. Each lifecycle entry point checks
 * Navigator.sessionToken and restarts the app when it is null; otherwise onCreate sets up the
 * window and requests the application's app tracker.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.mihnati.employer.R;

public class about_screen extends Activity{
	@Override
	protected void onResume() {
		super.onResume();
		if(Navigator.sessionToken==null)
		{
			Navigator.restartApp(this);
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Navigator.sessionToken == null) {
			Navigator.restartApp(this);
			finish();
		}
		else
			{
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
			}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without a session, the app restarts and the window setup below is skipped.
		if(Navigator.sessionToken==null)
		{
			Navigator.restartApp(this);
			finish();
		}
		else
		{
			// requestWindowFeature has to come before setContentView, which Android requires
			// before content is added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.about);
			((Navigator)getApplication()).getTracker(Navigator.TrackerId.APP_TRACKER);
		}
	}
}
