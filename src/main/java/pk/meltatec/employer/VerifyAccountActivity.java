/*
 * Shows bank-transfer verification details: the bank name, account number, transfer-limit
 * instruction and SMS text, all read from Navigator statics set elsewhere. onCreate, onStart and
 * onResume each check Navigator.sessionToken and restart the app when it is null. Otherwise
 * onCreate sets the layout, wires the back icon and binds the views, and tapping the done area
 * finishes the screen.
 */
package pk.meltatec.employer;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.mihnati.employer.R;

public class VerifyAccountActivity extends com.actionbarsherlock.app.SherlockFragmentActivity implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {

	private ProgressBar progressBar;
	VerifyAccountActivity activity;
	private TextView bankNameView;
	private TextView accountNumberView;
	private RelativeLayout doneLayout;
	private TextView transferLimitView;
	private TextView smsView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a session, the app is restarted and this activity finishes before any layout is
		// set.
		if (Navigator.sessionToken == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			setContentView(R.layout.activity_verify_account);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			Navigator.currentActivity = this;

			setupActionBar();

			bindViews();
			setDoneClickListener();

		}
	}

	private void setDoneClickListener() {
		doneLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeated here and in onStart, so returning to the screen after the session is lost also
		// restarts the app.
		if (Navigator.sessionToken == null) {
			Navigator.restartApp(this);
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Navigator.sessionToken == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Fills the four text views from the Navigator statics and keeps a self-reference in activity.
	 */
	private void bindViews() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		activity = this;
		bankNameView = (TextView) findViewById(R.id.bankName);
		accountNumberView = (TextView) findViewById(R.id.accountNumberTV);
		doneLayout = (RelativeLayout) findViewById(R.id.doneLayout);
		transferLimitView = (TextView) findViewById(R.id.accountTranserLimitInst);
		smsView = (TextView) findViewById(R.id.smsTV);

		// Called from onCreate, which already runs on the UI thread, so this Runnable runs at
		// once.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				transferLimitView.setText(Navigator.scbVerifyAmount);
				accountNumberView.setText(Navigator.companyAccountNumber);
				bankNameView.setText(Navigator.companyBankName);
				smsView.setText(Navigator.scbSms);
			}
		});
	}

	public void setupActionBar() {
		ImageButton icon = (ImageButton) findViewById(R.id.ab_left_icon);
		TextView txtTitle = (TextView) findViewById(R.id.ab_heading);
		txtTitle.setText("Verify Account");
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * The left/right slide reverses the forward transition when the screen closes.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	@Override
	public void onConnected(Bundle arg0) {

	}

	@Override
	public void onDisconnected() {

	}

}
