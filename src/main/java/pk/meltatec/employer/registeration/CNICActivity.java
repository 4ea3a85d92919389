/*
 * Lets the user enter a 13-character CNIC, one character per EditText, moving focus forward on
 * typing and backward when an already blank field is deleted. The value is kept in
 * SharedPreferences under "cnic" and written back into the fields when the screen is built. The
 * next button normally saves the value and opens OrganizationInfoActivity. When the intent carries
 * verified=false, the button instead posts the CNIC through VerifyCnicTask and closes the screen
 * on reply code 11. onCreate, onStart and onResume each restart the app and finish if
 * Navigator.appState is null.
 */
package pk.meltatec.employer.registeration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.mihnati.employer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import pk.ixrerix.widgets.EditTextWithBackEvent;
import pk.meltatec.employer.ApiClient;
import pk.meltatec.employer.ApiResponse;
import pk.meltatec.employer.Navigator;

public class CNICActivity extends Activity implements View.OnClickListener {
	ImageButton nextButton;
	String cnicCache = "";
	String pendingCnic = "";
	private LinearLayout accountLayout;
	private String mask, maskBackup, maskCopy;
	private LayoutInflater inflater;
	private View[] digitFields;
	private TextView titleText;
	private TextView retryText;
	private TextView termsText;
	private ImageView tutorialImage;
	private boolean verified;
	SharedPreferences prefs;
	boolean initialized = false;
	/**
	 * Only its length matters: it sets how many fields are wired and which length isValidLength
	 * accepts. It must stay 13 to match the thirteen field ids assigned in setupDigitFields.
	 */
	String pattern = "AAAAAAAAAAAAA";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// With no shared app state, the app is restarted and none of the views below are set up.
		if (Navigator.appState == null) {
			Navigator.restartApp(CNICActivity.this);
			finish();
		} else {

			setContentView(R.layout.cnic_view);
			// initViews must run before setupDigitFields: any intent extras clear the saved CNIC,
			// so fillSavedCnic then restores nothing.
			initViews();
			setupDigitFields();

			if (Navigator.getBrandName(CNICActivity.this).equals("mihnati")) {
				applyMihnatiTheme();
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (Navigator.appState == null) {
			Navigator.restartApp(CNICActivity.this);
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Navigator.appState == null) {
			Navigator.restartApp(CNICActivity.this);
			finish();
		} else {
			// Starting Analytics for GA....
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping Analytics for GA....
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	private void initViews() {
		nextButton = (ImageButton) findViewById(R.id.btn_next);
		titleText = (TextView) findViewById(R.id.tv_cnic);
		tutorialImage = (ImageView) findViewById(R.id.tutorialmage);
		accountLayout = (LinearLayout) findViewById(R.id.account_layout);
		retryText = (TextView) findViewById(R.id.tryagain);
		termsText = (TextView) findViewById(R.id.termsCNIC);
		inflater = (LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		if (getIntent().getExtras() != null) {
			saveCnic(getApplicationContext(), "");

			if (getIntent().getExtras().containsKey("verified")) {
				verified = getIntent().getExtras().getBoolean("verified");
				// verified=false switches the screen to retry mode, where the button verifies the
				// CNIC instead of moving on.
				if (!verified) {
					termsText.setVisibility(View.GONE);
					titleText
							.setText("Looks like we couldn't verify your CNIC");
					titleText.setTextColor(getResources().getColor(R.color.red));
					retryText.setVisibility(View.VISIBLE);
					tutorialImage.setVisibility(View.GONE);
					nextButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.selector_done_btn));
					nextButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// readCnic skips blank fields, so a length of 13 means every field
							// holds a non-blank character.
							if (readCnic().length() == 13) {
								verifyCnic();
							} else {
								Toast.makeText(getApplicationContext(),
										"Please enter valid CNIC",
										Toast.LENGTH_LONG).show();
							}
						}
					});
				} else {
					nextButton.setOnClickListener(this);
				}
			} else {
				nextButton.setOnClickListener(this);
			}
		} else {
			nextButton.setOnClickListener(this);
		}
	}

	/**
	 * Context.getDrawable(int) needs API 21; the annotation only silences the lint warning and
	 * adds no version check.
	 */
	@SuppressLint("NewApi")
	private void applyMihnatiTheme() {
		findViewById(R.id.layout_title).setBackground(
				getDrawable(R.color.blue));

		nextButton.setImageResource(R.drawable.selector_sign_up_next_btn);
	}

	private boolean isValidLength(String cnic) {
		if (cnic.length() == this.mask.length()) {
			return true;
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		String cnic = readCnic();

		// Both a full 13-character entry and a completely empty one pass; a partial entry such as
		// 5 characters gets the toast and stays on this screen.
		if (!isValidLength(cnic) && !readCnic().equals("")) {
			Toast.makeText(this, "Please enter a valid CNIC", Toast.LENGTH_SHORT).show();
		} else {
			saveCnic(CNICActivity.this, readCnic());
			Intent intent = new Intent(CNICActivity.this,
					OrganizationInfoActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}

	public void verifyCnic() {
		boolean isNetworkActive = Navigator.isNetworkAvailable(CNICActivity.this);
		if (!isNetworkActive) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.server_unreachable),
					Toast.LENGTH_LONG).show();
			return;
		}
		Navigator.apiResponse.reset();
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		JSONObject jsonData = new JSONObject();

		// Setting Auth Parameter
		nameValuePairs.add(new BasicNameValuePair("appKey",
				Navigator.appKey));
		nameValuePairs.add(new BasicNameValuePair("appId", Navigator.appId));
		nameValuePairs.add(new BasicNameValuePair("lang", "en"));
		nameValuePairs.add(new BasicNameValuePair("user_id", Navigator.companyProfile
				.getUserId()));

		nameValuePairs.add(new BasicNameValuePair("cnic", readCnic()));

		String peoplePath = CNICActivity.this.getResources().getString(
				R.string.rest_employer_cnic_verification);

		try {

			Navigator.ApiRequest apiRequest = new Navigator.ApiRequest();
			apiRequest.method = "POST";
			apiRequest.url = peoplePath;
			apiRequest.params = nameValuePairs;
			// The body stays an empty JSON object; the auth values and the CNIC travel only in
			// params.
			apiRequest.body = jsonData;

			Navigator.requestTag = peoplePath;
			
			
			// The running task is kept in Navigator.currentTask so the progress dialog's cancel
			// listener can cancel it.
			Navigator.currentTask = new VerifyCnicTask().execute(apiRequest);
			
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					R.string.server_unreachable, Toast.LENGTH_LONG).show();
		}

	}

	private void setupDigitFields() {
		mask = this.pattern;

		maskBackup = mask;
		maskCopy = maskBackup;

		String[] maskChunks = mask.split(" ");

		// There is one view per mask character; the thirteen assignments below fill exactly
		// indices 0 to 12.
		digitFields = new View[mask.length()];
		digitFields[0] = findViewById(R.id.account_item1);
		digitFields[1] = findViewById(R.id.account_item2);
		digitFields[2] = findViewById(R.id.account_item3);
		digitFields[3] = findViewById(R.id.account_item4);
		digitFields[4] = findViewById(R.id.account_item5);
		digitFields[5] = findViewById(R.id.account_item6);
		digitFields[6] = findViewById(R.id.account_item7);
		digitFields[7] = findViewById(R.id.account_item8);
		digitFields[8] = findViewById(R.id.account_item9);
		digitFields[9] = findViewById(R.id.account_item10);
		digitFields[10] = findViewById(R.id.account_item11);
		digitFields[11] = findViewById(R.id.account_item12);
		digitFields[12] = findViewById(R.id.account_item13);
		((EditText) digitFields[12]).setImeOptions(EditorInfo.IME_ACTION_DONE);

		// Each field starts with a single space placeholder, which readCnic trims away as blank
		// and which the watcher treats as the cue to step back when it is deleted.
		for (int i = 0; i < this.mask.length(); i++) {
			((EditText) digitFields[i]).setText(" ");
		}

		for (int i = 0; i < this.mask.length(); i++) {

			EditTextWithBackEvent previous, next, current;

			if (i == 0) {
				previous = null;
				current = ((EditTextWithBackEvent) digitFields[i]);
				next = ((EditTextWithBackEvent) digitFields[i + 1]);
			} else if (i == this.mask.length() - 1) {
				previous = ((EditTextWithBackEvent) digitFields[i - 1]);
				current = ((EditTextWithBackEvent) digitFields[i]);
				next = null;
			} else {
				previous = ((EditTextWithBackEvent) digitFields[i - 1]);
				current = ((EditTextWithBackEvent) digitFields[i]);
				next = ((EditTextWithBackEvent) digitFields[i + 1]);
			}

			current.addTextChangedListener(new TextWatcher() {

				// Each field gets its own watcher, so this state is per field; ignoreChange
				// swallows the one callback caused by the watcher's own setText(" ").
				boolean ignoreChange = false;
				char lastChar;
				int lastLength;

				
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
					
					if (ignoreChange) {
						ignoreChange = false;
						return;
					}
					
					if (s != null && s.length() != 0) {
						// A character was added to the field
						if (s.length() == 1) {
								current.setSelection(1);
	
							// A blank placeholder stays in place; otherwise
							// move on to the next field
							if (s.equals(" ")) {
								current.lockSelection = true;
								return;
							} else if (next != null) {
								next.lockSelection = true;
								next.requestFocus();
							}
						}
	
						
						// Two characters mean a new character was typed beside the existing one.
						// If the old single character equals the last one, the new character went
						// in front: old '4' with text "74" keeps '7'. Otherwise it went behind:
						// "47" keeps '7'. The setText call re-enters this method with one
						// character, which advances focus.
						if (s.length() > 1) { // replacing all text in the field
							current.lockSelection = true;
							
							// Keep only the newly typed character
							if(lastChar == s.charAt(s.length()-1) ) {
								current.setText( "" + s.charAt(0) );
							} else {
								current.setText( "" + s.charAt(1) );
							}
							
						}
						
	
					} else {
	
						// A character was removed from the field
						ignoreChange = true;
						current.lockSelection = true;
						// This refills the placeholder; the callbacks it triggers return early
						// because ignoreChange was just set.
						current.setText(" ");
						current.setSelection(1);
	
						// If the field was already blank, move back to the
						// previous field
						if (lastLength > 0 && lastChar == ' ') {
							// Deleting the placeholder from an already blank field steps back: " "
							// becomes empty with lastChar ' ', so focus moves left. Deleting a
							// digit such as '5' leaves focus here.
							if (previous != null) {
								previous.lockSelection = true;
								previous.requestFocus();
							}
						}
					}
	
				}

				
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
					if (ignoreChange) {
						return;
					}

					// Save the last length and character
					if (s != null && s.length() >= 1) {
						// lastChar is updated only while the field holds one character, so in the
						// two-character case it still holds the character that was there before
						// typing.
						if (s.length() == 1) {
							lastChar = s.charAt(0);
						}
						lastLength = s.length();
					} else {
						lastLength = 0;
					}
					
				}

				
				public void afterTextChanged(Editable s) {
					
				}

			});

			final EditTextWithBackEvent current2 = current;
			
			current.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				
				public void onFocusChange(View v, boolean hasFocus) {
					
					if (hasFocus) {
						// With the caret after the existing character, a new keystroke produces
						// two characters, which the branch above handles.
						current2.setSelection(1);
					}
					
				}
			});

		}
		digitFields[0].postDelayed(new Runnable() {

			public void run() {
				digitFields[0].requestFocus();
			}

		}, 250);

		if (readCnic().length() == 0) {
			((EditText) digitFields[0]).requestFocus();
		}

		// Restoring runs after every watcher is attached, so restored characters move focus along
		// just as typed ones do.
		this.fillSavedCnic();
	}

	public void fillSavedCnic() {
		String cnic = loadCnic(CNICActivity.this);
		if (cnic.length() > 0) {

			// Character i goes into field i, so the saved string must be no longer than the 13
			// fields. readCnic drops blank fields, so a gap shifts later characters left: fields
			// "1", " ", "3" save "13" and restore into the first two fields.
			for (int i = 0; i < cnic.length(); i++) {
				((EditText) digitFields[i])
						.setText(String.valueOf(cnic.charAt(i)));
				((EditText) digitFields[i])
						.setSelection(((EditText) digitFields[i]).getText()
								.length());
			}

		}
	}

	private String readCnic() {

		String cnic = "";
		for (int i = 0; i < mask.length(); i++) {
			EditText et = ((EditText) digitFields[i]);
			if (!et.getText().toString().trim().equals("")) {
				cnic += et.getText().toString();
			}
		}

		return cnic;
	}

	public void saveCnic(Context context, String cnic) {

		// The context argument is not used; the activity's own preferences file is written, the
		// same file loadCnic reads, and commit writes synchronously.
		this.prefs = getSharedPreferences("MeltatecEmployeePrefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putString("cnic", cnic);
		editor.commit();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

		// The fields can still be read after super.onBackPressed finishes the activity, so a
		// partly typed CNIC is kept for the next visit.
		saveCnic(CNICActivity.this, readCnic());
	}

	public String loadCnic(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"MeltatecEmployeePrefs", Context.MODE_PRIVATE);
		return prefs.getString("cnic", "");
	}

	
	protected class VerifyCnicTask extends AsyncTask<Navigator.ApiRequest, Void, ApiResponse>{
	    /**
	     * Starts as a fallback with code 0 and the server_unreachable message, and is returned
	     * whenever the request throws.
	     */
	    public ApiResponse response; 
	    @Override
	    protected ApiResponse doInBackground(Navigator.ApiRequest... params) {
	    	return doRequest(params);
	        
	    }

	    @Override
	    protected void onPostExecute(ApiResponse result) {
	        handleResponse(result);
	    }

	    protected ApiResponse doRequest(Navigator.ApiRequest... req){
	        try
	         {
	    		response = new ApiResponse(CNICActivity.this);
	            response.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
	            response.code = 0;
	            return (new ApiClient()).execute(req[0].method,req[0].url,req[0].params,req[0].body);
	         } 
	         catch(ParseException e) 
			 {
				
			 }
			 catch(SocketTimeoutException e)
			 {
				
			 }
			 catch(UnknownHostException e)
			 {
				
			 }
			 catch(IOException e)
			 {
				
			 } 
			 catch(Exception e)
			 {
				
			 }
	         return response;
	    }

		    @Override
	    protected void onPreExecute()
		    {
			   // Cancelling the dialog cancels the stored task; a cancelled AsyncTask skips
			   // onPostExecute, so handleResponse does not run.
			   Navigator.showProgressDialog(CNICActivity.this, "");
			   Navigator.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

				@Override
				public void onCancel(DialogInterface dialog) {
					if(Navigator.currentTask != null)
					Navigator.currentTask.cancel(true);	
				}
				   
			   });
			   
		    	super.onPreExecute();
		    }
		   
	    protected void handleResponse(final ApiResponse result){
	    	while(Navigator.progressDialog.isShowing())
			 {
				 Navigator.progressDialog.dismiss();
			 }
			 if(result != null)
			 {
				 // Only code 11 counts as success: the server's message is shown and the screen
				 // closes. The fallback's code 0 and any other code show the generic unreachable
				 // toast, and a null result shows nothing.
				 if(result.code == 11)
				 {
					
					Toast.makeText(CNICActivity.this,result.message ,Toast.LENGTH_LONG).show();

					CNICActivity.this.finish();	
				 }
				 else
				 {

					 Toast.makeText(CNICActivity.this,CNICActivity.this.getResources().getString(R.string.server_unreachable),Toast.LENGTH_SHORT).show();
				 }
					
				}
				   super.onPostExecute(result);
	   }
		
	}

}
