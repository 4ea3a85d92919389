/*
 * Runs the third step of the job-posting flow, where the user reviews the job description, types
 * specific tasks into numbered rows and picks skills shown as removable chips. The draft post
 * lives as JSON in shared preferences under "post_job_current": onCreate and onActivityResult read
 * it into a JobAd, loadFormState copies that into the views, and onPause copies the views back and
 * rewrites the JSON. Description text is edited in JobDescriptionActivity, started with request
 * code 1. Skills are kept in three parallel lists that addSkill grows and the chip remove buttons
 * shrink. In edit mode the next button finishes, while backing out restores the description held
 * at creation.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.mihnati.employer.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.ixrerix.model.JobAd;
import pk.ixrerix.util.JsonHelper;
import pk.meltatec.employer.adapter.FilteredArrayAdapter;

public class PostJobStepThreeActivity extends Activity {

    private TextView descriptionView;
    private EditText hiddenFocusField;
    private Button writeOwnButton;
    private Button useTemplateButton;
    private Button readMoreButton;
    private View verticalBar;

    private ImageButton nextStepButton;
    private Button addMoreButton;
    /**
     * Pixel height given to the margin view while the description is expanded; 40dp at density 2.0
     * gives 80.
     */
    private int collapsedHeight;
    /**
     * True only when the launching intent's "type" extra is "edit". It makes the next button
     * finish instead of opening step four, and makes back navigation restore the original
     * description.
     */
    private boolean editMode;
    private AutoCompleteTextView skillsInput;
    private ViewGroup taskContainer;
    private View marginView;
    /**
     * Width handed to Navigator.arrangeViewsInRows for wrapping skill chips: screen width minus
     * 84dp, so 1080px at density 3.0 gives 1080 - 252 = 828.
     */
    private int contentWidth;
    private FilteredArrayAdapter<String> suggestionAdapter;
    /**
     * skillIds, skillKeys and skillNames are parallel: one index names one skill in all three.
     * They must be appended and removed together, as addSkill and the chip remove buttons do. Keys
     * have the form "<id>_<key>".
     */
    private ArrayList<String> skillIds = new ArrayList<String>();
    private ArrayList<String> skillKeys = new ArrayList<String>();
    private ArrayList<String> skillNames = new ArrayList<String>();
    /**
     * Inflated task rows in display order. The list size gives each new row its number. Rows are
     * only ever added, never removed.
     */
    private ArrayList<ViewGroup> taskRows = new ArrayList<ViewGroup>();
    private JobAd jobPost;
    /**
     * Re-parsed from preferences before each write, so sections saved by other screens are not
     * overwritten by a stale copy.
     */
    private JSONObject currentPost;
    private SharedPreferences prefs;
    public Boolean pendingSave = false;
    private String[] versionNames = {"Cupcake", "Donut", "Eclair", "Froyo", "Gingerbread", "HoneyComb", "IceCream Sandwich", "Jellybean", "kitkat"};
    /**
     * One-shot flag set by Add More so that addTaskRow focuses the new row and opens the keyboard.
     * Rows created during setup leave it false and get no focus.
     */
    private boolean focusNewTask;
    /**
     * Set by onBackPressed in edit mode and cleared by the next onPause, which then restores the
     * description instead of saving the form.
     */
    private boolean returnPending;
    protected String saveFlag = "false";
    protected String cacheFlag = "false";
    protected String lockFlag = "false";
    /**
     * Description as loaded at creation in edit mode, written back if the user backs out.
     */
    private String savedDescription;
    /**
     * Re-read on each addTaskRow call. restoreTasks and refreshSkillChips read it as left by the
     * last row added, which onCreate guarantees by adding rows before loadFormState.
     */
    String language = "";

    @Override
    protected void onResume() {
        super.onResume();

        // When the shared app state has been lost, the app is restarted from its entry point and
        // this screen closes.
        if (Navigator.appState == null) {
            Navigator.restartApp(PostJobStepThreeActivity.this);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the analytics start report in onStart.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Same lost-state guard as onResume; the analytics start is reported only when state
        // exists.
        if (Navigator.appState == null) {
            Navigator.restartApp(PostJobStepThreeActivity.this);
            finish();
        } else {
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no app state the whole setup below is skipped and the app is restarted.
        if (Navigator.appState == null) {

            Navigator.restartApp(PostJobStepThreeActivity.this);
            finish();
        } else {

            // Records that the flow is on step 3.
            Navigator.setPostJobStep(3);
            setContentView(R.layout.activity_post_job_step_three);

            setupActionBar();

            // Navigator data is prepared before any task row or skill chip is built from it.
            Navigator.loadPositions();
            Navigator.prepareFormData();

            hiddenFocusField = (EditText) findViewById(R.id.et_hidden);
            // An invisible field takes the initial focus so no visible input grabs it on open.
            hiddenFocusField.requestFocus();


            float density = getResources().getDisplayMetrics().density;
            collapsedHeight = (int) (40 * density);
            Display display = getWindowManager().getDefaultDisplay();

            contentWidth = display.getWidth() - (int) (84 * density);

            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            jobPost = new JobAd();
            // A missing key falls back to "{}", so a first visit starts from an empty post.
            currentPost = JsonHelper.parseObject(prefs.getString("post_job_current", "{}"));
            JobAd.readBasicJson(jobPost, currentPost);
            JobAd.readRequirementsJson(jobPost, currentPost);
            JobAd.readDescriptionJson(jobPost, currentPost);


            String type = getIntent().getStringExtra("type");
            if (type != null) {
                if (type.equals("edit")) {
                    editMode = true;
                    // Snapshot taken before any description edit, for onPause to restore on back
                    // navigation.
                    savedDescription = jobPost.getJobDesc();
                }
            }

            bindViews();
            // Three empty rows always exist before loadFormState runs. restoreTasks fills these
            // and appends more only when more than three tasks are saved.
            addTaskRow("");
            addTaskRow("");
            addTaskRow("");

            // Must precede setupListeners, whose skill text watcher reads the suggestion adapter
            // created here.
            loadFormState();
            setupListeners();

            // Branding applied only when Navigator reports this brand name.
            if (Navigator.getBrandName(PostJobStepThreeActivity.this).equals("mihnati")) {
                styleActionBar();
            }
        }
    }


    @SuppressLint("NewApi")
    private void styleActionBar() {
        findViewById(R.id.actionBar).setBackgroundDrawable(getResources().getDrawable(R.color.blue));
        nextStepButton.setImageResource(R.drawable.selector_sign_up_next_btn);

        // In edit mode the next button shows the done image in place of the next image.
        if (editMode) {
            if (Navigator.getBrandName(PostJobStepThreeActivity.this).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar")) {
                nextStepButton.setImageResource(R.drawable.selector_done_btn);
            } else {
                nextStepButton.setImageResource(R.drawable.selector_done_btn);
            }
        }
    }


    /**
     * Sets the heading, makes the left icon behave like the back key, and leaves the right icon's
     * look to Navigator.
     */
    private void setupActionBar() {
        ImageButton abLeftIcon = (ImageButton) findViewById(R.id.ab_left_icon);
        ImageButton abRightIcon = (ImageButton) findViewById(R.id.ab_right_icon);
        TextView abHeading = (TextView) findViewById(R.id.ab_heading);

        abHeading.setText(getResources().getString(R.string.heading_post_job_3));

        abLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Navigator.applyButtonStyle(abRightIcon);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A pending return means edit mode was left with back. The description is rolled back to
        // the snapshot, and the task and skill views are not saved.
        if (returnPending) {
            returnPending = false;

            if (editMode) {
                // Undoes description edits made in JobDescriptionActivity, which were stored in
                // preferences while that screen was open.
                jobPost.setJobDesc(savedDescription);

                currentPost = JsonHelper.parseObject(prefs.getString("post_job_current", "{}"));
                JobAd.writeDescriptionJson(jobPost, currentPost);
                prefs.edit().putString("post_job_current", currentPost.toString()).commit();
            }
        } else {
            // save form data upon leaving the activity
            saveFormState();

            currentPost = JsonHelper.parseObject(prefs.getString("post_job_current", "{}"));
            JobAd.writeDescriptionJson(jobPost, currentPost);
            // commit() writes synchronously, so the next screen reads the updated JSON.
            prefs.edit().putString("post_job_current", currentPost.toString()).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All description screens and step four are started with request code 1. Any return from
        // them reloads the post from preferences and rebuilds the form.
        if (requestCode == 1) {
            currentPost = JsonHelper.parseObject(prefs.getString("post_job_current", "{}"));
            JobAd.readBasicJson(jobPost, currentPost);
            JobAd.readRequirementsJson(jobPost, currentPost);
            JobAd.readDescriptionJson(jobPost, currentPost);

            loadFormState();

            // Takes focus back to the hidden field so no visible input grabs it after the reload.
            hiddenFocusField.requestFocus();
        }
    }

    @Override
    public void onBackPressed() {
        if (editMode) {
            // Only edit mode marks the exit as a cancel. In new-post mode onPause saves the form
            // as usual.
            returnPending = true;
        }
        super.onBackPressed();
        // The reversed slide animation marks the move as going back a step.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    private void setupListeners() {
        // Write-own and use-template open the same editor, told apart by the "type" extra.
        writeOwnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PostJobStepThreeActivity.this, JobDescriptionActivity.class);
                i.putExtra("type", "own");
                startActivityForResult(i, 1);
            }
        });

        useTemplateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PostJobStepThreeActivity.this, JobDescriptionActivity.class);
                i.putExtra("type", "template");
                startActivityForResult(i, 1);
            }
        });

        descriptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the description opens the editor only when text exists. A blank
                // description ignores the tap.
                if (!jobPost.getJobDesc().trim().equals("")) {
                    Intent i = new Intent(PostJobStepThreeActivity.this, JobDescriptionActivity.class);
                    i.putExtra("type", "edit");
                    startActivityForResult(i, 1);
                }
            }
        });


        readMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is compared both with a literal and with the localized string.
                // Expanding gives the margin view collapsedHeight and lifts the line cap;
                // collapsing caps it at 5 lines, matching the threshold in loadFormState's layout
                // listener.
                if (readMoreButton.getText().toString().equals("Read More") || readMoreButton.getText().toString().equals(getResources().getString(R.string.read_more_post_job_3))) {
                    marginView.getLayoutParams().height = collapsedHeight;
                    descriptionView.setMaxLines(Integer.MAX_VALUE);
                    readMoreButton.setText(getResources().getString(R.string.read_less_post_job_3));
                } else {
                    marginView.getLayoutParams().height = 0;
                    descriptionView.setMaxLines(5);
                    readMoreButton.setText(getResources().getString(R.string.read_more_post_job_3));
                }
            }
        });


        skillsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lookups start at two characters, matching the threshold set on the input in
                // loadFormState.
                if (s.toString().length() > 1) {

                    // Text set by choosing a suggestion must not trigger a fresh lookup.
                    if (skillsInput.isPerformingCompletion()) {
                        return;
                    }

                    Integer tempIndex;
                    String tempSkillIds = "";
                    suggestionAdapter.getFilter();

                    // Joins the chosen skill ids with commas for the lookup, e.g. ["12", "-1",
                    // "7"] gives "12,-1,7".
                    for (tempIndex = 0; tempIndex < skillIds.size(); tempIndex++) {
                        if (tempSkillIds.equals("")) {
                            tempSkillIds = skillIds.get(tempIndex);
                        } else {
                            tempSkillIds = tempSkillIds + "," + skillIds.get(tempIndex);
                        }
                    }
                    Navigator.loadSkillSuggestions(s.toString(), tempSkillIds);
                    // A fresh adapter is built over Navigator.suggestedSkillNames on every
                    // qualifying keystroke.
                    suggestionAdapter = new FilteredArrayAdapter<String>(PostJobStepThreeActivity.this, android.R.layout.simple_dropdown_item_1line, Navigator.suggestedSkillNames);
                    skillsInput.setAdapter(suggestionAdapter);
                    suggestionAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        skillsInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            String tempSkillText;

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Masks off the IME option flags so only the action code is compared.
                int result = actionId & EditorInfo.IME_MASK_ACTION;
                switch (result) {
                    case EditorInfo.IME_ACTION_DONE:
                        tempSkillText = skillsInput.getText().toString().trim();

                        // Done on an empty field just hides the keyboard and consumes the event.
                        if (tempSkillText.equals("")) {
                            InputMethodManager imp = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imp.hideSoftInputFromWindow(skillsInput.getWindowToken(), 0);
                            return true;
                        } else {
                            // Typed text becomes a free-form skill with id "-1": "Excel" gives
                            // ("-1", "-1_Excel", "Excel"). A name already present, ignoring case,
                            // adds nothing.
                            addSkill("-1", "-1_" + tempSkillText, tempSkillText);

                            skillsInput.setText("");
                            refreshSkillChips();
                            return true;
                        }
                    default:
                        break;
                }
                return false;
            }
        });


        skillsInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(
                    AdapterView<?> parent, View v, int position, long id) {

                // The tapped position indexes the three parallel suggestion lists. Id "12" with
                // key "java" is stored under key "12_java".
                addSkill(Navigator.suggestedSkillIds.get(position), Navigator.suggestedSkillIds.get(position) + "_" + Navigator.suggestedSkillKeys.get(position), Navigator.suggestedSkillNames.get(position)
                );
                refreshSkillChips();

                // Clearing the field fires the text watcher with empty text, which is under two
                // characters, so no lookup runs.
                skillsInput.setText("");
            }
        });

        addMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Consumed by addTaskRow, which focuses the new row and shows the keyboard.
                focusNewTask = true;
                addTaskRow("");

            }
        });

        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string means the form is valid. validateForm also writes the
                // description and any tasks into jobPost.
                String errorMessage = validateForm();
                if (errorMessage.equals("")) {
                    // Finishing here leaves returnPending false, so onPause saves the form and
                    // edit-mode changes are kept.
                    if (editMode) {
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    } else {
                        // Step four is started with request code 1, so coming back reloads this
                        // form from preferences.
                        Intent i = new Intent(PostJobStepThreeActivity.this, PostJobStepFourActivity.class);
                        startActivityForResult(i, 1);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Names are compared case-insensitively by linear scan, so with "Java" present, adding "java"
     * is ignored. The three lists grow together or not at all, which keeps their lengths equal.
     */
    private void addSkill(String skillId, String skillKey, String skillName) {
        boolean found = false;

        for (int i = 0; i < skillNames.size(); i++) {

            if (skillNames.get(i).equalsIgnoreCase(skillName)) {
                found = true;
                break;
            }

        }
        if (!found) {
            skillIds.add(skillId);
            skillKeys.add(skillKey);
            skillNames.add(skillName);
        }
    }

    /**
     * Copies the view contents into jobPost without validating. Line breaks become "<br />" so the
     * stored description is HTML, which loadFormState renders through Html.fromHtml.
     */
    private void saveFormState() {

        //description
        String description = descriptionView.getText().toString().trim().replaceAll("(\r\n|\n)", "<br />");

        if (!description.equals("")) {
            jobPost.setJobDesc(description);
        } else {
            jobPost.setJobDesc("");
        }

        //tasks
        JSONArray tasks = new JSONArray();
        Integer tempIndex;
        for (tempIndex = 0; tempIndex < taskRows.size(); tempIndex++) {
            EditText editText = (EditText) taskRows.get(tempIndex).findViewById(R.id.specific_task);
            String task = editText.getText().toString().trim();

            if (!task.equals("")) {
                tasks.put(task);
            }
        }
        jobPost.setSpecificTasks(tasks.toString());

        //skills
        String tmp = "";
        for (tempIndex = 0; tempIndex < skillKeys.size(); tempIndex++) {
            if (tmp.equals("")) {
                tmp = skillKeys.get(tempIndex);
            } else {
                tmp = tmp + "," + skillKeys.get(tempIndex);
            }
        }
        jobPost.setSpecialSkills(tmp);
    }

    /**
     * @return error message or "" if all valid
     */
    protected String validateForm() {
        // Only the first failing check sets the message, because tmpErrorFlag stops later checks
        // from overwriting it. The description is required, then at least one non-blank task.
        String errorMessage = "";
        Boolean tmpErrorFlag = false;

        //Validate Description
        String description = descriptionView.getText().toString().trim().replaceAll("(\r\n|\n)", "<br />");

        if (!description.equals("")) {
            jobPost.setJobDesc(description);
        } else if (!tmpErrorFlag) {
            tmpErrorFlag = true;
            errorMessage = getResources().getString(R.string.job_description_field_post_job_3_validation) + " " + getResources().getString(R.string.isRequire_message_register_validation);
        }

        //Validate Tasks
        JSONArray tasks = new JSONArray();
        Integer tempIndex;
        for (tempIndex = 0; tempIndex < taskRows.size(); tempIndex++) {
            EditText editText = (EditText) taskRows.get(tempIndex).findViewById(R.id.specific_task);
            String task = editText.getText().toString().trim();

            if (!task.equals(""))

                tasks.put(task);
        }
        if (tasks.length() > 0)
            jobPost.setSpecificTasks(tasks.toString());

        else if (!tmpErrorFlag && !"Mihnati".equalsIgnoreCase("shb")) {
            tmpErrorFlag = true;
            errorMessage = getResources().getString(R.string.specific_tasks_field_post_job_3_validation) + " " + getResources().getString(R.string.isRequire_message_register_validation);
        }
        return errorMessage;
    }


    private void loadFormState() {

        // The line count is known only after layout, so a global layout listener shows Read More
        // once the text exceeds 5 lines. INVISIBLE rather than GONE keeps its space.
        descriptionView.setText(Html.fromHtml(jobPost.getJobDesc()));
        descriptionView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (descriptionView.getLayout().getLineCount() > 5) {
                    readMoreButton.setVisibility(View.VISIBLE);
                } else {
                    readMoreButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        // A hidden template stays hidden only while a "jobDescriptionPosted" snapshot exists and
        // hasPostChanged finds no difference from the current draft. Otherwise the flag is reset
        // to "N" and the template button returns.
        if (jobPost.getHideTemplate().equals("Y")) {
            JSONObject savedPost = JsonHelper.parseObject(prefs.getString("jobDescriptionPosted", "{}"));

            if (!savedPost.toString().equals("{}")) {
                JSONObject currentObject = JsonHelper.parseObject(prefs.getString("post_job_current", "{}"));
                if (!hasPostChanged(savedPost, currentObject)) {
                    verticalBar.setVisibility(View.GONE);
                    useTemplateButton.setVisibility(View.GONE);
                } else {
                    jobPost.setHideTemplate("N");
                    verticalBar.setVisibility(View.VISIBLE);
                    useTemplateButton.setVisibility(View.VISIBLE);
                }
            } else {
                jobPost.setHideTemplate("N");
                verticalBar.setVisibility(View.VISIBLE);
                useTemplateButton.setVisibility(View.VISIBLE);
            }
        } else {
            verticalBar.setVisibility(View.VISIBLE);
            useTemplateButton.setVisibility(View.VISIBLE);
        }

        // Suggestions start at two characters, matching the text watcher's length check.
        suggestionAdapter = new FilteredArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, Navigator.suggestedSkillNames);
        skillsInput.setAdapter(suggestionAdapter);
        skillsInput.setTextColor(getResources().getColor(R.color.black));
        skillsInput.setThreshold(2);
        skillsInput.setSingleLine(true);
        // The skill lists are rebuilt from jobPost on every load, so they match the stored post
        // after a child screen returns.
        skillIds.clear();
        skillKeys.clear();
        skillNames.clear();


        // A literal "null" string is treated as no skills.
        if (!jobPost.getSpecialSkills().equals("null") && !jobPost.getSpecialSkills().equals("")) {
            String[] skills = jobPost.getSpecialSkills().split(",");
            for (Integer tempIndex = 0; tempIndex < skills.length; tempIndex++) {
                if (skills[tempIndex].length() != 0) {
                    String skillId = "-1";
                    String skillKey = skills[tempIndex];
                    String skillName = skills[tempIndex];
                    // "12_java" has two parts: id 12, key "java", name looked up through
                    // Navigator.getSkillName, and Integer.valueOf needs the first part to be
                    // numeric. "12_java_Java" has three parts and takes its name from the third.
                    // Any other entry keeps id "-1" with the whole entry as key and name.
                    if (skills[tempIndex].split("_").length == 2) {
                        skillId = skills[tempIndex].split("_")[0];
                        skillKey = skills[tempIndex].split("_")[1];
                        skillName = Navigator.getSkillName(Integer.valueOf(skillId), skillKey);
                    } else if (skills[tempIndex].split("_").length == 3) {
                        skillId = skills[tempIndex].split("_")[0];
                        skillKey = skills[tempIndex].split("_")[1];
                        skillName = skills[tempIndex].split("_")[2];
                    }

                    // An empty name falls back to a free-form skill named by its key. A lookup
                    // that returns "" for key "Excel" gives ("-1", "-1_Excel", "Excel").
                    if (!skillName.equals("")) {
                        addSkill(skillId, skillId + "_" + skillKey, skillName);
                    } else {
                        addSkill("-1", "-1_" + skillKey, skillKey);
                    }
                }
            }
        }

        // Rows are refilled before the skill chips are rebuilt.
        restoreTasks();
        refreshSkillChips();
    }


    // true when any compared field is missing or differs between the two posts
    private boolean hasPostChanged(JSONObject savedPost, JSONObject currentPost) {
        JobAd job1 = new JobAd();
        JobAd.readBasicJson(job1, currentPost);
        JobAd.readRequirementsJson(job1, currentPost);

        JobAd job2 = new JobAd();
        JobAd.readBasicJson(job2, savedPost);
        JobAd.readRequirementsJson(job2, savedPost);

        if (!(job1.getTitle() != null && job2.getTitle() != null && job1.getTitle().equals(job2.getTitle()) && job1.getMinExp() != null && job2.getMinExp() != null && job1.getMinExp().equals(job2.getMinExp()) && job1.getMaxExp() != null &&
                job2.getMaxExp() != null && job1.getMaxExp().equals(job2.getMaxExp())
                && job1.getCountry() != null && job2.getCountry() != null && job1.getCountry().equals(job2.getCountry()) && job1.getDegreeLevel() != null
                && job2.getDegreeLevel() != null && job1.getDegreeLevel().equals(job2.getDegreeLevel())
                && job1.getCareerLevel() != null && job2.getCareerLevel() != null && job1.getCareerLevel().equals(job2.getCareerLevel()))) {
            return true;
        }
        return false;
    }

    /**
     * Runs after setContentView, since it looks views up in the inflated layout.
     */
    private void bindViews() {

        descriptionView = (TextView) findViewById(R.id.description);
        writeOwnButton = (Button) findViewById(R.id.write_own);
        verticalBar = findViewById(R.id.vertical_bar);
        useTemplateButton = (Button) findViewById(R.id.use_template);
        readMoreButton = (Button) findViewById(R.id.read_more);
        addMoreButton = (Button) findViewById(R.id.add_more);
        nextStepButton = (ImageButton) findViewById(R.id.NextStepBtn);
        taskParentLayout = (LinearLayout) findViewById(R.id.ll_parent_specific_task);
        if (editMode) {
            if (Navigator.getBrandName(PostJobStepThreeActivity.this).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar")) {
                nextStepButton.setImageResource(R.drawable.selector_done_btn);
            } else {
                nextStepButton.setImageResource(R.drawable.selector_done_btn);
            }
        }
        taskContainer = (ViewGroup) findViewById(R.id.specific_task_container);

        skillsInput = (AutoCompleteTextView) findViewById(R.id.specific_skills);

        if ("Mihnati".equalsIgnoreCase("shb")) {
            taskParentLayout.setVisibility(View.GONE);
        }

        // The label is wrapped in HTML dash entities and rendered through Html.fromHtml.
        addMoreButton.setText(Html.fromHtml("&#8212 " + getResources().getString(R.string.add_more_post_job_3) + " &#8212"));

        marginView = (findViewById(R.id.margin));
    }

    /**
     * Rows are numbered 1-based from the row count. Arabic layouts use positionLabels with a
     * leading dot. Once a row past the 49th exists, adding more is turned off.
     */
    void addTaskRow(String task) {
        ViewGroup row;
        TextView orderTextView;
        // Re-read on each call, so rows match the language current when they are made.
        language = Navigator.appPrefs.getString("lang", "");

        if (language.equals("ar")) {
            // Arabic rows use their own layout with right-aligned task text.
            row = (ViewGroup) getLayoutInflater().inflate(R.layout.specific_task_layout_ar, null);
            // The row is added before numbering, so the list size is this row's number: the third
            // row shows "3.".
            taskContainer.addView(row);
            taskRows.add(row);

            orderTextView = (TextView) row.findViewById(R.id.order_number);
            taskField = (EditText) row.findViewById(R.id.specific_task);
            taskField.setGravity(Gravity.RIGHT | Gravity.CENTER);
            taskField.setSelection(taskField.length());
        } else {
            row = (ViewGroup) getLayoutInflater().inflate(R.layout.specific_task_layout, null);
            taskContainer.addView(row);
            taskRows.add(row);

            orderTextView = (TextView) row.findViewById(R.id.order_number);
            taskField = (EditText) row.findViewById(R.id.specific_task);
        }


        // Only rows from Add More get focus and the keyboard.
        if (focusNewTask) {
            focusNewTask = false;
            taskField.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(taskField, InputMethodManager.SHOW_IMPLICIT);
        }

        if (language.equals("ar")) {
            // Labels are looked up by the 1-based row count, e.g. the second row shows "." plus
            // positionLabels.get(2).
            orderTextView.setText("." + Navigator.positionLabels.get(taskRows.size()));
        } else {
            orderTextView.setText(taskRows.size() + ".");
        }

        taskField.setText(task);

        // The button is hidden once 50 rows exist, and nothing here shows it again.
        if (taskRows.size() > 49) {
            addMoreButton.setVisibility(View.GONE);
        }
    }



    /**
     * Blanks every row first, so rows past the saved tasks end up empty. Existing rows are reused,
     * and addTaskRow appends only when more tasks are saved than rows exist: five tasks over three
     * rows append rows four and five. Text that is not a JSON array is caught and leaves every row
     * blank.
     */
    private void restoreTasks() {
        Integer tempIndex;
        for (tempIndex = 0; tempIndex < taskRows.size(); tempIndex++) {
            ViewGroup row = taskRows.get(tempIndex);
            TextView orderTextView = (TextView) row.findViewById(R.id.order_number);
            taskField = (EditText) row.findViewById(R.id.specific_task);
            if (taskField != null) {
                taskField.setText("");
            }
        }

        JSONArray tasks;
        try {
            tasks = new JSONArray(jobPost.getSpecificTasks());
            for (tempIndex = 0; tempIndex < tasks.length(); tempIndex++) {
                if (taskRows.size() <= tempIndex) {
                    addTaskRow(tasks.getString(tempIndex));
                }
                // Rows are renumbered from their index, so the labels always run 1, 2, 3 in list
                // order.
                if (language.equals("ar")) {
                    ((TextView) taskRows.get(tempIndex).findViewById(R.id.order_number)).setText("." + Navigator.positionLabels.get(tempIndex + 1));
                } else {
                    ((TextView) taskRows.get(tempIndex).findViewById(R.id.order_number)).setText((tempIndex + 1) + ".");
                }
                ((EditText) taskRows.get(tempIndex).findViewById(R.id.specific_task)).setText(tasks.getString(tempIndex));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("RtlHardcoded")
    void refreshSkillChips() {

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.specific_skills_container);

        if (language.equals("ar")) {
            linearLayout.setRotationY(180);
        }

        if (skillNames.size() > 0) {
            linearLayout.setVisibility(View.VISIBLE);
            linearLayout.removeAllViews();

            View item_name = null;


            View[] filterItems = new View[skillNames.size()];

            Integer tempIndex;
            for (tempIndex = 0; tempIndex < skillNames.size(); tempIndex++) {

                if (language.equals("ar")) {
                    item_name = getLayoutInflater().inflate(R.layout.filter_item_ar, null);
                } else {
                    item_name = getLayoutInflater().inflate(R.layout.filter_item, null);
                }

                ((TextView) item_name.findViewById(R.id.filterText)).setText(Html.fromHtml(skillNames.get(tempIndex)));

                ImageView skillCross = (ImageView) item_name.findViewById(R.id.filterCross);
                skillCross.setVisibility(View.VISIBLE);
                // The tag holds the chip's index in the parallel lists. It stays valid because
                // every removal rebuilds all chips.
                skillCross.setTag(Integer.valueOf(tempIndex));
                skillCross.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        Integer tagValue = (Integer) v.getTag();

                        // The same index is removed from all three lists so they stay aligned.
                        skillNames.remove(tagValue.intValue());
                        skillKeys.remove(tagValue.intValue());
                        skillIds.remove(tagValue.intValue());

                        refreshSkillChips();
                    }
                });

                if (language.equals("ar")) {
                    item_name.setRotationY(180);
                    filterItems[tempIndex] = item_name;
                } else {
                    filterItems[tempIndex] = item_name;
                }

            }
            // Wraps the chips into rows that fit contentWidth.
            Navigator.arrangeViewsInRows(PostJobStepThreeActivity.this, contentWidth, linearLayout, filterItems, getApplicationContext());

        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }
    LinearLayout taskParentLayout;
    /**
     * Shared scratch reference to the task field last touched by addTaskRow or restoreTasks.
     */
    EditText taskField;
}
