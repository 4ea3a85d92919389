/*
 * Portrait screen that shows Navigator's offer text, a post-job button and a menu icon, both of
 * which lead to MainActivity. onCreate, onStart and onResume each check Navigator.appState first.
 * When it is null, the app is restarted and this activity finishes instead of using the shared
 * state. Back is ignored, so the two buttons are the only way out. Analytics start and stop are
 * reported in onStart and onStop.
 */
package pk.meltatec.employer.registeration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.mihnati.employer.R;

import pk.meltatec.employer.MainActivity;
import pk.meltatec.employer.Navigator;

public class JobPostActivity extends Activity implements View.OnClickListener{
	Button postJobButton;
	ImageView menuButton;
	private TextView offerView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// With appState null, no views are set up; the activity only restarts the app and
		// finishes.
		if (Navigator.appState == null){
			Navigator.restartApp(this);
			finish();		
		}else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );

			setContentView(R.layout.job_post_view);		
			initViews();

			// Only one brand name gets white text on the post-job button.
			if (Navigator.getBrandName(this).equals("mihnati"))
				applyButtonTextColor();		
		}
	}
	private void initViews()
	{

		offerView =(TextView) findViewById(R.id.offer);
		offerView.setText(Navigator.offerText);
		postJobButton = (Button)findViewById(R.id.btn_post_job);
		menuButton = (ImageView)findViewById(R.id.imgView_menu);
		menuButton.setOnClickListener(this);
		postJobButton.setOnClickListener(this);
		
		((TextView)findViewById(R.id.customDialog_msgText)).setTypeface(Navigator.typeface);
		postJobButton.setTypeface(Navigator.typeface);
	}

	@Override
	public void onBackPressed() {
		//do nothing
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Navigator.appState == null){
			Navigator.restartApp(this);
			finish();		
		}
	}
	@Override
	protected void onStart() {
		super.onStart();

		if (Navigator.appState == null){
			Navigator.restartApp(this);
			finish();		
		}else {				
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@SuppressLint("NewApi")
	private void applyButtonTextColor()
	{ 
		postJobButton.setTextColor(getResources().getColor(R.color.white));
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.imgView_menu:
			
		       Intent intent = new Intent(JobPostActivity.this,MainActivity.class);
			   // CLEAR_TOP with NEW_TASK brings MainActivity to the front and clears the
			   // activities above it.
			   intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				finish();
				break;
		case R.id.btn_post_job:
			Intent postJobIntent= new Intent(getApplicationContext(),MainActivity.class);
			// The showPostJob extra is the only difference from the menu path.
			postJobIntent.putExtra("showPostJob", true);
			postJobIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(postJobIntent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			finish();
			break;
		}


	}
}
