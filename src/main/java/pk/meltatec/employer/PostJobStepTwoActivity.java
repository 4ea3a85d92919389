package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.mihnati.employer.R;

import java.util.ArrayList;

import org.json.JSONObject;

import pk.ixrerix.model.JobAd;
import pk.ixrerix.util.JsonHelper;

/**
 * This activity implements job post step two
 */
public class PostJobStepTwoActivity extends Activity {

	private static String orLessText = "or less", orMoreText = "or more";

	private Spinner degreeSpinner, minExperienceSpinner, maxExperienceSpinner,
			minSalarySpinner, maxSalarySpinner;
	private ImageButton nextStepButton, hideSalaryButton;
	private SharedPreferences sharedPreferences;
	
	private JobAd jobPost;

	// stores current job from post_job_current
	private JSONObject jobJson;

	// indicate if user came here by pressing edit button
	private boolean editMode;

	private ArrayList<String> minExperienceItems, maxExperienceItems;
	private ArrayAdapter<String> minExperienceAdapter, maxExperienceAdapter;
	private AdapterView.OnItemSelectedListener minExperienceListener, maxExperienceListener;

	// prevents infinite loop between listener and touch events when these items
	// are changed programmatically
	private boolean selectionBusy;

	private RadioGroup showSalaryGroup;
	private RadioButton showSalaryYesButton, showSalaryNoButton;

	// set when leaving edit mode with back, so onPause does not save values
	private boolean skipSave;


	@Override
	protected void onResume() {
		super.onResume();
		// check for singleton's availability
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// google analytics
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// finish this activity if singleton is empty
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} 
		else {
			// sets current tab to post job
			Navigator.setPostJobStep(2);
	
			// sets the content view
			setContentView(R.layout.activity_post_job_step_two);
			setupActionBar();
			
			//get shared preferences
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			
			// check if user came here via edit button
			String type = getIntent().getStringExtra("type");
			if (type != null && type.equals("edit")) {
				// activity is now in edit mode
				editMode = true;
			}
	
			// store saved data to current job
			jobPost = new JobAd();
			// "{}" is the fallback when nothing is saved yet, so requirement fields read from it
			// start empty.
			jobJson = JsonHelper.parseObject(sharedPreferences.getString("post_job_current","{}"));
			JobAd.readRequirementsJson(jobPost, jobJson);
		
			// by default the salary is shown
			if (jobPost.getSalaryHide().equals("")) {
				jobPost.setSalaryHide("N");
			}
	
			// The order matters. bindViews reads editMode and jobPost, populateSpinners needs the
			// bound spinners, and listeners are attached last.
			bindViews();
			populateSpinners();
			setupListeners();
			
			// mihnati uses its own action bar colour and next button
			if (Navigator.getBrandName(this).equals("mihnati")) configureNextButton();
		}
	}

	/**
	 * Configures action bar colour and next button icon
	 * Called when job site is mihnati
	 */
	@SuppressLint("NewApi")
	private void configureNextButton(){
		findViewById(R.id.actionBar).setBackgroundDrawable(getResources().getDrawable(R.color.blue));
		nextStepButton.setImageResource(R.drawable.selector_sign_up_next_btn);
		if (editMode){
			if (Navigator.getBrandName(this).equals("mihnati") ||
					Navigator.settings.getString("lang", "").equals("ar"))
				nextStepButton.setImageResource(R.drawable.selector_done_btn);
			else nextStepButton.setImageResource(R.drawable.selector_done_btn);
		}
	}
	
	/**
	 * Setup custom ActionBar
	 */
	private void setupActionBar() {
		ImageButton left_icon = (ImageButton) findViewById(R.id.ab_left_icon);
		ImageButton right_icon = (ImageButton) findViewById(R.id.ab_right_icon);
		TextView tv = (TextView) findViewById(R.id.ab_heading);
		tv.setText(getResources().getString(R.string.heading_post_job_2));

		// Back button
		left_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Navigator
		Navigator.applyButtonStyle(right_icon);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// do not save spinner values if user left edit mode with back
		if (skipSave) skipSave = false;
		else{
			saveSpinnerValues();
	
			// store values to post_job_current
			jobJson = JsonHelper.parseObject(sharedPreferences.getString(
					"post_job_current", "{}"));
			JobAd.writeRequirementsJson(jobPost, jobJson);
			// commit() writes synchronously, so the next step reads these values in its onCreate
			// or onActivityResult.
			sharedPreferences.edit()
					.putString("post_job_current", jobJson.toString())
					.commit();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Scroll the layout to top
		ScrollView sv = (ScrollView) findViewById(R.id.scrollView1);
		// This runs on every focus change, including a return from a dropdown or dialog, so the
		// form jumps back to the top each time.
		sv.fullScroll(ScrollView.FOCUS_UP);
	}
	
	/**
	 * Populates min & max experience spinners to make them contain valid data
	 * If the given texts are not found, spinners are set to their first item
	 * @param minStartIndex start index of min spinner
	 * @param maxEndIndex end index of max spinner
	 * @param minItemText text to set min spinner at the end of population
	 * @param maxItemText text to set max spinner at the end of population
	 */
	private void populateExperienceSpinners(int minStartIndex, int maxEndIndex,
			String minItemText, String maxItemText){
		// neither min nor max is set
		if (jobPost.getMinExp().equals("") && jobPost.getMaxExp().equals("")){
			// max spinner
			maxExperienceItems.clear();
			for (int i = 0; i < Navigator.experienceNames.size(); i++)
				maxExperienceItems.add(Navigator.experienceNames.get(i));
			maxExperienceItems.add(0,getResources().getString(R.string.max_dot_post_job));
			// min spinner
			minExperienceItems.clear();
			for (int i = 0; i < Navigator.experienceNames.size(); i++)
				minExperienceItems.add(Navigator.experienceNames.get(i));
			minExperienceItems.add(0,getResources().getString(R.string.min_dot_post_job));
		}
		// both are populated
		else if (!jobPost.getMinExp().equals("") && !jobPost.getMaxExp().equals("")){
			// min spinner
			minExperienceItems.clear();
			// The loop runs to maxEndIndex-1, so only labels strictly below the chosen maximum are
			// offered. For example, with maxEndIndex 5, labels 0 to 3 are shown.
			for (int i = 0; i < maxEndIndex-1; i++)
				minExperienceItems.add(Navigator.experienceNames.get(i));
			minExperienceItems.add(0,getResources().getString(R.string.or_less_post_job));		
			// max spinner
			maxExperienceItems.clear();
			for (int i = minStartIndex; i < Navigator.experienceNames.size(); i++)
				maxExperienceItems.add(Navigator.experienceNames.get(i));
			maxExperienceItems.add(0,getResources().getString(R.string.or_more_post_job));
		}
		// min is empty
		else if (jobPost.getMinExp().equals("")){
			// min spinner
			minExperienceItems.clear();
			for (int i = 0; i < maxEndIndex-1; i++)
				minExperienceItems.add(Navigator.experienceNames.get(i));
			minExperienceItems.add(0,getResources().getString(R.string.or_less_post_job));		
			// max spinner
			maxExperienceItems.clear();
			for (int i = 0; i < Navigator.experienceNames.size(); i++)
				maxExperienceItems.add(Navigator.experienceNames.get(i));
			maxExperienceItems.add(0,getResources().getString(R.string.or_more_post_job));
		}
		// min is populated
		else{
			// min spinner
			minExperienceItems.clear();
			// The loop uses experienceIds.size() while reading experienceNames, so the two
			// lists must be the same length.
			for (int i = 0; i < Navigator.experienceIds.size(); i++)
				minExperienceItems.add(Navigator.experienceNames.get(i));
			minExperienceItems.add(0,getResources().getString(R.string.or_less_post_job));
			// max spinner
			maxExperienceItems.clear();
			for (int i = minStartIndex; i < Navigator.experienceNames.size(); i++)
				maxExperienceItems.add(Navigator.experienceNames.get(i));
			maxExperienceItems.add(0,getResources().getString(R.string.or_more_post_job));	
		}
		// notify both adapters
		minExperienceAdapter.notifyDataSetChanged();
		maxExperienceAdapter.notifyDataSetChanged();
		// set both spinners' selection
		{
			// An empty or missing text gives -1 and falls back to the header at position 0.
			int minIndex = minExperienceItems.indexOf(minItemText);
			int maxIndex = maxExperienceItems.indexOf(maxItemText);
			
			if (minIndex < 0) minIndex = 0;
			if (maxIndex < 0) maxIndex = 0;
			
			minExperienceSpinner.setSelection(minIndex);
			maxExperienceSpinner.setSelection(maxIndex);
		}
	}

	/**
	 * Setup spinner listeners
	 */
	private void setupListeners() {
		minExperienceListener = new AdapterView.OnItemSelectedListener() {
			int minStartIndex, maxEndIndex;
			String minItemText, maxItemText;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// check for recursion
				if (!selectionBusy) {
					// The flag stays set for 100 ms after the rebuild. Selection events fired by
					// setSelection and notifyDataSetChanged inside populateExperienceSpinners
					// arrive while it is set and are ignored, so the two listeners do not keep
					// triggering each other.
					selectionBusy = true;

					// set indices
					minStartIndex = Navigator.experienceNames.indexOf(minExperienceItems
							.get(position));
					// The current max comes from jobPost, not from the max spinner, because the
					// max spinner's list is about to be rebuilt.
					maxEndIndex = Navigator.experienceIds.indexOf(jobPost.getMaxExp());
					
					// one of the spinners is empty or default value is selected
					if (minStartIndex < 0) {
						minStartIndex = 0;
						jobPost.setMinExp("");
						minItemText = "";
					} 
					else {
						jobPost.setMinExp(Navigator.experienceIds.get(minStartIndex));
						minItemText = Navigator.experienceNames.get(minStartIndex);
						// The max spinner offers only labels after the chosen minimum. For
						// example, picking label index 2 makes the max list start at index 3.
						minStartIndex++;
					}
					
					if (maxEndIndex < 0) {
						maxEndIndex = 0;
						jobPost.setMaxExp("");
						maxItemText = "";
					} else {
						maxItemText = Navigator.experienceNames.get(maxEndIndex);
						// This becomes the exclusive bound for the min list. With max at label
						// index 4, maxEndIndex is 5 and the min list keeps labels 0 to 3.
						maxEndIndex++;
					}
					
					populateExperienceSpinners(minStartIndex, maxEndIndex,
							minItemText, maxItemText);
					minExperienceSpinner.postDelayed(new Runnable() {
						@Override
						public void run() {
							selectionBusy = false;
						}
					}, 100);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		minExperienceSpinner.setOnItemSelectedListener(minExperienceListener);

		maxExperienceListener = new AdapterView.OnItemSelectedListener() {
			private int minStartIndex, maxEndIndex;
			private String minItemText, maxItemText;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// check for recursion
				if (!selectionBusy) {
					selectionBusy = true;
					// set indices
					minStartIndex = Navigator.experienceIds
							.indexOf(jobPost.getMinExp());
					maxEndIndex = Navigator.experienceNames.indexOf(maxExperienceItems.get(position));

					// one of the spinners is empty or default value is selected
					if (minStartIndex < 0) {
						minStartIndex = 0;
						jobPost.setMinExp("");
						minItemText = "";
					} 
					else {
						minItemText = Navigator.experienceNames.get(minStartIndex);
						minStartIndex++;
					}

					if (maxEndIndex < 0) {
						maxEndIndex = 0;
						jobPost.setMaxExp("");
						maxItemText = "";
					} 
					else {
						jobPost.setMaxExp(Navigator.experienceIds.get(maxEndIndex));
						maxItemText = Navigator.experienceNames.get(maxEndIndex);
						maxEndIndex++;
					}
					
					
					populateExperienceSpinners(minStartIndex, maxEndIndex,
							minItemText, maxItemText);
					// The delayed reset is posted on the min spinner as well. Any view attached to
					// the UI thread works, since it only clears the shared flag.
					minExperienceSpinner.postDelayed(new Runnable() {
						@Override
						public void run() {
							selectionBusy = false;
						}
					}, 100);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		maxExperienceSpinner.setOnItemSelectedListener(maxExperienceListener);
		minSalarySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Re-selecting the reported position only keeps the spinner state; the
						// text colour change is what matters here. The selected view is child 0,
						// gray for the hint and black for a real value.
						minSalarySpinner.setSelection(position);

						String selected = (String) minSalarySpinner
								.getSelectedItem();
						if (position > 0) {
							((TextView) parent.getChildAt(0))
									.setTextColor(getResources().getColor(
											R.color.black));
						} else {
							((TextView) parent.getChildAt(0))
									.setTextColor(getResources().getColor(
											R.color.gray));
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		maxSalarySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						maxSalarySpinner.setSelection(position);

						String selected = (String) maxSalarySpinner
								.getSelectedItem();
						if (position > 0) {
							((TextView) parent.getChildAt(0))
									.setTextColor(getResources().getColor(
											R.color.black));
						} else {
							((TextView) parent.getChildAt(0))
									.setTextColor(getResources().getColor(
											R.color.gray));
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		hideSalaryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This toggles the hide flag and immediately reflects it in the radio group, which
				// is what saveSpinnerValues reads back.
				if (jobPost.getSalaryHide().equals("Y"))
					jobPost.setSalaryHide("N");
				else
					jobPost.setSalaryHide("Y");
				updateShowSalaryRadio();
			}
		});
		nextStepButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String error = validateForm();
				// In edit mode a valid form finishes here, and onPause then saves the values
				// because skipSave is false.
				if (error.equals("")) {
					// if editing, do not open next window
					if (editMode) {
						finish();
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
					} 
					else {
						Intent i = new Intent(PostJobStepTwoActivity.this,
								PostJobStepThreeActivity.class);
						startActivityForResult(i, 1);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					}
				} else {
					Toast.makeText(getApplicationContext(), error,
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the step three launch. Step three may have rewritten post_job_current,
		// so the values are re-read and the spinners rebuilt.
		if (requestCode == 1) {
			// refresh values if step three has updated values
			jobJson = JsonHelper.parseObject(sharedPreferences.getString(
					"post_job_current", "{}"));
			JobAd.readRequirementsJson(jobPost, jobJson);
			populateSpinners();
		}
	}

	@Override
	public void onBackPressed() {
		// When editing, back discards the changes by skipping the save in onPause, which runs
		// after finish.
		if (editMode) skipSave = true;
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/**
	 * Saves values from step_two spinners to jobPost
	 */
	private void saveSpinnerValues() {
		// save degree to jobPost
		int degreeIndex = degreeSpinner.getSelectedItemPosition();
		// Position 0 is the hint label, which maps to an empty value instead of
		// degreeIds.get(0).
		if (degreeIndex > 0) jobPost.setDegreeLevel(Navigator.degreeIds.get(degreeIndex));
		else jobPost.setDegreeLevel("");

		// save min salary to jobPost
		int minSalaryIndex = minSalarySpinner.getSelectedItemPosition();
		if (minSalaryIndex > 0)
			jobPost.setSalaryFrom(Navigator.salaryIds.get(minSalaryIndex));
		else
			jobPost.setSalaryFrom("");

		// save max salary to jobPost
		int maxSalaryIndex = maxSalarySpinner.getSelectedItemPosition();
		if (maxSalaryIndex > 0)
			jobPost.setSalaryTo(Navigator.salaryIds.get(maxSalaryIndex));
		else
			jobPost.setSalaryTo("");

		// save show salary radio
		int selectedId = showSalaryGroup.getCheckedRadioButtonId();
		// Checking "No" for show salary means the salary is hidden, so it is stored as "Y".
		if (selectedId == R.id.rb_show_salary_no)
			jobPost.setSalaryHide("Y");
		else
			jobPost.setSalaryHide("N");
	}

	/**
	 * Checks that form step two validation is done
	 * @return if there's a validation, returns error message else empty string
	 */
	protected String validateForm() {
		// Only the first failing check sets the message, because isErrorActivated blocks later
		// overwrites. An empty result means the form is valid.
		String message = "";
		int currentIndex = 0;
		boolean isErrorActivated = false;

		// validate degree spinner
		currentIndex = degreeSpinner.getSelectedItemPosition();
		if (currentIndex > 0) {
			jobPost.setDegreeLevel(Navigator.degreeIds.get(currentIndex));
		} 
		else {
			message = getResources().getString(
					R.string.degree_level_post_job_validation)
					+ " "
					+ getResources().getString(
							R.string.isRequire_message_register_validation);
			isErrorActivated = true;
		}

		// validate experience
		if (jobPost.getMinExp().equals("")) {
			if (jobPost.getMaxExp().equals("")) {
				if (!isErrorActivated) {
					message = getResources().getString(
							R.string.experience_post_job_validation)
							+ " "
							+ getResources().getString(
									R.string.isRequire_message_register_validation);
					isErrorActivated = true;
				}
			}
		}
		
		Log.i("PostJob", "min:" + jobPost.getMinExp() + ",max:"
				+ jobPost.getMaxExp());

		// validate min
		currentIndex = minSalarySpinner.getSelectedItemPosition();
		if (currentIndex > 0) {
			jobPost.setSalaryFrom(Navigator.salaryIds.get(currentIndex));
		} 
		else {
			if (!isErrorActivated) {
				message = getResources().getString(
						R.string.salary_range_field_post_job_2_validation)
						+ " "
						+ getResources().getString(
								R.string.isRequire_message_register_validation);
				isErrorActivated = true;
			}
		}

		// validate max
		currentIndex = maxSalarySpinner.getSelectedItemPosition();
		if (currentIndex > 0) {
			jobPost.setSalaryTo(Navigator.salaryIds.get(currentIndex));
			// check that salaryTo is greater than salaryFrom
			if (minSalarySpinner.getSelectedItemPosition() >= currentIndex) {
				if (!isErrorActivated)
					message = getResources()
							.getString(
									R.string.salary_range_less_from_to_post_job_2_validation);
			}
		} else {
			if (!isErrorActivated) {
				message = getResources().getString(
						R.string.salary_range_field_post_job_2_validation)
						+ " "
						+ getResources().getString(
								R.string.isRequire_message_register_validation);
			}
		}

		return message;
	}

	/**
	 * Sets data items according to loaded lists from singleton
	 * Also initially populates experience spinners
	 */
	 private void populateSpinners() {
		Navigator.loadDegrees();
		Navigator.loadExperienceRanges();
		Navigator.loadSalaryRanges();
		
		// Unknown experience values are cleared before the spinners are built, so the listeners
		// and populateExperienceSpinners only see "" or a value present in experienceIds.
		if (Navigator.experienceIds.indexOf(jobPost.getMinExp()) < 0)
			jobPost.setMinExp("");
		if (Navigator.experienceIds.indexOf(jobPost.getMaxExp()) < 0)
			jobPost.setMaxExp("");

		/***********DEGREE***************/
		ArrayAdapter<String> dataAdapter_degree = new ArrayAdapter<String>(this,
				R.layout.spinner_item_centered_withoutbg, Navigator.degreeNames) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				if (position > 0) {
					((TextView) view).setTextColor(getResources().getColor(
							R.color.black));
				} else {
					((TextView) view).setTextColor(getResources().getColor(
							R.color.gray));
				}
				return view;
			}
		};
		dataAdapter_degree
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		degreeSpinner.setAdapter(dataAdapter_degree);

		/***********EXPERIENCE***************/
		
		// drop the first two entries from the experience lists
		Navigator.experienceIds.remove(0);
		Navigator.experienceIds.remove(0);
		Navigator.experienceNames.remove(0);
		Navigator.experienceNames.remove(0);
		
		// get an array from the experience labels and add proper header
		minExperienceItems = (ArrayList<String>)Navigator.experienceNames.clone();
		minExperienceItems.add(0, getResources().getString(R.string.min_experience_post_job));
		// create adapter from items
		minExperienceAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_centered_withoutbg, minExperienceItems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				if (position > 0) {
					((TextView) view).setTextColor(getResources().getColor(
							R.color.black));
				} else {
					((TextView) view).setTextColor(getResources().getColor(
							R.color.gray));
				}
				return view;
			}
		};
		minExperienceAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		minExperienceSpinner.setAdapter(minExperienceAdapter);

		// get an array from the experience labels and add proper header
		maxExperienceItems = (ArrayList<String>)Navigator.experienceNames.clone();
		maxExperienceItems.add(0, getResources().getString(R.string.max_experience_post_job));
		// create adapter from items
		maxExperienceAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_centered_withoutbg, maxExperienceItems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				if (position > 0) {
					((TextView) view).setTextColor(getResources().getColor(
							R.color.black));
				} else {
					((TextView) view).setTextColor(getResources().getColor(
							R.color.gray));
				}
				return view;
			}
		};
		maxExperienceAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		maxExperienceSpinner.setAdapter(maxExperienceAdapter);

		
		/*************SALARY*************/
		
		ArrayList<String> data_salary_current = (ArrayList<String>) Navigator.salaryNames
				.clone();
		// The min spinner omits the last salary label. The two salary spinners therefore share
		// indices, and a "from" value can always be lower than some "to" value.
		data_salary_current.remove(Navigator.salaryNames.size() - 1);
		ArrayAdapter<String> dataAdapter_salary_current = new ArrayAdapter<String>(
				this, R.layout.spinner_item_centered_withoutbg,
				data_salary_current);
		dataAdapter_salary_current
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		minSalarySpinner.setAdapter(dataAdapter_salary_current);

		ArrayList<String> data_salary_proposed = (ArrayList<String>) Navigator.salaryNames
				.clone();
		// first entry becomes the "to" hint
		data_salary_proposed.set(0, getResources().getString(R.string.to_post_job));
		ArrayAdapter<String> dataAdapter_salary_proposed = new ArrayAdapter<String>(
				this, R.layout.spinner_item_centered_withoutbg,
				data_salary_proposed);
		dataAdapter_salary_proposed
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_employer);
		maxSalarySpinner.setAdapter(dataAdapter_salary_proposed);

		/**********DEFAULTS************/
		int degreePos = Navigator.degreeIds.indexOf(jobPost
				.getDegreeLevel());
		if (degreePos != -1)
			degreeSpinner.setSelection(degreePos);
		else
			degreeSpinner.setSelection(0);
		
		Log.i("PostJob", "min:" + jobPost.getMinExp() + ",max" + jobPost.getMaxExp());
		
		// set min experience
		if (!jobPost.getMinExp().equals("")) {
			int minPos = Navigator.experienceIds.indexOf(jobPost.getMinExp());
			// Position 0 of the min spinner is the header, so the index in experienceIds is
			// shifted by one. Setting the selection fires the min listener, which then rebuilds
			// both experience spinners from jobPost.
			minExperienceSpinner.setSelection(minPos + 1);
		}
		// set max experience
		else if (!jobPost.getMaxExp().equals("")){
			// Only reached when min is empty. Position 0 is the header, so the position is the
			// value index plus one: index 3 selects position 4.
			int min_pos = Navigator.experienceIds.indexOf(jobPost.getMaxExp())+1;
			maxExperienceSpinner.setSelection(min_pos);
		}
		
		// indexOf returns -1 when the saved salary is not listed, and setSelection is given that
		// value unchanged.
		minSalarySpinner.setSelection(Navigator.salaryIds.indexOf(jobPost
				.getSalaryFrom()));
		maxSalarySpinner.setSelection(Navigator.salaryIds.indexOf(jobPost
				.getSalaryTo()));

		updateShowSalaryRadio();
	}

	

	/**
	 * Initialize views
	 */
	private void bindViews() {
		degreeSpinner = (Spinner) findViewById(R.id.degreeRangeSpinner);
		minExperienceSpinner = (Spinner) findViewById(R.id.minExperienceRangeSpinner);
		maxExperienceSpinner = (Spinner) findViewById(R.id.maxExperienceRangeSpinner);
		minSalarySpinner = (Spinner) findViewById(R.id.minSalaryRange);
		maxSalarySpinner = (Spinner) findViewById(R.id.maxSalaryRange);

		hideSalaryButton = (ImageButton) findViewById(R.id.ib_hide_salary);

		nextStepButton = (ImageButton) findViewById(R.id.NextStepBtn);
		showSalaryGroup = (RadioGroup) findViewById(R.id.rb_show_salary);
		showSalaryYesButton = (RadioButton) findViewById(R.id.rb_show_salary_yes);
		showSalaryNoButton = (RadioButton) findViewById(R.id.rb_show_salary_no);

		// editMode is set before bindViews in onCreate, so the done icon is chosen here.
		if (editMode)
			nextStepButton.setImageResource(R.drawable.selector_done_btn);

		updateShowSalaryRadio();
	}

	private void updateShowSalaryRadio() {
		// update show salary radio group
		if (jobPost.getSalaryHide().equals("Y"))
			showSalaryNoButton.setChecked(true);
		else
			showSalaryYesButton.setChecked(true);
	}
}
