/*
 * Drives the employer app through an AppDriver and a server whose state the tests both seed and
 * read back. Each test starts signed in with one job added in setUp. It then arranges
 * applications, credits or member rights directly in app.server.state. It moves through screens by
 * clicks and row taps, and asserts on visible texts, toasts and the rows the server stored. The
 * helpers depend on order: openApplicants rewrites the job's package before launching, and
 * openFirstApplicant applies CV 101 before opening the list. Navigator's static flags and
 * preferences outlive a test, so setUp and single tests reset the ones they rely on.
 */
package pk.meltatec.employer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.mihnati.employer.R;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Applicants of a job, filters, CV search, CV details, shortlist, e-mail and comments. */
@RunWith(RobolectricTestRunner.class)
public class ApplicantsTest {
    /**
     * Rebuilt in setUp for every test. uid is the signed-in member's id, and jid is the job that
     * every application and server lookup in these tests points at.
     */
    AppDriver app;
    String uid, jid;

    @Before
    public void setUp() throws Exception {
        // a phone's spinner tells its listener only of a changed selection, after layout
        app = new AppDriver();
        uid = app.signIn();
        // The job is added after sign-in, and its jid is kept for app.apply and for finding the
        // job's row on the server.
        jid = app.addJob("Android Developer", "Featured");
        // Both first-visit prompts are switched off so they do not cover the applicants screen;
        // jobWithoutApplicantsOpensInstaMatchAndSaysSoOnce turns the InstaMatch one back on for
        // itself. commit() writes synchronously, so the values hold before the first launch.
        Navigator.appPrefs.edit().putBoolean("showApplicantIntro", false).putBoolean("showInstaMatchDialog", false).commit();
    }

    @After
    public void tearDown() {
        // Stops the server this test's driver owns; the next setUp builds a new driver.
        app.server.stop();
    }

    /** Dashboard, then the job's row: its applicants. */
    ShowApplicants openApplicants(String jobPackage) throws Exception {
        // The package is written into the server's job row before launch, so the dashboard loads
        // it: "Featured" shows names and all tabs, "Basic" hides them, as
        // basicJobHidesNamesDetailsAndShortlist checks.
        app.server.state.find("jobs", "jid", jid).put("jobPackage", jobPackage);
        Navigator.dashboardShown = false; // a fresh process
        app.launch();
        app.click(R.id.dashboardLink);
        // Row 0 is the only job, because setUp adds exactly one; the cast fails if the tap opens
        // any screen other than the applicants list.
        return (ShowApplicants) app.tapRow(R.id.listOfJobs, 0);
    }



    /** The applicants list, then the first applicant's CV. */
    ShowApplicantDetails openFirstApplicant() throws Exception {
        // CV 101 has to apply before the list opens. Without an application, the screen opens on
        // InstaMatch instead, as jobWithoutApplicantsOpensInstaMatchAndSaysSoOnce shows.
        app.apply(jid, "101");
        openApplicants("Featured");
        return (ShowApplicantDetails) app.tapRow(R.id.listOfApplicants, 0);
    }

    void grantCvSearch(String credits) throws Exception {
        // Gives the member a credits row with product code CSE, which the app treats as the CV
        // search package. The count is a string, and each CV download lowers it, from "1" to "0"
        // in cvDownloadUsesACreditAndIsRefusedWithoutOne.
        app.server.state.add("credits", null, new JSONObject().put("user_id", uid).put("prodCode", "CSE")
                .put("serviceName", "CV search").put("credits", credits).put("expiryDate", "2999-01-01"));
    }

    ShowSearchActivity searchCvs(String keyword) throws Exception {
        app.launch();
        // Opens CV search from the options menu of a freshly launched main screen and submits the
        // keyword. The returned activity stays current only when the search is refused; a search
        // that goes through moves app.current to the results.
        ShowSearchActivity search = (ShowSearchActivity) app.menu("search_cv");
        ((EditText) search.findViewById(R.id.searchKeyowrd)).setText(keyword);
        app.click(R.id.searchBtn);
        return search;
    }

    String text(int id) {
        // Resolves a string resource through whichever activity is current, so it works only once
        // a screen is open.
        return app.current.getString(id);
    }

    // ---- one test per job ----

    @Test
    public void applicantsInstaMatchAndShortlistedTabs() throws Exception {
        app.apply(jid, "101");
        app.apply(jid, "102");
        ShowApplicants screen = openApplicants("Featured");
        // Both applicants are listed, and the text "2" matches the number of applications.
        assertTrue(app.texts().containsAll(asList("Sara Khan", "Ahmed Raza", "2")));
        app.click(R.id.tab2);
        // InstaMatch: seekers who fit the job and did not apply
        assertTrue(app.texts().contains("Hina Ali"));
        // A seeker who already applied is not repeated among the InstaMatch suggestions.
        assertFalse(app.texts().contains("Ahmed Raza"));
        // Tab three holds the shortlist, which is still empty; switching tabs keeps the same
        // activity rather than starting a new one.
        app.click(R.id.tab3);
        assertTrue(app.texts().contains("No candidates found"));
        assertEquals(screen, app.current);
    }

    @Test
    public void filterApplicantsByKeyword() throws Exception {
        app.apply(jid, "101");
        app.apply(jid, "102");
        openApplicants("Featured");
        // The right action-bar icon on the applicants screen opens the search screen as a filter.
        // The same class serves CV search from the menu.
        ShowSearchActivity filter = (ShowSearchActivity) app.click(R.id.ab_right_icon);
        ((EditText) filter.findViewById(R.id.searchKeyowrd)).setText("sales");
        assertTrue(filter.findViewById(R.id.searchBtn).isShown());
        app.click(R.id.searchBtn);
        // A filter that matches returns to the applicants screen, with a notice that a filter is
        // applied; only the applicant whose CV matches "sales" stays listed.
        assertEquals(ShowApplicants.class, app.current.getClass());
        assertTrue(app.texts().contains(text(R.string.filter_applied_on_applicants)));
        assertTrue(app.texts().contains("Ahmed Raza"));
        assertFalse(app.texts().contains("Sara Khan"));
        // Clearing the filter brings both applicants back.
        app.click(R.id.clearFilter);
        assertTrue(app.texts().containsAll(asList("Sara Khan", "Ahmed Raza")));
    }

    @Test
    public void searchCvsAndOpenOne() throws Exception {
        grantCvSearch("50");
        Navigator.dashboardShown = false; // a fresh process: the first-time panel
        app.launch();
        // The first-time panel's entry is found by its label inside mainscreen_firsttime, so
        // clickText is used rather than a view id.
        app.clickText(R.id.mainscreen_firsttime, "Search CVs");
        ((EditText) app.current.findViewById(R.id.searchKeyowrd)).setText("accountant");
        app.click(R.id.searchBtn);
        // Search results reuse the applicants screen and its listOfApplicants, so tapRow opens CV
        // details just as it does for a job's applicants.
        assertEquals(ShowApplicants.class, app.current.getClass());
        assertTrue(app.texts().contains("Hina Ali"));
        assertFalse(app.texts().contains("Sara Khan"));
        app.tapRow(R.id.listOfApplicants, 0);
        assertEquals(ShowApplicantDetails.class, app.current.getClass());
        assertTrue(app.texts().contains("Junior accountant"));
    }

    @Test
    public void cvSearchWithoutThePackageOffersItThenSearchesOnceBought() throws Exception {
        // No credits row exists yet, so the search is refused and a dialog offers the package.
        searchCvs("accountant");
        assertTrue(app.texts().contains("Buy the CV search package to search CVs"));
        app.dialog().findViewById(R.id.customDialog_okBtn).performClick();
        app.settle();
        assertEquals(ShowProductPackagesListDetail.class, app.current.getClass());
        // Confirming the offer opens the package list for feature code CSE, the same code
        // grantCvSearch writes.
        assertEquals("CSE", app.current.getIntent().getStringExtra("featureCode"));
        grantCvSearch("50");
        // Once the credits row exists, the identical search goes through.
        searchCvs("accountant");
        assertEquals(ShowApplicants.class, app.current.getClass());
        assertTrue(app.texts().contains("Hina Ali"));
    }

    @Test
    public void viewCvRateAndCall() throws Exception {
        ShowApplicantDetails details = openFirstApplicant();
        assertTrue(app.texts().containsAll(asList("Sara Khan", "Java and Android developer", "sara@example.com")));
        // Opening a CV marks its application as viewed on the server.
        assertEquals("Y", app.server.state.find("applications", "cvId", "101").getString("viewed"));

        RatingBar bar = (RatingBar) details.findViewById(R.id.ReviewRatingbar);
        // The listener is called directly with fromUser true, as a user's change would report it;
        // settle lets the rating request finish before the server row is read.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 4f, true);
        app.settle();
        assertEquals("4", app.server.state.find("ratings", "cvId", "101").getString("value"));
        assertEquals(4f, bar.getRating(), 0f);

        details.findViewById(R.id.action_call).performClick();
        // The call action starts a dial intent for the applicant's phone number, read back from
        // the activities the application started.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tel:+92.300.1234567", dial.getDataString());
    }

    /**
     * Native graphics make the PDF page render into a real bitmap, which the ink count below
     * needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downloadedCvOpensInThePdfViewer() throws Exception {
        openFirstApplicant();
        app.click(R.id.ab_right_icon);
        assertEquals(ShowCVActivity.class, app.current.getClass());
        // The first press opens the CV viewer with the URL of the applicant's PDF under
        // /api/files/cv/.
        assertTrue(app.current.getIntent().getStringExtra("url").endsWith("/api/files/cv/cv-a101.pdf"));
        app.click(R.id.ab_right_icon); // the download finishes and the applicant's screen opens the file
        assertEquals(ShowPdf.class, app.current.getClass());
        // A title of "1 / 1" means the viewer counted one page and shows the first.
        assertEquals("1 / 1", app.current.getTitle().toString());
        // ISO-8859-1 maps each byte to one char, so the PDF's text can be searched as a string.
        // Parentheses inside a PDF string are escaped with a backslash, hence the \\( in the
        // expected line.
        String pdf = new String(Files.readAllBytes(Paths.get(app.current.getIntent().getStringExtra("pdfPath"))), "ISO-8859-1");
        assertTrue(pdf.contains("(Sara Khan)") && pdf.contains("(Android Developer, Appworks \\(2021-01 - Present\\))"));
        // The viewer's content is an ImageView, the first child of android.R.id.content, holding
        // the page bitmap.
        ImageView view = (ImageView) ((ViewGroup) app.current.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap page = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Counts pixels whose red channel is below 128, that is, dark pixels on a light page; more
        // than 100 of them means text was drawn rather than a blank page.
        int ink = 0;
        for (int y = 0; y < page.getHeight(); y++)
            for (int x = 0; x < page.getWidth(); x++)
                ink += Color.red(page.getPixel(x, y)) < 128 ? 1 : 0;
        assertTrue(ink > 100); // the page's text is drawn
        // The rendered page is also saved under target so a person can look at it.
        app.picture(new java.io.File("target/cv-page.png"));
    }

    @Test
    public void shortlistAnApplicant() throws Exception {
        app.apply(jid, "101");
        ShowApplicants list = openApplicants("Featured");
        ShowApplicantDetails details = (ShowApplicantDetails) app.tapRow(R.id.listOfApplicants, 0);
        app.click(R.id.action_shortlist);
        // The first shortlist dialog is cancelled, which has to hide dialogParent.
        app.clickText(R.id.dialogParent, text(R.string.cancel));
        assertEquals(android.view.View.GONE, details.findViewById(R.id.dialogParent).getVisibility());
        app.click(R.id.action_shortlist);
        app.click(R.id.shortListDialog_shortlist);
        // The source "applicant" marks a shortlisting made from the job's own applicants;
        // cvSearchResultIsShortlistedIntoAChosenJob expects "cvSearch" instead.
        assertEquals("applicant", app.server.state.find("shortlists", "cvId", "101").getString("src"));
        assertEquals(text(R.string.shortlisted), ((android.widget.TextView) details.findViewById(R.id.tv_shortlist)).getText().toString());
        details.finish();
        app.current = list;
        // The test goes back by finishing the details screen, pointing app.current at the list and
        // resuming it. The shortlist count of 1 is read after that resume.
        new android.app.Instrumentation().callActivityOnResume(list); // back on the list
        assertEquals("1", ((android.widget.TextView) list.findViewById(R.id.tab3_count)).getText().toString());
        app.click(R.id.tab3);
        assertTrue(app.texts().contains("Sara Khan"));
    }

    @Test
    public void emailACandidate() throws Exception {
        openFirstApplicant();
        ShowSendEmail email = (ShowSendEmail) app.click(R.id.action_email);
        ((EditText) email.findViewById(R.id.email_subject)).setText("Interview");
        ((EditText) email.findViewById(R.id.email_message)).setText("Please come on Monday.");
        // Subject and message are both filled; emailNeedsASubject shows that a message without a
        // subject is refused.
        app.click(R.id.email_sendEmail);
        JSONObject mail = app.server.state.find("outbox", "cvId", "101");
        assertEquals("sara@example.com", mail.getString("to"));
        assertEquals("Interview", mail.getString("subject"));
        // The e-mail screen finishes once the mail has been stored.
        assertTrue(email.isFinishing());
    }

    @Test
    public void commentOnACandidate() throws Exception {
        openFirstApplicant();
        ShowComments comments = (ShowComments) app.click(R.id.action_comments);
        ((EditText) comments.findViewById(R.id.userComment)).setText("Strong Java skills");
        ((android.widget.RadioButton) comments.findViewById(R.id.radioBtnPrivate)).setChecked(true);
        // A private comment is expected to be stored with is_private "Y" and tied to the job
        // through jid.
        app.click(R.id.btn_postComment);
        // The new comment appears in the list without reopening the screen.
        assertTrue(app.texts().contains("Strong Java skills"));
        JSONObject stored = app.server.state.find("comments", "cvId", "101");
        assertEquals("Y", stored.getString("is_private"));
        assertEquals(jid, stored.getString("jid"));
    }

    // ---- the rules these jobs rest on ----

    @Test
    public void basicJobHidesNamesDetailsAndShortlist() throws Exception {
        app.apply(jid, "101");
        openApplicants("Basic");
        assertFalse(app.texts().contains("Sara Khan"));
        // Under the Basic package, a row tap stays on the applicants screen with an upgrade toast
        // instead of opening the CV, and the shortlist tab is refused with another upgrade toast.
        assertEquals(ShowApplicants.class, app.tapRow(R.id.listOfApplicants, 0).getClass());
        assertEquals(text(R.string.upgrade_cv_search_msg_applicants), ShadowToast.getTextOfLatestToast());
        app.click(R.id.tab3);
        assertEquals(text(R.string.upgrade_job_package_message_ShowApplicants), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void jobWithoutApplicantsOpensInstaMatchAndSaysSoOnce() throws Exception {
        // Turns back on the prompt that setUp switched off, to check that it shows once and is
        // then cleared.
        Navigator.appPrefs.edit().putBoolean("showInstaMatchDialog", true).commit();
        ShowApplicants screen = openApplicants("Featured");
        // Nobody applied, so the applicants tab is disabled and the screen opens on InstaMatch
        // with the dialog showing; the seeker who does not fit the job is not suggested.
        assertFalse(screen.findViewById(R.id.tab2).isEnabled());
        assertTrue(app.texts().containsAll(asList("Hina Ali", "Sara Khan", text(R.string.instamatch_dialog_title))));
        assertFalse(app.texts().contains("Ahmed Raza"));
        // The default true in getBoolean means the assertion passes only if the app actually wrote
        // false.
        assertFalse(Navigator.appPrefs.getBoolean("showInstaMatchDialog", true));
    }

    @Test
    public void emptyTabAfterAScrolledPageShowsNoCandidates() throws Exception {
        String rows = Navigator.rowsPerPage;
        // rowsPerPage is static and shared, so it is saved and restored in finally. With two rows
        // per page, the three applicants need two pages.
        Navigator.rowsPerPage = "2";
        try {
            app.apply(jid, "101");
            app.apply(jid, "102");
            app.apply(jid, "103");
            ShowApplicants screen = openApplicants("Featured");
            ListView list = (ListView) screen.findViewById(R.id.listOfApplicants);
            list.setSelection(1);
            app.settle();
            // Selecting row 1 and reporting an idle scroll loads the next page. A count of 3
            // afterwards shows the one-row second page was appended.
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            app.settle();
            assertEquals(3, list.getAdapter().getCount());
            app.click(R.id.tab3);
            // The shortlist tab then shows its empty message, not the scrolled applicants' rows.
            assertTrue(app.texts().contains("No candidates found"));
            assertFalse(app.texts().contains("Sara Khan"));
        } finally {
            Navigator.rowsPerPage = rows;
        }
    }

    @Test
    public void filterMatchingNobodyKeepsTheFilterScreen() throws Exception {
        app.apply(jid, "101");
        openApplicants("Featured");
        ShowSearchActivity filter = (ShowSearchActivity) app.click(R.id.ab_right_icon);
        ((EditText) filter.findViewById(R.id.searchKeyowrd)).setText("plumber");
        app.click(R.id.searchBtn);
        // A keyword that matches nobody keeps the filter screen current and only shows a toast,
        // unlike a matching filter, which returns to the list.
        assertEquals(filter, app.current);
        assertEquals("No candidates found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cvSearchResultIsShortlistedIntoAChosenJob() throws Exception {
        grantCvSearch("50");
        searchCvs("accountant");
        // Row 0 of the accountant search is CV 103, whose shortlist row is read below.
        ShowApplicantDetails details = (ShowApplicantDetails) app.tapRow(R.id.listOfApplicants, 0);
        app.click(R.id.action_shortlist);
        Spinner jobs = (Spinner) details.findViewById(R.id.shortListDialogSpinner);
        // A search result belongs to no job, so the dialog offers a job spinner; with a single job
        // it is preselected, and the stored row carries that jid.
        assertEquals("Android Developer", jobs.getSelectedItem());
        app.click(R.id.shortListDialog_shortlist);
        JSONObject row = app.server.state.find("shortlists", "cvId", "103");
        assertEquals(jid, row.getString("jid"));
        assertEquals("cvSearch", row.getString("src"));
    }

    @Test
    public void cvSearchResultIsNotShortlistedByAMemberWithoutTheRight() throws Exception {
        grantCvSearch("50");
        // Revoking the shortlist right in the member's server record makes the action show a toast
        // and keeps the dialog hidden.
        app.server.state.find("members", "user_id", uid).getJSONObject("rights").put("shortlist", "N");
        searchCvs("accountant");
        ShowApplicantDetails details = (ShowApplicantDetails) app.tapRow(R.id.listOfApplicants, 0);
        app.click(R.id.action_shortlist);
        assertEquals(text(R.string.no_righy_shortList_message_ShowApplicants), ShadowToast.getTextOfLatestToast());
        assertEquals(android.view.View.GONE, details.findViewById(R.id.dialogParent).getVisibility());
    }

    @Test
    public void cvDownloadUsesACreditAndIsRefusedWithoutOne() throws Exception {
        // Exactly one credit: the first download uses it and leaves "0", and the second is
        // refused.
        grantCvSearch("1");
        searchCvs("accountant");
        ShowApplicantDetails details = (ShowApplicantDetails) app.tapRow(R.id.listOfApplicants, 0);
        assertEquals(ShowCVActivity.class, app.click(R.id.ab_right_icon).getClass());
        assertEquals("0", app.server.state.find("credits", "prodCode", "CSE").getString("credits"));
        // app.current is pointed back at the details screen so its download icon can be pressed
        // again.
        app.current = details;
        app.click(R.id.ab_right_icon);
        assertEquals(details, app.current);
        assertTrue(ShadowToast.showedToast("You have no CV downloads left"));
        // Only one download row exists, so the refused attempt recorded nothing.
        assertEquals(1, app.server.state.list("downloads").length());
    }

    @Test
    public void withdrawnCvShowsNoDetail() throws Exception {
        app.apply(jid, "101");
        openApplicants("Featured");
        // The first seeker record is removed after the list has loaded, so the details request
        // finds no CV.
        app.server.state.list("seekers").remove(0);
        app.tapRow(R.id.listOfApplicants, 0);
        assertTrue(app.texts().contains(text(R.string.no_detail_found_applicant_detail)));
    }

    @Test
    public void cvThatFailsToLoadOffersRetryAndTheNextCvStillOpens() throws Exception {
        app.apply(jid, "101");
        app.apply(jid, "102");
        ShowApplicants list = openApplicants("Featured");
        JSONObject seeker = app.server.state.find("seekers", "cvId", "101");
        seeker.put("employment", seeker.getJSONObject("employment").getJSONArray("empData")); // the bare list, not the record the app reads
        ShowApplicantDetails broken = (ShowApplicantDetails) app.tapRow(R.id.listOfApplicants, 0);
        // The details screen offers retry when its data cannot be read.
        assertTrue(app.texts().contains(text(R.string.retry)));
        broken.finish();
        app.current = list;
        new android.app.Instrumentation().callActivityOnResume(list); // back on the list
        // Row 1 still opens its details, so the failure on row 0 did not leave the list unusable.
        app.tapRow(R.id.listOfApplicants, 1);
        assertTrue(app.texts().containsAll(asList("Ahmed Raza", "Sales manager for retail chains")));
    }

    @Test
    public void emailNeedsASubject() throws Exception {
        openFirstApplicant();
        ShowSendEmail email = (ShowSendEmail) app.click(R.id.action_email);
        ((EditText) email.findViewById(R.id.email_message)).setText("Please come on Monday.");
        app.click(R.id.email_sendEmail);
        assertEquals(text(R.string.email_validation_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(0, app.server.state.list("outbox").length());
        // The validation toast shows, the outbox stays empty and the screen stays open.
        assertFalse(email.isFinishing());
    }
}
