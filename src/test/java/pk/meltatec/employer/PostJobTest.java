/*
 * Drives the employer app's job-posting screens under Robolectric against the in-process server
 * held by an AppDriver, then checks both what the server stores and what the screens show. Each
 * test signs in and launches the app. It then moves between activities with click, next, idle and
 * returnTo, which keep app.current on the foreground screen and last on the screen it replaced.
 * idle advances the main looper's clock so delayed work runs, pauses a screen that has started
 * another, and settles the driver; returnTo hands a finished screen's result back by hand. Drafts
 * live in the default shared preferences under post_job_current, which reviewDraft writes directly
 * to jump straight to the review step.
 */
package pk.meltatec.employer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.content.Context;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;


import com.mihnati.employer.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Posting a job in five steps, and editing one. */
@RunWith(RobolectricTestRunner.class)
public class PostJobTest {
    /**
     * Created fresh in setUp for every test; its server is stopped in tearDown.
     */
    AppDriver app;
    /**
     * The signed-in user's id, written into jobs that storeJob seeds so they belong to this user.
     */
    String uid;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        uid = app.signIn();
        // With location disabled, the map step always opens its settings question, so tests that
        // reach step four must dismiss a dialog there.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(false);
        // A static field keeps its value across tests in the same JVM, so it is reset before each
        // one.
        Navigator.dashboardShown = false; // a fresh process
    }

    @After
    public void tearDown() {
        // Runs even when a test fails; postWithServerDownOffersRetry has already stopped the
        // server, so stop is called a second time there.
        app.server.stop();
    }

    @Test
    public void postJobInFiveStepsStoresItForTheEmployer() throws Exception {
        app.launch();
        click(R.id.post_a_jobs);
        assertEquals(PostJobStepOneActivity.class, app.current.getClass());
        fillStepOne("Android Developer");
        next();
        assertEquals(PostJobStepTwoActivity.class, app.current.getClass());
        // Position 1 must read 0-1 Year: fillStepTwo selects this same position, and the stored
        // req_experienceID is checked below as 1.
        assertEquals("0-1 Year", ((Spinner) app.current.findViewById(R.id.minExperienceRangeSpinner)).getItemAtPosition(1));
        fillStepTwo();
        next();
        assertEquals(PostJobStepThreeActivity.class, app.current.getClass());
        click(R.id.write_own);
        assertEquals(JobDescriptionActivity.class, app.current.getClass());
        // The editor's views are found by type, not by id: the first EditText and the first Button
        // in a depth-first walk of the decor view.
        Activity editor = app.current;
        ((EditText) find(editor.getWindow().getDecorView(), EditText.class)).setText("Build our apps.\nShip them.");
        ((Button) find(editor.getWindow().getDecorView(), Button.class)).performClick();
        // The editor finished itself on its button; returnTo passes its result to step three and
        // makes step three the current screen again.
        returnTo(PostJobStepThreeActivity.class);
        ((EditText) app.current.findViewById(R.id.specific_task)).setText("Write tests");
        next();
        assertEquals(PostJobStepFourActivity.class, app.current.getClass());
        // Location is off: the screen offers the settings; "No" centres the map on the job's city.
        app.dialog().findViewById(R.id.customDialog_cancel).performClick();
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.ll_voucher_view).getVisibility()); // the server allows vouchers
        app.type(R.id.et_voucher_code, "SPRING26");
        AutoCompleteTextView place = (AutoCompleteTextView) app.current.findViewById(R.id.autoCompleteTV);
        // The city is filled by a lookup outside the request tasks, so the test polls with until
        // instead of relying on a fixed idle.
        until(() -> place.getText().length() > 0);
        assertEquals("Karachi", place.getText().toString());
        // A partial name starts a place-suggestion lookup; pickFirst then chooses the first
        // suggestion, which moves the map camera.
        place.setText("Clif");
        pickFirst(place);
        GoogleMap map = ((SupportMapFragment) ((FragmentActivity) app.current).getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // The double is compared exactly, so the wait ends only when the camera target equals the
        // value later stored as lat.
        until(() -> map.getCameraPosition().target.latitude == 24.8138);
        next();
        assertEquals(PostJobStepFiveActivity.class, app.current.getClass());
        assertTrue(app.texts().contains("Android Developer"));
        click(R.id.post_this_job_1);
        assertEquals(ShareJobPostActivity.class, app.current.getClass());
        click(R.id.not_right_now);
        // The dashboard, told a Basic job was posted, offers to upgrade it.
        assertEquals(ShowUpgradeJob.class, app.current.getClass());

        JSONObject job = app.server.state.where("jobs", "title", "Android Developer").get(0);
        // The newline typed in the editor is stored as an HTML line break.
        assertEquals("Build our apps.<br />Ship them.", job.getString("description"));
        assertEquals("Karachi", job.getString("city"));
        assertEquals("1", job.getString("req_experienceID")); // 0-1 Year
        assertEquals("24.8138", job.getString("lat"));
        assertEquals("Write tests", job.getJSONArray("specificTasks").getJSONObject(0).getString("taskDesc"));
        assertEquals("SPRING26", job.getString("voucher_code"));
        // The upgrade screen is started with the jid that the server assigned to the new job.
        assertEquals(job.getString("jid"), app.current.getIntent().getStringExtra("jid"));
        assertEquals("Android Developer", Navigator.companyProfile.jobs.get(0).getTitle());
    }

    @Test
    public void editJobThroughTheStepsUpdatesIt() throws Exception {
        // Seeded straight into server state before launch, so the dashboard lists it as its first
        // row.
        String jid = storeJob("Android Developer");
        app.launch();
        click(R.id.dashboardLink); // past the first-time panel
        ListView jobs = (ListView) app.current.findViewById(R.id.listOfJobs);
        // getChildAt(0) needs the list to have laid out its first row, which the idle inside click
        // allows.
        jobs.getChildAt(0).findViewById(R.id.jobEdit).performClick();
        app.settle();
        assertEquals(PostJobStepOneActivity.class, app.current.getClass());
        TextView title = (TextView) app.current.findViewById(R.id.tv_jobtitle);
        assertEquals("Android Developer", title.getText().toString());
        title.setText("Senior Android Developer");
        next();
        // Steps one and two keep their loaded values; only the title changes.
        next();
        assertEquals(PostJobStepThreeActivity.class, app.current.getClass());
        assertEquals("Write tests", ((EditText) app.current.findViewById(R.id.specific_task)).getText().toString());
        next();
        next();
        assertEquals(PostJobStepFiveActivity.class, app.current.getClass());
        click(R.id.post_this_job_1);

        // An edit returns to the main screen instead of the share screen that a new post shows.
        assertEquals(MainActivity.class, app.current.getClass());
        // Exactly one job: the edit updated the seeded record instead of adding another.
        assertEquals(1, app.server.state.list("jobs").length());
        JSONObject job = app.server.state.find("jobs", "jid", jid);
        assertEquals("Senior Android Developer", job.getString("title"));
        // Fields that no step touched keep their seeded values.
        assertEquals("Build apps.", job.getString("description"));
        assertEquals("24.86", job.getString("lat"));
        assertEquals("Negotiation", job.getString("skillNiceToHave")); // the typed skill is kept
        assertEquals("Senior Android Developer", Navigator.companyProfile.jobs.get(0).getTitle());
    }

    @Test
    public void unpostedJobIsKeptAsADraftAndResumed() throws Exception {
        app.launch();
        click(R.id.post_a_jobs);
        ((TextView) app.current.findViewById(R.id.tv_jobtitle)).setText("Accountant");
        // Lets delayed work posted after the title change run before the back press.
        idle(400);
        app.current.onBackPressed();
        assertTrue(app.texts().contains(app.current.getString(R.string.discard_job_dialog_message)));
        app.dialog().findViewById(R.id.customDialog_cancel).performClick();
        assertTrue(app.current.isFinishing());
        // last still holds the dashboard from the click that opened step one, because the back
        // press and the dialog tap both bypass idle.
        app.current = last;
        click(R.id.post_a_jobs);
        // Opening step one again finds the saved draft and asks whether to resume it; OK loads it
        // into the form.
        assertTrue(app.texts().contains(app.current.getString(R.string.draft_msg_post_job)));
        app.dialog().findViewById(R.id.customDialog_okBtn).performClick();
        assertEquals("Accountant", ((TextView) app.current.findViewById(R.id.tv_jobtitle)).getText().toString());
    }

    @Test
    public void closingTheDiscardQuestionKeepsSavingTheDraft() throws Exception {
        app.launch();
        click(R.id.post_a_jobs);
        TextView title = (TextView) app.current.findViewById(R.id.tv_jobtitle);
        title.setText("Accountant");
        idle(400);
        app.current.onBackPressed();
        // The close image, neither button, leaves step one open, and edits made after it must
        // still reach the draft.
        app.dialog().findViewById(R.id.customDialog_closeImage).performClick();
        idle(400);
        title.setText("Senior Accountant");
        LIFE.callActivityOnPause(app.current); // the person leaves the screen
        // If no draft was saved, the {} default makes getString throw for the missing jobTitle, so
        // the test fails at the read and not while parsing.
        String draft = PreferenceManager.getDefaultSharedPreferences(app.current).getString("post_job_current", "{}");
        assertEquals("Senior Accountant", new JSONObject(draft).getString("jobTitle"));
    }

    @Test
    public void stepOneRefusesAMissingTitle() throws Exception {
        app.launch();
        click(R.id.post_a_jobs);
        // An empty title with every other field valid isolates the title check.
        fillStepOne("");
        next();
        assertEquals(PostJobStepOneActivity.class, app.current.getClass());
        // startsWith lets the toast carry more text after the validation message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.current.getString(R.string.job_title_field_post_job_1_validation)));
    }

    @Test
    public void postRefusedByTheServerShowsItsMessageAndStoresNothing() throws Exception {
        // Revoking the first member's postJob right makes the server refuse the post.
        app.server.state.list("members").getJSONObject(0).getJSONObject("rights").put("postJob", "N");
        reviewDraft();
        click(R.id.post_this_job_1);
        // A refused post leaves the review screen in place.
        assertEquals(PostJobStepFiveActivity.class, app.current.getClass());
        assertEquals("You are not allowed to post jobs for this company", ShadowToast.getTextOfLatestToast());
        assertEquals(0, app.server.state.list("jobs").length());
    }

    @Test
    public void postWithServerDownOffersRetry() throws Exception {
        reviewDraft();
        // Stopped after the review has opened, so only the post request fails.
        app.server.stop();
        click(R.id.post_this_job_1);
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.post_job_failure).getVisibility());
    }

    @Test
    public void editOfAJobGoneFromTheServerShowsRetry() throws Exception {
        String jid = storeJob("Android Developer");
        app.launch();
        click(R.id.dashboardLink);
        // Removed after the dashboard loaded, so the list still shows a row whose job the server
        // no longer has.
        app.server.state.list("jobs").remove(0);
        ((ListView) app.current.findViewById(R.id.listOfJobs)).getChildAt(0).findViewById(R.id.jobEdit).performClick();
        app.settle();
        assertEquals(PostJobStepOneActivity.class, app.current.getClass());
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.noDataFound_Parent_view).getVisibility());
        assertEquals("Job not found", ((TextView) app.current.findViewById(R.id.tv_noDataFound_description)).getText().toString());
    }

    @Test
    public void cvSearchKeepsEveryExperienceRowAfterStepTwo() throws Exception {
        app.launch();
        click(R.id.post_a_jobs);
        // click set last to the dashboard when step one started; it is kept here because later
        // idles overwrite last.
        Activity dashboard = last;
        fillStepOne("Android Developer");
        next();
        assertEquals(PostJobStepTwoActivity.class, app.current.getClass());
        app.current.onBackPressed();
        // next set last to step one; it becomes current again and is resumed by hand, since the
        // back press bypassed idle.
        app.current = last;
        LIFE.callActivityOnResume(last);
        app.current.onBackPressed();
        app.dialog().findViewById(R.id.customDialog_cancel).performClick();
        // The back press and the dialog tap again skipped idle, so the dashboard saved earlier is
        // restored by hand.
        app.current = dashboard;
        Spinner from = (Spinner) app.menu("search_cv").findViewById(R.id.searchExperienceFromSpinner);
        assertEquals(ShowSearchActivity.class, app.current.getClass());
        // Four rows with 0-1 Year at position 1 show that visiting step two left the search's
        // experience list whole.
        assertEquals(4, from.getCount());
        assertEquals("0-1 Year", from.getItemAtPosition(1));
    }

    // ---- editing a step from the review ----

    @Test
    public void requirementsShowAMaximumExperienceSavedWithoutAMinimum() throws Exception {
        // minExp is blank, so only a maximum is set.
        reviewDraft("minExp", "", "maxExp", "4"); // up to "5+ Years", the last range
        click(R.id.candidate_requirements);
        assertEquals(PostJobStepTwoActivity.class, app.current.getClass());
        assertEquals("5+ Years", ((Spinner) app.current.findViewById(R.id.maxExperienceRangeSpinner)).getSelectedItem());
    }

    @Test
    public void locationOfADraftForSeveralCitiesCentresOnTheCountry() throws Exception {
        // Two city ids and no coordinates.
        reviewDraft("city", "1,2", "lat", "", "lon", "");
        click(R.id.location);
        assertEquals(PostJobStepFourActivity.class, app.current.getClass());
        app.dialog().findViewById(R.id.customDialog_cancel).performClick(); // no to the location settings
        GoogleMap map = ((SupportMapFragment) ((FragmentActivity) app.current).getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        until(() -> map.getCameraPosition().target.latitude == 30.3753);
        // until returns silently after 5 s, so this assert is what fails if the camera never
        // arrived.
        assertEquals(30.3753, map.getCameraPosition().target.latitude, 0); // Pakistan
    }

    @Test
    public void reviewDropsATaskDeletedOnTheDescriptionStep() throws Exception {
        // In a draft, specificTasks is a JSON array encoded as a string, not the server's list of
        // objects.
        reviewDraft("specificTasks", "[\"Close the month\",\"File the taxes\"]");
        assertTrue(app.texts().contains("File the taxes"));
        click(R.id.job_description);
        ViewGroup tasks = (ViewGroup) app.current.findViewById(R.id.specific_task_container);
        ((EditText) tasks.getChildAt(1).findViewById(R.id.specific_task)).setText("");
        next();
        LIFE.callActivityOnPause(app.current); // the finished step is paused
        // Checks that step three finished and that last is the review, then delivers step three's
        // result to it.
        returnTo(PostJobStepFiveActivity.class);
        assertTrue(app.texts().contains("Close the month"));
        assertFalse(app.texts().contains("File the taxes"));
    }

    // ---- driving steps ----

    /** A Featured job of the user's company as posting it stores it; returns its jid. */
    String storeJob(String title) throws Exception {
        // state.add is given jid as the id field and returns the stored object, from which the id
        // is read; the seeded values are the ones the edit test checks for after saving.
        return app.server.state.add("jobs", "jid", new JSONObject().put("company_id", "1").put("user_id", uid).put("title", title)
                .put("is_active", "Y").put("is_approve", "Y").put("jobStatus", "active").put("jobPackage", "Featured").put("jobPackageCode", "FJ")
                .put("isPaid", "Y").put("filterData", "").put("strRejection", "").put("displayDate", "2026-01-05 10:00")
                .put("description", "Build apps.").put("TotalPositions", "1").put("careerLevelID", "2").put("education_id", "2")
                .put("req_experienceID", "2").put("max_experienceID", "").put("salary_range_from", "1").put("salary_range_to", "2")
                .put("salaryHide", "N").put("country_id", "1").put("city_id", "1").put("city", "Karachi").put("lat", "24.86").put("long", "67.0")
                .put("skillNiceToHave", "Negotiation").put("specificTasks", new JSONArray().put(new JSONObject().put("taskDesc", "Write tests")))).getString("jid");
    }

    /** The person comes back to a full draft of a new job (with the given fields as name, value pairs changed) and opens its review. */
    void reviewDraft(String... changed) throws Exception {
        app.launch();
        // Keys use the draft's own names, which differ from the server's job fields: jobTitle
        // against title, lon against long.
        JSONObject draft = new JSONObject().put("jobID", "")
                .put("jobTitle", "Accountant").put("career_level", "2").put("totPositions", "1").put("country", "1").put("city", "1")
                .put("degreeLevel", "2").put("minExp", "2").put("salaryRangeFrom", "1").put("salaryRangeTo", "2").put("salaryHide", "N")
                .put("jobDesc", "Keep the books.").put("specificTasks", "[\"Close the month\"]").put("lat", "24.86").put("lon", "67.0");
        // Reads changed as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        // Example: city, "1,2", lat, "" sets city to "1,2", then lat to blank.
        for (int i = 0; i < changed.length; i += 2)
            draft.put(changed[i], changed[i + 1]);
        // commit writes synchronously, so the step-five screen started next already sees the
        // draft.
        PreferenceManager.getDefaultSharedPreferences(app.current).edit().putString("post_job_current", draft.toString()).commit();
        // Starts the review directly on top of the launched screen, skipping steps one to four.
        app.start(new Intent(app.current, PostJobStepFiveActivity.class));
    }


    void fillStepOne(String title) throws Exception {
        ((TextView) app.current.findViewById(R.id.tv_jobtitle)).setText(title);
        select(R.id.careerLevelSpinner, 2);
        select(R.id.postionsSpinner, 1);
        // Country and city are chosen by id through Navigator's static id lists, so the spinner
        // positions follow whatever lists the app loaded.
        select(R.id.JobCountrySpinner, Navigator.countryIds.indexOf("1"));
        select(R.id.JobCitySpinner, Navigator.cityIds.indexOf("1"));
    }

    void fillStepTwo() throws Exception {
        // Choices by position: degree 2, experience 1 (the 0-1 Year row checked earlier), salary
        // from 1 to 2.
        select(R.id.degreeRangeSpinner, 2);
        select(R.id.minExperienceRangeSpinner, 1);
        select(R.id.minSalaryRange, 1);
        select(R.id.maxSalaryRange, 2);
    }

    /** Waits for the place suggestions, then taps the first. */
    void pickFirst(AutoCompleteTextView field) throws Exception {
        until(field::isPopupShowing);
        // A throwaway ListView carries the field's adapter, so the item-click listener sees
        // position 0 as a tap on the first suggestion in the popup.
        ListView list = new ListView(app.current);
        list.setAdapter(field.getAdapter());
        field.getOnItemClickListener().onItemClick(list, null, 0, 0);
        app.settle();
    }

    /** The map step's lookups run outside the app's request tasks: waits (up to 5 s) until the screen shows their result. */
    void until(BooleanSupplier done) throws Exception {
        // 250 rounds of a 20 ms sleep give the 5 s limit; each round also drains the main looper
        // so posted results reach the views. On timeout it returns without failing.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    void select(int id, int position) throws Exception {
        ((Spinner) app.current.findViewById(id)).setSelection(position);
        // Lets work posted by the selection run before the next field is set.
        idle(400);
    }

    void click(int id) throws Exception {
        app.current.findViewById(id).performClick();
        idle(400);
    }

    /** Next: the screen is paused as the next one starts, as on a phone. */
    void next() throws Exception {
        click(R.id.NextStepBtn);
    }

    /** Runs the main looper for a while (the screens post delayed work), pausing a screen that starts another, then settles. */
    void idle(long ms) throws Exception {
        // Remembered before idling, because settle may move app.current to a new screen.
        Activity from = app.current;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // peekNextStartedActivity only looks, so the intent stays queued; a screen that started
        // another and is not finishing is paused, as the framework would pause it.
        if (shadowOf(from.getApplication()).peekNextStartedActivity() != null && !from.isFinishing())
            LIFE.callActivityOnPause(from);
        app.settle();
        // Updated only when the screen changes, so last names the screen that the current one
        // replaced by way of idle.
        if (app.current != from)
            last = from;
    }

    /**
     * Set only by idle; returnTo and the tests that step back by hand read it.
     */
    Activity last;
    /**
     * A bare Instrumentation used only for its callActivityOnPause and callActivityOnResume
     * lifecycle calls.
     */
    static final Instrumentation LIFE = new Instrumentation();

    /** The finished screen's result goes back to the one that started it, which resumes. */
    void returnTo(Class<? extends Activity> type) throws Exception {
        Activity done = app.current;
        // Fails unless the current screen has finished, since only then is its result final.
        assertTrue(done.isFinishing());
        Activity back = last;
        assertEquals(type, back.getClass());
        // The request intent taken from back's queue of activities started for a result pairs the
        // result with its request code.
        shadowOf(back).receiveResult(shadowOf(back).getNextStartedActivityForResult().intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        LIFE.callActivityOnResume(back);
        app.current = back;
        app.settle();
    }

    /**
     * Searches depth-first, pre-order: returns v when it matches, otherwise the first match among
     * the children in index order, otherwise null.
     */
    static View find(View v, Class<?> type) {
        if (type.isInstance(v))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null)
                    return f;
            }
        return null;
    }
}
