/*
 * Shows the payment page for the current credit-card transaction in a WebView and registers a
 * JavaScript bridge under the name MyHandler. When the network is down or a load fails, it shows
 * an in-layout error view with a Settings or Retry action instead. onCreate binds the views,
 * enables JavaScript and calls loadPaymentPage, which installs a WebViewClient that keeps
 * navigation and HTTP auth on the payment URL's host. onCreate, onStart and onResume each restart
 * the app and finish when Navigator.companyProfile is null. The connectivity receiver is
 * registered in onResume and unregistered in onPause, and onPaymentResult either shows an invoice
 * dialog or returns RESULT_OK.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;
import com.mihnati.employer.R;
import pk.ixrerix.util.ConnectivityReceiver;
import pk.ixrerix.util.ConnectivityReceiver.ConnectivityListener;
import pk.ixrerix.util.PayPalJsBridge;

/**
 * Lint warnings are silenced because onCreate both enables JavaScript and adds a JavaScript
 * interface.
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PayPalMihnatiWebview extends com.actionbarsherlock.app.SherlockFragmentActivity implements
		ConnectionCallbacks, OnConnectionFailedListener, ConnectivityListener {

	// Set to this in bindViews and used as the activity inside anonymous listeners and runnables,
	// so it is null until bindViews runs.
	private PayPalMihnatiWebview host;
	// Chooses the branch in loadPaymentPage: false loads the transaction's payment URL with a new
	// client, true loads Navigator.creditCardUrl.
	private boolean pageLoaded = false;
	private WebView webView;
	private ProgressBar progressBar;
	private String paymentScript;
	private TextView errorMessageText;
	private Button errorActionButton;
	private ConnectivityReceiver connectionWatcher;
	private Dialog balanceDialog;
	private Button addBalanceButton, cashButton;
	private TextView noteText;
	private View errorView;
	// Request code handed to Navigator.openNetworkSettings by the Settings action of the error
	// view.
	int settingsRequestCode = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without a company profile the activity restarts the app and finishes instead of building
		// its UI.
		super.onCreate(savedInstanceState);
		if (Navigator.companyProfile == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			setContentView(R.layout.activity_credit_card_webview);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Navigator.currentActivity = this;
			setupHeader();
			// Must run before the settings calls below, since it assigns webView, progressBar and
			// the error views.
			bindViews();
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportMultipleWindows(true);

			webView.addJavascriptInterface(new PayPalJsBridge(this),
					"MyHandler");
			// The blue bar applies for the mihnati brand or when the saved language is Arabic; a
			// missing preference defaults to an empty string, which matches neither.
			if (Navigator.getBrandName(this).equals("mihnati") || Navigator.settingsPrefs.getString("lang", "").equals("ar"))
				styleActionBar();
			loadPaymentPage();
		}
	}

	@SuppressLint("NewApi")
	private void styleActionBar() {
		View view = findViewById(R.id.actionBar);
		Drawable drawable = getResources().getDrawable(R.color.blue);
		view.setBackgroundDrawable(drawable);
	}

	public void setupHeader() {
		ImageButton backButton = (ImageButton) findViewById(R.id.ab_left_icon);
		TextView headingTxt = (TextView) findViewById(R.id.ab_heading);
		headingTxt
				.setText(getResources().getString(R.string.credit_card));
		// The header's back icon goes through onBackPressed, so it plays the same slide animation
		// as the system back key.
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
		// Called after super so the slide animation replaces the default transition of the
		// finishing activity.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Navigator.companyProfile == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			// Analytics start here pairs with reportActivityStop in onStop.
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	private void loadPaymentPage() {
		// Both values are compared against the literal text "null", ignoring case. A missing URL
		// alongside a present transaction id shows a toast and finishes.
		if (Navigator.creditCardPayment.getPaymentUrl().equalsIgnoreCase("null")
				&& !Navigator.creditCardPayment.getTransactionId().equalsIgnoreCase("null")) {
			Toast.makeText(this,
					"Something wrong while creating your Transaction ID. Please try again later",
					Toast.LENGTH_SHORT).show();
			finish();
		}
		if (!pageLoaded) {
			// Script that posts the transaction id to the payment URL as a form
			paymentScript = "javascript:" + "var to = '"
					+ Navigator.creditCardPayment.getPaymentUrl() + "';" + "var p = {TransactionID:'"
					+ Navigator.creditCardPayment.getTransactionId() + "'};"
					+ "var myForm = document.createElement('form');"
					+ "myForm.method='post' ;" + "myForm.action = to;"
					+ "for (var k in p) {" + "var myInput = "
					+ "document.createElement('input') ;"
					+ "myInput.setAttribute('type', 'text');"
					+ "myInput.setAttribute('name', k) ;"
					+ "myInput.setAttribute('value', p[k]);"
					+ "myForm.appendChild(myInput) ;}"
					+ "document.body.appendChild(myForm) ;"
					+ "myForm.submit() ;"
					+ "document.body.removeChild(myForm) ;";
			if (Navigator.isNetworkAvailable(this)) {
				// The bar is only switched on when it is hidden, so an already visible bar is left
				// as it is.
				if (progressBar.getVisibility() == View.INVISIBLE
						|| progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				// Each call on this branch installs a fresh client, replacing any earlier one.
				webView.setWebViewClient(new WebViewClient() {

					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
					}

					// Pages of other hosts don't load here, so only the payment host's script
					// reaches MyHandler.
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Returning true stops the WebView from loading. Example: with a payment
						// URL on pay.example.com, a link to pay.example.com/done returns false and
						// loads, while a link to other.example.com, or a URL with no host, returns
						// true and goes nowhere.
						String host = Uri.parse(url).getHost();
						return !(host != null && host.equalsIgnoreCase(Uri.parse(
								Navigator.creditCardPayment.getPaymentUrl()).getHost()));
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						// The page is revealed only here, so during a load only the progress bar
						// shows.
						progressBar.setVisibility(View.GONE);
						webView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onReceivedHttpAuthRequest(WebView view,
							HttpAuthHandler handler, String host, String realm) {
						// Credentials are supplied only to challenges from the payment URL's host;
						// any other host's challenge is cancelled.
						if (host != null && host.equalsIgnoreCase(Uri.parse(
								Navigator.creditCardPayment.getPaymentUrl()).getHost())) {
							handler.proceed("HTTP_AUTH_USER", "HTTP_AUTH_PASSWORD");
						} else {
							handler.cancel();
						}
					}

					// Any load error replaces the page with the Retry variant of the error view,
					// code "101".
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						showError(
								getResources().getString(
										R.string.retry_if_connected), false,
								"101");
					}
				});

				webView.loadUrl(Navigator.creditCardPayment.getPaymentUrl());
			} else {
				// Offline, code "10" gives the error button a Settings action instead of a retry.
				showError(getResources()
						.getString(R.string.network_not_available), false,
						"10");
			}
		} else {
			if (Navigator.isNetworkAvailable(this)) {
				if (progressBar.getVisibility() == View.INVISIBLE
						|| progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				// No client is installed on this branch, so whichever client was set earlier stays
				// in effect.
				webView.loadUrl(Navigator.creditCardUrl);
			} else {
				showError(getResources()
						.getString(R.string.network_not_available), false,
						"10");
			}
		}
	}

	private void initErrorViews() {
		errorView = findViewById(R.id.errorMessage);
		errorMessageText = (TextView) errorView
				.findViewById(R.id.tv_noDataFound_description);
		errorActionButton = (Button) errorView
				.findViewById(R.id.btn_noDataFound_action);
		// Created here but only listens once onResume registers it.
		connectionWatcher = new ConnectivityReceiver();
	}

	protected void hideErrorView() {
		// Posted to the UI thread so callers on other threads can hide the view.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				errorView.setVisibility(View.GONE);
			}
		});
	}

	private void bindViews() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		webView = (WebView) findViewById(R.id.webView);
		host = this;
		initErrorViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the register call in onResume, so no connectivity callbacks arrive while
		// paused.
		connectionWatcher.unregister(this);
	}

	/**
	 * Showing error view
	 * 
	 * @param message
	 */
	public void showError(final String message, final boolean hideButton,
			final String error) {
		// All view changes run on the UI thread, which lets the WebView callbacks and connectivity
		// listener call this directly.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Once hidden, the button is not made visible again by any path in this method.
				if (hideButton)
					errorActionButton.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
				// Hides the page and progress bar so only the error view remains visible.
				hideWebViews();
				errorMessageText.setText(message);
				// "10" opens network settings, "101" hides the error and reloads, and any other
				// code hides the action button.
				switch (error) {
				case "10":
					errorActionButton
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Navigator.openNetworkSettings(PayPalMihnatiWebview.this,
											settingsRequestCode);
								}
							});
					errorActionButton.setText("Settings");
					break;
				case "101":
					errorActionButton
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// The error is hidden before reloading, so loadPaymentPage can
									// show the progress bar, or show the error again if the
									// network is still down.
									hideErrorView();
									loadPaymentPage();
								}
							});
					errorActionButton.setText("Retry");
					break;
				default:
					errorActionButton.setVisibility(View.GONE);

				}
			}
		});

	}

	protected void hideWebViews() {
		webView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Navigator.companyProfile == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			// This activity is the listener, so onConnectivityChanged receives the changes.
			connectionWatcher.register(this, this);
		}
	}

	protected void showBalanceDialog(final String SummOfTotalAmount) {
		balanceDialog = new Dialog(this);
		balanceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		balanceDialog.setContentView(R.layout.custom_balance_or_creditcard);
		// Slide animation style for the dialog window, set before show so it applies on entry.
		balanceDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimationltl;
		addBalanceButton = (Button) balanceDialog
				.findViewById(R.id.addBalance);
		cashButton = (Button) balanceDialog.findViewById(R.id.cash);
		noteText = (TextView) balanceDialog.findViewById(R.id.noteTV);
		// Turns the dialog into an invoice prompt: the amount text goes in the note, the cash
		// button is hidden and the add-balance button is relabelled.
		host.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				noteText.setText(SummOfTotalAmount);
				cashButton.setVisibility(View.GONE);
				addBalanceButton.setText("Show Invoices");
			}
		});
		Button cancelButton = (Button) balanceDialog
				.findViewById(R.id.customDialog_cancel);
		addBalanceButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissed before navigating so the dialog does not outlive the switch to the
				// invoices section.
				balanceDialog.dismiss();
				Navigator.openSection(PayPalMihnatiWebview.this.host, "openShowInvoices");
			}

		});
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling also finishes the activity, so the user leaves the payment screen
				// without a result being set.
				balanceDialog.dismiss();
				host.finish();
			}
		});
		cashButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(host, CashInvoicesActivity.class);
				startActivity(intent);
				Navigator.openSection(PayPalMihnatiWebview.this.host, "openCashInvoice");
			}
		});
		balanceDialog.show();
	}

	public void onPaymentResult(long transactionId, String SummOfTotalAmount,
			String message) {
		// A transaction id of 0 keeps the user here with the invoice dialog. Any other id, for
		// example 42, toasts the amount text, sets RESULT_OK and finishes.
		if (transactionId == 0) {
			@SuppressWarnings("unused")
			Intent intent = new Intent();
			showBalanceDialog(SummOfTotalAmount);
		} else {
			Toast.makeText(host, SummOfTotalAmount, Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		}

	}

	@Override
	public void onConnectivityChanged(boolean value) {
		// Acts only on a regained connection while an error shows, e.g. turning the offline "10"
		// view into the "101" Retry view.
		if (value && errorView.getVisibility() == View.VISIBLE) {
			showError(
					getResources().getString(R.string.retry_if_connected),
					false, "101");
		}

	}

	// The three Play Services callbacks below have empty bodies.
	@Override
	public void onConnectionFailed(ConnectionResult result) {

	}

	@Override
	public void onConnected(Bundle connectionHint) {

	}

	@Override
	public void onDisconnected() {

	}

	// Replaces the inner HTML of the element with id test1 with the given text in bold; a null
	// argument writes the word null.
	public void updateHtmlText(String data) {
		Log.v("mylog", "changeText is called");
		// Encode the text as HTML, then escape it for the JavaScript string literal
		String escapedData = data == null ? "null" : TextUtils.htmlEncode(data)
				.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n")
				.replace("\r", "\\r").replace("%", "\\x25")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
		// The text is HTML-encoded first and then escaped for the single-quoted JavaScript
		// literal, with % turned into \x25 so the javascript: URL does not treat it as a percent
		// escape. Example: 5% <b> becomes 5\x25 &lt;b&gt;.
		webView.loadUrl("javascript:document.getElementById('test1').innerHTML = '<strong>"
				+ escapedData
				+ "</strong>'");
	}
}
