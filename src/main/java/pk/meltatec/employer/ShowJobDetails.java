/*
 * Shows one job posting to an employer. onCreate checks the app state, looks up the views and
 * calls requestJob, which runs a JobDetailsLoader AsyncTask against the job details endpoint using
 * the job id from the launching intent. On success the loader cleans the skills string with
 * filterSkills, and bindJobDetails copies the shared Navigator.jobDetail into the views, hiding
 * rows whose values are empty. When the network is missing or the request fails, showState swaps
 * the content for a panel whose button opens network settings or retries, and
 * onConnectivityChanged updates that panel while it is showing. Most data and request state lives
 * in static Navigator fields shared with other screens, such as jobDetail, apiResponse,
 * currentTask and progressDialog.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mihnati.employer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.ixrerix.util.ConnectivityReceiver;

/*
 * The purpose of this class is to show the job details.
 */
public class ShowJobDetails extends Activity implements ConnectivityReceiver.ConnectivityListener {

	RelativeLayout overviewLayout;
	private TextView overviewText;
	LinearLayout mainLayout;
	View actionBar;
	ImageButton rightIcon;
	private ImageButton shareButton;
	/**
	 * Pixel width allowed for a row of skill chips, set in onCreate as the screen width minus
	 * 32dp; for example, 720px at density 2 gives 720 - 64 = 656.
	 */
	private int skillWidth;

	private Button actionButton;
	private ConnectivityReceiver lifecycleTracker;
	private TextView noDataDescription;
	private ViewGroup noDataParent;

	private LinearLayout nationalityContainer;
	private TextView nationalityText;

	/**
	 * 0 means the content view, 1 the offline panel whose button opens settings, and 2 the retry
	 * panel; the action button and onConnectivityChanged both branch on this value.
	 */
	private int viewState = 0;

	String jobId = null;
	/**
	 * Parallel lists that addSkill keeps index-aligned, holding the id part, the id_type key and
	 * the display label of each shown skill; bindJobDetails clears all three before refilling
	 * them.
	 */
	private ArrayList<String> skillNames = new ArrayList<String>();
	private ArrayList<String> skillTypes = new ArrayList<String>();
	private ArrayList<String> skillLabels = new ArrayList<String>();

	/**
	 * Variables For Overview
	 */

	LinearLayout jobDetailsParent;
	TextView jobTitle;
	TextView industry;
	TextView functionalArea;
	TextView department;
	TextView totalPosition;
	TextView jobLocation;
	TextView gender;
	TextView degree;
	TextView careerLevel;
	TextView minExperienceTitle;
	TextView minExperience;
	TextView salaryRange;
	TextView applyBy;
	TextView jobPostingDate;
	WebView jobDescription;
	// Slide Menu Variables
	SlidingMenu slidingMenu;

	/**
	 * Read from the launching intent; the value "QR" makes a successful details load go on to
	 * request applyJob.
	 */
	String typeOfJobs = "";

	// Populate Data

	public void bindJobDetails() {

		// showState hides mainLayout in every state, so it is made visible again here once data
		// has arrived.
		mainLayout.setVisibility(View.VISIBLE);
		jobDetailsParent.setVisibility(View.VISIBLE);
		jobTitle.setText(Navigator.jobDetail.getTitle());

		// The industry name is found by position: the id's index in Navigator.industryIds selects
		// the entry in Navigator.industryNames, and an id not in the list (index -1) leaves the
		// field blank.
		if ((Integer.valueOf(Navigator.industryIds.indexOf((Navigator.jobDetail.getIndustryId())))) == -1)
			industry.setText("");
		else

			industry.setText(Navigator.industryNames.get(Navigator.industryIds
					.indexOf(Navigator.jobDetail.getIndustryId())));

		// For these optional rows an empty or whitespace-only value hides the title, the value and
		// its separator line together.
		if (!Navigator.jobDetail.getFunctionalArea().trim().equals(""))
			functionalArea.setText(Navigator.jobDetail.getFunctionalArea());
		else {
			findViewById(R.id.functionalAreaTitle).setVisibility(View.GONE);
			functionalArea.setVisibility(View.GONE);
			findViewById(R.id.functionalArea_line).setVisibility(View.GONE);
		}

		if (!Navigator.jobDetail.getDepartment().trim().equals(""))
			department.setText(Navigator.jobDetail.getDepartment());

		else {
			findViewById(R.id.departmentTtile).setVisibility(View.GONE);
			department.setVisibility(View.GONE);
			findViewById(R.id.department_line).setVisibility(View.GONE);
		}
		totalPosition.setText(Navigator.jobDetail.getTotalPositions());
		// Builds "city, country" and drops the comma when the city is missing: city "A" with
		// country "B" gives "A, B", and a null city with country "B" gives "B".
		String mLocation = "";

		if (Navigator.jobDetail.getCity() != null)
			mLocation = Navigator.jobDetail.getCity();

		if (mLocation.equals("")) {

			if (Navigator.jobDetail.getCountry() != null)
				mLocation += Navigator.jobDetail.getCountry();

		} else {
			if (Navigator.jobDetail.getCountry() != null)
				mLocation += ", " + Navigator.jobDetail.getCountry();
		}
		jobLocation.setText(mLocation);
		
		addSpecificTasks();
		
		// The lists are cleared so that a repeated bind does not keep skills from an earlier load.
		skillNames.clear();
		skillTypes.clear();
		skillLabels.clear();

		// Skills arrive as a comma-separated string that filterSkills has already processed; the
		// literal text "null" counts as no skills.
		if ((Navigator.jobDetail.getSkills() != null)
				&& (!Navigator.jobDetail.getSkills().equals("null"))
				&& (!Navigator.jobDetail.getSkills().equals(""))) {

			String[] skillArray = Navigator.jobDetail.getSkills().split(",");

			for (Integer i = 0; i < skillArray.length; i++) {

				if (skillArray[i].length() != 0) {

					String temp0 = "-1";
					String temp1 = skillArray[i];
					String tempLabel = skillArray[i];

					// Each entry is split on underscores. Two parts are an id and a type, and the
					// label comes from Navigator.getSkillName. Three parts carry their own label.
					// Any other count keeps id "-1" and uses the whole entry as both type and
					// label. For example, "12_3_Java" gives addSkill("12", "12_3", "Java") and
					// "Java" gives addSkill("-1", "-1_Java", "Java").
					if (skillArray[i].split("_").length == 2) {

						temp0 = skillArray[i].split("_")[0];
						temp1 = skillArray[i].split("_")[1];
						tempLabel = Navigator.getSkillName(
								Integer.valueOf(temp0), temp1);

					} else if (skillArray[i].split("_").length == 3) {

						temp0 = skillArray[i].split("_")[0];
						temp1 = skillArray[i].split("_")[1];
						tempLabel = skillArray[i].split("_")[2];
					}
					// An empty label falls back to showing the type part under id -1.
					if (!tempLabel.equals("")) {

						addSkill(temp0, temp0 + "_" + temp1, tempLabel);

					} else {

						addSkill("-1", "-1_" + temp1, temp1);

					}
				}
			}

		}
		showSkills();

		if (!Navigator.jobDetail.getGender().trim().equals(""))
			gender.setText(Navigator.jobDetail.getGender());

		else {
			findViewById(R.id.genderTitle).setVisibility(View.GONE);
			gender.setVisibility(View.GONE);
			findViewById(R.id.gender_line).setVisibility(View.GONE);
		}

		degree.setText(Navigator.jobDetail.getDegree());
		careerLevel.setText(Navigator.jobDetail.getCareerLevel());

		if (Navigator.jobDetail.getNationality() != null
				&& !Navigator.jobDetail.getNationality().equals("")) {

			nationalityText.setText(Navigator.jobDetail.getNationality());

		} else {
			nationalityContainer.setVisibility(View.GONE);
		}

		// The experience title depends on which bounds are present. Only a max of "5" gives the
		// max title and "5". Only a min gives the min title. Both "2" and "5" give "2 - 5". When
		// both are empty neither branch runs, and the row keeps its layout text.
		if ((Navigator.jobDetail.getMinExperience().equals("") && (!Navigator.jobDetail
				.getMaxExperience().equals("")))) {
			minExperienceTitle.setText(getResources().getString(
					R.string.max_experienced_jobdetail));
			minExperience.setText(Navigator.jobDetail.getMaxExperience());
		} else if ((!Navigator.jobDetail.getMinExperience().equals("") && (Navigator.jobDetail
				.getMaxExperience().equals("")))) {
			minExperienceTitle.setText(getResources().getString(
					R.string.min_experience_jobdetail));
			minExperience.setText(Navigator.jobDetail.getMinExperience());

		} else if ((!Navigator.jobDetail.getMinExperience().equals("") && (!Navigator.jobDetail
				.getMaxExperience().equals("")))) {
			minExperienceTitle.setText(getResources().getString(
					R.string.experienced_jobdetail));
			minExperience.setText(Navigator.jobDetail.getMinExperience()
					+ " - "
					+ Navigator.jobDetail.getMaxExperience());
		}

		// Salary is shown only when hideSalary is exactly "N"; any other value hides the value,
		// the title and the separator.
		if (Navigator.jobDetail.getHideSalary().equals("N")) {
			salaryRange.setText(Navigator.jobDetail.getSalaryRange());
		} else {
			salaryRange.setVisibility(View.GONE);
			((TextView) findViewById(R.id.salaryRangeTitle))
					.setVisibility(View.GONE);
			findViewById(R.id.salaryRangeSeperator).setVisibility(View.GONE);
		}

		// A date with three dash-separated parts is reformatted through Navigator.formatDate;
		// other non-empty text is shown as received.
		String[] mTempdate = Navigator.jobDetail.getApplyBy().split("-");
		if (Navigator.jobDetail.getApplyBy() != null
				&& !Navigator.jobDetail.getApplyBy().trim().equals("")) {

			if (mTempdate.length == 3) {
				applyBy.setText(Navigator.formatDate(
						Navigator.jobDetail.getApplyBy(), "date"));
			} else {
				applyBy.setText(Navigator.jobDetail.getApplyBy());
			}

		} else {
			findViewById(R.id.applyByTitle).setVisibility(View.GONE);
			applyBy.setVisibility(View.GONE);
			findViewById(R.id.applyBy_line).setVisibility(View.GONE);
		}

		mTempdate = Navigator.jobDetail.getPostingDate().split("-");
		if (Navigator.jobDetail.getPostingDate() != null
				&& !Navigator.jobDetail.getPostingDate().trim().equals("")) {

			if (mTempdate.length == 3) {
				jobPostingDate.setText(Navigator.formatDate(
						Navigator.jobDetail.getPostingDate(), "date"));
			} else {
				jobPostingDate.setText(Navigator.jobDetail.getPostingDate());
			}
		} else {
			findViewById(R.id.jobPostingDateTitle)
					.setVisibility(View.GONE);
			jobPostingDate.setVisibility(View.GONE);
			findViewById(R.id.jobPostingDateTitle)
					.setVisibility(View.GONE);
		}

		// The description is HTML and is rendered in the WebView with no base URL.
		jobDescription.loadDataWithBaseURL(null,
				Navigator.jobDetail.getDescription(), "text/html", "utf-8", null);

	}

	/**
	 * Adds a skill unless one with the same label is already listed.
	 */

	private void addSkill(String skillId, String skillIdName,
			String skillLabel) {

		// Duplicates are judged by label alone, ignoring case, so "java" after "Java" is skipped
		// even if its id differs.
		for (int i = 0; i < skillLabels.size(); i++) {

			if (skillLabels.get(i).equalsIgnoreCase(skillLabel)) {
				return;
			}

		}

		skillNames.add(skillId);
		skillTypes.add(skillIdName);
		skillLabels.add(skillLabel);

	}
	
	/**
	 * adding specific Tasks
	 */
	private void addSpecificTasks() {
		try{
			// The specific tasks arrive as a JSON array string; a parse failure is only logged,
			// and the section stays as the layout defines it.
			JSONArray taskListArray = new JSONArray(Navigator.jobDetail.getSpecificTasks());
			LinearLayout taskListcontainer = (LinearLayout) findViewById(R.id.ll_specifictask);
			if (taskListArray.length() > 0) {				
				// Each array element adds one inflated row. Elements with taskDesc get their text
				// and a number counted from 1 by position; an element without taskDesc still adds
				// a row whose texts are left unset.
				for (int i = 0; i < taskListArray.length(); i++) {						
					LayoutInflater inflater = (LayoutInflater) getApplicationContext()
							.getSystemService(
									Context.LAYOUT_INFLATER_SERVICE);
					View row = inflater.inflate(R.layout.specific_task_item,
							null);
					TextView taskName = (TextView) row
							.findViewById(R.id.specificTaskName);	
					TextView taskNumber = (TextView) row
							.findViewById(R.id.specificTaskCount);
					JSONObject temp = taskListArray.getJSONObject(i);
					if (temp.has("taskDesc")){
						taskName.setText(temp.getString("taskDesc"));
						// For Arabic the dot goes before the localized number; for other languages
						// it goes after.
						if(Navigator.language.equals("ar")){
							taskNumber.setText(". "+ Navigator.localizeNumber(String.valueOf(i+1)));
						}else{
							taskNumber.setText(Navigator.localizeNumber(String.valueOf(i+1))+" .");
						}
						
					}
					taskListcontainer.addView(row);
				}
			} else {
				// An empty array hides the title, the container and the separator line.
				findViewById(R.id.jobSpecificTasksTitle).setVisibility(View.GONE);
				taskListcontainer.setVisibility(View.GONE);
				findViewById(R.id.jobSpecificTasks_line).setVisibility(View.GONE);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		
	}
	

	void showSkills() {

		LayoutInflater mInflater;
		View tempFilterView;
		LinearLayout skillsContainer = (LinearLayout) findViewById(R.id.specific_skills_container);

		// Each label becomes a filter_item chip with its delete cross hidden, and the label is
		// parsed as HTML. Navigator.arrangeViewsInRows then wraps the chips into rows no wider
		// than skillWidth. With no skills, the title, container and line are hidden.
		if (skillLabels.size() > 0) {

			skillsContainer.setVisibility(View.VISIBLE);
			skillsContainer.removeAllViews();
			View[] tempFilterViews = new View[skillLabels.size()];

			for (Integer i = 0; i < skillLabels.size(); i++) {

				mInflater = getLayoutInflater();
				tempFilterView = mInflater.inflate(R.layout.filter_item, null);

				TextView filterText = (TextView) tempFilterView
						.findViewById(R.id.filterText);
				filterText.setText(Html.fromHtml(skillLabels.get(i)));
				ImageView delete = (ImageView) tempFilterView
						.findViewById(R.id.filterCross);
				delete.setVisibility(View.GONE);
				tempFilterViews[i] = tempFilterView;

			}

			Navigator.arrangeViewsInRows(ShowJobDetails.this, skillWidth,
					skillsContainer, tempFilterViews, getApplicationContext());

		} else {

			findViewById(R.id.jobSkillsTitle).setVisibility(View.GONE);
			skillsContainer.setVisibility(View.GONE);
			findViewById(R.id.jobSkillsTitle_line).setVisibility(View.GONE);
		}

	}

	public void saveJob(View view) {
		// The request is chosen by the loaded job's current saved flag, so the button toggles
		// between saving and unsaving.
		if (Navigator.jobDetail.isSaved()) {
			requestJob("unSaveJob");
		} else {
			requestJob("saveJob");
		}

	}

	public void applyJob(View view) {
		requestJob("applyJob");
	}

	/**
	 * Sends the job URL as plain text through whichever app handles ACTION_SEND.
	 */
	public void shareJob(View view) {

		Intent shareJobVC = new Intent();
		shareJobVC.setAction(Intent.ACTION_SEND);
		shareJobVC.putExtra(Intent.EXTRA_TEXT,
				Navigator.jobDetail.getUrl());
		shareJobVC.setType("text/plain");
		startActivity(shareJobVC);

	}

	public void requestJob(String action) {

		// When offline, no task is started and the offline panel is shown instead.
		if (Navigator.isNetworkAvailable(ShowJobDetails.this)) {

			// Navigator.apiResponse is reset first because handleResult reads its message to
			// choose between the error panels.
			Navigator.apiResponse.reset();
			String methodType = "";
			String endPoint = "";
			String queryParameters = "";
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONObject bodyParam = new JSONObject();
			// Every request carries appKey, appId and the company user id as parameters.
			params.add(new BasicNameValuePair("appKey",
					Navigator.appKey));
			params.add(new BasicNameValuePair("appId",
					Navigator.appId));

			params.add(new BasicNameValuePair("user_id",
					Navigator.companyProfile.getUserId()));
			// Only "jobDetails" sets a method and an endpoint: a GET on the rest_jobDetails path
			// followed by the job id and a slash.
			if (action.equals("jobDetails")) {

				methodType = "GET";
				queryParameters = getResources().getString(
						R.string.rest_jobDetails);

				if (jobId != null)
					endPoint = getResources().getString(
							R.string.rest_jobDetails)
							+ jobId + "/";
				else
					endPoint = getResources().getString(
							R.string.rest_jobDetails)
							+ jobId + "/";
			} 
			Navigator.ApiRequest request = new Navigator.ApiRequest();
			request.method = methodType;
			request.url = endPoint;
			request.params = params;
			request.body = bodyParam;
			// The task is kept in Navigator.currentTask so that the progress dialog's cancel
			// listener can cancel it.
			Navigator.requestTag = queryParameters;
			Navigator.currentTask = new JobDetailsLoader()
					.execute(request);

		} else {
			showState(1);
		}

	}

	// Looks up the section title views
	void bindViews() {
		TextView functionalAreaTitle = (TextView) findViewById(R.id.functionalAreaTitle);
		TextView departmentTitle = (TextView) findViewById(R.id.departmentTtile);
		TextView totalPositionTitle = (TextView) findViewById(R.id.totalPositionTitle);
		TextView jobLocationTitle = (TextView) findViewById(R.id.jobLocationTitle);
		TextView genderTitle = (TextView) findViewById(R.id.genderTitle);
		TextView degreeTitle = (TextView) findViewById(R.id.degreeTitle);
		TextView careerLevelTitle = (TextView) findViewById(R.id.careerLevelTitle);
		minExperienceTitle = (TextView) findViewById(R.id.minExperienceTitle);
		TextView salaryRangeTitle = (TextView) findViewById(R.id.salaryRangeTitle);
		TextView applyByTitle = (TextView) findViewById(R.id.applyByTitle);
		TextView jobPostingDateTitle = (TextView) findViewById(R.id.jobPostingDateTitle);

		TextView jobDetailsOverview = (TextView) findViewById(R.id.jobDetailsOverview);
		TextView jobDetailsDescription = (TextView) findViewById(R.id.jobDetailsDescription);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// With no app state, the app is restarted and this screen is closed instead of being
		// built.
		if (Navigator.appState == null) {

			Navigator.restartApp(ShowJobDetails.this);
			this.finish();

		} else {
			Navigator.initialize();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.showjob_detailslayout);
			setupActionBar();

			overviewLayout = (RelativeLayout) findViewById(R.id.rl_overview);
			mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
			actionBar = findViewById(R.id.actionBar);
			// Connectivity

			lifecycleTracker = new ConnectivityReceiver();
			// showState(0) must come before the listener below, because actionButton is only
			// looked up inside showState.
			showState(0);
			actionButton
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The button's meaning follows viewState: 1 opens network settings, 2
							// retries the details request, and 0 does nothing.
							switch (viewState) {

							case 1:
								Navigator.openNetworkSettings(ShowJobDetails.this,1);
								break;
							case 2:
								requestJob("jobDetails");
								break;
							}
						}
					});

			Navigator.refreshState();

			// Overviews

			jobDetailsParent = (LinearLayout) findViewById(R.id.jobDetailsParent);
			jobTitle = (TextView) findViewById(R.id.jobTitle);
			industry = (TextView) findViewById(R.id.industry);
			functionalArea = (TextView) findViewById(R.id.functionalArea);
			department = (TextView) findViewById(R.id.department);
			totalPosition = (TextView) findViewById(R.id.totalPosition);
			jobLocation = (TextView) findViewById(R.id.jobLocation);
			gender = (TextView) findViewById(R.id.gender);
			degree = (TextView) findViewById(R.id.degree);

			nationalityContainer = (LinearLayout) findViewById(R.id.ll_nationalityContainer);
			nationalityText = (TextView) findViewById(R.id.tvNationality);

			careerLevel = (TextView) findViewById(R.id.careerLevel);
			minExperience = (TextView) findViewById(R.id.minExperience);
			minExperienceTitle = (TextView) findViewById(R.id.minExperienceTitle);
			salaryRange = (TextView) findViewById(R.id.salaryRange);
			applyBy = (TextView) findViewById(R.id.applyBy);
			jobPostingDate = (TextView) findViewById(R.id.jobPostingDate);
			jobDescription = (WebView) findViewById(R.id.jobDescription);

			Intent showJobDetailIntent = getIntent();

			// getExtras() is used directly, so this screen must be started with extras that hold
			// jid and typeOfJobs.
			jobId = showJobDetailIntent.getExtras().getString("jid");
			typeOfJobs = showJobDetailIntent.getExtras().getString("typeOfJobs");
			// scale is the pixel size of 1dp, so the subtraction reserves 32dp of horizontal
			// space.
			final float scale = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 1.0f, getResources().getDisplayMetrics());
			skillWidth = getWindowManager().getDefaultDisplay()
					.getWidth() - (int) (scale * 32);

			// The request runs asynchronously, and bindJobDetails fills the views only when it
			// finishes.
			requestJob("jobDetails");
			bindViews();
			
			// Custom colors apply for the mihnati brand or when the language setting is Arabic.
			if(Navigator.getBrandName(this).equals("mihnati") || Navigator.preferences.getString("lang", "").equals("ar")) {
				applyCustomColors();
			}

		}

	}

	public void setupActionBar() {

		ImageButton leftIcon = (ImageButton) findViewById(R.id.ab_left_icon);
		rightIcon = (ImageButton) findViewById(R.id.ab_right_icon);
		TextView title = (TextView) findViewById(R.id.ab_heading);
		Navigator.applyButtonStyle(rightIcon);
		title.setText(getResources().getString(R.string.job_detail_heading));

		leftIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowJobDetails.this.onBackPressed();

			}
		});

		rightIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Navigator.showCvSearch((Activity) ShowJobDetails.this, slidingMenu);

			}
		});
		
		// shareButton looks up the same ab_right_icon view as rightIcon and gives it the share
		// icon.
		shareButton = (ImageButton) findViewById(R.id.ab_right_icon);
		shareButton.setImageResource(R.drawable.shareicon);

		
		
		shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if ("Mihnati".equalsIgnoreCase("shb")) {
					Intent shareJobVC = new Intent();
					shareJobVC.setAction(Intent.ACTION_SEND);
					shareJobVC.putExtra(Intent.EXTRA_TEXT,
							Navigator.jobDetail.getShareText()+" "+
							Navigator.jobDetail.getUrl()+" #SHB");
					shareJobVC.setType("text/plain");
					startActivity(shareJobVC);
				} else {
					// Passes the loaded job's share text, URL, title, description and city to
					// ShareJobPostActivity, with a slide-in transition.
					Intent showJobIntent = new Intent(ShowJobDetails.this,
							ShareJobPostActivity.class);
					showJobIntent.putExtra("shareUrlText",
							Navigator.jobDetail.getShareText());
					showJobIntent.putExtra("url",
							Navigator.jobDetail.getUrl());
					showJobIntent.putExtra("jobTitle",
							Navigator.jobDetail.getTitle());
					showJobIntent.putExtra("jobDesc",
							Navigator.jobDetail.getDescription());
					showJobIntent.putExtra("jobCity",
							Navigator.jobDetail.getCity());
					startActivity(showJobIntent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			}
		});

		// The sliding menu is attached to the window with sliding disabled, so it opens only
		// through code such as toggle().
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

	@SuppressLint("NewApi")
	private void applyCustomColors() {		
		
		// Recolors the action bar, the overview strip and the description header, and forces the
		// nationality row visible. Because the details arrive after onCreate returns,
		// bindJobDetails can still hide that row when nationality is empty.
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.color.blue));
		overviewLayout.setBackgroundDrawable(getResources().getDrawable(
				R.color.yellow));
		rightIcon.setBackgroundDrawable(getResources().getDrawable(
				R.color.yellow));
		overviewText = (TextView) findViewById(R.id.jobDetailsOverview);
		overviewText.setTextColor(getResources().getColor(R.color.white));
		TextView jobDetailsDescription = (TextView) findViewById(R.id.jobDetailsDescription);
		jobDetailsDescription.setBackgroundDrawable(getResources().getDrawable(
				R.color.yellow));
		jobDetailsDescription.setTextColor(getResources().getColor(R.color.white));
		
		nationalityContainer.setVisibility(View.VISIBLE);		
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// Uses the reverse slide animation, mirroring the forward transitions used elsewhere on
		// this screen.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void leftMenuClick(View view) {
		// Returns to MainActivity, clearing activities above it, and finishes this screen. It then
		// routes the tapped menu item, by view id, to its Navigator screen.
		Intent showPostJob = new Intent(this, MainActivity.class);
		showPostJob.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(showPostJob);
		finish();

		switch (Integer.valueOf(view.getId())) {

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
			slidingMenu.toggle();
			Navigator.showInvoices(this, slidingMenu);
			break;

		case R.id.showCreditDetails:
			slidingMenu.toggle();
			Navigator.showCreditDetails(this, slidingMenu);
			break;

		case R.id.contactUsMenuOption:
			slidingMenu.toggle();
			Navigator.showContactUs(this, slidingMenu);
			break;

		case R.id.logOutMenuOption:
			Navigator.logOut(this, slidingMenu);
			break;

		}

	}

	@Override
	protected void onResume() {

		super.onResume();

		if (Navigator.appState == null) {

			Navigator.restartApp(ShowJobDetails.this);
			this.finish();

		} else {

			// Connectivity callbacks are registered only while the screen is resumed, and onPause
			// unregisters them.
			lifecycleTracker.register(this, this);

		}

	}

	@Override
	protected void onPause() {

		super.onPause();
		lifecycleTracker.unregister(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Navigator.appState == null) {

			Navigator.restartApp(ShowJobDetails.this);
			this.finish();

		} else {
			// Analytics start reporting here is paired with the stop reporting in onStop.
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}

	private void showState(int state) {

		// The panel views are looked up once, on the first call.
		if (noDataParent == null) {
			noDataParent = (ViewGroup) findViewById(R.id.noDataFound_Parent_view);
			noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
			actionButton = (Button) findViewById(R.id.btn_noDataFound_action);
		}

		// Every state hides the main content; only bindJobDetails shows it again.
		mainLayout.setVisibility(View.GONE);
		// Hiding the soft keyboard is posted to run 100 ms later.
		noDataParent.postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(noDataParent.getWindowToken(),
						InputMethodManager.SHOW_IMPLICIT);

			}
		}, 100);
		viewState = state;
		switch (state) {
		case 0:
			noDataParent.setVisibility(View.GONE);
			break;
		case 1:

			noDataDescription.setText(getString(R.string.server_unreachable_checksettings));

			actionButton.setText(getResources().getString(R.string.settings_post_job));

			noDataParent.setVisibility(View.VISIBLE);
			break;
		case 2:

			noDataDescription.setText(getString(R.string.retry_if_connected));
			actionButton.setText(getResources().getString(R.string.retry));
			noDataParent.setVisibility(View.VISIBLE);
			break;

		}
	}

	@Override
	public void onConnectivityChanged(boolean isConnected) {

		// Connectivity changes only matter while an error panel is shown: reconnecting switches to
		// the retry panel, and losing the connection switches to the settings panel.
		if (viewState != 0) {
			if (isConnected) {
				showState(2);
			} else {
				showState(1);
			}
		}
	}

	protected class JobDetailsLoader extends
			AsyncTask<Navigator.ApiRequest, Void, ApiResponse> {

		/**
		 * Filled with a fallback value before the call, and returned if the call throws.
		 */
		public ApiResponse response;

		@Override
		protected ApiResponse doInBackground(Navigator.ApiRequest... request) {

			return fetchInBackground(request);

		}

		@Override
		protected void onPostExecute(ApiResponse response) {
			handleResult(response);
		}

		protected ApiResponse fetchInBackground(Navigator.ApiRequest... request) {

			try {

				// The fallback carries the server_unreachable message and code 0; ApiClient's
				// result replaces it only when execute returns normally.
				response = new ApiResponse(ShowJobDetails.this);
				response.message = Navigator.appContext.getResources().getString(
						R.string.server_unreachable);
				response.code = 0;
				return new ApiClient().execute(request[0].method,
						request[0].url, request[0].params, request[0].body);

			} catch (ParseException e) {
			} catch (SocketTimeoutException e) {

			} catch (UnknownHostException e) {
				// this will trigger when phone doesn't have a internet
				// connection
			} catch (IOException e) {

			} catch (Exception e) {
			}

			return response;

		}

		protected void handleResult(ApiResponse response) {

			// Dismisses the shared progress dialog, looping while it still reports that it is
			// showing.
			while (Navigator.progressDialog.isShowing()) {

				Navigator.progressDialog.dismiss();
			}
			// Code 11 marks success. Only an apiName of "jobDetail" is handled, and a QR-type
			// launch then chains an applyJob request.
			if (response != null
					&& response.code.intValue() == 11) {

				// ********************************Action for
				// JobDetails*******************************

				if (response.apiName.equals("jobDetail")) {
					Navigator.jobDetail.setSkills(filterSkills(Navigator.jobDetail.getSkills()));
					bindJobDetails();
					shareButton.setVisibility(View.VISIBLE);
					if (typeOfJobs.equals("QR")) {
						requestJob("applyJob");
					}

				}
			
			} else if (!Navigator.isNetworkAvailable(getApplicationContext())) {

				showState(1);
			} else if (!Navigator.apiResponse.message
					.equals(getString(R.string.server_unreachable))) {

				showState(2);
				noDataDescription.setText(Navigator.apiResponse.message);
			} else {

				showState(2);
				noDataDescription.setText(getString(R.string.retry_if_connected));
			}

			super.onPostExecute(response);
		}

		@Override
		protected void onCancelled() {

			// Cancelling the task also cancels Navigator's current request.
			Navigator.cancelRequest(Navigator.currentRequest);
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {

			showState(0);
			shareButton.setVisibility(View.GONE);
			Navigator.showProgressDialog(ShowJobDetails.this, "");
			// Cancelling the progress dialog cancels the running task and closes the screen.
			Navigator.progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {

							if (Navigator.currentTask != null) {
								Navigator.currentTask.cancel(true);
							}

							ShowJobDetails.this.finish();
							overridePendingTransition(R.anim.slide_in_left,
									R.anim.slide_out_right);
						}
					});
			super.onPreExecute();
		}

		/**
		 * Keeps only entries with at least three underscore parts. When the SKILLS table has no
		 * row for the id and type, only the label part is kept; otherwise the whole entry is kept.
		 * For example, "12_3_Java" becomes "Java" if it is not found locally and stays "12_3_Java"
		 * if found, while "12_3" is dropped. Null or empty input gives an empty string.
		 */
		public String filterSkills(String skills) {

			Log.i("jobDetail", " server> " + skills);

			String finalSkillString;

			if (skills != null && skills.length() > 0) {
				finalSkillString = "";

				String mSkillStrings[] = skills.split(",");

				for (int i = 0; i < mSkillStrings.length; i++) {

					String skill[] = mSkillStrings[i].split("_");

					if (skill.length >= 3) {

						Cursor skillCursor = Navigator.database
								.rawQuery(
										"SELECT skill_name FROM SKILLS where skill_id = ? AND skill_type = ?",
										new String[] { skill[0], skill[1] });

						if (skillCursor.getCount() < 1) {

							if (finalSkillString.equals("")) {
								finalSkillString = skill[2];
							} else
								finalSkillString += "," + skill[2];

						} else {
							if (finalSkillString.equals("")) {
								finalSkillString = mSkillStrings[i];
							} else
								finalSkillString += "," + mSkillStrings[i];
						}
					}

				}
				Log.i("jobDetail", "  final> " + finalSkillString);

			} else {
				finalSkillString = "";
			}

			return finalSkillString;
		}
	}
}
