/*
 * Shows the employer's stored company details in an editable form and sends any changes to the
 * server as a PUT request. onCreate fills each spinner from lookup lists held on Navigator, with a
 * placeholder at index 0, and then preselects values from Navigator.companyDetail. The country
 * spinner's listener rebuilds the city list and switches between a city spinner, a free-text city
 * field and an address field. updateCompany checks the fields in a fixed order and stops at the
 * first missing one; otherwise it builds query parameters and a JSON body, with a Base64 photo if
 * one was picked through capturePhoto and onActivityResult. UpdateCompanyTask runs the request off
 * the main thread behind Navigator's progress dialog and closes the screen when the reply code is
 * 11.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @apiNote Activity having company data with capability to update.
 **/
public class ShowUpdateCompany extends Activity {
  String defaultText = "";
  /**
   * Each spinner's list has a placeholder at index 0. updateCompany reads position 0 as "nothing
   * chosen" and maps any other position to the id at the same index of the matching Navigator id
   * list.
   */
  Spinner areaSpinner, industrySpinner, ownershipSpinner, countrySpinner, citySpinner, originSpinner, officesSpinner, employeesSpinner, jobRoleSpinner;
  /**
   * hiddenEditText is an off-form target: the spinner touch listeners move focus to it so the soft
   * keyboard can be hidden from its window token.
   */
  EditText addressEditText, companyNameEditText, ceoNameEditText, hrNameEditText, ceoCnicEditText, productEditText, descriptionEditText, hiddenEditText, cityEditText, phoneEditText;
  /**
   * These are the screen's own copies of Navigator's city lists and must stay index-aligned:
   * cityNames backs the city spinner, and cityIds.get(position) gives the chosen city's id. The
   * country listener refills both in place, so the existing adapter only needs a notify.
   */
  ArrayList<String> cityNames;
  ArrayList<String> cityIds;
  ScrollView scrollView;
  TextView updateButton, cancelButton;
  /**
   * The camera writes its picture to this file name at the root of external storage.
   */
  protected String pictureFileName = "user_picture.jpg";
  /**
   * picturePath is the local file of a newly picked or captured picture. An empty value means no
   * new picture was chosen, so updateCompany adds no photo from it.
   */
  String picturePath = "", savedPicture = "";
  ImageView photoView;
  /**
   * photoUri is set just before the camera is launched and read back in onActivityResult to find
   * the captured file.
   */
  Uri photoUri;

  /**
   * Takes a View so it can act as a click handler. It closes the form without saving and plays the
   * same slide animation as the back key.
   */
  public void cancel(View view) {
    finish();
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }

  /**
   * Gives the eight spinners the same touch handling. On a finger-down while one of the form's
   * text fields has focus, focus moves to hiddenEditText and the keyboard is closed, so the
   * dropdown is not covered by the keyboard.
   */
  protected void attachTouchListeners() {
    jobRoleSpinner.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN && isEditTextFocused()) {
          hiddenEditText.requestFocus();
          InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          //noinspection ConstantConditions
          imm.hideSoftInputFromWindow(hiddenEditText.getWindowToken(), 0);
        }
        // Returning false leaves the touch unconsumed, so the spinner still opens its dropdown
        // after the keyboard is hidden.
        return false;
      }
    });
    employeesSpinner.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN && isEditTextFocused()) {
          hiddenEditText.requestFocus();
          InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          //noinspection ConstantConditions
          imm.hideSoftInputFromWindow(hiddenEditText.getWindowToken(), 0);
        }
        return false;
      }
    });
    officesSpinner.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN && isEditTextFocused()) {
          hiddenEditText.requestFocus();
          InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          //noinspection ConstantConditions
          imm.hideSoftInputFromWindow(hiddenEditText.getWindowToken(), 0);
        }
        return false;
      }
    });
    originSpinner.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN && isEditTextFocused()) {
          hiddenEditText.requestFocus();
          InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          //noinspection ConstantConditions
          imm.hideSoftInputFromWindow(hiddenEditText.getWindowToken(), 0);
        }
        return false;
      }
    });
    ownershipSpinner.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN && isEditTextFocused()) {
          hiddenEditText.requestFocus();
          InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          //noinspection ConstantConditions
          imm.hideSoftInputFromWindow(hiddenEditText.getWindowToken(), 0);
        }
        return false;
      }
    });
    industrySpinner.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN && isEditTextFocused()) {
          hiddenEditText.requestFocus();
          InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          //noinspection ConstantConditions
          imm.hideSoftInputFromWindow(hiddenEditText.getWindowToken(), 0);
        }
        return false;
      }
    });
    countrySpinner.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN && isEditTextFocused()) {
          hiddenEditText.requestFocus();
          InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          //noinspection ConstantConditions
          imm.hideSoftInputFromWindow(hiddenEditText.getWindowToken(), 0);
        }
        return false;
      }
    });
    citySpinner.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN && isEditTextFocused()) {
          hiddenEditText.requestFocus();
          InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          //noinspection ConstantConditions
          imm.hideSoftInputFromWindow(hiddenEditText.getWindowToken(), 0);
        }
        return false;
      }
    });
  }

  /**
   * Always recolours the action bar and the update and cancel buttons. Only when the stored "lang"
   * preference is "ar" does it also swap the field hints and button texts for the string
   * resources. onCreate also calls it on a brand match, so in that case only the colours change
   * unless the preference is Arabic.
   */
  private void applyArabicLabels() {
    findViewById(R.id.actionBar).setBackgroundColor(getResources().getColor(R.color.blue));
    // update and cancel button
    updateButton.setTextColor(getResources().getColor(R.color.white));
    cancelButton.setTextColor(getResources().getColor(R.color.white));

    /// Update company detail views
    if (Navigator.preferences.getString("lang", "").equals("ar")) {
      ceoNameEditText.setHint(getResources().getString(R.string.ceo_head_name_update_company));
      hrNameEditText.setHint(getResources().getString(R.string.hr_head_name_update_company));
      productEditText.setHint(getResources().getString(R.string.product_services_update_company));
      descriptionEditText.setHint(getResources().getString(R.string.company_description_update_company));
      phoneEditText.setHint(getResources().getString(R.string.phone_no_update_company));
      // update and cancel button
      updateButton.setText(getResources().getString(R.string.update));
      cancelButton.setText(getResources().getString(R.string.cancel));

    }
  }

  /**
   * Validates the form and, if every required field is present, starts the update request. It
   * returns at once without a network connection. A validation failure produces a toast and a
   * scroll, and no request is sent.
   */
  public void updateCompany(View view) {
    String errorMessage = "";
    String selectedJobRole = "";
    String ownerShipSelectedPosition = "";
    String selectedIndustryPosition = "";
    Boolean hasFormError = false;
    Integer errorViewId = 0;
    // No request is built offline; the user only sees the network_not_available toast.
    if (Navigator.isNetworkAvailable(this)) {
      // Clears the shared Navigator.apiResponse so values from an earlier request do not carry
      // over into this one.
      Navigator.apiResponse.reset();

      // The company name is sent exactly as typed and is not checked for being empty.
      String companyName = companyNameEditText.getText().toString();
      String ceoName = ceoNameEditText.getText().toString();
      // Each check also requires !hasFormError, so only the first failing field in this order sets
      // errorViewId and errorMessage. For example, if both the CEO and phone fields are blank, the
      // toast names the CEO field and the view scrolls to it.
      if (ceoName.equals("") && !hasFormError) {
        hasFormError = true;
        errorViewId = ceoNameEditText.getId();
        errorMessage = getResources().getString(R.string.ceo_head_name_update_company) + " " + getResources().getString(R.string.isRequire_message_register_validation);
      }

      String hrName = hrNameEditText.getText().toString();
      if (hrName.equals("") && !hasFormError) {
        hasFormError = true;
        errorViewId = hrNameEditText.getId();
        errorMessage = getResources().getString(R.string.hr_head_name_update_company) + " " + getResources().getString(R.string.isRequire_message_register_validation);
      }

      Integer selectedJobRoleIndex = jobRoleSpinner.getSelectedItemPosition();
      // Position 0 is the placeholder and leaves selectedJobRole as "". Any other position takes
      // the id at the same index of Navigator.jobRoleIds, so that list must stay aligned with the
      // adapter's name list.
      if (selectedJobRoleIndex != 0) {
        selectedJobRole = Navigator.jobRoleIds.get(selectedJobRoleIndex);
      }
      if (selectedJobRole.equals("") && !hasFormError) {
        hasFormError = true;
        errorViewId = jobRoleSpinner.getId();
        errorMessage = getResources().getString(R.string.job_role_update_company) + " " + getResources().getString(R.string.isRequire_message_register_validation);
      }

      Integer selectedIndustryIndex = industrySpinner.getSelectedItemPosition();
      if (selectedIndustryIndex != 0) {
        // The industry position is resolved to an id through Navigator.industryIds, the list
        // aligned with the industry adapter's names.
        selectedIndustryPosition = Navigator.industryIds.get(selectedIndustryIndex);
      }
      if (selectedIndustryPosition.equals("") && !hasFormError) {
        hasFormError = true;
        errorViewId = industrySpinner.getId();
        errorMessage = getResources().getString(R.string.industry_update_company) + " " + getResources().getString(R.string.isRequire_message_register_validation);
      }

      String serviceProviding = productEditText.getText().toString();
      if (serviceProviding.equals("") && !hasFormError) {
        hasFormError = true;
        errorViewId = productEditText.getId();
        errorMessage = getResources().getString(R.string.product_services_update_company) + " " + getResources().getString(R.string.isRequire_message_register_validation);
      }

      Integer ownerShipSelectedIndex = ownershipSpinner.getSelectedItemPosition();
      if (ownerShipSelectedIndex != 0) {
        // The ownership id comes from Navigator.ownershipTypeIds at the selected position. An
        // empty result, whether from the placeholder or from an empty id, counts as missing.
        ownerShipSelectedPosition = Navigator.ownershipTypeIds.get(ownerShipSelectedIndex);
      }
      if (ownerShipSelectedPosition.equals("") && !hasFormError) {
        hasFormError = true;
        errorViewId = ownershipSpinner.getId();
        errorMessage = getResources().getString(R.string.ownership_type_update_company) + " " + getResources().getString(R.string.isRequire_message_register_validation);
      }

      String detailText = descriptionEditText.getText().toString();
      if (detailText.equals("") && !hasFormError) {
        hasFormError = true;
        errorViewId = descriptionEditText.getId();
        errorMessage = getResources().getString(R.string.company_description_update_company) + " " + getResources().getString(R.string.isRequire_message_register_validation);
      }

      // Location fields are checked only when a real country is chosen. With the placeholder at
      // index 0, the country, city and address checks are all skipped.
      Integer countrySelectedIndex = countrySpinner.getSelectedItemPosition();
      if (countrySelectedIndex != 0) {
        String selectedCountryPosition = Navigator.countryIds.get(countrySelectedIndex);
        if (selectedCountryPosition.equals("") && !hasFormError) {
          hasFormError = true;
          errorViewId = countrySpinner.getId();
          errorMessage = getResources().getString(R.string.country_update_company_detail_validation_msg);
        }

        Integer selectedCitySelectedIndex = citySpinner.getSelectedItemPosition();
        // The city comes from the spinner when it is visible and not on its placeholder. Otherwise
        // it comes from the free-text field when that is visible, and otherwise it is "". For
        // example, a country with no cities shows cityEditText, so the typed text is used.
        String cityId = citySpinner.isShown() && selectedCitySelectedIndex != 0 ? cityIds.get(selectedCitySelectedIndex)
                : cityEditText.isShown() ? cityEditText.getText().toString() : "";
        // Only the control the country listener made visible is required. A visible spinner left
        // on index 0 gives "" and reports the spinner, while an empty visible text field reports
        // the text field.
        if (citySpinner.isShown() && cityId.equals("") && !hasFormError) {
          hasFormError = true;
          errorViewId = citySpinner.getId();
          errorMessage = getResources().getString(R.string.city_update_company_detail_validation_msg);
        }else if (cityEditText.isShown() && cityId.equals("") && !hasFormError) {
          hasFormError = true;
          errorViewId = cityEditText.getId();
          errorMessage = getResources().getString(R.string.city_update_company_detail_validation_msg);
        }

        String address = addressEditText.getText().toString();
        // The address is required only while it is visible. The country listener hides it for the
        // placeholder country.
        if (addressEditText.isShown() && address.equals("") && !hasFormError) {
          hasFormError = true;
          errorViewId = addressEditText.getId();
          errorMessage = getResources().getString(R.string.company_address_company_detail_validation_msg);
        }
      }


      Integer selectedCompanyOriginIndex = originSpinner.getSelectedItemPosition();
      String companyOriginSelectedPosition = "";
      if (selectedCompanyOriginIndex != 0) {
        // The origin spinner is built from a clone of Navigator.countryNames, so its positions map
        // to Navigator.countryIds, just as the location country's do.
        companyOriginSelectedPosition = Navigator.countryIds.get(selectedCompanyOriginIndex);
      }
      if (companyOriginSelectedPosition.equals("") && !hasFormError) {
        hasFormError = true;
        errorViewId = originSpinner.getId();
        errorMessage = getResources().getString(R.string.company_origin_update_company) + " " + getResources().getString(R.string.isRequire_message_register_validation);
      }

      String noOfOfficesPosition = "";
      Integer noOfOfficesIndex = officesSpinner.getSelectedItemPosition();
      if (noOfOfficesIndex != 0) {
        // The offices and employees spinners map their positions to Navigator.officeCountIds and
        // employeeCountIds in the same placeholder-at-0 way.
        noOfOfficesPosition = Navigator.officeCountIds.get(noOfOfficesIndex);
      }
      if (noOfOfficesPosition.equals("") && !hasFormError) {
        hasFormError = true;
        errorViewId = officesSpinner.getId();
        errorMessage = getResources().getString(R.string.no_offices_company) + " " + getResources().getString(R.string.isRequire_message_register_validation);
      }

      String phone = phoneEditText.getText().toString();
      if (phone.equals("") && !hasFormError) {
        hasFormError = true;
        errorViewId = phoneEditText.getId();
        errorMessage = getResources().getString(R.string.phone_no_update_company) + " " + getResources().getString(R.string.isRequire_message_register_validation);
      }

      String noOfEmployeesPosition = "";
      Integer noOfEmployeesIndex = employeesSpinner.getSelectedItemPosition();
      if (noOfEmployeesIndex != 0) {
        noOfEmployeesPosition = Navigator.employeeCountIds.get(noOfEmployeesIndex);
      }
      if (noOfEmployeesPosition.equals("") && !hasFormError) {
        hasFormError = true;
        errorViewId = employeesSpinner.getId();
        errorMessage = getResources().getString(R.string.no_employee_update_company) + " " + getResources().getString(R.string.isRequire_message_register_validation);
      }

      // On a failure the toast shows the message, and the failing view gets focus and is scrolled
      // to its top offset, so the user lands on the field at fault.
      if(hasFormError) {
        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
        findViewById(errorViewId).requestFocus();
        scrollView.scrollTo(0, findViewById(errorViewId).getTop());
      } else {
        if (hasFormError == false) {
          ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
          // The query parameters carry the app key, app id and user id, while the edited fields
          // travel in the JSON body.
          nameValuePairs.add(new BasicNameValuePair("appKey", Navigator.appKey));
          nameValuePairs.add(new BasicNameValuePair("appId", Navigator.appId));
          nameValuePairs.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));
          JSONObject jsonBody = new JSONObject();
          try {
            jsonBody.put("industry", selectedIndustryPosition);
            jsonBody.put("company_name", companyName);
            jsonBody.put("ceoName", ceoName);
            jsonBody.put("hrName", hrName);
            jsonBody.put("jobDesignation", selectedJobRole);
            jsonBody.put("company_detail", detailText);
            jsonBody.put("company_phone", phone);
            jsonBody.put("companyOwnType", ownerShipSelectedPosition);
            jsonBody.put("no_of_employee", noOfEmployeesPosition);
            jsonBody.put("noOffices", noOfOfficesPosition);
            jsonBody.put("originCompany", companyOriginSelectedPosition);
            jsonBody.put("serviceProviding", serviceProviding);
            // A newly chosen picture is decoded from picturePath in full, compressed to JPEG at
            // quality 70 and added as a Base64 string with flags 0, which is Base64.DEFAULT.
            if (!picturePath.equals("")) {
              Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
              ByteArrayOutputStream stream = new ByteArrayOutputStream();
              bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
              jsonBody.put("photo", Base64.encodeToString(stream.toByteArray(), 0));
            } else if (savedPicture.equals("") && savedPicture != null) {
              jsonBody.put("photo", savedPicture);
            }
          } catch (JSONException e) {
            // A JSONException is only printed. The request still goes out with whatever keys were
            // added before the failure.
            e.printStackTrace();
          }
          // begin async task
          try {
            Navigator.ApiRequest apiRequest = new Navigator.ApiRequest();
            apiRequest.method = "PUT";
            // The request tag and the URL are the same string: the company-details resource, then
            // Navigator.companyDetail.id, then a trailing slash.
            Navigator.requestTag = getResources().getString(R.string.rest_employer_companyDetails) + Navigator.companyDetail.id + "/";
            apiRequest.url = getResources().getString(R.string.rest_employer_companyDetails) + Navigator.companyDetail.id + "/";
            apiRequest.params = nameValuePairs;
            apiRequest.body = jsonBody;
            // The running task is kept in Navigator.currentTask so the progress dialog's cancel
            // listener, set in onPreExecute, can cancel it.
            Navigator.currentTask = new UpdateCompanyTask().execute(new Navigator.ApiRequest[]{apiRequest});
          } catch (Exception e) {
            // Any exception while building or launching the task is reported as
            // server_unreachable, and no task is left running from this call.
            Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
          }
        }
      }
    } else {
      Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Resolves the six editable text fields and the two buttons from the current layout. It must run
   * after setContentView; onCreate then looks most of these views up again, and both lookups
   * resolve to the same views.
   */
  void bindViews() {
    TextView companyHeading = (TextView) findViewById(R.id.companyInformation);
    companyNameEditText = ((EditText) findViewById(R.id.registerCompany));
    ceoNameEditText = ((EditText) findViewById(R.id.registerCEOName));
    hrNameEditText = ((EditText) findViewById(R.id.registerHeadHrDept));
    productEditText = ((EditText) findViewById(R.id.registerProduct));
    descriptionEditText = ((EditText) findViewById(R.id.registerCompanyDesc));
    phoneEditText = ((EditText) findViewById(R.id.registerPhone));


    updateButton = (TextView) findViewById(R.id.update);
    cancelButton = (TextView) findViewById(R.id.cancel);


  }
  /**
   * Only these six text fields count. Focus in the CEO CNIC, city or address fields does not make
   * the spinner touch listeners hide the keyboard.
   */
  private boolean isEditTextFocused() {
    return companyNameEditText.isFocused() || ceoNameEditText.isFocused() || hrNameEditText.isFocused() || productEditText.isFocused() || descriptionEditText.isFocused() || phoneEditText.isFocused();
  }

  /**
   * The default back handling finishes the activity, and the slide animation matches cancel.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }

  /**
   * The heading text depends on the "lang" preference. The back icon is made invisible but still
   * has a listener that would call onBackPressed.
   */
  private void setupActionBar() {
    ImageButton backButton = (ImageButton) findViewById(R.id.ab_left_icon);
    TextView headingLabel = (TextView) findViewById(R.id.ab_heading);
    if (Navigator.preferences.getString("lang","").equals("ar")) {
      headingLabel.setText(getResources().getString(R.string.update_company_heading_mihnati_ar));
    } else {
      headingLabel.setText(getResources().getString(R.string.update_company_heading));
    }
    backButton.setVisibility(View.INVISIBLE);
    backButton.setOnClickListener(
      new View.OnClickListener() {
        public void onClick(View view) {
          onBackPressed();
        }
      }
    );
  }

  /**
   * Builds the form and fills it from Navigator.companyDetail. If Navigator.appState is null, the
   * app is restarted and this activity finishes before any view is touched; onStart and onResume
   * repeat the same check.
   */
  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    if (Navigator.appState == null) {
      Navigator.restartApp(this);
      finish();
    } else {
      // The screen is locked to portrait, and the keyboard starts hidden even though text fields
      // are present.
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
      // The layout must be set before any findViewById call below, or the lookups would return
      // null.
      setContentView(R.layout.show_updatecompany);

      updateButton = (TextView) findViewById(R.id.update);
      cancelButton = (TextView) findViewById(R.id.cancel);
      setupActionBar();
      bindViews();

      // The industry, ownership and country lists are loaded before the adapters below wrap
      // Navigator's lists directly.
      Navigator.loadIndustries();
      Navigator.loadOwnershipTypes();
      Navigator.loadCountries();
      jobRoleSpinner = (Spinner) findViewById(R.id.sp_org_your_role);
      hiddenEditText = (EditText) findViewById(R.id.edt_hide);
      scrollView = (ScrollView) findViewById(R.id.mScrollView);
      companyNameEditText = ((EditText) findViewById(R.id.registerCompany));
      ceoNameEditText = ((EditText) findViewById(R.id.registerCEOName));
      hrNameEditText = ((EditText) findViewById(R.id.registerHeadHrDept));
      ceoCnicEditText = ((EditText) findViewById(R.id.registerCEOCnic));
      productEditText = ((EditText) findViewById(R.id.registerProduct));
      descriptionEditText = (EditText) findViewById(R.id.registerCompanyDesc);
      phoneEditText = ((EditText) findViewById(R.id.registerPhone));
      photoView = (ImageView) findViewById(R.id.company_logo);

      Navigator.loadLookupLists(Navigator.lookupSource);
      industrySpinner = ((Spinner) findViewById(R.id.registerIndustry));
      ArrayAdapter industryAdapter = new ArrayAdapter(this, R.layout.spinner_item_centered_withoutbg, Navigator.industryNames);
      industryAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
      industrySpinner.setAdapter(industryAdapter);
      industrySpinner.setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {
          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // When a real choice is made (position above 0), the text of the closed spinner's
            // shown item, child 0, turns black; when the placeholder is shown it turns gray. The
            // other spinners below use the same pattern.
            industrySpinner.setSelection(position);
            if (position > 0) {
              ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
            } else {
              ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
            }
          }

          public void onNothingSelected(AdapterView<?> parent) {
          }
        }
      );
      ownershipSpinner = ((Spinner) findViewById(R.id.registerOwnerShipType));
      ArrayAdapter ownershipAdapter = new ArrayAdapter(this, R.layout.spinner_item_centered_withoutbg, Navigator.ownershipTypeNames);
      ownershipAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
      ownershipSpinner.setAdapter(ownershipAdapter);
      ownershipSpinner.setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {
          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            ownershipSpinner.setSelection(position);
            if (position > 0) {
              ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
            } else {
              ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
            }
          }

          public void onNothingSelected(AdapterView<?> parent) {
          }
        }
      );
      countrySpinner = ((Spinner) findViewById(R.id.registerCompanyLocationCountry));
      // Cloning keeps Navigator.countryNames unchanged when index 0 is relabelled, and the origin
      // spinner takes its own clone with a different label.
      ArrayList<String> countryNamesTemp = (ArrayList<String>) Navigator.countryNames.clone();
      countryNamesTemp.set(0, "Select Location Country");
      ArrayAdapter countryAdapter = new ArrayAdapter(this, R.layout.spinner_item_centered_withoutbg, countryNamesTemp);
      countryAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
      countrySpinner.setAdapter(countryAdapter);
      countrySpinner.setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {
          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            countrySpinner.setSelection(position);
            if (position > 0) {
              ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
            } else {
              ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
            }
            // A countryId of "-100" marks the placeholder entry. Any other id triggers a reload of
            // the cities for that country.
            String countryId = Navigator.countryIds.get(position);
            if (!countryId.equals("-100")) {
              // Navigator.loadCities fills this screen's own lists. A "-100" id and a select label
              // are then put at index 0 of each, so that spinner positions keep matching city ids.
              Navigator.loadCities(countryId, cityIds, cityNames);
              cityIds.add(0, "-100");
              cityNames.add(0,"Select Location City");
              ((ArrayAdapter) citySpinner.getAdapter()).notifyDataSetChanged();
              // A size above 1 means at least one real city besides the placeholder, so the
              // spinner is shown and reset to the placeholder. Otherwise a free-text city field
              // replaces it. The area spinner stays hidden in every branch.
              if(cityNames.size() > 1){
                citySpinner.setVisibility(View.VISIBLE);
                citySpinner.setSelection(0);
                cityEditText.setVisibility(View.GONE);
                areaSpinner.setVisibility(View.GONE);
                addressEditText.setVisibility(View.VISIBLE);
              } else {
                citySpinner.setVisibility(View.GONE);
                cityEditText.setVisibility(View.VISIBLE);
                areaSpinner.setVisibility(View.GONE);
                addressEditText.setVisibility(View.VISIBLE);
              }
            } else {
              // For the placeholder country every location control is hidden. updateCompany skips
              // this whole block in that case anyway.
              citySpinner.setVisibility(View.GONE);
              cityEditText.setVisibility(View.GONE);
              addressEditText.setVisibility(View.GONE);
              areaSpinner.setVisibility(View.GONE);
            }
          }

          public void onNothingSelected(AdapterView<?> parent) {
          }
        }
      );
      // These four views are bound after the country listener is registered, but that listener
      // uses them. They must be assigned before its first callback runs.
      citySpinner = ((Spinner) findViewById(R.id.registerCompanyLocationCitySpinner));
      cityEditText = ((EditText) findViewById(R.id.registerCompanyLocationCityEditText));
      areaSpinner = ((Spinner) findViewById(R.id.registerCompanyLocationAreaSpinner));
      addressEditText = ((EditText) findViewById(R.id.registerCompanyLocationAddress));

      // Clones keep in-place refills from touching Navigator's shared city lists. Index 0 of the
      // name clone becomes the select label, so a clone of an empty list would fail here.
      cityNames = (ArrayList<String>) Navigator.cityNames.clone();
      cityIds = (ArrayList<String>) Navigator.cityIds.clone();
      cityNames.set(0, "Select Location City");
      ArrayAdapter cityAdapter = new ArrayAdapter(this, R.layout.spinner_item_centered_withoutbg, cityNames);
      cityAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
      citySpinner.setAdapter(cityAdapter);
      citySpinner.setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {
          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            citySpinner.setSelection(position);
            if (position > 0) {
              ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
            } else {
              ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
            }
          }

          public void onNothingSelected(AdapterView<?> parent) {
          }
        }
      );

      // The area adapter wraps Navigator.cityNames itself, not the screen's clone, so refills of
      // cityNames do not reach it.
      ArrayAdapter areaAdapter = new ArrayAdapter(this,R.layout.spinner_item_centered_withoutbg, Navigator.cityNames);
      areaAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
      areaSpinner.setAdapter(areaAdapter);
      areaSpinner.setOnItemSelectedListener(
              new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                  areaSpinner.setSelection(position);
                  if (position > 0) {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
                  } else {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
                  }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
              }
      );



      originSpinner = ((Spinner) findViewById(R.id.registerOrigion));
      // The origin spinner uses its own clone of the country names, with the selectCompanyOrigin
      // label at index 0.
      ArrayList<String> countryListTemp = (ArrayList<String>) Navigator.countryNames.clone();
      countryListTemp.set(0, getResources().getString(R.string.selectCompanyOrigin));
      ArrayAdapter originAdapter = new ArrayAdapter(this, R.layout.spinner_item_centered_withoutbg, countryListTemp);
      originAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
      originSpinner.setAdapter(originAdapter);
      originSpinner.setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {
          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            originSpinner.setSelection(position);
            if (position > 0) {
              ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
            } else {
              ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
            }
          }

          public void onNothingSelected(AdapterView<?> parent) {
          }
        }
      );
      officesSpinner = ((Spinner) findViewById(R.id.registerNoOfOffices));
      ArrayAdapter officesAdapter = new ArrayAdapter(this, R.layout.spinner_item_centered_withoutbg, Navigator.officeCountNames);
      officesAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
      officesSpinner.setAdapter(officesAdapter);
      officesSpinner.setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {
          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            officesSpinner.setSelection(position);
            if (position > 0) {
              ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
            } else {
              ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
            }
          }

          public void onNothingSelected(AdapterView<?> parent) {
          }
        }
      );
      employeesSpinner = ((Spinner) findViewById(R.id.registerNoOfEmployees));
      ArrayAdapter employeesAdapter = new ArrayAdapter(this, R.layout.spinner_item_centered_withoutbg, Navigator.employeeCountNames);
      employeesAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
      employeesSpinner.setAdapter(employeesAdapter);
      employeesSpinner.setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {
          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            employeesSpinner.setSelection(position);
            if (position > 0) {
              ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
            } else {
              ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
            }
          }

          public void onNothingSelected(AdapterView<?> parent) {
          }
        }
      );

      // The text fields are prefilled from the stored company detail, and the spinners are
      // preselected further down.
      companyNameEditText.setText(Navigator.companyDetail.getCompanyName());
      ceoNameEditText.setText(Navigator.companyDetail.getCeoName());
      hrNameEditText.setText(Navigator.companyDetail.getHrName());


      // A "-100" id and a select label are added to the two shared job role lists together, so
      // both lists keep the same length and a position still maps to an id.
      Navigator.jobRoleIds.add("-100");
      Navigator.jobRoleNames.add(getResources().getString(R.string.selectJobRole));
      ArrayAdapter jobRoleAdapter = new ArrayAdapter(this, R.layout.spinner_item_centered_withoutbg, Navigator.jobRoleNames);
      jobRoleAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
      jobRoleSpinner.setAdapter(jobRoleAdapter);
      jobRoleSpinner.setSelection(0);
      jobRoleSpinner.setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {
          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            jobRoleSpinner.setSelection(position);
            if (position > 0) {
              ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
            } else {
              ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
            }
          }

          public void onNothingSelected(AdapterView<?> parent) {
          }
        }
      );
      // indexOf returns -1 when the stored id is not in the lookup list. In that case the spinner
      // keeps its current selection, usually the placeholder.
      Integer industrySelectedIndex = Navigator.industryIds.indexOf(Navigator.companyDetail.getIndustryId());
      if (industrySelectedIndex != -1) {
        industrySpinner.setSelection(industrySelectedIndex);
      }
      productEditText.setText(Navigator.companyDetail.getProduct());
      Integer ownerShipSelectedIndex = Navigator.ownershipTypeIds.indexOf(Navigator.companyDetail.getOwnershipType());
      if (ownerShipSelectedIndex != -1) {
        ownershipSpinner.setSelection(ownerShipSelectedIndex);
      }

      descriptionEditText.setText(Navigator.companyDetail.getDescription());

      Integer companyOriginSelectedIndex = Navigator.countryIds.indexOf(Navigator.companyDetail.getOrigin());
      if (companyOriginSelectedIndex != -1) {
        originSpinner.setSelection(companyOriginSelectedIndex);
      }
      // The job role is matched by id in Navigator.jobRoleIds, and the position found is used in
      // the spinner that wraps Navigator.jobRoleNames.
      Integer selectedJobRoleIndex = Navigator.jobRoleIds.indexOf(Navigator.companyDetail.getJobRole());
      if (selectedJobRoleIndex != -1) {
        jobRoleSpinner.setSelection(selectedJobRoleIndex);
      }

      // When Navigator.language is "ar", the stored offices value is looked up in the names list;
      // otherwise it is looked up in the ids list.
      if (Navigator.language.equals("ar")) {

        Integer noOfOfficesIndex = Navigator.officeCountNames.indexOf(Navigator.companyDetail.getNoOfOffices());
        if (noOfOfficesIndex != -1) {
          officesSpinner.setSelection(noOfOfficesIndex);
        }
      } else {
        Integer noOfOfficesIndex = Navigator.officeCountIds.indexOf(Navigator.companyDetail.getNoOfOffices());
        if (noOfOfficesIndex != -1) {
          officesSpinner.setSelection(noOfOfficesIndex);

        }
      }
      phoneEditText.setText(Navigator.companyDetail.getPhone());

      // The employee count is always matched by id, whatever the language.
      Integer noOfEmployeesIndex = Navigator.employeeCountIds.indexOf(Navigator.companyDetail.getNoOfEmployees());
      if (noOfEmployeesIndex != -1) {
        employeesSpinner.setSelection(noOfEmployeesIndex);
      }

      // [tracker code]
      Navigator application = (Navigator) getApplication();
      // Fetches the app tracker from the Navigator application object; onStop reports the activity
      // stop to Google Analytics.
      application.getTracker(Navigator.TrackerId.APP_TRACKER);

      // Touch listeners are attached only after every spinner and text field they use has been
      // bound.
      attachTouchListeners();

      // [arabic code]
      if (Navigator.getBrandName(ShowUpdateCompany.this).equals("mihnati") || Navigator.preferences.getString("lang", "").equals("ar")) {
        // Runs for a brand-name match or an Arabic "lang" preference. The hint and label swap
        // inside still needs the preference.
        applyArabicLabels();
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The app-state check is repeated here, so coming back to this screen without
    // Navigator.appState also restarts the app.
    if (Navigator.appState == null) {
      Navigator.restartApp(this);
      finish();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // This pairs with the tracker obtained in onCreate.
    GoogleAnalytics.getInstance(this).reportActivityStop(this);  // tracker
  }

  @Override
  protected void onStart() {
    super.onStart();
    if (Navigator.appState == null) {
      Navigator.restartApp(this);
      finish();
    }
  }

  /**
   * Offers a gallery choice always, and a camera choice only when the device reports a camera
   * feature. Both start an activity for a result that onActivityResult tells apart by
   * Navigator.galleryRequest and Navigator.cameraRequest.
   */
  public void capturePhoto(View view) {
    final AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
    myAlertDialog.setTitle("Upload Picture");
    myAlertDialog.setMessage("Get picture from?");
    myAlertDialog.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface arg0, int arg1) {
        Intent pictureActionIntent = new Intent(
          Intent.ACTION_GET_CONTENT, null
        );
        pictureActionIntent.setType("image/*");
        pictureActionIntent.putExtra("image-data", true);
        // The gallery asks for any image type through ACTION_GET_CONTENT, and the result comes
        // back under Navigator.galleryRequest.
        startActivityForResult(pictureActionIntent, Navigator.galleryRequest);
      }
    });
    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
      myAlertDialog.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface arg0, int arg1) {
          // handle for camera
          Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
          // The camera writes its result to a fixed file in external storage; photoUri keeps that
          // file so onActivityResult can read it after a successful capture.
          final File path = new File(Environment.getExternalStorageDirectory(), pictureFileName);
          photoUri = Uri.fromFile(path);
          intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
          startActivityForResult(intent, Navigator.cameraRequest);
        }
      });
    }
    myAlertDialog.show();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
    super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    try {
      // The gallery branch does not look at resultCode. A cancelled pick returns no data URI and
      // so ends in the "Image not selected." toast.
      if (requestCode == Navigator.galleryRequest) {
        Uri selectedImageUri = null;
        if (imageReturnedIntent != null) {
          selectedImageUri = imageReturnedIntent.getData();
        }
        if (selectedImageUri != null) {
          // The DATA column of the first row gives a file path. It is kept in picturePath so
          // updateCompany can re-read the full file, while only a preview scaled with 120 is
          // shown.
          Cursor cursor = getContentResolver().query(selectedImageUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
          cursor.moveToFirst();
          picturePath = cursor.getString(0);
          Bitmap bitmap = BitmapScaler.scale(BitmapFactory.decodeFile(picturePath), 120);
          this.photoView.setImageBitmap(bitmap);
          cursor.close();
        } else {
          Toast.makeText(this, "Image not selected.", Toast.LENGTH_LONG).show();
        }
      } else if (requestCode == Navigator.cameraRequest) {
        if (resultCode == RESULT_OK) {
          // The captured file is the one named by photoUri. It is decoded sampled with 64 and 64,
          // then scaled with 120 for the preview, and picturePath keeps the full file for upload.
          picturePath = photoUri.getPath();
          String imgPath = picturePath;
          Bitmap cameraBitmap = Navigator.decodeSampledBitmap(getResources(), imgPath, 64, 64);
          Bitmap bitmap = BitmapScaler.scale(cameraBitmap, 120);
          photoView.setImageBitmap(bitmap);
        } else {
          Toast.makeText(this, "Image not selected.", Toast.LENGTH_LONG).show();
        }
      }
    } catch (Exception e) {
      // Any exception in either branch, such as a null cursor or a decode that returns null, ends
      // in this toast instead of a crash.
      Toast.makeText(getApplicationContext(), "There is some problem with this picture, Please choose another.", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * A raw AsyncTask: doInBackground casts its parameters back to Navigator.ApiRequest[], which
   * holds because updateCompany executes it with such an array, and only the first request is
   * used.
   */
  protected class UpdateCompanyTask extends AsyncTask {
    /**
     * Holds the fallback reply that doRequest builds before calling the server.
     */
    public ApiResponse response;

    protected Object doInBackground(Object[] pp) {
      return doRequest((Navigator.ApiRequest[]) pp);
    }

    protected void onPostExecute(Object _res) {
      handleResponse((ApiResponse) _res);
    }

    protected ApiResponse doRequest(Navigator.ApiRequest... pp) {
      try {
        // The fallback reply carries the server_unreachable message and code 0. Every catch below
        // is empty, so any failure in ApiClient returns this fallback instead of throwing.
        response = new ApiResponse(ShowUpdateCompany.this);
        response.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
        response.code = 0;
        return new ApiClient().execute(pp[0].method, pp[0].url, pp[0].params, pp[0].body);
      } catch (ParseException e) {
      } catch (SocketTimeoutException e) {
      } catch (UnknownHostException e) {
      } catch (IOException e) {
      } catch (Exception e) {
      }
      return response;
    }

    protected void handleResponse(ApiResponse response) {
      // Dismisses Navigator's shared progress dialog until it reports that it is no longer
      // showing.
      while (Navigator.progressDialog.isShowing()) {
        Navigator.progressDialog.dismiss();
      }
      Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_LONG).show();
      // Code 11 counts as success: the result is RESULT_OK, and the form closes with the slide
      // animation. Any other code only shows the message and leaves the form open for another
      // attempt.
      if (response != null && response.code == 11) {
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
      }
      super.onPostExecute(response);
    }

    /**
     * A cancelled AsyncTask gets onCancelled instead of onPostExecute, so handleResponse does not
     * run. The request targeted by Navigator.cancelTarget is cancelled instead.
     */
    protected void onCancelled() {
      Navigator.cancelRequest(Navigator.cancelTarget);
      super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
      // The progress dialog is shown on the main thread before doInBackground starts.
      Navigator.showProgressDialog(ShowUpdateCompany.this, "");        // show dialog
      // Cancelling the progress dialog cancels the running task, which leads to onCancelled and
      // Navigator.cancelRequest instead of handleResponse.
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
