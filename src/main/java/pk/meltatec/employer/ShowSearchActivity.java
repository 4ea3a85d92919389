/*
 * Lets an employer search candidate CVs, either across all CVs or inside one job's applicant,
 * shortlist or instamatch list. It has a simple mode (keyword and city) and an advanced mode with
 * many filter spinners. Every input writes straight into the shared Navigator.searchParams, so
 * runSearch's request and the spinner pre-selections all read that one object, and the mode string
 * stored there picks which parameters are sent. onCreate must read the intent extras, build both
 * the simple and advanced views, and only then choose a mode, because the mode switchers use views
 * and the action-bar button those builders set up. A SearchTask runs the request off the UI
 * thread; on results it opens ShowApplicants, and on an empty result it shows the server message
 * or an offer to buy credit.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mihnati.employer.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;

public class ShowSearchActivity extends Activity {

	/**
	 * Either "job" (search inside one job's list, using jobId and filterType) or "cv" (search all
	 * CVs). It is read from the intent in onCreate and must be present, since many methods call
	 * equals on it.
	 */
	String searchType;
	/**
	 * True when the screen was opened straight into advanced mode. It then hides the mode toggle,
	 * selects the request tag in runSearch and changes what Back does.
	 */
	boolean advanceSearchFlag;
	/**
	 * runSearch uses filterType to pick the job endpoint: "applicant", "shortlist" or
	 * "instamatch". jobId and jobTitle are passed on to ShowApplicants; for CV searches they keep
	 * their empty defaults.
	 */
	String filterType, jobId = "", jobTitle = "";
	RelativeLayout mainView, simpleSearchView, advanceSearchView;
	TextView heading, cityDivider;
	private TextView subHeading, advanceSearchLink;
	/**
	 * hiddenEdit only takes focus away from keywordEdit, so the soft keyboard can be hidden when a
	 * spinner is touched.
	 */
	EditText keywordEdit, cityEdit, hiddenEdit;
	Spinner degreeSpinner, ageFromSpinner, ageToSpinner, careerLevelSpinner,
			industrySpinner, countrySpinner, citySpinner,
			experienceFromSpinner, experienceToSpinner;
	private Spinner basicCitySpinner;
	Integer searchStart = 0;
	Spinner functionalAreaSpinner, genderSpinner;
	/**
	 * Per-screen copies of the shared option lists, relabeled at index 0, so the shared lists keep
	 * their own first label.
	 */
	ArrayList<String> experienceFromItems, ageToItems, experienceToItems;
	/**
	 * Built in setupActionBar with sliding turned off; it is only passed on to Navigator's menu
	 * actions in leftMenuClick.
	 */
	SlidingMenu slidingMenu;
	Boolean advanceShown = false;
	private ImageButton rightActionButton;
	private View searchLayout;
	private LinearLayout addMoreLayout;
	/**
	 * Exactly one of these is true once showSimpleMode or showAdvanceMode has run. Both are false
	 * before that, so setupActionBar hides the clear button during its first calls from onCreate.
	 */
	private boolean isSimpleMode;
	private boolean isAdvanceMode;

	void findActionBarViews() {

		TextView heading = (TextView) findViewById(R.id.heading);
		TextView subHeading = (TextView) findViewById(R.id.subHeading);
		EditText keywordEdit = (EditText) findViewById(R.id.searchKeyowrd);
		TextView searchBtn = (TextView) findViewById(R.id.searchBtn);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Without the shared app state nothing on this screen can work, so the app is restarted
		// and this screen is closed.
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			// Clears the advanced filters held in the shared search state while in simple mode, so
			// showAdvanceSearch pre-selects none of them on a later visit.
			if (isSimpleMode) {
				Navigator.searchParams.eduLevel = "";
				Navigator.searchParams.ageFrom = "";
				Navigator.searchParams.ageTo = "";
				Navigator.searchParams.careerLevel = "";
				Navigator.searchParams.industry = "";
				Navigator.searchParams.experienceFrom = "";
				Navigator.searchParams.experienceTo = "";
				Navigator.searchParams.category = "";
				Navigator.searchParams.gender = "";
			}
		}

	}

	/**
	 * Always reports the stop, even when onStart skipped reporting the start because the app was
	 * restarted.
	 */
	protected void onStop() {
		super.onStop();
		// Get an instance of the GoogleAnalytics object.
		GoogleAnalytics googleAnalytics = GoogleAnalytics
				.getInstance(ShowSearchActivity.this);
		// Stop reporting data to Google Analytics.
		googleAnalytics.reportActivityStop(this);
	}

	protected void onStart() {
		super.onStart();
		// The analytics start is reported only when app state exists; otherwise the app restarts,
		// as in onCreate.
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			// Get an instance of the GoogleAnalytics object.
			GoogleAnalytics googleAnalytics = GoogleAnalytics
					.getInstance(ShowSearchActivity.this);
			// Begin reporting data for this Activity.
			googleAnalytics.reportActivityStart(this);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the shared state is gone the layout is never inflated, so this screen's view fields
		// stay null.
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			setContentView(R.layout.show_search);

			// initViews must run first, because the builders and mode switchers below use the
			// views it finds.
			initViews();
			setupAddMoreButton();

			// Both extras must be read before showSimpleSearch. That method calls equals on
			// searchType, so it throws if the extra is missing.
			advanceSearchFlag = getIntent().getBooleanExtra(
					"isAdvanceSearchFlag", false);
			searchType = getIntent().getStringExtra("searchType");
			// Both builders run whatever the starting mode. This gives every spinner its adapter
			// and listener, so the mode can be toggled later without rebuilding. showSimpleSearch
			// also assigns basicCitySpinner and, through setupActionBar, rightActionButton; the
			// mode switchers below use both.
			showSimpleSearch(null);
			showAdvanceSearch(null);

			// The intent flag picks the first mode: showAdvanceMode shows the filter layout and
			// the clear button, and showSimpleMode hides both.
			if (advanceSearchFlag) {
				showAdvanceMode();
			} else {
				showSimpleMode();
			}

			// Loads the default country's cities last, after any city load done by the mode
			// switchers above.
			Navigator.loadCities(Navigator.defaultCountryId);
			if (searchType.equals("job")) {

				// Only job searches carry these extras. For CV searches filterType stays null and
				// jobId and jobTitle keep their empty defaults.
				filterType = getIntent().getStringExtra("filterType");
				jobId = getIntent().getStringExtra("jid");
				jobTitle = getIntent().getStringExtra("jobTitle");

				// The action bar is set up again now that a mode is chosen, so the clear button's
				// visibility follows isAdvanceMode.
				setupActionBar(mainView, getResources().getString(
						R.string.filter_candidate_cv_search));
			} else {

				setupActionBar(mainView,
						getResources().getString(R.string.cv_search_heading));
			}

			// The alternate colors apply for one brand name reported by Navigator, or when the
			// saved language is Arabic. applyColorScheme needs rightActionButton, which the
			// setupActionBar calls above have already set.
			if (Navigator.getBrandName(this).equals("mihnati")
					|| Navigator.preferences.getString("lang", "").equals("ar")) {
				applyColorScheme();
			}

			// Keeps the shared keyword equal to the field on every change, so runSearch and a
			// later mode switch see what was typed.
			keywordEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					Navigator.searchParams.setKeyword(keywordEdit.getText().toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}

			});

		}

	}

	@SuppressLint("NewApi")
	private void applyColorScheme() {
		findViewById(R.id.actionBar).setBackgroundDrawable(
				getResources().getDrawable(R.color.blue));
		((Button) findViewById(R.id.searchBtn)).setTextColor(getResources()
				.getColor(R.color.white));
		rightActionButton.setBackgroundDrawable(getResources().getDrawable(
				R.color.yellow));
	}

	/**
	 * The add-more row toggles the mode, using the filter layout's visibility as the current mode.
	 * If the layout is gone (simple mode), a tap switches to advanced; otherwise it switches back
	 * to simple.
	 */
	private void setupAddMoreButton() {
		addMoreLayout = (LinearLayout) findViewById(R.id.linear_layout_add_more);
		addMoreLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (searchLayout.getVisibility() == View.GONE) {
					showAdvanceMode();
				} else {
					showSimpleMode();
				}
			}
		});

	}

	/**
	 * Most filter views are looked up inside searchLayout, the block that showAdvanceMode shows
	 * and showSimpleMode hides.
	 */
	private void initViews() {
		searchLayout = findViewById(R.id.show_search_layout);
		hiddenEdit = (EditText) findViewById(R.id.edt_hide);
		heading = (TextView) findViewById(R.id.heading);
		subHeading = (TextView) findViewById(R.id.subHeading);
		keywordEdit = (EditText) findViewById(R.id.searchKeyowrd);
		degreeSpinner = (Spinner) searchLayout
				.findViewById(R.id.searchDegreeSpinner);
		ageFromSpinner = (Spinner) searchLayout
				.findViewById(R.id.searchAgeFromSpinner);
		ageToSpinner = (Spinner) searchLayout
				.findViewById(R.id.searchAgeToSpinner);
		advanceSearchLink = (TextView) findViewById(R.id.advanceSearch);
		careerLevelSpinner = (Spinner) searchLayout
				.findViewById(R.id.searchCareerLevelSpinner);
		industrySpinner = (Spinner) searchLayout
				.findViewById(R.id.searchIndutrySpinner);
		citySpinner = (Spinner) searchLayout
				.findViewById(R.id.searchCitySpinner);
		cityEdit = (EditText) searchLayout.findViewById(R.id.searchCityEt);
		cityDivider = (TextView) searchLayout
				.findViewById(R.id.tv_searchCitydivider);
		countrySpinner = (Spinner) searchLayout
				.findViewById(R.id.searchCountrySpinner);
		experienceFromSpinner = (Spinner) searchLayout
				.findViewById(R.id.searchExperienceFromSpinner);
		experienceToSpinner = (Spinner) searchLayout
				.findViewById(R.id.searchExperienceToSpinner);
		functionalAreaSpinner = (Spinner) searchLayout
				.findViewById(R.id.searchFunctionalAreaSpinner);
		genderSpinner = (Spinner) searchLayout
				.findViewById(R.id.searchGenderSpinner);
		mainView = (RelativeLayout) findViewById(R.id.searchMainView);
		simpleSearchView = (RelativeLayout) findViewById(R.id.show_search_view);
		advanceSearchView = (RelativeLayout) findViewById(R.id.show_search_advance_view);

	}

	protected void onDestroy() {
		super.onDestroy();
		advanceSearchFlag = false;

	}

	/**
	 * Each call rebinds the back and clear buttons, sets the heading text, and builds and attaches
	 * a new SlidingMenu.
	 */
	public void setupActionBar(View v, String headingTxt) {

		ImageButton btnLeftIcon = (ImageButton) findViewById(R.id.ab_left_icon);
		rightActionButton = (ImageButton) findViewById(R.id.ab_right_icon);

		TextView heading = (TextView) findViewById(R.id.ab_heading);
		heading.setText(headingTxt);

		btnLeftIcon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onBackPressed();

			}
		});
		rightActionButton.setImageResource(R.drawable.clear_button);
		Navigator.applyButtonStyle(rightActionButton);

		// The clear button is visible only in advanced mode, where there are filter fields to
		// clear.
		if (isAdvanceMode) {
			rightActionButton.setVisibility(View.VISIBLE);
		} else {
			rightActionButton.setVisibility(View.INVISIBLE);
		}

		rightActionButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Clearing resets the views, not the shared state directly. The keyword watcher
				// and the spinners' selection listeners store the resulting empty values in
				// Navigator.searchParams.
				resetFields();

			}
		});

		// The menu is attached, but sliding is disabled and the touch mode ends as TOUCHMODE_NONE,
		// so no swipe opens it. The second setTouchModeAbove call overrides the first.
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		slidingMenu.setSlidingEnabled(false);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	/**
	 * Index 0 of every spinner is its placeholder entry, and its listener stores an empty value
	 * for that position.
	 */
	protected void resetFields() {
		keywordEdit.setText("");
		degreeSpinner.setSelection(0);
		ageToSpinner.setSelection(0);
		ageFromSpinner.setSelection(0);
		careerLevelSpinner.setSelection(0);
		industrySpinner.setSelection(0);
		countrySpinner.setSelection(0);
		citySpinner.setSelection(0);
		experienceToSpinner.setSelection(0);
		experienceFromSpinner.setSelection(0);
		functionalAreaSpinner.setSelection(0);
		genderSpinner.setSelection(0);

	}

	/**
	 * Job searches query the job's list with jobId, and CV searches send no job id; both start at
	 * offset "0". Any other searchType does nothing.
	 */
	public void search(View v) {
		if (searchType.equals("job")) {
			runSearch(searchType, jobId, "0");
		} else {
			if (searchType.equals("cv")) {

				// runSearch builds its parameter list before starting the task, so clearing the
				// filters right after does not change this request. It only stops them carrying
				// over from a simple-mode search.
				runSearch(searchType, "", "0");
				if (!isAdvanceMode) {
					Navigator.searchParams.eduLevel = "";
					Navigator.searchParams.ageFrom = "";
					Navigator.searchParams.ageTo = "";
					Navigator.searchParams.careerLevel = "";
					Navigator.searchParams.industry = "";
					Navigator.searchParams.experienceFrom = "";
					Navigator.searchParams.experienceTo = "";
					Navigator.searchParams.category = "";
					Navigator.searchParams.gender = "";
				}
			}
		}
	}

	/**
	 * Builds the endpoint and query from the shared search state, then starts a SearchTask if a
	 * keyword was entered. Type "job" picks the applicant, shortlist or instamatch endpoint by
	 * filterType; any other type uses the CV search endpoint. For a job search filterType must be
	 * non-null, and an unmatched filterType leaves restUrl empty. start is the paging offset sent
	 * as "start".
	 */
	public void runSearch(String type, String jid, String start) {

		String restUrl = "";

		// Re-reads the field directly, so the keyword check below uses exactly what is on screen.
		Navigator.searchParams.setKeyword(keywordEdit.getText().toString());

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		if (type.equals("job")) {

			if (filterType.equals("applicant")) {
				if ("Mihnati".equalsIgnoreCase("shb")) {
					restUrl = getResources().getString(
							R.string.rest_employer_applicantSearch_old)
							+ jobId + "/";

				} else {
					restUrl = getResources().getString(
							R.string.rest_employer_applicantSearch);
					params.add(new BasicNameValuePair("jid", jobId));
					params.add(new BasicNameValuePair("isSearch", "Y"));
				}

			} else {
				// fromShortlist
				if (filterType.equals("shortlist")) {
					if ("Mihnati".equalsIgnoreCase("shb")) {
						restUrl = getResources().getString(
								R.string.rest_employer_applicantSearch_old)
								+ jobId + "/";
					} else {
						restUrl = getResources().getString(
								R.string.rest_employer_applicantSearch);
						params.add(new BasicNameValuePair("jid", jobId));
						params.add(new BasicNameValuePair("isSearch", "Y"));
					}
					// Shortlist uses the same applicant endpoint and parameters, plus
					// isShortlist=Y.
					params.add(new BasicNameValuePair("isShortlist", "Y"));
					// fromInstamatch Candidates
				} else if (filterType.equals("instamatch")) {

					if ("Mihnati".equalsIgnoreCase("shb")) {
						restUrl = getResources()
								.getString(
										R.string.rest_employer_get_job_instamatch_applicants_old)
								+ jid + "/";
					} else {
						restUrl = getResources()
								.getString(
										R.string.rest_employer_get_job_instamatch_applicants);
						params.add(new BasicNameValuePair("jid", jid));
					}

					params.add(new BasicNameValuePair("isSearch", "Y"));

				}
			}
		} else {
			if ("Mihnati".equalsIgnoreCase("shb")) {
				restUrl = getResources().getString(
						R.string.rest_employer_cvsearch_old);

			} else {
				restUrl = getResources().getString(
						R.string.rest_employer_cvsearch);

			}
		}

		// These five parameters are sent for every search type and mode.
		params.add(new BasicNameValuePair("appKey", Navigator.appKey));
		params.add(new BasicNameValuePair("appId", Navigator.appId));
		params.add(new BasicNameValuePair("start", start));
		params.add(new BasicNameValuePair("rows", Navigator.rowsPerPage));
		params.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));

		// The mode string stored by showSimpleMode or showAdvanceMode picks the filter set. Simple
		// mode sends only the keyword, the default country and the basic city.
		if (Navigator.searchParams.getMode().equals("simple")) {
			try {
				// Only the simple-mode keyword is URL-encoded. If the encoding call threw, the kw
				// parameter would be left out of the request.
				params.add(new BasicNameValuePair("kw", URLEncoder.encode(
						Navigator.searchParams.getKeyword(), "utf-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Simple mode always searches the default country, whatever country the advanced
			// spinner holds.
			params.add(new BasicNameValuePair("country", Navigator.defaultCountryId));
			params.add(new BasicNameValuePair("city", Navigator.searchParams.getCity()));
		} else if (Navigator.searchParams.getMode().equals("advance")) {

			params.add(new BasicNameValuePair("kw", Navigator.searchParams.getKeyword()));
			params.add(new BasicNameValuePair("eduLevel", Navigator.searchParams.getEduLevel()));
			params.add(new BasicNameValuePair("ageFrom", Navigator.searchParams.getAgeFrom()));
			// ageTo
			params.add(new BasicNameValuePair("ageTo", Navigator.searchParams.getAgeTo()));
			// careerLevel
			params.add(new BasicNameValuePair("careerLevel", Navigator.searchParams.getCareerLevel()));
			// industry
			params.add(new BasicNameValuePair("industry", Navigator.searchParams.getIndustry()));
			// experienceFrom
			params.add(new BasicNameValuePair("experienceFrom", Navigator.searchParams
					.getExperienceFrom()));
			// experienceTo
			params.add(new BasicNameValuePair("experienceTo", Navigator.searchParams.getExperienceTo()));
			// gender
			params.add(new BasicNameValuePair("gender", Navigator.searchParams.getGender()));
			// country
			params.add(new BasicNameValuePair("country", Navigator.searchParams.getCountry()));
			// city
			if (cityEdit.getVisibility() == View.VISIBLE) {
				// When the country has no city list, the free-text city field is shown instead,
				// and its text replaces the stored city.
				Navigator.searchParams.setCity(cityEdit.getText().toString());
			}
			params.add(new BasicNameValuePair("city", Navigator.searchParams.getCity()));
			// functionalAreaSpinner
			params.add(new BasicNameValuePair("category", Navigator.searchParams.getCategory()));
		}

		// check if keyword is empty
		if ((Navigator.searchParams.getMode().equals("simple") && !Navigator.searchParams.getKeyword().equals(""))
				|| Navigator.searchParams.getMode().equals("advance")
				&& !Navigator.searchParams.getKeyword().equals("")) {

			// Because && binds tighter than ||, the check above means the mode is simple or
			// advance and the keyword is non-empty. An empty keyword in either mode, or any other
			// mode, shows the prompt toast instead.
			try {

				Navigator.ApiRequest apiRequest = new Navigator.ApiRequest();
				apiRequest.method = "GET";
				apiRequest.url = restUrl;
				apiRequest.params = params;
				apiRequest.body = null;

				// The tag follows the intent flag, not the current mode. A screen opened in simple
				// mode and then switched to advanced still sends "fromSearchWithoutFilter".
				if (advanceSearchFlag)
					Navigator.requestTag = "fromSearch";
				else
					Navigator.requestTag = "fromSearchWithoutFilter";

				// Stored in Navigator so the progress dialog's cancel listener can cancel it.
				Navigator.currentTask = new SearchTask().execute(apiRequest);

			} catch (Exception e) {
				// 1 is Toast.LENGTH_LONG; the 0 in the toast below is LENGTH_SHORT.
				Toast.makeText(getApplicationContext(),
						R.string.server_unreachable, 1).show();
			}
		} else {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.please_enter_one_or_more),
					0).show();

		}
	}

	/**
	 * Returns to MainActivity, clearing the activities above it, and finishes this screen before
	 * running the Navigator action for the tapped menu row. Unknown ids do nothing beyond that
	 * return.
	 */
	public void leftMenuClick(View v) {
		Intent m = new Intent(this, MainActivity.class);
		m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(m);
		finish();
		Integer key = v.getId();
		switch (key) {
		case R.id.myJobsMenuOption:
			Navigator.showMyJobs(this, slidingMenu);
			break;
		case R.id.updateCompanyMenuOption:
			Navigator.showUpdateCompany(this, slidingMenu);
			break;
		case R.id.cvSearchMenuOption:
			Navigator.showCvSearch(this, slidingMenu);
			break;
		case R.id.postJobsMenuOption:
			Navigator.showPostJob(this, slidingMenu);
			break;
		case R.id.showCartOption:
			Navigator.showCart(this, slidingMenu);
			break;
		case R.id.buyCreditOption:
			Navigator.showBuyCredit(this, slidingMenu);
			break;
		case R.id.showInvoices:
			Navigator.showInvoices(this, slidingMenu);
			break;
		case R.id.logOutMenuOption:
			Navigator.logOut(this, slidingMenu);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the heading, the keyword watcher and the basic city spinner, and restores the keyword
	 * and city from the shared search state. onCreate calls it with a null view, and the view
	 * argument is not read.
	 */
	public void showSimpleSearch(View view) {
		TextView subHeading = (TextView) findViewById(R.id.subHeading);
		if (searchType.equals("job")) {
			// 4 is View.INVISIBLE: for job searches the sub heading keeps its space but is hidden.
			subHeading.setVisibility(0x00000004);
			setupActionBar(mainView, getResources().getString(
					R.string.filter_candidate_cv_search));
		} else {
			setupActionBar(mainView,
					getResources().getString(R.string.cv_search_heading));
			if ("Mihnati".equalsIgnoreCase("shb")) {
				subHeading.setVisibility(View.GONE);
			} else {
				subHeading.setText(Navigator.formatCount(Navigator.companyProfile
						.getProfessionalCount())
						+ " "
						+ getResources().getString(
								R.string.registered_professional_cv_search));
			}
		}

		keywordEdit = (EditText) findViewById(R.id.searchKeyowrd);
		hiddenEdit = (EditText) findViewById(R.id.edt_hide);

		// A second watcher, which also stores the keyword after each edit; both watchers write the
		// same value.
		keywordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Navigator.searchParams.setKeyword(keywordEdit.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Navigator.searchParams.setKeyword(keywordEdit.getText().toString());
			}

		});

		basicCitySpinner = (Spinner) findViewById(R.id.searchCitySpinnerBasic);

		// The adapter below wraps Navigator.cityNames, so the default country's cities are loaded
		// before it is built.
		Navigator.loadCities(Navigator.defaultCountryId);

		ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_centered_withoutbg, Navigator.cityNames);
		cityAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		basicCitySpinner.setAdapter(cityAdapter);
		// select default city by checking previous value.
		Integer cityPosition = Navigator.cityIds.indexOf(Navigator.searchParams
				.getCity());
		// indexOf returns -1 when the stored city is not in the loaded list, for example a city
		// from another country; the placeholder at 0 is then selected.
		if (cityPosition != -1) {
			basicCitySpinner.setSelection(cityPosition);
		} else {
			basicCitySpinner.setSelection(0);
		}

		basicCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				basicCitySpinner.setSelection(position);
				// Position 0 is the placeholder: it stores an empty city and grays the shown text.
				// Other positions store the matching id from Navigator.cityIds, which must line up
				// with cityNames.
				if (position > 0) {
					((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(
							R.color.black));
					Navigator.searchParams
							.setCity(Navigator.cityIds
									.get(position));
				} else {
					Navigator.searchParams.setCity("");
					((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(
							R.color.gray));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Setting the text fires the keyword watchers, which write the same keyword back to the
		// shared state.
		keywordEdit.setText(Navigator.searchParams.getKeyword());

		if (!Navigator.searchParams.getCity().equals("")) {
			basicCitySpinner.setSelection(Navigator.cityIds.indexOf(Navigator.searchParams
					.getCity()));
		}

		// Touching the spinner while the keyword field has focus moves focus to the hidden field
		// and closes the keyboard. Returning false lets the spinner still open its list.
		basicCitySpinner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event != null) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (keywordEdit.isFocused()) {
							hiddenEdit.requestFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									hiddenEdit.getWindowToken(), 0);
						}
					}
				}
				return false;
			}
		});

		findActionBarViews();
	}

	/**
	 * runSearch reads the "simple" mode set here to choose its parameters.
	 */
	private void showSimpleMode() {
		Navigator.searchParams.setMode("simple");
		searchLayout.setVisibility(View.GONE);
		basicCitySpinner.setVisibility(View.VISIBLE);
		advanceSearchLink.setText(getResources().getString(
				R.string.advance_search_cv_search));

		isSimpleMode = true;
		isAdvanceMode = false;

		if ("Mihnati".equalsIgnoreCase("SHB")) {
			subHeading.setVisibility(View.GONE);
		} else {
			subHeading.setText(Navigator.formatCount(Navigator.companyProfile
					.getProfessionalCount())
					+ " "
					+ getResources().getString(
							R.string.registered_professional_cv_search));
		}

		// GONE rather than INVISIBLE, because simple mode has no filter fields to clear.
		rightActionButton.setVisibility(View.GONE);

		// basicCitySpinner is assigned in showSimpleSearch, which must have run before this
		// method.
		Integer cityPosition = Navigator.cityIds.indexOf(Navigator.searchParams
				.getCity());
		if (cityPosition != -1) {
			basicCitySpinner.setSelection(cityPosition);
		} else {
			basicCitySpinner.setSelection(0);
		}
	}

	/**
	 * Fills every filter spinner from Navigator's name lists and pre-selects each from the shared
	 * search state, then wires listeners that write each choice back. Each id list must keep the
	 * same order as its name list. Every listener treats position 0 as the placeholder: it stores
	 * "" and grays the text, while other positions store a value and show black text.
	 */
	public void showAdvanceSearch(View view) {
		Integer positionToSelect = 0;

		if (searchType.equals("job")) {
			setupActionBar(mainView, getResources().getString(
					R.string.filter_candidate_cv_search));
		} else {
			setupActionBar(mainView,
					getResources().getString(R.string.cv_search_heading));
		}

		// When the screen is opened straight into advanced mode, the toggle row is hidden so the
		// user cannot switch to simple mode.
		if (advanceSearchFlag) {
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linear_layout_add_more);
			linearLayout.setVisibility(View.INVISIBLE);
		}

		advanceShown = true;

		keywordEdit.setText(Navigator.searchParams.getKeyword());

		// degree spinner

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_centered_withoutbg, Navigator.degreeNames);
		dataAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		degreeSpinner.setAdapter(dataAdapter);
		degreeSpinner.setSelection(0);

		// -1 from indexOf means no stored degree, or one not in the list, so the placeholder is
		// selected.
		positionToSelect = Navigator.degreeIds.indexOf(Navigator.searchParams
				.getEduLevel());
		if (positionToSelect != -1) {
			degreeSpinner.setSelection(positionToSelect);
		} else {
			degreeSpinner.setSelection(0);
		}

		degreeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				degreeSpinner.setSelection(position);
				if (position > 0) {
					((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(
							R.color.black));
					Navigator.searchParams.setEduLevel(Navigator.degreeIds
							.get(position));
				} else {
					((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(
							R.color.gray));
					Navigator.searchParams.setEduLevel("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// ageFrom
		ArrayAdapter<String> ageFromSpinnerAdapter = new ArrayAdapter<String>(
				this, R.layout.spinner_item_centered_withoutbg,
				Navigator.ageOptions);
		ageFromSpinnerAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		ageFromSpinner.setAdapter(ageFromSpinnerAdapter);
		Integer preSelectedAgeIndex = -1;
		// Ages are stored as text. A stored "30" maps to position 30 - 15 + 1 = 16, where position
		// 0 is the placeholder.
		preSelectedAgeIndex = Navigator.searchParams.getAgeFrom().equals("") ? -1
				: Integer.valueOf(Navigator.searchParams.getAgeFrom());
		if (preSelectedAgeIndex != -1) {
			// the age list starts at 15
			ageFromSpinner.setSelection(preSelectedAgeIndex - 15 + 1);
		} else {
			ageFromSpinner.setSelection(0);
		}

		ageFromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				ageFromSpinner.setSelection(position);
				if (position > 0) {
					((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(
							R.color.black));
					// The inverse of the pre-selection: position 16 stores "30" and position 1
					// stores "15".
					Navigator.searchParams
							.setAgeFrom("" + (position + 15 - 1));
				} else {
					((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(
							R.color.gray));
					Navigator.searchParams.setAgeFrom("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// A copy, so relabeling index 0 as "to" leaves the shared age list used by the from-age
		// spinner unchanged.
		ageToItems = (ArrayList<String>) Navigator.ageOptions.clone();
		ageToItems
				.set(0, Navigator.appContext.getResources().getString(R.string.to));
		// ageFrom ageTo
		ArrayAdapter<String> ageToSpinnerAdapter = new ArrayAdapter<String>(
				this, R.layout.spinner_item_centered_withoutbg,
				ageToItems);
		ageToSpinnerAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		ageToSpinner.setAdapter(ageToSpinnerAdapter);

		Integer preSelectedAgeToIndex = -1;
		// Same mapping as the from-age spinner: the stored age minus 14 gives the position.
		preSelectedAgeToIndex = Navigator.searchParams.getAgeTo().equals("") ? -1
				: Integer.valueOf(Navigator.searchParams.getAgeTo());
		if (preSelectedAgeToIndex != -1) {
			ageToSpinner.setSelection(preSelectedAgeToIndex - 15 + 1);
		} else {
			ageToSpinner.setSelection(0);
		}

		ageToSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				ageToSpinner.setSelection(position);
				if (position > 0) {
					((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(
							R.color.black));
					Navigator.searchParams
							.setAgeTo("" + (position + 15 - 1));
				} else {
					((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(
							R.color.gray));
					Navigator.searchParams.setAgeTo("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// careerLevel
		ArrayAdapter<String> careerLevelSpinnerAdapter = new ArrayAdapter<String>(
				this, R.layout.spinner_item_centered_withoutbg, Navigator.careerLevelNames);
		careerLevelSpinnerAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		careerLevelSpinner.setAdapter(careerLevelSpinnerAdapter);
		positionToSelect = Navigator.careerLevelIds.indexOf(Navigator.searchParams
				.getCareerLevel());
		if (positionToSelect != -1) {
			careerLevelSpinner.setSelection(positionToSelect);
		} else {
			careerLevelSpinner.setSelection(0);
		}
		careerLevelSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						careerLevelSpinner.setSelection(position);
						if (position > 0) {
							((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(
									R.color.black));
							Navigator.searchParams.setCareerLevel(Navigator.careerLevelIds
									.get(position));
						} else {
							((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(
									R.color.gray));
							Navigator.searchParams.setCareerLevel("");
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// industry
		ArrayAdapter<String> industrySpinnerAdapter = new ArrayAdapter<String>(
				this, R.layout.spinner_item_centered_withoutbg, Navigator.industryNames);
		industrySpinnerAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		industrySpinner.setAdapter(industrySpinnerAdapter);
		positionToSelect = Navigator.industryIds.indexOf(Navigator.searchParams
				.getIndustry());
		if (positionToSelect != -1) {
			industrySpinner.setSelection(positionToSelect);
		} else {
			industrySpinner.setSelection(0);
		}
		industrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				industrySpinner.setSelection(position);
				if (position > 0) {
					((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(
							R.color.black));
					Navigator.searchParams.setIndustry(Navigator.industryIds
							.get(position));
				} else {
					((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(
							R.color.gray));
					Navigator.searchParams.setIndustry("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// country

		ArrayAdapter<String> countrySpinnerAdapter = new ArrayAdapter<String>(
				this, R.layout.spinner_item_centered_withoutbg, Navigator.countryNames);
		countrySpinnerAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		countrySpinner.setAdapter(countrySpinnerAdapter);
		positionToSelect = Navigator.countryIds.indexOf(Navigator.searchParams
				.getCountry());
		// A stored country not in the list, including an empty one, falls back to the default
		// country, which is written back to the shared state. In both cases the matching cities
		// are loaded for the city spinner built below.
		if (positionToSelect != -1) {
			countrySpinner.setSelection(positionToSelect);
			Navigator.loadCities(Navigator.searchParams.getCountry());
		} else {
			positionToSelect = Navigator.countryIds.indexOf(Navigator.defaultCountryId);
			countrySpinner.setSelection(positionToSelect);
			Navigator.searchParams.setCountry(Navigator.defaultCountryId);
			Navigator.loadCities(Navigator.defaultCountryId);
		}

		countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				countrySpinner.setSelection(position);
				if (position > 0) {
					// Switching to a different country clears the stored city, so a city id from
					// the old country is never sent with the new one.
					if (!Navigator.searchParams.getCountry().equals(
							String.valueOf(Navigator.countryIds.get(position)))) {
						citySpinner.setSelection(0);
						Navigator.searchParams.setCity("");
					}
					((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(
							R.color.black));
					Navigator.searchParams.setCountry(Navigator.countryIds.get(position));
				} else {
					((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(
							R.color.gray));
					Navigator.searchParams.setCountry("");
				}

				// The entry "-100" gets no city lookup, and both city inputs are hidden. Otherwise
				// the cities are reloaded: a list of more than one entry shows the spinner, and a
				// list of one entry or fewer shows the free-text field that runSearch reads.
				String loadCountryCode = Navigator.countryIds.get(position);
				if (!loadCountryCode.equals("-100")) {
					Navigator.loadCities(loadCountryCode);
					((ArrayAdapter) citySpinner.getAdapter()).notifyDataSetChanged();
					if (Navigator.cityNames.size() > 1) {
						citySpinner.setVisibility(Spinner.VISIBLE);
						cityEdit.setVisibility(View.GONE);
						cityDivider.setVisibility(View.GONE);
					} else {
						citySpinner.setVisibility(Spinner.GONE);
						cityEdit.setVisibility(View.VISIBLE);
						cityDivider.setVisibility(View.VISIBLE);
					}
				} else {
					cityEdit.setVisibility(View.GONE);
					cityDivider.setVisibility(View.GONE);
					citySpinner.setSelection(0);
					citySpinner.setVisibility(Spinner.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// cities
		ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_centered_withoutbg, Navigator.cityNames);
		cityAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		citySpinner.setAdapter(cityAdapter);
		positionToSelect = Navigator.cityIds.indexOf(Navigator.searchParams
				.getCity());
		if (positionToSelect != -1) {
			citySpinner.setSelection(positionToSelect);
		} else {
			citySpinner.setSelection(0);
		}

		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				citySpinner.setSelection(position);
				// Same rule as the basic city spinner. Both spinners write the same shared city
				// field, so the one changed last is sent.
				if (position > 0) {
					((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(
							R.color.black));
					Navigator.searchParams
							.setCity(Navigator.cityIds
									.get(position));
				} else {
					Navigator.searchParams.setCity("");
					((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(
							R.color.gray));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// experienceFrom
		experienceFromItems = (ArrayList<String>) Navigator.experienceOptions.clone();
		experienceFromItems.set(0, Navigator.appContext.getResources()
				.getString(R.string.from));
		// Two entries are dropped from the copy. For [p, a, b, c, d], the first remove drops a,
		// leaving [p, b, c, d]. The second drops the entry now at index 2, which is c, leaving [p,
		// b, d]. Removal by value drops the first equal entry.
		experienceFromItems.remove(experienceFromItems.get(1));
		experienceFromItems.remove(experienceFromItems.get(2));
		ArrayAdapter<String> experienceFromSpinnerAdapter = new ArrayAdapter<String>(
				this, R.layout.spinner_item_centered_withoutbg,
				experienceFromItems);
		experienceFromSpinnerAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		experienceFromSpinner.setAdapter(experienceFromSpinnerAdapter);
		Integer preSelectedExperienceFromIndex = -1;
		preSelectedExperienceFromIndex = Navigator.searchParams.getExperienceFrom().equals("") ? -1
				: Integer.valueOf(Navigator.searchParams.getExperienceFrom());
		// A stored experience n is shown at position n + 1, one past the placeholder. The listener
		// stores position - 1, so position 1 stores "0".
		if (preSelectedExperienceFromIndex != -1) {
			experienceFromSpinner.setSelection(preSelectedExperienceFromIndex + 1);
		} else {
			experienceFromSpinner.setSelection(0);
		}

		experienceFromSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						experienceFromSpinner.setSelection(position);
						if (position > 0) {
							((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(
									R.color.black));
							Navigator.searchParams.setExperienceFrom(position - 1
									+ "");
						} else {
							((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(
									R.color.gray));
							Navigator.searchParams.setExperienceFrom("");
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// experienceTo
		experienceToItems = (ArrayList<String>) Navigator.experienceOptions.clone();
		experienceToItems.set(0, Navigator.appContext.getResources().getString(
				R.string.to));
		// Trimmed the same way as the from-list, so both experience spinners index alike.
		experienceToItems.remove(experienceToItems.get(1));
		experienceToItems.remove(experienceToItems.get(2));
		ArrayAdapter<String> experienceToSpinnerAdapter = new ArrayAdapter<String>(
				this, R.layout.spinner_item_centered_withoutbg,
				experienceToItems);
		experienceToSpinnerAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		experienceToSpinner.setAdapter(experienceToSpinnerAdapter);
		Integer preSelectedExperienceToIndex = -1;
		preSelectedExperienceToIndex = Navigator.searchParams.getExperienceTo().equals("") ? -1
				: Integer.valueOf(Navigator.searchParams.getExperienceTo());
		if (preSelectedExperienceToIndex != -1) {
			experienceToSpinner.setSelection(preSelectedExperienceToIndex + 1);
		} else {
			experienceToSpinner.setSelection(0);
		}

		experienceToSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						experienceToSpinner.setSelection(position);
						if (position > 0) {
							((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(
									R.color.black));
							Navigator.searchParams.setExperienceTo(position - 1
									+ "");
						} else {
							((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(
									R.color.gray));
							Navigator.searchParams.setExperienceTo("");
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// functionalAreaSpinner
		ArrayAdapter<String> functionalAreaSpinnerAdapter = new ArrayAdapter<String>(
				this, R.layout.spinner_item_centered_withoutbg, Navigator.functionalAreaNames);
		functionalAreaSpinnerAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		functionalAreaSpinner.setAdapter(functionalAreaSpinnerAdapter);

		positionToSelect = Navigator.functionalAreaIds.indexOf(Navigator.searchParams
				.getCategory());
		if (positionToSelect != -1) {
			functionalAreaSpinner.setSelection(positionToSelect);
		} else {
			functionalAreaSpinner.setSelection(0);
		}
		functionalAreaSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						functionalAreaSpinner.setSelection(position);
						if (position > 0) {
							((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(
									R.color.black));
							Navigator.searchParams.setCategory(Navigator.functionalAreaIds
									.get(position));
						} else {
							((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(
									R.color.gray));
							Navigator.searchParams.setCategory("");
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// genderSpinner
		ArrayAdapter<String> genderTypeAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_centered_withoutbg,
				Navigator.genderNames
						.toArray(new String[Navigator.genderNames.size()]));
		genderTypeAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		// Built from an array copy of genderNames; genderIds must keep the same order for the
		// selection lookup below.
		genderSpinner.setAdapter(genderTypeAdapter);
		positionToSelect = Navigator.genderIds.indexOf(Navigator.searchParams
				.getGender());
		if (positionToSelect != -1) {
			genderSpinner.setSelection(positionToSelect);
		} else {
			genderSpinner.setSelection(0);
		}

		genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				genderSpinner.setSelection(position);
				if (position > 0) {
					((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(
							R.color.black));
					Navigator.searchParams.setGender(Navigator.genderIds
							.get(position));
				} else {
					((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(
							R.color.gray));
					Navigator.searchParams.setGender("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		findActionBarViews();
		// Touch listeners are added last, once every spinner has its adapter.
		setSpinnerTouchListeners();
	}

	/**
	 * The counterpart of showSimpleMode. It stores "advance" for runSearch and shows the filter
	 * layout and the clear button. It then restores the country and city selections, loading the
	 * country's cities first so the city index is looked up in the right list.
	 */
	private void showAdvanceMode() {
		isAdvanceMode = true;
		isSimpleMode = false;
		basicCitySpinner.setVisibility(View.GONE);
		Navigator.searchParams.setMode("advance");
		searchLayout.setVisibility(View.VISIBLE);
		advanceSearchLink.setText(getResources().getString(
				R.string.basic_search_upper_case));

		if (advanceSearchFlag) {
			// The top heading is hidden only when the screen was opened straight into advanced
			// mode.
			heading.setVisibility(View.GONE);
		}
		subHeading.setText(getResources().getString(
				R.string.please_enter_one_or_more));
		subHeading.setVisibility(View.VISIBLE);
		// 0 is View.VISIBLE.
		rightActionButton.setVisibility(0x00000000);
		int positionToSelect = Navigator.countryIds.indexOf(Navigator.searchParams
				.getCountry());
		if (positionToSelect != -1) {
			countrySpinner.setSelection(positionToSelect);
			Navigator.loadCities(Navigator.searchParams.getCountry());
		} else {
			positionToSelect = Navigator.countryIds.indexOf(Navigator.defaultCountryId);
			countrySpinner.setSelection(positionToSelect);
			Navigator.searchParams.setCountry(Navigator.defaultCountryId);
			Navigator.loadCities(Navigator.defaultCountryId);
		}

		positionToSelect = Navigator.cityIds.indexOf(Navigator.searchParams
				.getCity());
		if (positionToSelect != -1) {
			citySpinner.setSelection(positionToSelect);
		} else {
			citySpinner.setSelection(0);
		}
	}

	/**
	 * Applies the basic city spinner's keyboard handling to seven advanced spinners: degree, both
	 * ages, career level, industry, country and city. The experience, functional area and gender
	 * spinners get no such listener.
	 */
	protected void setSpinnerTouchListeners() {
		degreeSpinner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event != null) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (keywordEdit.isFocused()) {
							hiddenEdit.requestFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									hiddenEdit.getWindowToken(), 0);
						}
					}
				}
				return false;
			}
		});

		ageFromSpinner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event != null) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (keywordEdit.isFocused()) {
							hiddenEdit.requestFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									hiddenEdit.getWindowToken(), 0);
						}
					}
				}
				return false;
			}
		});

		ageToSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event != null) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (keywordEdit.isFocused()) {
							hiddenEdit.requestFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									hiddenEdit.getWindowToken(), 0);
						}
					}
				}
				return false;
			}
		});

		careerLevelSpinner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event != null) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (keywordEdit.isFocused()) {
							hiddenEdit.requestFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									hiddenEdit.getWindowToken(), 0);
						}
					}
				}
				return false;
			}
		});

		industrySpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event != null) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (keywordEdit.isFocused()) {
							hiddenEdit.requestFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									hiddenEdit.getWindowToken(), 0);
						}
					}
				}
				return false;
			}
		});

		countrySpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event != null) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (keywordEdit.isFocused()) {
							hiddenEdit.requestFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									hiddenEdit.getWindowToken(), 0);
						}
					}
				}
				return false;
			}
		});

		citySpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event != null) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (keywordEdit.isFocused()) {
							hiddenEdit.requestFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									hiddenEdit.getWindowToken(), 0);
						}
					}
				}
				return false;
			}
		});
	}

	/**
	 * In advanced mode reached from simple mode, Back returns to simple mode and stays on this
	 * screen. When opened straight into advanced mode, Back leaves with an explicit finish.
	 * Otherwise it leaves normally. Both leaving paths use the slide-out animation.
	 */
	public void onBackPressed() {
		if (isAdvanceMode && !advanceSearchFlag) {
			showSimpleMode();
		} else if (advanceSearchFlag) {
			super.onBackPressed();
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}

	}

	/**
	 * Bound from the layout; it closes the screen without touching the shared search state.
	 */
	public void close(View v) {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Runs one ApiRequest off the UI thread. The progress dialog is shown before the request and
	 * dismissed after it, and a cancel from the dialog ends in onCancelled instead of
	 * onPostExecute.
	 */
	protected class SearchTask extends AsyncTask<Navigator.ApiRequest, Void, ApiResponse> {
		/**
		 * Holds the fallback response that is returned when the request throws.
		 */
		public ApiResponse response;

		@Override
		protected ApiResponse doInBackground(Navigator.ApiRequest... params) {
			return doRequest(params);
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			handleResult(result);
		}

		/**
		 * Runs the search request; on failure returns a "server unreachable"
		 * response.
		 */
		protected ApiResponse doRequest(Navigator.ApiRequest... params) {
			try {
				// The fallback is prepared before the call, so any exception below returns code 0
				// with the server-unreachable message. Only the last catch prints the error.
				response = new ApiResponse(ShowSearchActivity.this);
				response.message = Navigator.appContext.getResources().getString(
						R.string.server_unreachable);
				response.code = 0;

				// Only the first request is used. An empty varargs call throws here and also
				// yields the fallback.
				Navigator.ApiRequest request = params[0];

				ApiClient apiClient = new ApiClient();
				return apiClient.execute(request.method, request.url,
						request.params, request.body);
			} catch (ParseException e) {
			} catch (SocketTimeoutException e) {
			} catch (UnknownHostException e) {
			} catch (IOException e) {
			} catch (Exception e) {
				e.printStackTrace();
				System.out.print(e.toString());
			}
			return response;
		}

		/**
		 * Handles the search response.
		 */
		protected void handleResult(ApiResponse result) {
			// dismiss progress dialog
			while (Navigator.progressDialog.isShowing()) {
				// Repeats dismiss until the shared progress dialog no longer reports showing.
				Navigator.progressDialog.dismiss();
			}
			Intent intent = null;
			// A null result shows nothing. Code 11 is handled below, and any other code shows the
			// server-unreachable toast.
			if (result != null) {
				if (result.code == 11) {

					// The list that must be non-empty depends on the result type Navigator
					// recorded: applicants for CV and job-applicant searches, instamatchApplicants
					// for instamatch, and shortlistedApplicants for shortlist.
					if ((Navigator.apiResponse.apiName.equals("cvSearch") && Navigator.applicants
							.size() > 0)
							|| (Navigator.apiResponse.apiName.equals("jobApplicants") && Navigator.applicants
									.size() > 0)
							|| (Navigator.apiResponse.apiName.equals("instamatch") && Navigator.instamatchApplicants
									.size() > 0)
							|| (Navigator.apiResponse.apiName.equals("shortlist") && Navigator.shortlistedApplicants
									.size() > 0)) {

						// Even with a non-empty list, this flag turns the result into a message
						// toast. The flag is then cleared so it does not affect the next result.
						if (Navigator.apiResponse.statusFlag
								.equals("applicantsNotFound")) {
							Toast.makeText(getApplicationContext(),
									result.message, Toast.LENGTH_LONG).show();
							Navigator.apiResponse.statusFlag = "";
						} else {
							String jid = jobId;
							String jobTitle = ShowSearchActivity.this.jobTitle;
							// NEW_TASK with CLEAR_TOP opens the list screen and drops any
							// activities above an existing instance; applicantType carries "job"
							// or "cv".
							intent = new Intent(ShowSearchActivity.this,
									ShowApplicants.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("applicantType", searchType);
							intent.putExtra("filterType", filterType);
							intent.putExtra("jobTitle", jobTitle);
							intent.putExtra("jid", jid);
							intent.putExtra("fromSearch", true);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left);

							// A job search finishes this screen after opening the list; a CV
							// search leaves it open.
							if (searchType.equals("job")
									&& ((Navigator.apiResponse.apiName.equals("jobApplicants") && Navigator.applicants
											.size() > 0)
											|| (Navigator.apiResponse.apiName
													.equals("instamatch") && Navigator.instamatchApplicants
													.size() > 0) || (Navigator.apiResponse.apiName
											.equals("shortlist") && Navigator.shortlistedApplicants
											.size() > 0))) {
								finish();
							}
						}
					} else {
						// an empty result must not leave its "not found" flag for the next search
						Navigator.apiResponse.statusFlag = "";
						// reset the CV search count
						if (Navigator.apiResponse.apiName.equals("cvSearch")) {
							// cvSearchCount is reset only for an empty CV search.
							Navigator.cvSearchCount = 0;
						}

						// The rights map must contain "isProduct". Without the product right, a
						// dialog offers to buy credit, which opens the package screen for the CV
						// search feature and closes this one. With the right, the server message
						// is shown as a toast.
						if (Navigator.companyProfile.rights
								.get("isProduct").equals("N")) {
							Navigator
									.showDialog(ShowSearchActivity.this,
											getResources().getString(
													R.string.cv_search_heading),
											result.message,
											getResources()
													.getString(
															R.string.buy_creadit_heading),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.dismiss();
													Intent intent = new Intent(
															ShowSearchActivity.this,
															ShowProductPackagesListDetail.class);

													intent.putExtra(
															"featureName",
															"CV Search Engine");
													intent.putExtra(
															"featureCode",
															"CSE");
													intent.putExtra(
															"featureIcon",
															"https://secure.jobportal.example/demo/i/mob_app/ico/cv_search_icon.png");
													startActivity(intent);
													overridePendingTransition(
															R.anim.slide_in_right,
															R.anim.slide_out_left);
													finish();
												}
											},
											getResources()
													.getString(
															R.string.later),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.dismiss();
												}
											}, true);
						} else {
							Toast.makeText(getApplicationContext(),
									result.message, Toast.LENGTH_LONG)
									.show();
						}
					}
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.server_unreachable, Toast.LENGTH_LONG)
							.show();
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			// Cancelling the task also cancels Navigator's current network request.
			Navigator.cancelRequest(Navigator.currentRequest);
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			Navigator.showProgressDialog(ShowSearchActivity.this, "");
			Navigator.progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							// Cancelling the dialog cancels the running task with interruption,
							// which leads to onCancelled.
							if (Navigator.currentTask != null) {
								Navigator.currentTask.cancel(true);
							}
						}
					});
			super.onPreExecute();
		}

	}
}
