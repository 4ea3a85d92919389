/*
 * Fetches the signed-in company's credit balances from a REST endpoint and shows them in a list,
 * or shows a shared panel for no data, retry or no network. onCreate builds the action bar and
 * calls loadCredits. loadCredits runs a GET through CreditsLoadTask, and the task's handleResult
 * picks between showCredits and showRetry. The list, the progress dialog, the running task and the
 * last API response all live in static Navigator fields, so this screen and Navigator share that
 * state. viewState records which panel is up, and connectivity callbacks use it to decide whether
 * to switch to the retry panel.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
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

import pk.ixrerix.model.Contact2;
import pk.ixrerix.util.ConnectivityReceiver;

public class ShowCreditDetails extends Activity implements ConnectivityReceiver.ConnectivityListener {
	public static String sortOrder = "";
	static final CharSequence[] markerActions = {"Show Details", "Get Directions"};
	private ConnectivityReceiver networkMonitor;
	private ListView creditsList;
	private CreditsAdapter creditsAdapter;
	String sessionKey = "", errorMessage = "", extraText = "", message = "";
	public ArrayList<JobPosting> credits = new ArrayList<JobPosting>();
	Integer requestCode = 0;
	/**
	 * Request code handed to the network settings screen; onActivityResult matches it to show the
	 * retry panel after the user comes back.
	 */
	int retryRequestCode = 100;
	/**
	 * 0 means the empty-result panel, 1 the network-error panel and 2 the retry panel;
	 * onConnectivityChanged reacts only to 1 and 2.
	 */
	private int viewState = 0;
	String searchQuery = "", currency = "", title = "", subtitle = "", label = "", token = "";
	public static Integer pendingCount = 0;
	Boolean loading = false;
	EditText searchField = null;
	Bitmap icon = null;
	HashMap<Marker, Integer> markerIndex = new HashMap<Marker, Integer>();
	Marker selectedMarker = null;
	RelativeLayout noDataParent;
	Button noDataButton;
	ImageView noDataImage;
	TextView noDataDescription;
	SlidingMenu slidingMenu;

    /**
     * Paints the action bar blue; onCreate calls it only for one brand name or when the saved
     * language is Arabic.
     */
    @SuppressLint("NewApi")
    private void applyActionBarStyle(){
        View actionBarParent=findViewById(R.id.actionBar);
        actionBarParent.setBackgroundDrawable(getResources().getDrawable(R.color.blue));
    }

	/**
	 * Chooses the view from the size of Navigator.credits. A non-empty list gets a fresh adapter
	 * on every call. An empty list shows the panel with the message of Navigator.apiResponse and a
	 * buy-credit button. Both branches then close any progress dialog.
	 */
	void showCredits() {
		if (Navigator.credits.size() > 0) {
			noDataParent.setVisibility(View.GONE);
			creditsAdapter = new CreditsAdapter(this);
			creditsList = (ListView) findViewById(R.id.listOfCredits);
			creditsList.setVisibility(View.VISIBLE);
			creditsList.clearChoices();
			creditsList.setSelected(true);
			creditsList.setAdapter(creditsAdapter);
			// requestInBackground reads its error string through Navigator.currentActivity, so
			// this keeps it pointing at this screen.
			Navigator.currentActivity = this;
			creditsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
					Contact2 contact = Navigator.credits.get(position);
					// Only rows whose credit text is exactly "0" react to taps; they open the
					// package detail for that product and service name.
					if (contact.getCredits().equals("0")) {
						Intent intent = new Intent(ShowCreditDetails.this, ShowProductPackagesListDetail.class);
						intent.putExtra("featureName", contact.getServiceName());
						intent.putExtra("featureCode", contact.getProdCode());
						intent.putExtra("featureIcon", "");
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
			});
			creditsList.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					Navigator.scrollStopped = false;
				}
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {}
			});
			// Posted so it runs after the list has been laid out with the new adapter.
			creditsList.post(new Runnable() {
				@Override
				public void run() {
					creditsList.setSelection(creditsList.getFirstVisiblePosition());
				}
			});
		}
		else {
			// Set to 0 so a later connectivity change does not replace the empty-result panel with
			// the retry panel.
			viewState = 0;
			creditsList = (ListView) findViewById(R.id.listOfCredits);
			creditsList.setVisibility(View.GONE);
			noDataParent.setVisibility(View.VISIBLE);
			noDataButton = (Button) findViewById(R.id.btn_noDataFound_action);
			noDataImage = (ImageView) findViewById(R.id.imgView_noDataFound_Image);
			noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
			noDataDescription.setText(Navigator.apiResponse.message);
			noDataButton.setText(getResources().getString(R.string.buy_creadit_heading));
			noDataButton.setTextColor(getResources().getColor(R.color.black));
			noDataButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(ShowCreditDetails.this, ShowPackagesList.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					// Finishes this screen so going back from the package list does not return to
					// an empty credit list.
					finish();
				}
			});
		}
		if (Navigator.progressDialog != null) {
			// Repeats dismiss until the dialog reports it is no longer showing.
			while (Navigator.progressDialog.isShowing())
				Navigator.progressDialog.dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Without app state the app is restarted and this screen closed, and the else branch is
		// skipped so no views or receivers are set up.
		if (Navigator.appState == null) {
			Navigator.restartApp(ShowCreditDetails.this);
            finish();
		}
		else {
			setContentView(R.layout.show_creditdetails);
			noDataParent = (RelativeLayout) findViewById(R.id.noDataFound_Parent_view);
			creditsList = (ListView) findViewById(R.id.listOfCredits);
			setupActionBar();
			// Created here, registered in onResume and unregistered in onPause.
			networkMonitor = new ConnectivityReceiver();
			loadCredits();
			// Emptied on the main thread right after the task starts. onPostExecute also runs on
			// the main thread, so this clear happens before handleResult reads the list.
			Navigator.credits.clear();
			((Navigator) getApplication()).getTracker(Navigator.TrackerId.APP_TRACKER);
            // Either condition triggers the blue action bar styling.
            if(Navigator.getBrandName(ShowCreditDetails.this).equals("mihnati") || Navigator.preferences.getString("lang", "").equals("ar"))
                applyActionBarStyle();
		}
	}

	/**
	 * Wires the back icon and builds a left sliding menu attached to the window. Sliding is
	 * disabled, so swipes do not open it, and the object exists to be passed to the Navigator
	 * helpers in leftMenuClick.
	 */
	public void setupActionBar() {
		ImageButton leftIcon = (ImageButton) findViewById(R.id.ab_left_icon);
		ImageButton rightIcon = (ImageButton) findViewById(R.id.ab_right_icon);
		TextView heading = (TextView) findViewById(R.id.ab_heading);
		findViewById(R.id.ab_bottom_bar).setVisibility(View.VISIBLE);
		Navigator.applyButtonStyle(rightIcon);
		heading.setText(getResources().getString(R.string.credit_detail_heading));
		leftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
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

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Reverses the forward slide used when screens open.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Starts MainActivity with CLEAR_TOP and finishes this screen before dispatching on the tapped
	 * view's id. The chosen Navigator helper still receives this activity and its menu. Invoices,
	 * credit details and contact us toggle the menu first.
	 */
	public void leftMenuClick(View v) {
		Intent intent = new Intent(ShowCreditDetails.this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		switch (Integer.valueOf(v.getId())) {
		case R.id.myJobsMenuOption:
			Navigator.showMyJobs(ShowCreditDetails.this, slidingMenu);
			break;
		case R.id.updateCompanyMenuOption:
			Navigator.showUpdateCompany(ShowCreditDetails.this, slidingMenu);
			break;
		case R.id.cvSearchMenuOption:
			Navigator.showCvSearch(ShowCreditDetails.this, slidingMenu);
			break;
		case R.id.postJobsMenuOption:
			Navigator.showPostJob(ShowCreditDetails.this, slidingMenu);
			break;
		case R.id.showCartOption:
			Navigator.showCart(ShowCreditDetails.this, slidingMenu);
			break;
		case R.id.buyCreditOption:
			Navigator.showBuyCredit(ShowCreditDetails.this, slidingMenu);
			break;
			case R.id.showInvoices: slidingMenu.toggle();
			Navigator.showInvoices(ShowCreditDetails.this, slidingMenu);
			break;
		case R.id.showCreditDetails: slidingMenu.toggle();
			Navigator.showCreditDetails(ShowCreditDetails.this, slidingMenu);
			break;
		case R.id.contactUsMenuOption: slidingMenu.toggle();
			Navigator.showContactUs(ShowCreditDetails.this, slidingMenu);
			break;
		case R.id.logOutMenuOption:
			Navigator.logOut(ShowCreditDetails.this, slidingMenu);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Repeated here because the static app state may be gone when the screen returns to the
		// front.
		if (Navigator.appState == null) {
			Navigator.restartApp(ShowCreditDetails.this);
            finish();
		}
		else
			networkMonitor.register(this, this);
	}

	@Override
	protected void onPause() {
		// Unregistered before super so no connectivity callback arrives while paused.
		networkMonitor.unregister(this);
		super.onPause();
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
			Navigator.restartApp(ShowCreditDetails.this);
            finish();
		}
		else
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is ignored, so any return from settings leads to showRetry, which itself acts
		// only when a network is available.
		if (requestCode == retryRequestCode)
			showRetry();
	}

	/**
	 * Offline, it shows the network-error panel instead of requesting. Online, it sends app key,
	 * app id, page size and the company user id as GET parameters to the credits URL.
	 */
	public void loadCredits() {
		if (Navigator.isNetworkAvailable(this)){
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("appKey", Navigator.appKey));
			params.add(new BasicNameValuePair("appId", Navigator.appId));
			params.add(new BasicNameValuePair("rows", Navigator.rowsPerPage));
			String url = getResources().getString(R.string.rest_employer_getcredits);
			params.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));
			try {
				Navigator.ApiRequest request = new Navigator.ApiRequest();
				request.method = "GET";
				request.url = url;
				request.params = params;
				request.body = null;
				// The URL is also the request tag.
				Navigator.requestTag = url;
				// Stored so the progress dialog's cancel listener can cancel this task.
				Navigator.currentTask = new CreditsLoadTask().execute(request);
			}
			catch (Exception e) {
				// Failure to start the task is reported as an unreachable server.
				Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
			}
		}
		else
			showNetworkError();
	}

	/**
	 * Runs one ApiRequest off the main thread and hands the ApiResponse back to the screen.
	 */
	protected class CreditsLoadTask extends AsyncTask<Navigator.ApiRequest, Boolean, ApiResponse> {
		public ApiResponse response;

		@Override
		protected ApiResponse doInBackground(Navigator.ApiRequest... requests) {
			return requestInBackground(requests);
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			handleResult(result);
		}

		protected ApiResponse requestInBackground(Navigator.ApiRequest... requests) {
			try {
				// A default response with code 0 and the server-unreachable message is prepared
				// first. Every exception is swallowed and this default is returned, which
				// handleResult turns into the retry panel.
				response = new ApiResponse(ShowCreditDetails.this);
				response.message = Navigator.currentActivity.getResources().getString(R.string.server_unreachable);
				response.code = 0; // error response code
				// On success the ApiClient response is returned as is and the prepared default is
				// dropped.
				return new ApiClient().execute(requests[0].method, requests[0].url, requests[0].params, requests[0].body);
			}
			catch (ParseException e) { }
			catch (SocketTimeoutException e) { }
			catch (UnknownHostException e) { }
			catch (IOException e) { }
			catch (Exception e) {
			}
			return response;
		}

		@Override
		protected void onCancelled() {
			// Cancels the HTTP request held in Navigator.currentRequest as well as the task.
			Navigator.cancelRequest(Navigator.currentRequest);
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			Navigator.showProgressDialog(ShowCreditDetails.this, "");
			// Cancelling the dialog closes the screen when no credits are loaded, then cancels the
			// running task.
			Navigator.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (Navigator.credits.size() == 0){
						finish();
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
					if (Navigator.currentTask != null)
						Navigator.currentTask.cancel(true);
				}
			});
			super.onPreExecute();
		}

		protected void handleResult(ApiResponse response) {
			// Relies on onPreExecute having created Navigator.progressDialog.
			while (Navigator.progressDialog.isShowing())
				Navigator.progressDialog.dismiss();
			// Only code 11 shows the list. A response carrying the server-unreachable message,
			// such as the default with code 0, shows the retry panel. A null result or any other
			// response leaves the screen unchanged.
			if (response != null && response.code == 11)
				showCredits();
			else if (response != null && getResources().getString(R.string.server_unreachable).equals(response.message))
				showRetry();
			// Passes the result on to AsyncTask's own onPostExecute.
			super.onPostExecute(response);
		}
	}

	/**
	 * Reads rows straight from Navigator.credits, so that list must not change without the
	 * adapter being rebuilt.
	 */
	public class CreditsAdapter extends BaseAdapter {
		/**
		 * Inflater is created once from the context given by showCredits.
		 */
		private LayoutInflater inflater;

		public CreditsAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return Navigator.credits.size();
		}

		@Override
		public Object getItem(int position) {
			return Navigator.credits.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are not used; the click handler looks rows up by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CreditViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.show_creditdetails_listitem, null);
				// The stripe colour is chosen only when a row is first inflated: even positions
				// white, odd ones light grey.
				if (position % 2 == 0)
					convertView.setBackgroundColor(getResources().getColor(R.color.white));
				else
                    convertView.setBackgroundColor(Color.parseColor("#F5F5F5"));
				holder = new CreditViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.creditName);
				holder.expiryView = (TextView) convertView.findViewById(R.id.creditExpiryDate);
				holder.countView1 = (TextView) convertView.findViewById(R.id.creditCountText1);
				holder.countView2 = (TextView) convertView.findViewById(R.id.creditCountText2);
                holder.parentLayout=(RelativeLayout)convertView.findViewById(R.id.jobApplicantsParent);
                holder.circleIcon=(ImageView)convertView.findViewById(R.id.imgView_blue_circle);
                // Remembers the layout's own background colour so rows can return to it after
                // being painted orange. The cast requires that background to be a ColorDrawable.
                holder.stripeColor = ((ColorDrawable) holder.parentLayout.getBackground()).getColor();
				holder.nameView.setTypeface(Navigator.regularTypeface);
				holder.expiryView.setTypeface(Navigator.regularTypeface);
                holder.countView1.setTypeface(Navigator.boldTypeface);
                holder.countView2.setTypeface(Navigator.regularTypeface);
				convertView.setTag(holder);
			}
			else
				holder = (CreditViewHolder) convertView.getTag();
			Contact2 contact = Navigator.credits.get(position);
			holder.nameView.setText(contact.getServiceName());
			// Keeps the text before the first space of the expiry value, such as the date part
			// before a time part, and formats it as a date.
			holder.expiryView.setText(Navigator.formatDate(contact.getExpiryDate().split(" ")[0], "date"));
			// An empty credit value marks an item with no balance, shown as a buy-now prompt on an
			// orange row.
			if (contact.getCredits().equals("")) {
				holder.countView1.setText(getResources().getString(R.string.buy_credit_detail));
				holder.countView2.setText(getResources().getString(R.string.now_credit_detail));
                holder.parentLayout.setBackgroundColor(getResources().getColor(R.color.orange));
			}
			else {
                // Recycled rows may have been orange, so the remembered colour is put back.
                holder.parentLayout.setBackgroundColor(holder.stripeColor);
                if (Navigator.preferences.getString("lang", "").equals("ar")) {
                    // In Arabic, "UL" shows the unlimited label in 8sp text with a top margin. Any
                    // other value is converted by Navigator.toArabicDigits before display.
                    if (contact.getCredits().equals("UL")) {
                        ((ViewGroup.MarginLayoutParams) holder.countView1.getLayoutParams()).setMargins(0,(int) getResources().getDimension(R.dimen.size10),0,0);
                        holder.countView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f);
                        holder.countView1.setText(getResources().getString(R.string.unlimited_mihnati_ar));
                    }
                    else
                        holder.countView1.setText(Navigator.toArabicDigits(contact.getCredits()));
                    holder.countView2.setText(getResources().getString(R.string.credits_credit_detail));
                    holder.countView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f);
                }
                else {
                    holder.countView1.setText(contact.getCredits());
                    holder.countView2.setText(getResources().getString(R.string.credits_credit_detail));
                }
                // The blue circle is set only on rows that have a credit value.
                holder.circleIcon.setImageDrawable(getResources().getDrawable(R.drawable.blue_circle));
			}
			return convertView;
		}

		/**
		 * Caches the row's views and its original stripe colour so recycled rows skip
		 * findViewById.
		 */
		class CreditViewHolder {
			TextView nameView, expiryView, countView1, countView2;
            RelativeLayout parentLayout;
            ImageView circleIcon;
            int stripeColor;
		}
	}

	@Override
	public void onConnectivityChanged(boolean isConnected) {
		// Acts only while the panel is visible in state 1 or 2. For example, after
		// showNetworkError sets 1, a returning connection calls showRetry, which moves to state 2.
		if(isConnected && noDataParent.getVisibility() == View.VISIBLE && viewState != 0)
			showRetry();
	}

	/**
	 * Does nothing when no network is available. Otherwise it shows the retry panel, and its
	 * button reloads credits and hides the panel while the progress dialog takes over.
	 */
	private void showRetry(){
		if (Navigator.isNetworkAvailable(this)){
			viewState = 2;
			creditsList.setVisibility(View.GONE);
			noDataParent.setVisibility(View.VISIBLE);
			noDataButton = (Button) findViewById(R.id.btn_noDataFound_action);
			noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
			noDataDescription.setText(R.string.retry_if_connected);
			noDataButton.setText(getResources().getString(R.string.retry));
			noDataButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					loadCredits();
					noDataParent.setVisibility(View.GONE);
				}
			});
		}
	}

    @SuppressLint("NewApi")
    public void showNetworkError() {
		viewState = 1;
		creditsList = (ListView) findViewById(R.id.listOfCredits);
		creditsList.setVisibility(View.GONE);
		noDataParent.setVisibility(View.VISIBLE);
		noDataButton = (Button) findViewById(R.id.btn_noDataFound_action);
		noDataImage = (ImageView) findViewById(R.id.imgView_noDataFound_Image);
		noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
		noDataDescription.setText(R.string.network_not_available);
        // Only this brand gets white button text.
        if(Navigator.getBrandName(ShowCreditDetails.this).equals("mihnati"))
            noDataButton.setTextColor(getResources().getColor(R.color.white));
		noDataButton.setText(getResources().getString(R.string.settings_post_job));
		noDataButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Navigator.openNetworkSettings(ShowCreditDetails.this, retryRequestCode);
			}
		});
	}
}
