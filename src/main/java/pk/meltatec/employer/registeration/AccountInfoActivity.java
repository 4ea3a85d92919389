/*
 * Drives the first sign-up screen of the employer registration flow in three stages on one layout:
 * email with account type, then password, then personal details. Each tap of the next button, or
 * the keyboard's done action in the email or password field, goes through onClick. onClick picks
 * the stage from passwordStepShown and passwordAccepted, then validates, opens EditEmailDialog or
 * moves on. onEmailChanged reveals the password section and records lastEmail, and later stages
 * send the user back to the email stage whenever the email no longer matches it. Accepted details
 * are saved as JSON in shared preferences and the password in Navigator.signUpPassword, and
 * onResume reads them back to refill the form.
 */
package pk.meltatec.employer.registeration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.mihnati.employer.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import pk.meltatec.employer.LoginActivityMain;
import pk.meltatec.employer.Navigator;

public class AccountInfoActivity extends Activity implements OnClickListener,EmailChangeListener {

    public EditText emailField;
    EditText passwordField;
    EditText firstNameField, lastNameField, mobileNoField;
    ImageButton nextButton;
    Button showPasswordButton;
    LinearLayout passwordLayout,personalDetailLayout;
    TextView titleText;
    /**
     * Working copies of the form values. lastEmail holds the email last confirmed through
     * onEmailChanged and is compared with email to detect edits made after that confirmation. All
     * start empty rather than null, so the equals checks in onClick and validatePersonalInfo work
     * before any input.
     */
    String lastEmail = "", email = "", password = "", errorMessage = "", 
        	firstName = "", lastName = "", countryCode = "",
        	mobileNumber = "", completeMobileNo = "", mobileCodeValue = "", mobileNo = "",completeMobileNoSaved="",mobileCodePos="";

    int selectedMobileCodeIndex = 0;
    
    Spinner mobileCodeSpinner;
    private Spinner userTypeSpinner;
    private ViewGroup userTypeContainer;
    private Pattern passwordPattern;
    private Matcher matcher;
    /**
     * Static, so its value outlives this activity instance and is seen by any later instance in
     * the same process; onResume uses it to reopen the password section.
     */
    public static boolean passwordStepShown = false;
	private AccountInfoActivity activity;
	private Dialog dialog;
	private ScrollView parentScroll;
	private EditText hiddenEditText;
	SharedPreferences prefs;
	/**
	 * Set to true only by validatePasswordStep once the password has at least six characters;
	 * onClick uses it as the gate to the personal-details stage.
	 */
	private boolean passwordAccepted=false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without Navigator.appState the screen cannot be built, so the app is restarted through
        // Navigator and this activity closes; onStart and onResume repeat the same guard.
        if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			setContentView(R.layout.account_information);
			initialize();
			// The blue theme is applied only when Navigator.getBrandName returns this one brand
			// name.
			if(Navigator.getBrandName(this).equals("mihnati"))
			applyTheme();
		}
    }

	@SuppressLint("NewApi")
	private void applyTheme() {
		findViewById(R.id.layout_title).setBackgroundDrawable(getResources().getDrawable(R.color.blue));
		nextButton.setImageResource(R.drawable.selector_sign_up_next_btn );
		ImageView	img=(ImageView) findViewById(R.id.tutorialmage);
		img.setImageResource(R.drawable.one_selected_b);
		
	}

	/**
	 * Must run after setContentView because it looks up every view. It also builds the user-type
	 * and mobile-code spinners on lists held by Navigator, so the Navigator load calls come before
	 * each adapter is created.
	 */
	private void initialize() {
	    activity = this;
        emailField = (EditText) findViewById(R.id.edt_email);
        nextButton = (ImageButton) findViewById(R.id.btn_next);
        passwordField = (EditText) findViewById(R.id.edt_password);
        showPasswordButton = (Button) findViewById(R.id.btn_show_password);
        passwordLayout = (LinearLayout) findViewById(R.id.layout_password);
        titleText = (TextView) findViewById(R.id.tv_title);
        parentScroll = (ScrollView) findViewById(R.id.sv_parent);
        hiddenEditText = (EditText) findViewById(R.id.hiddenEditText);
        personalDetailLayout = (LinearLayout) findViewById(R.id.layout_personal_detail);
        firstNameField = (EditText) findViewById(R.id.edt_first_name);
        lastNameField = (EditText) findViewById(R.id.edt_last_name);
        mobileNoField = (EditText) findViewById(R.id.edt_mobile_no);
        mobileCodeSpinner = (Spinner) findViewById(R.id.sp_mobile_code);
        userTypeContainer = (ViewGroup) findViewById(R.id.ll_user_type_container);
        userTypeSpinner = (Spinner) findViewById(R.id.sp_user_type);
        
        Navigator.loadUserTypes();
        if ("Mihnati".equalsIgnoreCase("shb")) {
			int maxLength = 14;
			InputFilter[] fArray = new InputFilter[1];
			fArray[0] = new InputFilter.LengthFilter(maxLength);
			passwordField.setFilters(fArray);
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_centered_withoutbg, Navigator.userTypes) {

			// Entry 0 works as a prompt and is drawn gray, while real choices are drawn black;
			// onClick treats position 0 as no choice made.
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				if (position > 0) {
					((TextView) v).setTextColor(getResources().getColor(
							R.color.black));
				} else {
					((TextView) v).setTextColor(getResources().getColor(
							R.color.gray));
				}

				return v;
			}
		};
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userTypeSpinner.setAdapter(dataAdapter);
        
        // NEXT moves focus on toward the password field; DONE behaves exactly like tapping the
        // next button.
        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_NEXT:
                    	runOnUiThread(new Runnable() {
							@Override
							public void run() {
								emailField.clearFocus();
								emailField.setNextFocusForwardId(passwordField.getId());
							}
						});
                    	break;
                    case EditorInfo.IME_ACTION_DONE:
                    	onClick(nextButton);
                    	break;
                    default:
                }
                // Returning false lets the system still apply its default handling of the editor
                // action after this code runs.
                return false;
            }
        });

        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        onClick(nextButton);
                        break;
                    default:

                }

                return false;
            }
        });



        lastNameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The NEXT action is consumed by returning true, so the keyboard does not move
                // focus on its own. Instead the keyboard is hidden and the mobile-code spinner's
                // list is opened, since the spinner takes no typed input.
                boolean accepted = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_NEXT:
                        accepted = true;

                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(lastNameField.getWindowToken(), 0);
                        mobileCodeSpinner.performClick();
                        break;
                    default:
                }
                return accepted;
            }
        });
        nextButton.setOnClickListener(this);
        showPasswordButton.setOnClickListener(this);

		// Loads codes for the default country before the adapter below is created over
		// Navigator.mobileCodes.
		Navigator.loadMobileCodes(Navigator.defaultCountryId);
		// Same preferences file and mode that loadPersonalInfo reads; savePersonalInfo writes
		// through this field, so it must be set before any save.
		prefs = getSharedPreferences("MeltatecEmployeePrefs",
				Context.MODE_PRIVATE);
		
        nextButton.setOnClickListener(this);
        
        ArrayAdapter<String> dataAdapterFamIncome = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_wrap_content, Navigator.mobileCodes);
		dataAdapterFamIncome
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		mobileCodeSpinner.setAdapter(dataAdapterFamIncome);
		// Index 0 is the prompt entry; validatePersonalInfo reports it as a missing code.
		mobileCodeSpinner.setSelection(0);
		mobileCodeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					mobileCodeSpinner.setSelection(pos);
					// parent.getChildAt(0) is the view showing the current selection, turned black
					// once a real code is chosen. Choosing a real code also moves focus to the
					// number field and opens the keyboard there.
					if (pos > 0) {
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
					} else {
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
					}
					if (pos > 0){
						mobileNoField.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(mobileNoField, InputMethodManager.SHOW_IMPLICIT);
					}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		passwordField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The show/hide button appears only while there is text to reveal. The cursor is
				// also put back at the end so each change leaves it after the last character.
				if (passwordField.getText().length() > 0) {
					showPasswordButton.setVisibility(View.VISIBLE);
					passwordField.setSelection(passwordField.getText().length());
				} else {
					showPasswordButton.setVisibility(View.GONE);
					passwordField.setSelection(passwordField.getText().length());
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
    }

	/*
	 * Focuses the email field and shows the keyboard after a short delay
	 */
	public void focusEmailField() {
		// The focus and forced keyboard request run on the UI thread 200 ms later rather than
		// immediately.
		emailField.postDelayed(new Runnable() {
			public void run() {
				emailField.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(emailField, InputMethodManager.SHOW_FORCED);
			}
		}, 200);
	}

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_next:
            	email = emailField.getText().toString();
            	if(!passwordStepShown) {
            		if(userTypeContainer.getVisibility() == View.VISIBLE) {
            			// Position 0 is the prompt, so no account type has been chosen. Position 2
            			// does not continue: it shows a choice dialog with Navigator.dialogChoice
            			// set to 1, whose second button leads to a store page.
            			if(userTypeSpinner.getSelectedItemPosition() == 0) {
            				Toast.makeText(getApplicationContext(), getResources().getString(R.string.account_type_msg), Toast.LENGTH_LONG).show();
            				return;
            			} else if (userTypeSpinner.getSelectedItemPosition() == 2) {
            				showChoiceDialog(this,
									getResources()
											.getString(R.string.right_app_title_login_screen),
									getResources().getString(
											R.string.right_app_msg_sign_up_screen),
									2, 1);
            				return;
            			}
            		}
            		// validating email address
            		boolean	hasError = false;
                	// An empty email stops here with a required-field message. A malformed one
                	// sets hasError, so only the validation message is shown and the confirmation
                	// dialog is skipped.
                	if(email.equals("")) {
    				    Toast.makeText(getApplicationContext(), getResources().getString(R.string.email_field_register_validation)+ " " + getResources().getString(R.string.isRequire_message_register_validation), Toast.LENGTH_LONG).show();
    				    return;
                	} else if(!Navigator.isValidEmail(email)) {
                		hasError = true;
    				    errorMessage = getResources().getString(R.string.valid_email_field_register_validation);
                	}
            		if (hasError) {
			            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
            		}
                	if(!hasError){
            			// The dialog is given this activity as its EmailChangeListener; the flow
            			// continues in onEmailChanged.
            			EditEmailDialog ed= new EditEmailDialog(AccountInfoActivity.this, email, AccountInfoActivity.this);
            			ed.show();
                	}
            	} else if(!passwordAccepted){
					validatePasswordStep();
				} else if(passwordField.length() < 6) {
					if (!email.equals(lastEmail)) {
						passwordStepShown = false;
						onClick(v);
					} else {
						if(password.equals("")) {
						  Toast.makeText(getApplicationContext(), getResources().getString(R.string.password_field_register_validation)+ " " + getResources().getString(R.string.isRequire_message_register_validation), Toast.LENGTH_LONG).show();
						} else if("Mihnati".equalsIgnoreCase("shb")){
							if (!isPasswordValid(password)) {
								Toast.makeText(getApplicationContext(),
										getResources().getString(R.string.password_validation_msg),
										Toast.LENGTH_LONG).show();
							}
						} else if(passwordField.length() < 6) {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.password_field_length_register_validation),	Toast.LENGTH_LONG).show();
						}
					}
				}else {	
					validatePersonalInfo(v);
					if(!personalInfoString.equalsIgnoreCase("")){
						personalInfoString = "";
						// The next screen depends on the brand: one brand continues to
						// OrganizationInfoActivity and every other to CNICActivity, both with the
						// same slide-left transition.
						if(Navigator.getBrandName((Context) AccountInfoActivity.this).equals("mihnati")){
						startActivity(new Intent(this, OrganizationInfoActivity.class));
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}else {
							startActivity(new Intent(this,CNICActivity.class));
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
					}
            	}
                break;
            case R.id.btn_show_password:
            		// Toggling also replays the slide-in animation on the button.
            		togglePasswordVisibility();
                    setInAnimationToView(showPasswordButton);
                break;
        }
    }

	/**
	 * Because matches() is used, the whole password must fit passwordPattern, not just part of it;
	 * the matcher is kept in a field and replaced on each call.
	 */
	public boolean isPasswordValid(final String password) {  
		matcher = passwordPattern.matcher(password);  
		return matcher.matches();              
	}
    
	@SuppressLint("NewApi")
	public void showChoiceDialog(Activity act, String title, String msg,
			Integer No, Integer Yes) {
		dialog = new Dialog(act);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_message_big_button);
		dialog.setCanceledOnTouchOutside(false);
		Navigator.dialogChoice = Yes;
		
		// Sets a vertical offset of 10 on the dialog window's layout attributes.
		dialog.getWindow().getAttributes().y = +10;
		RelativeLayout	dialogTitleBar=(RelativeLayout)dialog.findViewById(R.id.customDialog_titlebar);
		
		if(Navigator.getBrandName((Context) AccountInfoActivity.this).equals("mihnati")){
			dialogTitleBar.setBackground(getResources().getDrawable(R.color.blue));
		}
		// Right-aligns the title bar contents when the saved language setting is Arabic.
		if(Navigator.settings.getString("lang", "").equals("ar")){
			dialogTitleBar.setGravity(Gravity.RIGHT);
		}
		TextView TitleText = (TextView) dialog.findViewById(R.id.customDialog_titleText);
		if (!title.equals(""))
			TitleText.setText(title);
		TextView MsgText = (TextView) dialog
				.findViewById(R.id.customDialog_msgText);
		// For this brand the msg argument is ignored and a fixed string resource is shown instead.
		if(Navigator.getBrandName((Context) AccountInfoActivity.this).equals("mihnati")){
			MsgText.setText(getResources().getString(R.string.right_app_msg_sign_up_screen));
			
		}else
			MsgText.setText(msg);
		ImageView imgView = (ImageView) dialog
				.findViewById(R.id.customDialog_closeImage);
		imgView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The close image is hidden and outside touches do not cancel, so the buttons and the back
		// key are the ways out.
		imgView.setVisibility(View.GONE);
		Button ok = (Button) dialog.findViewById(R.id.customDialog_okBtn);
		ok.setText(getResources().getString(R.string.sigup_as_employer));
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				Navigator.hideKeyboard(AccountInfoActivity.this);
			}
		});
		if (No == 2) {
			Button no = (Button) dialog.findViewById(R.id.customDialog_cancel);
			no.setText(getResources().getString(R.string.go_to_job_app));
			no.setTextColor(getResources().getColor(R.color.white));
			if(Navigator.getBrandName(Navigator.appContext).equals("mihnati")){
				no.setText(getResources().getString(R.string.go_to_job_app));
				no.setTextColor(getResources().getColor(R.color.white));
			} else{
				no.setText(getResources().getString(R.string.go_to_job_app));
			}
			no.setVisibility(View.VISIBLE);
			no.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					// Acts only when the stored choice is 1, as set by the call from onClick.
					if (Navigator.dialogChoice == 1) {
						if (Navigator.isNetworkAvailable(AccountInfoActivity.this)) {
							String finalUrl;
							if (Navigator.getBrandName((Context) AccountInfoActivity.this)
									.equals("mihnati"))
								finalUrl = "https://play.google.com/store/apps/details?id=com.example.jobseeker";
							else
								finalUrl = "https://play.google.com/store/apps/details?id=org.example.jobseeker&hl=en";
							Intent goToMarket = new Intent(Intent.ACTION_VIEW,
									Uri.parse(finalUrl));
							startActivity(goToMarket);
							
							// Once the store page is opened, this screen is closed.
							finish();
							Navigator.hideKeyboard(AccountInfoActivity.this);
						} else {
	                        Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}
		dialog.show();

	}

	/*
     * Called When Activity is visible to the screen if user is already on this activity when paused and resume
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			// Reopens the password section when the static flag says that stage was already
			// reached, including in a new instance of this activity.
			if(passwordStepShown) {
				passwordLayout.setVisibility(View.VISIBLE);
				passwordField.requestFocus();
			}
			// Keyboard requests for whichever sections are still empty are posted 50 ms later.
			if(emailField.getText().length() == 0) {
				emailField.postDelayed(new Runnable() {
					public void run() {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(emailField, 0);
					}
				}, 50);
			}
			if(passwordField.getText().length() == 0) {
				passwordLayout.postDelayed(new Runnable() {
					public void run() {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(passwordLayout, 0);
					}
				}, 50);
			}
			
			// When all five fields are already filled, focus is parked on the hidden edit text and
			// the mobile field is made non-focusable so no keyboard pops up; the posted task then
			// hides any keyboard that is open. The touch listener below makes the mobile field
			// focusable again when the user touches it.
			if(passwordField.getText().length() > 0 && emailField.getText().length() > 0 && mobileNoField.getText().length() > 0 && firstNameField.getText().length() > 0 && lastNameField.getText().length() > 0) {
				hiddenEditText.requestFocus();
				mobileNoField.setFocusable(false);
				parentScroll.postDelayed(new Runnable() {
				public void run() {
					if (getCurrentFocus() != null) {
						InputMethodManager inputManager = (InputMethodManager) getSystemService(AccountInfoActivity.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					}
				}
			}, 50);
			}
			// Returning false lets the touch reach the field, so it can take focus after becoming
			// focusable again.
			mobileNoField.setOnTouchListener(new View.OnTouchListener() {			
				@Override
				public boolean onTouch(View v, MotionEvent event){
					mobileNoField.setFocusableInTouchMode(true);
					return false;
				}
			});
			// Closes the keyboard before the user-type list opens; returning false keeps the
			// spinner's normal touch handling.
			userTypeSpinner.setOnTouchListener(new View.OnTouchListener() {			
				@Override
				public boolean onTouch(View v, MotionEvent event){
					View focused = getCurrentFocus();
					if (focused != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(AccountInfoActivity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
					}
					return false;
				}
			});
			if(firstNameField.getText().length() == 0) {
				personalDetailLayout.postDelayed(new Runnable() {
					public void run() {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(personalDetailLayout, 0);
					}
				}, 50);
			}
		// Saved details from savePersonalInfo refill the form. The password comes from
		// Navigator.signUpPassword, not from the JSON. If parsing fails, the fields are set from
		// the values read before the failure plus whatever the string fields already held.
		String personalInfo=loadPersonalInfo(this);
		if(personalInfo != null && !personalInfo.equals("")){
			try {
				JSONObject personalInfoObj=new JSONObject(personalInfo);
				email=personalInfoObj.getString("email");
				password=Navigator.signUpPassword;
				firstName=personalInfoObj.getString("firstname");
				lastName=personalInfoObj.getString("lastname");
				completeMobileNoSaved=personalInfoObj.getString("completeMobileNo");
				mobileCodePos=personalInfoObj.getString("mobileCodePos");
				mobileNo=personalInfoObj.getString("mobileNo");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			emailField.setText(email);
			passwordField.setText(password);
			firstNameField.setText(firstName);
			lastNameField.setText(lastName);
			mobileNoField.setText(mobileNo);
			ArrayAdapter<String> dataAdapterFamIncome = new ArrayAdapter<String>(this,
					R.layout.simple_spinner_wrap_content, Navigator.mobileCodes);
			dataAdapterFamIncome
					.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
			mobileCodeSpinner.setAdapter(dataAdapterFamIncome);
			// mobileCodePos was stored as a number, and getString returns it as text (3 becomes
			// "3"), which Integer.valueOf turns back into the spinner index. The adapter is
			// recreated first so the index refers to the current Navigator.mobileCodes list.
			mobileCodeSpinner.setSelection(Integer.valueOf(mobileCodePos));
		}
		}
	}
	
	@SuppressLint("NewApi")
	public void showConfirmDialog(Activity act, String title, String msg,
			Integer No) {
		dialog = new Dialog(act);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_message);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		if(Navigator.getBrandName(Navigator.appContext).equals("mihnati")){
			((RelativeLayout)dialog.findViewById(R.id.customDialog_titlebar)).setBackgroundColor(Navigator.appContext.getResources().getColor(R.color.blue));
		}
		dialog.getWindow().getAttributes().y = +10;
		TextView TitleText = (TextView) dialog
				.findViewById(R.id.customDialog_titleText);
		if (!title.equals(""))
			TitleText.setText(title);

		TextView MsgText = (TextView) dialog
				.findViewById(R.id.customDialog_msgText);
		MsgText.setText(msg);
		Button ok = (Button) dialog.findViewById(R.id.customDialog_okBtn);
		ok.setText(getResources().getString(R.string.yes));
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				Intent	doNotAnimate = getIntent();
				if(doNotAnimate == null || !doNotAnimate.getBooleanExtra("doNotAnimateOnback", false)){
					Intent i= new Intent(AccountInfoActivity.this ,LoginActivityMain.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					// activity is this same instance, assigned in initialize.
					activity.finish();
				}
			}
		});
		if (No == 2) {
			Button no = (Button) dialog.findViewById(R.id.customDialog_cancel);
			no.setText(getResources().getString(R.string.no));
			no.setVisibility(View.VISIBLE);
			if(Navigator.getBrandName(Navigator.appContext).equals("mihnati")){
				no.setTextColor(getResources().getColor(R.color.white));
			}
			no.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		dialog.show();

	}
	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour, so leaving goes through the confirm dialog's Yes
		// button.
		showConfirmDialog(activity, getResources().getString(R.string.discard), getResources().getString(R.string.discard_dialog_message), 2);
	}

	/**
	 * Copies the field into password, which later stages and savePersonalInfo use. The
	 * six-character check alone decides success; errorPassword names either an empty or a short
	 * password and is shown only on failure. Example: "abc" has length 3, so the short-password
	 * message appears and passwordAccepted stays false.
	 */
	public void validatePasswordStep() {
		// validating password
		String errorPassword = "";
		password = passwordField.getText().toString();
		if (password.equals("")) {
			errorPassword = getResources().getString(
					R.string.password_field_register_validation)
					+ " "
					+ getResources().getString(
							R.string.isRequire_message_register_validation);
		} else if (passwordField.length() < 6) {
			errorPassword = getResources().getString(
					R.string.password_field_length_register_validation);
		}
	 if (passwordField.length() >= 6) {
			titleText.setText(R.string.personal_info_title);
			personalDetailLayout.setVisibility(View.VISIBLE);
			setInAnimationToView(personalDetailLayout);
			firstNameField.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(firstNameField, InputMethodManager.SHOW_FORCED);
			passwordAccepted= true;
		} else {
			Toast.makeText(getApplicationContext(), errorPassword, Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * The button's current label decides the state. If it reads the show text or the plain
	 * password label, the text is revealed and the label switches to hide; any other label masks
	 * the text again.
	 */
	public void togglePasswordVisibility() {
		if (showPasswordButton.getText().equals(getResources().getString(R.string.show_password)) || showPasswordButton.getText().equals(getResources().getString(R.string.password))) {
			showPasswordButton.setText(getResources().getString(R.string.hide_password));
			passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			showPasswordButton.setText(getResources().getString(R.string.show_password));
			passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}
	/**
	 * personalInfoString stays empty until savePersonalInfo runs; onClick reads and clears it to
	 * know whether to move to the next screen.
	 */
	JSONObject personalInfoObject = null ;
	String personalInfoString="";
	/**
	 * Stores the email, both names, the complete number, the spinner position and the raw number
	 * as one JSON string under the personalInfo key, and keeps the password only in
	 * Navigator.signUpPassword. commit() writes synchronously, so the data is stored before
	 * onClick starts the next screen.
	 */
	public void savePersonalInfo(){
	       		
			personalInfoObject = new JSONObject();
			try {
				personalInfoObject.put("email", email);
				Navigator.signUpPassword = password;
				personalInfoObject.put("firstname",  firstNameField.getText().toString());
				personalInfoObject.put("lastname", lastNameField.getText().toString());
				personalInfoObject.put("completeMobileNo", completeMobileNo);
				personalInfoObject.put("mobileCodePos", mobileCodeSpinner.getSelectedItemPosition());
				personalInfoObject.put("mobileNo", mobileNoField.getText().toString());
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			personalInfoString= personalInfoObject.toString();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("personalInfo", personalInfoString);
			editor.commit();
			
			
	}
	@Override
	protected void onStart() {
		super.onStart();
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			// Paired with reportActivityStop in onStop, so analytics sees this screen's start and
			// stop.
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}
	@Override
	protected void onStop() {
	 	super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	/**
	 * Runs only from stage three of onClick. If the email was edited since confirmation, the flow
	 * goes back to stage one through a recursive onClick, and an empty or short password blocks
	 * with a message. Otherwise each check below sets result only if no earlier one did, so only
	 * the first error in field order is shown.
	 */
	private void validatePersonalInfo(View v) {
    	
        Boolean result = false;
        Integer i = 0;

            if (!email.equals(lastEmail)) {
                passwordStepShown = false;
                onClick(v);
            } else if (password.equals("")) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.password_field_register_validation) + " " + getResources().getString(R.string.isRequire_message_register_validation), Toast.LENGTH_LONG).show();
            } else if (passwordField.length() < 6) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.password_field_length_register_validation), Toast.LENGTH_LONG).show();
            } else {

                    firstName = firstNameField.getText().toString();
                    if (firstName.equals("") && !result) {
                        result = true;
                        errorMessage = getResources().getString(R.string.first_name_field_register_validation) + " " + getResources().getString(R.string.isRequire_message_register_validation);
                    }

                    lastName = lastNameField.getText().toString();
                    if (lastName.equals("") && !result) {
                        result = true;
                        errorMessage = getResources().getString(R.string.last_name_field_register_validation) + " " + getResources().getString(R.string.isRequire_message_register_validation);
                    }

                    // isShown() limits the mobile-code check to when the spinner is visible on
                    // screen. A real choice copies the code text from Navigator.mobileCodes, while
                    // index 0 is reported as missing.
                    if (mobileCodeSpinner.isShown() && mobileCodeSpinner.getSelectedItemPosition() > 0) {
                        mobileCodeValue = Navigator.mobileCodes.get(mobileCodeSpinner.getSelectedItemPosition()); // 0 is its default value so i neglect this
                    } else if (mobileCodeSpinner.isShown() && (mobileCodeSpinner.getSelectedItemPosition() == 0)) { // 0 is its default value so i neglect this
                        if (!result) {
                            i = mobileCodeSpinner.getId();
                            result = true;
                            errorMessage = getResources().getString(R.string.mobile_code_field_register_validation) + " " + getResources().getString(R.string.isRequire_message_register_validation);
                        }
                    }

                    mobileNumber = mobileNoField.getText().toString();
                    if (mobileNumber.equals("") && !result) {
                        result = true;
                        errorMessage = getResources().getString(R.string.mobile_no_field_register_validation) + " " + getResources().getString(R.string.isRequire_message_register_validation);
                    } else if (mobileNoField.length() < 7 && !result) {
                        result = true;
                        errorMessage = getResources().getString(R.string.mobile_no_field_length_register_validation);
                    }

                    // The number is built unless both code and number are empty. Example: dial
                    // code "1", mobile code "555" and number "1234567" give "1.555.1234567". It is
                    // built even when a check failed, but it is saved only when result stays
                    // false.
                    if (!(mobileCodeValue.equals("") && mobileNumber.equals(""))) {
                        countryCode =  Navigator.getDialCode(Navigator.defaultCountryId);
                        completeMobileNo = countryCode + "." + mobileCodeValue + "." + mobileNumber;
                    }

                    if (result) {
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                    }

                    if (!result) {
                    			savePersonalInfo();
                    }
                }
    }
	/**
	 * Attaches the slide-in-from-bottom animation to the view; a null view is ignored.
	 */
	public void setInAnimationToView(View view) {
		if (view != null) {
			view.setAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_in_bottom));
		}
	}
	/**
	 * Reads the same file and key that savePersonalInfo writes, returning null when nothing has
	 * been saved yet.
	 */
	public String loadPersonalInfo(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("MeltatecEmployeePrefs", Context.MODE_PRIVATE);
		return prefs.getString("personalInfo", null);
	}

	@Override
	public void onEmailChanged(boolean ischanged) {
		if(ischanged) {
			userTypeContainer.setVisibility(View.GONE);
			passwordLayout.setVisibility(View.VISIBLE);
			passwordField.requestFocus();
			passwordField.setSelection(passwordField.getText().length());
			passwordLayout.postDelayed(new Runnable() {
				public void run() {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(passwordField, 0);
				}
			}, 50);
			lastEmail = email;
		}
	}
}
