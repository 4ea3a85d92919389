/*
 * Screen where an employer picks how to pay the invoice in Navigator.currentInvoice; it shows the
 * formatted amount, the account balance and a grid of options from Navigator.paymentOptions.
 * Tapping the bank-transfer layout either confirms and activates the product from the balance or,
 * when the balance is short, offers a top-up; the credit card layout asks for a payment URL and
 * then opens a web view. Each of the three network calls builds a parameter list, stores its URL
 * in requestUrl and Navigator.requestTag, and starts a PaymentTask kept in Navigator.currentTask.
 * The task shows a progress dialog, posts through ApiClient in the background, and handleResponse
 * then branches on the response's code and apiName. onCreate, onStart and onResume all restart the
 * app when Navigator.appState is null.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mihnati.employer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;

import pk.ixrerix.model.PaymentOption;

public class ShowPaymentOptions extends Activity {

	/**
	 * Built only in setupPaymentOptionsGrid, so it stays null when there are no payment options;
	 * the grid's item click listener refreshes it to repaint the highlight.
	 */
	private PaymentOptionsAdapter paymentOptionsAdapter;
	LinearLayout jobDetailsParent;
	TextView jobTitleView;
	TextView industryView;
	TextView totalPositionView;
	TextView jobLocationView;
	TextView genderView;
	TextView degreeView;
	TextView careerLevelView;
	TextView minExperienceView;
	WebView jobDescriptionView;
	private GridView paymentOptionsGrid;
	Integer defaultIndex = 0;
	public ArrayList<CartSummary> paymentItems = new ArrayList<CartSummary>();
	/**
	 * Index into Navigator.paymentOptions of the highlighted option. It starts at 0, so the first
	 * option counts as selected before any tap, and submitOrder sends that option's code as
	 * transMethod.
	 */
	Integer selectedPosition = 0;
	String pendingUrl = null;
	String pendingText = "";
	String defaultPrice = "25,000 PKR";
	private Dialog confirmDialog;
	private Dialog balanceDialog;
	private String directExtra;
	private TextView balanceText;
	private TextView subHeadingText;
	private TextView callUsText;
	private TextView amountSubHeading;
	/**
	 * Grouped invoice amount set in onCreate and reused in the confirm dialog's message, so
	 * showConfirmDialog relies on onCreate having run first.
	 */
	private String formattedAmount;
	SlidingMenu slidingMenu;
	private RelativeLayout bankTransferLayout;
	private RelativeLayout cashLayout;
	private RelativeLayout creditCardLayout;
	private Activity activity;
	private TextView refundPolicyText;
	/**
	 * Holds the last URL this screen sent; handleResponse compares it with the activate-product
	 * URL to choose between a success dialog and a plain toast.
	 */
	String requestUrl = "";
	static final CharSequence[] contextMenuItems = { "Show Details",
			"Get Directions" };

	public void CallUs(View v) {
		Navigator.callSupport(this);
	}

	/**
	 * Builds a new dialog on each call and replaces the previous reference. Each of the three
	 * buttons dismisses it first, then opens AddBalanceActivity, opens CashInvoicesActivity, or
	 * does nothing more.
	 */
	protected void showBalanceDialog() {
		balanceDialog = new Dialog(this);
		balanceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		balanceDialog.setContentView(R.layout.custom_balance_or_creditcard);

		balanceDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimationltl;

		Button addBalance = (Button) balanceDialog
				.findViewById(R.id.addBalance);
		Button cash = (Button) balanceDialog.findViewById(R.id.cash);
		Button cancel = (Button) balanceDialog
				.findViewById(R.id.customDialog_cancel);

		addBalance.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				balanceDialog.dismiss();
				Intent intent = new Intent(ShowPaymentOptions.this,
						AddBalanceActivity.class);
				startActivity(intent);
			}
		});
		cancel.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				balanceDialog.dismiss();

			}
		});

		cash.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				balanceDialog.dismiss();

				// activity is assigned in onCreate before the click listeners are set, and this
				// dialog can only be opened from one of those listeners, so it is set by the time
				// this runs.
				Intent intent = new Intent(activity,
						CashInvoicesActivity.class);
				startActivity(intent);

			}
		});

		balanceDialog.show();

	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result closes this screen; a cancelled web view leaves it open so
		// another option can be tried.
		if (resultCode == Activity.RESULT_OK) {

			// Request code 10 is the one handleResponse uses when it opens either credit card web
			// view.
			switch (requestCode) {

			case 10: // returned from the credit card web view
				finish();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Posts the selected option to the add-to-cart confirm endpoint. With no user id it only shows
	 * a toast and sends nothing.
	 */
	public void submitOrder() {

		ArrayList<NameValuePair> addtocart = new ArrayList<NameValuePair>();
		addtocart.add(new BasicNameValuePair("appKey", Navigator.appKey));
		addtocart.add(new BasicNameValuePair("appId", Navigator.appId));

		if (Navigator.companyProfile.getUserId() == null) {
			Toast.makeText(ShowPaymentOptions.this,
					"Something went wrong with your user. Please login again",
					Toast.LENGTH_SHORT).show();

		} else {

			addtocart.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));
			addtocart.add(new BasicNameValuePair("transMethod",
					Navigator.paymentOptions.get(selectedPosition.intValue()).getCode()));
			addtocart.add(new BasicNameValuePair("html", "Y"));

			// The default country id is sent as it is. Any other id except "0" is replaced by the
			// fixed value "114", and "0" leaves country_id out entirely.
			String countryCode = Navigator.getCountryId();
			if (countryCode.equals(Navigator.defaultCountryId)) {
				addtocart.add(new BasicNameValuePair("country_id", countryCode));

			} else if (!countryCode.equals("0")) {
				addtocart.add(new BasicNameValuePair("country_id", "114"));

			}
			requestUrl = getResources().getString(
					R.string.rest_employer_addtocartconfirm);
			try {
				Navigator.ApiRequest api_request = new Navigator.ApiRequest();
				api_request.method = "POST";
				api_request.url = requestUrl;
				api_request.params = addtocart;
				api_request.body = null;
				// The started task is kept in Navigator.currentTask so the progress dialog's
				// cancel listener in onPreExecute can cancel it.
				Navigator.requestTag = requestUrl;
				Navigator.currentTask = new PaymentTask().execute(api_request);

			} catch (Exception e) {

				// Reached only if starting the task throws. Failures during the request itself
				// come back through sendRequest's prepared response instead.
				Toast.makeText(getApplicationContext(),
						R.string.server_unreachable, Toast.LENGTH_LONG).show();

			}

		}
	}

	/**
	 * Asks the credit card endpoint for a payment URL and token, using the current invoice's
	 * number and amount. handleResponse opens a web view only once both values are non-empty.
	 */
	public void payByCreditCard() {

		ArrayList<NameValuePair> addtocart = new ArrayList<NameValuePair>();
		addtocart.add(new BasicNameValuePair("appKey", Navigator.appKey));
		addtocart.add(new BasicNameValuePair("appId", Navigator.appId));
		addtocart.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));
		addtocart.add(new BasicNameValuePair("invoiceNumber",
				Navigator.currentInvoice.getInvoiceNumber()));
		addtocart.add(new BasicNameValuePair("amount", Navigator.currentInvoice.getAmount()));
		requestUrl = getResources().getString(R.string.rest_ccPayment);
		try {
			Navigator.ApiRequest api_request = new Navigator.ApiRequest();
			api_request.method = "POST";
			api_request.url = requestUrl;
			api_request.params = addtocart;
			api_request.body = null;
			Navigator.requestTag = requestUrl;
			Navigator.currentTask = new PaymentTask().execute(api_request);

		} catch (Exception e) {

			Toast.makeText(getApplicationContext(),
					R.string.server_unreachable, Toast.LENGTH_LONG).show();

		}

	}

	/**
	 * Activates the invoice's product from the account balance, sending the invoice number as
	 * orderId. It is called only from the Yes button of the confirm dialog.
	 */
	public void activateProduct() {

		ArrayList<NameValuePair> addtocart = new ArrayList<NameValuePair>();
		addtocart.add(new BasicNameValuePair("appKey", Navigator.appKey));
		addtocart.add(new BasicNameValuePair("appId", Navigator.appId));
		addtocart.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));
		addtocart.add(new BasicNameValuePair("orderId",
				Navigator.currentInvoice.getInvoiceNumber()));
		requestUrl = getResources().getString(R.string.rest_activateProduct);
		try {
			Navigator.ApiRequest api_request = new Navigator.ApiRequest();
			api_request.method = "POST";
			api_request.url = requestUrl;
			api_request.params = addtocart;
			api_request.body = null;
			Navigator.requestTag = requestUrl;
			Navigator.currentTask = new PaymentTask().execute(api_request);

		} catch (Exception e) {

			Toast.makeText(getApplicationContext(),
					R.string.server_unreachable, Toast.LENGTH_LONG).show();

		}

	}

	/**
	 * Clears the back stack down to MainActivity and finishes this screen, then dispatches on the
	 * tapped view's id to the matching Navigator call, passing slidingMenu along.
	 */
	public void leftMenuClick(View v) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		this.finish();

		switch (Integer.valueOf(v.getId())) {
		case R.id.myJobsMenuOption:
			Navigator.showMyJobs(this, this.slidingMenu);
			break;
		case R.id.updateCompanyMenuOption:
			Navigator.showUpdateCompany(this, this.slidingMenu);
			break;
		case R.id.cvSearchMenuOption:
			Navigator.showCvSearch(this, this.slidingMenu);
			break;
		case R.id.postJobsMenuOption:
			Navigator.showPostJob(this, slidingMenu);

			break;
		case R.id.showCartOption:
			Navigator.showCart(this, this.slidingMenu);
			break;
		case R.id.buyCreditOption:
			Navigator.showBuyCredit(this, this.slidingMenu);
			break;
		case R.id.showInvoices:
			this.slidingMenu.toggle();
			Navigator.showInvoices(this, this.slidingMenu);
			break;
		case R.id.showCreditDetails:
			this.slidingMenu.toggle();
			Navigator.showCreditDetails(this, this.slidingMenu);
			break;
		case R.id.contactUsMenuOption:
			this.slidingMenu.toggle();
			Navigator.showContactUs(this, this.slidingMenu);
			break;
		case R.id.logOutMenuOption:
			Navigator.logOut(this, this.slidingMenu);
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Slides out to the right, the reverse of the right-to-left slide handleResponse uses when
		// it moves forward to ShowInvoice.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without Navigator.appState the screen has no shared state to build from, so the app is
		// restarted and this activity finishes without inflating its layout.
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			setContentView(R.layout.show_paymentoptions);
			setupActionBar();
			activity = this;
			refundPolicyText = (TextView) findViewById(R.id.paymentOption_RefundPolicy);
			balanceText = (TextView) findViewById(R.id.invoiceNumber);
			amountSubHeading = (TextView) findViewById(R.id.paymentOptionAmountSubHeading);
			balanceText.setText("MY BALANCE (Rs. " + Navigator.getBalance() + ")");
			bankTransferLayout = (RelativeLayout) findViewById(R.id.banktransferLayout);
			cashLayout = (RelativeLayout) findViewById(R.id.cashLayout);
			creditCardLayout = (RelativeLayout) findViewById(R.id.creditCardLLayout);
			subHeadingText = (TextView) findViewById(R.id.paymentOptionSubHeading);
			callUsText = (TextView) findViewById(R.id.paymentOption_callUsMsg);
			Navigator.applyFont(((TextView) findViewById(R.id.invoiceNumber)));
			Navigator.applyFont(((TextView) findViewById(R.id.bankName)));
			Navigator.applyFont(((TextView) findViewById(R.id.rating)));

			callUsText.setText(Navigator.supportPrefs.getString("support_number", "")
					+ " "
					+ Navigator.supportPrefs.getString("support_number_ext", ""));

			if (this.getIntent().getExtras() != null) {
				if (this.getIntent().getExtras().containsKey("direct")) {
					directExtra = this.getIntent().getStringExtra("direct");

				}
			}

			// The currency check ignores case. For any currency other than PKR the bank-transfer
			// layout stays visible, but because it is disabled its click listener does not fire.
			if (!Navigator.currentInvoice.getCurrency().equalsIgnoreCase("pkr")) {
				bankTransferLayout.setEnabled(false);

			}

			boolean isPost = canPostJob();
			boolean isCompanyMainAdmin = isPrimaryAdmin();

			// Hidden for users who have neither primary-admin nor post-job rights, and for one
			// brand whatever the rights. For example, postJob "Y" with primaryAdmin "N" keeps it
			// visible on other brands.
			if ((!isCompanyMainAdmin && !isPost)
					|| Navigator.getBrandName(this).equals("mihnati")) {
				bankTransferLayout.setVisibility(View.GONE);
			}

			setupClickListeners();

			// Grouping by three with no fraction digits: the amount "1234567" becomes "1,234,567",
			// and "2500.5" becomes "2,500" under the default half-even rounding. An amount that is
			// not numeric makes Double.valueOf throw.
			DecimalFormat numberformat = new DecimalFormat("##,###,###");
			formattedAmount = numberformat
					.format(Double.valueOf(Navigator.currentInvoice.getAmount()));

			amountSubHeading.setText(getResources().getString(
					R.string.total_amount_paid)
					+ " "
					+ formattedAmount
					+ " "
					+ Navigator.currentInvoice.getCurrency());

			jobDetailsParent = (LinearLayout) findViewById(R.id.jobDetailsParent);
			jobTitleView = (TextView) findViewById(R.id.jobTitle);
			industryView = (TextView) findViewById(R.id.industry);
			totalPositionView = (TextView) findViewById(R.id.totalPosition);
			jobLocationView = (TextView) findViewById(R.id.jobLocation);
			genderView = (TextView) findViewById(R.id.gender);
			degreeView = (TextView) findViewById(R.id.degree);
			careerLevelView = (TextView) findViewById(R.id.careerLevel);
			minExperienceView = (TextView) findViewById(R.id.minExperience);
			jobDescriptionView = (WebView) findViewById(R.id.jobDescription);

			// Either condition is enough: the brand name or an Arabic language setting switches to
			// the alternate texts and colours.
			if (Navigator.getBrandName(this).equals("mihnati")
					|| Navigator.settingsPrefs.getString("lang", "").equals("ar")) {
				applyBrandTheme();
			}

			// With an empty option list the grid is never set up, so the progress-dialog dismissal
			// and the Navigator.currentActivity assignment inside setupPaymentOptionsGrid are
			// skipped too.
			if (Navigator.paymentOptions.size() > 0) {
				setupPaymentOptionsGrid();

			}

		}
	}

	/**
	 * Replaces the refund and sub-heading texts, colours the action bar blue and makes the support
	 * number, filled in by onCreate, visible.
	 */
	@SuppressLint("NewApi")
	private void applyBrandTheme() {
		View actionBar = findViewById(R.id.actionBar);
		refundPolicyText.setText(getResources().getString(
				R.string.refund_policy_msg_payment_option));
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.color.blue));
		subHeadingText.setText(getResources().getString(
				R.string.touch_to_proceed_option_msg_meltatec));
		callUsText.setVisibility(View.VISIBLE);

	}

	/**
	 * Returns true only when rights has primaryAdmin equal to "Y", ignoring case. "N", any other
	 * value or a missing key all give false.
	 */
	private boolean isPrimaryAdmin() {

		boolean isCompanyMainAdmin = false;

		if (Navigator.companyProfile.rights.containsKey("primaryAdmin")) {
			if (Navigator.companyProfile.rights.get("primaryAdmin").equalsIgnoreCase("N")) {
				isCompanyMainAdmin = false;
			} else {
				if (Navigator.companyProfile.rights.get("primaryAdmin").equalsIgnoreCase("Y")) {
					isCompanyMainAdmin = true;

				}
			}

		}

		return isCompanyMainAdmin;
	}

	/**
	 * Same rule as isPrimaryAdmin, applied to the postJob right. For example, "y" gives true,
	 * while "N" or "maybe" give false.
	 */
	private boolean canPostJob() {
		boolean isPost = false;
		if (Navigator.companyProfile.rights.containsKey("postJob")) {
			if (Navigator.companyProfile.rights.get("postJob").equalsIgnoreCase("N")) {
				isPost = false;
			}

			else {
				if (Navigator.companyProfile.rights.get("postJob").equalsIgnoreCase("Y")) {
					isPost = true;

				}
			}
		}
		return isPost;
	}

	private void setupClickListeners() {
		cashLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(ShowPaymentOptions.this,
						CashInvoicesActivity.class);
				startActivity(intent);

			}
		});

		bankTransferLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The balance defaults to "0", so a missing balance counts as short for any
				// positive amount. For example, a balance of "500" against an amount of "1000" is
				// short, and only a primary admin gets the top-up dialog; other users get a toast.
				if (Double.parseDouble(Navigator.userPrefs.getString("balance", "0")) < Double
						.parseDouble(Navigator.currentInvoice.getAmount())) {

					if (isPrimaryAdmin()) {

						showBalanceDialog();

					} else {
						Toast.makeText(
								getApplicationContext(),
								getResources()
										.getString(
												R.string.account_balance_not_enough_message_ShowPackagesList),
								Toast.LENGTH_SHORT).show();
					}

				} else {

					// flags 2 adds a No button, and dialogNumber 1 is stored in
					// Navigator.dialogNumber. Yes goes on to activateProduct.
					showConfirmDialog(
							ShowPaymentOptions.this,
							getResources().getString(
									R.string.payment_confirmation_title_message),
							getResources().getString(
									R.string.payment_screen_message),
							Integer.valueOf(2), Integer.valueOf(1));

				}

			}
		});

		creditCardLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				payByCreditCard();
			}
		});

	}

	/**
	 * The left action-bar icon behaves like the back key, so it also gets the slide-out animation.
	 */
	public void setupActionBar() {
		ImageButton menu = (ImageButton) findViewById(R.id.ab_left_icon);
		TextView heading = (TextView) findViewById(R.id.ab_heading);
		heading.setText(getResources().getString(R.string.payment_mode_heading));
		menu.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	public void proceed(View v) {
		submitOrder();
	}

	public void postComment(View view) {
		EditText userCommentView = (EditText) findViewById(R.id.userComment);
		String userComment = userCommentView.getText().toString();
		Toast.makeText(getApplicationContext(), userComment, Toast.LENGTH_LONG)
				.show();
		userCommentView.setText("");
	}

	/**
	 * Builds a new dialog on each call. The message gets the formatted amount and currency
	 * appended, so "Pay" becomes "Pay 25,000 PKR?". Yes always dismisses the dialog and calls
	 * activateProduct, whatever title or message was given.
	 */
	@SuppressLint("NewApi")
	public void showConfirmDialog(Activity activity, String title,
			String message, Integer flags, Integer dialogNumber) {
		confirmDialog = new Dialog(activity);
		confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		confirmDialog.setContentView(R.layout.custom_dialog_message);
		confirmDialog.setCanceledOnTouchOutside(false);
		Navigator.dialogNumber = dialogNumber;

		// set custom position top
		confirmDialog.getWindow().getAttributes().y = 10;
		// apply any brand theme here
		RelativeLayout customDialog_Titlebar = (RelativeLayout) confirmDialog
				.findViewById(R.id.customDialog_titlebar);
		if (Navigator.getBrandName(this).equals("mihnati")) {
			customDialog_Titlebar.setBackground(getResources().getDrawable(
					R.color.blue));
		}
		if (Navigator.settingsPrefs.getString("lang", "").equals("ar")) {
			customDialog_Titlebar.setGravity(Gravity.RIGHT);

		}

		TextView titleView = (TextView) confirmDialog
				.findViewById(R.id.customDialog_titleText);

		// An empty title keeps whatever text the layout's title view already holds.
		if (!title.equals("")) {
			titleView.setText(title);
		}
		TextView msgTextView = (TextView) confirmDialog
				.findViewById(R.id.customDialog_msgText);

		msgTextView.setText(message + " " + formattedAmount + " "
				+ Navigator.currentInvoice.getCurrency() + "?");

		ImageView closeImage = (ImageView) confirmDialog
				.findViewById(R.id.customDialog_closeImage);
		closeImage.setOnClickListener(new ImageView.OnClickListener() {
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		// With the close image hidden and outside touches ignored, the buttons are the only
		// on-screen way to leave the dialog.
		closeImage.setVisibility(View.GONE);
		Button buttonOk = (Button) confirmDialog
				.findViewById(R.id.customDialog_okBtn);
		buttonOk.setText(getResources().getString(R.string.yes));
		buttonOk.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				confirmDialog.dismiss();
				activateProduct();
			}
		});

		// Only flags 2 makes the No button visible and wires it to dismiss. The brand check here
		// reads Navigator.currentActivity, which setupPaymentOptionsGrid sets.
		if (flags.intValue() == 2) {
			Button buttonCancel = (Button) confirmDialog
					.findViewById(R.id.customDialog_cancel);
			if (Navigator.getBrandName(Navigator.currentActivity).equals("mihnati")) {
				buttonCancel.setText(getResources().getString(R.string.no));
				buttonCancel.setTextColor(getResources()
						.getColor(R.color.white));
			} else {
				buttonCancel.setText(getResources().getString(R.string.no));
			}

			buttonCancel.setVisibility(View.VISIBLE);
			buttonCancel.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					confirmDialog.dismiss();
				}
			});
		}
		confirmDialog.show();
	}

	/**
	 * Besides filling the grid, this makes the current activity Navigator.currentActivity, which
	 * PaymentTask.sendRequest uses to load its fallback message.
	 */
	public void setupPaymentOptionsGrid() {
		paymentOptionsAdapter = new PaymentOptionsAdapter(this,
				Navigator.paymentOptions);
		paymentOptionsGrid = (GridView) findViewById(R.id.listOfPaymentOptions);
		paymentOptionsGrid.setAdapter(paymentOptionsAdapter);
		Navigator.currentActivity = this;
		paymentOptionsGrid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						selectedPosition = Integer.valueOf(position);
						paymentOptionsAdapter.notifyDataSetChanged();
					}
				});
		// Posted to the grid's message queue, so the selection is applied after the current setup
		// pass has finished.
		paymentOptionsGrid.post(new Runnable() {
			public void run() {
				paymentOptionsGrid.setSelection(paymentOptionsGrid
						.getFirstVisiblePosition());
			}
		});

		if (Navigator.progressDialog != null) {

			// Loops until the dialog reports it is no longer showing, rather than dismissing it
			// just once.
			while (Navigator.progressDialog.isShowing()) {

				Navigator.progressDialog.dismiss();

			}

		}

	}

	public class PaymentOptionsAdapter extends BaseAdapter {
		public ArrayList<PaymentOption> items = new ArrayList<PaymentOption>();
		private LayoutInflater inflater;

		public PaymentOptionsAdapter(Context context,
				ArrayList<PaymentOption> items) {
			this.inflater = LayoutInflater.from(context);
			this.items = items;
		}

		class ViewHolder {
			TextView label;
			ImageView icon;
			LinearLayout container;

		}

		public int getCount() {
			return this.items.size();
		}

		/**
		 * Returns no item; the click listener and getView work directly with positions into
		 * Navigator.paymentOptions.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// A recycled row already carries its ViewHolder as its tag, so the findViewById
			// lookups run only when a row is first inflated.
			if (convertView == null) {
				convertView = this.inflater.inflate(
						R.layout.show_paymentoptions_listitem, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.paymentOptionPicture);
				holder.label = (TextView) convertView
						.findViewById(R.id.paymentOptionName);
				holder.container = (LinearLayout) convertView
						.findViewById(R.id.paymentOptionParent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Reads Navigator.paymentOptions rather than items; setupPaymentOptionsGrid passes
			// that same list to the constructor.
			PaymentOption paymentOption = Navigator.paymentOptions
					.get(position);
			// 0 marks "no bundled drawable". Only in that case is the icon left to the remote
			// loader or to whatever the row already showed.
			Integer resourceId = Integer.valueOf(0);

			if (paymentOption.getCode().equals("Credit_Card")) {
				resourceId = Integer.valueOf(R.drawable.creditcard);
			} else if (paymentOption.getCode().equals("Cheque")) {
				resourceId = Integer.valueOf(R.drawable.cheque);
			} else if (paymentOption.getCode().equals("UBL")) {
				resourceId = Integer.valueOf(R.drawable.ubl);
			} else if (paymentOption.getCode().equals("SCB")) {
				resourceId = Integer.valueOf(R.drawable.scb);
			} else if (paymentOption.getCode().equals("MCB")) {
				resourceId = Integer.valueOf(R.drawable.mcb);
			} else if (paymentOption.getCode().equals("easyPaisa")) {
				resourceId = Integer.valueOf(R.drawable.easypaisa);
			} else {
				// options without a bundled drawable load their icon remotely
				String iconURL = paymentOption.getIconUrl();
				if (!iconURL.equals("")) {
					Navigator.loadImage(iconURL, holder.icon);
				}
			}
			if (!resourceId.equals(Integer.valueOf(0))) {
				holder.icon.setImageResource(resourceId.intValue());
			}
			holder.label.setText(paymentOption.getName());

			// The row at selectedPosition gets a gray background and white text, and every other
			// row gets white and black. A tap only changes selectedPosition and triggers a
			// repaint.
			if (position == selectedPosition.intValue()) {

				holder.container.setBackgroundColor(getResources().getColor(
						R.color.gray_selected));
				holder.label.setTextColor(getResources()
						.getColor(R.color.white));

			} else {

				holder.container.setBackgroundColor(getResources().getColor(
						R.color.white));
				holder.label.setTextColor(getResources()
						.getColor(R.color.black));
			}

			return convertView;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		}

	}

	/**
	 * Matches the reportActivityStart call in onStart for the analytics activity tracking.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}

	}

	/**
	 * Runs one Navigator.ApiRequest off the UI thread. onPreExecute shows the progress dialog,
	 * sendRequest performs the call, and handleResponse consumes the result on the UI thread.
	 */
	protected class PaymentTask extends AsyncTask<Navigator.ApiRequest, Void, ApiResponse> {
		public ApiResponse response;

		protected void onPostExecute(ApiResponse result) {

			handleResponse(result);

		}

		@Override
		protected ApiResponse doInBackground(Navigator.ApiRequest... paramArrayOfT) {
			return sendRequest(paramArrayOfT);
		}

		protected ApiResponse sendRequest(Navigator.ApiRequest... apiRequests) {
			try {

				// Set true before each request. The generic branch of handleResponse runs only
				// after this flag is false again, and this class never clears it.
				Navigator.apiResponse.inProgress = true;
				// Fallback response with the server_unreachable message and code 0, returned when
				// any exception is thrown. Because its code is not 11, handleResponse turns it
				// into the "server unreachable" toast.
				this.response = new ApiResponse(ShowPaymentOptions.this);
				this.response.message = Navigator.currentActivity
						.getResources().getString(
								R.string.server_unreachable);

				this.response.code = Integer.valueOf(0);

				ApiResponse localApiResponse = new ApiClient().execute(
						apiRequests[0].method, apiRequests[0].url,
						apiRequests[0].params, apiRequests[0].body);
				return localApiResponse;

			} catch (ParseException e) {
			} catch (SocketTimeoutException e) {
			} catch (UnknownHostException e) {
			} catch (IOException e) {
			} catch (Exception e) {
			}

			// on failure the prepared "server unreachable" response is returned
			return this.response;
		}

		/**
		 * Dismisses the progress dialog, then acts only on code 11, dispatching by apiName.
		 * "checkout" replaces this screen with ShowInvoice, "ccPayment" opens a web view with
		 * request code 10, and other names lead to the balance refresh or a toast. A null result
		 * is only dismissed.
		 */
		protected void handleResponse(ApiResponse result) {
			while (Navigator.progressDialog.isShowing()) {

				Navigator.progressDialog.dismiss();

			}

			if (result != null) {
				if (result.code.intValue() == 11)
				{

					if (result.apiName.equals("checkout")) {
						finish();
						Intent intent = new Intent(getApplicationContext(),
								ShowInvoice.class);
						intent.putExtra("direct", "false");
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					} else if (result.apiName.equals("ccPayment")) {
						// Both the payment URL and the token must be non-empty. If either is empty
						// nothing opens, and the user simply stays on this screen with the
						// progress dialog already gone.
						if (!Navigator.creditCardPayment.getPaymentUrl().equalsIgnoreCase("")
								&& !Navigator.creditCardPayment.getPaymentToken().equalsIgnoreCase("")) {

							if (Navigator.getBrandName((Context) ShowPaymentOptions.this)
									.equals("mihnati")) {

								Intent intent = new Intent(
										ShowPaymentOptions.this,
										PayPalMihnatiWebview.class);
								startActivityForResult(intent, 10);

							} else {

								Intent intent = new Intent(
										ShowPaymentOptions.this,
										CreditCardWebview.class);
								startActivityForResult(intent, 10);
							}

						}

					} else if (!Navigator.apiResponse.inProgress) {

						// Tells an activation apart from other calls by the last URL sent. It
						// shows the success dialog and rewrites the balance label with the
						// refreshed Navigator.getBalance().
						if (requestUrl
								.equals(getResources()
										.getString(
												R.string.rest_activateProduct))) {
							Navigator.showMessageDialog(ShowPaymentOptions.this,
									"Payment Successful",
									Navigator.apiResponse.message, Integer.valueOf(1),
									Integer.valueOf(1));
							balanceText.setText("MY BALANCE (Rs. "
									+ Navigator.getBalance() + ")");

						} else {
							Toast.makeText(getApplicationContext(), result.message,
									Toast.LENGTH_SHORT).show();

						}

					}

				} else {
					Toast.makeText(getApplicationContext(),
							R.string.server_unreachable, Toast.LENGTH_LONG)
							.show();

				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {

			// Aborts the request held in Navigator.currentRequest when this task is cancelled, for
			// example through the progress dialog's cancel listener.
			Navigator.cancelRequest(Navigator.currentRequest);
			if (Navigator.pendingRequests.size() == 0) {
			}
			super.onCancelled();

		}

		@Override
		protected void onPreExecute() {

			// The dialog is shown before the background work starts, and handleResponse dismisses
			// it once the result arrives.
			Navigator.showProgressDialog(ShowPaymentOptions.this,"");

			// Cancelling the progress dialog cancels the current task. That in turn triggers
			// onCancelled, which aborts Navigator.currentRequest.
			Navigator.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// A null check, since the listener may fire before Navigator.currentTask has
					// been assigned or after it was cleared elsewhere.
					if (Navigator.currentTask != null) {

						Navigator.currentTask.cancel(true);

					}

				}
			});

			super.onPreExecute();
		}

	}

}
