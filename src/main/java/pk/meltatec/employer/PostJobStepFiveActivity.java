/*
 * Shows the last review step of a job posting flow and sends the job to the server. The
 * in-progress job is read as JSON from default SharedPreferences under "post_job_current" into a
 * JobAd. Its ids are turned into display text through Navigator's parallel id and name lists, and
 * the text is shown read-only with the map, task rows and skill chips. Section buttons reopen edit
 * steps one to four with request code 1, and onActivityResult reloads and redraws the job when
 * they return. submitPost builds the request parameters and runs PostJobTask, whose handleResponse
 * clears the stored job and moves to the share or main screen, or shows the failure overlay. Much
 * of the shared state lives in static Navigator fields, among them currentTask, progressDialog,
 * postedJob and companyProfile. findViews must run before showJobData and bindClickListeners,
 * because both use the view fields it sets.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.ixrerix.model.JobAd;
import pk.ixrerix.util.JsonHelper;

/**
 * Holds the current job and its view references; findViews sets the references again on every
 * reload, so listeners are always bound to the newly looked-up views.
 */
public class PostJobStepFiveActivity extends com.actionbarsherlock.app.SherlockFragmentActivity {

	/**
	 * Pixel sizes set in onCreate. For example, at density 2.0 on a 720 px wide screen,
	 * readMoreHeight is 40*2 = 80 and contentWidth is 720 - 84*2 = 552, the width used to wrap
	 * skill chips into rows.
	 */
	private int contentWidth, readMoreHeight;
	/**
	 * Raw JSON and the JobAd filled from it; onActivityResult replaces both after each edit step,
	 * so the server always gets the latest stored version.
	 */
	private JSONObject jobJson;
	private JobAd jobPost;
	private SharedPreferences preferences;
	/**
	 * Filled lazily by setupMap; it stays null if the fragment gives no map, and the camera moves
	 * are then skipped.
	 */
	private GoogleMap map;

	// buttons
	private Button postJobButton1,postJobButton2, jobBasicButton, candidateRequirementsButton, jobDescriptionButton,
			locationButton, readMoreButton;
	private ImageButton nextStepButton, hideSalaryButton;
	private LinearLayout specificTaskParent;
	
	// layout fields
	private ViewGroup failureView, skillsContainer, specificTaskContainer;
	private View marginView;

	// retry/cancel alert buttons
	private Button retryButton, cancelButton;

	// fetched data fields
	private TextView jobTitleText,  careerLevelText, positionsText,
			countryText, cityText, nationalityText, applicantLocationText, degreeText,
			minExperienceText, maxExperienceText, minSalaryText, maxSalaryText, descriptionText,voucherCodeText,voucherHeadingText,
			voucherOptionalText;
	
	// radio buttons for showing salary
	private RadioGroup showSalaryGroup;
	private RadioButton showSalaryYesButton, showSalaryNoButton;
	private LinearLayout nationalityLayout, applicantLocationLayout,voucherLayout;
	/**
	 * Task rows in display order; index i holds the i-th task, and fillSpecificTasks grows or
	 * shrinks this list to match the stored tasks.
	 */
	ArrayList<ViewGroup> taskViews = new ArrayList<ViewGroup>();
	/**
	 * Parallel lists with the same index for one skill; skillValues holds the "id_value" form
	 * later joined into skillNiceToHave.
	 */
	ArrayList<String> skillIds = new ArrayList<String>();
	ArrayList<String> skillValues = new ArrayList<String>();
	ArrayList<String> skillNames = new ArrayList<String>();
	/**
	 * Set only when a salary id matches, so when nothing matches they keep their previous value,
	 * or null on the first pass.
	 */
	String salaryFromLabel, salaryToLabel; // salary range labels
	/**
	 * Language code from settings; "ar" selects the mirrored task layout, right-aligned text and
	 * mirrored skill chips.
	 */
	String language = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each entry point restarts the app when Navigator.appState is null, since the screen
		// relies on global state from startup. onCreate skips all setup in that case.
		if(Navigator.appState==null){
			Navigator.restartApp(PostJobStepFiveActivity.this);
			finish();
		}else{
			// Records that the posting flow is at step five.
			Navigator.setPostJobStep(5);
			// lock screen orientation as portrait only
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			setContentView(R.layout.activity_post_job_step_five);
			setupActionBar();
			language = Navigator.settings.getString("lang","");
			// Pixels per dp, used to turn the fixed dp sizes below into pixels.
			float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1, getResources().getDisplayMetrics());
			readMoreHeight = (int) (40 * density);
			int margin = (int) (density * 84);
			contentWidth = getWindowManager().getDefaultDisplay().getWidth() - margin;

			preferences = PreferenceManager.getDefaultSharedPreferences(PostJobStepFiveActivity.this);
			
			jobPost = new JobAd();
			// "{}" is the fallback when nothing is stored, which gives an empty JSON object for
			// readAllJson to read.
			jobJson = JsonHelper.parseObject(preferences.getString("post_job_current", "{}"));
			JobAd.readAllJson(jobPost, jobJson);

			findViews();
			// Creates one empty task row before showJobData, so fillSpecificTasks can reuse it
			// instead of starting with no rows.
			addTaskRow("");
			showJobData();
			bindClickListeners();

			Navigator.refreshUi();

			if (Navigator.getBrandName((Context) PostJobStepFiveActivity.this).equals("mihnati") || Navigator.settings.getString("lang", "").equals("ar"))
				styleActionBar();
			
			// The voucher block is shown only when the feature flag is "Y" and the job has a
			// non-null, non-empty voucher code; every other combination hides it.
			if (Navigator.getVoucherEnabled().equalsIgnoreCase("Y")) {
				if(jobPost.getVoucherCode()!=null) {
					
					if (jobPost.getVoucherCode().equals("")) {
						voucherLayout.setVisibility(View.GONE);
					} else {
						voucherLayout.setVisibility(View.VISIBLE);
					}
				}else{
					voucherLayout.setVisibility(View.GONE);
				}
			} else {
				voucherLayout.setVisibility(View.GONE);
			}
		}
	}

	@SuppressLint("NewApi")
	private void styleActionBar() {
		findViewById(R.id.actionBar).setBackgroundDrawable(getResources().getDrawable(R.color.blue));

		postJobButton1.setTextColor(getResources().getColor(R.color.white));
		postJobButton2.setTextColor(getResources().getColor(R.color.white));

		if (Navigator.getBrandName(Navigator.appContext).equals("mihnati") && Navigator.settings.getString("lang", "").equals("ar")) {
			postJobButton1.setText(getResources().getString(R.string.update));
			postJobButton2.setText(getResources().getString(R.string.update));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// ALWAYS_HIDDEN keeps the soft keyboard closed on every return to this screen; any
			// failure is only printed.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (Navigator.appState == null) {
			Navigator.restartApp(PostJobStepFiveActivity.this);
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(Navigator.appState==null){
			Navigator.restartApp(PostJobStepFiveActivity.this);
			finish();
		}else{
			// Start is reported only when the app is not being restarted, while onStop always
			// reports a stop.
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}

	/**
	 * The left icon acts as the back key and slides the screen out; the right icon is only styled
	 * here and gets no listener.
	 */
	private void setupActionBar() {
		ImageButton leftIcon = (ImageButton) findViewById(R.id.ab_left_icon);
		ImageButton rightIcon = (ImageButton) findViewById(R.id.ab_right_icon);
		TextView headingText = ((TextView) findViewById(R.id.ab_heading));

		headingText.setText(getResources().getString(R.string.heading_post_job_5));
		leftIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		Navigator.applyButtonStyle(rightIcon);

	}

	/**
	 * Builds a fixed preview: all zoom, scroll, rotate and tilt input is off. The camera is
	 * centred at zoom 13 only when both lat and lon are non-empty, and Double.parseDouble throws
	 * NumberFormatException on a non-numeric value.
	 */
	private void setupMap() {
		if (map == null) {
			map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			if (map != null) {
				UiSettings ui = map.getUiSettings();
				ui.setZoomControlsEnabled(false);
				ui.setZoomGesturesEnabled(false);
				ui.setRotateGesturesEnabled(false);
				ui.setScrollGesturesEnabled(false);
				ui.setTiltGesturesEnabled(false);
				if (!jobPost.getLat().equals("") && !jobPost.getLon().equals("")) {
					CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
							new LatLng(Double.parseDouble(jobPost.getLat()), Double.parseDouble(jobPost.getLon())), 13);
					map.moveCamera(cameraUpdate);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (failureView.getVisibility() == View.VISIBLE) {
			failureView.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	private void bindClickListeners() {
		readMoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Expanded state is detected by the button text: the literal "Read More" or the
				// read-more resource string means collapsed, so this click expands. Any other text
				// collapses to five lines and sets the margin back to 0.
				if (readMoreButton.getText().toString().equals("Read More") || readMoreButton.getText().toString().equals(getResources().getString(R.string.read_more_post_job_3))) {
					marginView.getLayoutParams().height = readMoreHeight;
					descriptionText.setMaxLines(Integer.MAX_VALUE);

					readMoreButton.setText(getResources().getString(R.string.read_less_post_job_3));
				} else {
					marginView.getLayoutParams().height = 0;
					descriptionText.setMaxLines(5);

					readMoreButton.setText(getResources().getString(R.string.read_more_post_job_3));
				}
			}
		});

		// Both post buttons submit the same way; there are two because the layout holds two of
		// them.
		postJobButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitPost();
			}
		});
		postJobButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitPost();
			}
		});
		// Opens step one in edit mode with empty jobID and jobIndex extras; request code 1 makes
		// onActivityResult reload the job from preferences on return.
		jobBasicButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PostJobStepFiveActivity.this,PostJobStepOneActivity.class);
				intent.putExtra("type", "edit");
				intent.putExtra("jobID","");
				intent.putExtra("jobIndex","");
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			}
		});
		candidateRequirementsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PostJobStepFiveActivity.this,PostJobStepTwoActivity.class);
				intent.putExtra("type", "edit");
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			}
		});
		jobDescriptionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PostJobStepFiveActivity.this,PostJobStepThreeActivity.class);
				intent.putExtra("type", "edit");
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			}
		});
		locationButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PostJobStepFiveActivity.this, PostJobStepFourActivity.class);
				intent.putExtra("type", "edit");
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			}
		});
		// An empty listener makes the overlay take taps, so controls under it cannot be pressed
		// while it is visible.
		failureView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// do nothing
			}
		});
		retryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The overlay is hidden before retrying; submitPost makes it visible again if the
				// network is still unavailable.
				failureView.setVisibility(View.INVISIBLE);
				submitPost();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel leaves the flow for the main screen; CLEAR_TOP removes the activities
				// stacked above an existing main screen.
				Intent intent = new Intent(PostJobStepFiveActivity.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so returning from an edit step by Back also reloads the
		// stored job.
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is used by every edit step. On return, the job is reloaded from
		// preferences and the city lists are rebuilt with the "All Cities" entry, or "All States"
		// for the country that uses it, as step one stores it, inserted at index 1 before
		// the views are re-bound.
		if (requestCode == 1) {
			jobPost = new JobAd();
			jobJson = JsonHelper.parseObject(preferences.getString("post_job_current", "{}"));
			JobAd.readAllJson(jobPost, jobJson);
			// Cities are loaded and prepared for the job's country before the extra entry is
			// inserted, so cityIds matches what step one wrote.
			Navigator.loadCities(jobPost.getCountry());
			Navigator.prepareCityLists();
			String allEntry = getString(jobPost.getCountry().equals("114") ? R.string.all_states : R.string.all_cities);
			Navigator.cityNames.add(1, allEntry);
			Navigator.cityIds.add(1, allEntry);
			findViews();
			showJobData();
			bindClickListeners();

			// Only the camera is moved here, because setupMap does nothing once map is set.
			if (map != null && !jobPost.getLat().equals("") && !jobPost.getLon().equals("")) {
				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
						new LatLng(Double.parseDouble(jobPost.getLat()), Double.parseDouble(jobPost.getLon())), 13);
				map.moveCamera(cameraUpdate);
			}
		}
	}
	private void showJobData() {

		// A non-empty job id means an existing job is being edited, so both post buttons read
		// "Update".
		if (!jobPost.getJobId().equals("")){
			postJobButton1.setText("Update");
			postJobButton2.setText("Update");
		}
		jobTitleText.setText(jobPost.getTitle());
		
		// Precondition: the career level must be in careerLevelIds, otherwise indexOf gives -1 and
		// get(-1) throws IndexOutOfBoundsException; the country and experience lookups below have
		// the same rule.
		careerLevelText.setText(Navigator.careerLevelNames.get(Navigator.careerLevelIds.indexOf(jobPost.getCareerLevel())));
		
		// Unlike career level, an unknown position count falls back to empty text.
		int index = Navigator.positionValues.indexOf(jobPost.getTotalPositions());
		if(index>-1)
			positionsText.setText(Navigator.positionLabels.get(index));
		else
			positionsText.setText("");
			
		countryText.setText(Navigator.countryNames.get(Navigator.countryIds.indexOf(jobPost.getCountry())));
		
		index=Navigator.cityIds.indexOf(jobPost.getCity());
		if(index>-1)
			cityText.setText(Navigator.cityNames.get(index));
		else
			cityText.setText("");	
			
		// Nationality and applicant location are filled only under the brand check or the Arabic
		// setting, the same rule that makes their rows visible in findViews; applicant location is
		// looked up in the country list.
		if (Navigator.getBrandName((Context) PostJobStepFiveActivity.this).equals("mihnati") || Navigator.settings.getString("lang", "").equals("ar")) {
			index=Navigator.nationalityIds.indexOf(jobPost.getApplicantNationality());
			if(index>-1)
				nationalityText.setText(Navigator.nationalityNames.get(index));
			else
				nationalityText.setText("");
					
			index=Navigator.countryIds.indexOf(jobPost.getApplicantLocation());
			if(index>-1)
				applicantLocationText.setText(Navigator.countryNames.get(index));
			else
				applicantLocationText.setText("");
		}
			
		// An unknown degree shows a single space rather than an empty string.
		index=Navigator.degreeIds.indexOf(jobPost.getDegreeLevel());
		if(index>-1)
			degreeText.setText(Navigator.degreeNames.get(index));
		else
			degreeText.setText(" ");
					
		// An empty minimum experience shows the "or less" text and an empty maximum shows "or
		// more", so an open range reads naturally.
		if (jobPost.getMinExp().equals(""))
			minExperienceText.setText(getResources().getString(R.string.or_less));
		else
			minExperienceText.setText(Navigator.experienceNames.get(Navigator.experienceIds.indexOf(jobPost.getMinExp())));
		if (jobPost.getMaxExp().equals(""))
			maxExperienceText.setText(getResources().getString(R.string.or_more));
		else
			maxExperienceText.setText(Navigator.experienceNames.get(Navigator.experienceIds.indexOf(jobPost.getMaxExp())));
					
		//salary from, to label setting
		for(int i=0; i<Navigator.salaryNames.size(); i++) {
			if(jobPost.getSalaryFrom().equals(Navigator.salaryIds.get(i)))
				salaryFromLabel = Navigator.salaryNames.get(i);
			if(jobPost.getSalaryTo().equals(Navigator.salaryIds.get(i)))
				salaryToLabel = Navigator.salaryNames.get(i);
		}
	
		minSalaryText.setText(salaryFromLabel);
		maxSalaryText.setText(salaryToLabel);
				
		selectSalaryOption();
		
		voucherCodeText.setText(jobPost.getVoucherCode());
				
		// The description is stored as HTML and shown formatted.
		descriptionText.setText(Html.fromHtml(jobPost.getJobDesc()));

		// make read more button visible only if long description
		descriptionText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						if (descriptionText.getLayout().getLineCount() > 5)
							readMoreButton.setVisibility(View.VISIBLE);
						else
							readMoreButton.setVisibility(View.INVISIBLE);
					}
		});

		// skills
		skillIds.clear();
		skillValues.clear();
		skillNames.clear();
		// Both the literal text "null" and an empty string mean no skills were chosen.
		if(jobPost.getSpecialSkills().equals("null")==false && jobPost.getSpecialSkills().equals("")==false){
			String[] nicetoHaveSkills = jobPost.getSpecialSkills().split(",");
					
			for (Integer i = 0; i < nicetoHaveSkills.length; i++) {
				if (nicetoHaveSkills[i].length() == 0)
					continue;
						
				// Defaults for an entry without underscores: id "-1", and both value and label are
				// the raw entry.
				String id="-1",value=nicetoHaveSkills[i],label=nicetoHaveSkills[i];
					
				// Two parts, "id_value": the label comes from Navigator.getSkillName. For example,
				// "12_3" gives id "12", value "3" and label getSkillName(12, "3"). Integer.valueOf
				// throws NumberFormatException if the id is not numeric.
				if(nicetoHaveSkills[i].split("_").length==2){
					id = nicetoHaveSkills[i].split("_")[0];
	                value = nicetoHaveSkills[i].split("_")[1];
	                label=Navigator.getSkillName(Integer.valueOf(id),value);
				}else{
					// Three parts, "id_value_label": the label is taken as written, so "12_3_Java"
					// gives label "Java". Any other part count keeps the defaults.
					if(nicetoHaveSkills[i].split("_").length==3){
						id = nicetoHaveSkills[i].split("_")[0];
		                value = nicetoHaveSkills[i].split("_")[1];
		                label=nicetoHaveSkills[i].split("_")[2];
					}
				}
				// A non-empty label stores the id and rebuilds the value as id_value. A plain
				// entry "Java" therefore becomes id "-1", value "-1_Java" and name "Java". Only an
				// empty label stores the bare value with id "-1".
				if(!label.equals("")){
					skillIds.add(id);
		            skillValues.add(id + "_" + value);
		            skillNames.add(label);
				}else{
					skillIds.add("-1");
		            skillValues.add(value);
		            skillNames.add(value);
				}
			}
		}
		// Tasks are drawn before skills; both use the lists filled above.
		fillSpecificTasks();
		showSkillChips();

	}

	/**
	 * Inflates one task row with no parent, then appends it to both the container and taskViews,
	 * so the two stay in the same order. The row number is set after appending, so it counts this
	 * row.
	 */
	void addTaskRow(String taskString) {
		ViewGroup taskRow;
		TextView orderNumberText;
		EditText taskText;
		
		if(language.equals("ar")){
			taskRow = (ViewGroup) getLayoutInflater().inflate(R.layout.specific_task_layout_ar, null);
			specificTaskContainer.addView(taskRow);
			taskViews.add(taskRow);
			orderNumberText = (TextView) taskRow.findViewById(R.id.order_number);
			taskText = (EditText) taskRow.findViewById(R.id.specific_task);
			
			// The two gravity flags use separate bits, so adding them gives the same result as
			// OR-ing them.
			taskText.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
			taskText.setSelection(taskText.length());
		}else{
			taskRow = (ViewGroup) getLayoutInflater().inflate(R.layout.specific_task_layout, null);
			specificTaskContainer.addView(taskRow);
			taskViews.add(taskRow);
			orderNumberText = (TextView) taskRow.findViewById(R.id.order_number);
			taskText = (EditText) taskRow.findViewById(R.id.specific_task);
		}		
		if(language.equals("ar")){
			// Arabic rows take their number label from Navigator.positionLabels at the current row
			// count. Because the new row has already been added, the first row reads label 1. This
			// assumes numberLabels has an entry at that index.
			orderNumberText.setText("."+Navigator.positionLabels.get(taskViews.size()));
		}
		else{
			// After the append, a first row gets "1.", a second "2.", and so on.
			orderNumberText.setText(taskViews.size() + ".");
		}
		taskText.setText(taskString);
	}
	
	/**
	 * Specific tasks are stored as a JSON array string. If it cannot be parsed, the exception is
	 * printed and the rows stay as they were.
	 */
	private void fillSpecificTasks() {
		JSONArray tasks;
		try {
			tasks = new JSONArray(jobPost.getSpecificTasks());
			for (int i = 0; i < tasks.length(); i++) {
				// A row is only added when there are fewer rows than tasks. Rows built earlier,
				// including the empty one from onCreate, are reused and overwritten rather than
				// duplicated. Extra rows beyond the task count are removed after the loop; the first
				// row is only emptied.
				if (taskViews.size() <= i)
					addTaskRow(tasks.getString(i));
				// Rows are numbered again on every pass, so reused rows always match their
				// position after a reload.
				if(language.equals("ar")){
					((TextView) taskViews.get(i).findViewById(R.id.order_number)).setText("."+Navigator.positionLabels.get(i+1));
				}
				else{
					((TextView) taskViews.get(i).findViewById(R.id.order_number)).setText((i + 1) + ".");
				}
				EditText et = (EditText) taskViews.get(i).findViewById(R.id.specific_task);
				et.setText(tasks.getString(i));
				// Rows become non-focusable, so tasks can only be read on this review step and are
				// changed through the edit steps.
				et.setFocusable(false);
			}
			// Trims from the end. With 3 rows and 1 task, rows 2 and 1 are removed. With 0 tasks
			// and 2 rows, row 1 is removed, then row 0 is emptied and kept.
			for (int i = taskViews.size() - 1; i >= tasks.length(); i--) {
				if (i == 0) {
					((EditText) taskViews.get(0).findViewById(R.id.specific_task)).setText("");
					break;
				}
				specificTaskContainer.removeView(taskViews.remove(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A local skillsContainer hides the field, and findViewById looks it up from the same view id
	 * each time.
	 */
	void showSkillChips(){
		LinearLayout skillsContainer = (LinearLayout) findViewById(R.id.specific_skills_container);
		// In Arabic the container is flipped around the Y axis and each chip is flipped again, so
		// the chips run right to left while the text still reads normally.
		if(language.equals("ar"))
    		 skillsContainer.setRotationY(180);
		if (skillNames.size() > 0) {
			skillsContainer.setVisibility(View.VISIBLE);
			
			// Old chips are removed before rebuilding, so a reload shows each skill once.
			skillsContainer.removeAllViews();
			View views[] = new View[skillNames.size()];
			for (Integer i = 0; i < skillNames.size(); i++) {
				View skillChip = getLayoutInflater().inflate(R.layout.filter_item, null);
				TextView skillTextView = (TextView) skillChip.findViewById(R.id.filterText);
				skillTextView.setText(skillNames.get(i));
				// The remove cross is hidden, so chips cannot be removed on this review screen.
				skillChip.findViewById(R.id.filterCross).setVisibility(View.GONE);
				skillTextView.setPadding(5, 10, 5, 10);

				if(language.equals("ar")){
					skillChip.setRotationY(180);
					views[i]=skillChip;
				}
				else
				{
					views[i]=skillChip;
				}
			}
            // Navigator places the chips in rows that fit contentWidth; with no skills, the
            // container is hidden.
            Navigator.arrangeViewsInRows(this, contentWidth, skillsContainer, views, getApplicationContext()); 
			
		} else 
			skillsContainer.setVisibility(View.GONE);		
	}

	/**
	 * Called again from onActivityResult, so every view field is looked up and its state set again
	 * after an edit step.
	 */
	private void findViews() {
		// text views
		jobTitleText = (TextView) findViewById(R.id.jobTitle);
		careerLevelText = (TextView) findViewById(R.id.careerLevelSpinner);
		positionsText = (TextView) findViewById(R.id.postionsSpinner);
		countryText = (TextView) findViewById(R.id.JobCountrySpinner);
		cityText = (TextView) findViewById(R.id.JobCitySpinner);
		nationalityText = (TextView) findViewById(R.id.ApplicantNationalitySpinner);
		applicantLocationText = (TextView) findViewById(R.id.ApplicantlocationSpinner);
		nationalityLayout = (LinearLayout) findViewById(R.id.ll_ApplicantNationality);
		applicantLocationLayout = (LinearLayout) findViewById(R.id.ll_Applicantlocation);
		voucherLayout = (LinearLayout) findViewById(R.id.ll_voucher_view);
		voucherHeadingText = (TextView) findViewById(R.id.tvVoucherHeading);
		voucherOptionalText = (TextView) findViewById(R.id.tvVoucherOptional);
		// The voucher heading is set and the optional label hidden, because the code is only shown
		// here, not entered.
		voucherHeadingText.setText(getString(R.string.voucher_code));
		voucherOptionalText.setVisibility(View.GONE);
		voucherCodeText=(TextView) findViewById(R.id.et_voucher_code);
		degreeText = (TextView) findViewById(R.id.degree_range);
		minExperienceText = (TextView) findViewById(R.id.min_experience_range);
		maxExperienceText = (TextView) findViewById(R.id.max_experience_range);
		minSalaryText = (TextView) findViewById(R.id.min_salary_range);
		maxSalaryText = (TextView) findViewById(R.id.max_salary_range);

		// button, text views
		hideSalaryButton = (ImageButton) findViewById(R.id.ib_hide_salary);
		showSalaryGroup = (RadioGroup) findViewById(R.id.rb_show_salary);
		showSalaryYesButton = (RadioButton) findViewById(R.id.rb_show_salary_yes);
		showSalaryNoButton = (RadioButton) findViewById(R.id.rb_show_salary_no);
		descriptionText = (TextView) findViewById(R.id.description);
		readMoreButton = (Button) findViewById(R.id.read_more);
		specificTaskContainer = (ViewGroup) findViewById(R.id.specific_task_container);
		skillsContainer = (ViewGroup) findViewById(R.id.specific_skills_container);
		marginView = findViewById(R.id.margin);

		// buttons
		postJobButton1 = (Button) findViewById(R.id.post_this_job_1);
		postJobButton2 = (Button) findViewById(R.id.post_this_job_2);
		jobBasicButton = (Button) findViewById(R.id.job_basic);
		candidateRequirementsButton = (Button) findViewById(R.id.candidate_requirements);
		jobDescriptionButton = (Button) findViewById(R.id.job_description);
		locationButton = (Button) findViewById(R.id.location);

		nextStepButton = (ImageButton) findViewById(R.id.NextStepBtn);

		specificTaskParent=(LinearLayout)findViewById(R.id.llParentSpecificTask);
		
		
		if("Mihnati".equalsIgnoreCase("shb"))
			specificTaskParent.setVisibility(View.GONE);
		
		failureView = (ViewGroup) findViewById(R.id.post_job_failure);
		retryButton = (Button) findViewById(R.id.btn_retry);
		cancelButton = (Button) findViewById(R.id.btn_cancel);

		// These rows are hidden unless the brand check or the Arabic setting holds, matching the
		// fields that showJobData fills and submitPost sends.
		if (Navigator.getBrandName((Context) PostJobStepFiveActivity.this).equals("mihnati") || Navigator.settings.getString("lang", "").equals("ar")) {
			nationalityLayout.setVisibility(View.VISIBLE);
			applicantLocationLayout.setVisibility(View.VISIBLE);
		}

		// Comes last, so the map is set up once the other views are found; after the first success
		// it does nothing.
		setupMap();
	}

	/**
	 * Only "Y" selects "No" for showing the salary; any other value, including empty, selects
	 * "Yes".
	 */
	private void selectSalaryOption() {

		if (jobPost.getSalaryHide().equals("Y"))
			showSalaryNoButton.setChecked(true);
		else
			showSalaryYesButton.setChecked(true);
	}

	public void submitPost() {

		// Without a network the failure overlay is shown and nothing is sent.
		if (Navigator.isNetworkAvailable(getApplicationContext())) {
			ArrayList<NameValuePair> queryParams = new ArrayList<NameValuePair>();
			String url = "";
			
			// A new job posts to the base endpoint; an edit appends the id and a slash, so id "57"
			// gives base + "57/".
			if (jobPost.getJobId().equals("")){				
				url = getResources().getString(R.string.rest_employer_postJobnew);
			}else{				
				url = getResources().getString(R.string.rest_employer_postJobnew) + jobPost.getJobId() + "/";
			}
			
			String specialSkill = "";
			// Joins skillValues with commas, with no trailing comma; ["-1_Java", "12_3"] gives
			// "-1_Java,12_3".
			for (int i = 0; i < skillValues.size(); i++) {
				if (specialSkill.equals(""))
					specialSkill = skillValues.get(i);
				else
					specialSkill = specialSkill + "," + skillValues.get(i);
			}
			
			queryParams.add(new BasicNameValuePair("appKey", Navigator.appKey));
			queryParams.add(new BasicNameValuePair("appId", Navigator.appId));		
			
			queryParams.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));
			try {
				// UTF-8 is always supported, so the catch does not run; if it did, jobTitle would
				// be left out of the parameters.
				queryParams.add(new BasicNameValuePair("jobTitle", URLEncoder.encode(jobPost.getTitle(), "utf-8")));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// The description is sent twice: encoded by Navigator.encodeText as a parameter, and
			// raw in the JSON body below.
			queryParams.add(new BasicNameValuePair("jobDesc", Navigator.encodeText(jobPost.getJobDesc())));
			queryParams.add(new BasicNameValuePair("totPositions", jobPost.getTotalPositions()));
			queryParams.add(new BasicNameValuePair("salaryRangeFrom", jobPost.getSalaryFrom()));
			queryParams.add(new BasicNameValuePair("salaryRangeTo", jobPost.getSalaryTo()));
			queryParams.add(new BasicNameValuePair("career_level", jobPost.getCareerLevel()));
			queryParams.add(new BasicNameValuePair("degreeLevel", jobPost.getDegreeLevel()));
			queryParams.add(new BasicNameValuePair("country", jobPost.getCountry()));
			// A city stored as the "All Cities" label is replaced by the all_cities_id resource
			// before sending; any other value is sent as stored.
			queryParams.add(new BasicNameValuePair("city", jobPost.getCity().equals(getString(R.string.all_cities)) ? getString(R.string.all_cities_id) : jobPost.getCity()));
			queryParams.add(new BasicNameValuePair("salaryHide", jobPost.getSalaryHide()));
			queryParams.add(new BasicNameValuePair("minExp", jobPost.getMinExp()));
			queryParams.add(new BasicNameValuePair("maxExp", jobPost.getMaxExp()));
			queryParams.add(new BasicNameValuePair("voucher_code",jobPost.getVoucherCode()));
			
			try {
				queryParams.add(new BasicNameValuePair("specificTasks", URLEncoder.encode(jobPost.getSpecificTasks(), "utf-8")));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			queryParams.add(new BasicNameValuePair("skillNiceToHave", specialSkill));
			queryParams.add(new BasicNameValuePair("lat",jobPost.getLat()));
			queryParams.add(new BasicNameValuePair("long",jobPost.getLon()));

			if (Navigator.getBrandName((Context) PostJobStepFiveActivity.this).equals("mihnati") || Navigator.settings.getString("lang", "").equals("ar")) {
				queryParams.add(new BasicNameValuePair("nationality", jobPost.getApplicantNationality()));
				queryParams.add(new BasicNameValuePair("applicantLocation", jobPost.getApplicantLocation()));
			}
			JSONObject body=new JSONObject();
			try {
				body.put("jobDesc", jobPost.getJobDesc());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				Navigator.ApiRequest apiRequest = new Navigator.ApiRequest();
				apiRequest.method = "POST";
				apiRequest.url = url;
				apiRequest.params = queryParams;
				apiRequest.body = body;

				// postedJob is reset before the task starts, so handleResponse only sees a job set
				// for this request. currentTask is kept so the progress dialog's cancel can stop
				// it.
				Navigator.requestTag = url;
				Navigator.postedJob = null;
				Navigator.currentTask = new PostJobTask().execute(apiRequest);
			} catch (Exception e) {
				// Reached only if building or starting the task throws; the user sees the
				// server-unreachable toast.
				Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
			}
		} else {
			failureView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs one ApiRequest off the main thread and handles the ApiResponse on the main thread.
	 */
	protected class PostJobTask extends AsyncTask<Navigator.ApiRequest, Void, ApiResponse> {
		/**
		 * Holds the fallback response set in sendRequest, so it is set even when the request
		 * throws.
		 */
		public ApiResponse result;

		@Override
		protected ApiResponse doInBackground(Navigator.ApiRequest... input) {
			return sendRequest(input);
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			handleResponse(result);
		}

		/**
		 * Prepares a fallback with code 0 and the server-unreachable message, then returns
		 * ApiClient's response. Any exception is swallowed and the fallback is returned instead.
		 */
		protected ApiResponse sendRequest(Navigator.ApiRequest... i) {

			try {
				result = new ApiResponse(PostJobStepFiveActivity.this);
				result.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
				result.code=0;
				return new ApiClient().execute(i[0].method, i[0].url, i[0].params, i[0].body);

			} catch (ParseException e) {
			} catch (SocketTimeoutException e) {
			} catch (UnknownHostException e) {
			} catch (IOException e) {
			} catch (Exception e) {
			}
			return result;
		}

		protected void handleResponse(ApiResponse response) {

			// Dismisses in a loop until the shared progress dialog reports it is no longer
			// showing.
			while (Navigator.progressDialog.isShowing())
				Navigator.progressDialog.dismiss();
			// Only code 11 with a posted job that has a non-empty id takes the success path.
			if (response != null && response.code == 11) {
				if (Navigator.postedJob != null && Navigator.postedJob.getId() != null && Navigator.postedJob.getId().equals("") == false) {

					// The current job is cleared once the server accepts it.
					preferences.edit().putString("post_job_current", "{}").commit(); // Clear current job
					// Only an approval flag of exactly "N" means the job waits for approval; this
					// decides between navigating now or showing a dialog first.
					boolean pendingApproval = "N".equals(Navigator.postedJob.getApproved());
					boolean isNewPost=false;
					Intent intent;
					
					if (jobPost.getJobId().equals("")) {
						// new job: open the share screen
						intent = new Intent(PostJobStepFiveActivity.this, ShareJobPostActivity.class);
						intent.putExtra("from", PostJobStepFiveActivity.class.getName());
						intent.putExtra("shareUrlText", Navigator.postedJob.getShareText());
						intent.putExtra("url", Navigator.postedJob.getUrl());
						intent.putExtra("jobTitle", Navigator.postedJob.getTitle());
						intent.putExtra("jobDesc", Navigator.postedJob.getDescription());
						intent.putExtra("jobCity", Navigator.postedJob.getCity());

						// For a new job the draft is also cleared, and the posted job goes first
						// in the company's job list.
						preferences.edit().putString("post_job_draft", "{}").commit(); // Clear the draft
						Navigator.companyProfile.jobs.add(0, Navigator.postedJob);
						intent.putExtra("jobPosted", true);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						// Without pending approval, the toast shows and the next screen opens at
						// once; otherwise the dialog below handles navigation.
						if (!pendingApproval) {
							Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_LONG).show();
							if("Mihnati".equalsIgnoreCase("shb")){
								Intent mainIntent = new Intent(PostJobStepFiveActivity.this,MainActivity.class);
								mainIntent.putExtra("jobPosted", true);
								mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(mainIntent);
							}
							else
								startActivity(intent);
							
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
						
						// The post event is sent to analytics whether or not approval is pending.
						Navigator.trackEvent(PostJobStepFiveActivity.this,
								getResources().getString(R.string.category_analytics),
								getResources().getString(R.string.action_analytics),
								getResources().getString(R.string.label_analytics),
								6L);
						
						isNewPost=true;
					} else {
						// start mainActivity
						intent = new Intent(PostJobStepFiveActivity.this, MainActivity.class);
						int jobIndex = jobPost.getJobIndex();
						// An edited job replaces the entry at its stored index; the index must be
						// in range, or set throws IndexOutOfBoundsException.
						Navigator.companyProfile.jobs.set(jobIndex, Navigator.postedJob);

						// An edited job of type "Basic" tells the main screen that a draft was
						// updated, with its index; other types report a job update.
						if (Navigator.companyProfile.jobs.get(jobIndex).getType().equalsIgnoreCase("Basic")) {
							intent.putExtra("draftUpdated", true);
							intent.putExtra("jobIndex", jobIndex);
						} else {
							intent.putExtra("jobUpdated", true);
						}
						if (!pendingApproval) {
							Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_LONG).show();
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					}

					// The dialog cannot be cancelled, so OK is the only way on. For a new job OK
					// opens the main screen with jobPosted set; for an edit it opens the prepared
					// main-screen intent. Both finish this screen.
					if (pendingApproval) {
						String message = getResources().getString(R.string.pending_approval_dialog_message_post_job);
						Navigator.showDialog(PostJobStepFiveActivity.this,
								getResources().getString(R.string.pending_approval_dialog_post_job), message, 1, 1);
						final Intent finalIntent = intent;
						final boolean newPosOk=isNewPost;
						Button okBtn = (Button) Navigator.customDialog.findViewById(R.id.customDialog_okBtn);
						okBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Navigator.customDialog.dismiss();
								Intent intent = new Intent(PostJobStepFiveActivity.this, MainActivity.class);

								if (finalIntent != null) {
									if (finalIntent.getBooleanExtra("jobPosted", false)) {
										intent.putExtra("jobPosted", true);

									}
								}
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								if(newPosOk){
									startActivity(intent);
								}else{
									startActivity(finalIntent);	
								}
								PostJobStepFiveActivity.this.finish();

							}
						});
						Navigator.customDialog.setCancelable(false);
					}
				} else {
					// Success code but no usable posted job: the server message is shown as a
					// toast, or the failure overlay if the message is empty.
					if (!response.message.equals(""))
						Toast.makeText(getApplicationContext(), response.message,Toast.LENGTH_LONG).show();
					else
						failureView.setVisibility(View.VISIBLE);
				}
			} else if (!response.message.equals("") && !Navigator.apiResponse.message.equals(getString(R.string.server_unreachable)))
				Toast.makeText(getApplicationContext(), response.message,Toast.LENGTH_LONG).show();
			else
				failureView.setVisibility(View.VISIBLE);

			super.onPostExecute(response);
		}

		@Override
		protected void onCancelled() {
			Navigator.cancelRequest(Navigator.cancelState);
			if (Navigator.apiResponse.apiName.equals("seekerInfo"))
				finish();
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			// The shared progress dialog opens before the background work starts, and
			// handleResponse closes it.
			Navigator.showProgressDialog(PostJobStepFiveActivity.this,"");
			// Cancelling the progress dialog cancels whichever task is in Navigator.currentTask.
			// onCancelled then passes Navigator.cancelState to Navigator.cancelRequest.
			Navigator.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (Navigator.currentTask != null)
						Navigator.currentTask.cancel(true);
				}
			});
			super.onPreExecute();
		}
	}
}
