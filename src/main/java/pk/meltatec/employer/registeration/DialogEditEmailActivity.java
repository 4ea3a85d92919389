/*
 * Shows a title-less email-confirmation screen that uses the edit-email layout, posts an email
 * address to the email-test endpoint and routes on the server's answer. onCreate needs an "email"
 * extra. Without it, the activity cancels and closes at once. The OK icon runs submitEmail, which
 * checks the network and the address format, builds an ApiRequest and starts EmailUpdateTask. The
 * task shows the shared Navigator progress dialog and sends the request off the UI thread. On
 * return, handleResponse either closes this screen or moves on to the sign-in or sign-up screen.
 * The running task is kept in Navigator.currentTask so cancelling the progress dialog can stop it.
 */
package pk.meltatec.employer.registeration;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mihnati.employer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import pk.meltatec.employer.ApiClient;
import pk.meltatec.employer.Navigator;
import pk.meltatec.employer.ApiResponse;

public class DialogEditEmailActivity extends Activity{

	/**
	 * The last address read from the field by submitEmail; it starts empty.
	 */
	String email="";
	String errorMessage;
	/**
	 * Bound only when an email extra is passed; submitEmail reads it, and the OK icon that calls
	 * submitEmail is wired only in that same branch.
	 */
	TextView emailView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.custom_dialog_edit_email);
		
		Intent passedIntent = getIntent();
		String passedEmail = passedIntent.getStringExtra("email");

		// A null extra leaves nothing to confirm, so the result is RESULT_CANCELED and the
		// activity closes with the slide-back animation.
		if(passedEmail!=null)
		{
			emailView = (TextView)findViewById(R.id.customDialog_email_tv);
			emailView.setText(passedEmail);
			
			ImageView editView = (ImageView)findViewById(R.id.customDialog_edit_imgview);
			editView.setVisibility(View.VISIBLE);
			editView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The edit icon closes without setting a result, sliding back to the previous
					// screen.
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			});
			
			ImageView okView = (ImageView)findViewById(R.id.customDialog_ok_imgview);
			okView.setVisibility(View.VISIBLE);
			okView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					submitEmail();
				}
			});
		}
		else
		{
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
		
	}
	
	private void submitEmail()
    {
		Integer errorId=0;
        Boolean errorInus = false;
        final String url;
        
    	    		 
    	// When offline, nothing is validated or sent; only the network toast is shown.
    	if(Navigator.isNetworkAvailable(DialogEditEmailActivity.this))
    	{   
			Navigator.apiResponse.reset();
    		email = emailView.getText().toString();
    		
    		// A failed format check sets errorInus, so the request block below is skipped and only
    		// the message toast appears.
    		if(!Navigator.isValidEmail(email))
    		 {
    			errorInus=true;
    			errorId=emailView.getId();
    			errorMessage="Valid email is required.";
    		 }
    		 
    		 
    		 if(errorInus)
    		 {
    			
    			 Toast.makeText(getApplicationContext(), errorMessage,Toast.LENGTH_LONG).show();
    		 }
     		
    		
    		 if(!errorInus)
    		 {
    		
    				JSONObject job_postInfoJSONObj;
    				// appKey and appId travel as request parameters, while the address goes in the
    				// JSON body under email_address.
    				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
    				params.add(new BasicNameValuePair("appKey",Navigator.appKey));
    				params.add(new BasicNameValuePair("appId",Navigator.appId));
    				job_postInfoJSONObj= new JSONObject();
    			     
    				try {
    					job_postInfoJSONObj.put("email_address",email);
    				} catch (JSONException e) {

    					e.printStackTrace();

    				}
    				
    				try {
    					
    					url=getResources().getString(R.string.rest_test_email);
    					
    					Navigator.ApiRequest x = new Navigator.ApiRequest();
						x.method = "POST";
						x.url = url;
						x.params = params;
						x.body = job_postInfoJSONObj;
				
						// execute returns the task itself; it is stored globally so the progress
						// dialog's cancel listener can reach it.
						Navigator.currentTask = new EmailUpdateTask().execute(x);
    				}
    				catch (Exception e) {
    					// This catch covers failures while resolving the URL string or starting
    					// the task; network errors happen later, inside sendRequest.
    					Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
    					
    				}
    		
    		
    		 	}
    	}  
        else
        {
        	Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();

        }
	}
	
	/**
	 * Posts the email off the UI thread and hands the parsed ApiResponse back on the UI thread.
	 */
	protected class EmailUpdateTask extends AsyncTask<Navigator.ApiRequest, Void, ApiResponse> {

		/**
		 * Holds the fallback result built by sendRequest; each catch fills in its error before it
		 * is returned.
		 */
		public ApiResponse response;
		
		@Override
		protected ApiResponse doInBackground(Navigator.ApiRequest... params) {
			return sendRequest(params);
		}
		

		@Override
		protected void onPostExecute(ApiResponse response) {
			handleResponse(response);
		}
		
		@Override
		protected void onPreExecute() {			
			// onPreExecute runs on the UI thread before doInBackground, so the shared progress
			// dialog is up before the request starts.
			Navigator.showProgressDialog(DialogEditEmailActivity.this, "");
			Navigator.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog){
					// Cancelling the dialog cancels the task with interruption allowed, so
					// onCancelled runs instead of onPostExecute.
					if(Navigator.currentTask!=null)
						Navigator.currentTask.cancel(true);
				}
			});
			super.onPreExecute();
		}
		
		@Override
		protected void onCancelled() {
			// Also asks Navigator to drop the outstanding request held for its request owner.
			Navigator.cancelRequest(Navigator.requestOwner);
			super.onCancelled();
		}

		/**
		 * The fallback is built before the call so every catch has an object to fill; any failure
		 * returns code 0 with the exception message in error.
		 */
		protected ApiResponse sendRequest(Navigator.ApiRequest...p)
		
		{

			try {

				// Fallback result returned when the request fails
				response = new ApiResponse(DialogEditEmailActivity.this);
				response.code = 0;
				response.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
				// On success, ApiClient's result is returned directly and the fallback object is
				// discarded.
				return new ApiClient().execute(p[0].method, p[0].url, p[0].params, p[0].body);
				
			} catch (org.apache.http.ParseException e) {
				response.error = e.getMessage();
			} catch (SocketTimeoutException e) {
				response.error = e.getMessage();
			} catch (UnknownHostException e) {
				response.error = e.getMessage();
			} catch (IOException e) {
				response.error = e.getMessage();
			} catch (Exception e){
				response.error = e.getMessage();
			}
			
			return response;
	}
	 /**
	  * Routes on response.code: 11 marks the password step as shown and closes, 10 opens the
	  * sign-in or sign-up choice, anything else shows the network toast.
	  */
	 protected void handleResponse(ApiResponse response)
     {

     	// Loops until the shared progress dialog no longer reports itself as showing.
     	while(Navigator.progressDialog.isShowing())
			Navigator.progressDialog.dismiss();
		   
     	   if(response != null)
            {	
              
     			// For example, code 11 sets the static flag that AccountInfoActivity reads and
     			// slides back. Code 10 opens DialogSignINSignUPActivity with a forward slide, then
     			// finishes so that Back does not return here.
     			if (response.code == 11)
     			{
     				AccountInfoActivity.passwordStepShown = true;
     				finish();
     				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
     				
     			}
     			else if(response.code == 10)
 				{
 					Intent intent = new Intent(DialogEditEmailActivity.this,DialogSignINSignUPActivity.class);
 					startActivity(intent);
 					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
 					finish();
 				}
     			else
     				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
     		}
     		else
     		{
     			Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
     		}	 
     	super.onPostExecute(response);
     }


	}
}
