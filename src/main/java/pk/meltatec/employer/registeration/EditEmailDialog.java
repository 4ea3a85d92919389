/*
 * A Dialog version of the email check, shown over AccountInfoActivity. It displays a given address
 * and lets the user either return to the email field or confirm; confirming posts the address to
 * the email-test endpoint. The context passed in must be an Activity that implements
 * EmailChangeListener: the constructor casts it to that interface, and onPreExecute casts it to
 * Activity. submitEmail validates the address, builds the ApiRequest and starts EmailChangeTask.
 * The task's handleResponse dismisses the dialog and either notifies the listener or opens
 * LoginSignUpDialog. State shared with other screens goes through Navigator's static fields and
 * AccountInfoActivity.passwordStepShown.
 */
package pk.meltatec.employer.registeration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

public class EditEmailDialog extends Dialog{

	Context context;
	/**
	 * Used to focus its email field and to host LoginSignUpDialog.
	 */
	AccountInfoActivity owner;
	EmailChangeListener listener;
	private List<Object> items = new ArrayList<Object>();
	TextView emailView;
	private int redColor,grayColor;
	String email="";
	String errorMessage;
	
	public EditEmailDialog(Context context,String email,AccountInfoActivity accountInfoActivity) {
		super(context);
		
		this.context = context;
		this.owner = accountInfoActivity;
		// Throws ClassCastException when the context does not implement EmailChangeListener.
		this.listener = (EmailChangeListener)context;
		this.email = email;
		redColor=context.getResources().getColor(R.color.red);
		grayColor=context.getResources().getColor(R.color.gray);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before any content is set, so it runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialog_edit_email);
		// Stretches the dialog to full width; its height follows the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		emailView = (TextView)findViewById(R.id.customDialog_email_tv);
		emailView.setText(email);
		
		ImageView editView = (ImageView)findViewById(R.id.customDialog_edit_imgview);
		editView.setVisibility(View.VISIBLE);
		editView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The edit icon moves focus to the owner's email field and closes the dialog
				// without sending anything.
				owner.focusEmailField();
				dismiss();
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
		
		// Touches outside are ignored, so the dialog closes only through its icons, the Back key
		// or a server result.
		setCanceledOnTouchOutside(false);
		
	}
	
	private void submitEmail(){
		Integer errorId=0;
        Boolean errorInus = false;
        final String url;
        
        if(Navigator.isNetworkAvailable(context)){   
    		// Reset first so the toast for code 0 reads this request's status, not an older one.
    		Navigator.apiResponse.reset();
        	email = emailView.getText().toString();
        	
        	
        	// An invalid format shows a toast and sends nothing, leaving the dialog open for
        	// another try.
        	if(!Navigator.isValidEmail(email))
        	{
        		errorInus=true;
        		errorId=emailView.getId();
        		errorMessage="Valid email is required.";
        	}

        	if(errorInus)
        		Toast.makeText(context, errorMessage,Toast.LENGTH_LONG).show();

        	if(!errorInus)
        	{

        		JSONObject job_postInfoJSONObj;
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
        			url=context.getResources().getString(R.string.rest_test_email);
        			Navigator.ApiRequest x = new Navigator.ApiRequest();
					x.method = "POST";
					x.url = url;
					x.params = params;
					x.body = job_postInfoJSONObj;

					// The URL also serves as Navigator's request tag, set before the task starts.
					Navigator.requestTag = url;
					Navigator.currentTask = new EmailChangeTask().execute(x);
        		}
        		catch (Exception e) {
        			Toast.makeText(context, R.string.server_unreachable, Toast.LENGTH_LONG).show();

        		}
        	}
        }  
        else
        {
        	Toast.makeText(context, context.getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();

        }
	}
	protected class EmailChangeTask extends AsyncTask<Navigator.ApiRequest, Void, ApiResponse> {

		public ApiResponse response;
		
		@Override
		protected ApiResponse  doInBackground(Navigator.ApiRequest... params) {
			return sendRequest(params);
		}
		

		@Override
		protected void onPostExecute(ApiResponse response) {
			handleResponse(response);
		}
		
		@Override
		protected void onPreExecute() {
			// The cast requires the dialog's context to be an Activity that the progress dialog
			// can attach to.
			Navigator.showProgressDialog((Activity)context, "");
			Navigator.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog){
					if(Navigator.currentTask!=null)
						Navigator.currentTask.cancel(true);
				}
			});
			super.onPreExecute();
		}
		
		@Override
		protected void onCancelled() {
			Navigator.cancelRequest(Navigator.requestOwner);
			super.onCancelled();
		}

		/**
		 * Fallback object is created first so each catch can record the message; failures return
		 * code 0.
		 */
		protected ApiResponse sendRequest(Navigator.ApiRequest...p)
		{

			try {

				// Fallback result returned when the request fails
				response = new ApiResponse(context);
				response.code = 0;
				response.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
				// On success, ApiClient's result replaces the fallback response.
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
	 	 * code 11 marks the password step and tells the listener to refresh; 10 swaps this
	 	 * dialog for the sign-in or sign-up choice; 0 or a null response shows the shared status
	 	 * message. Any other code does nothing and leaves the dialog open.
	 	 */
	 	protected void handleResponse(ApiResponse response)
		{	
	 		// Keeps dismissing the shared progress dialog until it no longer reports itself as
	 		// showing.
	 		while(Navigator.progressDialog.isShowing())
		 		Navigator.progressDialog.dismiss();
	
		     	if(response != null)
		            {	
		     		   // With code 10, the last submitted email is passed to LoginSignUpDialog,
		     		   // which forwards it to the sign-in screen.
		     		   if(response.code == 11)
		     		   {
		     			    AccountInfoActivity.passwordStepShown = true;
		     			    listener.onEmailChanged(true);
				     		dismiss();
		     		   }
		     			else if(response.code == 10)
						{
		     				LoginSignUpDialog loginSignUp = new LoginSignUpDialog(context,owner, email);
		     				loginSignUp.show();
		     				dismiss();
						}
		     			else if(response.code==0)
		     			{
		     				// The toast reads the shared Navigator.apiResponse message, not the
		     				// fallback message held in this response.
		     				Toast.makeText(context, Navigator.apiResponse.message, Toast.LENGTH_LONG).show();
		     			}
		     		}
		     		else
		     		{
		     			Toast.makeText(context, Navigator.apiResponse.message, Toast.LENGTH_LONG).show();
		     		}	 
		     	super.onPostExecute(response);
		     }


	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back closes the dialog without focusing the owner's email field, unlike the edit icon.
		cancel();
		
	}

}
