/*
 * Employer screen for contacting one candidate: it emails them a subject and message, shortlists
 * them for a job, or opens the SMS app or phone dialer with their number. The candidate and job
 * ids come from the launching intent, while the session data, phone numbers, progress dialog and
 * current task are shared static fields on Navigator. Both server actions build a
 * Navigator.ApiRequest and run it through SendEmailTask, which sends it off the UI thread with
 * ApiClient. The task closes the screen only when an email result succeeds. Each lifecycle entry
 * point first checks Navigator.appState and restarts the app when it is gone.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class ShowSendEmail extends Activity {
	
	Button sendEmailButton;
	String defaultValue = "0";
	String cvLogId = "";
	/**
	 * Read from the "cvId" extra and sent as "cvsList" by both requests; stays null if the extra
	 * is absent.
	 */
	String cvId = null;
	SlidingMenu slidingMenu;
	/**
	 * Read from the "jid" extra; appended to the shortlist URL and sent as "job_id" with the
	 * email.
	 */
	String jobId = null;
	String jobTitle = "";
	String extraText = "";
	
	/**
	 * Relies on Navigator.typeface being loaded. email_sendEmail is the button, and since Button
	 * is a TextView the cast holds.
	 */
	void applyTypeface() {
		
		TextView subjectText = (TextView) findViewById(R.id.email_subject);
		TextView messageText = (TextView) findViewById(R.id.email_message);
		TextView contentText = (TextView) findViewById(R.id.email_sendEmail);
		
		subjectText.setTypeface(Navigator.typeface);
		messageText.setTypeface(Navigator.typeface);
		contentText.setTypeface(Navigator.typeface);
	}
	
	/**
	 * Plays the reverse of the slide used by showComments, so leaving this screen slides out to
	 * the right.
	 */
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
				
		super.onCreate(savedInstanceState);
		// With no app state the screen closes before setContentView, so none of the view lookups
		// below ever run.
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			this.finish();
			return;
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);				
		setContentView(R.layout.show_sendemail);
		// Must follow setContentView because it looks up the action bar views.
		setupActionBar();
		
		Intent intent = getIntent();
		// getStringExtra gives null for a missing extra, so these fields can end up null rather
		// than at their initial values.
		cvId = intent.getStringExtra("cvId");
		cvLogId = intent.getStringExtra("cvLogId");
		jobId = intent.getStringExtra("jid");
		jobTitle = intent.getStringExtra("jobTitle");
		// Assigned before applyBlueTheme, which recolors this button.
		sendEmailButton = (Button) findViewById(R.id.email_sendEmail);
		applyTypeface();
		// Blue styling applies when the brand is "mihnati" or the saved language is "ar";
		// otherwise the layout's own colors stay.
		if (Navigator.getBrandName(this).equals("mihnati") || Navigator.preferences.getString("lang", "").equals("ar")) {
			applyBlueTheme();
		}
	}
	
	@SuppressLint("NewApi")
	private void applyBlueTheme() {
		
		View actionBarLayout = findViewById(R.id.actionBar);
		actionBarLayout.setBackgroundDrawable(getResources().getDrawable(R.color.blue));			
		sendEmailButton.setBackgroundDrawable(getResources().getDrawable(R.color.blue));
		
		sendEmailButton.setTextColor(getResources().getColor(R.color.white));
	}
		
	/**
	 * The left icon acts as a back button. The sliding menu is attached but sliding is turned off,
	 * so it opens only when code calls toggle, as some leftMenuClick cases do.
	 */
	public void setupActionBar(){
		
		ImageButton leftImageButton = (ImageButton)findViewById(R.id.ab_left_icon);
		TextView heading = (TextView) findViewById(R.id.ab_heading);
		
		heading.setText(this.getResources().getString(R.string.email_candidate_heading));
		
		leftImageButton.setOnClickListener
		(
			new View.OnClickListener(){
				
				@Override
				public void onClick(View view){
					onBackPressed();
				}
			}
		);
		
		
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
	 * Posts to the shortlist endpoint with the job id as a path segment: for jobId "42" the URL is
	 * the resource string followed by "42/". No body is sent.
	 */
	public void callShortListApplicant(View view) {
				
		ArrayList<NameValuePair> p = new ArrayList<NameValuePair>();		
		String url = this.getResources().getString(R.string.rest_employer_shortlist_applicants)+this.jobId+"/";		
		p.add(new BasicNameValuePair("appKey", Navigator.appKey));
		p.add(new BasicNameValuePair("appId", Navigator.appId));
		p.add(new BasicNameValuePair("cvsList", cvId));
		p.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));
		p.add(new BasicNameValuePair("lang", Navigator.preferences.getString("lang", "")));
		try {
			Navigator.ApiRequest apiRequest = new Navigator.ApiRequest();
			apiRequest.method = "POST";
			apiRequest.url = url;
			apiRequest.params = p;
			apiRequest.body = null;
			// Tag and task are stored before and by execute so the progress dialog's cancel
			// listener can reach the running task.
			Navigator.requestTag = url;
			Navigator.currentTask = new SendEmailTask().execute(apiRequest);
		
		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
		}		
	}
	
	/**
	 * Does nothing when the candidate's mobile number is an empty string.
	 */
	public void smsAction(View view){
		
		if(!Navigator.seekerForm.getMobile().equals("")){
			
			String smsNumber = Navigator.seekerForm.getMobile();
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.setType("vnd.android-dir/mms-sms");
			sendIntent.putExtra("address", smsNumber);
			startActivity(sendIntent);
		}
	}
	
	/**
	 * Prefers mobile over landline. For example, an empty mobile and phone "123" dials "tel:123".
	 * ACTION_DIAL only pre-fills the dialer, so no call is placed directly.
	 */
	public void callAction(View view){
		
		String callNumber = "";
		
		if(!Navigator.seekerForm.getMobile().equals("")){
			callNumber = Navigator.seekerForm.getMobile();
		}
		else if(!Navigator.seekerForm.getPhone().equals("")){
			callNumber = Navigator.seekerForm.getPhone();
		}		
		if(!callNumber.equals("")){
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse("tel:"+callNumber));
			startActivity(callIntent);
		}
	}
	
	/**
	 * Checks the subject before the message, and only one warning shows at a time. Both are
	 * trimmed, so text made only of spaces counts as empty.
	 */
	public void callSendEmail(View view){
		
		EditText subjectText = (EditText) findViewById(R.id.email_subject);		
		EditText messageText = (EditText) findViewById(R.id.email_message);
		
		if (subjectText.getText().toString().trim().equals("")) {
			String msg = this.getResources().getString(R.string.email_validation_msg);
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			subjectText.requestFocus();
		} else if (messageText.getText().toString().trim().equals("")) {
			String msg = this.getResources().getString(R.string.email_message_validation_msg);
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			messageText.requestFocus();
		} else {
			
			ArrayList<NameValuePair> p = new ArrayList<NameValuePair>();
			String url = this.getResources().getString(R.string.rest_employer_email_candidate);		
			p.add(new BasicNameValuePair("appKey", Navigator.appKey));
			p.add(new BasicNameValuePair("appId", Navigator.appId));
			p.add(new BasicNameValuePair("cvsList", cvId));
			p.add(new BasicNameValuePair("job_id", this.jobId));
			p.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));
			// subject and message are sent in the JSON body
			JSONObject Json = new JSONObject();
			try {

				Json.put("subject", subjectText.getText().toString().trim());
				Json.put("message", messageText.getText().toString().trim());

			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {

				Navigator.ApiRequest apiRequest = new Navigator.ApiRequest();
				apiRequest.method = "POST";
				apiRequest.url = url;
				apiRequest.params = p;
				// The id fields go as request params while the JSON subject and message go as the
				// body.
				apiRequest.body = Json;
				Navigator.requestTag = url;
				Navigator.currentTask = new SendEmailTask().execute(apiRequest);

			} catch (Exception ex) {
				Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
			}	   
		}
	}
	
	/**
	 * Starts MainActivity with CLEAR_TOP and finishes this screen before the switch runs. The
	 * chosen Navigator action therefore runs with this finishing activity as its context.
	 */
	public void leftMenuClick(View view) {
				
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		switch(Integer.valueOf(view.getId())){
			
			case R.id.myJobsMenuOption: Navigator.showMyJobs(this, slidingMenu);
			break;
			case R.id.updateCompanyMenuOption: Navigator.showUpdateCompany(this, slidingMenu);
			break;
			case R.id.cvSearchMenuOption: Navigator.showCvSearch(this, slidingMenu);
			break;
			case R.id.postJobsMenuOption: Navigator.showPostJob(this, slidingMenu);
			break;
			case R.id.showCartOption : Navigator.showCart(this, slidingMenu);
			break;
			case R.id.buyCreditOption : Navigator.showBuyCredit(this, slidingMenu);
			break;
			case R.id.showInvoices : slidingMenu.toggle();  Navigator.showInvoices(this, slidingMenu);
			break;
			case R.id.showCreditDetails : slidingMenu.toggle();  Navigator.showCreditDetails(this, slidingMenu);
			break;
			case R.id.contactUsMenuOption: slidingMenu.toggle(); Navigator.showContactUs(this, slidingMenu);
			break;
			case R.id.logOutMenuOption: Navigator.logOut(this, slidingMenu);
			break;
			default: break;
		}
	}
	
	/**
	 * Uses the forward slide, the opposite of the one played by onBackPressed.
	 */
	public void showComments(View view){
		startActivity(new Intent(getApplicationContext(), ShowComments.class));
		this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			this.finish();
			return;
		}
	}
	
	/**
	 * doInBackground runs on a worker thread. onPreExecute, onPostExecute and onCancelled run on
	 * the UI thread.
	 */
	protected class SendEmailTask extends AsyncTask<Navigator.ApiRequest, Void, ApiResponse> {

		/**
		 * Prefilled fallback with code 0 and the unreachable message; it is returned whenever the
		 * request throws.
		 */
		public ApiResponse response;

		@Override
		protected ApiResponse doInBackground(Navigator.ApiRequest... param) {
			return sendRequest(param);
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			showResult(result);
		}

		/**
		 * Only the first request is sent. Every exception is swallowed, so the caller gets either
		 * ApiClient's result or the fallback.
		 */
		protected ApiResponse sendRequest(Navigator.ApiRequest... param) {

			try {
				// fallback result returned when the request fails
				response = new ApiResponse(ShowSendEmail.this);
				response.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);

				response.code = 0;
				ApiClient apiClient = new ApiClient();
				return apiClient.execute(param[0].method, param[0].url, param[0].params, param[0].body);

			} catch (ParseException e) {
			} catch (SocketTimeoutException e) {
			} catch (UnknownHostException e) {
			} catch (IOException e) {
			} catch (Exception ex) {
			}
			return response;
		}

		/**
		 * Success needs code 11 and the name "emailcandidate" in the shared Navigator.apiResponse,
		 * not in the response passed in. A code-11 shortlist result passes neither check, so no
		 * toast appears and the screen stays open. Any other code, such as the fallback's 0, shows
		 * the unreachable toast.
		 */
		protected void showResult(ApiResponse response) {

			// Dismisses repeatedly until the dialog reports it is no longer showing.
			while (Navigator.progressDialog.isShowing()) {
				Navigator.progressDialog.dismiss();
			}

			if (response != null) {
			    if (response.code == 11) {
					if (Navigator.apiResponse.apiName.equals("emailcandidate")) {
						Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_LONG).show();
						ShowSendEmail.this.finish();
						ShowSendEmail.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
				} else {
					Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
				}

			} else {
				Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(response);
		}

		/**
		 * Cancelling the dialog interrupts Navigator.currentTask, which leads to onCancelled
		 * instead of onPostExecute.
		 */
		@Override
		protected void onPreExecute() {

			Navigator.showProgressDialog(ShowSendEmail.this, "");
			Navigator.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (Navigator.currentTask != null) {
						Navigator.currentTask.cancel(true);
					}
				}
			});
			super.onPreExecute();
		}

		/**
		 * Cancels Navigator.currentRequest and closes the screen only once no pending requests
		 * remain.
		 */
		@Override
		protected void onCancelled() {

			Navigator.cancelRequest(Navigator.currentRequest);

			if (Navigator.pendingRequests.size() == 0) {
				ShowSendEmail.this.finish();
				ShowSendEmail.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			super.onCancelled();
		}
	}
	
	/**
	 * Pairs with the analytics start report in onStart.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Returns before reporting to analytics, so a restart never records a start for this
		// screen.
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			this.finish();
			return;
		}
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

}
