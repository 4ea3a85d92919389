/*
 * Collects the organization details of a new employer account (company name, industry, employee
 * count, country, city, role, an optional coupon and, when isMeltatec is set, a sales area) and
 * posts them as one registration request together with the personal details saved by the earlier
 * step. onCreate builds the screen in a fixed order: bindViews, then setupSpinners (which also
 * builds the city adapter), then setupTouchHandlers, then restoreSavedInfo. restoreSavedInfo
 * refills the form from the JSON that saveOrganizationInfo writes to shared preferences on back
 * press. The spinners show the shared lists held on Navigator, and submitForm treats row 0 of each
 * as no choice. ServerRequestTask runs both the area lookup and the registration, and
 * handleResponse tells the two apart by Navigator.apiResponse.apiName.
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
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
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
import org.json.JSONException;
import org.json.JSONObject;

import pk.meltatec.employer.ApiClient;
import pk.meltatec.employer.ApiResponse;
import pk.meltatec.employer.Navigator;

public class OrganizationInfoActivity extends Activity implements
		View.OnClickListener {
	Spinner industrySpinner, citySpinner, roleSpinner, salesAreaSpinner,
			countrySpinner;
	EditText orgNameField, hiddenField, otherSalesAreaField;
	ImageButton nextButton;
	/**
	 * email, password, firstName, lastName, mobile and nic are filled by bindViews and sent again
	 * in the registration body. industryPos and originCompanyPos hold saved spinner positions as
	 * text from restoreSavedInfo, with "0" meaning no saved choice.
	 */
	String personalInfo = "", email = "", draftNote = "", nic = "",
			password = "", draftNoteTwo = "", lastName = "", mobile = "",
			draftNoteThree = "", industryPos = "", originCompanyPos = "",
			draftNoteFour = "";
	/**
	 * Selected spinner positions, refreshed by submitForm on each attempt. salesAreaId is set from
	 * the saved area in the country listener and reset to 0 when a new city is picked, so
	 * setupSalesAreaSpinner restores a saved row only when this is above 1.
	 */
	Integer industryPosition = 0, cityPosition = 0, countryPosition = 0,
			salesAreaPosition = 0, rolePosition = 0, salesAreaId = 0;
	/**
	 * countryValue, cityValue and salesAreaValue hold two kinds of value. After restoreSavedInfo
	 * they are spinner positions as text (for example "2"). After submitForm validates, they hold
	 * the ids, or the area name, that go into the request body.
	 */
	String industryValue = "", cityValue = "", countryValue = "", roleValue = "",
			companyName = "", draftNoteFive = "", salesAreaValue = "";
	/**
	 * "Y" or "N", as written by saveOrganizationInfo under couponEnabled; decides whether
	 * restoreSavedInfo reopens the coupon field.
	 */
	private String couponShown;
	/**
	 * industries is a separate list, so setupSpinners can put its prompt in row 0 without changing
	 * Navigator.industryNames.
	 */
	ArrayList<String> cities, industries, cityIds, industryIds;
	String firstName, validationMessage;
	private ArrayAdapter<String> cityAdapter;
	SharedPreferences prefs;
	/**
	 * initialCitySelection lets the first city callback under isMeltatec pass without loading
	 * areas. areasCancelled is set when the progress dialog of an area load is cancelled, and
	 * makes submitForm skip the area check. otherEditTextVisible is the restored flag for the
	 * free-text area field.
	 */
	public boolean initialCitySelection = true, areasCancelled = false,
			otherEditTextVisible = false;
	/**
	 * Only loadCityAreas assigns this. The progress dialog's cancel listener compares it with the
	 * area endpoint to decide whether to reset the city.
	 */
	String cityAreasUrl = "";
	/**
	 * After restoreSavedInfo this holds the saved employee-count position as text. submitForm
	 * replaces it with the id from Navigator.employeeCountIds before it is sent as no_of_employee.
	 */
	private String employeeId;
	private int employeePosition;
	private Spinner employeeSpinner;
	private CheckBox couponCheckBox;
	private EditText couponField;
	private ViewGroup buttonLayout;
	/**
	 * Saved coupon text. The literal string "null" and "" are both treated as no coupon when it is
	 * restored.
	 */
	private String couponNo;
	private boolean isMeltatec;
	private boolean couponEnabled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		super.onCreate(savedInstanceState);
		// Without the shared data this screen cannot work

		if (Navigator.appState == null) {
			// finish follows the restart, so this screen does not stay open without the shared
			// data. The else branch, including setContentView, is skipped, and no view field is
			// bound.
			Navigator.restartApp(this);
			finish();
		} else {
			// Both flags are derived from the fixed literal "Mihnati". As written, couponEnabled
			// is always true and isMeltatec is always false.
			couponEnabled = "Mihnati".equalsIgnoreCase("meltatec") || "Mihnati".equalsIgnoreCase("mihnati");
					isMeltatec = "Mihnati".equalsIgnoreCase("meltatec");

			setContentView(R.layout.organization_information);
			// The order matters. bindViews fills the views and the industries copy that
			// setupSpinners uses. setupSpinners registers the listeners before restoreSavedInfo
			// sets the saved selections, so the first callbacks already see the restored
			// countryValue and cityValue.
			bindViews();
			setupSpinners();
			setupTouchHandlers();
			restoreSavedInfo();
			// This is a separate brand check from the couponEnabled and isMeltatec flags. It only
			// swaps images and colours, and it needs nextButton bound by bindViews.
			if (Navigator.getBrandName(this).equals("mihnati")) {
				applyMihnatiTheme();
			}
		}
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@SuppressLint("NewApi")
	private void applyMihnatiTheme() {
		findViewById(R.id.layout_title)
				.setBackgroundDrawable(
						getResources().getDrawable(R.color.blue));
		nextButton.setImageResource(R.drawable.selector_sign_up_next_btn);
		ImageView tutorialImage = (ImageView) findViewById(R.id.tutorialmage);
		tutorialImage.setImageResource(R.drawable.one_selected_a);

	}

	/**
	 * Looks up every view and shows or hides the coupon and sales-area controls. It starts the
	 * shared list loads, reads the saved personal details, and copies the city and industry lists.
	 * The coupon and area visibility checks read couponEnabled and isMeltatec, so onCreate must set
	 * those flags before this runs.
	 */
	private void bindViews() {
		orgNameField = (EditText) findViewById(R.id.edt_org_name);
		hiddenField = (EditText) findViewById(R.id.edt_hide);
		otherSalesAreaField = (EditText) findViewById(R.id.edt_org_otherSalesAreas);
		this.countrySpinner = (Spinner) findViewById(R.id.sp_org_country);
		// Focus starts on the company name. The touch handlers later move it to hiddenField to
		// close the keyboard.
		orgNameField.requestFocus();
		industrySpinner = (Spinner) findViewById(R.id.sp_org_industry);
		citySpinner = (Spinner) findViewById(R.id.sp_org_city);
		employeeSpinner = (Spinner) findViewById(R.id.sp_no_employer );
		buttonLayout=(ViewGroup) findViewById(R.id.customDialog_buttonLayout);
		couponField =(EditText) findViewById(R.id.edt_coupon);

		couponCheckBox =(CheckBox) findViewById(R.id.tv_coupon);
		salesAreaSpinner = (Spinner) findViewById(R.id.sp_org_salesCityAreas);
		roleSpinner = (Spinner) findViewById(R.id.sp_org_your_role);
		nextButton = (ImageButton) findViewById(R.id.btn_next);
		// This is the same preferences file that getPersonalInfo, getCnic and
		// getSavedOrganizationInfo read. saveOrganizationInfo writes through this field, so it
		// must be set before a back press.
		prefs = getSharedPreferences("MeltatecEmployeePrefs", Context.MODE_PRIVATE);

		nextButton.setOnClickListener(this);
		if(couponEnabled)buttonLayout.setVisibility(View.VISIBLE); else buttonLayout.setVisibility(View.GONE);
		if(!isMeltatec){
			otherSalesAreaField.setVisibility(View.GONE);
			salesAreaSpinner.setVisibility(View.GONE);

		}
		// These loads fill Navigator's shared lists. The copies taken at the end of this method
		// hold whatever those lists contain when these calls return.
		Navigator.loadOrganizationRoles();
		Navigator.loadCities();
		Navigator.loadIndustries();
		Navigator.loadEmployeeSizes();

		// The personal info is the JSON saved by the previous registration step; the password is
		// not in it, but in memory. If a key is missing, the remaining fields keep their earlier
		// values, because the JSONException is only logged.
		personalInfo = getPersonalInfo(this);

		try {
			JSONObject jsonObject = new JSONObject(personalInfo);
			email = jsonObject.getString("email");
			password = Navigator.signUpPassword;
			firstName = jsonObject.getString("firstname");
			lastName = jsonObject.getString("lastname");
			mobile = jsonObject.getString("completeMobileNo");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The NIC is read only for brands other than "mihnati", and submitForm adds it to the body
		// under the same test.
		if(!Navigator.getBrandName(this).equals("mihnati"))nic = getCnic(this);

		// ArrayList.clone gives a new list that holds the same elements. Replacing an entry in the
		// copy leaves Navigator's list unchanged.
		cities = (ArrayList<String>) Navigator.cityNames.clone();
		cityIds = (ArrayList<String>) Navigator.cityIds.clone();
		industries = (ArrayList<String>) Navigator.industryNames.clone();
		industryIds= (ArrayList<String>) Navigator.industryIds.clone();

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			// Analytics tracking starts only when the shared state exists, which is the same guard
			// that onCreate and onResume use.
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);

	}

	/**
	 * The city spinner is bound directly to Navigator.cityNames, not to a copy. The country
	 * listener reloads that list and calls cityAdapter.notifyDataSetChanged, so cityAdapter must
	 * exist before the first country callback. getView shows row 0, the prompt, in gray and the
	 * other rows in black.
	 */
	private void setupCityAdapter() {
		cityAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_centered_withoutbg, Navigator.cityNames) {

			@Override
			public View getView(int position, View convertView,
								ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				if (position == 0) {
					((TextView) v).setTextColor(getResources().getColor(
							R.color.gray));
				} else {
					((TextView) v).setTextColor(getResources().getColor(
							R.color.black));
				}
				return v;
			}

		};
		cityAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		citySpinner.setAdapter(cityAdapter);
		citySpinner
				.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {

						// On Meltatec, choosing a real city clears the old areas, hides both area
						// controls and requests the areas for that city. Choosing row 0 only
						// clears and hides them.
						citySpinner.setSelection(position);
						if(isMeltatec){
							if (position > 0) {

								// Areas are loaded only from the second callback onward. The first
								// callback, raised when the spinner is set up or restored, leaves
								// the saved area in place for the country listener to restore.
								if (!initialCitySelection) {
									Navigator.cityAreas.clear();
									salesAreaSpinner.setVisibility(View.GONE);
									otherSalesAreaField.setVisibility(View.GONE);
									// Resetting this means the area spinner built for the new city
									// opens on its prompt row, not on an old saved position.
									salesAreaId = 0;
									// Load City Areas based on city selected
									loadCityAreas(Navigator.cityIds.get(position));
								}


							} else if (position == 0) {
								// Reset when the first position is selected
								Navigator.cityAreas.clear();
								salesAreaSpinner.setVisibility(View.GONE);
								otherSalesAreaField.setVisibility(View.GONE);
							}

							// Cleared after the first callback whatever its position, so every
							// later real choice triggers a fresh area load.
							initialCitySelection = false;
						}


					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	}

	/**
	 * Shows the area spinner filled from Navigator.cityAreaNames, which Navigator.prepareCityAreas
	 * prepares. It is called after a successful area load and, on restore, from the country
	 * listener. Each call builds a new adapter and listener.
	 */
	private void setupSalesAreaSpinner() {
		salesAreaSpinner.setVisibility(View.VISIBLE);
		otherSalesAreaField.setVisibility(View.GONE);
		View view = this.getCurrentFocus();
		// The keyboard is hidden first, so it does not cover the spinner that is about to slide
		// in.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		// Implementing Animation on spinners
		setInAnimationToView(salesAreaSpinner);
		Navigator.prepareCityAreas();
		// Implementing the spinner
		ArrayAdapter<String> salseAreaAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_centered_withoutbg, Navigator.cityAreaNames);
		salseAreaAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		salesAreaSpinner.setAdapter(salseAreaAdapter);
		// Display saved area position
		if (Navigator.cityAreaNames.size() > 1 && salesAreaId > 1)
			salesAreaSpinner.setSelection(Integer.valueOf(salesAreaValue));
		else
			salesAreaSpinner.setSelection(0);
		salesAreaSpinner
				.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {

						salesAreaSpinner.setSelection(position);
						// parent.getChildAt(0) is the view that shows the current choice in the
						// closed spinner. It turns black for a real area and gray for the prompt.
						if (position > 0) {
							((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
							// Other selected
							if (Navigator.cityAreaIds.get(position).equals("0")) {
								salesAreaSpinner.setVisibility(View.GONE);
								otherSalesAreaField.setVisibility(View.VISIBLE);
								otherSalesAreaField.setText("");
							}
						} else {
							((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	}

	@Override
	protected void onResume() {

		super.onResume();
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else if (orgNameField.getText().length() == 0) {
			orgNameField.postDelayed(new Runnable() {
				@Override
				public void run() {
					InputMethodManager keyboard = (InputMethodManager)
							getSystemService(Context.INPUT_METHOD_SERVICE);
					keyboard.showSoftInput(orgNameField, 0);
				}
			}, 50);
		}


	}

	/**
	 * Method to restore the organization information saved earlier
	 */
	public void restoreSavedInfo() {
		// The JSON comes from saveOrganizationInfo. A null or empty string means nothing was
		// saved, and all spinners keep the defaults that setupSpinners set.
		String cachedJobPostInfo = getSavedOrganizationInfo(this);
		if (cachedJobPostInfo != null && !cachedJobPostInfo.equals("")) {
			try {
				JSONObject jsonObjectPostJob = new JSONObject(cachedJobPostInfo);

				// saveOrganizationInfo stored these positions as numbers. JSONObject.getString
				// turns them into text, so industryPos becomes "2", not 2.
				industryPos = jsonObjectPostJob.getString("industryPos");
				companyName = jsonObjectPostJob.getString("company_name");
				originCompanyPos = jsonObjectPostJob.getString("originCompanyPos");
				countryValue = jsonObjectPostJob.getString("countryPos");
				// getString throws when a key is absent. The coupon and area keys are only written
				// under couponEnabled or isMeltatec, and a missing key ends the JSON read at that
				// point with the later fields left as they were.
				employeeId = jsonObjectPostJob.getString("employeePos");
				couponNo = jsonObjectPostJob.getString("coupon_no");
				couponShown = jsonObjectPostJob.getString("isCouponShow");
				cityValue = jsonObjectPostJob.getString("cityPos");

				/***
				 if spinner is not selected, intially value of spinner is "" so
				 you have to set Zero in this variable
				 ***/
				if (industryPos.equals(""))
					industryPos = "0";
				if(employeeId.equals(""))
					employeeId="0";
				if(couponEnabled) {
					if (couponShown.equalsIgnoreCase("Y")) {
						couponField.setVisibility(View.VISIBLE);
						// The tag is set before setChecked, so the checkbox listener takes this
						// one change as a restore. It clears the tag and returns, without
						// re-running the show, focus or clear steps.
						couponCheckBox.setTag(R.id.tv_coupon, true);
						couponCheckBox.setChecked(true);
						if (couponNo != null && !couponNo.equalsIgnoreCase("null") && !couponNo.equalsIgnoreCase(""))
							couponField.setText(couponNo);
					}else{
						couponField.setVisibility(View.GONE);
					}
				}
				if (originCompanyPos.equals(""))
					originCompanyPos = "0";
				if (countryValue.equals(""))
					countryValue = "0";
				if (cityValue.equals(""))
					cityValue = "0";
				if(isMeltatec){
					// When this flag is true, citySalesAreasPos holds the typed area text, not a
					// position.
					otherEditTextVisible = jsonObjectPostJob
							.getBoolean("isOtherEditTextVisible");

					if (Integer.valueOf(cityValue)> 0) {
						if (!jsonObjectPostJob.getString("citySalesAreasPos")
								.equals(""))
							salesAreaValue = jsonObjectPostJob.getString("citySalesAreasPos");
						else
							salesAreaValue = "0";
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {

				// Each spinner gets a new adapter only when its saved position is above 0, and
				// then that row is selected. A 0 leaves the adapter built by setupSpinners. A
				// NumberFormatException from a non-numeric value stops the restores that follow
				// it.
				orgNameField.setText(companyName);
				/** Origin Company **/
				if (Integer.valueOf(originCompanyPos) > 0) {
					// For example, originCompanyPos "2" rebuilds the role adapter over
					// Navigator.jobRoleNames and selects row 2.
					ArrayAdapter<String> postJobArrayAdapter = new ArrayAdapter<String>(
							this, R.layout.spinner_item_centered_withoutbg,
							Navigator.jobRoleNames);
					postJobArrayAdapter
							.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
					roleSpinner.setAdapter(postJobArrayAdapter);
					roleSpinner.setSelection(Integer.valueOf(originCompanyPos));
				}
				/** Industry Position **/
				if (Integer.valueOf(industryPos) > 0) {
					// This adapter wraps Navigator.industryNames rather than the industries copy.
					// Row 0 therefore shows Navigator's own first entry, not the prompt placed in
					// the copy by setupSpinners.
					ArrayAdapter<String> postJobArrayAdapter = new ArrayAdapter<String>(
							this, R.layout.spinner_item_centered_withoutbg,
							Navigator.industryNames);
					postJobArrayAdapter
							.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
					industrySpinner.setAdapter(postJobArrayAdapter);
					industrySpinner.setSelection(Integer.valueOf(industryPos));
				}
				/** Number of employees Position **/
				if (Integer.valueOf(employeeId) > 0) {
					ArrayAdapter<String> postJobArrayAdapter = new ArrayAdapter<String>(
							this, R.layout.spinner_item_centered_withoutbg,
							Navigator.employeeCountNames);
					postJobArrayAdapter
							.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
					employeeSpinner.setAdapter(postJobArrayAdapter);
					employeeSpinner.setSelection(Integer.valueOf(employeeId));
				}
				/** Country Position **/
				if (Integer.valueOf(countryValue) > 0) {
					ArrayAdapter<String> postJobArrayAdapter = new ArrayAdapter<String>(
							this, R.layout.spinner_item_centered_withoutbg,
							Navigator.countryNames) {

						@Override
						public View getView(int position, View convertView,
											ViewGroup parent) {
							View v = super.getView(position, convertView, parent);
							if (position == 0) {
								((TextView) v).setTextColor(getResources()
										.getColor(R.color.gray));
							} else {
								((TextView) v).setTextColor(getResources()
										.getColor(R.color.black));
							}
							return v;
						}

					};
					postJobArrayAdapter
							.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
					// Replacing the adapter keeps the country listener from setupSpinners. Its
					// next callback gets the saved position while countryValue still holds that
					// same position, so the restored city is kept.
					countrySpinner.setAdapter(postJobArrayAdapter);
					countrySpinner.setSelection(Integer.valueOf(countryValue));
				}
				/** City Position **/
				if (Integer.valueOf(cityValue) > 0) {
					ArrayAdapter<String> postJobArrayAdapter = new ArrayAdapter<String>(
							this, R.layout.spinner_item_centered_withoutbg,
							Navigator.cityNames) {

						@Override
						public View getView(int position, View convertView,
											ViewGroup parent) {
							View v = super.getView(position, convertView, parent);
							if (position == 0) {
								((TextView) v).setTextColor(getResources()
										.getColor(R.color.gray));
							} else {
								((TextView) v).setTextColor(getResources()
										.getColor(R.color.black));
							}
							return v;
						}

					};
					postJobArrayAdapter
							.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
					// The city listener's next callback under isMeltatec only clears
					// initialCitySelection. The saved area is then restored by the country
					// listener, not by a fresh load.
					citySpinner.setAdapter(postJobArrayAdapter);
					citySpinner.setSelection(Integer.valueOf(cityValue));

				}

			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		// The form is saved after super.onBackPressed has asked to finish. The views are still
		// readable at this point, and the next visit restores the saved form.
		saveOrganizationInfo();
	}

	@Override
	public void onClick(View v) {
			// nextButton is the only view given this listener in the code shown, so a click here
			// means submit.
			submitForm();
	}

	/**
	 * Validates all fields and submits the registration
	 */
	private void submitForm() {

		// Checks run in a fixed order, and each sets the message only while validationFailed is
		// false. The first missing field's message is therefore the one shown; for example, an
		// empty name and no industry report only the name.
		Boolean validationFailed = false;
		Integer firstValidationFailedEditText = 0;

		// Without a network connection nothing is validated or sent; only the unreachable toast
		// appears.
		if (Navigator.isNetworkAvailable(this)) {
			// The shared response object is cleared before a new request, so handleResponse does
			// not read a previous request's name or message.
			Navigator.apiResponse.reset();
			companyName = orgNameField.getText().toString();

			if (companyName.equals("")
					&& validationFailed == false) {
				validationFailed = true;
				firstValidationFailedEditText = orgNameField.getId();
				validationMessage = getResources().getString(
						R.string.organization_name_spinner)
						+ " "
						+ getResources().getString(
						R.string.isRequire_message_register_validation);
			}
			// A list of one row or fewer holds only the prompt. Validation is then skipped, and
			// industryValue keeps its earlier value.
			if (Navigator.industryNames.size() > 1) {
				industryPosition = industrySpinner.getSelectedItemPosition();
				if (industryPosition != 0)
					industryValue = Navigator.industryIds.get(industryPosition);
				if (industryPosition == 0
						&& validationFailed == false) {
					validationFailed = true;
					firstValidationFailedEditText = industrySpinner.getId();
					validationMessage = getResources().getString(
							R.string.org_industry_field_register_validation)
							+ " "
							+ getResources().getString(
							R.string.isRequire_message_register_validation);
				}

			}

			if (Navigator.employeeCountNames.size() > 1) {
				employeePosition = employeeSpinner.getSelectedItemPosition();
				// Here employeeId changes from restored position text to the id sent as
				// no_of_employee. With position 0 it keeps the earlier text, and the failure
				// message stops the send.
				if (employeePosition != 0)
					employeeId = Navigator.employeeCountIds.get(employeePosition);

				if (employeePosition == 0
						&& validationFailed == false) {
					validationFailed = true;
					firstValidationFailedEditText = employeeSpinner.getId();
					validationMessage = getResources().getString(
							R.string.no_employee_field_post_job_1_validation)
							+ " "
							+ getResources().getString(
							R.string.isRequire_message_register_validation);
				}

			}
			if (Navigator.countryNames.size() > 1) {

				countryPosition = countrySpinner.getSelectedItemPosition();
				// countryValue now holds a country id instead of a position. Because the country
				// listener compares countryValue with positions, a later country callback after a
				// submit treats the choice as changed.
				if (countryPosition != 0)
					countryValue = Navigator.countryIds.get(countryPosition);
				if (countryPosition == 0
						&& validationFailed == false) {
					validationFailed = true;
					firstValidationFailedEditText = countrySpinner.getId();
					validationMessage = getResources().getString(
							R.string.country_field_post_job_1_validation)
							+ " "
							+ getResources().getString(
							R.string.isRequire_message_register_validation);
				}

			}

			if (Navigator.cityNames.size() > 1) {
				cityPosition = citySpinner.getSelectedItemPosition();
				if (cityPosition != 0)
					cityValue = Navigator.cityIds.get(cityPosition);
				if (cityPosition == 0
						&& validationFailed == false) {
					validationFailed = true;
					firstValidationFailedEditText = citySpinner.getId();
					validationMessage = getResources().getString(
							R.string.org_city_field_register_validation)
							+ " "
							+ getResources().getString(
							R.string.isRequire_message_register_validation);
				}
			}

			// The area spinner is checked only under isMeltatec, with a city chosen, areas loaded,
			// the load not cancelled and the free-text field hidden.
			if ( isMeltatec && cityPosition != 0 && Navigator.cityAreas.size() >= 1
					&& !areasCancelled
					&& this.otherSalesAreaField.getVisibility() != View.VISIBLE) {

				salesAreaPosition = salesAreaSpinner
						.getSelectedItemPosition();

				if (salesAreaPosition != 0) {
					// City Areas
					salesAreaValue = Navigator.cityAreaNames
							.get(salesAreaPosition);
				}
				if (salesAreaPosition == 0
						&& validationFailed == false) {
					validationFailed = true;
					firstValidationFailedEditText = salesAreaSpinner.getId();
					validationMessage = getResources()
							.getString(
									R.string.org_sales_area_field_register_validation)
							+ " "
							+ getResources()
							.getString(
									R.string.isRequire_message_register_validation);
				}

			}

			if (isMeltatec && this.otherSalesAreaField.getVisibility() == View.VISIBLE) {
				// When the free-text field is shown, its content becomes the area value and must
				// not be empty.
				salesAreaValue = this.otherSalesAreaField.getText().toString();
				if (salesAreaValue.equals("")
						&& validationFailed == false) {
					validationFailed = true;
					firstValidationFailedEditText = orgNameField.getId();
					validationMessage = getResources()
							.getString(
									R.string.org_other_area_field_register_validation)
							+ " "
							+ getResources()
							.getString(
									R.string.isRequire_message_register_validation);
				}
			}
			// The role spinner is checked with no list-size guard, unlike the spinners above.
			rolePosition = roleSpinner.getSelectedItemPosition();
			if (rolePosition != 0)
				roleValue = Navigator.jobRoleIds.get(rolePosition);
			if (rolePosition == 0
					&& validationFailed == false) {
				validationFailed = true;

				firstValidationFailedEditText = roleSpinner.getId();
				validationMessage = getResources().getString(
						R.string.org_your_role_field_register_validation)
						+ " "
						+ getResources().getString(
						R.string.isRequire_message_register_validation);
			}

			// Coupon problems return at once with their own toast, before the general message is
			// shown. A checked box with a bad code therefore blocks the send even when every other
			// field is valid.
			if(couponEnabled){

				if (couponCheckBox.isChecked()){
					if(this.couponField.getText().toString().trim().equals("")){
						String message =getString(R.string.coupon_field_empty_register_validation,getString(R.string.support_email_address),Navigator.settings.getString("support_number",getString(R.string.call_us_msg_payment_option)));
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_LONG).show();
						return;
					}else if(this.couponField.length()<6){
						String message =getString(R.string.coupon_field_register_validation,getString(R.string.support_email_address),Navigator.settings.getString("support_number",getString(R.string.call_us_msg_payment_option)));
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_LONG).show();
						return;
					}

				}
			}
			if (validationFailed == true) {
				Toast.makeText(getApplicationContext(), validationMessage,
						Toast.LENGTH_LONG).show();

			} else if (validationFailed == false) {



				// appKey and appId go as request parameters; the form values go in the JSON body.
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("appKey", Navigator.appKey));
				params.add(new BasicNameValuePair("appId", Navigator.appId));
				JSONObject jsonObject = new JSONObject();
				try {
					// Fill the json object sent to the server
					String companyNameEncoded=TextUtils.htmlEncode(companyName);

					jsonObject.put("email", email);
					jsonObject.put("password", password);
					jsonObject.put("firstname", firstName);
					jsonObject.put("lastname", lastName);
					jsonObject.put("mobile", mobile);
					jsonObject.put("industry", industryValue);
					jsonObject.put("no_of_employee", employeeId);
					if(couponEnabled)jsonObject.put("voucher_code", couponField.getText().toString().trim());
					jsonObject.put("company_name",companyNameEncoded);
					jsonObject.put("jobDesignation", roleValue);
					jsonObject.put("country", countryValue);
					jsonObject.put("city", cityValue);
					if(isMeltatec){
						// The spinner's area name is sent when areas are loaded and the free-text
						// field is hidden. The typed text is sent when that field is shown.
						// Otherwise areaName is left out.
						if (Navigator.cityAreas.size() > 0 && otherSalesAreaField.getVisibility() != View.VISIBLE)
							jsonObject.put("areaName", salesAreaValue);
						else if (otherSalesAreaField.getVisibility() == View.VISIBLE) {
							jsonObject.put("areaName",
									otherSalesAreaField.getText().toString().trim());
						}
					}
					// When getCnic returned null, JSONObject.put with a null value removes the
					// key, so no NIC entry is sent.
					if(!Navigator.getBrandName(this).equals("mihnati"))jsonObject.put("NIC", nic);

				} catch (JSONException e) {
					// A JSONException is only logged. The request is still sent with whatever was
					// put into the object before it.
					e.printStackTrace();
				}

				try {

					Navigator.ApiRequest r = new Navigator.ApiRequest();
					r.method = "POST";
					r.url = getResources().getString(R.string.rest_employer_register);
					r.params = params;
					r.body = jsonObject;
					// The running task is kept on Navigator, so the progress dialog's cancel
					// listener can cancel it.
					Navigator.currentTask = new ServerRequestTask()
							.execute(r);


				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), R.string.server_unreachable,
							Toast.LENGTH_LONG).show();
				}
			}
		} else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.server_unreachable),
					Toast.LENGTH_LONG).show();
		}
	}


	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Builds each spinner's adapter and selection listener, then the city adapter, then the coupon
	 * listeners when couponEnabled. It needs bindViews to have run, for the views and for the
	 * industries copy.
	 */
	public void setupSpinners() {
		if(couponEnabled){
			couponField.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Touching the coupon field switches the window to resize mode, so the field
					// near the bottom stays visible above the keyboard. Returning false lets the
					// touch still reach the field.
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					return false;
				}
			});
		}

		// Setting INDUSTRY position 0 to select
		industries.set(0,
				getResources().getString(R.string.organization_industry_spinner));
		ArrayAdapter<String> organizationInfoArrayAdapter = new ArrayAdapter<String>(
				this, R.layout.spinner_item_centered_withoutbg, industries);
		organizationInfoArrayAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		industrySpinner.setAdapter(organizationInfoArrayAdapter);
		industrySpinner.setSelection(0);
		industrySpinner
				.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {
						industrySpinner.setSelection(position);

						if (position > 0) {
							((TextView) parent.getChildAt(0))
									.setTextColor(getResources().getColor(R.color.black));

						} else {
							((TextView) parent.getChildAt(0))
									.setTextColor(getResources().getColor(R.color.gray));
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});



		// Unlike industries, this writes the prompt into Navigator's shared list itself, so every
		// adapter over employeeCountNames sees it in row 0. The country list below is changed the
		// same way.
		Navigator.employeeCountNames.set(0, getResources().getString(R.string.organization_no_employer_spinner));
		ArrayAdapter<String> noEmployeeArrayAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_centered_withoutbg, Navigator.employeeCountNames);
		noEmployeeArrayAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		employeeSpinner.setAdapter(noEmployeeArrayAdapter);
		employeeSpinner.setSelection(0);
		employeeSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent,
									   View view, int position, long id) {

				employeeSpinner.setSelection(position);
				if (position > 0) {
					((TextView) parent.getChildAt(0))
							.setTextColor(getResources().getColor(R.color.black));

				} else {
					((TextView) parent.getChildAt(0))
							.setTextColor(getResources().getColor(R.color.gray));
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Setting COUNTRY position 0 to select
		Navigator.countryNames.set(0, getResources().getString(R.string.selectCountry));
		ArrayAdapter<String> countryArrayAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_centered_withoutbg,

				Navigator.countryNames) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				if (position == 0) {
					((TextView) v).setTextColor(getResources().getColor(
							R.color.gray));
				} else {
					((TextView) v).setTextColor(getResources().getColor(
							R.color.black));
				}
				return v;
			}

		};
		countryArrayAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		countrySpinner.setAdapter(countryArrayAdapter);
		// Navigator.countryIds runs parallel to countryNames, so the default country's id gives
		// its row.
		int countryIndex= Navigator.countryIds.indexOf(Navigator.defaultCountryId);
		countrySpinner.setSelection(countryIndex);
		countrySpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {


			@Override
			public void onItemSelected(AdapterView<?> parent,
									   View view, int position, long id) {
				countrySpinner.setSelection(position);
				// On restore, countryValue holds the saved position, so the first callback for
				// that same position keeps the restored city and area. Any other position clears
				// the city and, on Meltatec, the area.
				if (!countryValue.equals(String.valueOf(position))){
					citySpinner.setSelection(0);
					// After a change, countryValue stays "", which matches no position. For
					// example, with a restored "2", the first callback at 2 keeps the city;
					// picking 3 resets it, and picking 2 again also resets it.
					countryValue = "";
					if(isMeltatec){
						salesAreaValue = "";
						salesAreaSpinner.setVisibility(View.GONE);
						otherSalesAreaField.setVisibility(View.GONE);

					}
				}

				String countryId= Navigator.countryIds.get(position);
				// Reloads Navigator.cityNames for the chosen country. notifyDataSetChanged then
				// redraws the adapter from setupCityAdapter, which wraps that same list.
				Navigator.loadCities(countryId);
				cityAdapter.notifyDataSetChanged();
				// The id "-100" marks a row that is not a real country. The city spinner is then
				// disabled and put back on its prompt.
				if(!countryId.equals("-100")){
					citySpinner.setEnabled(true);
					// This restores the saved area under isMeltatec. A saved free-text area
					// refills the text field; otherwise a saved position rebuilds the area spinner
					// through salesAreaId.
					if (!cityValue.equals("") && isMeltatec) {
						if (otherEditTextVisible) {
							otherSalesAreaField.setVisibility(View.VISIBLE);
							otherSalesAreaField.setText(salesAreaValue);
						} else if (Navigator.cityAreaNames.size() > 1 && !salesAreaValue.equals("")
								&& otherSalesAreaField.getVisibility() != View.VISIBLE) {
							salesAreaId = Integer.valueOf(salesAreaValue);
							setupSalesAreaSpinner();
						}
					}

				}else{
					citySpinner.setEnabled(false);
					citySpinner.setSelection(0);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Setting ROLE position 0 to select
		ArrayAdapter<String> roleArrayAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_centered_withoutbg,
				Navigator.jobRoleNames);
		roleArrayAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		roleSpinner.setAdapter(roleArrayAdapter);
		roleSpinner.setSelection(0);
		roleSpinner
				.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {

						roleSpinner.setSelection(position);
						if (position > 0) {
							((TextView) parent.getChildAt(0))
									.setTextColor(getResources().getColor(R.color.black));

						} else {
							((TextView) parent.getChildAt(0))
									.setTextColor(getResources().getColor(R.color.gray));
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		setupCityAdapter();
		if(couponEnabled){
			couponCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// A true tag marks the change made by restoreSavedInfo. The tag is cleared and
					// nothing else happens, so a restored coupon is neither refocused nor erased.
					if(buttonView.getTag(R.id.tv_coupon)!=null  && (Boolean)buttonView.getTag(R.id.tv_coupon)){
						buttonView.setTag(R.id.tv_coupon,null);
						return;
					}
					if (isChecked) {
						couponField.setVisibility(View.VISIBLE);
						couponField.requestFocus();

					} else {
						// Unchecking hides the field and clears its text. saveOrganizationInfo
						// then stores an empty coupon with "N".
						couponField.setVisibility(View.GONE);
						couponField.clearFocus();
						couponField.setText("");

					}
				}
			});
			couponField.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}

			});
		}
	}


	/**
	 * Function to load city areas
	 */
	public void loadCityAreas(String cityId) {
		if (Navigator.isNetworkAvailable(getApplicationContext())) {

			// The area lookup sends the same app credentials as the registration, with the city id
			// as an extra parameter.
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("appKey", Navigator.appKey));
			params.add(new BasicNameValuePair("appId", Navigator.appId));

			if (cityId != null && (!cityId.equals("0") || !cityId.equals("")))
				params.add(new BasicNameValuePair("cityId", cityId));

			// Set before the task starts, so the progress dialog's cancel listener can tell that
			// an area load was pending.
			cityAreasUrl = getResources().getString(
					R.string.rest_employer_city_areas);
			try {

				Navigator.ApiRequest r = new Navigator.ApiRequest();
				r.method = "GET";
				r.url = cityAreasUrl;
				r.params = params;
				r.body = null;
				// Reset before each load, so an earlier cancelled load does not make submitForm
				// skip the area check for the new city.
				areasCancelled = false;
				Navigator.currentTask = new ServerRequestTask()
						.execute(r);

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						R.string.server_unreachable, Toast.LENGTH_LONG).show();
			}

		} else {

			Toast.makeText(getApplicationContext(),
					R.string.network_not_available, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Method to get the saved personal info
	 */
	public String getPersonalInfo(Context currentContext) {
		SharedPreferences prefs = currentContext.getSharedPreferences("MeltatecEmployeePrefs", Context.MODE_PRIVATE);
		// Returns null when the earlier step saved nothing under this key.
		return prefs.getString("personalInfo", null);
	}

	/**
	 * Gets CNIC of employer
	 */
	public String getCnic(Context currentContext) {
		SharedPreferences prefs = currentContext.getSharedPreferences("MeltatecEmployeePrefs", Context.MODE_PRIVATE);
		// Returns null when no CNIC was saved, which leaves the NIC out of the registration body.
		return prefs.getString("cnic", null);
	}

	/**
	 * Method to save the organization information
	 */
	public void saveOrganizationInfo() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Spinner positions are saved, not ids. Restoring them is only correct if the shared
			// lists keep the same order between visits.
			jsonObject.put("industryPos",
					industrySpinner.getSelectedItemPosition());
			jsonObject.put("company_name",
					orgNameField.getText().toString());
			jsonObject.put("originCompanyPos",
					roleSpinner.getSelectedItemPosition());
			jsonObject.put("countryPos",
					countrySpinner.getSelectedItemPosition());
			jsonObject.put("cityPos",
					citySpinner.getSelectedItemPosition());
			jsonObject.put("employeePos",
					employeeSpinner.getSelectedItemPosition());
			if (couponEnabled) {
				// The coupon text is saved trimmed. "isCouponShow" is "Y" when the field is shown
				// or the box is checked, so restoreSavedInfo can reopen it.
				jsonObject.put(
						"coupon_no",
						this.couponField
								.getText().toString().trim());
				if (couponField.getVisibility() == View.VISIBLE || couponCheckBox.isChecked()) {
					jsonObject.put("isCouponShow", "Y");
				} else {
					jsonObject.put("isCouponShow", "N");
				}
			}
			if(isMeltatec){
				// There are three cases. A chosen area in the visible spinner saves its position
				// with the flag false. A non-empty visible text field saves its text with the flag
				// true. Anything else saves "" with the flag false, which restores as no area.
				if (citySpinner
						.getSelectedItemPosition() > 0 && this.salesAreaSpinner.getVisibility() == View.VISIBLE && this.salesAreaSpinner
						.getSelectedItemPosition() > 0) {
					jsonObject.put(
							"citySalesAreasPos",
							this.salesAreaSpinner
									.getSelectedItemPosition());
					jsonObject.put("isOtherEditTextVisible", false);
				} else if (citySpinner
						.getSelectedItemPosition() > 0
						&& otherSalesAreaField.getVisibility() == View.VISIBLE
						&& !otherSalesAreaField.getText().toString()
						.equals("")) {
					jsonObject.put("isOtherEditTextVisible", true);
					jsonObject.put(
							"citySalesAreasPos",
							otherSalesAreaField
									.getText().toString());
				} else {
					jsonObject.put("citySalesAreasPos", "");
					jsonObject.put("isOtherEditTextVisible", false);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		/**
		 * Saving the full JSON object
		 */
		String jsonObjectString = jsonObject.toString();
		SharedPreferences.Editor preferencesObjectEditor = prefs.edit();
		preferencesObjectEditor.putString("organizationInfo",
				jsonObjectString);
		// commit writes the preferences at once, before the activity goes away.
		preferencesObjectEditor.commit();

	}

	/**
	 * Each spinner touch that begins while the company name has focus moves focus to hiddenField
	 * and closes the keyboard. Returning false lets the spinner still open. The Done key on the
	 * name field does the same, and returning false keeps the IME's default handling.
	 */
	protected void setupTouchHandlers() {

		industrySpinner.setOnTouchListener(new View.OnTouchListener() {
			//Keyboard remains open if spinner is touched
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event != null) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (orgNameField.isFocused() ) {
							hiddenField.requestFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(hiddenField.getWindowToken(), 0);
						}
					}
				}
				return false;
			}
		});
		employeeSpinner.setOnTouchListener(new View.OnTouchListener() {
			//Keyboard remains open if spinner is touched
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event != null) {
					if (event.getAction() == MotionEvent.ACTION_DOWN ) {
						if (orgNameField.isFocused() ) {
							hiddenField.requestFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(hiddenField.getWindowToken(), 0);
						}
					}
				}
				return false;
			}
		});
		countrySpinner.setOnTouchListener(new View.OnTouchListener() {
			//Keyboard remains open if spinner is touched
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event != null) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (orgNameField.isFocused() ) {
							hiddenField.requestFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(hiddenField.getWindowToken(), 0);
						}
					}
				}
				return false;
			}
		});
		citySpinner.setOnTouchListener(new View.OnTouchListener() {
			//Keyboard remains open if spinner is touched
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event != null) {
					if (event.getAction() == MotionEvent.ACTION_DOWN ) {
						if (orgNameField.isFocused() ) {
							hiddenField.requestFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(hiddenField.getWindowToken(), 0);
						}
					}
				}
				return false;
			}
		});
		salesAreaSpinner.setOnTouchListener(new View.OnTouchListener() {
			//Keyboard remains open if spinner is touched
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event != null) {
					if (event.getAction() == MotionEvent.ACTION_DOWN ) {
						if (orgNameField.isFocused() ) {
							hiddenField.requestFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(hiddenField.getWindowToken(), 0);
						}
					}
				}
				return false;
			}
		});
		roleSpinner.setOnTouchListener(new View.OnTouchListener() {
			//Keyboard remains open if spinner is touched
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event != null) {
					if (event.getAction() == MotionEvent.ACTION_DOWN ) {
						if (orgNameField.isFocused() ) {
							hiddenField.requestFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(hiddenField.getWindowToken(), 0);
						}
					}
				}
				return false;
			}
		});

		orgNameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				if (i == EditorInfo.IME_ACTION_DONE) {
					hiddenField.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(hiddenField.getWindowToken(), 0);

				}
				return false;
				}
		});


	}

	/**
	 * Gets the saved organization information
	 */
	public String getSavedOrganizationInfo(Context context) {
		// Activity.MODE_PRIVATE is the same constant as Context.MODE_PRIVATE, so this reads the
		// file that saveOrganizationInfo writes.
		SharedPreferences prefs = context.getSharedPreferences("MeltatecEmployeePrefs",
				Activity.MODE_PRIVATE);
		return prefs.getString("organizationInfo", null);
	}

	/**
	 * Method to enable focus on widgets and display soft keyboard which open on
	 * widget
	 */
	public void showSoftKeyboard(View viewRef) {
		// The keyboard is requested only when the view actually takes focus.
		if (viewRef.requestFocus()) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(viewRef, InputMethodManager.SHOW_IMPLICIT);

		}
	}

	/**
	 * Method to hide soft keyboard which closes when focus disabled on widget
	 */
	public void hideSoftKeyboard(View viewRef) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(viewRef.getWindowToken(), 0);

	}

	/**
	 * Method to set animation to spinner
	 *
	 */
	public void setInAnimationToView(View viewRef) {
		if (viewRef != null) {
			// The slide-in animation is attached to the view, which setupSalesAreaSpinner applies
			// just before filling the area spinner.
			viewRef.setAnimation(AnimationUtils.loadAnimation(
					viewRef.getContext(), R.anim.slide_in_bottom));
		}
	}

	/**
	 * Class to send request to server
	 */
	protected class ServerRequestTask extends AsyncTask<Navigator.ApiRequest, Void, ApiResponse> {
		/**
		 * A fallback with code 0 and the unreachable message, returned when the request throws.
		 */
		public ApiResponse response;

		@Override
		protected ApiResponse doInBackground(Navigator.ApiRequest... requests) {
			return sendRequest(requests);
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			handleResponse(result);
		}

		protected ApiResponse sendRequest(Navigator.ApiRequest... requests) {

			try {
				// The fallback is built first, so every catch below has an object to record the
				// error on. Only the first request passed in is sent, and on success ApiClient's
				// own result is returned instead.
				this.response = new ApiResponse(OrganizationInfoActivity.this);
				this.response.code = 0;
				this.response.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
				ApiClient client = new ApiClient();
				return client.execute(requests[0].method, requests[0].url,
						requests[0].params, requests[0].body);
			} catch (ParseException e) {
				this.response.error = e.getMessage();
			} catch (SocketTimeoutException e) {
				this.response.error = e.getMessage();
			} catch (UnknownHostException e) {
				this.response.error = e.getMessage();
			} catch (IOException e) {
				this.response.error = e.getMessage();
			} catch (Exception e) {
				this.response.error = e.getMessage();
			}
			return this.response;
		}

		protected void handleResponse(ApiResponse result) {
			// Dismissing in a loop ends only once the shared dialog reports it is no longer
			// showing.
			while (Navigator.progressDialog.isShowing()) {
				Navigator.progressDialog.dismiss();
			}
			if (result != null) {
				// Code 11 means success. Navigator.apiResponse.requestType "areacity" marks an
				// area load; any other type is the registration, which saves the session and opens
				// JobPostActivity.
				if (result.code == 11) {
					// Code 11 with apiName "areacity" is a finished area load. The area spinner is
					// shown only under isMeltatec and when areas came back.
					if (Navigator.apiResponse.apiName.equals("areacity")) {
						if(isMeltatec && Navigator.cityAreas.size() > 0){
							setupSalesAreaSpinner();
						}

					} else {
						// On a successful registration, the account data is applied and
						// JobPostActivity opens as a restarted task. This clears the registration
						// screens from the back stack.
						Navigator.prepareActivity(OrganizationInfoActivity.this);
						Navigator.applyAccountData(Navigator.companyProfile.profile.getData());
						Intent homepageIntent = new Intent(getApplicationContext(),
								JobPostActivity.class);
						if(Navigator.promoMessages!=null && Navigator.promoMessages.size()>0) {
							SharedPreferences.Editor sharedpreferencesEditor=
									PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
							// When promo messages exist, promoDialogCount is set to 1 in the
							// default preferences.
							sharedpreferencesEditor.putInt("promoDialogCount", 1).commit();
						}
						homepageIntent = Intent.makeRestartActivityTask(homepageIntent
								.getComponent());
						startActivity(homepageIntent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

					}

				} else {
					// Failed
					if (result.message
							.equals(Navigator.appContext.getResources().getString(
									R.string.server_unreachable))) {
						Toast.makeText(getApplicationContext(),
								Navigator.apiResponse.message, Toast.LENGTH_LONG).show();
					} else if (result.code == 3) {
						Toast.makeText(getApplicationContext(),
								Navigator.apiResponse.message, Toast.LENGTH_LONG).show();
					} else if (result.code == 0) {
						Toast.makeText(getApplicationContext(),
								Navigator.apiResponse.message, Toast.LENGTH_LONG).show();
					} else if (result.code == 15) {
						Toast.makeText(getApplicationContext(),
								Navigator.apiResponse.message, Toast.LENGTH_LONG).show();
					} else if (result.code == 6) {
						Toast.makeText(getApplicationContext(),
								Navigator.apiResponse.message, Toast.LENGTH_LONG).show();

					}

				}
				// Toast error message based on failure
				if (Navigator.apiResponse.apiName.equals("areacity")) {
					if (result.code != 11) {
						citySpinner.setSelection(0);
						Toast.makeText(getApplicationContext(),
								Navigator.apiResponse.message, Toast.LENGTH_LONG).show();
					}

				} else {
					if (result.message
							.equals(Navigator.appContext.getResources().getString(
									R.string.server_unreachable))) {
						Toast.makeText(getApplicationContext(),
								Navigator.apiResponse.message, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.server_unreachable),
						Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {

			// Navigator is told to cancel the request, using its cancelState.
			Navigator.cancelRequest(Navigator.cancelState);
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {

			// The shared progress dialog appears before the background work starts and is
			// dismissed in handleResponse.
			Navigator.showProgressDialog(OrganizationInfoActivity.this, "");
			Navigator.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling during an area load marks the areas cancelled and resets the
					// city, so submitForm skips the area check. The running task is then cancelled
					// with interruption.
					if (cityAreasUrl.equals(getResources().getString(
							R.string.rest_employer_city_areas))) {
						areasCancelled = true;
						citySpinner.setSelection(0);
					}
					if (Navigator.currentTask != null)
						Navigator.currentTask.cancel(true);
				}
			});
			super.onPreExecute();
		}

	}


}
