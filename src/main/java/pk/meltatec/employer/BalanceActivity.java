/*
 * Shows the wallet balance and its transaction history. Once Navigator state is present, onCreate
 * builds the toolbar, binds views, wires the add balance button to PaymentMethodActivity and
 * starts fetchWalletHistory, which sends a GET request with the app key, app id and user id
 * through BalanceTask. The task runs ApiClient off the UI thread and then, on the UI thread,
 * decides success from the shared Navigator.apiResponse and fills the list from
 * Navigator.walletHistory rather than from the returned object. The balance text is read from
 * Navigator.getBalance on bind, on every resume, on a matching activity result and after each
 * fetch.
 */
package pk.meltatec.employer;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mihnati.employer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import pk.meltatec.employer.Navigator.ApiRequest;
import pk.meltatec.employer.adapter.BalanceHistoryAdapter;

public class BalanceActivity extends com.actionbarsherlock.app.SherlockFragmentActivity implements GooglePlayServicesClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/* ########## Members ########## */

	BalanceActivity activity;

	/**
	 * Not assigned in this class; leftMenuClick toggles it and passes it to Navigator.
	 */
	SlidingMenu slidingMenu;

	private RelativeLayout addBalanceLayout;
	private RelativeLayout withdrawButton;
	private ListView historyListView;
	private ProgressBar progressBar;
	private TextView noHistoryText;
	private RelativeLayout noHistoryLayout;

	/**
	 * Empty JSON object sent as the body of the wallet history GET request.
	 */
	private JSONObject requestParams;
	private TextView balanceText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// without Navigator state, hand over to the Navigator and close
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			setContentView(R.layout.activity_balance);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Navigator.currentActivity = this;

			// build toolbar
			setupToolbar();
			// Must run before setupAddBalanceButton and fetchWalletHistory, which both use bound
			// views such as addBalanceLayout, progressBar and noHistoryText.
			bindViews();
			setupAddBalanceButton();
			fetchWalletHistory();
		}
	}

	private void setupAddBalanceButton() {
		// Opens PaymentMethodActivity with startActivity, not for a result, so onActivityResult is
		// not called on return; onResume refreshes the balance instead.
		addBalanceLayout.setOnClickListener(new View.OnClickListener() {
		@Override
			public void onClick(View view) {
				Intent intent = new Intent(BalanceActivity.this, PaymentMethodActivity.class);
				startActivity(intent);
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 with RESULT_OK shows the current Navigator balance; other codes and
		// results are ignored.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				balanceText.setText(Navigator.getBalance());

			}
		}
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

	@Override
	protected void onStop() {
		super.onStop();
		// Reported unconditionally, even when onStart skipped the start report.
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	private void bindViews() {

		balanceText = (TextView) findViewById(R.id.priceBalance);
		addBalanceLayout = (RelativeLayout) findViewById(R.id.addbalanceLayout);
		withdrawButton = (RelativeLayout) findViewById(R.id.withdrawButton);
		historyListView = (ListView) findViewById(R.id.historyListView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		noHistoryLayout = (RelativeLayout) findViewById(R.id.noHistroyLayout);
		noHistoryText = (TextView) findViewById(R.id.noHistoryFound);

		activity = this;

		// Shows the cached Navigator balance at once, before the history request returns.
		balanceText.setText(Navigator.getBalance());

	}



	public void setupToolbar() {

		// Looks up toolbar views in the inflated layout, so it must run after setContentView.
		ImageButton leftIconBtn = (ImageButton) findViewById(R.id.ab_left_icon);
		TextView headingText = (TextView) findViewById(R.id.ab_heading);
		headingText.setText("My Balance");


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
		super.onBackPressed();
		// The slide animation is applied after the default back handling finishes the activity.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

	}

	/* ########## leftMenuClick ########## */
	@SuppressWarnings("incomplete-switch")
	public void leftMenuClick(View v) {
		// Returns to MainActivity and finishes this screen before the menu action runs; CLEAR_TOP
		// removes activities above an existing MainActivity in the task.
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		// Dispatches on the clicked view's id; ids not listed do nothing beyond the return above.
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

	@Override
	protected void onResume() {

		super.onResume();
		// Reruns the state check because onResume also follows a return from other screens, then
		// refreshes the balance, for example after PaymentMethodActivity closes.
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					balanceText.setText(Navigator.getBalance());
				}
			});
		}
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

	protected void fetchWalletHistory() {

		// Without a network no request is sent: the spinner is hidden and the empty-history text
		// shows Connection Error.
		if (!Navigator.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable(){
				public void run(){
					progressBar.setVisibility(View.GONE);
					noHistoryText.setVisibility(View.VISIBLE);
					noHistoryText.setText("Connection Error");
				}
			});
		} else {
			// Clears the shared response before the request, so the code check in handleResponse
			// reflects this request rather than an earlier one.
			Navigator.apiResponse.reset();
			// initialize params
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("appKey", Navigator.appKey));
			params.add(new BasicNameValuePair("appId", Navigator.appId));
			// Navigator.companyProfile must be set, since its user id decides whose history is
			// fetched.
			params.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));

			// initialize request object
			requestParams = new JSONObject();
			ApiRequest apiRequest = new ApiRequest();
			apiRequest.method = "GET";
			apiRequest.url = getResources().getString(R.string.rest_getWalletHistory);
			apiRequest.params = params;
			apiRequest.body = requestParams;

			// The running task is stored in Navigator.currentTask; its result arrives in
			// BalanceTask.onPostExecute.
			Navigator.currentTask = new BalanceTask().execute(apiRequest);
		}
	}

	/* ################################## BalanceTask ################################## */
	protected class BalanceTask extends AsyncTask<ApiRequest, Integer, ApiResponse> {

		/**
		 * Fallback result with code 0, returned whenever the request throws.
		 */
		public ApiResponse response;
		private BalanceHistoryAdapter historyAdapter;

		/**
		 * Runs on the background thread through doInBackground. On success it returns ApiClient's
		 * result; any exception, from parse errors to timeouts and unknown hosts, is swallowed and
		 * the fallback with code 0 is returned instead.
		 */
		protected ApiResponse doRequest(ApiRequest... apiRequest) {

			try {

				// create a fallback response object
				response = new ApiResponse(activity);
				response.code = 0;

				// perform the request using the provided api request object
				return new ApiClient().execute(apiRequest[0].method, apiRequest[0].url, apiRequest[0].params, apiRequest[0].body);

			} catch (ParseException e) {
			} catch (SocketTimeoutException e) {
			} catch (UnknownHostException e) {
			} catch (IOException e) {
			} catch (Exception e) {
			}

			return response;
		}

		@Override
		protected ApiResponse doInBackground(ApiRequest... apiRequest) {
			return doRequest(apiRequest);
		}

		/**
		 * Runs on the UI thread after doInBackground and receives its return value.
		 */
		@Override
		protected void onPostExecute(ApiResponse apiResponse) {
			handleResponse(apiResponse);
		}

		/**
		 * Success is decided by Navigator.apiResponse.code being 11, not by the passed response's
		 * code. On success with a non-null response, a non-empty Navigator.walletHistory fills the
		 * list and hides the empty view, while an empty one shows No History Found. Any other code
		 * shows Connection Failed. If the code matches but the response is null, no view is
		 * changed.
		 */
		protected void handleResponse(ApiResponse response) {

			if (Navigator.apiResponse.code == 11) {

				if (response != null) {
					balanceText.setText(Navigator.getBalance());

					if (Navigator.walletHistory.size() > 0) {

						historyAdapter = new BalanceHistoryAdapter(activity, Navigator.walletHistory);
						activity.runOnUiThread(new Runnable() {
							public void run() {
								historyListView.setAdapter(historyAdapter);
								historyAdapter.notifyDataSetChanged();
								progressBar.setVisibility(View.GONE);
								historyListView.setVisibility(View.VISIBLE);
								noHistoryLayout.setVisibility(View.GONE);
							}
						});

					} else {

						activity.runOnUiThread(new Runnable() {
							public void run() {
								noHistoryText.setText("No History Found");
								noHistoryText.setVisibility(View.VISIBLE);
								progressBar.setVisibility(View.GONE);
							}
						});

					}

				}

			} else {

				activity.runOnUiThread(new Runnable() {
					public void run() {
						noHistoryText.setText("Connection Failed");
						noHistoryText.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					}
				});

			}

			super.onPostExecute(response);
		}

	}
}
