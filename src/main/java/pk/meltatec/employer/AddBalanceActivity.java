/*
 * Shows the bank transfer screen for adding balance: the company account to pay into with its hint
 * texts, the user's own bank account, a verification banner and an optional online banking button,
 * all filled from static fields on Navigator. Each of onCreate, onStart and onResume first checks
 * Navigator.appState and, if it is null, restarts the app and finishes instead of touching views.
 * onCreate builds the toolbar, binds views (which also fills them) and then sets up the banking
 * links. onResume fills the views again, so values changed elsewhere appear on return.
 * updateAccountDetails always ends by calling updateAccountLabels, which may overwrite the hint
 * and hide sections that were just shown.
 */
package pk.meltatec.employer;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mihnati.employer.R;

public class AddBalanceActivity extends com.actionbarsherlock.app.SherlockFragmentActivity implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	/**
	 * Set to this in bindViews and used as the Context inside click listeners; it stays null until
	 * bindViews runs.
	 */
	AddBalanceActivity activity;
	/**
	 * Not assigned anywhere in this class, so leftMenuClick checks it for null before toggling and
	 * passes it unchanged to Navigator.
	 */
	SlidingMenu slidingMenu;
	private TextView fundTransferHintText;
	private TextView bankDetailsTitleText;
	private TextView companyBankNameText;
	private TextView companyBankNumberText;
	private RelativeLayout doneLayout;
	private TextView accountNumberText;
	private TextView bankNameText;
	private TextView preSelectModeText;
	private RelativeLayout verifyLayoutButton;
	private LinearLayout verifyLayout;
	private LinearLayout bankDetailsLayout;
	private RelativeLayout viewOmniLayout;
	private RelativeLayout scbUsersLayout;
	private TextView scbUsersText;
	private TextView accountNumberHeadingLabel;
	private TextView noteText;
	private TextView accountNumberHeadingText;

	public void onConnected(Bundle connectionHint) {

	}

	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	/**
	 * Its background is cleared when the online banking button is hidden.
	 */
	LinearLayout buttonsHolder;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// without Navigator state, hand over to the Navigator and close
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			setContentView(R.layout.activity_add_balance);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// Registers this screen as Navigator's current activity once the state check has
			// passed.
			Navigator.currentActivity = this;

			// build toolbar
			setupToolbar();
			// Must run before setupBankingLinks, which uses viewOmniLayout, verifyLayout,
			// verifyLayoutButton and buttonsHolder; without it those fields are still null when
			// read.
			bindViews();
			setupBankingLinks();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Repeats the onCreate check because onStart also runs when the screen comes back from the
		// background; the analytics start is only reported when state is present.
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		// Reported unconditionally, even when onStart skipped reportActivityStart.
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	private void setupBankingLinks() {

		// Always wired, whatever the online banking URL is, and opens the bank details screen
		// through Navigator with the flag true.
		viewOmniLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Navigator.openBankDetails(activity, true);
			}
		});

		// The online banking button is shown only when the URL passes URLUtil.isValidUrl and is
		// not the text null, empty or N/A in any letter case; otherwise the else branch hides it.
		if (URLUtil.isValidUrl(Navigator.onlineBankingUrl) && !Navigator.onlineBankingUrl.equalsIgnoreCase(null) && !Navigator.onlineBankingUrl.equalsIgnoreCase("null") && !Navigator.onlineBankingUrl.equalsIgnoreCase("") && !Navigator.onlineBankingUrl.equalsIgnoreCase("N/A")) {
			runOnUiThread(new Runnable() {
				public void run() {
					verifyLayout.setVisibility(View.VISIBLE);
				}
			});

			// Only set in this branch, so when the link is hidden the button never gets a
			// listener.
			verifyLayoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
				public void onClick(View view) {
				// The URL is read again at tap time, so if Navigator.onlineBankingUrl has become
				// empty since setup a toast is shown instead; any other value is handed to
				// whatever app handles ACTION_VIEW for that URI.
				if (!Navigator.onlineBankingUrl.equals("")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Navigator.onlineBankingUrl));
					startActivity(intent);
				} else {
					Toast.makeText(activity, "Sorry, online banking for your current account is not available.", Toast.LENGTH_SHORT).show();
					}
				}
			});

	} else {

		runOnUiThread(new Runnable() {
			public void run() {
				verifyLayout.setVisibility(View.GONE);
				// The holder's background is cleared only in this hidden case; the visible case
				// leaves it as the layout sets it.
				buttonsHolder.setBackgroundColor(getResources().getColor(R.color.transparent));
			}
		});
	}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// On first launch the views are filled twice, once from bindViews in onCreate and again
		// here; on later resumes this picks up Navigator values changed by other screens.
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			// setup account fields
			updateAccountDetails();
		}


	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK refreshes, and then only the user account labels, not
		// the company details or the verification banner; any other code or result is ignored.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				updateAccountLabels();
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void bindViews() {
		// Every lookup here must happen before updateAccountDetails runs at the end, since it
		// writes to most of these fields.
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		activity = this;
		viewOmniLayout = (RelativeLayout) findViewById(R.id.viewOmniLayout);
		bankNameText = (TextView) findViewById(R.id.bankName);
		accountNumberText = (TextView) findViewById(R.id.accountNumberTV);
		companyBankNameText = (TextView) findViewById(R.id.company_bank_name);
		companyBankNumberText = (TextView) findViewById(R.id.company_bank_number);
		doneLayout = (RelativeLayout) findViewById(R.id.doneLayout);
		preSelectModeText = (TextView) findViewById(R.id.preSelectModeID);
		scbUsersText = (TextView) findViewById(R.id.SCBUSERS);
		accountNumberHeadingLabel = (TextView) findViewById(R.id.accountNumberHeading);
		scbUsersLayout = (RelativeLayout) findViewById(R.id.SCBUSERSLayout);
		fundTransferHintText = (TextView) findViewById(R.id.fund_transfer_hint);
		verifyLayoutButton = (RelativeLayout) findViewById(R.id.verifyLayoutButton);
		verifyLayout = (LinearLayout) findViewById(R.id.verifyLayout);
		buttonsHolder = (LinearLayout) findViewById(R.id.buttonsHolder);
		bankDetailsLayout = (LinearLayout) findViewById(R.id.bankdetailsLayout);
		noteText = (TextView) findViewById(R.id.noteTV);
		accountNumberHeadingText = (TextView) findViewById(R.id.accountNumberheadingTV);
		bankDetailsTitleText = (TextView) findViewById(R.id.tvBankdetailsTitle);

		// The done button is always hidden on this screen.
		doneLayout.setVisibility(View.GONE);

		// setup account fields
		updateAccountDetails();
	}

	/**
	 * Fills the hints, the company account and the verification banner, then calls
	 * updateAccountLabels. The banner depends on Navigator.walletVerified being exactly Y,
	 * case-sensitive: Y gives the verified text and colour, while any other value, such as y or N,
	 * gives the not-verified text. Navigator.walletVerified must not be null.
	 */
	private void updateAccountDetails() {
		runOnUiThread(new Runnable() {
			public void run() {
				fundTransferHintText.setText(Navigator.ibftHint1);
				preSelectModeText.setText(Navigator.ibftHint2);
				// company bank details
				bankDetailsTitleText.setText(Navigator.accountTitle);
				companyBankNameText.setText(Navigator.companyBankName);
				companyBankNumberText.setText(Navigator.companyAccountNumber);

				if (Navigator.walletVerified.equals("Y")) {
					scbUsersText.setText("Your account is verified");
					scbUsersLayout.setVisibility(View.VISIBLE);
					scbUsersText.setBackgroundColor(getResources().getColor(R.color.button_verify));
				} else {
					scbUsersText.setText("Your account is not verified");
					scbUsersLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		// Runs after the block above because runOnUiThread executes at once when called on the UI
		// thread, as it is from onCreate and onResume; so when the bank name is N/A, the ibftHint1
		// text set above is replaced by ibftHint3 and the banner just shown is hidden again.
		updateAccountLabels();
	}

	/**
	 * Fills the user's own account fields from Navigator.bankAccount, whose bank code, account
	 * number and bank name must not be null. A bank code of SCB in any case gives the heading
	 * Relationship #, anything else Account #; an empty account number shows
	 * Navigator.defaultAccountNumber instead.
	 */
	private void updateAccountLabels() {
		runOnUiThread(new Runnable() {
			public void run() {
				// user account details
				if (Navigator.bankAccount.getBankCode().equalsIgnoreCase("SCB")) {
					accountNumberHeadingLabel.setText("Relationship #");
				} else {
					accountNumberHeadingLabel.setText("Account #");
				}
				if (Navigator.bankAccount.getAccountNumber().equals("")) {
					accountNumberText.setText(Navigator.defaultAccountNumber);
				} else {
					accountNumberText.setText(Navigator.bankAccount.getAccountNumber());
				}

				bankNameText.setText(Navigator.bankAccount.getBankName());
				// A bank name of N/A, in any case, hides the banner, note and company bank details
				// and switches to the add-account prompt with ibftHint3; any other name restores
				// all three, ibftHint1 and the change prompt.
				if (Navigator.bankAccount.getBankName().equalsIgnoreCase("N/A")) {
					scbUsersLayout.setVisibility(View.GONE);
					noteText.setVisibility(View.GONE);
					bankDetailsLayout.setVisibility(View.GONE);
					fundTransferHintText.setText(Navigator.ibftHint3);
					accountNumberHeadingText.setText("ADD ACCOUNT INFO");
				} else {
					fundTransferHintText.setText(Navigator.ibftHint1);
					scbUsersLayout.setVisibility(View.VISIBLE);
					noteText.setVisibility(View.VISIBLE);
					bankDetailsLayout.setVisibility(View.VISIBLE);
					accountNumberHeadingText.setText(getResources().getString(R.string.change_account_info));
				}
			}
		});
	}

	/**
	 * Finds the toolbar views in the inflated layout, so it must run after setContentView; the
	 * left icon behaves like the back key.
	 */
	public void setupToolbar() {

		// left Icon
		ImageButton leftIconBtn = (ImageButton) findViewById(R.id.ab_left_icon);

		// heading
		TextView headingText = (TextView) findViewById(R.id.ab_heading);
		headingText.setText("Bank Transfer");

		leftIconBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	/* ########## onBackPressed ########## */
	@Override
	public void onBackPressed() {
		// The slide animation is applied after the default back handling finishes the activity.
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/* ########## leftMenuClick ########## */
	@SuppressWarnings("incomplete-switch")
	public void leftMenuClick(View v) {
		// Returns to MainActivity first: CLEAR_TOP removes activities above an existing
		// MainActivity in the task, and this screen is finished before the menu action runs.
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();

		// Dispatches on the clicked view's id; ids not listed here only produce the return to
		// MainActivity above. Invoices, credit details and contact first toggle the sliding menu
		// when one is present.
		switch (Integer.valueOf(v.getId())) {
		case R.id.myJobsMenuOption:
			Navigator.showMyJobs(this, slidingMenu);
			break;
		case R.id.updateCompanyMenuOption:
			Navigator.showUpdateCompany(this, slidingMenu);
			break;
		case R.id.cvSearchMenuOption:
			Navigator.showCvSearch(this, slidingMenu);
			break;
		case R.id.postJobsMenuOption:
			Navigator.showPostJob(this, slidingMenu);
			break;

		case R.id.showCartOption:
			Navigator.showCart(this, slidingMenu);
			break;
		case R.id.buyCreditOption:
			Navigator.showBuyCredit(this, slidingMenu);
			break;
		case R.id.showInvoices:
			if (slidingMenu != null) { slidingMenu.toggle(); }
			Navigator.showInvoices(this, slidingMenu);
			break;
		case R.id.showCreditDetails:
			if (slidingMenu != null) { slidingMenu.toggle(); }
			Navigator.showCreditDetails(this, slidingMenu);
			break;
		case R.id.contactUsMenuOption:
			if (slidingMenu != null) { slidingMenu.toggle(); }
			Navigator.showContactUs(this, slidingMenu);
			break;
		case R.id.logOutMenuOption:
			Navigator.logOut(this, slidingMenu);
			break;
		}
	}
}
