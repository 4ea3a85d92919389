/*
 * A login screen for the employer app. It makes sure Navigator's shared static state exists, then
 * wires up username and password fields with email suggestions, a Facebook login button and a
 * privacy-policy link. Submitting the form sends the credentials as a JSON POST through LoginTask,
 * which calls ApiClient off the main thread and passes the reply to handleResponse. A successful
 * reply opens MainActivity, shows a dialog for accounts without companies, or, for a listed test
 * address typed as "address,environment", stores a new API base URL and exits the app. The
 * splitEmail field carries the test-account choice from login to handleResponse, and most other
 * shared state lives in Navigator's static fields.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.mihnati.employer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

import pk.meltatec.employer.adapter.FilteredArrayAdapter;
import pk.meltatec.employer.registeration.AccountInfoActivity;

/**
 * Lifecycle callbacks, view listeners and the nested LoginTask share this activity's fields and
 * Navigator's static fields; each lifecycle entry point first checks Navigator.appState before
 * using them.
 */
public class LoginActivityMain extends Activity {
	Button signInButton;
	EditText passwordField;
	SharedPreferences prefs;
	/**
	 * Holds the single test address added in onCreate; the ",environment" suffix is honored only
	 * when the part before the comma is in this list.
	 */
	ArrayList<String> suggestedEmails = new ArrayList<String>();
	/**
	 * Static so the dialog's own click listeners can dismiss it; each call to showMessageDialog
	 * replaces it, so those listeners always act on the most recently built dialog.
	 */
	public static Dialog alertDialog;
	ImageView logoImage;
	LoginButton fbLoginButton;
	private FilteredArrayAdapter<String> suggestionAdapter;
	static final String[] readPermissions = { "profile" };
	/**
	 * Filled either from a Facebook GraphUser in onFacebookUser or from result extras for request
	 * code 1 in onActivityResult.
	 */
	String loginSource, phoneNumber, facebookId, facebookName, facebookEmail, facebookGender;

	private UiLifecycleHelper facebookHelper;
	AutoCompleteTextView usernameField;
	/**
	 * fbLoginRequested becomes true only in facebookAction, so the user-info callback ignores
	 * users fetched before the button was used; fbVerified stays null until onFacebookUser sets it
	 * to false.
	 */
	Boolean fbLoginRequested = false, fbVerified;
	Dialog progressDialog;
	private ConnectionResult connectionResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When Navigator has no app state, the activity hands control to restartApp and finishes
		// without building any views; onStart and onResume repeat the same check.
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			suggestedEmails.clear();
			// Both operands are literals, so the else branch always runs and the list holds only
			// the address added there; the same fixed comparison hides nothing at the later
			// signUpView check.
			if ("Mihnati".equalsIgnoreCase("SHB")) {
				suggestedEmails.add("beta.tester@corp.example");
			} else {
				suggestedEmails.add("live.tester@corp.example");
			}

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// The helper gets an empty status callback, but it must still receive onCreate here
			// and every onActivityResult so the Facebook session follows this activity.
			facebookHelper = new UiLifecycleHelper(this,
					new Session.StatusCallback() {

						@Override
						public void call(Session session2, SessionState state,
								Exception exception) {

						}

					});
			facebookHelper.onCreate(savedInstanceState);

			setContentView(R.layout.loginscreen);
			if ("Mihnati".equalsIgnoreCase("SHB")) {
				findViewById(R.id.signUpView).setVisibility(View.INVISIBLE);
			}
			prefs = getSharedPreferences("MeltatecEmployeePrefs", MODE_PRIVATE);
			bindViews();
			passwordField = (EditText) findViewById(R.id.password);
			// Pressing Done on the keyboard submits the same way as the sign-in button; returning
			// false leaves the default editor handling in place.
			passwordField
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView exampleView,
								int actionId, KeyEvent event) {
							if (actionId == EditorInfo.IME_ACTION_DONE) {
								login("");
							}
							return false;
						}
					});

			// privacy policy link in the text view
			setupPrivacyPolicy();

			usernameField = (AutoCompleteTextView) findViewById(R.id.username);
			usernameField.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Suggestions refresh from the second typed character onward; a change caused
					// by picking a suggestion is skipped, so choosing an entry does not rebuild
					// the list under the dropdown.
					if (s.toString().length() > 1) {
						if (!usernameField.isPerformingCompletion()) {
							suggestionAdapter.getFilter();
							// Navigator refills its shared emailSuggestions list from the typed
							// text, and a new adapter is bound over that list so the dropdown
							// shows the refreshed entries.
							Navigator.updateEmailSuggestions(s.toString());
							suggestionAdapter = new FilteredArrayAdapter<String>(
									LoginActivityMain.this,
									android.R.layout.simple_dropdown_item_1line,
									Navigator.emailSuggestions);
							usernameField.setAdapter(suggestionAdapter);
							suggestionAdapter.notifyDataSetChanged();
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			usernameField
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							boolean returnValue = false;
							// The action is masked to its IME action bits; Next moves focus to the
							// password field and reports the event as consumed, while any other
							// action returns false.
							switch (actionId & EditorInfo.IME_MASK_ACTION) {

							case EditorInfo.IME_ACTION_NEXT:
								passwordField.requestFocus();
								returnValue = true;
								break;
							}

							return returnValue;

						}
					});

			// Picking a suggested address sends focus straight to the password field.
			usernameField.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					passwordField.requestFocus();

				}
			});

			// The suggestion list is static and shared, so it is emptied before the first adapter
			// is built; otherwise entries from an earlier screen would appear in the dropdown.
			Navigator.emailSuggestions.clear();
			suggestionAdapter = new FilteredArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, Navigator.emailSuggestions);
			usernameField.setAdapter(suggestionAdapter);
			// When the starting intent carries a non-empty "email" extra, it is filled in and
			// focus moves to the password field.
			String selectedEmail = getIntent().getStringExtra("email");
			if (selectedEmail != null && !selectedEmail.equals("")) {
				usernameField.setText(selectedEmail);
				passwordField.requestFocus();
			}
			logoImage = (ImageView) findViewById(R.id.imageView_logo);
			signInButton = (Button) findViewById(R.id.signIn);
			signInButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					login("");

				}
			});

			fbLoginButton = (LoginButton) findViewById(R.id.btnFBLogin);

			// The callback fires whenever the button fetches user info; it acts only after
			// facebookAction has set fbLoginRequested, then caches the user in Navigator and
			// continues in onFacebookUser.
			fbLoginButton
					.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {

						@Override
						public void onUserInfoFetched(GraphUser user) {
							if (user != null && fbLoginRequested) {
								Navigator.facebookUser = user;
								onFacebookUser(user);
							}
						}

					});

			fbLoginButton.setReadPermissions(Navigator.facebookReadPermissions);

			Navigator application = (Navigator) getApplication();
			application.getTracker(Navigator.TrackerId.APP_TRACKER);
			// The sign-in text is recolored only when Navigator reports this brand name.
			if (Navigator.getBrandName(this).equals("mihnati"))
				applySignInTheme();
		}
	}

	void bindViews() {

		EditText usernameField = (EditText) findViewById(R.id.username);
		EditText password = (EditText) findViewById(R.id.password);

		Button signInButton;
		TextView forgotPasswordButton, signUpButton, notRegisteredView;
		signInButton = (Button) findViewById(R.id.signIn);

		forgotPasswordButton = (TextView) findViewById(R.id.forgotPassowrd);

		signUpButton = (TextView) findViewById(R.id.signUp);

		notRegisteredView = (TextView) findViewById(R.id.notRegistered);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// When state exists, this clears the registration flow's passwordStepShown flag and
		// registers this activity with Navigator as the current one.
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			AccountInfoActivity.passwordStepShown = false;
			Navigator.setCurrentActivity(this);
		}
	}

	/**
	 * Builds a titleless custom dialog. actionType is stored in Navigator.dialogAction, and the OK
	 * button acts only when that value is 1. dialogType picks the OK label and where OK leads, and
	 * a buttonMode of 2 reveals a second button for employer sign-in. handleResponse calls it with
	 * mode 2, action 1 and the profile's user type.
	 */
	public void showMessageDialog(Activity activity, String title, String message,
			Integer buttonMode, Integer actionType, final String dialogType) {
		alertDialog = new Dialog(activity);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.custom_dialog_message_big_button);
		alertDialog.setCanceledOnTouchOutside(false);

		RelativeLayout titleBar = (RelativeLayout) alertDialog
				.findViewById(R.id.customDialog_titlebar);
		// The brand check and the color lookup go through Navigator.currentContext rather than the
		// activity argument.
		if (Navigator.getBrandName(Navigator.currentContext).equals("mihnati")) {
			titleBar.setBackgroundColor(Navigator.currentContext.getResources().getColor(
					R.color.blue));
		}
		// When the stored language is Arabic, the title bar content is aligned to the right.
		if (Navigator.preferences.getString("lang", "").equals("ar")) {
			titleBar.setGravity(Gravity.RIGHT);
		}

		// Kept in a static field and read only when OK is clicked, so a dialog built in between
		// would change what this dialog's OK button does.
		Navigator.dialogAction = actionType;

		WindowManager.LayoutParams windowParams = alertDialog.getWindow()
				.getAttributes();
		windowParams.y = 10;

		TextView titleText = (TextView) alertDialog
				.findViewById(R.id.customDialog_titleText);
		// An empty title leaves the layout's default title text in place.
		if (!title.equals(""))
			titleText.setText(title);

		TextView msgText = (TextView) alertDialog
				.findViewById(R.id.customDialog_msgText);
		msgText.setText(message);
		ImageView closeImage = (ImageView) alertDialog
				.findViewById(R.id.customDialog_closeImage);
		closeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		// The close icon is hidden, and outside touches are disabled, so the dialog closes through
		// its buttons or the back key.
		closeImage.setVisibility(View.GONE);
		// set up button
		Button okButton = (Button) alertDialog
				.findViewById(R.id.customDialog_okBtn);
		okButton.setTextColor(getResources().getColor(R.color.white));
		// The comparison ignores case, so "EMPLOYER" or "employer" also gets the web-app label
		// and, later, the web login destination.
		if (dialogType.equalsIgnoreCase("Employer"))
			okButton.setText((CharSequence) getResources().getString(
					R.string.go_to_web_job_app));
		else
			okButton.setText((CharSequence) getResources().getString(
					R.string.go_to_job_app));

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// With action 1 and a network, OK opens a web login page for employers or a Play
				// Store listing for anyone else, both chosen by brand, then finishes and exits the
				// app. Without a network it only shows a toast.
				if (Navigator.dialogAction == 1) {
					if (Navigator.isNetworkAvailable(LoginActivityMain.this)) {
						String uri = "";
						if (dialogType.equalsIgnoreCase("Employer"))
							if (Navigator.getBrandName(LoginActivityMain.this).equals("mihnati"))
								uri = "http://www.jobportal.example/EN/login";
							else
								uri = "http://www.careers.example/login";
						else if (Navigator.getBrandName(LoginActivityMain.this).equals("mihnati"))
							uri = "https://play.google.com/store/apps/details?id=com.example.jobportal.seeker";
						else
							uri = "https://play.google.com/store/apps/details?id=com.example.careers.seeker&hl=en";
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
								Uri.parse(uri));
						startActivity(intent);
						finish();
						Navigator.exitApp(LoginActivityMain.this);
					} else {
						Toast.makeText(getApplicationContext(),
								R.string.server_unreachable, Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		});
		// Mode 2 reuses the layout's cancel button as an employer sign-in button, which dismisses
		// the dialog and hands off to Navigator.showEmployerLogin.
		if (buttonMode == 2) {
			Button signInAsEmployerBtn = (Button) alertDialog
					.findViewById(R.id.customDialog_cancel);
			signInAsEmployerBtn.setText(getResources().getString(
					R.string.sigin_as_employer));
			signInAsEmployerBtn.setVisibility(View.VISIBLE);
			if (Navigator.getBrandName(Navigator.currentContext).equals("mihnati")) {
				signInAsEmployerBtn.setTextColor(getResources().getColor(
						R.color.white));

			}
			signInAsEmployerBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					Navigator.showEmployerLogin(LoginActivityMain.this);
				}

			});
		}

		alertDialog.show();

	}

	/**
	 * Copies the Facebook profile into the fields. The user must carry both "email" and "gender"
	 * properties, since toString is called on each. The form is submitted only when a verified
	 * phone number is already stored under "verified_phoneno"; with an empty value nothing more
	 * happens.
	 */
	public void onFacebookUser(GraphUser user) {
		facebookEmail = user.getProperty("email").toString();
		loginSource = "facebook";

		facebookId = user.getId();
		facebookName = user.getName();
		fbVerified = false;
		facebookGender = user.getProperty("gender").toString();
		phoneNumber = Navigator.preferences.getString("verified_phoneno", "");
		if (!phoneNumber.equals("")) {
			Log.i("Facebook Login",
					user.getName() + "\n" + user.getProperty("email") + "\n"
							+ user.getProperty("gender"));
			// A null type means the LinkedIn branch in login is not taken, so the typed username
			// and password are still required.
			login((String) null);
		}
	}

	/**
	 * The typed text is passed on only when Navigator.isValidEmail accepts it; otherwise the
	 * forgot-password screen opens with no email extra.
	 */
	public void forgotPwd(View view) {
		String email = usernameField.getText().toString();
		Intent forgotIntent = new Intent(this, ForgotPassword.class);
		if (Navigator.isValidEmail((CharSequence) email))
			forgotIntent.putExtra("email", email);
		startActivity(forgotIntent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

	}

	public void signUp(View view) {
		Intent intent = new Intent(this, AccountInfoActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Returns the package's versionName, or an empty string if the package lookup fails;
	 * handleResponse adds it to the environment-switch toast.
	 */
	public String getAppVersion() {
		String version = "";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;
			return version;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Checks the network, then reads and checks the fields and builds the JSON body. The request
	 * is sent through a new LoginTask, which is stored in Navigator.currentTask so cancelling the
	 * progress dialog can stop it. The type "liLogin" drops the need for typed credentials and
	 * adds a LinkedIn user id.
	 */
	public void login(String type) {
		if (Navigator.isNetworkAvailable(this)) {
			Navigator.apiResponse.reset();
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONObject body = new JSONObject();
			// The email is lowercased before any comparison, so the environment suffix and the
			// list lookup see lowercase text; the password is used exactly as typed.
			String email = usernameField.getText().toString().toLowerCase(), password = passwordField
					.getText().toString();
			if (email.equals("@") && password.equals("")) {
			}

			// "email,environment" switches the API server for the test accounts
			if (email.split(",").length == 2) {
				// Example: "<listed address>,beta" splits into two parts, and email becomes the
				// address while splitEmail is kept for handleResponse. "a,b,c" splits into three
				// parts and "a," into one, because split drops trailing empty strings, so both
				// clear splitEmail.
				splitEmail = email.split(",");

				if (suggestedEmails.contains(splitEmail[0]) && (splitEmail[1].equalsIgnoreCase("live")
						|| splitEmail[1].equalsIgnoreCase("demo") || splitEmail[1].equalsIgnoreCase("demoqa")
						|| splitEmail[1].equalsIgnoreCase("beta") || splitEmail[1].equalsIgnoreCase("betaqa"))) {
					email = splitEmail[0];
				} else {
					splitEmail = null;
				}
			} else {

				splitEmail = null;
			}

			// && binds tighter than ||, so this reads as both fields non-empty, or a type of
			// "liLogin"; with an empty or null type both fields are required.
			if (!email.equals("") && !password.equals("") || "liLogin".equals(type)) {
				// The email is saved before the request is sent, whatever the login outcome.
				Navigator.saveLoginEmail(email);

				try {
					// A JSONException is only logged, and the request still goes out with whatever
					// keys were added before it.
					body.put("appKey", Navigator.appKey);
					body.put("appId", Navigator.appId);
					body.put("email", email);
					body.put("password", password);
					body.put("rows", Navigator.rowsPerPage);
					body.put("appFor", "employer");
					if ("liLogin".equals(type)) {
						// Navigator.linkedInUser must already be set when the type is "liLogin".
						body.put(
								"liUserId", Navigator.linkedInUser.getUserId());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Navigator.ApiRequest request = new Navigator.ApiRequest();
				request.method = "POST";
				request.url = getResources().getString(R.string.rest_login);
				// The params list stays empty; every credential travels in the JSON body.
				request.params = params;
				request.body = body;
				Navigator.requestTag = getResources().getString(R.string.rest_login);
				Navigator.currentTask = new LoginTask().execute(request);
			} else if (email.equals("") && !password.equals("")) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.email_msg),
						Toast.LENGTH_LONG).show();
			} else if (!email.equals("") && password.equals("")) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.password_msg),
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.login_msg),
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.network_not_available),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows the progress dialog first. Without a cached Facebook user or an open session, any
	 * session's token is cleared and the hidden LoginButton is clicked, with fbLoginRequested set
	 * so the fetched user is handled. Otherwise the cached user is used directly.
	 */
	public void facebookAction(View v) {
		Session session = Session.getActiveSession();
		Navigator.showProgressDialog(this, "");
		boolean enableButtons = session != null && session.isOpened();
		if (Navigator.facebookUser == null | !enableButtons) {
			if (session != null) {
				session.closeAndClearTokenInformation();
			}
			fbLoginButton.performClick();
			fbLoginRequested = true;
		} else
			onFacebookUser(Navigator.facebookUser);

	}

	public void googleAction(View view) {
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
	        final Intent intent) {
		// Every returned result first changes the transition and is passed to the Facebook helper
		// before the request codes below are checked.
		overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
		super.onActivityResult(requestCode, resultCode, intent);

		facebookHelper.onActivityResult(requestCode, resultCode, intent);

		// Only a successful 9000 is handled here; a cancelled 9000 falls through to the else block
		// and reaches its RESULT_CANCELED case.
		if (requestCode == 9000 && resultCode == RESULT_OK) {
			connectionResult = null;
		} else if (requestCode == 9001) {
			connectionResult = null;
			Log.i("", "result = " + resultCode);

		} else if (requestCode == 600) {
			// For request code 600 the helper receives the same result a second time.
			facebookHelper.onActivityResult(requestCode, resultCode, intent);
		} else {
			switch (resultCode) {
			case Activity.RESULT_OK:
				switch (requestCode) {
				// A successful request code 1 copies profile extras from the returned intent into
				// the fields and submits the form with a null type.
				case 1:
					if (resultCode == RESULT_OK) {
						try {
							facebookId = intent.getStringExtra("id");
							facebookName = intent.getStringExtra("name");
							facebookEmail = intent.getStringExtra("email");
							facebookGender = intent.getStringExtra("gender");
							loginSource = intent.getStringExtra("source");
							phoneNumber = intent.getStringExtra("phone");

							login((String) null);

						} catch (Exception e) {
							Toast.makeText(
									getApplicationContext(),
									"There is some problem with this picture, Please choose another.",
									Toast.LENGTH_LONG);
						}

					}
					break;
				}
				break;

			case Activity.RESULT_CANCELED:
				switch (requestCode) {
				case 1:
					try {
						// Any exception here, including one from a missing dialog, ends in the
						// catch block.
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					} catch (Exception e) {
						Toast.makeText(
								getApplicationContext(),
								"There is some problem with this picture, Please choose another.",
								Toast.LENGTH_LONG);
					}
					break;
				case 9000:
					try {
						if (Navigator.progressDialog != null && Navigator.progressDialog.isShowing()) {
							Navigator.progressDialog.dismiss();
						}
					} catch (Exception e) {
						Toast.makeText(
								getApplicationContext(),
								"There is some problem with this picture, Please choose another.",
								Toast.LENGTH_LONG);
					}
					break;
				}

				break;
			}
		}

	}

	/**
	 * Runs the login call in the background and hands the result to handleResponse on the main
	 * thread.
	 */
	protected class LoginTask extends AsyncTask<Navigator.ApiRequest, Void, ApiResponse> {
		public ApiResponse response;

		@Override
		protected ApiResponse doInBackground(Navigator.ApiRequest... params) {
			try {
				// This fallback is returned only when the API call throws. Its message carries
				// the "server unreachable" text that the toast shows.
				response = new ApiResponse(LoginActivityMain.this);
				response.message = Navigator.currentContext.getResources().getString(R.string.server_unreachable);
				// Code 0 never equals the success code 11 that handleResponse checks for, so the
				// fallback always ends in a toast.
				response.code = 0;
				return new ApiClient().execute(params[0].method, params[0].url, params[0].params, params[0].body);
			} catch (ParseException | SocketTimeoutException | UnknownHostException pe) {

			} catch (IOException ioe) {
			} catch (Exception e) {
			}
			// Every exception from ApiClient is swallowed, so the caller receives the fallback
			// response instead.
			return response;

		}

		@Override
		protected void onCancelled() {
			// After cancellation, AsyncTask calls onCancelled instead of onPostExecute, so
			// handleResponse does not run and the pending request is cancelled in Navigator
			// instead.
			Navigator.cancelRequest(Navigator.cancelTarget);
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			handleResponse(result);
		}

		@Override
		protected void onPreExecute() {
			// Cancelling the progress dialog cancels Navigator.currentTask, which login set to
			// this task just before execute.
			Navigator.showProgressDialog(LoginActivityMain.this, "");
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

		protected void handleResponse(ApiResponse response) {

			// Dismisses in a loop until the dialog reports it is no longer showing.
			while (Navigator.progressDialog.isShowing()) {
				Navigator.progressDialog.dismiss();
			}
			if (!isCancelled()) {
				if (response != null) {
					if (response.apiName.equals("login")) {
						// Code 11 is the only success code; any other code shows the server's
						// message.
						if (response.code == 11) {

							// splitEmail is non-null only when login accepted the
							// "address,environment" form, so this branch is the test-account path.
							if (splitEmail != null && splitEmail.length == 2) {
								if (splitEmail[0] != null && suggestedEmails.contains(splitEmail[0])) {

									String mainURL = "";
									String firstWord = "";
									// The first branch compares two equal literals, so its base
									// URL and brand word are always the ones used.
									if ("Mihnati".equalsIgnoreCase("Mihnati")) {
										mainURL = "https://secure.jobportal.example";
										firstWord = "Mihnati";
									} else if ("Mihnati".equalsIgnoreCase("SHB")) {
										mainURL = "https://careers.bank.example";
										firstWord = "SHB";
									} else {
										mainURL = "https://secure.careers.example";
										firstWord = "Meltatec";
									}

									// Each environment appends its own path to the base: live adds
									// none, demo "/demo45", demoqa "/demo45qa", beta "/beta45",
									// betaqa "/beta45qa". The URL and type are committed to
									// preferences, and a toast shows the brand word, type and
									// version name.
									if (splitEmail[1].equalsIgnoreCase("live")) {
										Navigator.apiUrl = mainURL;
										Navigator.apiUrlType = "Live";
										Navigator.preferences.edit().putString("apiUrl", Navigator.apiUrl)
												.putString("apiUrlType", Navigator.apiUrlType).commit();
										Toast.makeText(getApplicationContext(),
												firstWord + " " + Navigator.apiUrlType + " " + getAppVersion(), Toast.LENGTH_LONG)
												.show();
									} else if (splitEmail[1].equalsIgnoreCase("demo")) {
										Navigator.apiUrl = mainURL + "/demo45";
										Navigator.apiUrlType = "Demo";
										Navigator.preferences.edit().putString("apiUrl", Navigator.apiUrl)
												.putString("apiUrlType", Navigator.apiUrlType).commit();
										Toast.makeText(getApplicationContext(),
												firstWord + " " + Navigator.apiUrlType + " " + getAppVersion(), Toast.LENGTH_LONG)
												.show();
									} else if (splitEmail[1].equalsIgnoreCase("demoqa")) {
										Navigator.apiUrl = mainURL + "/demo45qa";
										Navigator.apiUrlType = "Demoqa";
										Navigator.preferences.edit().putString("apiUrl", Navigator.apiUrl)
												.putString("apiUrlType", Navigator.apiUrlType).commit();
										Toast.makeText(getApplicationContext(),
												firstWord + " " + Navigator.apiUrlType + " " + getAppVersion(), Toast.LENGTH_LONG)
												.show();
									} else if (splitEmail[1].equalsIgnoreCase("beta")) {

										Navigator.apiUrl = mainURL + "/beta45";
										Navigator.apiUrlType = "Beta";
										Navigator.preferences.edit().putString("apiUrl", Navigator.apiUrl)
												.putString("apiUrlType", Navigator.apiUrlType).commit();
										Toast.makeText(getApplicationContext(),
												firstWord + " " + Navigator.apiUrlType + " " + getAppVersion(), Toast.LENGTH_LONG)
												.show();

									} else if (splitEmail[1].equalsIgnoreCase("betaqa")) {
										Navigator.apiUrl = mainURL + "/beta45qa";
										Navigator.apiUrlType = "Betaqa";
										Navigator.preferences.edit().putString("apiUrl", Navigator.apiUrl)
												.putString("apiUrlType", Navigator.apiUrlType).commit();
										Toast.makeText(getApplicationContext(),
												firstWord + " " + Navigator.apiUrlType + " " + getAppVersion(), Toast.LENGTH_LONG)
												.show();
									} else {
										Toast.makeText(getApplicationContext(), "Invalid Email or Password.",
												Toast.LENGTH_LONG).show();
										splitEmail = null;
									}
								} else {
									Toast.makeText(getApplicationContext(), "Invalid Email or Password.",
											Toast.LENGTH_LONG).show();
									splitEmail = null;
								}

								// The app exits after every test-account login, whether or not an
								// environment was stored.
								Navigator.exitApp(LoginActivityMain.this);

							} else {
								splitEmail = null;
								// Normal path: an account with no companies gets a dialog whose
								// text depends on whether the user type is "Employer". Any other
								// account opens MainActivity with a "login" extra of true, and
								// this screen finishes.
								if (Navigator.companyProfile.companies.size() < 1
										&& Navigator.companyProfile.profile.getUserType().equalsIgnoreCase("Employer")) {

									showMessageDialog(
											LoginActivityMain.this,
											getResources().getString(
													R.string.company_not_found_dialog_title),
											getResources().getString(
													R.string.right_app_msg_employer)
													+ "   "
													+ getResources().getString(
															R.string.call_us_msg_payment_option),
											2, 1, Navigator.companyProfile.profile.getUserType());
								} else if (Navigator.companyProfile.companies.size() < 1 &&
										!Navigator.companyProfile.profile.getUserType().equalsIgnoreCase("Employer")) {
									showMessageDialog(LoginActivityMain.this,
											getResources().getString(
													R.string.right_app_title_login_screen),
											getResources().getString(
													R.string.right_app_msg_login_screen), 2, 1,
											Navigator.companyProfile.profile.getUserType());

								} else {

									Intent intent = new Intent(LoginActivityMain.this, MainActivity.class);
									intent.putExtra("login", true);
									startActivity(intent);
									overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
									finish();
								}

							}
						} else {
							Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_LONG).show();
						}
					} else if (response.apiName.equals("liLogin")) {

					} else {
						Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_LONG).show();
					}
				}
				super.onPostExecute(response);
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
			// Reporting the start here pairs with the stop report in onStop.
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}


	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Called from onCreate only after signInButton has been looked up.
	 */
	private void applySignInTheme() {
		signInButton.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * Written by login and read, then cleared, by handleResponse; it must stay null for ordinary
	 * logins, or handleResponse takes the test-account path.
	 */
	private String[] splitEmail = null;
	String privacyPolicyText = "";

	/**
	 * Both language branches load the same string, and the whole text is underlined. A tap opens
	 * the privacy page in ShowPrivacyWebviewActivity, with the URL chosen by a brand comparison of
	 * two literals, so the first branch is always taken, and by Navigator.language.
	 */
	private void setupPrivacyPolicy() {
		TextView privacypolicy = (TextView) findViewById(R.id.privacypolicy);
		if (Navigator.preferences.getString("lang", "").equals("ar")) {
			privacyPolicyText = getResources().getString(R.string.privacy_policy);
		} else
			privacyPolicyText = getResources().getString(R.string.privacy_policy);
		SpannableString spanString = new SpannableString(privacyPolicyText);
		spanString.setSpan(new UnderlineSpan(), 0, privacyPolicyText.length(), 0);
		privacypolicy.setText(spanString);
		privacypolicy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "";
				if ("Mihnati".equalsIgnoreCase("mihnati")) {
					if (Navigator.language.equalsIgnoreCase("ar")) {
						url = "http://www.jobportal.example/mihnatidocs/privacy-policy-contents.php";
					} else
						url = "http://www.jobportal.example/EN/mihnatidocs/privacy-policy-contents.php";
				} else if ("Mihnati".equalsIgnoreCase("shb")) {
					if (Navigator.language.equalsIgnoreCase("ar")) {
						url = "https://www.bank.example/ar/security/privacy";
					} else
						url = "https://www.bank.example/en/security/privacy";
				} else
					url = Navigator.privacyPolicyUrl;

				Intent intent = new Intent(LoginActivityMain.this,
						ShowPrivacyWebviewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);

			}
		});
	}
}
