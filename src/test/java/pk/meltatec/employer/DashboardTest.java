/*
 * Exercises the dashboard and the screens reached from it against the driver's server. Jobs,
 * applications, companies, credits, releases and promotions are seeded straight into
 * app.server.state, and the tests then check what each screen shows and what the server stored.
 * setUp signs in, reads the member's company id into cid and clears Navigator.dashboardShown, so
 * each launch shows the first-time panel that dashboard() goes through. addJob writes a complete
 * job record, and apply writes an application with a chosen viewed flag. The tests rely on static
 * state in Navigator, LocationService and MainActivity, and some tests change it for the tests
 * that follow.
 */
package pk.meltatec.employer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.mihnati.employer.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pk.meltatec.employer.registeration.CNICActivity;
import stubserver.State;

/** The dashboard, my jobs, job details, sharing, upgrading, CNIC, pushes and the update prompt. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    AppDriver app;
    /**
     * cid is the signed-in member's company, read from the members row so jobs can be created
     * under it.
     */
    String uid, cid;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        uid = app.signIn();
        cid = app.server.state.find("members", "user_id", uid).getString("company_id");
        Navigator.dashboardShown = false; // a fresh process
    }

    @After
    public void tearDown() {
        app.server.stop();
    }

    /**
     * Builds a job for the given company and the signed-in member, with every field the details
     * screen formats and one specific task.
     */
    JSONObject addJob(String company, String title, String pack) throws Exception {
        JSONArray tasks = new JSONArray().put(new JSONObject().put("taskDesc", "Visit retail clients"));
        // Basic gets package code BJ, and any other package uses its own name as its code.
        // displayDate is the server's current time cut to its first 16 characters.
        JSONObject job = app.server.state.add("jobs", "jid", new JSONObject().put("company_id", company).put("user_id", uid).put("title", title)
                .put("city", "Karachi").put("city_id", "1").put("country_id", "1").put("careerLevelID", "2").put("education_id", "2")
                .put("req_experienceID", "2").put("max_experienceID", "3").put("TotalPositions", "2").put("salary_range_from", "1")
                .put("salary_range_to", "2").put("salaryHide", "N").put("description", "<p>Sell our products</p>").put("skillNiceToHave", "1_1,Negotiation")
                .put("specificTasks", tasks).put("is_active", "Y").put("is_approve", "Y").put("jobStatus", "active").put("jobPackage", pack)
                .put("jobPackageCode", pack.equals("Basic") ? "BJ" : pack).put("isPaid", "Y").put("filterData", "false").put("strRejection", "")
                .put("displayDate", State.now().substring(0, 16)));
        // The returned job gets a url built from its generated jid and a share text built from its
        // title.
        return job.put("url", "http://127.0.0.1/jobs/" + job.getString("jid") + "/").put("shareUrlText", title + " at Firm Ltd");
    }

    /**
     * Writes the application directly instead of going through app.apply, so each application's
     * viewed flag can be chosen.
     */
    void apply(String jid, String cvId, boolean viewed) throws Exception {
        app.server.state.add("applications", "cv_log_id", new JSONObject().put("jid", jid).put("cvId", cvId)
                .put("appDate", State.now()).put("viewed", viewed ? "Y" : "N"));
    }

    /** Launches, and from the first-time panel opens the dashboard. */
    MainActivity dashboard() throws Exception {
        // Asserts that launch lands on MainActivity, then leaves the first-time panel through its
        // dashboard link; this needs dashboardShown false, which setUp ensures.
        assertEquals(MainActivity.class, app.launch().getClass());
        app.click(R.id.dashboardLink);
        return (MainActivity) app.current;
    }




    String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsProfileJobsAndChart() throws Exception {
        // Jobs are added oldest first, and the dashboard lists the newer one at row 0.
        JSONObject older = addJob(cid, "Sales Manager", "Basic"), newer = addJob(cid, "Accountant", "Featured");
        apply(older.getString("jid"), "101", true);
        apply(older.getString("jid"), "102", false);
        apply(newer.getString("jid"), "103", false);
        dashboard();
        assertTrue(app.texts().contains("Sara Khan"));
        assertTrue(app.texts().contains("owner@firm.test"));
        ListView list = (ListView) app.current.findViewById(R.id.listOfJobs);
        assertEquals(2, list.getAdapter().getCount());
        View first = app.row(R.id.listOfJobs, 0);
        assertEquals("Accountant", text(first, R.id.jobHeading));
        assertEquals("Featured Job", text(first, R.id.jobType));
        // Row 1 is the older job, which has two applications.
        assertEquals("2", text(app.row(R.id.listOfJobs, 1), R.id.jobApplicantsCount));

        BarChart chart = (BarChart) app.current.findViewById(R.id.chart1);
        // The chart has one x value per job, so two jobs give 2.
        assertEquals(2, chart.getData().xVals.size());
        // An ACTION_UP at (1, 1) picks the older job's bar; its detail texts each start with a
        // space, showing one viewed application and two in total.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(" Sales Manager", ((TextView) app.current.findViewById(R.id.jobTitle)).getText().toString());
        assertEquals(" 1", ((TextView) app.current.findViewById(R.id.value1)).getText().toString());
        assertEquals(" 2", ((TextView) app.current.findViewById(R.id.value3)).getText().toString());
    }

    @Test
    public void switchingDefaultCompanyReloadsTheDashboard() throws Exception {
        addJob(cid, "Sales Manager", "Basic");
        // Adds a second company for the member, and the job that follows is created under its id.
        String second = app.server.state.addCompany(uid, new JSONObject().put("company_name", "Second Co"));
        addJob(second, "Cashier", "Basic");
        dashboard();
        Spinner spinner = (Spinner) app.current.findViewById(R.id.companySpinner);
        assertEquals(2, spinner.getCount());
        spinner.setSelection(1);
        // Picking spinner item 1 flips isDefault on both member rows and reloads the dashboard
        // with only the second company's job.
        app.settle();
        assertEquals("Y", app.server.state.find("members", "company_id", second).getString("isDefault"));
        assertEquals("N", app.server.state.find("members", "company_id", cid).getString("isDefault"));
        assertEquals(MainActivity.class, app.current.getClass());
        assertEquals(1, Navigator.companyProfile.jobs.size());
        assertEquals("Cashier", Navigator.companyProfile.jobs.get(0).getTitle());
        assertEquals("Your default company is now Second Co", ShadowToast.getTextOfLatestToast());
        assertEquals("Second Co", text(app.current.getWindow().getDecorView(), R.id.profile_designation));

        // My companies -> "Make default" on the first company, then back on the dashboard
        Activity main = app.current;
        app.menu("my_companies");
        ListView companies = (ListView) app.current.findViewById(R.id.listOfCompanies);
        // Row 0 in My companies is the first company; its button reads "Default" once the request
        // settles.
        companies.getChildAt(0).findViewById(R.id.companydefault).performClick();
        app.settle();
        assertEquals("Default", text(companies.getChildAt(0), R.id.companydefault));
        app.current.onBackPressed();
        app.current = main;
        // Back is pressed, app.current is reset, and the dashboard is resumed by hand. The resume
        // reloads the profile, the spinner and the jobs for the first company.
        new android.app.Instrumentation().callActivityOnResume(main);
        app.settle();
        assertEquals("Firm Ltd", text(main.getWindow().getDecorView(), R.id.profile_designation));
        assertEquals("Firm Ltd", ((Spinner) main.findViewById(R.id.companySpinner)).getSelectedItem());
        assertEquals("Sales Manager", Navigator.companyProfile.jobs.get(0).getTitle());
    }

    @Test
    public void companyPickIsSentAfterTheDefaultWentBackAndForthInMyCompanies() throws Exception {
        String second = app.server.state.addCompany(uid, new JSONObject().put("company_name", "Second Co"));
        MainActivity main = dashboard();
        app.menu("my_companies");
        ListView companies = (ListView) app.current.findViewById(R.id.listOfCompanies);
        // The default goes to the second company and then back to the first, so the server ends
        // where it started.
        companies.getChildAt(1).findViewById(R.id.companydefault).performClick();
        app.settle();
        companies.getChildAt(0).findViewById(R.id.companydefault).performClick();
        app.settle();
        app.current.onBackPressed();
        app.current = main;
        new android.app.Instrumentation().callActivityOnResume(main); // back on the dashboard
        app.settle();
        // After that round trip, choosing item 1 must still reach the server and show the toast.
        app.choose(R.id.companySpinner, 1);
        assertEquals("Y", app.server.state.find("members", "company_id", second).getString("isDefault"));
        assertEquals("Your default company is now Second Co", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myJobsCopiesFiltersAndDeactivatesJobs() throws Exception {
        // A filterData value enables the job's filter button, and the dialog then shows the
        // filters.
        JSONObject job = addJob(cid, "Sales Manager", "Basic").put("filterData", "<b>City: Karachi</b>");
        dashboard();
        app.click(R.id.myJobs);
        assertEquals(ShowJobs.class, app.current.getClass());
        View sales = app.row(R.id.listOfJobs, 0);
        assertTrue(sales.findViewById(R.id.jobFilters).isEnabled());
        sales.findViewById(R.id.jobFilters).performClick();
        assertEquals(View.VISIBLE, app.dialog().findViewById(R.id.filters).getVisibility());
        app.dialog().dismiss();

        // copy: an empty title is refused by the server and nothing is added
        sales.findViewById(R.id.img_menuIcon).performClick();
        // The copy dialog prefills "Copy of" plus the job title.
        Dialog copy = app.dialog();
        EditText title = (EditText) copy.findViewById(R.id.edt_job_title);
        assertEquals("Copy of Sales Manager", title.getText().toString());
        title.setText("");
        copy.findViewById(R.id.customDialog_okBtn).performClick();
        app.settle();
        // The server refuses the empty title, so the job count stays 1 and the dialog stays open.
        assertEquals(1, app.server.state.list("jobs").length());
        assertTrue(copy.isShowing());
        title.setText("Sales Manager North");
        copy.findViewById(R.id.customDialog_okBtn).performClick();
        app.settle();
        assertFalse(copy.isShowing());
        // A valid title closes the dialog, adds a second server row and puts the copy at row 0,
        // newest first.
        assertEquals(2, ((ListView) app.current.findViewById(R.id.listOfJobs)).getAdapter().getCount());
        assertEquals("Sales Manager North", text(app.row(R.id.listOfJobs, 0), R.id.jobHeading));
        assertEquals("Sales Manager North", app.server.state.list("jobs").getJSONObject(1).getString("title"));

        // deactivate the original, now second in the list
        app.row(R.id.listOfJobs, 1).findViewById(R.id.jobStatus).performClick();
        assertTrue(app.texts().contains(app.current.getString(R.string.de_active_dialog_msg)));
        app.dialog().findViewById(R.id.customDialog_okBtn).performClick();
        app.settle();
        // Confirming sets is_active to "N" on the server, relabels the row as inactive and shows a
        // toast.
        assertEquals("N", app.server.state.find("jobs", "jid", job.getString("jid")).getString("is_active"));
        assertEquals(app.current.getString(R.string.inactive), text(app.row(R.id.listOfJobs, 1), R.id.jobStatus));
        assertEquals("Your job has been deactivated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myJobsFromTheMenuLoadsTheJobsFromTheServer() throws Exception {
        MainActivity main = dashboard();
        // With no jobs, both the dashboard and My jobs show the empty message.
        assertTrue(app.texts().contains(app.current.getString(R.string.no_jobs_found)));
        app.menu("my_jobs");
        assertEquals(ShowJobs.class, app.current.getClass());
        assertTrue(app.texts().contains(app.current.getString(R.string.no_jobs_found)));

        addJob(cid, "Sales Manager", "Basic"); // posted meanwhile from another device
        app.current = main;
        app.menu("my_jobs");
        assertEquals(ShowJobs.class, app.current.getClass());
        // Opening My jobs again asks the server afresh, so the job added in between appears.
        assertEquals("Sales Manager", text(app.row(R.id.listOfJobs, 0), R.id.jobHeading));

        // more jobs than a page: the next start brings the first ten, a scroll to the end the rest
        for (int i = 2; i <= 12; i++)
            addJob(cid, "Job " + i, "Basic");
        app.launch();
        app.menu("my_jobs");
        ListView list = (ListView) app.current.findViewById(R.id.listOfJobs);
        // Twelve jobs in all: the first page holds 10, and an idle scroll with row 9 selected
        // fetches the other 2.
        assertEquals(10, list.getAdapter().getCount());
        list.setSelection(9);
        app.settle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        app.settle();
        assertEquals(12, list.getAdapter().getCount());
        // The earliest job ends at the last row, 11, since the list is newest first.
        assertEquals("Sales Manager", text(app.row(R.id.listOfJobs, 11), R.id.jobHeading));
    }

    @Test
    public void anExpiredSessionSendsMyJobsToSignIn() throws Exception {
        dashboard();
        app.server.state.closeSession(uid);
        app.menu("my_jobs");
        // With the session closed on the server, the next request sends the user to sign-in and
        // clears the stored userId.
        assertEquals(LoginActivityMain.class, app.current.getClass());
        assertEquals("", Navigator.userPrefs.getString("userId", ""));
    }


    @Test
    public void deactivatingNeedsTheRight() throws Exception {
        addJob(cid, "Sales Manager", "Basic");
        // With acDcAllJobs set to "N", tapping the status shows no dialog, only a failure toast.
        app.server.state.find("members", "user_id", uid).getJSONObject("rights").put("acDcAllJobs", "N");
        dashboard();
        app.row(R.id.listOfJobs, 0).findViewById(R.id.jobStatus).performClick();
        assertNull(app.dialog());
        assertEquals(app.current.getString(R.string.de_active_dialog_failure_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void jobDetailsShowTheJobAndOfferSharing() throws Exception {
        addJob(cid, "Sales Manager", "Basic");
        dashboard();
        // The row's jobView button opens the details. The texts that follow check that addJob's
        // coded fields are shown as labels.
        app.row(R.id.listOfJobs, 0).findViewById(R.id.jobView).performClick();
        app.settle();
        assertEquals(ShowJobDetails.class, app.current.getClass());
        assertTrue(app.texts().contains("Sales Manager"));
        assertTrue(app.texts().contains("Karachi, Pakistan"));
        assertTrue(app.texts().contains("Experienced"));
        assertTrue(app.texts().contains("Bachelors"));
        assertTrue(app.texts().contains("1-3 Years - 3-5 Years"));
        assertTrue(app.texts().contains("0-50,000 - 50,000-100,000"));
        assertTrue(app.texts().contains("Visit retail clients"));
        assertTrue(app.texts().contains("Java"));
        assertTrue(app.texts().contains("Negotiation")); // typed, and posted bare

        app.click(R.id.ab_right_icon);
        assertEquals(ShareJobPostActivity.class, app.current.getClass());
        // The Facebook button is hidden on the share screen.
        assertEquals(View.GONE, app.current.findViewById(R.id.facebook).getVisibility());
        // no Google+ here: the sign-in fails and the person stays on the share screen
        app.click(R.id.g_plus);
        assertEquals(ShareJobPostActivity.class, app.current.getClass());
        app.click(R.id.not_right_now);
        // "Not right now" finishes the share screen.
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void twitterAndLinkedInFailOfflineAndLeaveThePersonOnTheShareScreen() throws Exception {
        addJob(cid, "Sales Manager", "Basic");
        dashboard();
        app.row(R.id.listOfJobs, 0).findViewById(R.id.jobView).performClick();
        app.settle();
        app.click(R.id.ab_right_icon);
        app.click(R.id.twitter);
        // The wait is bounded at 200 rounds of 50 ms, ten seconds, and ends as soon as any toast
        // has been shown.
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() == 0; i++) { // twitter's own request, off the app's task
            Thread.sleep(50);
            app.settle();
        }
        assertEquals(app.current.getString(R.string.server_unreachable), ShadowToast.getTextOfLatestToast());
        assertEquals(ShareJobPostActivity.class, app.current.getClass());
        app.click(R.id.linkedin); // its sign-in page cannot load: the person closes it
        Dialog signIn = app.dialog();
        assertNotNull(signIn.findViewById(R.id.webkitWebView1));
        // Cancelling the sign-in dialog leaves the share screen open and not finishing.
        signIn.cancel();
        assertEquals(ShareJobPostActivity.class, app.current.getClass());
        assertFalse(app.current.isFinishing());
    }

    @Test
    public void shareScreenSurvivesARotation() throws Exception {
        addJob(cid, "Sales Manager", "Basic");
        dashboard();
        app.row(R.id.listOfJobs, 0).findViewById(R.id.jobView).performClick();
        app.settle();
        app.click(R.id.ab_right_icon);
        app.current.recreate(); // as on a rotation
        app.settle();
        assertEquals(ShareJobPostActivity.class, app.current.getClass());
        assertFalse(app.current.isFinishing());
        // The rebuilt screen still shows its "not right now" button, so its layout was restored.
        assertTrue(app.current.findViewById(R.id.not_right_now).isShown());
    }

    @Test
    public void jobDetailsOfAJobGoneShowTheServerMessageAndRetry() throws Exception {
        JSONObject job = addJob(cid, "Sales Manager", "Basic");
        dashboard();
        // Moving the job to another company after the list has loaded makes the details request
        // fail with the server's message. Restoring company_id and pressing retry then loads the
        // job.
        app.server.state.find("jobs", "jid", job.getString("jid")).put("company_id", "other");
        app.row(R.id.listOfJobs, 0).findViewById(R.id.jobView).performClick();
        app.settle();
        assertTrue(app.texts().contains("Job not found"));
        assertEquals(app.current.getString(R.string.retry), ((TextView) app.current.findViewById(R.id.btn_noDataFound_action)).getText().toString());
        app.server.state.find("jobs", "jid", job.getString("jid")).put("company_id", cid);
        app.click(R.id.btn_noDataFound_action);
        assertTrue(app.texts().contains("Karachi, Pakistan"));
    }

    @Test
    public void upgradeUsesACreditAndWithoutCreditsOpensThePackages() throws Exception {
        JSONObject job = addJob(cid, "Sales Manager", "Basic");
        // One FJ credit belongs to the member.
        app.server.state.add("credits", null, new JSONObject().put("user_id", uid).put("prodCode", "FJ").put("serviceName", "Featured job")
                .put("credits", "1").put("expiryDate", "2999-01-01"));
        MainActivity main = dashboard();
        app.row(R.id.listOfJobs, 0).findViewById(R.id.jobType).performClick();
        app.settle();
        assertEquals(ShowUpgradeJob.class, app.current.getClass());
        assertEquals(2, ((ListView) app.current.findViewById(R.id.listOfCredits)).getAdapter().getCount());
        // The upgrade screen lists two job types, and the first row shows the single credit.
        assertEquals(app.current.getString(R.string.credits_colon) + "1", text(app.row(R.id.listOfCredits, 0), R.id.jobTypeCredits));
        app.tapRow(R.id.listOfCredits, 0);
        app.click(R.id.update);
        assertTrue(app.current.isFinishing());
        // Picking row 0 and updating finishes the screen with RESULT_OK; the server job becomes
        // Featured and the credit drops to "0".
        assertEquals(Activity.RESULT_OK, shadowOf(app.current).getResultCode());
        app.current = main;
        assertEquals("Featured", app.server.state.find("jobs", "jid", job.getString("jid")).getString("jobPackage"));
        assertEquals("0", app.server.state.find("credits", "user_id", uid).getString("credits"));
        // app.current is back on the dashboard, whose row shows the new job type.
        assertEquals("Featured Job", text(app.row(R.id.listOfJobs, 0), R.id.jobType));

        // the Premium job type has no credits: it opens its packages
        app.row(R.id.listOfJobs, 0).findViewById(R.id.jobType).performClick();
        app.settle();
        assertEquals(1, ((ListView) app.current.findViewById(R.id.listOfCredits)).getAdapter().getCount());
        app.tapRow(R.id.listOfCredits, 0);
        assertEquals(ShowProductPackagesListDetail.class, app.current.getClass());
        // With the job now Featured, one type is left, and it has no credits. Tapping it opens the
        // packages for feature code PRJ, carrying this job's jid.
        assertEquals("PRJ", app.current.getIntent().getStringExtra("featureCode"));
        assertEquals(job.getString("jid"), app.current.getIntent().getStringExtra("jid"));
        assertTrue(app.texts().contains("PKR 5000")); // the Premium job package
    }

    @Test
    public void cnicGatesAreOffForTheBrand() throws Exception {
        addJob(cid, "Sales Manager", "Basic");
        app.server.state.find("users", "user_id", uid).put("nicstatus", "invalid");
        Navigator.appPrefs.edit().putBoolean("showApplicantIntro", false).commit(); // the applicants intro was seen before
        dashboard();
        // The server says the CNIC is invalid, yet after launch the stored status is "verified",
        // so the job row opens the applicants directly.
        assertEquals("verified", Navigator.userPrefs.getString("cnicVerificationStatus", ""));
        app.tapRow(R.id.listOfJobs, 0);
        assertEquals(ShowApplicants.class, app.current.getClass());

        // the CNIC check screen, opened for a job, takes the brand's "verified" to the applicants
        Intent check = new Intent(app.current, CnicVerificationActivity.class).putExtra("applicantType", "job")
                .putExtra("jid", Navigator.companyProfile.jobs.get(0).getJobId()).putExtra("jobTitle", "Sales Manager");
        // app.start runs the check screen, which passes on to the applicants and keeps the
        // jobTitle extra.
        app.start(check);
        assertEquals(ShowApplicants.class, app.current.getClass());
        assertEquals("Sales Manager", app.current.getIntent().getStringExtra("jobTitle"));
    }

    @Test
    public void unpaidFreeJobShowsThePaymentNoticeOnce() throws Exception {
        // An unpaid job on package FFJIM.
        addJob(cid, "Sales Manager", "FFJIM").put("isPaid", "N");
        Navigator.appPrefs.edit().putBoolean("showApplicantIntro", false).commit(); // the applicants intro was seen before
        dashboard();
        app.tapRow(R.id.listOfJobs, 0); // the brand skips the notice on the job row
        assertEquals(ShowApplicants.class, app.current.getClass());

        Intent check = new Intent(app.current, CnicVerificationActivity.class).putExtra("applicantType", "job")
                .putExtra("jid", Navigator.companyProfile.jobs.get(0).getJobId()).putExtra("jobTitle", "Sales Manager");
        app.start(check);
        // Started for the unpaid job, the check screen shows the payment notice instead.
        assertEquals(ShowPendingPayment.class, app.current.getClass());
        assertTrue(app.texts().contains("Pay for your job Sales Manager to see all its applicants"));
        app.click(R.id.btn_show_cv);
        // The notice's button continues to the applicants with the same jid.
        assertEquals(ShowApplicants.class, app.current.getClass());
        assertEquals(Navigator.companyProfile.jobs.get(0).getJobId(), app.current.getIntent().getStringExtra("jid"));
        app.start(check);
        // A second start goes straight to the applicants, so the notice is shown only once.
        assertEquals(ShowApplicants.class, app.current.getClass());
    }

    @Test
    public void cnicRetrySendsTheNumberForVerification() throws Exception {
        app.launch();
        // Passing verified false opens the screen in its retry state.
        app.start(new Intent(app.current, CNICActivity.class).putExtra("verified", false));
        assertTrue(app.texts().contains("Looks like we couldn't verify your CNIC"));
        String digits = "4210112345671";
        // Fills account_item1 to account_item12, found by resource name, with the first 12 digits;
        // the refusal toast shows that 12 digits are not enough.
        for (int i = 0; i < 12; i++)
            ((EditText) app.current.findViewById(app.current.getResources().getIdentifier("account_item" + (i + 1), "id", app.current.getPackageName())))
                    .setText(digits.substring(i, i + 1));
        app.click(R.id.btn_next);
        assertEquals("Please enter valid CNIC", ShadowToast.getTextOfLatestToast());
        ((EditText) app.current.findViewById(app.current.getResources().getIdentifier("account_item13", "id", app.current.getPackageName()))).setText("1");
        app.click(R.id.btn_next);
        JSONObject user = app.server.state.find("users", "user_id", uid);
        assertEquals(digits, user.getString("cnic"));
        // The server stores the 13 digits and the status "pending", and the screen finishes.
        assertEquals("pending", user.getString("nicstatus"));
        assertEquals("Your CNIC has been sent for verification", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void pushNotificationOpensTheDashboard() throws Exception {
        addJob(cid, "Sales Manager", "Basic");
        app.launch();
        Context context = RuntimeEnvironment.getApplication();
        // The broadcast is addressed to the receiver class by name with the C2DM receive action,
        // and its extras carry the message, type, job_id and title.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setClassName(context, "pk.quavomex.GcmBroadcastReceiver")
                .putExtra("message", "3 new applicants for Sales Manager").putExtra("type", "job").putExtra("job_id", "1").putExtra("title", "Applicants");
        context.sendBroadcast(push);
        app.settle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Skips any LocationService starts; the next other service started must be the message
        // handler.
        while (service.getComponent().getClassName().equals(LocationService.class.getName()))
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("pk.quavomex.GcmMessageHandler", service.getComponent().getClassName());
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The handler posts notification id 1 with the message as its text. Its content intent
        // carries job_id and opens the dashboard.
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("3 new applicants for Sales Manager", shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("1", open.getStringExtra("job_id"));
        app.start(open);
        assertEquals(MainActivity.class, app.current.getClass());

        // with no one signed in, no notification is shown
        nm.cancelAll();
        // An empty CompanyProfile counts as nobody signed in, so the same push shows a toast and
        // posts no notification.
        Navigator.companyProfile = new CompanyProfile();
        context.sendBroadcast(push);
        app.settle();
        assertEquals("app in close state", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void newReleaseAndPromotionAreOfferedOnTheDashboard() throws Exception {
        int version = Navigator.getBuildVersion();
        // The server's release code is one above the build version, so the app offers an update
        // along with the promotion.
        app.server.state.map("release").put("appversion_code", String.valueOf(version + 1)).put("app_install_msg", "Version 2 brings job alerts");
        app.server.state.list("promotions").put(new JSONObject().put("heading", "Featured jobs").put("subHeading", "Half price this week")
                .put("messageId", "1").put("message_icon", "").put("promMessage", "Reach twice the candidates"));
        app.launch();
        assertTrue(app.texts().contains("Version 2 brings job alerts"));
        assertTrue(app.texts().contains("Featured jobs"));
        app.dialog().findViewById(R.id.customDialog_okBtn).performClick();
        // OK on the update dialog opens the app's store page.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.mihnati.employer&hl=en", store.getDataString());
        app.current.findViewById(R.id.btn_lets_go).performClick();
        // The promotion's btn_lets_go starts the first job-posting step.
        assertEquals(PostJobStepOneActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // not updated: the next start asks again (without the promotion); after "Later" the one after does not
        app.launch();
        assertTrue(app.texts().contains("Version 2 brings job alerts"));
        assertFalse(app.texts().contains("Featured jobs"));
        // Cancel counts as "Later", so the launch after it shows no dialog.
        app.dialog().findViewById(R.id.customDialog_cancel).performClick();
        app.launch();
        assertEquals(MainActivity.class, app.current.getClass());
        assertNull(app.dialog());
    }

    @Test
    public void locationFixReachesTheAppWhileTheDashboardRuns() throws Exception {
        app.signIn();
        app.launch();
        // The sleep and settle let work started by the launch run before the fix is simulated.
        Thread.sleep(50);
        app.settle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(24.86);
        fix.setLongitude(67.01);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        // locationManager is static in LocationService. The simulated GPS fix ends up in
        // locationPrefs, with the latitude stored as Location.convert(24.86, 0), degrees written
        // in decimal form.
        shadowOf(LocationService.locationManager).simulateLocation(fix);
        app.settle();
        assertEquals(Location.convert(24.86, 0), Navigator.locationPrefs.getString("Lat", ""));
        // bindDelay starts at 60 000 ms, one minute. The test then sets it to 1 ms, a static value
        // that later tests in the same process keep.
        assertEquals(60 * 1000, MainActivity.bindDelay);
        MainActivity.bindDelay = 1L;
    }
}
