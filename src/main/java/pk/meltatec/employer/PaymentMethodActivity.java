/*
 * Shows a portrait "Add Balance" screen with a row for each payment method. The cash row opens
 * CashInvoicesActivity and the bank transfer row opens AddBalanceActivity, both on top of this
 * screen. Every lifecycle entry point first checks Navigator.companyProfile and restarts the app
 * when it is missing. An optional "direct" string extra from the starting Intent is read during
 * setup.
 */
package pk.meltatec.employer;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;
import com.mihnati.employer.R;

public class PaymentMethodActivity extends com.actionbarsherlock.app.SherlockFragmentActivity implements
		ConnectionCallbacks, OnConnectionFailedListener {

	/**
	 * Set to this in bindViews.
	 */
	PaymentMethodActivity activityRef;
	private RelativeLayout bankTransferLayout, cashLayout, creditCardLayout;
	/**
	 * Holds the "direct" extra; it stays null when the Intent has no extras or lacks that key.
	 */
	private String directTarget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a profile the layout is never set. onResume and onStart repeat the check.
		if (Navigator.companyProfile == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			setContentView(R.layout.activity_payment_method);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Navigator.currentActivity = this;
			setupHeader();
			bindViews();
			// This must follow bindViews, which fills the layout fields these listeners are
			// attached to; in the other order the calls would throw NullPointerException.
			setClickListeners();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Navigator.companyProfile == null) {
			Navigator.restartApp(this);
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Navigator.companyProfile == null) {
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

	private void setClickListeners() {
		// Each row starts a new activity while this one stays in the back stack, so backing out
		// returns here.
		cashLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PaymentMethodActivity.this,
						CashInvoicesActivity.class);
				startActivity(intent);
			}
		});
		bankTransferLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PaymentMethodActivity.this,
						AddBalanceActivity.class);
				startActivity(intent);
			}
		});

		creditCardLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	private void bindViews() {
		activityRef = this;
		bankTransferLayout = (RelativeLayout) findViewById(R.id.banktransferLayout);
		cashLayout = (RelativeLayout) findViewById(R.id.cashLayout);
		creditCardLayout = (RelativeLayout) findViewById(R.id.creditCardLLayout);
		// getExtras returns null when the Intent carries no extras, so it is checked before
		// containsKey.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("direct")) {
			directTarget = getIntent().getStringExtra("direct");
		}

	}

	public void setupHeader() {
		ImageButton backButton = (ImageButton) findViewById(R.id.ab_left_icon);
		TextView headingTxt = (TextView) findViewById(R.id.ab_heading);
		// The heading is a fixed English string, unlike the credit card screen, which reads its
		// heading from a string resource.
		headingTxt.setText("Add Balance");

		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The slide-left/right transition is used on the back arrow and the system back key alike,
		// since both end up here.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		
	}

	@Override
	public void onDisconnected() {
		
	}

}
