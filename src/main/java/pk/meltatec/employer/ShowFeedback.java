/*
 * Activity that collects a feedback type and message and posts them to a server endpoint, with
 * extra handlers for shortlisting a CV, calling or texting a seeker and jumping to menu
 * destinations. onCreate reads cvId, cvLogId, jid and jobTitle from the launching intent, fills
 * the spinner from Navigator.feedbackTypes, and moves focus to a hidden EditText on spinner
 * touches so the keyboard closes. callSendEmail and callShortListApplicant build a
 * Navigator.ApiRequest carrying appKey, appId and user_id and run it through ServerTask, storing
 * the task in Navigator.currentTask so cancelling the progress dialog can stop it. ServerTask
 * shows the shared progress dialog, runs the request off the main thread, then dismisses the
 * dialog and reacts to the response code. onCreate, onStart and onResume each restart the app and
 * finish when Navigator.appState is null.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mihnati.employer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowFeedback extends Activity {
	
	SlidingMenu slidingMenu;
	Spinner feedbackTypeSpinner;
	TextView versionText,sendEmailView;
	private EditText hiddenEditText; // used for keyboard hiding
	String defaultCvId="0",cvLogId="";
	/**
	 * Filled from the launching intent in onCreate; jobId becomes the last path segment of the
	 * shortlist URL and cvId is sent as the cvsList parameter.
	 */
	String cvId=null,jobId=null,jobTitle="";
	 
	 String extraText="";
     
	 /**
	  * Pairs the default back behaviour with a slide-out-to-the-right animation; handleResponse
	  * uses the same pair when a successful request closes the screen.
	  */
	 @Override
		public void onBackPressed() {
			super.onBackPressed();
	      	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	 
	 /**
	  * Must run after setContentView because it looks views up, and it stores sendEmailView, which
	  * applyActionBarStyle later recolours, so it has to come before that call.
	  */
	 void applyTypefaces(){
		 TextView message=(TextView) this.findViewById(R.id.email_message);
		 sendEmailView=(TextView) findViewById(R.id.email_sendEmail);
		 message.setTypeface(Navigator.messageTypeface);
		 sendEmailView.setTypeface(Navigator.buttonTypeface);
	 }
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without Navigator.appState the screen hands off to Navigator.restartApp and finishes
		// without inflating its layout, since the rest of onCreate reads Navigator fields.
		if(Navigator.appState==null){
			Navigator.restartApp(ShowFeedback.this);
			finish();
		}
		else{
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.show_feedback);
		setupActionBar();
		applyTypefaces();
		hiddenEditText = (EditText)findViewById(R.id.hiddenEditText);
		
		cvId=getIntent().getStringExtra("cvId");
		cvLogId=getIntent().getStringExtra("cvLogId");
		jobId=getIntent().getStringExtra("jid");
		jobTitle=getIntent().getStringExtra("jobTitle");
		
		Navigator.resetState();
		
		feedbackTypeSpinner = (Spinner) findViewById(R.id.feedback_type);
		versionText=(TextView) findViewById(R.id.tv_version);
		versionText.setText("Version "+getVersionName());
		versionText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed, so other handlers on the label
				// may still react.
				Toast.makeText(getApplicationContext(), Navigator.buildInfo, Toast.LENGTH_LONG).show();
				return false;
			}
		});
		
        // Entry 0 of Navigator.feedbackTypes acts as a prompt: the listener greys it and
        // callSendEmail refuses it, so whatever sits at index 0 can never be submitted.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.spinner_item_withoutbg, Navigator.feedbackTypes);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
        feedbackTypeSpinner.setAdapter(adapter);
        feedbackTypeSpinner.setSelection(0);
        feedbackTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	feedbackTypeSpinner.setSelection(position);
            	// parent.getChildAt(0) is the item view the spinner currently displays; a real
            	// choice is drawn black and the prompt gray. Example: picking the third entry
            	// gives position 2, so the text turns black.
            	if(position>0){
            		((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
            	}
            	else{
            		((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
            	}
            	
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
                
    		/************Removing focus from spinner*************************/
        feedbackTypeSpinner.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        if (event != null) {
		            // On touch-down, focus moves to the hidden EditText and the keyboard is hidden
		            // with its window token, so the message field loses focus while the list
		            // opens; returning false keeps the spinner's own touch handling.
		            if (event.getAction() == MotionEvent.ACTION_DOWN) {
		            	hiddenEditText.requestFocus();
		                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		                imm.hideSoftInputFromWindow(hiddenEditText.getWindowToken(), 0);
		            }
		        }
		        return false;
		    }
		});
        
        // The blue bar and white send label apply when Navigator.getBrandName matches one fixed
        // name or the stored "lang" preference is "ar"; the "" default matches neither.
        if(Navigator.getBrandName(this).equals("mihnati") || Navigator.preferences.getString("lang", "").equals("ar"))
		applyActionBarStyle();
	}
	}
	
	@SuppressLint("NewApi")
	private void applyActionBarStyle() {
		// Relies on sendEmailView having been assigned by applyTypefaces earlier in onCreate.
		findViewById(R.id.actionBar).setBackgroundDrawable(getResources().getDrawable(R.color.blue));
		sendEmailView.setTextColor(getResources().getColor(R.color.white));
	}

	
	/**
	 * Sets the heading, makes the left icon behave as back, and attaches a left SlidingMenu with
	 * sliding disabled, so swipes do not open it; the instance is still handed to the Navigator
	 * menu helpers in leftMenuClick.
	 */
	public void setupActionBar(){
		ImageButton leftIcon =(ImageButton) findViewById(R.id.ab_left_icon);
		ImageButton rightIcon=(ImageButton) findViewById(R.id.ab_right_icon);
		TextView heading=(TextView) findViewById(R.id.ab_heading);
		Navigator.applyButtonStyle(rightIcon);
		heading.setText(getResources().getString(R.string.leftMenu_help_feedback));
		
		leftIcon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();				
			}
		});
		/**************** Creating slidingmenu instance **************/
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
	 * Posts the current cvId as cvsList to the shortlist endpoint, whose URL is the resource base
	 * plus jobId and a slash; for jobId "42" it ends in "42/". It skips the network check that
	 * callSendEmail makes, so a failure surfaces as the task's code-0 response.
	 */
	public void callShortListApplicant(View v){
		ArrayList<NameValuePair> p=new ArrayList<NameValuePair>();
		String requestUrl=getResources().getString(R.string.rest_employer_shortlist_applicants)+jobId+"/";
		final String cvsList=cvId;
		
		p.add(new BasicNameValuePair("appKey",Navigator.appKey));
		p.add(new BasicNameValuePair ("appId",Navigator.appId));
		p.add(new BasicNameValuePair("cvsList",cvsList));
		p.add(new BasicNameValuePair("user_id",Navigator.companyProfile.getUserId()));

		try{
			Navigator.ApiRequest apiRequest = new Navigator.ApiRequest();
	           apiRequest.method="POST";
	           apiRequest.url=requestUrl;
	           apiRequest.params=p;
	           apiRequest.body=null;
	           // requestTag and currentTask are shared Navigator fields, so each new request
	           // replaces the previous task reference and a dialog cancel reaches only the latest
	           // task.
	           Navigator.requestTag=requestUrl;         
	           Navigator.currentTask = new ServerTask().execute(apiRequest); 
		}
		catch(Exception e){
			Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Opens the messaging app addressed to the seeker's mobile number; nothing happens when the
	 * mobile is empty, and the landline is not tried.
	 */
	public void smsAction(View v){
		if(!Navigator.seekerForm.getMobile().equals("")){
			String number=Navigator.seekerForm.getMobile();
			Intent sendIntent=new Intent(Intent.ACTION_VIEW);
			sendIntent.setType("vnd.android-dir/mms-sms");
			sendIntent.putExtra("address",number);
			startActivity(sendIntent);		}
	}
	
	/**
	 * Prefers the mobile number, falls back to the landline, and opens the dialer only when one is
	 * non-empty; ACTION_DIAL shows the number without placing the call.
	 */
	public void callAction(View v){
		String number="";
		if(!Navigator.seekerForm.getMobile().equals("")){
			number=Navigator.seekerForm.getMobile();
		}
		else if(!Navigator.seekerForm.getPhone().equals("")){
			number=Navigator.seekerForm.getPhone();
		}
		if(!number.equals("")){
			Intent phoneIntent=new Intent(Intent.ACTION_DIAL);
			phoneIntent.setData(Uri.parse("tel:"+number));
			startActivity(phoneIntent);		
		}
	}
	
	/**
	 * Checks run in order: a type other than the prompt, then a non-empty trimmed message, then
	 * network availability. Example: a message of "   " trims to "" and shows the feedback_message
	 * toast with focus on the field.
	 */
	public void callSendEmail(View v){
		EditText subject=(EditText) findViewById(R.id.email_subject);
		EditText message=(EditText) findViewById(R.id.email_message);
		Integer feedbackType=feedbackTypeSpinner.getSelectedItemPosition();
		
		if(feedbackType==0){
			String feedbackSelectionMsg=this.getResources().getString(R.string.feedback_type_msg);
			Toast.makeText(getApplicationContext(), feedbackSelectionMsg, Toast.LENGTH_LONG).show();
			feedbackTypeSpinner.requestFocus();
		}
		else if(message.getText().toString().trim().equals("")){
			String feedbackMessage=this.getResources().getString(R.string.feedback_message);
			Toast.makeText(getApplicationContext(), feedbackMessage, Toast.LENGTH_LONG).show();
			message.requestFocus();
		}
		else{
			if(Navigator.isNetworkAvailable(this)){
				ArrayList<NameValuePair> p=new ArrayList<NameValuePair>();
				String requestUrl=getResources().getString(R.string.rest_employer_contactus);
				p.add(new BasicNameValuePair("appKey",Navigator.appKey));
				p.add(new BasicNameValuePair ("appId",Navigator.appId));
				p.add(new BasicNameValuePair("user_id",Navigator.companyProfile.getUserId()));

				// The message and the selected type's text go in the JSON body, while credentials
				// and user_id travel as form parameters.
				JSONObject json = new JSONObject();
				try {
					json.put("feedBackContent", message.getText().toString().trim());
					json.put("feedBackType", feedbackTypeSpinner.getSelectedItem().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try{
					Navigator.ApiRequest apiRequest = new Navigator.ApiRequest();
			           apiRequest.method="POST";
			           apiRequest.url=requestUrl;
			           apiRequest.params=p;
			           apiRequest.body=json;
			           Navigator.requestTag=requestUrl;         
			           Navigator.currentTask = new ServerTask().execute(apiRequest); 
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			else{
				Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
    /**
     * Starts MainActivity with CLEAR_TOP and finishes this screen, then dispatches on the tapped
     * view's id to the matching Navigator helper; the invoices, credit-details and contact entries
     * toggle the sliding menu first, and an unlisted id does nothing further.
     */
    public void leftMenuClick(View v){
    	Intent	i = new Intent (this,MainActivity.class);
	   i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	   startActivity(i);
	   finish();
    	switch(Integer.valueOf(v.getId())){
    			case R.id.myJobsMenuOption:
    				Navigator.showMyJobs(this,slidingMenu); break;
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

    /**
     * Opens ShowComments with the slide-in-from-the-right animation, the mirror of the back
     * transition.
     */
    public void showComments(View v){
		startActivity(new Intent(getApplicationContext(),ShowComments.class));
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }
	
	///////////////////////////////// Activity LifeCycle Methods
	@Override
	protected void onResume() {
		super.onResume();
		// Same appState check as onCreate, repeated on each return to the foreground.
		if(Navigator.appState==null){
			Navigator.restartApp(ShowFeedback.this);
			finish();
		}
	}

	@Override
	protected void onStop() {
        super.onStop();

        // Stop the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        
    }

    @Override
	protected void onStart() {
        super.onStart();

        // Analytics start is reported only when state exists, while onStop reports the stop
        // unconditionally.
        if(Navigator.appState==null){
			Navigator.restartApp(ShowFeedback.this);
			finish();
		}
		else
        // Start the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    
    /**
     * Reads versionName from this package's PackageInfo; if the lookup fails it returns "", so the
     * label reads "Version ".
     */
    public String getVersionName(){
		String version="";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

    /************************** Server Task************************************************/
protected class ServerTask extends AsyncTask<Navigator.ApiRequest, Integer, ApiResponse> {
  	/**
  	 * Holds the fallback built in performRequest, which is what gets returned whenever ApiClient
  	 * throws.
  	 */
  	public ApiResponse response;
  	@Override
  	protected ApiResponse doInBackground(Navigator.ApiRequest... p) {
  		return performRequest(p);
  	}

  	@Override
  	protected void onPostExecute(ApiResponse response) {
          handleResponse(response);
  	}

  	/**
  	 * Only the first request, p[0], is executed. The code-0 fallback with the server_unreachable
  	 * message is built before the call, so any exception is swallowed and reaches handleResponse
  	 * as that toast.
  	 */
  	protected ApiResponse performRequest(Navigator.ApiRequest... p) {
  				  try {
  					  // default response returned when the request fails
  					  response = new ApiResponse(ShowFeedback.this);
  	  					response.message=Navigator.appContext.getResources().getString(R.string.server_unreachable);
  	  					response.code=0;
              ApiClient rClient = new ApiClient();
              return rClient.execute(p[0].method, p[0].url, p[0].params, p[0].body);
          } catch (ParseException e) {
          } catch (SocketTimeoutException e) {
  		} catch (UnknownHostException e) {
          }  catch (IOException e) {
          } catch (Exception e) {
          }
  		return response;
  	}
  	
 	/**
 	 * Closes the shared progress dialog opened in onPreExecute before any result is shown. Only a
 	 * statusCode of 11 closes this screen; a code-0 response, from a failed request, shows its
 	 * message, and any other non-null response leaves it open and shows nothing.
 	 */
 	protected void handleResponse(ApiResponse response) {
  		while( Navigator.progressDialog.isShowing())
			Navigator.progressDialog.dismiss();
  	if(response!=null){
  			// The server's message is shown before finish, and the back-style animation is applied
  			// as the screen closes.
  			if(response.code==11){
  				Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_LONG).show();
  				finish();
		      	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  			}
  			else if(response.code==0){
  				Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_LONG).show();
  			}
  	  				
  		}
  		else{
  			// A null response gets the same server_unreachable toast as a failed request.
  			Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
  		}
  		super.onPostExecute(response);
  	}
 	
 	/**
 	 * AsyncTask calls this instead of onPostExecute after cancel, so handleResponse never runs on
 	 * this path; Navigator.cancelRequest receives Navigator.cancelledRequestContext.
 	 */
 	@Override
	protected void onCancelled() {
		Navigator.cancelRequest(Navigator.cancelledRequestContext);
		super.onCancelled();
	}
 	
 	/**
 	 * Runs on the main thread inside execute, before Navigator.currentTask is assigned; by the
 	 * time the user can cancel the dialog the assignment has finished, so the listener cancels
 	 * this task with interruption.
 	 */
 	@Override
 	protected void onPreExecute() {
 		Navigator.showProgressDialog(ShowFeedback.this, "");
 		Navigator.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {		
 			@Override
 				public void onCancel(DialogInterface dialog) {
 					if(Navigator.currentTask!=null)
 						Navigator.currentTask.cancel(true);	
 				}
 			});
 		super.onPreExecute();
 	}
  }


}
