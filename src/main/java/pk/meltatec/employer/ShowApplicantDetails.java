/*
 * Shows one job seeker's CV details to an employer and lets the employer shortlist, rate, call,
 * text, email or download that CV. Screen state and server data live in static fields of
 * Navigator, such as seekerForm, monthJobs, apiResponse and progressDialog, which this activity
 * both reads and writes. Each server call builds an ApiRequest and runs it through the inner
 * ServerTask, whose handleResult picks the next step by the name in Navigator.apiResponse.apiName.
 * The details request starts in onCreate, and on success populateDetails fills the scroll view,
 * while failures swap in the no-data layout. Connectivity changes and the system download-complete
 * broadcast can each later retry the load or open the downloaded CV.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

import pk.ixrerix.model.Address;
import pk.ixrerix.model.Attachment;
import pk.ixrerix.model.Contact;
import pk.ixrerix.util.ConnectivityReceiver;

/**
 * Class used for displaying the detail of seeker.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class ShowApplicantDetails extends Activity implements ConnectivityReceiver.ConnectivityListener {
	/**
	 * Read by populateDetails to show the "shortlisted" label, so the seekerInfo success path in
	 * handleResult looks it up just before calling populateDetails.
	 */
	TextView shortlistText;
	ScrollView detailScroll;
	RelativeLayout noDataLayout;
	View actionBar;
	private ConnectivityReceiver presenter;
	/**
	 * Width in pixels that Navigator.arrangeViewsInRows gets for laying skill chips into rows; set
	 * once in onCreate from the screen width.
	 */
	private int dialogWidth;
	private ArrayList<String> spinnerJobTitles;
	private String encodedName;
	/**
	 * Queried by downloadReceiver and isDownloadComplete to read the status, title and local path
	 * of a finished download.
	 */
	DownloadManager downloadManager;
	/**
	 * Holds the same view as downloadButton, since both are looked up from R.id.ab_right_icon in
	 * setupActionBar.
	 */
	ImageButton rightActionIcon;
	RelativeLayout shortlistDialog;
	Spinner jobSpinner;
	ImageView downloadButton;
	ListView educationList;
	ListView experienceList;
	EducationAdapter educationAdapter;
	ExperienceAdapter experienceAdapter;
	SlidingMenu slidingMenu;
	Button noDataButton;
	TextView noDataDescription;
	ImageView noDataImage;
	/**
	 * Last rating the screen accepted, kept as a string so a failed or offline rating change can
	 * put the bar back to it; starts at "0".
	 */
	String rating = "0";
	/**
	 * Either "job" (opened from a job's applicant list) or "cv" (opened from CV search); it picks
	 * request URLs, parameters and which dialog path is used.
	 */
	String searchType = "";
	/**
	 * When "shortlisted", populateDetails shows the shortlist action as already done and disables
	 * it.
	 */
	String existingStatus = "";
	String cvId = "";
	String cvIdEncrypted = "";
	/**
	 * cvLogId and jobId stay null unless the intent supplies them; jobId is only read from the
	 * intent for a "job" search.
	 */
	String cvLogId = null;
	String jobId = null;
	String jobTitle = "";
	String applicantName = "";
	/**
	 * Compared against "applicant" and "instamatch" to hide the rating area and to update the
	 * matching Navigator list after a shortlist or rating.
	 */
	String applicantType = "";
	/**
	 * Position of this seeker in Navigator.applicants or Navigator.instamatchApplicants, used to
	 * update that entry after a server change.
	 */
	Integer applicantIndex = 0;
	String skillList = "";
	/**
	 * Request code passed to the network settings screen; onActivityResult compares against it to
	 * retry loading on return.
	 */
	int requestCode = 100;
	boolean isLoaded = false;
	String cvUserId = "";
	/**
	 * Updated from the job spinner's listener; callShortListApplicant reads the spinner position
	 * directly instead.
	 */
	int selectedJobIndex = 0;
	/**
	 * URL of the most recent details request, also stored in Navigator.requestTag.
	 */
	String requestUrl = "";
	/**
	 * Which no-data view is shown: 0 for "no details found", 1 for "no network", 2 for "retry".
	 * onConnectivityChanged retries only for 1 and 2.
	 */
	private int noDataState = 0;

	/**
	 * Looks up the views of the detail screen.
	 */
	void bindViews() {
		TextView titleDialog = (TextView) findViewById(R.id.ab_heading);
		TextView summaryParent = (TextView) findViewById(R.id.summaryParent_heading);
		TextView experienceParent = (TextView) findViewById(R.id.experienceHeading);
		TextView educationParent = (TextView) findViewById(R.id.educationHeading);
		TextView skillParent = (TextView) findViewById(R.id.skillHeading);
		TextView personalInfoParent = (TextView) findViewById(R.id.personalInfoHeading);
		TextView genderTitle = (TextView) findViewById(R.id.genderHeading);
		TextView genderDesc = (TextView) findViewById(R.id.genderValue);
		TextView maritalTitle = (TextView) findViewById(R.id.maritalStatusHeading);
		TextView maritalDesc = (TextView) findViewById(R.id.maritalStatusValue);
		TextView dobTitle = (TextView) findViewById(R.id.dobHeading);
		TextView dobDesc = (TextView) findViewById(R.id.dobValue);
		TextView emailTitle = (TextView) findViewById(R.id.emailHeading);
		TextView emailDesc = (TextView) findViewById(R.id.emailValue);
		TextView currentLocTitle = (TextView) findViewById(R.id.currentLocationHeading);
		TextView currentLocDesc = (TextView) findViewById(R.id.currentLocationValue);
		TextView languagesTitle = (TextView) findViewById(R.id.languageHeading);
		TextView languagesDesc = (TextView) findViewById(R.id.languageValue);
		TextView addressTitle = (TextView) findViewById(R.id.addressHeading);
		TextView addressDesc = (TextView) findViewById(R.id.addressValue);
		TextView currentSalaryTitle = (TextView) findViewById(R.id.expSalHeading);
		TextView currentSalaryDesc = (TextView) findViewById(R.id.expSalValue);
		TextView nationalityTitle = (TextView) findViewById(R.id.nationalityHeading);
		TextView nationalityDesc = (TextView) findViewById(R.id.nationalityValue);
		TextView mobileTitle = (TextView) findViewById(R.id.mobileHeading);
		TextView mobileDesc = (TextView) findViewById(R.id.mobileValue);
		ImageView picture = (ImageView) findViewById(R.id.user_picture);
		TextView summaryDesc = (TextView) findViewById(R.id.summaryText);
	}

	/**
	 * Called on the activity's launch.
	 * 
	 * @param savedInstanceState
	 *            saved instance state of the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without app state the activity restarts the app and finishes, skipping all view setup
		// below; onStart and onResume repeat the same check.
		if (Navigator.appState == null) {
			Navigator.restartApp(ShowApplicantDetails.this);
			finish();
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.show_applicantdetail);

			detailScroll = (ScrollView) findViewById(R.id.applicantDetailScrollView);
			actionBar = findViewById(R.id.actionBar);
			setupActionBar();
			noDataLayout = (RelativeLayout) findViewById(R.id.noDataFound_Parent_view);
			noDataButton = (Button) findViewById(R.id.btn_noDataFound_action);
			// Created here but registered in onResume and unregistered in onPause, so connectivity
			// callbacks arrive only while the screen is in the foreground.
			presenter = new ConnectivityReceiver();
			bindViews();
			// Converts 1 dp to pixels so 84 dp can be subtracted from the screen width; at a
			// density of 2.0 that is 168 px, so a 1080 px wide screen gives a dialogWidth of 912.
			float scaledPx = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
							.getDisplayMetrics());
			dialogWidth = getWindowManager().getDefaultDisplay().getWidth()
					- (int) (84 * scaledPx);

			final TextView titleView = (TextView) findViewById(R.id.ab_heading);
			// Kept disabled until populateDetails enables it, so no CV download starts before the
			// details have loaded.
			downloadButton.setEnabled(false);
			shortlistDialog = (RelativeLayout) findViewById(R.id.dialogParent);
			// The empty listener makes the overlay clickable, so taps on it are consumed and do
			// not reach the detail views underneath.
			shortlistDialog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			TextView shortListDialogShortlist = (TextView) findViewById(R.id.shortListDialog_shortlist);

			Navigator.applyButtonStyle(shortListDialogShortlist);

			setupActionBar();
			// The download action is hidden unless the company's "CSE" right is "Y"; a missing key
			// would make get return null and this call throw.
			if (!Navigator.companyProfile.rights.get("CSE").equals("Y")) {
				downloadButton.setVisibility(View.GONE);
			}

			// Intent extras are read without defaults, so searchType and applicantType must be
			// present or the equals calls below throw; the key "cvIdIncrypted" is used exactly as
			// spelled.
			searchType = getIntent().getStringExtra("searchType");
			existingStatus = getIntent().getStringExtra("existingStatus");
			cvId = getIntent().getStringExtra("cvId");
			cvLogId = getIntent().getStringExtra("cvLogId");
			cvIdEncrypted = getIntent().getStringExtra("cvIdIncrypted");
			if (searchType.equals("job")) {
				jobId = getIntent().getStringExtra("jid");
				jobTitle = getIntent().getStringExtra("jobTitle");
			}
			applicantType = getIntent().getStringExtra("applicantType");
			applicantName = getIntent().getStringExtra("applicantName");
			applicantIndex = getIntent().getIntExtra("applicantIndex", 0);

			titleView.setText(applicantName);

			// The rating bar and comments row are hidden for CV search results and for instamatch
			// applicants, leaving rating available only for regular job applicants.
			if (searchType.equals("cv") || applicantType.equals("instamatch")) {

				RelativeLayout ratingBarCommentsParent = (RelativeLayout) findViewById(R.id.rattingBar_CommentsParent);
				ratingBarCommentsParent.setVisibility(View.GONE);
			}

			downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			// Registered here and unregistered in onDestroy, so a download that finishes while
			// this activity exists still triggers downloadReceiver.
			registerReceiver(downloadReceiver, new IntentFilter(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			// Starts the details load from row "0"; the response arrives in
			// ServerTask.handleResult as the "seekerInfo" case.
			loadApplicantDetails("0");

			// The blue and yellow theme is used for the "mihnati" brand or when the saved language
			// is Arabic.
			if (Navigator.getBrandName(ShowApplicantDetails.this).equals("mihnati") || Navigator.preferences.getString("lang", "").equals("ar")) {
				applyThemeColors();
			}
		}
	}

	/**
	 * Recolors the action bar, the right action icon and the no-data button; called from onCreate
	 * only after setContentView and setupActionBar have filled those fields.
	 */
	@SuppressLint("NewApi")
	private void applyThemeColors(){
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.blue));
		rightActionIcon.setBackgroundDrawable(getResources().getDrawable(R.color.yellow));
		noDataButton.setBackgroundDrawable(getResources().getDrawable(R.color.yellow));
	}

	/**
	 * Setup the Action bar.
	 */
	private void setupActionBar() {
		// Binds the back and right icons; the right icon serves as the CV download button, and a
		// click on it calls callDownloadCV.
		ImageButton back = (ImageButton) findViewById(R.id.ab_left_icon);
		rightActionIcon = (ImageButton) findViewById(R.id.ab_right_icon);
		TextView title = (TextView) findViewById(R.id.ab_heading);
		title.setText("Review Your Job Posting");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		downloadButton = (ImageButton) findViewById(R.id.ab_right_icon);
		downloadButton.setImageResource(R.drawable.cv_view);
		rightActionIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callDownloadCV(v);
			}
		});

		Navigator.applyButtonStyle(rightActionIcon);

		// A left sliding menu is attached to the window but sliding is turned off, so it is never
		// opened by swipe; leftMenuClick still handles its items.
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

	public void confirmShortlist(View car) {
		// The list is cleared on every call, so for a CV search the employer's jobs are fetched
		// again through loadJobList before the dialog opens.
		Navigator.monthJobs.clear();

		// A job search already knows the job, so the dialog opens at once; each path first needs
		// the company's "shortlist" right to be "Y".
		if ((searchType.equals("job"))
				|| (searchType.equals("cv") && Navigator.monthJobs.size() > 1)) {
			if (Navigator.companyProfile.rights.get("shortlist").equals("Y")) {
				showShortlistDialog();
			} else {
				Toast.makeText(
						getApplicationContext(),
						getResources()
								.getString(
										R.string.no_righy_shortList_message_ShowApplicants),
						Toast.LENGTH_LONG).show();

			}
		} else if (searchType.equals("cv")) {
			if (Navigator.companyProfile.rights.get("shortlist").equals("Y")) {
				loadJobList();
			} else {
				Toast.makeText(
						getApplicationContext(),
						getResources()
								.getString(
										R.string.no_righy_shortList_message_ShowApplicants),
						Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Shows the shortlist overlay with a title where the applicant's name is colored; for a CV
	 * search it also fills a job spinner from Navigator.monthJobs.
	 */
	void showShortlistDialog() {
		shortlistDialog.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.shortListDialogTitle);
		jobSpinner = (Spinner) findViewById(R.id.shortListDialogSpinner);
		SpannableString ss = null;

		if (searchType.equals("cv")) {
			String tmp = getResources().getString(R.string.shortlist) + " "
					+ applicantName + " "
					+ getResources().getString(R.string.for_applicant_detail);
			ss = new SpannableString(tmp);
			// The colored span starts at a fixed offset, 17 for Arabic and 10 otherwise, and
			// covers the name's length; with a 3-letter name the English span covers characters 10
			// to 13.
			if (Navigator.language.equals("ar")) {
				ss.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.blue_lighter)), 17, 17 + applicantName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				ss.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.blue_lighter)), 10, 10 + applicantName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			jobSpinner.setVisibility(View.VISIBLE);
			// Position 0 is the "select job" prompt, so each job in monthJobs sits one position
			// later in the spinner.
			spinnerJobTitles = new ArrayList<String>();
			spinnerJobTitles.add(getResources().getString(
					R.string.select_job_applicant_detail));
			for (Integer i = 0; i < Navigator.monthJobs.size(); i++) {
				spinnerJobTitles.add(Navigator.monthJobs.get(i).getTitle());
			}
			ArrayAdapter<String> jobAdapter = new ArrayAdapter<String>(
					ShowApplicantDetails.this,
					R.layout.simple_spinner_dropdown_item_employer,
					spinnerJobTitles);

			jobAdapter
					.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
			jobSpinner.setAdapter(jobAdapter);
			jobSpinner.setSelection(0);
			jobSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> spinner,
								View view, int i, long selectedId) {
							// Recolors the shown item's text to black once something is chosen,
							// and records the position.
							jobSpinner.setSelection(i);
							((TextView) spinner.getChildAt(0))
									.setTextColor(getResources().getColor(
											R.color.black));
							selectedJobIndex = i;
						}

						@Override
						public void onNothingSelected(AdapterView<?> spinner) {
						}
					});

			// With exactly one job (prompt plus one title) that job is preselected, so the
			// employer can confirm without opening the spinner.
			if (spinnerJobTitles.size() == 2) {
				jobSpinner.setSelection(1);
			}
		} else {

			// For a job search the title is the shortlist word, a space and the name, and the span
			// starts after the space; with a 9-character word and a 3-letter name it covers
			// characters 10 to 13.
			String status = getResources().getString(R.string.shortlist);
			String tmp = status + " " + applicantName;
			ss = new SpannableString(tmp);
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.blue_lighter)), status.length() + 1, status.length()
					+ 1 + applicantName.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		title.setText(ss);

	}

	/**
	 * Hides the overlay without sending anything; the spinner choice is kept until the dialog is
	 * filled again.
	 */
	public void cancelShortlist(View car) {
		shortlistDialog.setVisibility(View.GONE);

	}

	@Override
	protected void onDestroy() {
		// Unregistering is wrapped in try/catch because when onCreate finished early for missing
		// app state the receiver was never registered and unregisterReceiver throws.
		if (downloadReceiver != null) {
			try {
				unregisterReceiver(downloadReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open shortlist overlay, and only a second press leaves the screen
		// with the slide-out animation.
		if (shortlistDialog.isShown()) {
			shortlistDialog.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}
	}

	/**
	 * Fills the screen with the seeker's education, experience, skills and
	 * personal details.
	 */
	void populateDetails() {
		// Switches from the no-data layout to the details and enables the download button, which
		// onCreate disabled.
		detailScroll.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
		downloadButton.setEnabled(true);
		// An applicant already shortlisted gets the shortlisted icon and label, and the action is
		// disabled so it can't be sent twice.
		if (existingStatus.equals("shortlisted")) {
			ImageView view = (ImageView) findViewById(R.id.action_shortlist);
			view.setBackgroundResource(R.drawable.selector_action_shortlisted);
			shortlistText.setText(getResources().getString(
					R.string.shortlisted_applicant_detail));
			view.setEnabled(false);
		}

		// Sections with no items are hidden entirely, heading included; otherwise the list gets an
		// adapter over the shared Navigator.seekerForm list.
		if (Navigator.seekerForm.educationItems.size() > 0) {
			educationAdapter = new EducationAdapter(this, Navigator.seekerForm.educationItems);
			educationList = (ListView) findViewById(R.id.listOfEducation);
			educationList.clearChoices();
			educationList.setSelected(true);
			educationList.setAdapter(educationAdapter);
			// Navigator.currentActivity is set here, and ServerTask.runRequest reads its resources
			// for the default error message.
			Navigator.currentActivity = this;
			educationList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
						}
					});
			// Posted so the height is set after the list has been attached and laid out, letting a
			// list inside the ScrollView show all its rows.
			educationList.post(new Runnable() {
				@Override
				public void run() {
					Navigator.setListViewHeight(educationList);
				}
			});
		} else {
			LinearLayout educationheading = (LinearLayout) findViewById(R.id.educationParent);

			educationheading.setVisibility(View.GONE);
		}
		if (Navigator.seekerForm.experienceItems.size() > 0) {
			experienceAdapter = new ExperienceAdapter(this, Navigator.seekerForm.experienceItems);
			experienceList = (ListView) findViewById(R.id.listOfExperience);
			experienceList.clearChoices();
			experienceList.setSelected(true);
			experienceList.setAdapter(experienceAdapter);
			Navigator.currentActivity = this;

			experienceList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
						}
					});
			experienceList.post(new Runnable() {
				@Override
				public void run() {
					Navigator.setListViewHeight(experienceList);
				}
			});
		} else {
			LinearLayout experienceParentheading = (LinearLayout) findViewById(R.id.experienceParent);
			experienceParentheading.setVisibility(View.GONE);
		}
		// Each skill becomes an inflated chip whose name is parsed as HTML; the chips are then
		// wrapped into rows no wider than dialogWidth.
		View[] filterViews;
		if (Navigator.seekerForm.skillItems.size() > 0) {
			LinearLayout skillValues = (LinearLayout) findViewById(R.id.skillValues);
			skillValues.removeAllViews();
			filterViews = new View[Navigator.seekerForm.skillItems.size()];
			for (Integer i = 0; i < Navigator.seekerForm.skillItems.size(); i++) {
				View filterView = ((LayoutInflater) getLayoutInflater())
						.inflate(R.layout.filter_item, null);
				Attachment skill = Navigator.seekerForm.skillItems.get(i);
				TextView filterText = (TextView) filterView
						.findViewById(R.id.filterText);
				filterText
						.setText(Html.fromHtml(skill.getName()));
				filterViews[i] = filterView;
			}

			Navigator.arrangeViewsInRows(this, dialogWidth, skillValues, filterViews,
					getApplicationContext());
		} else {
			LinearLayout skillheading = (LinearLayout) findViewById(R.id.skillParent);
			skillheading.setVisibility(View.GONE);
		}
		// Language names are joined with ", ", so ["English", "Arabic"] becomes "English, Arabic";
		// an empty list leaves the string empty and hides the row below.
		String languages = "";
		if (Navigator.seekerForm.languageItems.size() > 0) {
			for (Integer i = 0; i < Navigator.seekerForm.languageItems.size(); i++) {
				if (languages.equals("")) {
					languages = Navigator.seekerForm.languageItems.get(i).getLanguage();
				} else {
					languages = languages + ", "
							+ Navigator.seekerForm.languageItems.get(i).getLanguage();
				}
			}
		}
		final TextView titleDialog = (TextView) findViewById(R.id.ab_heading);
		TextView summaryParent = (TextView) findViewById(R.id.summaryParent_heading);
		TextView summaryDesc = (TextView) findViewById(R.id.summaryText);
		final RatingBar ratingBar = (RatingBar) findViewById(R.id.ReviewRatingbar);
		// Only changes made by the user are sent; setProgress calls made by this class report
		// fromUser as false and so never start a request.
		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						if (fromUser) {
							if (Navigator.isNetworkAvailable(getApplicationContext())) {
								// The float rating becomes text such as "4.0" and is sent as
								// rateVal; the result arrives as the "rateResume" case in
								// handleResult.
								rateCv(rating + "");
							} else {
								((RatingBar) findViewById(R.id.ReviewRatingbar))
										.setProgress(Integer.valueOf(ShowApplicantDetails.this.rating)
												.intValue());
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(
												R.string.network_not_available),
										Toast.LENGTH_LONG).show();
							}
						}
					}
				});
		TextView genderTitle = (TextView) findViewById(R.id.genderHeading);
		TextView genderDesc = (TextView) findViewById(R.id.genderValue);
		TextView maritalTitle = (TextView) findViewById(R.id.maritalStatusHeading);
		TextView maritalDesc = (TextView) findViewById(R.id.maritalStatusValue);
		TextView dobTitle = (TextView) findViewById(R.id.dobHeading);
		TextView dobDesc = (TextView) findViewById(R.id.dobValue);
		TextView emailTitle = (TextView) findViewById(R.id.emailHeading);
		TextView emailDesc = (TextView) findViewById(R.id.emailValue);
		TextView mobileTitle = (TextView) findViewById(R.id.mobileHeading);
		TextView mobileDesc = (TextView) findViewById(R.id.mobileValue);
		TextView nationalityTitle = (TextView) findViewById(R.id.nationalityHeading);
		TextView nationalityDesc = (TextView) findViewById(R.id.nationalityValue);
		TextView currentLocTitle = (TextView) findViewById(R.id.currentLocationHeading);
		TextView currentLocDesc = (TextView) findViewById(R.id.currentLocationValue);
		TextView languagesTitle = (TextView) findViewById(R.id.languageHeading);
		TextView languagesDesc = (TextView) findViewById(R.id.languageValue);
		TextView addressTitle = (TextView) findViewById(R.id.addressHeading);
		TextView addressDesc = (TextView) findViewById(R.id.addressValue);
		TextView currentSalaryTitle = (TextView) findViewById(R.id.expSalHeading);
		TextView currentSalaryDesc = (TextView) findViewById(R.id.expSalValue);
		TextView totExperiecneHeading = (TextView) findViewById(R.id.totExperiecneHeading);
		TextView totExperiecneValue = (TextView) findViewById(R.id.totExperiecneValue);
		TextView iqamaStatusHeading = (TextView) findViewById(R.id.iqamaStatusHeading);
		TextView iqamaStatusValue = (TextView) findViewById(R.id.iqamaStatusValue);
		ImageView picture = (ImageView) findViewById(R.id.user_picture);

		// Scrolls to the top so a reload does not keep the previous scroll position.
		detailScroll.fullScroll(ScrollView.FOCUS_UP);
		titleDialog.setText(Navigator.seekerForm.getName());
		// The bar and the stored rating are only updated when the server's rating is numeric;
		// otherwise the previous value stays.
		if (Navigator.isNumeric(Navigator.seekerForm.getRating())) {
			ratingBar.setProgress(Integer.valueOf(Navigator.seekerForm.getRating()).intValue());
			rating = Navigator.seekerForm.getRating();
		}
		// Each optional field below follows one rule: an empty value hides both its heading and
		// its value, and any other value is shown as text.
		if (Navigator.seekerForm.getTotalExperience().equals("")) {
			totExperiecneHeading.setVisibility(View.GONE);
			totExperiecneValue.setVisibility(View.GONE);
		} else {
			totExperiecneValue.setText(Navigator.seekerForm.getTotalExperience());
		}
		if (Navigator.seekerForm.getIqamaStatus().equals("")) {
			iqamaStatusHeading.setVisibility(View.GONE);
			iqamaStatusValue.setVisibility(View.GONE);
		} else {
			iqamaStatusValue.setText(Navigator.seekerForm.getIqamaStatus());
		}
		if (Navigator.seekerForm.getSummary().equals("")) {
			summaryParent.setVisibility(View.GONE);
			summaryDesc.setVisibility(View.GONE);
		} else {
			summaryDesc.setText(Navigator.seekerForm.getSummary());
		}
		if (Navigator.seekerForm.getGender().equals("")) {
			genderTitle.setVisibility(View.GONE);
			genderDesc.setVisibility(View.GONE);
		} else {
			genderDesc.setText(Navigator.seekerForm.getGender());
		}
		if (Navigator.seekerForm.getMaritalStatus().equals("")) {
			maritalTitle.setVisibility(View.GONE);
			maritalDesc.setVisibility(View.GONE);
		} else {
			maritalDesc.setText(Navigator.seekerForm.getMaritalStatus());
		}
		if (Navigator.seekerForm.getDateOfBirth().equals("")) {
			dobTitle.setVisibility(View.GONE);
			dobDesc.setVisibility(View.GONE);
		} else if (Navigator.seekerForm.getDateOfBirth().split("-").length == 3) {
			dobDesc.setText(Navigator.formatDate(Navigator.seekerForm.getDateOfBirth(), "date"));
		} else {
			dobDesc.setText(Navigator.seekerForm.getDateOfBirth());
		}
		if (Navigator.seekerForm.getEmail().equals("")) {
			emailTitle.setVisibility(View.GONE);
			emailDesc.setVisibility(View.GONE);
		} else {
			emailDesc.setText(Navigator.seekerForm.getEmail());
		}
		if (Navigator.seekerForm.getMobile().equals("")) {
			mobileTitle.setVisibility(View.GONE);
			mobileDesc.setVisibility(View.GONE);
		} else {
			mobileDesc.setText(Navigator.seekerForm.getMobile());
		}
		if (Navigator.seekerForm.getNationality().equals("")) {
			nationalityTitle.setVisibility(View.GONE);
			nationalityDesc.setVisibility(View.GONE);
		} else {
			nationalityDesc.setText(Navigator.seekerForm.getNationality());
		}
		// Province comes first and city follows after a comma, e.g. province "P" and city "C" give
		// "P, C"; if only one is set it is shown alone.
		String city = Navigator.seekerForm.getCity();
		String province = Navigator.seekerForm.getProvince();
		if (city.equals("") && province.equals("")) {
			currentLocTitle.setVisibility(View.GONE);
			currentLocDesc.setVisibility(View.GONE);
		} else {
			String text = "";
			if (!province.equals("")) {
				currentLocDesc.setText(province);
				text = province;
			}
			if (!city.equals("")) {
				text = (text.equals("")) ? city : text + ", " + city;
				currentLocDesc.setText(text);
			}
		}
		if (languages.equals("")) {
			languagesTitle.setVisibility(View.GONE);
			languagesDesc.setVisibility(View.GONE);
		} else {
			// The joined languages are stored back into seekerForm before being shown.
			Navigator.seekerForm.setLanguageText(languages);
			languagesDesc.setText(Navigator.seekerForm.getLanguageText());
		}
		if (Navigator.seekerForm.getAddress().equals("")) {
			addressTitle.setVisibility(View.GONE);
			addressDesc.setVisibility(View.GONE);
		} else {
			addressDesc.setText(Navigator.seekerForm.getAddress());
		}
		if (Navigator.seekerForm.getExpectedSalary().equals("")) {
			currentSalaryTitle.setVisibility(View.GONE);
			currentSalaryDesc.setVisibility(View.GONE);
		} else {
			currentSalaryDesc.setText(Navigator.seekerForm.getExpectedSalary());
		}

		String picURL = Navigator.seekerForm.getPictureUrl();
		picture.setTag("rounded");
		Navigator.loadImage(picURL, picture);

		// Dismisses in a loop until the shared progress dialog reports that it is no longer
		// showing.
		if (Navigator.progressDialog != null) {
			while (Navigator.progressDialog.isShowing()) {
				Navigator.progressDialog.dismiss();
			}
		}
	}

	/**
	 * Requests the download link of the seeker's CV.
	 * 
	 * @param view
	 *            Instance of View class.
	 */
	public void callDownloadCV(View view) {

		// Asks the server for the CV file; the "cvDownload" result opens ShowCVActivity with
		// Navigator.cvFileUrl.
		if (Navigator.isNetworkAvailable(ShowApplicantDetails.this)) {
			String url = getResources().getString(
					R.string.rest_employer_download_cv);
			// Clears the shared response before the request, so handleResult does not act on data
			// from an earlier call.
			Navigator.apiResponse.reset();

			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("appKey", Navigator.appKey));
			data.add(new BasicNameValuePair("appId", Navigator.appId));
			data.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));
			// CV search results are identified by the encrypted CV id; job applicants are
			// identified by log id, CV id and job id.
			if (searchType.equals("cv")) {
				data.add(new BasicNameValuePair("source", "cvSearch"));
				data.add(new BasicNameValuePair("cv_id", cvIdEncrypted));
			} else {
				data.add(new BasicNameValuePair("source", "appSearch"));
				data.add(new BasicNameValuePair("cv_log_id", cvLogId));
				data.add(new BasicNameValuePair("cvId", cvId));
				data.add(new BasicNameValuePair("jid", jobId));
			}

			try {
				Navigator.ApiRequest apiRequest = new Navigator.ApiRequest();
				apiRequest.method = "GET";
				apiRequest.url = url;
				apiRequest.params = data;
				apiRequest.body = null;
				// The task is kept in Navigator.runningTask so the progress dialog's cancel
				// listener can cancel it.
				Navigator.requestTag = url;
				Navigator.runningTask = new ServerTask().execute(apiRequest);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.server_unreachable,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.network_not_available),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Loads the job list.
	 */
	public void loadJobList() {

		// Fetches the employer's jobs for the shortlist dialog; the "monthlist" result opens the
		// dialog when any job came back.
		if (Navigator.isNetworkAvailable(ShowApplicantDetails.this)) {

			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();

			String url = getResources().getString(
					R.string.rest_employer_get_jobs_monthlist);

			data.add(new BasicNameValuePair("appKey", Navigator.appKey));
			data.add(new BasicNameValuePair("appId", Navigator.appId));
			data.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));
			// Requests at most 100 jobs starting from row 0, so only those can appear in the
			// spinner.
			data.add(new BasicNameValuePair("start", "0"));
			data.add(new BasicNameValuePair("rows", "100"));

			try {
				Navigator.ApiRequest apiRequest = new Navigator.ApiRequest();
				apiRequest.method = "GET";
				apiRequest.url = url;
				apiRequest.params = data;
				apiRequest.body = null;
				Navigator.requestTag = url;
				Navigator.runningTask = new ServerTask().execute(apiRequest);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.server_unreachable,
						Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.network_not_available),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shortlists the applicant.
	 * 
	 * @param view
	 *            Instance of View class.
	 */
	public void callShortListApplicant(View view) {

		// In a CV search the spinner must be off its prompt at position 0 before anything is sent.
		if (searchType.equals("cv")
				&& jobSpinner.getSelectedItemPosition() == 0) {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(
							R.string.select_job_msg_applicant_detail),
					Toast.LENGTH_LONG).show();
		} else {
			if (Navigator.isNetworkAvailable(getApplicationContext())) {
				shortlistDialog.setVisibility(View.GONE);

				ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
				String url = "";
				String selectedMonth = "";
				if (searchType.equals("cv")) {
					// Spinner position 0 is the "select job" prompt, so position p maps to job p -
					// 1 in Navigator.monthJobs.
					selectedMonth = Navigator.monthJobs
							.get(jobSpinner.getSelectedItemPosition() - 1).getId();
					// The chosen job's id is appended to the shortlist URL followed by "/", and
					// this CV's id is sent as the one-item cvsList.
					url = getResources().getString(
							R.string.rest_employer_shortlist_applicants)
							+ selectedMonth + "/";
					data.add(new BasicNameValuePair("cvsList", cvId));
				} else {

					url = getResources().getString(
							R.string.rest_employer_shortlist_applicants)
							+ jobId + "/";
					data.add(new BasicNameValuePair("cvsList", cvId));

				}

				data.add(new BasicNameValuePair("appKey", Navigator.appKey));
				data.add(new BasicNameValuePair("appId", Navigator.appId));
				data.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));
				// The applicant type is sent as "src" in both cases.
				data.add(new BasicNameValuePair("src", applicantType));

				try {
					Navigator.ApiRequest apiRequest = new Navigator.ApiRequest();
					apiRequest.method = "POST";
					apiRequest.url = url;
					apiRequest.params = data;
					apiRequest.body = null;
					Navigator.requestTag = url;
					Navigator.runningTask = new ServerTask().execute(apiRequest);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), R.string.server_unreachable,
							Toast.LENGTH_LONG).show();
				}

			} else {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.network_not_available),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Opens the SMS app with a prepared message to the seeker's mobile number.
	 * 
	 * @param view
	 *            Instance of View class.
	 */
	public void smsAction(View view) {
		// Does nothing but show a toast when there is no mobile number; the message text differs
		// for job searches, which name the job title.
		if (!Navigator.seekerForm.getMobile().equals("")) {
			String message = "";
			if (searchType.equals("job")) {
				message = getResources().getString(R.string.dear_applicant_detail)
						+ " "
						+ Navigator.seekerForm.getName()
						+ ","
						+ "\n\n"
						+ getResources().getString(
								R.string.sms_msg_jobs1_applicant_detail)
						+ " "
						+ jobTitle
						+ " "
						+ getResources().getString(
								R.string.sms_msg_jobs2_applicant_detail)
						+ getResources().getString(R.string.thanks_applicant_detail)
						+ Navigator.companyProfile.profile.getContactName() + "\n" + Navigator.companyProfile.profile.getCompanyName();

			} else {
				message = getResources().getString(R.string.dear_applicant_detail)
						+ " "
						+ Navigator.seekerForm.getName()
						+ ","
						+ getResources().getString(
								R.string.sms_msg_jobs_applicant_detail)
						+ Navigator.companyProfile.profile.getContactName()
						+ "\n"
						+ Navigator.companyProfile.profile.getCompanyName();
			}
			String number = Navigator.seekerForm.getMobile();

			// From KitKat on, SENDTO with an "smsto:" URI is used and aimed at the default SMS app
			// when one is set; older versions use the mms-sms VIEW intent.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				String defaultSmsPackageName = Telephony.Sms
						.getDefaultSmsPackage(this);
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
				sendIntent.setType("text/plain");

				sendIntent.setData(Uri.parse("smsto:" + number));
				sendIntent.putExtra("sms_body", message);
				if (defaultSmsPackageName != null)
				{
					sendIntent.setPackage(defaultSmsPackageName);
				}
				startActivity(sendIntent);
			} else {
				// On older versions the number and text are passed as the "address" and "sms_body"
				// extras.
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.setType("vnd.android-dir/mms-sms");
				sendIntent.putExtra("address", number);
				sendIntent.putExtra("sms_body", message);
				startActivity(sendIntent);
			}
		} else {

			Toast.makeText(
					getApplicationContext(),
					getResources().getString(
							R.string.no_contact_detail_msg_applicant_detail),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Opens the dialer with the seeker's mobile or phone number.
	 * 
	 * @param view
	 *            Instance of View class.
	 */
	@SuppressLint("ShowToast")
	public void callAction(View view) {
		String number = "";
		// The mobile number takes precedence over the landline; if both are empty a toast is
		// shown.
		if (!Navigator.seekerForm.getMobile().equals("")) {
			number = Navigator.seekerForm.getMobile();
		} else if (!Navigator.seekerForm.getPhone().equals("")) {
			number = Navigator.seekerForm.getPhone();
		}
		if (!number.equals("")) {
			// Only numbers accepted by Navigator.isValidPhone reach the dialer; ACTION_DIAL opens
			// the dialer with the number filled in without placing the call.
			if (Navigator.isValidPhone(number)) {
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse("tel:" + number));
				startActivity(callIntent);
			} else {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.no_contact_detail_msg_applicant_detail),
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(
							R.string.no_contact_detail_msg_applicant_detail),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Loads the form to send email to the seeker.
	 * 
	 * @param view
	 *            Instance of View class.
	 */
	public void openSendEmail(View view) {
		// Opens the email form only for an address that passes Navigator.isValidEmail, passing the
		// CV, log and job ids along.
		if (Navigator.isValidEmail(Navigator.seekerForm.getEmail())) {
			Intent intent = new Intent(ShowApplicantDetails.this,
					ShowSendEmail.class);
			intent.putExtra("cvId", cvId);
			intent.putExtra("cvLogId", cvLogId);
			intent.putExtra("jobTitle", jobTitle);
			intent.putExtra("jid", jobId);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		} else {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(
							R.string.no_contact_detail_msg_applicant_detail),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sends the employer's rating of the CV.
	 * 
	 * @param rateValue
	 *            Rating of the seeker.
	 */
	public void rateCv(String rateValue) {
		// Posts the new rating for this CV and job; the bar is updated or reset once the
		// "rateResume" response arrives.
		if (Navigator.isNetworkAvailable(getApplicationContext())) {
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			String url = getResources().getString(R.string.rest_employer_rate_cv);
			data.add(new BasicNameValuePair("appKey", Navigator.appKey));
			data.add(new BasicNameValuePair("appId", Navigator.appId));
			data.add(new BasicNameValuePair("cvID", cvId));
			// job_id is null for a CV search because jobId is only set from the intent for job
			// searches.
			data.add(new BasicNameValuePair("job_id", jobId));
			data.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));
			data.add(new BasicNameValuePair("rateVal", rateValue));
			try {
				Navigator.ApiRequest apiRequest = new Navigator.ApiRequest();
				apiRequest.method = "POST";
				apiRequest.url = url;
				apiRequest.params = data;
				apiRequest.body = null;
				Navigator.requestTag = url;
				Navigator.runningTask = new ServerTask().execute(apiRequest);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.server_unreachable,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.network_not_available),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Loads the details of seeker.
	 * 
	 */
	public void loadApplicantDetails(String start) {
		// Without a network the no-network view is shown instead, whose button opens the network
		// settings.
		if (Navigator.isNetworkAvailable(getApplicationContext())) {
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("appKey", Navigator.appKey));
			data.add(new BasicNameValuePair("appId", Navigator.appId));
			data.add(new BasicNameValuePair("start", start));
			data.add(new BasicNameValuePair("rows", Navigator.rowsPerPage));
			data.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));

			// A job search appends the job id to the URL; otherwise the plain URL is used with a
			// cv_user_id parameter.
			if (searchType.equals("job")) {
				requestUrl = getResources().getString(
						R.string.rest_employer_get_applicant_details)
						+ jobId + "/";
			} else {
				requestUrl = getResources().getString(
						R.string.rest_employer_get_applicant_details);
				data.add(new BasicNameValuePair("cv_user_id", cvUserId));
			}
			data.add(new BasicNameValuePair("cvId", cvId));
			try {
				Navigator.ApiRequest apiRequest = new Navigator.ApiRequest();
				apiRequest.method = "GET";
				apiRequest.url = requestUrl;
				apiRequest.params = data;
				apiRequest.body = null;
				// Navigator.requestTag and requestUrl both keep this URL.
				Navigator.requestTag = requestUrl;
				Navigator.runningTask = new ServerTask().execute(apiRequest);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.server_unreachable,
						Toast.LENGTH_LONG).show();
			}

		} else {
			showNoNetwork();
		}
	}

	/**
	 * Click Event of left slide menu items. Called when we click on the left
	 * slide menu items.
	 * 
	 * @param view
	 *            Instance of View class.
	 */
	public void leftMenuClick(View view) {

		// MainActivity is started with CLEAR_TOP and this activity finishes before the menu action
		// runs, so the action is started from the main screen's task.
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		// The switch uses R.id constants, which works only while they are compile-time constants
		// in this app module.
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
			// Invoices, credit details and contact-us toggle the sliding menu before opening their
			// screen; the other items do not.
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

	/**
	 * Shows the comments screen.
	 * 
	 * @param view
	 *            Instance of View class.
	 */
	public void showComments(View view) {

		// Passes the ids and the applicant's list type and position so the comments screen can
		// find the same applicant.
		Intent intent = new Intent(getApplicationContext(), ShowComments.class);
		intent.putExtra("cvId", cvId);
		intent.putExtra("cvLogId", cvLogId);
		intent.putExtra("jobTitle", jobTitle);
		intent.putExtra("jid", jobId);
		intent.putExtra("applicantType", applicantType);
		intent.putExtra("applicantIndex", applicantIndex);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Broadcast receiver for the download.
	 */
	BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The download id defaults to 0 when the broadcast carries none; isDownloadComplete
			// then finds no matching row and returns false.
			Long download_id = intent
					.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			// The button is re-enabled on every completion broadcast, whether the download
			// succeeded or not.
			downloadButton.setEnabled(true);
			// Only a download whose status is STATUS_SUCCESSFUL counts; failed, paused, pending,
			// running or unknown ids lead to the "not downloaded" toast.
			if (isDownloadComplete(download_id)) {
				Toast.makeText(
						getApplicationContext(),
						getResources()
								.getString(R.string.cv_downloaded),
						Toast.LENGTH_LONG).show();
				Bundle extras = intent.getExtras();
				DownloadManager.Query q = new DownloadManager.Query();
				// The download row is queried again to read its title and local file URI, and the
				// URI's path becomes the file path.
				q.setFilterById(extras
						.getLong(DownloadManager.EXTRA_DOWNLOAD_ID));
				Cursor c = downloadManager.query(q);

				if (c.moveToFirst()) {
					int status = c.getInt(c
							.getColumnIndex(DownloadManager.COLUMN_STATUS));
					if (status == DownloadManager.STATUS_SUCCESSFUL) {
						String filename = c
								.getString(c
										.getColumnIndex(DownloadManager.COLUMN_TITLE));
						String filepath = Uri.parse(c
								.getString(c
										.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();

						// PDF files open in ShowPdf; other types only get a toast, leaving the
						// file wherever the download manager put it.
						String extenstion = Navigator.getFileExtension(filepath);
						if (extenstion.equals("pdf")) {
							Intent intent1 = new Intent(
									getApplicationContext(), ShowPdf.class);
							intent1.putExtra("pdfPath", filepath);
							startActivity(intent1);
							overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left);
						} else {
							Toast.makeText(
									getApplicationContext(),
									getResources()
											.getString(
													R.string.cv_downloaded),
									Toast.LENGTH_LONG).show();
						}
					}

				}
			} else {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.cv_not_downloaded),
						Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Checks the downloading state of CV.
	 * 
	 * @param downloadedId
	 *            Id of the download.
	 */
	private boolean isDownloadComplete(long downloadedId) {
		// Returns true only when the download's row exists and its status is STATUS_SUCCESSFUL;
		// every other status, or no row, gives false.
		boolean result = false;
		DownloadManager.Query query = new DownloadManager.Query()
				.setFilterById(downloadedId);

		Cursor cursor = downloadManager.query(query);

		if (cursor.moveToFirst()) {
			int columnIndex = cursor
					.getColumnIndex(DownloadManager.COLUMN_STATUS);
			int status = cursor.getInt(columnIndex);

			int columnReason = cursor
					.getColumnIndex(DownloadManager.COLUMN_REASON);
			int reason = cursor.getInt(columnReason);

			switch (status) {
			case DownloadManager.STATUS_SUCCESSFUL:
				result = true;
				break;

			case DownloadManager.STATUS_FAILED:
				break;
			case DownloadManager.STATUS_PAUSED:
				break;
			case DownloadManager.STATUS_PENDING:
				break;
			case DownloadManager.STATUS_RUNNING:
				break;
			}
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Navigator.appState == null) {
			Navigator.restartApp(ShowApplicantDetails.this);
			finish();
		} else {
			// Registered on each resume and unregistered in onPause, so onConnectivityChanged can
			// only fire while the screen is visible.
			presenter.register(this, ShowApplicantDetails.this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onStart reports the start to Google Analytics only when app state exists, but onStop
		// always reports the stop.
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Navigator.appState == null) {
			Navigator.restartApp(ShowApplicantDetails.this);
			finish();
		} else {
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		presenter.unregister(this);
	}

	/**
	 * Asynctask class for sending asynchronous request and getting response.
	 */
	protected class ServerTask extends AsyncTask<Navigator.ApiRequest, Void, ApiResponse> {
		/**
		 * Default response returned when the request throws, so handleResult always receives a
		 * non-null object from runRequest.
		 */
		public ApiResponse result;

		@Override
		protected ApiResponse doInBackground(
				Navigator.ApiRequest... apiRequestArray) {
			// Runs on a background thread; handleResult then runs on the main thread through
			// onPostExecute.
			return runRequest(apiRequestArray);
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			handleResult(result);
		}

		protected ApiResponse runRequest(Navigator.ApiRequest... apiRequestArray) {

			try {
				// The default carries code 0 and the "server unreachable" message, so any
				// exception below ends in the failure branch of handleResult.
				result = new ApiResponse(ShowApplicantDetails.this);
				result.message = Navigator.currentActivity.getResources().getString(
						R.string.server_unreachable);

				result.code = 0;

				// On success ApiClient's response is returned directly; the catch blocks below all
				// fall through to the default.
				return new ApiClient().execute(apiRequestArray[0].method,
						apiRequestArray[0].url, apiRequestArray[0].params,
						apiRequestArray[0].body);
			} catch (ParseException e) {
			} catch (SocketTimeoutException e) {
			} catch (UnknownHostException e) {
			} catch (IOException e) {
			} catch (Exception e) {
			}
			return result;
		}

		protected void handleResult(ApiResponse result) {
			// The progress dialog opened in onPreExecute is dismissed before any result is
			// handled.
			while (Navigator.progressDialog.isShowing()) {
				Navigator.progressDialog.dismiss();
			}
			// 11 is the success code of the server
			if (result != null
					&& result.code.intValue() == 11) {
				// "seekerInfo" answers loadApplicantDetails; a null Navigator.seekerForm on
				// success means the server had nothing to show.
				if (Navigator.apiResponse.apiName.equals("seekerInfo")) {
					if (Navigator.seekerForm != null) {
						shortlistText = (TextView) findViewById(R.id.tv_shortlist);
						// A non-null seekerForm fills the screen; a null one shows the "no details
						// found" view.
						downloadButton.setVisibility(View.VISIBLE);
						populateDetails();
					} else {
						showNoDetailFound();
					}
				} else if (Navigator.apiResponse.apiName.equals("monthlist")) {
					// Opens the dialog only when jobs came back; otherwise a toast asks to post a
					// job first and names the applicant.
					if (Navigator.monthJobs.size() > 0) {

						showShortlistDialog();
					} else {
						Toast.makeText(
								getApplicationContext(),
								getResources()
										.getString(
												R.string.post_job_first_shortList_message_ShowApplicants)
										+ " "
										+ applicantName
										+ ".",
								Toast.LENGTH_LONG).show();
					}

				} else if (Navigator.apiResponse.apiName.equals("shortlistCV")) {
					Toast.makeText(getApplicationContext(), result.message,
							Toast.LENGTH_LONG).show();

					ImageView shortlistIcon = (ImageView) findViewById(R.id.action_shortlist);
					shortlistText = (TextView) findViewById(R.id.tv_shortlist);
					// For job searches the shortlist action is disabled, the shared count goes up
					// by one, and the applicant's entry in its Navigator list is marked
					// "shortlisted".
					if (!searchType.equals("cv")) {
						shortlistIcon.setEnabled(false);
						shortlistText.setText(getResources().getString(
								R.string.shortlisted));

						Navigator.totalShortlisted++;
						if (applicantType.equals("applicant")) {
							Navigator.applicants.get(applicantIndex)
									.setAppExistingStatus("shortlisted");
						}
						if (applicantType.equals("instamatch")) {
							Navigator.instamatchApplicants.get(applicantIndex).setAppExistingStatus("shortlisted");
						}
					}

				} else if (Navigator.apiResponse.apiName.equals("rateResume")) {

					((RatingBar) findViewById(R.id.ReviewRatingbar))
							.setProgress(Integer
									.valueOf(Navigator.seekerForm
											.getRating()).intValue());
					// On success the bar and stored rating take the value now in seekerForm, and
					// the same value goes to the entry at applicantIndex in Navigator.applicants.
					rating = Navigator.seekerForm.getRating();
					if (applicantType.equals("applicant")) {
						Navigator.applicants.get(applicantIndex)
								.setRating(rating);
					} else {
						Navigator.applicants.get(applicantIndex)
								.setRating(rating);
					}

				} else if (result.apiName.equals("cvDownload")
						&& result.code.intValue() == 11) {
					// An empty file URL leaves the screen as it is; otherwise ShowCVActivity opens
					// with that URL.
					if (!Navigator.cvFileUrl.equals("")) {
						String extenstion = Navigator.getFileExtension(Navigator.cvFileUrl);
						try {
							encodedName = URLEncoder.encode(Navigator.seekerForm.getName(),
									"UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Intent intent1 = new Intent(
								ShowApplicantDetails.this, ShowCVActivity.class);
						intent1.putExtra("url", Navigator.cvFileUrl);
						startActivity(intent1);
					}
				}
			} else {
				// A failed rating puts the bar back to the last accepted value held in rating and
				// shows the server's message.
				if (Navigator.apiResponse.apiName.equals("rateResume"))
				{
					((RatingBar) findViewById(R.id.ReviewRatingbar))
							.setProgress(Integer.valueOf(rating).intValue());
					Toast.makeText(getApplicationContext(), result.message,
							Toast.LENGTH_LONG).show();

				} else if (Navigator.apiResponse.apiName.equals("seekerInfo")) {
					// The exact server message "CV not Found." means no details exist; any other
					// failure offers a retry.
					if (Navigator.apiResponse.message.equals("CV not Found.")) {
						showNoDetailFound();
					} else {
						showRetryView();
					}
				} else if (result.apiName.equals("cvDownload")
						|| result.apiName.equals("shortlist")) {
					Toast.makeText(getApplicationContext(), result.message,
							Toast.LENGTH_LONG).show();
				}
				// For CV searches the "server unreachable" toast is shown on every failure, in
				// addition to any message above.
				if (!searchType.equals("job")) {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.server_unreachable),
							Toast.LENGTH_LONG).show();
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			// On cancel the shared current request is cancelled too, and a cancelled details load
			// closes the screen, since it has nothing to show.
			Navigator.cancelRequest(Navigator.currentRequest);
			if (Navigator.apiResponse.apiName.equals("seekerInfo")) {
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			// The progress dialog is shown before each request; cancelling it cancels the running
			// task and closes this activity.
			Navigator.showProgressDialog(ShowApplicantDetails.this, "");
			Navigator.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (Navigator.runningTask != null) {
						Navigator.runningTask.cancel(true);
					}
					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				}
			});
			super.onPreExecute();
		}
	}

	/**
	 * Used to show the detail of education of the seeker.
	 */
	public class EducationAdapter extends BaseAdapter {
		/**
		 * Wraps the list passed in from Navigator.seekerForm; each Address item describes one
		 * education entry.
		 */
		ArrayList<Address> educationItems = new ArrayList<Address>();
		private LayoutInflater inflater;

		public EducationAdapter(Context context, ArrayList<Address> educationItems) {
			inflater = LayoutInflater.from(context);
			this.educationItems = educationItems;
		}

		@Override
		public int getCount() {

			return educationItems.size();
		}

		@Override
		public Object getItem(int position) {

			return educationItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are found by position, never by id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EducationViewHolder viewHolder;
			// Rows are inflated once and reused; the holder keeps the three text views so reuse
			// skips findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.show_applicantdetails_education_item, null);
				viewHolder = new EducationViewHolder();
				viewHolder.titleView = (TextView) convertView
						.findViewById(R.id.educationTitle);
				viewHolder.subHeading1View = (TextView) convertView
						.findViewById(R.id.educationSubheading1);
				viewHolder.subHeading2View = (TextView) convertView
						.findViewById(R.id.educationSubheading2);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (EducationViewHolder) convertView.getTag();
			}
			Address educationItem = educationItems.get(position);

			String text = "";
			// The title is preferred over the level, and the major is appended after a comma.
			if (!educationItem.getTitle().equals("")) {
				text = educationItem.getTitle();
			}else if (!educationItem.getLevel().equals("")) {
				text = educationItem.getLevel();
			}
			// A major is appended after a comma, e.g. title "BSc" and major "Physics" give "BSc,
			// Physics"; with neither title nor level the major stands alone.
			if (!educationItem.getMajor().equals("")) {
				text = (text.equals("")) ? educationItem.getMajor() : text
						+ ", " + educationItem.getMajor();
			}
			viewHolder.titleView.setText(text);

			if (educationItem.getSchoolName().equals("")) {
				viewHolder.subHeading1View.setVisibility(View.GONE);
			} else {
				viewHolder.subHeading1View.setText(educationItem.getSchoolName());
			}

			// The second subheading is built the same way from city, then country after a comma.
			text = "";

			if (!educationItem.getCity().equals("")) {

				text = educationItem.getCity();
			}
			if (!educationItem.getCountry().equals("")) {

				text = (text.equals("")) ? educationItem.getCountry() : text
						+ ", " + educationItem.getCountry();
			}

			// The year is added in brackets, e.g. "City, Country (Year)", or stands alone when
			// the rest is empty.
			if (!educationItem.getYear().equals("")) {

				text = (text.equals("")) ? educationItem.getYear() : text
						+ " (" + educationItem.getYear() + ")";
			}
			viewHolder.subHeading2View.setText(text);

			return convertView;

		}

		class EducationViewHolder {
			TextView titleView;
			TextView subHeading1View;
			TextView subHeading2View;
		}
	}

	/**
	 * Adapter class for showing the experience details of the seeker.
	 * 
	 */
	public class ExperienceAdapter extends BaseAdapter {
		/**
		 * Wraps the list passed in from Navigator.seekerForm; each Contact item describes one job
		 * held.
		 */
		ArrayList<Contact> experienceItems = new ArrayList<Contact>();
		private LayoutInflater inflater;

		public ExperienceAdapter(Context context,
				ArrayList<Contact> experienceItems) {
			inflater = LayoutInflater.from(context);
			this.experienceItems = experienceItems;
		}

		@Override
		public int getCount() {

			return experienceItems.size();
		}

		@Override
		public Object getItem(int position) {

			return experienceItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ExperienceViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.show_applicantdetails_experience_item, null);
				viewHolder = new ExperienceViewHolder();
				viewHolder.titleView = (TextView) convertView
						.findViewById(R.id.experienceTitle);
				viewHolder.subHeading1View = (TextView) convertView
						.findViewById(R.id.experienceSubHeading1);
				viewHolder.subHeading2View = (TextView) convertView
						.findViewById(R.id.experienceSubHeading2);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ExperienceViewHolder) convertView.getTag();
			}
			Contact experienceItem = experienceItems.get(position);
			// Job title and company are shown as given; only the third line is composed.
			viewHolder.titleView.setText(experienceItem.getJobTitle());
			viewHolder.subHeading1View.setText(experienceItem.getCompany());

			String text = "";
			if (!experienceItem.getCity().equals("")) {
				text = experienceItem.getCity();
			}
			if (!experienceItem.getCountry().equals("")) {
				text = (text.equals("")) ? experienceItem.getCountry() : text
						+ ", " + experienceItem.getCountry();
			}
			String dates = "";

			// With start "2015" and end "2018" the dates become "2015-2018", and after city and
			// country the line reads "city, country (2015-2018)".
			if (!experienceItem.getStartDate().equals("")) {
				if (!experienceItem.getStartDate().equals("")) {
					dates = experienceItem.getStartDate();
				}
				if (!experienceItem.getEndDate().equals("")) {

					dates = (dates.equals("")) ? experienceItem.getEndDate() : dates
							+ "-" + experienceItem.getEndDate();
				}
				// Joins start and end date with "-" and wraps them after city and country, e.g.
				// "city, country (start-end)".
				dates = (text.equals("")) ? dates : text + " (" + dates + ")";

			} else {

				// Without a start date the dates are not shown and only city and country remain.
				dates = text;
			}
			viewHolder.subHeading2View.setText(dates);
			return convertView;

		}

		class ExperienceViewHolder {
			TextView titleView;
			TextView subHeading1View;
			TextView subHeading2View;
		}
	}

	/**
	 * Shows the retry view when the network is available.
	 */
	public void showRetryView() {
		// Does nothing while offline, leaving the current no-data view; online it shows a retry
		// button that reloads the details from row "0".
		if (Navigator.isNetworkAvailable(ShowApplicantDetails.this)) {
			noDataState = 2;
			detailScroll.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
			noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
			noDataDescription.setText(R.string.retry_if_connected);
			noDataButton.setVisibility(View.VISIBLE);
			noDataButton.setText(getResources().getString(R.string.retry));
			noDataButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadApplicantDetails("0");
				}
			});
		}
	}

	/**
	 * Shows that no details were found.
	 */
	public void showNoDetailFound() {
		// State 0 keeps onConnectivityChanged from replacing this view; the message and hidden
		// button apply only while a network is present.
		noDataState = 0;
		detailScroll.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
		if (Navigator.isNetworkAvailable(ShowApplicantDetails.this)) {
			noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
			noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
			noDataDescription.setText(getResources().getString(
					R.string.no_detail_found_applicant_detail));
			noDataButton.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows no network found on device.
	 */
	public void showNoNetwork() {
		// The button in this view opens the network settings with requestCode, and
		// onActivityResult retries on return.
		noDataState = 1;
		detailScroll.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
		noDataImage = (ImageView) findViewById(R.id.imgView_noDataFound_Image);
		noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
		noDataDescription.setText(R.string.network_not_available);
		noDataButton.setText(getResources()
				.getString(R.string.settings_post_job));

		noDataButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returning from the settings screen reaches onActivityResult with this request
				// code.
				Navigator.openNetworkSettings(ShowApplicantDetails.this, requestCode);
			}
		});

	}

	/**
	 * Called on the activity result.
	 * 
	 * @param requestCode
	 *            Integer for the type of request.
	 * @param resultCode
	 *            Integer for the code of result.
	 * @param data
	 *            Instance of intent class having data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return with this request code tries the retry view, which appears only if the
		// network is now available.
		if (requestCode == this.requestCode) {
			showRetryView();
		}
	}

	@Override
	public void onConnectivityChanged(boolean isConnected) {
		// Reconnection retries only from the no-network or retry views, and only while the no-data
		// layout is visible, so loaded details and "no details found" stay put.
		if (isConnected
				&& noDataLayout.getVisibility() == View.VISIBLE
				&& noDataState != 0) {
			showRetryView();
		}

	}
}
