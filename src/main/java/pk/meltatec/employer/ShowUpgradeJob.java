/*
 * Lets the user pick a new job type for one job posting and send the upgrade to the server.
 * onCreate reads the posting's index, id, title and current type from the launching intent and
 * calls fetchJobTypes, which runs a GET through ServerCallTask. handleResponse then branches on
 * the reply's apiName: a job type reply fills the list through showJobTypeList, and a successful
 * upgrade reply rewrites the stored posting and finishes with RESULT_OK. Row taps set
 * selectedPosition, which JobTypeAdapter reads to draw the check mark and submitUpgrade reads to
 * choose the job type code sent in the POST.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.model.Marker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mihnati.employer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;

import pk.ixrerix.model.JobType;
import pk.ixrerix.util.ConnectivityReceiver;

/**
 * Implements the connectivity listener so onConnectivityChanged is called while the monitor is
 * registered, which is between onResume and onPause.
 */
public class ShowUpgradeJob extends Activity implements ConnectivityReceiver.ConnectivityListener {
	/**
	 * Index into Navigator.companyProfile.jobPostings; after a successful upgrade the posting at
	 * this index is overwritten, so it must match the posting whose "jid" was passed in.
	 */
	public static Integer jobIndex = 0;
	public static String statusMessage = "";
	SlidingMenu slidingMenu;

	// jobId hold id of job showed in activity
	String jobId;

	// jobTitle hold title of job showed in activity
	String jobTitle;

	// jobType hold jobType of job showed in activity
	String jobType;
	RelativeLayout noDataLayout;
	TextView noDataText;
	Button noDataButton;
	ImageView noDataImage;
	/**
	 * Plain TextViews act as the update and cancel buttons; applyWhiteTextColors recolors both.
	 */
	TextView updateButton;
	TextView cancelButton;
	String defaultText = "";
	String emptyText = "";
	String secondaryText = "";
	String headerText = "";
	public ArrayList<JobPosting> jobItems = new ArrayList<JobPosting>();
	Integer selectedIndexObject = 0;
	/**
	 * -1 means no row is chosen yet, and upgradeJob refuses to submit until a row tap sets a
	 * position of 0 or more.
	 */
	Integer selectedPosition = -1;
	/**
	 * Passed to openNetworkSettings, so onActivityResult can tell a return from the settings
	 * screen by this value of 100.
	 */
	int requestCode = 100;
	/**
	 * 0 while the server's own "no data" message is shown, 1 while the network error view is
	 * shown, 2 while the retry view is shown; onConnectivityChanged offers a retry only when this
	 * is not 0.
	 */
	private int viewState = 0;
	RelativeLayout mainLayout;
	String requestMethod = "";
	String cachedKey = "";
	String cachedValue = "";
	String authToken = "";
	String sessionId = "";
	String preferenceKey = "";
	Boolean isRetrying = false;
	private ListView creditsList;
	private TextView jobTypeLabel;
	private JobTypeAdapter jobTypeAdapter;
	EditText searchInput = null;
	Bitmap iconBitmap = null;
	HashMap<Marker, Integer> markerIndexMap = new HashMap<Marker, Integer>();
	Marker selectedMarker = null;
	static final CharSequence[] menuOptions = { "Show Details",
			"Get Directions" };
	private ConnectivityReceiver connectivityMonitor;

	/**
	 * Turns both action labels white; onCreate calls it only when getBrandName matches a fixed
	 * brand string or the stored "lang" preference is "ar".
	 */
	@SuppressLint("NewApi")
	private void applyWhiteTextColors() {

		updateButton.setTextColor(getResources().getColor(R.color.white));
		cancelButton.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * Shows the list of job types the job can be upgraded to.
	 */

	void showJobTypeList() {
		// Shows the list and hides the no-data view, because an earlier error or retry view may
		// still be visible when a retry succeeds.
		mainLayout.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
		// Builds a new adapter on each call, so a retried fetch redraws the list from the current
		// shared job types.
		jobTypeAdapter = new JobTypeAdapter(this);
		creditsList = (ListView) findViewById(R.id.listOfCredits);
		creditsList.clearChoices();
		creditsList.setSelected(true);
		creditsList.setAdapter(jobTypeAdapter);
		// Stores this activity as Navigator's current activity; doRequest reads it to look up its
		// fallback error message.
		Navigator.currentActivity = this;
		creditsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the tapped row and redraws the list so getView moves the check icon to
				// it.
				selectedPosition = position;
				jobTypeAdapter.notifyDataSetChanged();

				JobType tempJob = Navigator.jobTypeInfo.jobTypes
						.get(position);
				// The credits value is text, and "null" or "0" means no credits remain for this
				// type. In that case the package purchase screen opens with the type's name, its
				// code and the job id, and this screen closes, so the user does not come back to a
				// list they cannot use.
				if (tempJob.getCredits().equals("null")
						|| tempJob.getCredits().equals("0")){
					Intent buyCredits = new Intent(ShowUpgradeJob.this,
							ShowProductPackagesListDetail.class);
					buyCredits.putExtra("featureName",
							tempJob.getName());
					buyCredits.putExtra("featureCode",
							tempJob.getCode());
					buyCredits.putExtra("featureIcon",
							"");
					buyCredits.putExtra("jid",jobId);
					startActivity(buyCredits);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
					finish();
				}

			}
		});

		creditsList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}
		});

		// Posted to the list's message queue, so the call runs after the adapter change has been
		// handled.
		creditsList.post(new Runnable() {
			public void run() {
				creditsList.setSelection(creditsList.getFirstVisiblePosition());
			}
		});
		// Dismisses repeatedly until the shared progress dialog from onPreExecute is no longer
		// showing.
		if (Navigator.progressDialog != null)
			while (Navigator.progressDialog.isShowing()) {
				Navigator.progressDialog.dismiss();
			}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Plays the reverse slide after the activity has been finished by super.onBackPressed.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A null appState means the shared app state is missing, so the app is restarted and this
		// screen closed instead of building a UI from absent data.
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			setContentView(R.layout.show_upgradejob);
			mainLayout = (RelativeLayout) findViewById(R.id.upgradeJobMainView);
			jobTypeLabel = (TextView) findViewById(R.id.jobType);
			updateButton = (TextView) findViewById(R.id.update);
			cancelButton = (TextView) findViewById(R.id.cancel);
			setupActionBar();
			noDataLayout = (RelativeLayout) findViewById(R.id.noDataFound_Parent_view);
			noDataButton = (Button) findViewById(R.id.btn_noDataFound_action);
			creditsList = (ListView) findViewById(R.id.listOfCredits);
			connectivityMonitor = new ConnectivityReceiver();
			// Expects extras for jobIndex, jid, jobTitle and jobType; jobType must not be null,
			// because equalsIgnoreCase is called on it below.
			jobIndex = getIntent().getExtras().getInt("jobIndex");
			jobId = getIntent().getExtras().getString("jid");
			jobTitle = getIntent().getExtras().getString("jobTitle");
			jobType = getIntent().getExtras().getString("jobType");
			TextView jobStatusTitle = (TextView) findViewById(R.id.jobStatusTitle);
			TextView jobStatus = (TextView) findViewById(R.id.jobStatus);
			// For the matched brand only, the two known type names are replaced by localized
			// strings. For example, "Top Job" becomes " (" plus the top_job string plus ")", and
			// any other type is shown as received inside parentheses.
			if (jobType.equalsIgnoreCase("Featured Job")&&Navigator.getBrandName(this).equals("mihnati")) {
				jobTypeLabel.setText(" ("+getResources().getString(R.string.feature_job)+")");
			} else if (jobType.equalsIgnoreCase("Top Job")&&Navigator.getBrandName(this).equals("mihnati")) {
				jobTypeLabel.setText(" ("+getResources().getString(R.string.top_job)+")");
			} else
			jobTypeLabel.setText(" ("+jobType+")");
			jobStatus.setText(jobTitle);
			if(Navigator.appPreferences.getString("lang", "").equals("ar")){
				
			}
			// Starts loading the job types at once; the list stays empty until handleResponse
			// calls showJobTypeList.
			fetchJobTypes();
			((Navigator) getApplication())
					.getTracker(Navigator.TrackerId.APP_TRACKER);
			// The same brand or Arabic test as in applyWhiteTextColors decides whether the labels
			// are recolored.
			if(Navigator.getBrandName(this).equals("mihnati")||Navigator.appPreferences.getString("lang", "").equals("ar"))
			applyWhiteTextColors();
		}
	}

	/**
	 * Wires the back icon to onBackPressed and attaches a left sliding menu whose swiping is
	 * turned off, so it opens only through the toggle calls in leftMenuClick.
	 */
	public void setupActionBar() {
		ImageButton backIcon = (ImageButton) findViewById(R.id.ab_left_icon);
		TextView abHeading = (TextView) findViewById(R.id.ab_heading);
		abHeading.setText(getResources().getString(R.string.upgrade_job_title));
		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}

		});

		// configure the SlidingMenu
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		slidingMenu.setSlidingEnabled(false);
	}

	/**
	 * Takes a View so it can serve as a click handler. It submits only after a row has been chosen
	 * and otherwise shows a long toast, since duration 1 equals Toast.LENGTH_LONG.
	 */
	public void upgradeJob(View view) {
		if (selectedPosition > -1)
			submitUpgrade();
		else
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.selection_msg_upgradeJob),
					1).show();
	}

	public void cancel(View view) {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Starts MainActivity with CLEAR_TOP and finishes this screen first, then passes the tapped
	 * item's id to the matching Navigator helper. The invoices, credit details and contact entries
	 * toggle the menu before the call.
	 */
	public void leftMenuClick(View item) {
		Intent i = new Intent(this, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(i);
		finish();
		switch (Integer.valueOf(item.getId())) {
		case R.id.myJobsMenuOption:
			Navigator.showMyJobs(this,slidingMenu);
			break;
		case R.id.updateCompanyMenuOption:
			Navigator.showUpdateCompany(this,slidingMenu);
			break;
		case R.id.cvSearchMenuOption:
			Navigator.showCvSearch(this,slidingMenu);
			break;
		case R.id.postJobsMenuOption:
			Navigator.showPostJob(this,slidingMenu);
			break;
		case R.id.showCartOption:
			Navigator.showCart(this,slidingMenu);
			break;
		case R.id.buyCreditOption:
			Navigator.showBuyCredit(this,slidingMenu);
			break;

		case R.id.showInvoices:
			slidingMenu.toggle();
			Navigator.showInvoices(this,slidingMenu);
			break;
		case R.id.showCreditDetails:
			slidingMenu.toggle();
			Navigator.showCreditDetails(this,slidingMenu);
			break;
		case R.id.contactUsMenuOption:
			slidingMenu.toggle();
			Navigator.showContactUs(this,slidingMenu);
			break;
		case R.id.logOutMenuOption:
			Navigator.logOut(this,slidingMenu);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers the connectivity monitor; onPause unregisters it, so the two calls stay
		// paired.
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else
			connectivityMonitor.register(this, this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends the analytics activity report that onStart began.
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onPause() {
		connectivityMonitor.unregister(this);
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else
			GoogleAnalytics.getInstance(this).reportActivityStart(this);

	}

	/**
	 * Sends appKey, appId, user_id and jid as a GET to the job types path taken from a string
	 * resource without a host. The task is kept in Navigator.currentTask so the progress dialog's
	 * cancel listener can stop it. Without a network it shows the settings error view instead.
	 */
	public void fetchJobTypes() {
		if (Navigator.isNetworkAvailable(this)) {

			ArrayList<NameValuePair> loginParamsList = new ArrayList<NameValuePair>();
			loginParamsList.add(new BasicNameValuePair("appKey",
					Navigator.appKey));
			loginParamsList.add(new BasicNameValuePair("appId",
					Navigator.appId));

			String linkWithoutHost = getResources().getString(
					R.string.rest_employer_getjobtypes);
			loginParamsList.add(new BasicNameValuePair("user_id", Navigator.companyProfile
					.getUserId()));
			loginParamsList.add(new BasicNameValuePair("jid", jobId));
			try {
				Navigator.ApiRequest or = new Navigator.ApiRequest();
				or.method = "GET";
				or.url = linkWithoutHost;
				or.params = loginParamsList;
				or.body = null;
				// Tags the shared request state with the same path used as the URL.
				Navigator.requestTag = linkWithoutHost;
				Navigator.currentTask = new ServerCallTask()
						.execute(or);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						R.string.server_unreachable, Toast.LENGTH_LONG).show();

			}
		} else {
			showNetworkError();
		}

	}

	/**
	 * Same parameters as fetchJobTypes plus the code of the selected job type, sent as a POST. It
	 * relies on upgradeJob having checked that selectedPosition points at a row. Without a network
	 * it only shows a toast and leaves the list on screen.
	 */
	public void submitUpgrade() {
		if (Navigator.isNetworkAvailable(this)) {

			ArrayList<NameValuePair> loginParamsList = new ArrayList<NameValuePair>();
			loginParamsList.add(new BasicNameValuePair("appKey",
					Navigator.appKey));
			loginParamsList.add(new BasicNameValuePair("appId",
					Navigator.appId));

			String linkWithoutHost = getResources().getString(
					R.string.rest_employer_upgradejob);
			loginParamsList.add(new BasicNameValuePair("user_id", Navigator.companyProfile
					.getUserId()));
			loginParamsList.add(new BasicNameValuePair("jid", jobId));
			JobType tempJob = Navigator.jobTypeInfo.jobTypes
					.get(selectedPosition);
			loginParamsList.add(new BasicNameValuePair("jobType", tempJob
					.getCode()));
			try {
				Navigator.ApiRequest or = new Navigator.ApiRequest();
				or.method = "POST";
				or.url = linkWithoutHost;
				or.params = loginParamsList;
				or.body = null;
				Navigator.requestTag = linkWithoutHost;
				Navigator.currentTask = new ServerCallTask()
						.execute(or);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						R.string.server_unreachable, Toast.LENGTH_LONG).show();

			}
		} else {
			Toast.makeText(getApplicationContext(),
					R.string.server_unreachable, Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a return from the settings screen opened with requestCode 100 leads to the retry
		// view, and showRetryView appears only if the network is now up.
		if (requestCode == this.requestCode) {
			showRetryView();
		}

	}

	@Override
	public void onConnectivityChanged(boolean connected) {
		// once back online, offer a retry if an error view is showing
		if (connected && noDataLayout.getVisibility() == View.VISIBLE) {
			if (viewState != 0)
				showRetryView();
		}
	}

	private void showRetryView() {
		// When there is still no network nothing changes, so the network error view stays.
		// Otherwise viewState becomes 2 and the button calls fetchJobTypes again.
		if (Navigator.isNetworkAvailable(this)) {
			viewState = 2;
			mainLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
			noDataText = (TextView) findViewById(R.id.tv_noDataFound_description);
			noDataText = (TextView) findViewById(R.id.tv_noDataFound_description);
			noDataText.setText(R.string.retry_if_connected);
			noDataButton.setText(getResources().getString(R.string.retry));
			noDataButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fetchJobTypes();
				}

			});
		}
	}

	public void showNetworkError() {

		// viewState 1 lets a later reconnect or settings return switch this view to a retry. The
		// button opens network settings with requestCode, so onActivityResult can follow up.
		viewState = 1;
		mainLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
		noDataImage = (ImageView) findViewById(R.id.imgView_noDataFound_Image);
		noDataText = (TextView) findViewById(R.id.tv_noDataFound_description);
		noDataText.setText(R.string.network_not_available);
		noDataButton.setText(getResources().getString(
				R.string.settings_post_job));
		noDataButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.openNetworkSettings(ShowUpgradeJob.this, requestCode);
			}

		});
	}

	/**
	 * ServerCallTask This class is an extension of AsyncTask Class. It is used to
	 * communicate with the REST Api
	 * 
	 */

	protected class ServerCallTask extends
			AsyncTask<Navigator.ApiRequest, Void, ApiResponse> {
		/**
		 * Holds the fallback reply built by doRequest before the request is made.
		 */
		public ApiResponse response;

		@Override
		protected ApiResponse doInBackground(Navigator.ApiRequest... params) {
			return doRequest(params);
		}

		@Override
		protected void onPostExecute(ApiResponse ResultOfServerCall) {
			// Runs on the UI thread, where handleResponse can change views and finish the
			// activity.
			handleResponse(ResultOfServerCall);
		}

		/**
		 * Builds a fallback reply with code 0 and the server_unreachable message before calling
		 * ApiClient. Every caught exception returns that fallback; otherwise the result of
		 * ApiClient.execute for the first request is returned.
		 */
		protected ApiResponse doRequest(Navigator.ApiRequest... params) {
			try {
				response = new ApiResponse(ShowUpgradeJob.this);
				response.message = Navigator.currentActivity.getResources().getString(
						R.string.server_unreachable);
				response.code = 0;

				ApiClient customHttpClient = new ApiClient();

				return customHttpClient.execute(params[0].method, params[0].url,
						params[0].params, params[0].body);
			} catch (ParseException | SocketTimeoutException
					| UnknownHostException e) {
				return response;
			} catch (IOException e) {
				return response;
			} catch (Exception e) {
				return response;
			}
		}

		protected void handleResponse(ApiResponse ResultOfServerCall) {
			// Closes the progress dialog that onPreExecute opened before any branch runs.
			while (Navigator.progressDialog.isShowing()) {
				Navigator.progressDialog.dismiss();
			}
			// Code 11 is treated as success, and apiName tells which of the two requests answered.
			if (ResultOfServerCall != null
					&& ResultOfServerCall.code == 11) {
				if (ResultOfServerCall.apiName.equals("jobTypes")) {
					// An empty job type list shows the server message from Navigator.apiResponse
					// with the action button hidden, and sets viewState 0 so reconnecting does not
					// offer a retry.
					if (Navigator.jobTypeInfo.jobTypes
							.size() > 0) {
						showJobTypeList();

					} else {
						viewState = 0;
						mainLayout.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
						noDataButton = (Button) findViewById(R.id.btn_noDataFound_action);
						noDataImage = (ImageView) findViewById(R.id.imgView_noDataFound_Image);
						noDataText = (TextView) findViewById(R.id.tv_noDataFound_description);
						noDataText
								.setText(Navigator.apiResponse.message);
						noDataButton.setVisibility(View.GONE);
					}
				} else if (ResultOfServerCall.apiName.equals("upgradeJob" )) {	
					
					// On success the posting at jobIndex in the shared company jobs list gets
					// Navigator.upgradeJobPackage as both its type and its label. RESULT_OK then
					// tells the caller the posting changed.
					Toast.makeText(getApplicationContext(),
							Navigator.apiResponse.message, 1).show();
					JobPosting job = Navigator.companyProfile.jobs
							.get(jobIndex);
					job.setJobType(Navigator.upgradeJobPackage);
					job.setJobTypeLabel(Navigator.upgradeJobPackage);
					Navigator.companyProfile.jobs.set(jobIndex, job);
					 setResult(RESULT_OK);					
					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				}
			} else {
				// When loading the job types fails, the screen closes after a toast because there
				// is nothing to choose from.
				if (ResultOfServerCall.apiName.equals("jobTypes")) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.server_unreachable), 1)
							.show();
					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				} else if (ResultOfServerCall.apiName.equals("upgradeJob" )
						&& ResultOfServerCall.code == 1) {

					// Code 1 on an upgrade shows the server's message but keeps the list open, so
					// the user can pick another type. Any other failure shows the retry view.
					Toast.makeText(getApplicationContext(),
							ResultOfServerCall.message, 1).show();
				} else
					showRetryView();
			}

			super.onPostExecute(ResultOfServerCall);
		}

		@Override
		protected void onCancelled() {
			// Timestamps "2" and "3" bracket the request cancel and follow "1", which the dialog's
			// cancel listener logs.
			Log.i("UpgradeJob", "2:" + System.currentTimeMillis());
			Navigator.cancelRequest(Navigator.currentRequest);
			Log.i("UpgradeJob", "3:" + System.currentTimeMillis());
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			// Opens the shared progress dialog. Cancelling it cancels Navigator.currentTask with
			// interruption and closes the activity, so no result arrives for a screen the user has
			// left.
			Navigator.showProgressDialog(ShowUpgradeJob.this,"");
			Navigator.progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg) {
							Log.i("UpgradeJob", "1:" + System.currentTimeMillis());
							if (Navigator.currentTask != null) {
								Navigator.currentTask.cancel(true);
							}
							finish();
							overridePendingTransition(R.anim.slide_in_left,
									R.anim.slide_out_right);
						}

					});
			super.onPreExecute();
		}

	}

	/**
	 * Reads Navigator.jobTypeInfo.jobTypes directly for count, items and rows, so it always shows
	 * the shared list as it is at draw time.
	 */
	public class JobTypeAdapter extends BaseAdapter {

		/**
		 * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
		 * lookups.
		 */
		class ViewHolder {
			TextView titleText;
			TextView creditsText;
			ImageView iconView;
			RelativeLayout rowLayout;

		}

		private LayoutInflater inflater;

		public JobTypeAdapter(Context conext) {
			inflater = LayoutInflater.from(conext);
		}

		@Override
		public int getCount() {

			return Navigator.jobTypeInfo.jobTypes.size();
		}

		@Override
		public Object getItem(int position) {

			return Navigator.jobTypeInfo.jobTypes.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Every row reports id 0; click handling uses the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;

			// We inflate a new view if one doesn't already exist.
			if (view == null) {

				view = inflater.inflate(R.layout.show_upgradejob_listitem, null);
				holder = new ViewHolder();
				holder.rowLayout = (RelativeLayout) view
						.findViewById(R.id.layoutParent);
				holder.titleText = (TextView) view.findViewById(R.id.jobType);
				holder.creditsText = (TextView) view
						.findViewById(R.id.jobTypeCredits);
				holder.iconView = (ImageView) view.findViewById(R.id.jobTypeIcon);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			JobType tempJob = Navigator.jobTypeInfo.jobTypes.get(position);
			holder.titleText.setText(tempJob.getName());
			// A credits text of "null" shows the buy-credit hint, and any other value is shown
			// after the credits label, for example "5" as the credits_colon string followed by 5.
			if (tempJob.getCredits().equals("null")) {
				holder.creditsText.setText(getResources().getString(
						R.string.buy_credit_detail));
			} else {
				holder.creditsText.setText(getResources().getString(
						R.string.credits_colon)
						+ tempJob.getCredits());
			}
			// Even positions get light gray and odd ones translucent white, so row 0 is gray and
			// row 1 is white.
			if ((position % 2) == 0) {
				holder.rowLayout.setBackgroundColor(getResources().getColor(
						R.color.light_gray));
			} else {
				holder.rowLayout.setBackgroundColor(getResources().getColor(
						R.color.translucent_white));
			}
			// Only the row whose position equals selectedPosition gets the check icon.
			if (position == selectedPosition) {
				
				holder.iconView
						.setBackgroundResource(R.drawable.check);
			} else {
				holder.iconView
						.setBackgroundResource(R.drawable.uncheck_w);
			}
			return view;
		}
	}

}
