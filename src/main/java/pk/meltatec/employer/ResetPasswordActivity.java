/*
 * Lets a signed-in user change their password: validateInputs checks the three fields, then
 * changePassword sends the current and new password with the app credentials and user id in a POST
 * that ApiCallTask runs off the UI thread. The server's message is shown as a toast, and the
 * screen closes when the response code is 11. During creation, checkAppVersion compares stored
 * preferences with the installed version name and may start background GCM registration, which
 * writes registrationId. onCreate, onStart and onResume each restart the app and finish when
 * Navigator.appState is null, because the rest of the code reads Navigator's shared state.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mihnati.employer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.json.JSONObject;

public class ResetPasswordActivity extends Activity
{
	/**
	 * GCM sender id, read from resources in onCreate before checkAppVersion runs, so registerGcm
	 * always has it.
	 */
	String senderId;
	SlidingMenu slidingMenu;
	private EditText existingPasswordField;
	private EditText newPasswordField;
	private EditText confirmPasswordField;
	
	/**
	 * Trimmed copies of the three fields. validateInputs sets them and changePassword reads them,
	 * so a request must follow a successful validation.
	 */
	private String existingPassword;
	private String newPassword;
	private String confirmPassword;
	
	/**
	 * Created on the background thread by whichever of registerGcm or unregisterGcm runs first,
	 * then reused by both.
	 */
	private GoogleCloudMessaging gcmClient;
	/**
	 * Set by registerGcm's background task; it keeps its old value (initially null) when register
	 * throws IOException.
	 */
	private String registrationId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// A null appState means Navigator's shared state is gone, so the app is restarted and this
		// screen closed instead of building a UI that reads Navigator fields.
		if (Navigator.appState == null)
        {
			Navigator.restartApp(this);
			finish();
        }
        else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.reset_password_layout);
			
			newPasswordField = (EditText) findViewById(R.id.edt_new_password);
			confirmPasswordField = (EditText) findViewById(R.id.edt_confirm_new_password);
			existingPasswordField = (EditText) findViewById(R.id.edt_existing_password);
			senderId = this.getResources().getString(R.string.gcm_defaultSenderId);
			
			// Setup ActionBar
			setupActionBar();
			
			// Only the brand name checked here gets the alternate styling; other brands keep the
			// layout's colours.
			if(Navigator.getBrandName(this).equals("mihnati"))
			{
				applyAlternateBrandStyle();
			}
			
			// Check app version for gcm registration
			checkAppVersion();
		}
	}
	
	private void setupActionBar()
	{
		ImageButton ab_left_icon = (ImageButton) findViewById(R.id.ab_left_icon);
		ImageButton ab_right_icon = (ImageButton) findViewById(R.id.ab_right_icon);
		TextView ab_text = (TextView) findViewById(R.id.ab_heading);
		
		ab_text.setText(getResources().getString(R.string.leftMenu_change_password));
		
		ab_left_icon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onBackPressed();
			}
		});
		Navigator.applyButtonStyle(ab_right_icon);
	}
	
	/**
	 * Recolours the text of the submit button (id forgotPwd) to white for the alternate brand.
	 */
	@SuppressLint("NewApi")
	private void applyAlternateBrandStyle()
	{
		Button applyJobButton = (Button) findViewById(R.id.forgotPwd);
		
		ImageView img_logo = (ImageView) findViewById(R.id.imageView_logo);
		
		applyJobButton.setTextColor(getResources().getColor(R.color.white));		
	}
	
	/**
	 * Dispatches menu option clicks by view id to Navigator, passing slidingMenu along; ids other
	 * than the two options do nothing.
	 */
	public void leftMenuClick(View v)
	{
		switch (v.getId())
		{
			case R.id.feedbackMenuOption:
				Navigator.showContactUs(this, slidingMenu);
				break;
			case R.id.rateusMenuOption:
				Navigator.openRateUs(this, slidingMenu);
				break;
		}
	}
	
	/**
	 * Submit handler: changePassword runs only after validateInputs returns true, because it sends
	 * the values that validation captured.
	 */
	public void forgotPwd(View view)
	{
		if(validateInputs())
		{
			changePassword();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		if (Navigator.appState == null)
        {
			Navigator.restartApp(this);
			finish();
        }
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// Pairs with reportActivityStart in onStart so analytics sees this screen's visible
		// period.
		GoogleAnalytics.getInstance(this).reportActivityStop(ResetPasswordActivity.this);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		if (Navigator.appState == null)
        {
			Navigator.restartApp(this);
			finish();
        }
		else
		{
			GoogleAnalytics.getInstance(this).reportActivityStart(ResetPasswordActivity.this);
		}
	}
	
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/**
	 * Decides on GCM registration from two preferences: the presence of "push_registered" is
	 * treated as a completed registration, and "version" holds the version name seen at that time.
	 * If the marker is missing, or the stored version differs from the installed versionName,
	 * registerGcm runs and the current version is saved. For example, a stored "1.2" with "1.3"
	 * installed triggers registration and "version" becomes "1.3".
	 */
	private void checkAppVersion()
	{
		PackageInfo pinfo = null;
		
		try
		{
			pinfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e1)
		{
			e1.printStackTrace();
		}
		
        // Check if GCM configuration is set
        String registration_id = Navigator.getPreferences(getApplication()).getString("push_registered", "");
        
        String lastVerionCoded = pinfo.versionName;
        
        if ((Navigator.getPreferences(getApplication()).contains("push_registered") && Navigator.getPreferences(getApplication()).getString("version", "").equalsIgnoreCase(lastVerionCoded)))
        {
     	   // If gcm registration is done & version have not changed then Continue
     	   
     	   if((Navigator.getPreferences(getApplication()).contains("version") && !Navigator.getPreferences(getApplication()).getString("version", "").equalsIgnoreCase(lastVerionCoded)))
     	   {
     		   // If version have changed since last registration, then register app for gcm for updated version
     		   registration_id = Navigator.getPreferences(getApplication()).getString("push_registered", "");
     		   
     		   unregisterGcm();
     		   
     		   Navigator.getPreferences(getApplication()).edit().putString("version",lastVerionCoded).commit();
     	   }
        }
        else
        {
     	   // If gcm registration is not done then register app for gcm for updated version
     	   registerGcm();
     	   
     	   // Saved with commit right away, so the next check compares against this version even
     	   // though registration is still running in the background.
     	   Navigator.getPreferences(getApplication()).edit().putString("version", lastVerionCoded).commit();
        }	
	}
	
	/**
	 * Unregisters on a background thread, then onPostExecute calls registerGcm on the UI thread. A
	 * new registration therefore follows even when unregister threw.
	 */
	public void unregisterGcm()
	{
		new AsyncTask<Void, Integer, String>()
        {
            @Override
            protected String doInBackground(Void... params)
            {
                try
                {
                    if (gcmClient == null) {
                        gcmClient = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }
                    gcmClient.unregister();
                    // The "push_registered" marker is removed only when unregister returned
                    // without an IOException.
                    Navigator.getPreferences(getApplication()).edit().remove("push_registered").commit();
                } catch (IOException ex) {
                	
                }

                return "";
            }

            @Override
            protected void onPostExecute(String msg) {
                onUnregistered(msg);
            }

            protected void onUnregistered(String msg)
            {
            	registerGcm();
            }
        }.execute(null, null, null);
	}
	
	/**
	 * Registers with senderId on a background thread and stores the token in registrationId. An
	 * IOException leaves the token unchanged, and the empty result goes to onRegistered, which
	 * does nothing.
	 */
	public void registerGcm()
	{
		new AsyncTask<Void, Integer, String>()
        {
            @Override
            protected String doInBackground(Void... params)
            {
            	try {
                    if (gcmClient == null) {
                        gcmClient = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }
                    registrationId = gcmClient.register(senderId);

                } catch (IOException ex) {

                }

                return "";
            }

            @Override
            protected void onPostExecute(String msg) {

                onRegistered(msg);
            }

            protected void onRegistered(String msg)
            {

            }
        }.execute(null, null, null);
	}
	
	/**
	 * Trims the three fields and checks them in order, keeping only the first failure's message
	 * for a long toast. The existing, new and confirmation passwords must each be 6 to 30
	 * characters, and then the confirmation must equal the new password. For example, new "abc"
	 * fails the second check; new "abcdef" with confirmation "abcdeg" passes every length check,
	 * fails the last one and reuses the confirmation message.
	 */
	private boolean validateInputs()
	{
		boolean status = false;
		String msg = "";

		existingPassword = existingPasswordField.getText().toString().trim();
		newPassword = newPasswordField.getText().toString().trim();
		confirmPassword = confirmPasswordField.getText().toString().trim();
		
		status = true;

		if (existingPassword.equals("") || existingPassword.length() < 6 || existingPassword.length() > 30)
		{
			status = false;
			msg = getString(R.string.valid_existing_password);
		}

		if (status == true)
		{
			if (newPassword.equals("") || newPassword.length() < 6 || newPassword.length() > 30)
			{
				status = false;
				msg = getString(R.string.valid_password);
			}
		}

		if (status == true)
		{
			if (confirmPassword.equals("") || confirmPassword.length() < 6 || confirmPassword.length() > 30)
			{
				status = false;
				msg = getString(R.string.valid_confirm_password);
			}
		}

		if (status == true)
		{
			if (!confirmPassword.equals(newPassword))
			{
				status = false;
				msg = getString(R.string.valid_confirm_password);
			}
		}

		if (status == false)
		{
			Toast.makeText(ResetPasswordActivity.this, msg, Toast.LENGTH_LONG).show();
		}
		return status;
	}

	/**
	 * With no network, only the unreachable toast appears. Otherwise a JSON body is built and
	 * wrapped in a POST ApiRequest with an empty URL parameter list. The URL is recorded as
	 * Navigator.requestTag, and the started task is stored in Navigator.currentTask so the
	 * progress dialog's cancel listener can reach it. An exception while building shows the same
	 * toast.
	 */
	public void changePassword()
	{
		if (Navigator.isNetworkAvailable(this))
		{
			ArrayList<NameValuePair> URLparams = new ArrayList<NameValuePair>();
			JSONObject postParams = new JSONObject();
			try
			{
				Navigator.ApiRequest req = new Navigator.ApiRequest();

				postParams.put("appKey", Navigator.appKey);
				postParams.put("appId", Navigator.appId);
				// An unset "lang" setting is sent as an empty string.
				postParams.put("lang", Navigator.settings.getString("lang", ""));
				postParams.put("user_id", Navigator.companyProfile.getUserId());
				postParams.put("password", existingPassword);
				postParams.put("new_pass", newPassword);

				String restUrl = Navigator.appContext.getResources().getString(R.string.rest_change_password);

				req.method = "POST";
				req.url = restUrl;
				req.params = URLparams;
				req.body = postParams;

				Navigator.requestTag = restUrl;

				Navigator.currentTask = new ApiCallTask().execute(req);
			}
			catch(Exception e)
			{
				Toast.makeText(Navigator.appContext, R.string.server_unreachable ,Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(Navigator.appContext, R.string.server_unreachable ,Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Carries one ApiRequest through ApiClient on a background thread and hands the ApiResponse to
	 * handleResult on the UI thread, which also closes the dialog opened in onPreExecute.
	 */
	protected class ApiCallTask extends AsyncTask<Navigator.ApiRequest, Integer, ApiResponse>
	{
		public ApiResponse response;

		@Override
		protected ApiResponse doInBackground(Navigator.ApiRequest... requests)
		{
			return request(requests);
		}

		@Override
		protected void onPostExecute(ApiResponse result)
		{
			handleResult(result);
		}

		/**
		 * Prepares a fallback response with code 0 and the server-unreachable message before
		 * calling ApiClient. If the call throws, that fallback is returned, so each caught failure
		 * still reaches handleResult with a message.
		 */
		protected ApiResponse request(Navigator.ApiRequest... request)
		{
			try
			{
				// Fallback response returned when the request fails
				response = new ApiResponse(ResetPasswordActivity.this);
				response.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
				response.code = 0;
				return new ApiClient().execute(request[0].method, request[0].url, request[0].params, request[0].body);
			}
			catch (ParseException e)
			{}
			catch (SocketTimeoutException e)
			{}
			catch (UnknownHostException e)
			{}
			catch (IOException e)
			{}
			catch (Exception e)
			{}
			
			return response;
		}

		/**
		 * Dismisses the shared progress dialog, then toasts the response message. Only code 11
		 * closes this screen; any other code, including the fallback's 0, leaves the form open for
		 * another try.
		 */
		protected void handleResult(ApiResponse response)
		{
			while(Navigator.progressDialog.isShowing()) Navigator.progressDialog.dismiss();
			if (response != null)
			{				
				Toast.makeText(ResetPasswordActivity.this.getApplicationContext(), response.message, Toast.LENGTH_LONG).show();
				
				if (response.code == 11) ResetPasswordActivity.this.finish();
			}
			super.onPostExecute(response);
		}
		
		/**
		 * Runs instead of onPostExecute when the dialog's cancel listener cancels the task, and
		 * asks Navigator to cancel the request tied to Navigator.activeContext.
		 */
		@Override
		protected void onCancelled()
		{
			Navigator.cancelRequest(Navigator.activeContext);
			super.onCancelled();
		}

		/**
		 * execute calls this synchronously on the UI thread before changePassword assigns
		 * Navigator.currentTask. The user cannot cancel the dialog until control returns, so the
		 * listener sees the assigned task.
		 */
		@Override
		protected void onPreExecute()
		{
			if (!isCancelled())
			{
				Navigator.showProgressDialog(ResetPasswordActivity.this,"");
				Navigator.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						if(Navigator.currentTask != null) Navigator.currentTask.cancel(true);
					}
				});
				
				super.onPreExecute();
			}
		}
	}
}
