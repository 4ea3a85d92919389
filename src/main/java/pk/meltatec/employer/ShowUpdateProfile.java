/*
 * Edits the signed-in employer's profile (first and last name, country, city, mobile number) and
 * sends it to the server as a PUT request. onCreate builds the form from shared static lists on
 * Navigator (countries, cities, mobile codes) and fills it from Navigator.companyProfile. The
 * country spinner's listener reloads the city and mobile-code lists and switches between a city
 * spinner and a free-text city field. updateProfile validates the form and starts
 * UpdateProfileTask, and only a reply with code 11 copies the edited values back into
 * Navigator.companyProfile and closes the screen. A picture can be chosen from the gallery or
 * camera, but it only updates the image view.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.mihnati.employer.R;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several fields hold results from one updateProfile call until UpdateProfileTask.deliverResult
 * reads them. Between those calls, validation may return early.
 */
public class ShowUpdateProfile extends Activity {
    // Purpose: Connect and update Profile data
    EditText hiddenFocusField, emailField, passwordField, confirmPasswordField, firstNameField, lastNameField, mobileField;
    /**
     * Free-text city entry, shown in place of citySpinner when the chosen country has no city
     * list.
     */
    EditText cityEditText;
    Spinner countrySpinner, citySpinner, mobileCodeSpinner;
    ImageView pictureView;
    ScrollView scrollView;
    TextView cancelButton, updateButton;
    Uri photoUri;
    /**
     * File name under external storage where the camera app is asked to write its photo.
     */
    protected String pictureFileName = "user_picture.jpg";
    /**
     * Set when the camera is launched, or read from the gallery row. On return from the camera,
     * onActivityResult decodes the file at this path.
     */
    String picturePath = "";
    String placeholderText = "";
    /**
     * Wraps the Navigator.mobileCodes list, so notifyDataSetChanged is called after each
     * Navigator.loadMobileCodes.
     */
    ArrayAdapter<String> mobileCodeAdapter;
    private ArrayAdapter<String> cityAdapter;
    String firstNameValue;
    String lastNameValue = "";
    String mobileNumber = "";
    /**
     * The code shown in mobileCodeSpinner, which becomes the middle part of mobileFullValue.
     */
    String mobileCode = "";
    /**
     * Dial code that Navigator.getDialCode returns for the selected country key; it becomes the
     * "+" part of mobileFullValue.
     */
    String countryCode = "";
    /**
     * In updateProfile this holds the country key sent to the server; deliverResult reuses it for
     * the country's display name.
     */
    String countryName = "";
    /**
     * City key from Navigator.cityIds, or the typed text when cityEditText is used; sent as
     * "city".
     */
    String cityValue = "";
    String cityStringValue = "";
    /**
     * Mobile number sent to the server in the form "+<dial code>.<mobile code>.<number>", for
     * example "+966.50.1234567", or just the bare number when the country has no mobile-code list.
     */
    String mobileFullValue = "";
    /**
     * Country key the form last showed. The country listener compares against it so it resets the
     * city and mobile-code selections only when the country really changes.
     */
    String shownCountryKey = "";
    /**
     * Holds the first validation error found in updateProfile, which is then shown in a toast.
     */
    String message = "";

    /**
     * Called from the layout's cancel control. It closes without saving and always uses the
     * left-slide animation, whatever the language.
     */
    public void cancel(View view) {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Each listener returns false, so the spinner still gets the touch and opens its drop-down.
     * Focus is first moved to the hidden field so the text field loses focus before the keyboard
     * is hidden. Only the mobile and name fields are checked; cityEditText is not.
     */
    protected void attachSpinnerTouchHandlers() { // Hides the keyboard when a spinner is touched while a text field has focus
        countrySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mobileField.isFocused() || firstNameField.isFocused() || lastNameField.isFocused()) {
                        hiddenFocusField.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(hiddenFocusField.getWindowToken(), 0);
                    }
                }

                return false;
            }
        });

        citySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mobileField.isFocused() || firstNameField.isFocused() || lastNameField.isFocused()) {
                        hiddenFocusField.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(hiddenFocusField.getWindowToken(), 0);
                    }
                }

                return false;
            }
        });

        mobileCodeSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mobileField.isFocused() || firstNameField.isFocused() || lastNameField.isFocused()) {
                        hiddenFocusField.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(hiddenFocusField.getWindowToken(), 0);
                    }
                }

                return false;
            }
        });
    }

    /**
     * Each check runs only while fieldError is false, so the first failure wins, in this order:
     * first name, last name, country, city, mobile code, mobile number. That failure sets message
     * and whichControl. With no network nothing is validated and only a toast is shown.
     */
    public void updateProfile(View view) {
        Integer whichControl = 0;

        Boolean fieldError = false;

        if (Navigator.isNetworkAvailable(this)) {
            // Clears the shared response holder before a new request is built.
            Navigator.apiResponse.reset();

            firstNameValue = firstNameField.getText().toString();
            if (firstNameValue.equals("") && !fieldError) {
                fieldError = true;
                whichControl = firstNameField.getId();
                message = getResources().getString(R.string.fist_name) + " " + getResources().getString(R.string.isRequire_message_register_validation);
            }

            lastNameValue = lastNameField.getText().toString();
            if (lastNameValue.equals("") && !fieldError) {
                fieldError = true;
                whichControl = lastNameField.getId();
                message = getResources().getString(R.string.last_name) + " " + getResources().getString(R.string.isRequire_message_register_validation);
            }

            mobileNumber = mobileField.getText().toString(); // Number
            // Country Selection
            Integer countrySelectionPosition = countrySpinner.getSelectedItemPosition();
            // Position 0 of the country spinner is the placeholder entry, so it falls through to
            // the "country required" branch below.
            if (countrySelectionPosition.intValue() != 0) {
                // Navigator.countryIds and Navigator.countryNames share positions with the
                // spinner, so the selected position indexes the key directly.
                countryName = Navigator.countryIds.get(countrySelectionPosition); // Country key
                countryCode = Navigator.getDialCode(countryName); // Country Code
                if (countryName.equals("") && !fieldError) {
                    fieldError = true;
                    whichControl = countrySpinner.getId();
                    message = getResources().getString(R.string.country) + " " + getResources().getString(R.string.isRequire_message_register_validation);
                }
                // City Selection
                Integer citySelectionPosition = citySpinner.getSelectedItemPosition();
                // If citySpinner is shown but still at position 0, cityValue keeps its earlier
                // value, and the city check below then fails only when that value is empty.
                if (citySpinner.isShown() == true && citySelectionPosition != 0) {
                    cityValue = Navigator.cityIds.get(citySelectionPosition); // City key
                    cityStringValue = Navigator.cityNames.get(citySelectionPosition);
                } else if (cityEditText.isShown() == true) {
                    cityValue = cityEditText.getText().toString();
                    cityStringValue = cityEditText.getText().toString();
                }
                // <------------ City Validation
                if (citySpinner.isShown() == true && cityValue.equals("") && !fieldError) {
                    fieldError = true;
                    whichControl = citySpinner.getId();
                    message = getResources().getString(R.string.city) + " " + getResources().getString(R.string.isRequire_message_register_validation);
                } else if (cityEditText.isShown() == true && cityValue.equals("") && !fieldError) {
                    fieldError = true;
                    whichControl = cityEditText.getId();
                    message = getResources().getString(R.string.city) + " " + getResources().getString(R.string.isRequire_message_register_validation);
                }
                // --------------
                // <------------- Mobile Code Validation
                if (mobileCodeSpinner.isShown() == true && mobileCodeSpinner.getSelectedItemPosition() > 0) {
                    mobileCode = mobileCodeSpinner.getSelectedItem().toString();
                    if (!countryCode.equals("")) {
                        mobileFullValue = "+" + countryCode;
                    }

                    if (!mobileFullValue.equals("")) {
                        mobileFullValue = mobileFullValue + "." + mobileCode; // Country Code + Mobile Code
                    } else {
                        mobileFullValue = mobileCode;
                    }
                } else if (mobileCodeSpinner.isShown() == true && mobileCodeSpinner.getSelectedItemPosition() == 0 && !fieldError) {
                    fieldError = true;
                    whichControl = mobileCodeSpinner.getId();
                    message = getResources().getString(R.string.mobile_code_field_register_validation) + " " + getResources().getString(R.string.isRequire_message_register_validation);
                }
                // --------------
                // Combined Country Code + Mobile Code + Mobile Number
                if (!mobileFullValue.equals("") && Navigator.mobileCodes.size() > 1) {
                    mobileFullValue = mobileFullValue + "." + mobileNumber; // Country Code + Mobile Code + Mobile Number
                } else {
                    mobileFullValue = mobileNumber; // Mobile Number
                }
                // Number Validation
                if (mobileNumber.equals("") && !fieldError) {
                    fieldError = true;
                    whichControl = mobileField.getId();
                    message = getResources().getString(R.string.mobile_no_field_register_validation) + " " + getResources().getString(R.string.isRequire_message_register_validation);
                } else if (Navigator.mobileCodes.size() > 1 && mobileField.length() < 7 && !fieldError) {
                    fieldError = true;
                    whichControl = mobileField.getId();
                    message = getResources().getString(R.string.mobile_no_7_length_updateProfile_validation);
                } else if (Navigator.mobileCodes.size() <= 1 && mobileField.length() < 15 && !fieldError) {
                    fieldError = true;
                    whichControl = mobileField.getId();
                    message = getResources().getString(R.string.mobile_no_15_length_updateProfile_validation);
                }
            } else { // Country Spinner 0 Selected
                if (!fieldError) {
                    fieldError = true;
                    whichControl = countrySpinner.getId();
                    message = getResources().getString(R.string.country) + " " + getResources().getString(R.string.isRequire_message_register_validation);
                }
            }

            if (fieldError) {
                Context applicationContext = getApplicationContext();
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(applicationContext, message, duration);
                toast.show();

                // whichControl holds a view id from one of the checks above. The form scrolls to
                // that view's top so the focused field is visible.
                findViewById(whichControl).requestFocus(); // Invalid field is focused
                scrollView.scrollTo(0, findViewById(whichControl).getTop());
            } else if (!fieldError) {
                // The app and user ids go in getParams and the edited fields in the JSON body; the
                // email is copied from the stored profile, not from the form.
                ArrayList<NameValuePair> getParams = new ArrayList<NameValuePair>();
                getParams.add(new BasicNameValuePair("appKey", Navigator.appKey));
                getParams.add(new BasicNameValuePair("appId", Navigator.appId));
                getParams.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));
                getParams.add(new BasicNameValuePair("company_id", Navigator.companyProfile.profile.companyId));
                final JSONObject postParams = new JSONObject();
                try {
                    postParams.put("firstname", firstNameValue);
                    postParams.put("lastname", lastNameValue);
                    postParams.put("country", countryName);
                    postParams.put("city", cityValue);
                    postParams.put("cityString", cityStringValue);
                    postParams.put("mobile", mobileFullValue);
                    postParams.put("email", Navigator.companyProfile.profile.getEmail());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    Navigator.ApiRequest apiRequest = new Navigator.ApiRequest();
                    apiRequest.method = "PUT";
                    // Navigator.requestTag gets the employer id appended. The request itself is
                    // sent to the base profile URL, with the ids passed as query parameters.
                    Navigator.requestTag = getResources().getString(R.string.rest_employer_employer_profile) + Navigator.companyProfile.getUserId() + "/";
                    apiRequest.url = getResources().getString(R.string.rest_employer_employer_profile);
                    apiRequest.params = getParams;
                    apiRequest.body = postParams;
                    // The task is stored in Navigator.currentTask so the progress dialog's cancel
                    // listener in onPreExecute can cancel it.
                    Navigator.currentTask = new UpdateProfileTask().execute(new Navigator.ApiRequest[]{apiRequest});
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Must run after setContentView; onCreate later reassigns the same three fields from the same
     * ids.
     */
    void bindViews() {
        TextView accountInformation = (TextView) findViewById(R.id.accountInformation);
        firstNameField = (EditText) findViewById(R.id.registerFirstName);
        lastNameField = (EditText) findViewById(R.id.registerLastName);
        mobileField = (EditText) findViewById(R.id.registerMobile);
        TextView baseLine = (TextView) findViewById(R.id.update);
        TextView navLink = (TextView) findViewById(R.id.cancel);
    }

    /**
     * Calls super first so the activity finishes, then picks the exit animation by direction:
     * left-in for Arabic ("ar"), right-in for any other language.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Navigator.language.equals("ar")) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * The back button gets a click handler but is made invisible, so only the system back key or
     * cancel leave the screen this way.
     */
    private void setupActionBar() {
        ImageButton navigateBack = (ImageButton) findViewById(R.id.ab_left_icon);
        TextView abHeading = (TextView) findViewById(R.id.ab_heading);
        abHeading.setText(getResources().getString(R.string.update_profile));
        navigateBack.setVisibility(View.INVISIBLE);
        navigateBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) { // Navigate back to Previous Activity
                ShowUpdateProfile.this.onBackPressed();
            }
        });
    }

    /**
     * If Navigator.appState is null the app is restarted and this activity finishes without
     * inflating its layout. Otherwise, in order: lock portrait, inflate, bind views, build the
     * country, city and mobile-code spinners, load the stored profile into them, then hide the
     * keyboard.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Navigator.appState == null) {
            Navigator.restartApp(this);
            finish();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            setContentView(R.layout.show_updateprofile);

            setupActionBar();
            bindViews();

            hiddenFocusField = (EditText) findViewById(R.id.edt_hide);
            scrollView = (ScrollView) findViewById(R.id.mScrollView);

            emailField = (EditText) findViewById(R.id.registerEmail);
            passwordField = (EditText) findViewById(R.id.registerPassword);
            confirmPasswordField = (EditText) findViewById(R.id.registerConfirmPassword);

            firstNameField = (EditText) findViewById(R.id.registerFirstName);
            lastNameField = (EditText) findViewById(R.id.registerLastName);
            pictureView = (ImageView) findViewById(R.id.profile_pic);

            // Loads the mobile-code list for the default country before mobileCodeAdapter is built
            // on Navigator.mobileCodes.
            Navigator.loadMobileCodes(Navigator.defaultCountryId);
            updateButton = (TextView) findViewById(R.id.update);
            cancelButton = (TextView) findViewById(R.id.cancel);

            citySpinner = (Spinner) findViewById(R.id.registerCitySpinner);
            cityEditText = (EditText) findViewById(R.id.registerCityEditText);

            // Focus given to the first name field here is moved to the hidden field near the end
            // of onCreate.
            firstNameField.requestFocus();

            // Country List populate and spinner 1 bind
            countrySpinner = (Spinner) findViewById(R.id.registerCountry);

            // Rows are recycled through convertView, so both branches set a color. Otherwise a
            // reused row could keep the placeholder's gray.
            ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_centered_withoutbg, Navigator.countryNames) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    View row = super.getView(position, convertView, parent);

                    if (position == 0) {
                        ((TextView) row).setTextColor(getResources().getColor(R.color.gray));
                    } else {
                        ((TextView) row).setTextColor(getResources().getColor(R.color.black));
                    }
                    return row;
                }
            };

            // Built on the Navigator.cityNames list; the country listener calls
            // notifyDataSetChanged after each Navigator.loadCities.
            cityAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_centered_withoutbg, Navigator.cityNames) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    View row = super.getView(position, convertView, parent);

                    if (position == 0) {
                        ((TextView) row).setTextColor(getResources().getColor(R.color.gray));
                    } else {
                        ((TextView) row).setTextColor(getResources().getColor(R.color.black));
                    }
                    return row;
                }
            };

            countryAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
            countrySpinner.setAdapter(countryAdapter);
            // This listener uses mobileCodeAdapter and mobileCodeSpinner, which are assigned
            // further down in onCreate. It therefore relies on selection callbacks arriving after
            // onCreate returns.
            countrySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1, final int position, long arg3) {
                    countrySpinner.setSelection(position);
                    String key = Navigator.countryIds.get(position);
                    // When onCreate has already set shownCountryKey to the stored country, the
                    // first callback finds no change. The stored city and mobile-code selections
                    // are then not reset to 0.
                    final boolean countryChanged = !key.equals(shownCountryKey);
                    shownCountryKey = key;
                    // For the key "-100" every city and mobile-code control is hidden and the
                    // mobile field allows 15 characters.
                    if (!key.equals("-100")) {
                        Navigator.loadCities(key); // update list
                        cityAdapter.notifyDataSetChanged();
                        // Size 1 or less means only the placeholder entry, so the city is typed
                        // instead.
                        if (Navigator.cityNames.size() > 1) {
                            citySpinner.setVisibility(View.VISIBLE);
                            if (countryChanged) {
                                citySpinner.setSelection(0);
                            }
                            cityEditText.setVisibility(View.GONE);
                        } else {
                            citySpinner.setVisibility(View.GONE);
                            cityEditText.setVisibility(View.VISIBLE);
                        }

                        Navigator.loadMobileCodes(key);
                        mobileCodeAdapter.notifyDataSetChanged();

                        if (Navigator.mobileCodes.size() > 1) {
                            mobileCodeSpinner.setVisibility(View.VISIBLE);
                            mobileField.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                            if (countryChanged) {
                                mobileCodeSpinner.setSelection(0);
                            }
                            String mobilePlaceHolderValue = mobileField.getText().toString();
                            // An existing number longer than 7 characters is split. For
                            // "501234567", the last 7, "1234567", stay in the field, and the
                            // prefix "50" is selected in mobileCodeSpinner if it is in the list.
                            if (mobilePlaceHolderValue.length() > 7) {
                                String mobileNumberValue = mobilePlaceHolderValue.substring(mobilePlaceHolderValue.length() - 7);
                                String mobilePrefixValue = mobilePlaceHolderValue.substring(0, mobilePlaceHolderValue.length() - 7);
                                // The length filter is set before setText, and the text set is the
                                // 7-character tail, so it fits the new limit.
                                mobileField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                                mobileField.setText(mobileNumberValue);
                                Integer spinnerPosition = Navigator.mobileCodes.indexOf(mobilePrefixValue);
                                if (spinnerPosition != -1) {
                                    mobileCodeSpinner.setSelection(spinnerPosition);
                                }
                            } else {
                                mobileField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                                mobileField.setText(mobilePlaceHolderValue);
                            }
                        } else {
                            mobileCodeSpinner.setVisibility(View.GONE);
                            mobileField.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            mobileField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                        }
                    } else { // Country Spinner 0 Selected
                        // Resets the mobile field to the 15-character free format and hides both
                        // city controls, so the city validation branches in updateProfile see
                        // neither as shown.
                        mobileCodeSpinner.setVisibility(View.GONE);
                        mobileField.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        mobileField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                        citySpinner.setVisibility(View.GONE);
                        cityEditText.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            cityAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
            citySpinner.setAdapter(cityAdapter);

            mobileField = (EditText) findViewById(R.id.registerMobile);
            // Mobile Code list populate and spinner bind
            mobileCodeSpinner = (Spinner) findViewById(R.id.registerMobileCodeNo);
            // Built on the Navigator.mobileCodes list; each Navigator.loadMobileCodes call is
            // followed by notifyDataSetChanged.
            mobileCodeAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_wrap_content, Navigator.mobileCodes);

            // Adapter & spinner setup
            mobileCodeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
            mobileCodeSpinner.setAdapter(mobileCodeAdapter);
            mobileCodeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1, final int position, long arg3) {
                    mobileCodeSpinner.setSelection(position);
                    // Either branch sets the text of the shown item to black.
                    if (position > 0) {
                        ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
                    } else {
                        ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
                    } // Set color for selected spinner item
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            // Load Data: Start
            firstNameField.setText(Navigator.companyProfile.profile.getFirstName());
            // From here the stored profile is copied into the form; each spinner is set only when
            // its stored key is found in the current list.
            lastNameField.setText(Navigator.companyProfile.profile.getLastName());
            Integer countrySpinnerPosition = Navigator.countryIds.indexOf(Navigator.companyProfile.profile.getCountryKey());
            if (countrySpinnerPosition != -1) {
                // Passing false sets the position without animation. shownCountryKey and the city
                // and mobile-code lists are updated at once so the lookups below use this
                // country's lists.
                countrySpinner.setSelection(countrySpinnerPosition, false);
                shownCountryKey = Navigator.countryIds.get(countrySpinnerPosition);
                Navigator.loadCities(Navigator.countryIds.get(countrySpinnerPosition)); // update list
                Navigator.loadMobileCodes(Navigator.countryIds.get(countrySpinnerPosition));
                // get City spinner position
                String cityStringKey = Navigator.companyProfile.profile.getCityKey();
                Integer citySpinnerPosition = Navigator.cityIds.indexOf(cityStringKey);

                if (citySpinnerPosition != -1) { // Key Found
                    final Integer spinnerPosition = citySpinnerPosition;
                    // Posted to the spinner's message queue, so the city selection is applied
                    // after onCreate returns rather than at once.
                    citySpinner.post(new Runnable() {
                        @Override
                        public void run() {
                            citySpinner.setSelection(spinnerPosition);
                        }
                    });
                } else if (Navigator.cityIds.size() < 2) { // No city list for this country
                    // Fewer than two entries means no real city list. The stored city name then
                    // goes into the free-text field.
                    citySpinner.setVisibility(View.GONE);
                    cityEditText.setVisibility(View.VISIBLE);
                    cityEditText.setText(Navigator.companyProfile.profile.getCityName());
                }
            }

            // Mobile Parsed Data
            String mobilePlaceHolderValue = Navigator.companyProfile.profile.getMobile();
            // Without a mobile-code list the stored number is shown whole, under the 15-character
            // limit.
            if (Navigator.mobileCodes.size() <= 1) {
                mobileField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                mobileField.setText(mobilePlaceHolderValue);
            } else {
                // The dot is escaped because split takes a regular expression. For
                // "+966.50.1234567" this gives "+966", "50" and "1234567". With fewer than three
                // parts the mobile field is left unfilled.
                String[] mobileNumberContainer = mobilePlaceHolderValue.split("\\.");
                String mobilePrefixValue = "";
                // 0 = Country Code, 1 = Mobile Code, 2 = Number
                if (mobileNumberContainer.length < 3) {
                    // No complete mobile value
                } else {
                    mobilePrefixValue = mobileNumberContainer[1];
                    mobileField.setText(mobileNumberContainer[2]);
                    Integer spinnerPosition = Navigator.mobileCodes.indexOf(mobilePrefixValue);
                    if (spinnerPosition != -1) {
                        final Integer spinnerPositionFinal = spinnerPosition;
                        mobileCodeSpinner.post(new Runnable() {
                            @Override
                            public void run() {
                                mobileCodeSpinner.setSelection(spinnerPositionFinal);
                            }
                        });
                    } else {
                        // A stored code not found in the list falls back to the placeholder, so
                        // validation then asks for a mobile code.
                        mobileCodeSpinner.setSelection(0);
                    }
                }
            }
            attachFocusListeners();
            // Load Data: End

            Navigator navInst = ((Navigator) getApplication());
            // Looks up the app tracker from the application object, which is cast to Navigator.
            navInst.getTracker(Navigator.TrackerId.APP_TRACKER);

            attachSpinnerTouchHandlers();

            // Moving focus to the hidden field leaves no visible field focused, so the keyboard
            // stays down when the screen opens.
            hiddenFocusField.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(hiddenFocusField.getWindowToken(), 0);

            // Theme colors apply for one brand name or when the saved language is "ar"; a missing
            // "lang" preference reads as empty.
            if (Navigator.getBrandName(this).equals("mihnati") || Navigator.preferences.getString("lang", "").equals("ar")) {
                applyThemeColors();
            }
        }
    }

    /**
     * Sets the action bar background and the two button texts to the theme colors. The Arabic
     * hints and labels are set only when the language preference is "ar".
     */
    @SuppressLint("NewApi")
    private void applyThemeColors() {
        // Change AB Background
        View actionBarContainer = findViewById(R.id.actionBar);
        actionBarContainer.setBackgroundDrawable(getResources().getDrawable(R.color.blue));
        // Change button text color
        updateButton.setTextColor(getResources().getColor(R.color.white));
        cancelButton.setTextColor(getResources().getColor(R.color.white));
        // Arabic hints and button texts
        if (Navigator.preferences.getString("lang", "").equals("ar")) {
            firstNameField.setHint(getResources().getString(R.string.fist_name));
            lastNameField.setHint(getResources().getString(R.string.last_name));
            mobileField.setHint(getResources().getString(R.string.mobile_no));
            updateButton.setText(getResources().getString(R.string.update));
            cancelButton.setText(getResources().getString(R.string.cancel));
        }
    }

    /**
     * Repeats the appState check each time the activity resumes, so the screen closes if shared
     * app state is gone.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Navigator.appState == null) {
            Navigator.restartApp(this);
            finish();
        }
    }

    /**
     * Each listener moves the cursor to the end of the text when its field gains focus.
     */
    private void attachFocusListeners() {

        // First Name
        firstNameField.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    firstNameField.setSelection(firstNameField.getText().length());
                }
            }
        });

        // Last Name
        lastNameField.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lastNameField.setSelection(lastNameField.getText().length());
                }
            }
        });

        // City Edittext
        cityEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cityEditText.setSelection(cityEditText.getText().length());
                }
            }
        });

        // Mobile
        mobileField.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mobileField.setSelection(mobileField.getText().length());
                }
            }
        });
    }

    /**
     * Paired with reportActivityStart in onStart for the analytics session.
     */
    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Analytics start is reported only while appState exists; otherwise the app is restarted and
     * this activity finishes.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (Navigator.appState == null) {
            Navigator.restartApp(this);
            finish();
        } else { // Activity started
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }
    }

    /**
     * The gallery option is always offered. The camera option is added only when the device
     * reports a camera, and it sets picturePath and photoUri before launching.
     */
    public void capturePhoto(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Upload Picture");
        builder.setMessage("Get picture from?");
        builder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                intent.setType("image/*");
                intent.putExtra("image-data", true);
                startActivityForResult(intent, Navigator.galleryRequest);
            }
        });
        PackageManager pm = getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            builder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera app writes to this fixed file, so each capture replaces the
                    // previous one.
                    File file = new File(Environment.getExternalStorageDirectory(), pictureFileName);
                    picturePath = file.getAbsolutePath();
                    photoUri = Uri.fromFile(file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(intent, Navigator.cameraRequest);
                }
            });
        }
        builder.show();
    }

    /**
     * Any exception in either branch, such as a failed query or decode, ends up in the one catch
     * below, which shows a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1) Error Handling
        try {
            // 2) Gallery Results Handling
            if (requestCode == Navigator.galleryRequest) {
                // A gallery result with no data or no URI shows "Image not selected." and leaves
                // the image view unchanged.
                Uri selectedImageUri = null;
                if (data != null) {
                    selectedImageUri = data.getData();
                }
                // 3) Set Picture to ImageView
                if (selectedImageUri != null) { // if selected image or taken picture URI is not null
                    // Asks the content resolver for the file path column of the chosen image. The
                    // path is decoded and scaled with 120 before being shown.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    picturePath = cursor.getString(0);
                    Bitmap pictureBitmap = BitmapFactory.decodeFile(picturePath);
                    Bitmap scaledPictureBitmap = BitmapScaler.scale(pictureBitmap, 120);
                    pictureView.setImageBitmap(scaledPictureBitmap);
                    cursor.close();
                } else {
                    Toast.makeText(this, "Image not selected.", Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == Navigator.cameraRequest) {
                if (resultCode == RESULT_OK) { // Result Status Success
                    // Decodes the file at picturePath, which capturePhoto set when the camera was
                    // launched, with 64 by 64 passed as the sample size, then scales it with 120.
                    Bitmap bitmap = Navigator.decodeSampledBitmap(getResources(), picturePath, 64, 64);
                    Bitmap scaledBitmap = BitmapScaler.scale(bitmap, 120);
                    pictureView.setImageBitmap(scaledBitmap);
                } else {
                    Toast.makeText(this, "Image not selected.", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "There is some problem with this picture, Please choose another.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A raw AsyncTask. Its work runs in order: onPreExecute shows the progress dialog on the UI
     * thread, doInBackground sends the request off it, and onPostExecute hands the reply to
     * deliverResult.
     */
    protected class UpdateProfileTask extends AsyncTask {
        public ApiResponse response;

        @Override
        protected Object doInBackground(Object[] params) {
            // execute received a Navigator.ApiRequest array, so the parameter array is cast back
            // to that type.
            return sendRequest((Navigator.ApiRequest[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverResult((ApiResponse) result);
        }

        /**
         * Only the first request in the array is sent.
         */
        protected ApiResponse sendRequest(Navigator.ApiRequest... request) {
            try {
                // The response is first filled with the "server unreachable" message and code 0.
                // Any exception then returns this fallback instead of a server reply.
                response = new ApiResponse(ShowUpdateProfile.this);

                Resources resources = Navigator.appContext.getResources(); // static field
                String errorMessage = resources.getString(R.string.server_unreachable);
                response.message = errorMessage; // Message
                response.code = 0; // No Server Code

                ApiClient apiClient = new ApiClient();
                return apiClient.execute(request[0].method, request[0].url, request[0].params, request[0].body);
            } catch (ParseException exception) {

            } catch (Exception e) {

            }

            return response;
        }

        /**
         * Every reply dismisses the progress dialog and shows its message. Only code 11 writes the
         * form values into Navigator.companyProfile, sets RESULT_OK and finishes. Any other code
         * leaves the form open for another try.
         */
        protected void deliverResult(ApiResponse result) {
            // Loops until the dialog reports it is no longer showing.
            while (Navigator.progressDialog.isShowing()) {
                Navigator.progressDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_LONG).show();

            if (result != null && result.code == 11) {
                Navigator.companyProfile.profile.setFirstName(firstNameField.getText().toString());
                Navigator.companyProfile.profile.setLastName(lastNameField.getText().toString());
                Navigator.companyProfile.profile.setFullName(firstNameField.getText().toString() + " " + lastNameField.getText().toString());

                // Saves the country's display name and key from the current spinner position;
                // position 0 leaves the stored country unchanged.
                Integer countrySelectionPosition = countrySpinner.getSelectedItemPosition();
                if (countrySelectionPosition != 0) {
                    countryName = Navigator.countryNames.get(countrySelectionPosition); // Country name
                    Navigator.companyProfile.profile.setCountryName(countryName);
                    Navigator.companyProfile.profile.setCountryKey(Navigator.countryIds.get(countrySelectionPosition)); // Saving Country Code
                }

                // The city is matched by display name. A typed name not in the list updates only
                // the city name and leaves the stored city key unchanged.
                Integer citySelectionPosition = Navigator.cityNames.indexOf(cityStringValue);
                if (citySelectionPosition == -1) { // Key not found
                    Navigator.companyProfile.profile.setCityName(cityStringValue);
                } else { // Key found
                    Navigator.companyProfile.profile.setCityName(Navigator.cityNames.get(citySelectionPosition));
                    Navigator.companyProfile.profile.setCityKey(Navigator.cityIds.get(citySelectionPosition));
                }

                // Save mobile data as full qualified
                Navigator.companyProfile.profile.setMobile(mobileFullValue);
                // Gives the calling activity RESULT_OK; this is set only after the profile has
                // been updated.
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }

            super.onPostExecute(result);
        }

        /**
         * Runs when the progress dialog's cancel listener cancels Navigator.currentTask. It also
         * cancels Navigator.currentRequest.
         */
        @Override
        protected void onCancelled() {
            Navigator.cancelRequest(Navigator.currentRequest);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            Navigator.showProgressDialog(ShowUpdateProfile.this, "");
            // Cancelling the dialog, for example with the back key, cancels the running task and
            // interrupts it.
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
    }
}
