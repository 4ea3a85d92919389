/*
 * Shows an invoice. The activity loads the HTML held in Navigator.invoiceHtml into a web view,
 * reveals the pay bar once the page finishes, and swaps in an error panel with a settings or retry
 * button when the network is missing or the page fails. It also carries job actions (save, unsave,
 * apply, share) that send REST calls through InvoiceRequestTask, which shows Navigator's progress
 * dialog and hands its ApiResponse back on the UI thread. Much state lives in static Navigator
 * fields (appState, fromPackagesDetail, runningTask, jobDetails), and onCreate, onStart and
 * onResume each restart the app when appState is null. onCreate creates the connectivity presenter
 * that onResume registers and onPause unregisters.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mihnati.employer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import pk.ixrerix.util.ConnectivityReceiver;

/**
 * Implements ConnectivityReceiver.ConnectivityListener so the activity can pass itself to
 * presenter.register in onResume.
 */
public class ShowInvoice extends Activity implements ConnectivityReceiver.ConnectivityListener{
	/**
	 * Job-detail views that showInvoice fills from Navigator.jobDetails.
	 */
	TextView invoiceId, invoiceDate, companyName, amount, status, description,
			period, couponCode;
	WebView detailsWebView;
	SlidingMenu slidingMenu;
	ImageView favoriteIcon;
	/**
	 * Passed to Navigator.openNetworkSettings by the settings button in the error panel.
	 */
	int requestCode = 100;
	LinearLayout contentLayout;
	/**
	 * Job id sent in the save and apply bodies and appended to the jobDetails URL.
	 */
	String jobId = null;
	/**
	 * Compared with "QR" after a successful detail load; a match chains an applyJob request.
	 */
	String source="";
	/**
	 * Created in initErrorView, registered in onResume and unregistered in onPause.
	 */
	private ConnectivityReceiver presenter;
	/**
	 * Set only when the launching intent carries fromCart = true; otherwise it keeps the default
	 * false.
	 */
	private boolean fromCart;
	
	
	/**
	 * Reads the shared Navigator.jobDetails, so that object must already hold the loaded job;
	 * handleResponse calls this after a jobDetail reply with code 11.
	 */
	public void showInvoice() {
		contentLayout.setVisibility(View.VISIBLE);
		
		invoiceId.setText(Navigator.jobDetails.getInvoiceId());
		invoiceDate.setText(Navigator.jobDetails.getInvoiceDate());
		companyName.setText(Navigator.jobDetails.getCompanyName());
		amount.setText(Navigator.jobDetails.getAmount());
		status.setText(Navigator.jobDetails.getStatus());
		description.setText(Navigator.jobDetails.getDescription());
		period.setText(Navigator.jobDetails.getPeriod());
		couponCode.setText(Navigator.jobDetails.getCouponCode().equals(null)?"Not Required":Navigator.jobDetails.getCouponCode());
		// With a null base URL the WebView treats the page as about:blank, so relative links in
		// the HTML do not resolve against a server.
		detailsWebView.loadDataWithBaseURL(null, Navigator.jobDetails.getDetailsHtml(), "text/html", "utf-8", null);
		// The icon mirrors the saved flag, which saveJob also reads to choose between save and
		// unsave.
		if (Navigator.jobDetails.isSaved())
			favoriteIcon.setImageResource(R.drawable.favicon);
		else
			favoriteIcon.setImageResource(R.drawable.unfavicon);

	}

	/**
	 * A saved job sends unSaveJob (DELETE) and an unsaved one sends saveJob (POST); the icon is
	 * not changed here, only by showInvoice.
	 */
	public void saveJob(View view) {
		if (Navigator.jobDetails.isSaved()) 
			sendJobRequest("unSaveJob");
		
		else 
			sendJobRequest("saveJob");
		
	}

	public void applyJob(View view) {
		sendJobRequest("applyJob");

	}

	/**
	 * Sends the job's share text through a plain ACTION_SEND intent, without wrapping it in a
	 * chooser.
	 */
	public void shareJob(View view) {

		Intent i = new Intent();
		i.setAction(Intent.ACTION_SEND);
		String shareBody = Navigator.jobDetails.getShareText();
		i.putExtra(Intent.EXTRA_TEXT, shareBody);
		i.setType("text/plain");
		startActivity(i);

	}

	/**
	 * Builds one REST call from the action name and starts it on a fresh InvoiceRequestTask,
	 * storing the task in Navigator.runningTask so the progress dialog's cancel can stop it.
	 * Without a network it only shows a toast. An unknown name leaves the method and URL empty and
	 * still starts the task.
	 */
	public void sendJobRequest(final String job_api_url) {

		if(Navigator.isNetworkAvailable(this)){
			// Clears the shared response holder before a new request.
			Navigator.apiResponse.reset();
		
		String method = "";
		String rest_url = "";
		String rest_url_params = "";
		// Every call carries appKey, appId and user_id as name/value params; save and apply add a
		// JSON body on top.
		ArrayList<NameValuePair> rest_request_params = new ArrayList<NameValuePair>();
		JSONObject rest_request_params_json = new JSONObject();
		rest_request_params.add(new BasicNameValuePair("appKey", Navigator.appKey));
		rest_request_params.add(new BasicNameValuePair("appId", Navigator.appId));
		rest_request_params.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));
		
		
		// save job
		if (job_api_url.equals("saveJob")){
			rest_url = getResources().getString(R.string.rest_saveJob);
			// This bare resource string, without any id, is what becomes Navigator.requestTag.
			rest_url_params = getResources().getString(R.string.rest_saveJob);
			try {
				rest_request_params_json.put("job_id", jobId);
				method = "POST";
			} catch (JSONException e) {
				e.printStackTrace();
				method = "POST";
			}
		} 
		// un save job
		else if (job_api_url.equals("unSaveJob")) {
			// The job id goes in the path, e.g. base + "42" + "/". This id comes from
			// Navigator.jobDetails, not from the jobId field that save and apply use.
			rest_url = getResources().getString(R.string.rest_unSaveJob) + Navigator.jobDetails.getJobId() + "/";
			rest_url_params = getResources().getString(R.string.rest_unSaveJob);
			method = "DELETE";
			// user_id is already in the list, so this DELETE sends it twice.
			rest_request_params.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));
		} 
		// apply job
		else if (job_api_url.equals("applyJob")) {
			rest_url = getResources().getString(R.string.rest_applyJob);
			rest_url_params = getResources().getString(R.string.rest_applyJob);
			try {
				rest_request_params_json.put("job_id", jobId);
				rest_request_params_json.put("user_id", Navigator.companyProfile.getUserId());
				method = "POST";
			} catch (JSONException e) {
				e.printStackTrace();
				method = "POST";
			}

		} 
		// job details
		else if (job_api_url.equals("jobDetails")) {
			method = "GET";
			rest_url_params = getResources().getString(R.string.rest_jobDetails);
			// Both branches read the same field; when it is null, string concatenation puts the
			// text "null" into the path.
			if (jobId != null)
				rest_url = getResources().getString(R.string.rest_jobDetails) + jobId + "/";
			 else 
				rest_url = getResources().getString(R.string.rest_jobDetails) + this.jobId + "/";
				
		} 
		
		// An exception while starting the task becomes a server-unreachable toast; a failed
		// request does not reach here, because performRequest absorbs it.
		try {
			Navigator.ApiRequest apiRequestObject = new Navigator.ApiRequest();
			apiRequestObject.method = method;
			apiRequestObject.url = rest_url;
			apiRequestObject.params = rest_request_params;
			apiRequestObject.body = rest_request_params_json;
			// The tag names the endpoint without ids, e.g. the plain jobDetails resource string.
			Navigator.requestTag = rest_url_params;
			Navigator.runningTask =new InvoiceRequestTask().execute(apiRequestObject);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					R.string.server_unreachable, Toast.LENGTH_LONG).show();
		}
		}	
		else
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
	}

	/**
	 * Runs one Navigator.ApiRequest off the UI thread. onPreExecute shows the shared progress
	 * dialog, doInBackground performs the call, and afterwards onPostExecute or onCancelled runs
	 * on the UI thread.
	 */
	protected class InvoiceRequestTask extends
			AsyncTask<Navigator.ApiRequest, Integer, ApiResponse> {

		/**
		 * Default reply, prepared in performRequest and returned whenever the client throws.
		 */
		public ApiResponse response;

		@Override
		protected ApiResponse doInBackground(Navigator.ApiRequest... jobReques) {
			return performRequest(jobReques);
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			handleResponse(result);
		}

		@Override
		protected void onPreExecute() {
			Navigator.showProgressDialog(ShowInvoice.this, "");
			// Cancelling the dialog cancels Navigator.runningTask with interruption, which makes
			// AsyncTask call onCancelled instead of onPostExecute.
			Navigator.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialogInterface) {
					if (Navigator.runningTask != null)
					Navigator.runningTask.cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			// Drops the in-flight request, then closes the screen only when no other requests are
			// pending, sliding back to the left.
			Navigator.cancelRequest(Navigator.currentRequest);
			if (Navigator.pendingRequests.size() == 0) {
				ShowInvoice.this.finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			super.onCancelled();
		}

		/**
		 * Prefills a reply with the server-unreachable message and code 0, then returns what
		 * ApiClient.execute gives. Any exception, from network or parsing, falls through to that
		 * prefilled reply, so the UI sees code 0 instead of the task failing.
		 */
		protected ApiResponse performRequest(Navigator.ApiRequest... requests) {

			try {
				response = new ApiResponse(ShowInvoice.this);
				response.message = Navigator.appContext.getResources().getString(
						R.string.server_unreachable);
				response.code = 0;
				ApiClient apiClient = new ApiClient();
				// Only the first request is used; any extra varargs are ignored.
				Navigator.ApiRequest apiRequest = requests[0];
				return apiClient.execute(apiRequest.method, apiRequest.url, apiRequest.params, apiRequest.body);
			} catch (ParseException e) {
			} catch (SocketTimeoutException e) {
			} catch (UnknownHostException e) {
			} catch (IOException e) {
			}

			catch (Exception e) {
			}
			return response;
		}

		/**
		 * Closes the progress dialog, then acts only on jobDetail replies: code 11 shows the job
		 * and, for a QR source, chains an apply request, while other codes toast the message.
		 * Replies for save, unsave and apply only close the dialog.
		 */
		protected void handleResponse(ApiResponse result) {
			
			// Loops until the dialog reports it is no longer showing.
			while(Navigator.progressDialog.isShowing())
				Navigator.progressDialog.dismiss();
			
			if (result != null && result.apiName.equals("jobDetail")) {
				if (result.code == 11) {
					showInvoice();
				// The chained applyJob starts a new task and a new progress dialog after this one
				// has finished.
				if(source.equals("QR"))
					sendJobRequest("applyJob");
				} 
				else {
					Toast.makeText(getApplicationContext(), result.message,
							Toast.LENGTH_LONG).show();
				}
			}
					super.onPostExecute(result);
		}
	}

	// error view
	private View errorView;
	private TextView errorDescription;
	private Button errorActionButton;

	/**
	 * Init and get error view
	 */
	private void initErrorView() {
		// The child views are looked up inside errorView, so errorView must be found first. This
		// method also creates the presenter that onResume registers, so it must run in onCreate
		// before the first onResume.
		errorView = findViewById(R.id.errorMessage);
		errorDescription = (TextView) errorView
				.findViewById(R.id.tv_noDataFound_description);
		errorActionButton = (Button) errorView
				.findViewById(R.id.btn_noDataFound_action);
		// One brand name gets white button text.
		if(Navigator.getBrandName(this).equals("mihnati"))
			errorActionButton.setTextColor(getResources().getColor(R.color.white));
		// initialize connectivity presenter
		presenter = new ConnectivityReceiver();

	}

	/**
	 * Posts to the UI thread, so callers on any thread can use it.
	 */
	protected void hideErrorView() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				errorView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * show error message with action button
	 * 
	 * @param message
	 *            - message that show into error view
	 * @param isTransparent
	 *            - hides the action button if isTransparent == true
	 * @param code
	 *            decides what the action button does<br>
	 *            <dl>
	 *            <dt>network is not available, opens settings</dt>
	 *            <dd>10</dd>
	 *            <dt>retry loading</dt>
	 *            <dd>101</dd>
	 *            <dt>any other code</dt>
	 *            <dd>hides the action button</dd>
	 *            </dl>
	 */
	public void showError(final String message, final boolean isTransparent,
			final String code) {
		// Runs on the UI thread because onReceivedError may call this. It hides the page, bar and
		// spinner, shows the message, and maps the code to a button mode: "10" gives 0 (settings),
		// "101" gives 1 (retry), and anything else gives -1 (button hidden).
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isTransparent)
					errorActionButton.setVisibility(View.GONE);
				
				errorView.setVisibility(View.VISIBLE);
				hideContent();
				errorDescription.setText(message);
				int proccessType = 0;
				switch (code) {
				case "10":
					break;
				case "101":
					proccessType = 1;
					break;
				default:
					proccessType = -1;
					break;
				}
				proccessByButtonType(proccessType);

			}

			private void proccessByButtonType(int proccessType) {
				switch (proccessType) {
				case 0:
					errorActionButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Navigator.openNetworkSettings(ShowInvoice.this, requestCode);
						}
					});
					errorActionButton.setText(getResources().getString(
							R.string.settings_post_job));
					break;
				case 1:
					errorActionButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Hide the error view first, then reload. If the network is still
							// down, loadInvoice shows the error again.
							hideErrorView();
							// loadInvoice turns the spinner back on, and onPageFinished then
							// re-shows the web view and bottom bar that hideContent hid.
							loadInvoice();
						}
					});
					errorActionButton.setText(getResources().getString(
							R.string.retry));
					break;
				default:
					errorActionButton.setVisibility(View.GONE);
					break;
				}
			}
		});
	}
	
	/**
	 * Holds the pay actions; it is hidden while loading, on error, and when the intent reports the
	 * payment as received.
	 */
	private LinearLayout bottomContainer;
	private WebView invoiceWebView;
	
	
	private ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without appState the shared Navigator data is gone, so the app restarts and this screen
		// closes without building its views.
		if (Navigator.appState == null) {
			Navigator.restartApp(ShowInvoice.this);
			finish();
		}
		else{
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.show_invoice);
		// Found before styleActionBar runs, because that method colours it.
		callUsText = (TextView) findViewById(R.id.invoice_callus);
		if (getIntent().getExtras() != null) {
			// A direct launch hides the tab strip.
			if (getIntent().getStringExtra("direct").equals("true")) {
				LinearLayout tabContainer = (LinearLayout) findViewById(R.id.tabsContainer);
				tabContainer.setVisibility(View.GONE);
			}
			if(getIntent().getExtras().containsKey("fromCart"))
			if(getIntent().getExtras().getBoolean("fromCart", false))
				fromCart = true;
		}
		// Blue action bar for one brand or for the Arabic language setting.
		if (Navigator.getBrandName(this).equals("mihnati") || Navigator.preferences.getString("lang", "").equals("ar"))
			styleActionBar();
		this.bottomContainer = (LinearLayout) findViewById(R.id.bottomContainer);
		invoiceWebView = (WebView) findViewById(R.id.invoiceDetails);
		initErrorView();
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		// Page loading begins here; the spinner it shows is hidden by onPageFinished or by the
		// error panel.
		loadInvoice();

		// webview client
		invoiceWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, final String url) {
				progressBar.setVisibility(View.GONE);
				invoiceWebView.setVisibility(View.VISIBLE);
				if (getIntent() != null) {
					// A payment already received hides the pay bar; otherwise the bar is shown
					// once the page is ready.
					final boolean isPaymentReceived = getIntent().getBooleanExtra("isPaymentReceived", false);

					if (isPaymentReceived)
						bottomContainer.setVisibility(View.GONE);
					else
						bottomContainer.setVisibility(View.VISIBLE);
				}
				else
					bottomContainer.setVisibility(View.VISIBLE);
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error swaps in the retry panel (code 101).
				showError(getResources().getString(R.string.retry_if_connected),false,"101");
			}
		});

		setupActionBar();
	}}

	// load the invoice html into the web view
	private void loadInvoice() {
		
		// Shows the spinner only if it is not already visible, then loads Navigator.invoiceHtml as
		// data; with no network it shows the settings error (code 10) instead.
		if(Navigator.isNetworkAvailable(this)){
		if (progressBar.getVisibility() == View.INVISIBLE
				|| progressBar.getVisibility() == View.GONE)
			progressBar.setVisibility(View.VISIBLE);

		invoiceWebView.loadDataWithBaseURL(null, Navigator.invoiceHtml, "text/html","utf-8", null);
	}
		else
		showError(getResources().getString(R.string.network_not_available), false, "10");
	}

	/**
	 * Used by showError so that the error panel replaces the page, the pay bar and the spinner.
	 */
	protected void hideContent() {
		invoiceWebView.setVisibility(View.GONE);
		bottomContainer.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}

	private TextView callUsText;

	@SuppressLint("NewApi")
	private void styleActionBar() {
		// A colour resource is loaded as a drawable for the background.
		findViewById(R.id.actionBar).setBackgroundDrawable(
				getResources().getDrawable(R.color.blue));
		callUsText.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * Wires the left icon to back navigation and the right icon to the sliding menu. The listener
	 * reads slidingMenu at click time, so creating the menu after it is fine.
	 */
	public void setupActionBar() {
		ImageButton menuButton = (ImageButton) findViewById(R.id.ab_left_icon);
		ImageButton slidingMenuButton = (ImageButton) findViewById(R.id.ab_right_icon);
		TextView caption = (TextView) findViewById(R.id.ab_heading);
		Navigator.applyButtonStyle(slidingMenuButton);
		caption.setText(getResources().getString(R.string.invoice_detail_heading));

		menuButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// INVISIBLE hides the back icon but keeps its space during the packages flow, where
		// leaving goes through the exit dialog in onBackPressed.
		if (Navigator.fromPackagesDetail)
			menuButton.setVisibility(View.INVISIBLE);

		slidingMenuButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				
				Navigator.toggleMenu(ShowInvoice.this, slidingMenu);
			}
		});
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(ShowInvoice.this, SlidingMenu.SLIDING_WINDOW);
		// Swiping is off, so the menu opens only through Navigator.toggleMenu or the toggles in
		// leftMenuClick.
		slidingMenu.setSlidingEnabled(false);
	}

	private Dialog dialog;

	/**
	 * A dialog_type of 0 hides OK, 2 adds a NO button, and others (e.g. 1 from onBackPressed) show
	 * OK alone. The dialog is kept in a field so the click handlers can dismiss it.
	 */
	public void showMessageDialog(final Activity activity, String title,
			String message, Integer dialog_type) {
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_message_material);
		TextView popupTitle = (TextView) dialog.findViewById(R.id.customDialog_titleText);
		// An empty title keeps the layout's own title text.
		if (!title.equals("")) {
			popupTitle.setText(title);
		}

		TextView contentText = (TextView) dialog.findViewById(R.id.movie_name);
		contentText.setText(message);
		Button dialogButton = (Button) dialog.findViewById(R.id.customDialog_okBtn);
		if (dialog_type == 0)
			dialogButton.setVisibility(View.GONE);
		// on click, close the dialog and go back to the main screen
		dialogButton.setText(getResources().getString(R.string.ok));
		dialogButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// OK restarts MainActivity as the root of a fresh task, then clears
				// fromPackagesDetail so later back presses leave normally.
				Intent parentActivityIntent = new Intent(ShowInvoice.this, MainActivity.class);
				parentActivityIntent.putExtra("fromPackagesDetail", Navigator.fromPackagesDetail);
				parentActivityIntent = Intent.makeRestartActivityTask(parentActivityIntent.getComponent());
				activity.startActivity(parentActivityIntent);

				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				Navigator.fromPackagesDetail = false;
				

			}
		});
		Button dialog_cancel = (Button) dialog.findViewById(R.id.customDialog_cancel);
		dialog_cancel.setVisibility(View.GONE);
		if (dialog_type == 2) {
			dialog_cancel.setText("NO");
			dialog_cancel.setVisibility(View.VISIBLE);
			dialog_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

		}
		dialog.show();

	}

	@Override
	public void onBackPressed() {

		// During the packages flow, back asks for confirmation instead of leaving.
		if (Navigator.fromPackagesDetail)
			showMessageDialog(ShowInvoice.this,
					getResources().getString(R.string.exit_invoice_title),
					getResources().getString(R.string.exit_invoice_msg), 1);
		else {
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	/**
	 * Returns to an existing MainActivity via CLEAR_TOP and finishes this screen before
	 * dispatching the chosen menu action to Navigator; some actions first toggle the sliding menu.
	 */
	public void leftMenuClick(View view) {
		Intent mainActivity = new Intent(this, MainActivity.class);
		mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mainActivity);
		finish();
		switch (view.getId()) {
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
			slidingMenu.toggle();
			Navigator.showInvoices(this, slidingMenu);
			break;
		case R.id.showCreditDetails:
			slidingMenu.toggle();
			Navigator.showCreditDetails(this, slidingMenu);

			break;
		case R.id.contactUsMenuOption:
			slidingMenu.toggle();
			Navigator.showContactUs(this, slidingMenu);
			break;
		case R.id.logOutMenuOption:
			Navigator.logOut(this, slidingMenu);
			break;
		}
	}
	
	public void callUs(View v) {
		Navigator.callSupport(this);
	}

	/**
	 * Closes the invoice before opening the payment options, marks the payment as started from an
	 * invoice, and ends the packages flow.
	 */
	public void PayNow(View view) {
		finish();
		Intent payIntent = new Intent(getApplicationContext(), ShowPaymentOptions.class);
		payIntent.putExtra("direct", "false");
		startActivity(payIntent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		Navigator.fromPackagesDetail = false;
		Navigator.paymentFromInvoice = true;

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Same appState guard as onCreate; otherwise registers this activity for connectivity
		// changes until onPause.
		if (Navigator.appState == null) {
			Navigator.restartApp(ShowInvoice.this);
			finish();
		}
		else
		presenter.register(this, this);

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		presenter.unregister(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with reportActivityStart in onStart.
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Navigator.appState == null) {
			Navigator.restartApp(ShowInvoice.this);
			finish();
		}
		else
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		
	}
	

	@Override
	public void onConnectivityChanged(boolean onConnection) {
	}
	

}
