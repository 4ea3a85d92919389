/*
 * Runs the first step of posting or editing a job ad: title, career level, number of positions,
 * country, city and, for the mihnati brand or Arabic language, applicant nationality and location.
 * The form is backed by a JobAd that is read from and written back to the "post_job_current" JSON
 * in default shared preferences, while "post_job_draft" holds a new-job draft aside during an edit
 * of an existing job. onCreate picks one of three flows (an existing job by id, an edit of the
 * stored job, or a new job), then populateSpinners restores the saved values into the controls and
 * setupListeners wires them. That sequence is repeated after a job is fetched or a draft is
 * discarded. The restoring, selectionChanging and countryLoading flags hold off Next and Back
 * while spinner restores or city reloads are pending, and RequestTask fetches existing jobs,
 * showing a retry or settings panel when the fetch fails.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import pk.ixrerix.model.JobAd;
import pk.ixrerix.model.StatusRecord;
import pk.ixrerix.util.ConnectivityReceiver;
import pk.ixrerix.util.JsonHelper;
import pk.meltatec.employer.adapter.FilteredArrayAdapter;

/**
 * Implements ConnectivityListener so the receiver registered in onResume can switch the error
 * panel between the settings and retry states while a fetch has failed.
 */
public class PostJobStepOneActivity extends Activity implements ConnectivityReceiver.ConnectivityListener {

	SlidingMenu slidingMenu;
	private Spinner careerLevelSpinner, positionsSpinner,citySpinner, locationSpinner, nationalitySpinner,countrySpinner;
	EditText  hiddenFocus;
	private AutoCompleteTextView titleInput;
	/**
	 * Kept as fields because the country listener must notify cityAdapter after it clears and
	 * reloads the shared Navigator city lists.
	 */
	ArrayAdapter<String> cityAdapter, nationalityAdapter, locationAdapter;
	/**
	 * Copies of the country lists that feed the applicant location spinner, so position N maps to
	 * locationValues N.
	 */
	ArrayList<String> locationNames, locationValues;
	/**
	 * Taken from the "jobIndex" extra (default 0) and copied onto the JobAd of an existing job.
	 */
	Integer jobIndex;
	private FilteredArrayAdapter<String> titleAdapter;
	

	private LinearLayout nationalityLayout;
	private JobAd jobAd = new JobAd();
	private JSONObject jobJson;
	private ImageButton nextButton;
	private SharedPreferences prefs;

	/**
	 * Holds at most one entry: the Navigator.cityIds value at the selected city position. It is
	 * cleared on every city selection and joined with commas into the job's city by
	 * readFormIntoJob and validateForm.
	 */
	ArrayList<String> cityNames = new ArrayList<String>();
	/**
	 * Holds the Navigator.cityNames entry for the same city position.
	 */
	ArrayList<String> cityCodes = new ArrayList<String>();
	/**
	 * Empty means no existing job. A non-empty value selects the fetch flow in onCreate and forms
	 * the path of the job details URL.
	 */
	String jobId = "";

	/**
	 * 0 means no error panel, 1 the offline panel with a settings button, and 2 the retry panel.
	 * Read by the panel button and by onConnectivityChanged.
	 */
	private int errorState = 0;

	private ViewGroup noDataParent;
	private TextView noDataText;
	private Button noDataActionButton;
	private View scrollView;
	private ConnectivityReceiver connectivityReceiver;

	/**
	 * Set as soon as a country selection arrives and cleared once its city reload finishes or is
	 * skipped during a restore. Back and Next do nothing while it is set.
	 */
	private AtomicBoolean selectionChanging = new AtomicBoolean();

	/**
	 * editMode is set when the intent's "type" extra is "edit": Next then finishes instead of
	 * opening step two, and Back leaves without saving. skipSave stops onPause from writing the
	 * form again after onBackPressed has already written it.
	 */
	boolean editMode, skipSave, initialized;
	// true while the saved selections are being restored into the spinners
	private boolean restoring;
	
	/**
	 * Cleared on every populateSpinners call. The title watcher joins its entries with commas.
	 */
	private ArrayList<String> pendingCities = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without app state the screen cannot work, so the app is restarted and this activity
		// closed; onStart and onResume repeat the same check.
		if (Navigator.appState == null) {
			Navigator.restartApp(PostJobStepOneActivity.this);
			finish();
		} else {

			// A stored post count above zero is sent as the value of a tracking event, plus a
			// failure event with value 0, then reset to 0 so the same count is not reported twice.
			if (Navigator.analyticsPrefs.getInt("PostJobCount", 0) > 0) {
				Navigator.trackEvent(PostJobStepOneActivity.this, getResources().getString(R.string.category_analytics), getResources().getString(R.string.action_analytics),
						getResources().getString(R.string.label_analytics), Navigator.analyticsPrefs.getInt("PostJobCount", 0));

				Navigator.trackEvent(PostJobStepOneActivity.this,
						getResources().getString(R.string.category_post_job_failure_analytics),
						getResources().getString(R.string.action_analytics), getResources().getString(R.string.label_post_job_failure_analytics),
						0);

				Navigator.analyticsPrefs.edit().putInt("PostJobCount", 0).commit();
			}

			Navigator.setPostJobStep(1);
			// The layout must be set before setupActionBar and bindViews, since both look up views
			// by id.
			setContentView(R.layout.activity_post_job_step_one);
			setupActionBar();
			
			// Created here, registered in onResume and unregistered in onPause.
			connectivityReceiver = new ConnectivityReceiver();

			prefs = PreferenceManager.getDefaultSharedPreferences(this);

			// Loads the cities of the default country before the adapters are built in
			// populateSpinners.
			Navigator.loadCities(Navigator.defaultCountryId);

			// ArrayList.clone gives a separate list, so the index-0 replacement below leaves the
			// Navigator lists used by the country spinner unchanged.
			locationNames = (ArrayList<String>) Navigator.countryNames.clone();
			locationValues = (ArrayList<String>) Navigator.countryIds.clone();
			// Index 0 becomes the "-100" placeholder with its own prompt. The other indexes match
			// Navigator.countryIds.
			locationValues.set(0, "-100");
			locationNames.set(0, getResources().getString(R.string.select_applicant_location));

			// A missing "jobID" extra becomes "", so the equals checks below never see null.
			jobId = getIntent().getStringExtra("jobID");
			if (jobId == null) jobId = "";
			jobIndex = getIntent().getIntExtra("jobIndex", 0);

			initialized=true;

			scrollView = findViewById(R.id.scrollView1);
			bindViews();
			
			if (!jobId.equals("")) {
				// editing an existing job: keep the current new-job draft aside and load the job details

				jobAd = new JobAd();
				
				// "update" here means an earlier edit already moved the new-job draft aside. Only
				// when it is not set is the stored job inspected, so a second edit does not
				// overwrite the draft with another job's data.
				boolean openingForUpdate = prefs.getString("post_job_last_flow_for", "").equals("update");
				if (!openingForUpdate) {
					jobAd = new JobAd();
					jobJson = JsonHelper.parseObject(prefs.getString("post_job_current", "{}"));
					// readBasicJson fills the basic fields only. An empty job id marks a job that
					// was started as new, and only such a job is copied into the draft.
					JobAd.readBasicJson(jobAd, jobJson);

					// keep an unsaved new job as the draft
					if (jobAd.getJobId().equals(""))
						prefs.edit().putString("post_job_draft", prefs.getString("post_job_current", "{}")).
							commit();
				}

				// Marks the update flow so the next new-job start copies the draft back into
				// "post_job_current".
				prefs.edit().putString("post_job_last_flow_for", "update").commit();
				
				jobAd.setJobId(jobId);
				jobAd.setJobIndex(jobIndex);

				// The fetch runs in the background. populateSpinners below first runs with this
				// id-only JobAd, and handleResult refills the form on success.
				loadJobDetails();
			} else {

				// This local String shadows the editMode field, which is why the field is set
				// through this.editMode.
				String editMode = getIntent().getStringExtra("type");
				if (editMode != null && editMode.equals("edit")) {
					this.editMode = true;
					String jobJsonStr = prefs.getString("post_job_current", "{}");
					jobAd = new JobAd();
					jobJson = JsonHelper.parseObject(jobJsonStr);
					JobAd.readBasicJson(jobAd, jobJson);

					// Shows the form (0 equals View.VISIBLE) 100 ms later, with focus moved off
					// the title so the keyboard stays hidden for an edit.
					scrollView.postDelayed(new Runnable(){
						public void run(){
							applyVisibility(0, false);
						}
					}, 100);
				} else {
					// Coming back from an update flow: the draft saved before that edit is
					// restored as the current job and the flag is cleared, so the draft is
					// restored only once.
					boolean openingForUpdate = prefs.getString("post_job_last_flow_for", "").equals("update");
					
					if (openingForUpdate) {
						prefs.edit().putString("post_job_current", prefs.getString("post_job_draft", "{}")).commit();
						prefs.edit().putString("post_job_last_flow_for", "").commit();
					}

					// The draft is kept only when the last access record's code equals the company
					// stored with the job; otherwise it belongs to another company.
					final StatusRecord lastAccessRecord = Navigator.getLastAccessRecord();
					jobAd = new JobAd();
					jobJson = JsonHelper.parseObject(prefs.getString("post_job_current", "{}"));
					JobAd.readBasicJson(jobAd, jobJson);
					JobAd.readCompanyJson(jobAd, jobJson);
					
					// Every new-job start resets hideTemplate to "N", whatever the stored JSON
					// held.
					jobAd.setHideTemplate("N");

					// No record resets the draft with an empty company, and a different company
					// resets it with the record's code. Either way the form opens with the
					// keyboard on the title.
					if (lastAccessRecord == null) {
						resetDraft("");
						applyVisibility(0, true);
					} else if (!lastAccessRecord.code.equals(jobAd.getCompany())) {
						resetDraft(lastAccessRecord.getCode());
						applyVisibility(0, true);
					} else {
						// An empty draft is shown directly; a draft with content asks whether to
						// continue it.
						if (JobAd.isEmpty(jobAd))
							applyVisibility(0, true);
						else {
							Navigator.showConfirmDialog(PostJobStepOneActivity.this,
									getResources().getString(R.string.draft_title_post_job),
									getResources().getString(R.string.draft_msg_post_job),
									getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dia, int arg1) {
											dia.dismiss();
											// Yes keeps the draft. The keyboard opens only when
											// the title is still empty, since the title is the
											// first field to fill.
											if (jobAd.getTitle()!=null && !jobAd.getTitle().equals(""))
												applyVisibility(0, false);
											else
												applyVisibility(0, true);
										}
									}, getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dia, int arg1) {
											dia.dismiss();
											// The click arrives after onCreate has already filled
											// the views from the old draft, so after the reset the
											// views are bound, refilled and rewired for the new
											// empty job.
											resetDraft(lastAccessRecord.getCode());
											bindViews();
											populateSpinners();
											setupListeners();
											applyVisibility(0, true);
										}
									}, true);

							// Outside touches cannot dismiss the dialog, and a back-key cancel
							// closes the whole screen instead of leaving it hidden.
							Navigator.confirmDialog.setCanceledOnTouchOutside(false);
							Navigator.confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									finish();
									overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
								}
							});
						}
					}
				}
			}
			// Runs for every flow, including before an existing job has been fetched.
			populateSpinners();
			setupListeners();

			if (Navigator.getBrandName(PostJobStepOneActivity.this).equals("mihnati") || Navigator.languagePrefs.getString("lang", "").equals("ar")) {
				applyThemeStyle();
			}
		}
	}

	/**
	 * Callers pass 0 (View.VISIBLE) or View.GONE. When showing the form, keypad true focuses the
	 * title and opens the keyboard, while false moves focus to the hidden EditText and hides the
	 * keyboard in a posted runnable, so the hide runs after the focus change has been processed.
	 */
	private void applyVisibility(int visibility, boolean keypad) {
		if (scrollView != null) {
			scrollView.setVisibility(visibility);
			if (visibility == View.VISIBLE) {
				if (keypad) {
					if (titleInput != null) {
						titleInput.requestFocus();
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(titleInput, 0);
					}
				} else {
					if (hiddenFocus != null) {
						hiddenFocus.requestFocus();
						hiddenFocus.post(new Runnable(){
							@Override
							public void run() {
								// this method will be running on UI thread
								((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(hiddenFocus.getWindowToken(), 0);
							}
						});
					}
				}
			}
		}
	}

	/**
	 * The left icon routes through onBackPressed, so it gets the same save and discard handling as
	 * the back key.
	 */
	private void setupActionBar() {
		ImageButton leftIcon = (ImageButton) findViewById(R.id.ab_left_icon);
		ImageButton rightIcon = (ImageButton) findViewById(R.id.ab_right_icon);

		TextView heading = (TextView) findViewById(R.id.ab_heading);
		heading.setText(getResources().getString(R.string.heading_post_job_1));

		leftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PostJobStepOneActivity.this.onBackPressed();
			}
		});

		Navigator.applyButtonStyle(rightIcon);
	}

	/**
	 * Clears the draft and replaces the current job with a fresh one holding only the default
	 * country and the given company, written as company JSON. Any earlier current job is lost.
	 */
	private void resetDraft(String company) {
		prefs.edit().putString("post_job_draft", "{}").commit();

		jobAd = new JobAd();
		jobJson = JsonHelper.parseObject("");
		jobAd.setCountry(Navigator.defaultCountryId);
		jobAd.setCompany(company);
		JobAd.writeCompanyJson(jobAd, jobJson);

		prefs.edit().putString("post_job_current", jobJson.toString()).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Navigator.appState == null) {
			Navigator.restartApp(PostJobStepOneActivity.this);
			finish();
		} else
			connectivityReceiver.register(this, this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Navigator.appState == null) {
			Navigator.restartApp(PostJobStepOneActivity.this);
			finish();
		} else
			GoogleAnalytics.getInstance(PostJobStepOneActivity.this).reportActivityStart(PostJobStepOneActivity.this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(PostJobStepOneActivity.this).reportActivityStop(PostJobStepOneActivity.this);
	}

	/**
	 * Saves unless Back already did. The stored JSON is parsed again before the basic fields are
	 * written, so fields stored by other steps are kept.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		connectivityReceiver.unregister(this);

		if (!skipSave) {
			readFormIntoJob();

			jobJson = JsonHelper.parseObject(prefs.getString("post_job_current", "{}"));
			JobAd.writeBasicJson(jobAd, jobJson);
			prefs.edit().putString("post_job_current", jobJson.toString()).commit();
			skipSave = false;
		}
	}

	@Override
	public void onBackPressed() {
		// A Back press while a restore or city reload is pending is ignored, so half-loaded
		// spinner positions are never saved.
		if (restoring || selectionChanging.get())
			return;
		
		// In edit mode skipSave stops onPause from saving, so leaving with Back does not write the
		// form.
		if (editMode) {
			skipSave = true;
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		} else {

			// The form is saved here, and skipSave stops onPause from saving it a second time.
			skipSave = true;
			readFormIntoJob();
			jobJson = JsonHelper.parseObject(prefs.getString("post_job_current", "{}"));
			JobAd.writeBasicJson(jobAd, jobJson);
			prefs.edit().putString("post_job_current", jobJson.toString()).commit();

			// Only a new job (empty id) with content asks before leaving. Yes empties
			// "post_job_current" to "{}", while No leaves the version saved just above.
			if (jobAd.getJobId().equals("") && !JobAd.isEmpty(jobAd)) {
				Navigator.showConfirmDialog(PostJobStepOneActivity.this, getResources().getString(R.string.draft_title_post_job),
						getResources().getString(R.string.discard_job_dialog_message), getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dia, int arg1) {
								dia.dismiss();
								jobJson = JsonHelper.parseObject("");
								jobAd = new JobAd();
								prefs.edit().putString("post_job_current", "{}").commit();

								PostJobStepOneActivity.super.onBackPressed();
								overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							}
						}, getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dia, int arg1) {
								dia.dismiss();
								PostJobStepOneActivity.super.onBackPressed();
								overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							}
						}, true);
				// Cancelling keeps the user on the form, so skipSave is cleared and the next
				// onPause saves again.
				Navigator.confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						skipSave = false;
					}
				});
			} else {
				super.onBackPressed();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		}
	}

	/**
	 * Set while a Next click waits out its 300 ms delay, so repeated taps start at most one check.
	 */
	protected boolean nextBusy;
	// true while the city list of a newly selected country is loading
	protected boolean countryLoading = false;
	/**
	 * Builds the adapters over the Navigator lists and restores the JobAd values into the
	 * controls. Position 0 of each list is the prompt entry. Needs bindViews to have run, and Next
	 * stays disabled until the selections are set.
	 */
	private void populateSpinners() {
		nextButton.setEnabled(false);

		Navigator.prepareTitleSuggestions();
		Navigator.prepareJobFormLists();
		// Suggestions appear from the second typed character because of the threshold of 2.
		titleAdapter = new FilteredArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, Navigator.jobTitleSuggestions);
		titleInput.setAdapter(titleAdapter);
		titleInput.setTextColor(getResources().getColor(R.color.black));
		titleInput.setThreshold(2);
		titleInput.setSingleLine(true);
		
		pendingCities.clear();
		
		// Nationalities are loaded only when the nationality section is made visible by bindViews.
		if (Navigator.getBrandName(PostJobStepOneActivity.this).equals("mihnati") || Navigator.languagePrefs.getString("lang", "").equals("ar")) {
			Navigator.loadNationalities();
		}

		ArrayAdapter<String> CareerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_centered_withoutbg, Navigator.careerLevelNames);
		CareerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		careerLevelSpinner.setAdapter(CareerAdapter);

		ArrayAdapter<String> positionAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_centered_withoutbg, Navigator.positionLabels);
		positionAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		positionsSpinner.setAdapter(positionAdapter);

		// The closed spinner shows the prompt at position 0 in gray and real choices in black; the
		// same rule is used by the city, nationality and location adapters.
		ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_centered_withoutbg, Navigator.countryNames) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View viewObj = super.getView(position, convertView, parent);
				if (position > 0) {
					((TextView) viewObj).setTextColor(getResources().getColor(R.color.black));
				} else {
					((TextView) viewObj).setTextColor(getResources().getColor(R.color.gray));
				}
				return viewObj;
			}
		}; // end new ArrayAdapter
		countryAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		countrySpinner.setAdapter(countryAdapter);

		cityAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_centered_withoutbg, Navigator.cityNames) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View viewObj = super.getView(position, convertView, parent);
				if (position > 0) {
					((TextView) viewObj).setTextColor(getResources().getColor(R.color.black));
				} else {
					((TextView) viewObj).setTextColor(getResources().getColor(R.color.gray));
				}
				return viewObj;
			}
		}; // end new ArrayAdapter
		cityAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		citySpinner.setAdapter(cityAdapter);

		nationalityAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_centered_withoutbg, Navigator.nationalityNames) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View viewObj = super.getView(position, convertView, parent);
				if (position > 0) {
					((TextView) viewObj).setTextColor(getResources().getColor(R.color.black));
				} else {
					((TextView) viewObj).setTextColor(getResources().getColor(R.color.gray));
				}
				return viewObj;
			}
		}; // end new ArrayAdapter
		nationalityAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		nationalitySpinner.setAdapter(nationalityAdapter);

		locationAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_centered_withoutbg, locationNames) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View viewObj = super.getView(position, convertView, parent);
				if (position > 0) {
					((TextView) viewObj).setTextColor(getResources().getColor(R.color.black));
				} else {
					((TextView) viewObj).setTextColor(getResources().getColor(R.color.gray));
				}
				return viewObj;
			}
		}; // end new ArrayAdapter
		locationAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		locationSpinner.setAdapter(locationAdapter);

		titleInput.setText(jobAd.getTitle());
		
		// A career level not found in the ids gives -1, so the prompt at position 0 is selected
		// instead.
		Integer careerLevelIndex = Navigator.careerLevelIds.indexOf(jobAd.getCareerLevel());
		if (careerLevelIndex != -1)
			careerLevelSpinner.setSelection(careerLevelIndex);
		else
			careerLevelSpinner.setSelection(0);
		
		positionsSpinner.setSelection(Navigator.positionValues.indexOf(jobAd.getTotalPositions()));
		
		if (Navigator.getBrandName(PostJobStepOneActivity.this).equals("mihnati") || Navigator.languagePrefs.getString("lang", "").equals("ar")) {
			nationalitySpinner.setSelection(Navigator.nationalityIds.indexOf(jobAd.getApplicantNationality())>-1?
					Navigator.nationalityIds.indexOf(jobAd.getApplicantNationality()):0);
			// countryIds and locationValues differ only at index 0. The later selection using
			// locationValues sets the final position.
			locationSpinner.setSelection(Navigator.countryIds.indexOf(jobAd.getApplicantLocation())>-1?
					Navigator.countryIds.indexOf(jobAd.getApplicantLocation()):0);
		}
		
		// Set before the country selection so the country listener returns early and does not
		// clear the city list that is being restored here.
		restoring=true;

		countrySpinner.setSelection(Navigator.countryIds.indexOf(jobAd.getCountry()));
		Integer pos = countrySpinner.getSelectedItemPosition();
		if (pos!= -1) {
			// The "all" entry is inserted at index 1 in both the name and id lists, with its label
			// used as the id. For country "114" the entry uses the all_states text, otherwise
			// all_cities.
			Navigator.loadCities(Navigator.countryIds.get(pos));
			String allEntry = getResources().getString(Navigator.countryIds.get(pos).equals("114") ? R.string.all_states : R.string.all_cities);
			Navigator.cityNames.add(1, allEntry);
			Navigator.cityIds.add(1, allEntry);
			citySpinner.setEnabled(true);

			// Posted so the city selection runs after the adapter has seen the new lists.
			// restoring is cleared 300 ms after that, so the country callback fired by this
			// restore is still skipped.
			countrySpinner.post(new Runnable() {
				public void run() {
					// A stored city of "null" or "" selects the prompt.
					if (jobAd.getCity().equals("null") || jobAd.getCity().equals("")) {
						citySpinner.setSelection(0);
					} else {
						String[] cityList = jobAd.getCity().split(",");
						// A single-choice spinner is set once per stored city. For "5, 9" the last
						// id found in cityIds wins. Ids that are not found leave the previous
						// selection.
						for (Integer i = 0; i < cityList.length; i++) {
							String city = cityList[i].trim();
							Integer cityIndex = Navigator.cityIds.indexOf(city);
							if (cityIndex != -1)
								citySpinner.setSelection(cityIndex);
						}
					}
					
					countrySpinner.postDelayed(new Runnable(){
						@Override
						public void run() {
							restoring=false;
						}
					}, 300);
				}
			});
		} else
			restoring=false;

		// Next is enabled again even though the posted restore may still be pending; the Next
		// handler checks restoring itself.
		nextButton.setEnabled(true);

		if (Navigator.getBrandName(PostJobStepOneActivity.this).equals("mihnati")
				|| Navigator.languagePrefs.getString("lang", "").equals("ar")) {
			// A stored nationality or location that is not found selects the prompt at position 0.
			pos = Navigator.nationalityIds.indexOf(jobAd.getApplicantNationality());
			if (pos != -1)
				nationalitySpinner.setSelection(pos);
			else
				nationalitySpinner.setSelection(0);

			pos = locationValues.indexOf(jobAd.getApplicantLocation());
			if (pos != -1)
				locationSpinner.setSelection(pos);
			else
				locationSpinner.setSelection(0);
		}
	}

	/**
	 * Installs the listeners for the title, the spinners, Next and the error panel button. It is
	 * called again after a draft reset or a fetch, on views that were bound again.
	 */
	private void setupListeners() {
		titleInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// From the second character, and not while a suggestion is being inserted, titles
				// matching the text are looked up and a fresh adapter is set with the new
				// suggestions.
				if (s.toString().length() > 1 && !titleInput.isPerformingCompletion()) {
					titleAdapter.getFilter();

					String cityIds = "";
					for (Integer z = 0; z < pendingCities.size(); z++) {
						if (cityIds.equals(""))
							cityIds = pendingCities.get(z);
						else
							cityIds += "," + pendingCities.get(z);
					}
					Navigator.searchJobTitles(s.toString());
					titleAdapter = new FilteredArrayAdapter<String>(PostJobStepOneActivity.this,
							android.R.layout.simple_dropdown_item_1line, Navigator.jobTitleSuggestions);
					titleInput.setAdapter(titleAdapter);
					titleAdapter.notifyDataSetChanged();
				}
			}

			public void beforeTextChanged(CharSequence prefix, int initialStart, int before, int from) {
			}

			public void afterTextChanged(Editable postfix) {
			}
		});

		// A touch down while the title has focus moves focus to the hidden EditText and hides the
		// keyboard. Returning false lets the spinner still open; the other spinners and Next use
		// the same handler.
		careerLevelSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if (e != null && e.getAction() == MotionEvent.ACTION_DOWN){
					if (titleInput.isFocused()) {
						hiddenFocus.requestFocus();
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(hiddenFocus.getWindowToken(), 0);
					}
				}
				return false;
			}
		});
		careerLevelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Recolors the closed spinner's view: gray for the prompt at position 0, black for
				// a real choice.
				if (parent != null) {
					if (position > 0) {
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
					} else {
						((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		positionsSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if (e != null && e.getAction() == MotionEvent.ACTION_DOWN) {
					if (titleInput.isFocused()) {
						hiddenFocus.requestFocus();
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(hiddenFocus.getWindowToken(), 0);
					}
				}
				return false;
			}
		});
		positionsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selects the same position again before recoloring, as the career level listener
				// does without the re-selection.
				positionsSpinner.setSelection(position);
				if (position > 0) {
					((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
				} else {
					((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});


		citySpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if (e != null && e.getAction() == MotionEvent.ACTION_DOWN){
					if (titleInput.isFocused()) {
						hiddenFocus.requestFocus();
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(hiddenFocus.getWindowToken(), 0);
					}
				}
				return false;
			}
		});
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Cleared first, so at most one city is kept. Position 0 leaves the list empty,
				// which validateForm reports as a missing city; position 1 stores the "all" label
				// as the id.
				cityNames.clear();
				cityCodes.clear();

				if (position > 0) {
					cityNames.add(Navigator.cityIds.get(position));
					cityCodes.add(Navigator.cityNames.get(position));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		countrySpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if (e != null && e.getAction() == MotionEvent.ACTION_DOWN){
					if (titleInput.isFocused()) {
						hiddenFocus.requestFocus();
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(hiddenFocus.getWindowToken(), 0);
					}
				}
				return false;
			}
		});
		
		countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
				
				
				// Set before the restoring check, so Back and Next are held off from the moment
				// any country selection arrives.
				selectionChanging.set(true);
				
				Log.i("PostJob", "onItemSelected" + selectionChanging.get());

				// During a restore the city list was already loaded by populateSpinners, so it
				// must not be cleared here.
				if (restoring) {
					selectionChanging.set(false);
					return;
				}

				nextButton.setEnabled(false);
				countryLoading=true;

				// Clearing and notifying at once keeps the old country's cities from being picked
				// while the new list loads.
				Navigator.cityNames.clear();
				Navigator.cityIds.clear();

				cityAdapter.notifyDataSetChanged();

				// Posted so the reload runs after this callback has returned; the clicked position
				// is captured as a final parameter.
				countrySpinner.post(new Runnable() {
					public void run() {
						String countryId = Navigator.countryIds.get(position);
						
						Navigator.loadCities(countryId);

						// Same "all" entry insertion as in populateSpinners, at index 1 in both
						// lists.
						if (countryId.equals("114")) {
							Navigator.cityNames.add(1, getResources().getString(R.string.all_states));
							Navigator.cityIds.add(1, getResources().getString(R.string.all_states));
						} else {
							Navigator.cityNames.add(1, getResources().getString(R.string.all_cities));
							Navigator.cityIds.add(1, getResources().getString(R.string.all_cities));
						}

						cityAdapter.notifyDataSetChanged();

						// The "-100" placeholder disables the city spinner. Both branches select
						// position 0, so the city listener clears any city of the previous
						// country.
						if (!countryId.equals("-100")) {
							citySpinner.setEnabled(true);
							citySpinner.setSelection(0);
						} else {
							citySpinner.setEnabled(false);
							citySpinner.setSelection(0);
						}

						// Clears the busy flags and enables Next only after the new list and the
						// city reset are in place.
						selectionChanging.set(false);
						nextButton.setEnabled(true);
						
						countryLoading=false;
					}
				});
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		nextButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if (e != null && e.getAction() == MotionEvent.ACTION_DOWN){
					if (titleInput.isFocused()) {
						hiddenFocus.requestFocus();
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(hiddenFocus.getWindowToken(), 0);
					}
				}
				return false;
			}
		});
		
		// Debounced by nextBusy. After 300 ms the click is dropped if a restore or city reload is
		// still pending; otherwise the form is validated. In edit mode the activity finishes, and
		// onPause then saves. For a new job, step two opens with request code 1. Failures show the
		// first error as a toast.
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.i("PostJob", "onClick " + selectionChanging.get() + ", skiping " + restoring);

				if (nextBusy)
					return;
				
				nextBusy=true;
				countrySpinner.postDelayed(new Runnable(){
					@Override
					public void run() {
						if (countryLoading || restoring || selectionChanging.get()) {
							nextBusy=false;
							return;
						}

						String error = validateForm();
						if (error.equals("")) {
							if (editMode) {
								finish();
								overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
								return;
							} else {
								Intent i = new Intent(PostJobStepOneActivity.this, PostJobStepTwoActivity.class);
								startActivityForResult(i, 1);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							}
						} else {
							Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
						}
						
						nextBusy=false;
					}
				}, 300);
			}
		});

		// errorState 1 opens network settings and 2 retries the fetch. State 0 has no action,
		// since the panel is hidden.
		noDataActionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch (errorState) {
					case 1: {
						Navigator.openNetworkSettings(PostJobStepOneActivity.this, 1);
						break;
					}
					case 2: {
						loadJobDetails();
						break;
					}
				}
			}
		});

	}

	/**
	 * When step two returns (request 1), the job is read again from stored JSON and the controls
	 * are refilled, so values stored by that step are reflected here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			jobJson = JsonHelper.parseObject(prefs.getString("post_job_current", "{}"));
			JobAd.readBasicJson(jobAd, jobJson);
			populateSpinners();
		}
	}

	/**
	 * Copies the controls into the JobAd without validating. Prompt positions (0) and blank titles
	 * become "". The title is stored as typed, although the blank check uses the trimmed text.
	 */
	private void readFormIntoJob() {
		if (!titleInput.getText().toString().trim().equals(""))
			jobAd.setTitle(titleInput.getText().toString());
		else
			jobAd.setTitle("");


		int pos = careerLevelSpinner.getSelectedItemPosition();
		if (pos > 0)
			jobAd.setCareerLevel(Navigator.careerLevelIds.get(pos));
		else
			jobAd.setCareerLevel("");

		pos = positionsSpinner.getSelectedItemPosition();
		if (pos > 0)
			jobAd.setTotalPositions(Navigator.positionValues.get(pos));
		else
			jobAd.setTotalPositions("");

		pos = countrySpinner.getSelectedItemPosition();
		if (pos > 0)
			jobAd.setCountry(Navigator.countryIds.get(pos));
		else
			jobAd.setCountry("");

		Integer pPosition = nationalitySpinner.getSelectedItemPosition();

		// Outside the mihnati brand and Arabic language, nationality and location are not read, so
		// the JobAd keeps the values it had.
		if (Navigator.getBrandName(PostJobStepOneActivity.this).equals("mihnati") || Navigator.languagePrefs.getString("lang", "").equals("ar")) {

			if (pPosition > 0)
				jobAd.setApplicantNationality(Navigator.nationalityIds.get(pPosition));
			else
				jobAd.setApplicantNationality("");

			pPosition = locationSpinner.getSelectedItemPosition();
			if (pPosition > 0)
				jobAd.setApplicantLocation(Navigator.countryIds.get(pPosition));
			else
				jobAd.setApplicantLocation("");
		}

		// Joins the selected city ids with commas. With the single id "42" the result is "42"; an
		// empty list clears the job's city.
		String cityIds = "";
		for (Integer z = 0; z < cityNames.size(); z++) {
			if (cityIds.equals(""))
				cityIds = cityNames.get(z);
			else
				cityIds += "," + cityNames.get(z);
		}

		if (!cityIds.equals(""))
			jobAd.setCity(cityIds);
		else
			jobAd.setCity("");


	}

	/**
	 * Checks title, career level, positions, country, city and then, for the mihnati brand or
	 * Arabic language, nationality and location. It returns the first error's message, or "" when
	 * all pass, and copies each valid value into the JobAd on the way. Example: with an empty
	 * title and no city, only the title message is returned, because error is already 1 by the
	 * city check.
	 */
	protected String validateForm() {
		// set once the first error message has been chosen
		int error = 0;
		Integer pos;
		String errorMessage = "";

		if (!titleInput.getText().toString().trim().equals(""))
			jobAd.setTitle(titleInput.getText().toString());
		else {
			if (error == 0) {
				errorMessage = getResources().getString(R.string.job_title_field_post_job_1_validation) + " "
						+ getResources().getString(R.string.isRequire_message_register_validation);
				error = 1;
			}
		}

		pos = careerLevelSpinner.getSelectedItemPosition();
		if (pos > 0)
			jobAd.setCareerLevel(Navigator.careerLevelIds.get(pos));
		else {
			if (error == 0) {
				errorMessage = getResources().getString(R.string.career_level_field_post_job_1_validation) + " "
						+ getResources().getString(R.string.isRequire_message_register_validation);
				error = 1;
			}
		}

		pos = positionsSpinner.getSelectedItemPosition();
		// Here the total positions come from the selected item's text rather than from
		// Navigator.positionValues.
		if (pos > 0)
			jobAd.setTotalPositions(positionsSpinner.getSelectedItem().toString());
		else {
			if (error == 0) {
				errorMessage = getResources().getString(R.string.no_of_positions_field_post_job_1_validation);
				error = 1;
			}
		}

		pos = countrySpinner.getSelectedItemPosition();
		if (pos > 0)
			jobAd.setCountry(Navigator.countryIds.get(pos));
		else {
			if (error == 0) {
				errorMessage = getResources().getString(R.string.country_field_post_job_1_validation) + " "
						+ getResources().getString(R.string.isRequire_message_register_validation);
				error = 1;
			}
		}

		String cityIds = "";
		for (Integer z = 0; z < cityNames.size(); z++) {
			if (cityIds.equals(""))
				cityIds = cityNames.get(z);
			else
				cityIds += "," + cityNames.get(z);
		}
		if (!cityIds.equals(""))
			jobAd.setCity(cityIds);
		else {
			if (error == 0) {
				errorMessage = getResources().getString(R.string.city_field_post_job_1_validation) + " "
						+ getResources().getString(R.string.isRequire_message_register_validation);
				error = 1;
			}
		}

		if (Navigator.getBrandName(PostJobStepOneActivity.this).equals("mihnati") || Navigator.languagePrefs.getString("lang", "").equals("ar")) {
			pos = nationalitySpinner.getSelectedItemPosition();
			// Nationality is stored from Navigator.nationalityNames at that position, and location
			// below from Navigator.countryNames.
			if (pos > 0)
				jobAd.setApplicantNationality(Navigator.nationalityNames.get(pos));
			else {
				if (error == 0) {
					// A missing nationality is an error only when needsNationality is true;
					// otherwise it is cleared. Location below follows the same rule with
					// needsLocation.
					if (!needsNationality())
						jobAd.setApplicantNationality("");
					else {
						errorMessage = getResources().getString(R.string.nationality_field_post_job_1_validation) + " "
								+ getResources().getString(R.string.isRequire_message_register_validation);
						error = 1;
					}
				}
			}

			pos = locationSpinner.getSelectedItemPosition();
			if (pos > 0)
				jobAd.setApplicantLocation(Navigator.countryNames.get(pos));
			else {
				if (error == 0) {
					if (!needsLocation())
						jobAd.setApplicantLocation("");
					else {
						errorMessage = getResources().getString(R.string.location_field_post_job_1_validation) + " "
								+ getResources().getString(R.string.isRequire_message_register_validation);
					}
				}
			}
		}
		return errorMessage;
	}
	
	/**
	 * True when the job's rejection text mentions "Nationality". Null gives false. A text such as
	 * "Nationality, Applicant Location" makes both fields required.
	 */
	private boolean needsNationality() {
		return jobAd.getStrRejection()!=null && jobAd.getStrRejection().contains("Nationality");
	}
	private boolean needsLocation() {
		return jobAd.getStrRejection()!=null && jobAd.getStrRejection().contains("Applicant Location");
	}

	/**
	 * Returns to MainActivity with CLEAR_TOP, finishes this screen, then runs the Navigator action
	 * for the tapped menu item's id.
	 */
	public void leftMenuClick(View v) {
		Intent myIntent = new Intent(PostJobStepOneActivity.this, MainActivity.class);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(myIntent);
		finish();

		switch (Integer.valueOf(v.getId())) {
			case R.id.myJobsMenuOption: {
				Navigator.showMyJobs(PostJobStepOneActivity.this, slidingMenu);
				break;
			}
			case R.id.updateCompanyMenuOption: {
				Navigator.showUpdateCompany(PostJobStepOneActivity.this, slidingMenu);
				break;
			}
			case R.id.cvSearchMenuOption: {
				Navigator.showCvSearch(PostJobStepOneActivity.this, slidingMenu);
				break;
			}
			case R.id.postJobsMenuOption: {
				Navigator.showPostJob(PostJobStepOneActivity.this, slidingMenu);
				break;
			}
			case R.id.showCartOption: {
				Navigator.showCart(PostJobStepOneActivity.this, slidingMenu);
				break;
			}
			case R.id.buyCreditOption: {
				Navigator.showBuyCredit(PostJobStepOneActivity.this, slidingMenu);
				break;
			}
			case R.id.showInvoices: {
					slidingMenu.toggle();
					Navigator.showInvoices(PostJobStepOneActivity.this, slidingMenu);
					break;
			}
			case R.id.showCreditDetails: {
				slidingMenu.toggle();
				Navigator.showCreditDetails(PostJobStepOneActivity.this, slidingMenu);
				break;
			}
			case R.id.contactUsMenuOption: {
				slidingMenu.toggle();
				Navigator.showContactUs(PostJobStepOneActivity.this, slidingMenu);
				break;
			}
			case R.id.logOutMenuOption: {
				Navigator.logOut(PostJobStepOneActivity.this, slidingMenu);
				break;
			}

		}

	}

	/**
	 * Looks up every view used by the activity. It is run again after a draft reset or a fetch, so
	 * it must be followed by populateSpinners and setupListeners.
	 */
	private void bindViews() {
		hiddenFocus = (EditText) findViewById(R.id.hiddenEditText);
		
		titleInput = (AutoCompleteTextView) findViewById(R.id.tv_jobtitle);
		careerLevelSpinner = (Spinner) findViewById(R.id.careerLevelSpinner);
		positionsSpinner = (Spinner) findViewById(R.id.postionsSpinner);
		
		countrySpinner = (Spinner) findViewById(R.id.JobCountrySpinner);
		citySpinner = (Spinner) findViewById(R.id.JobCitySpinner);
		
		nationalitySpinner = (Spinner) findViewById(R.id.ApplicantNationalitySpinner);
		locationSpinner = (Spinner) findViewById(R.id.ApplicantlocationSpinner);

		nationalityLayout = (LinearLayout) findViewById(R.id.ll_ApplicantNationality);

		nextButton = (ImageButton) findViewById(R.id.NextStepBtn);

		noDataParent = (ViewGroup) findViewById(R.id.noDataFound_Parent_view);
		noDataText = (TextView) findViewById(R.id.tv_noDataFound_description);
		noDataActionButton = (Button) findViewById(R.id.btn_noDataFound_action);

		// In edit mode the Next button shows the done icon, since it finishes the edit instead of
		// moving to step two.
		if (editMode) {
			if (Navigator.getBrandName(PostJobStepOneActivity.this).equals("mihnati") || Navigator.languagePrefs.getString("lang", "").equals("ar")) {
				nextButton.setImageResource(R.drawable.selector_done_btn);
			} else {
				nextButton.setImageResource(R.drawable.selector_done_btn);
			}
		}

		// The nationality section is shown only for the mihnati brand or Arabic language, matching
		// the checks in populateSpinners, readFormIntoJob and validateForm.
		if (Navigator.getBrandName(PostJobStepOneActivity.this).equals("mihnati") || Navigator.languagePrefs.getString("lang", "").equals("ar")) {
			nationalityLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The done icon for edit mode is applied after the next icon, so in edit mode it replaces the
	 * next icon.
	 */
	private void applyThemeStyle() {
		findViewById(R.id.actionBar).setBackgroundDrawable(getResources().getDrawable(R.color.blue));
		nextButton.setImageResource(R.drawable.selector_sign_up_next_btn);

		if (editMode) {
			if (Navigator.getBrandName(PostJobStepOneActivity.this).equals("mihnati") || Navigator.languagePrefs.getString("lang", "").equals("ar")) {
				nextButton.setImageResource(R.drawable.selector_done_btn);
			} else {
				nextButton.setImageResource(R.drawable.selector_done_btn);
			}
		}
	}


	/**
	 * Offline, it shows the settings panel (state 1) without sending a request. Online, it sends a
	 * GET to the rest_jobDetails URL followed by the job id and a slash, for example id "123"
	 * gives ".../123/".
	 */
	public void loadJobDetails() {
		if (Navigator.isNetworkAvailable(PostJobStepOneActivity.this)) {

			// The shared response is reset so handleResult reads the message of this request
			// rather than of an earlier one.
			Navigator.apiResponse.reset();

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONObject body = new JSONObject();

			params.add(new BasicNameValuePair("appKey", Navigator.appKey));
			params.add(new BasicNameValuePair("appId", Navigator.appId));
			params.add(new BasicNameValuePair("lang", "en"));
			params.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));

			String url = getResources().getString(R.string.rest_jobDetails) + jobId + "/";

			try {
				Navigator.ApiRequest request = new Navigator.ApiRequest();
				request.method = "GET";
				request.url = url;
				request.params = params;
				request.body = body;
				
				// The task is stored in Navigator.runningTask so the progress dialog's cancel
				// listener can cancel it.
				Navigator.requestTag = "getJobDetailsForEditJob";
				Navigator.runningTask = new RequestTask().execute(request);

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
			}
		} else {
			setLoadState(1);
		}
	}
	
	/**
	 * Shows the error panel for state 1 or 2 and hides the form, or hides the panel for state 0.
	 * The state is recorded for the panel button and for connectivity changes.
	 */
	private void setLoadState(int state) {
		// The panel views are looked up here when bindViews has not yet set them.
		if (noDataParent == null) {
			noDataParent = (ViewGroup) findViewById(R.id.noDataFound_Parent_view);
			noDataText = (TextView) findViewById(R.id.tv_noDataFound_description);
			noDataActionButton = (Button) findViewById(R.id.btn_noDataFound_action);
		}
		
		// The keyboard is hidden after a 100 ms delay, so the hide happens after the visibility
		// changes below.
		noDataParent.postDelayed(new Runnable(){
			public void run() {
				// this method will be running on UI thread
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(noDataParent.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 100);

		errorState = state;

		switch (state) {
			case 0: {
				noDataParent.setVisibility(View.GONE);
				break;
			}
			case 1: {
				noDataText.setText(getString(R.string.server_unreachable_checksettings));
				noDataActionButton.setText(getResources().getString(R.string.settings_post_job));
				
				applyVisibility(View.GONE, false);
				noDataParent.setVisibility(View.VISIBLE);
				break;
			}
			case 2: {
				noDataText.setText(getString(R.string.retry_if_connected));
				noDataActionButton.setText(getResources().getString(R.string.retry));
				
				applyVisibility(View.GONE, false);
				noDataParent.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * Acts only while an error panel is showing: regaining the connection offers a retry, and
	 * losing it offers settings.
	 */
	@Override
	public void onConnectivityChanged(boolean isConnected) {
		if (errorState != 0)
			if (isConnected) {
				setLoadState(2);
			} else {
				setLoadState(1);
			}
	}
	
	/**
	 * Fetches the job details off the UI thread and applies the result on it; the loaded job
	 * replaces the form's JobAd.
	 */
	protected class RequestTask extends AsyncTask<Navigator.ApiRequest, String, ApiResponse> {

		public ApiResponse response;

		@Override
		protected ApiResponse doInBackground(Navigator.ApiRequest... params) {
			return executeRequest(params);
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			handleResult(result);
		}

		/**
		 * A default response with the server_unreachable message and code 0 is prepared first.
		 * Every exception is caught, so any failure returns that default and handleResult treats
		 * it as an error.
		 */
		protected ApiResponse executeRequest(Navigator.ApiRequest... params) {
			try {
				// default answer returned when the request fails
				response = new ApiResponse(PostJobStepOneActivity.this);
				response.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
				response.code = 0;

				return new ApiClient().execute(params[0].method, params[0].url, params[0].params, params[0].body);
			} catch (ParseException | SocketTimeoutException | UnknownHostException u) {
			} catch (IOException u) {
			} catch (Exception u) {
			}

			return response;
		}

		protected void handleResult(ApiResponse result) {
			// Dismisses in a loop until the shared progress dialog reports it is no longer
			// showing.
			while (Navigator.progressDialog.isShowing())
				Navigator.progressDialog.dismiss();

			// Code 11 counts as success only when the API name is "jobDetail" and
			// Navigator.editJobAd is set; any other success falls through to the retry panel.
			if (result != null && result.code == 11) {

				if (result.apiName.equals("jobDetail") && Navigator.editJobAd != null) {
					// The fetched job replaces the form's JobAd and receives the id and index from
					// the intent.
					jobAd = Navigator.editJobAd;
					jobAd.setJobId(jobId);
					jobAd.setJobIndex(jobIndex);
					jobAd.setHideTemplate("N");
					normalizeSkills();
					
					// All fields are written to a fresh JSON that replaces "post_job_current", so
					// later steps read the fetched job.
					jobJson = JsonHelper.parseObject("");
					JobAd.writeAllJson(jobAd, jobJson);
					prefs.edit().putString("post_job_current", jobJson.toString()).commit();

					// Views are bound, filled and wired again, then the form is shown with the
					// keyboard opened for the title.
					bindViews();
					populateSpinners();
					setupListeners();
					applyVisibility(View.VISIBLE, false);
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(titleInput, 0);
				} else {
					
					// The panel shows the shared response's message unless it equals the
					// server_unreachable text, in which case the generic retry text is shown.
					if (!Navigator.apiResponse.message.equals(getString(R.string.server_unreachable))) {
						setLoadState(2);
						noDataText.setText(Navigator.apiResponse.message);
					} else {
						setLoadState(2);
						noDataText.setText(getString(R.string.retry_if_connected));
					}
				}

			} else {

				// A failed request while offline shows the settings panel; while online it shows
				// the retry panel.
				if (!Navigator.isNetworkAvailable(getApplicationContext())) {
					setLoadState(1);
				} else {
					if (!Navigator.apiResponse.message.equals(getString(R.string.server_unreachable))) {
						setLoadState(2);
						noDataText.setText(Navigator.apiResponse.message);
					} else {
						setLoadState(2);
						noDataText.setText(getString(R.string.retry_if_connected));
					}
				}
			}

			super.onPostExecute(result);
		}

		// skills unknown to the local database are replaced by their name part
		public void normalizeSkills() {
			String skills = jobAd.getSpecialSkills();
			Log.i("postjob", " server> " + skills);
			
			String finalSkills = "";

			if (skills != null && skills.length() > 0) {
				String[] skillArr = skills.split(",");

				for (int i = 0; i < skillArr.length; i++) {

					String[] parts = skillArr[i].split("_");

					// Entries with fewer than three parts are dropped from the result. With more
					// than three, only the third part counts as the name.
					if (parts.length < 3)
						continue;

					Cursor cur = Navigator.database.rawQuery(
							"SELECT skill_name FROM SKILLS where skill_id = ? AND skill_type = ?", new String[] { parts[0], parts[1] });

					if (cur.getCount() < 1)
						if (finalSkills.equals(""))
							finalSkills = parts[2];
						else
							finalSkills += "," + parts[2];
					else if (finalSkills.equals(""))
						finalSkills = skillArr[i];
					else
						finalSkills += "," + skillArr[i];
				}
				
				// Runs only for non-empty skills; null or empty skills are left unchanged.
				jobAd.setSpecialSkills(finalSkills);

				Log.i("postjob", "  final> " + finalSkills);
			}
		}

		/**
		 * Cancelling the task also cancels the request Navigator tracks as current.
		 */
		@Override
		protected void onCancelled() {
			Navigator.cancelRequest(Navigator.currentRequest);
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			// Hides any earlier error panel before the progress dialog appears.
			setLoadState(0);

			Navigator.showProgressDialog(PostJobStepOneActivity.this, "");

			// Cancelling the progress dialog cancels the running fetch and leaves the screen,
			// since there is no job to edit without it.
			Navigator.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dia) {
					if (Navigator.runningTask != null) {
						Navigator.runningTask.cancel(true);						
					}
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			});

			super.onPreExecute();

		}
	}
}
