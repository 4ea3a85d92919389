/*
 * Drives the employer app through Robolectric to check account flows end to end against a stub
 * server. Each test gets a fresh AppDriver whose server holds users, companies and sessions; the
 * test acts on screens by view id and then checks both the screen the driver tracks as current and
 * the records the server stored. Helpers register an employer with the first-run preferences
 * already saved, log in through the login screen, and walk the two sign-up steps, and tests call
 * them in the order the screens appear. Shared preferences and static Navigator fields are read
 * directly to see what the app kept on the phone.
 */
package pk.meltatec.employer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.mihnati.employer.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pk.meltatec.employer.registeration.AccountInfoActivity;
import pk.meltatec.employer.registeration.JobPostActivity;
import pk.meltatec.employer.registeration.OrganizationInfoActivity;

/** The account jobs: language, sign up, log in, forgot and change password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Rebuilt before every test, so no screen, session or server record carries over between
     * tests.
     */
    AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        // Stops the stub server that the driver started, so that server does not outlive its test.
        app.server.stop();
    }

    /** A registered employer without an open session, on a phone that has shown the first-run choices. */
    String employer() throws Exception {
        // Puts the user straight into the server state, bypassing the app; the returned id is what
        // session and preference checks compare against.
        String uid = app.server.state.addUser(new JSONObject().put("email", "owner@firm.test").put("password", "secret1")
                .put("firstname", "Sara").put("lastname", "Khan").put("company_name", "Firm Ltd"));
        // Without these values, launch opens the language choice first, as the sign-up tests show
        // by tapping the English button after launching; storing the current build version
        // alongside the shown flag lets launch go straight to login.
        Navigator.appPrefs.edit().putString("lang", "en").putBoolean("signInSignUpShown", true)
                .putInt("buildVersion", Navigator.getBuildVersion()).commit();
        return uid;
    }




    void login(String email, String password) throws Exception {
        // The login screen is expected because employer() opens no session; a test that already
        // holds a session would fail here.
        assertEquals(LoginActivityMain.class, app.launch().getClass());
        app.type(R.id.username, email);
        app.type(R.id.password, password);
        app.click(R.id.signIn);
    }

    @Test
    public void settingsChangeLanguageAndReturnToDashboard() throws Exception {
        // signIn leaves a session open, so launch opens the dashboard, where menu items can be
        // reached by name.
        app.signIn();
        app.launch();
        assertEquals(LanguageSelectActivity.class, app.menu("settings").getClass());
        app.click(R.id.btn_arabic);
        assertEquals(MainActivity.class, app.current.getClass());
        // The choice has to reach both the stored preference and the in-memory Navigator value;
        // checking only one would miss screens that read the other.
        assertEquals("ar", Navigator.appPrefs.getString("lang", ""));
        assertEquals("ar", Navigator.language);
        // Both checks read the dashboard that was rebuilt after the switch: the Arabic labels must
        // be present and the English title gone.
        assertTrue(app.texts().containsAll(Arrays.asList("لوحة التحكم", "انشر وظيفة")));
        assertFalse(app.texts().contains("Dashboard"));
        // A screen opened after the switch must also build its spinner adapters in the chosen
        // language, not only the dashboard.
        Spinner gender = (Spinner) app.menu("search_cv").findViewById(R.id.searchGenderSpinner);
        assertEquals("ذكر", gender.getAdapter().getItem(1));
    }

    /** The first sign-up step, from the sign-up screen to the organization step. */
    void personalStep(String email) throws Exception {
        assertEquals(AccountInfoActivity.class, app.current.getClass());
        app.choose(R.id.sp_user_type, 1);
        app.type(R.id.edt_email, email);
        app.click(R.id.btn_next);
        // The email step asks for confirmation in a custom dialog; settle lets the tap's effects
        // run before the next field is typed.
        app.dialog().findViewById(R.id.customDialog_ok_imgview).performClick();
        app.settle();
        app.type(R.id.edt_password, "secret1");
        app.click(R.id.btn_next);
        app.type(R.id.edt_first_name, "Ali");
        app.type(R.id.edt_last_name, "Raza");
        app.choose(R.id.sp_mobile_code, 1);
        app.type(R.id.edt_mobile_no, "1234567");
        app.click(R.id.btn_next);
        assertEquals(OrganizationInfoActivity.class, app.current.getClass());
    }

    /**
     * Spinner positions are chosen so that the sign-up test can compare the stored company against
     * index 1 of Navigator's city and industry lists.
     */
    void organizationStep(String name) throws Exception {
        app.type(R.id.edt_org_name, name);
        app.choose(R.id.sp_org_industry, 1);
        app.choose(R.id.sp_no_employer, 2);
        app.choose(R.id.sp_org_city, 1);
        app.choose(R.id.sp_org_your_role, 3);
        app.click(R.id.btn_next);
    }

    @Test
    public void signUpAsEmployerReachesDashboard() throws Exception {
        app.launch();
        app.click(R.id.btn_english);
        app.click(R.id.btn_dialog_sign_up);
        personalStep("New.Boss@Shop.test");
        // The first step's data is kept in preferences until the organization step submits it, and
        // it must not hold the password in plain text.
        assertFalse(app.current.getSharedPreferences("MeltatecEmployeePrefs", 0).getString("personalInfo", "").contains("secret1"));
        organizationStep("Shop & Co");
        assertEquals(JobPostActivity.class, app.current.getClass());
        app.click(R.id.imgView_menu);
        assertEquals(MainActivity.class, app.current.getClass());
        // The email was typed in mixed case but is looked up in lower case, so the server is
        // expected to store it normalized.
        JSONObject user = app.server.state.find("users", "email", "new.boss@shop.test");
        assertEquals("Ali", user.getString("firstname"));
        assertEquals("secret1", user.getString("password"));
        assertTrue(app.server.state.sessionOpen(user.getString("user_id")));
        JSONObject company = app.server.state.find("companies", "company_name", "Shop & Co");
        // The spinner choices at position 1 must reach the server as the city name and the
        // industry id taken from the same positions in Navigator's lists.
        assertEquals(Navigator.cityNames.get(1), company.getString("city"));
        assertEquals(Navigator.industryIds.get(1), company.getString("industry_id"));
        assertEquals("Shop & Co", Navigator.companyProfile.companies.get(0).getName());
    }

    @Test
    public void signUpRefusals() throws Exception {
        app.launch();
        app.click(R.id.btn_english);
        app.click(R.id.btn_dialog_sign_up);
        personalStep("late@shop.test");
        // Tapping next with the organization name still empty must be refused locally, with the
        // field label and the required message joined by a space.
        app.click(R.id.btn_next);
        assertEquals(app.current.getString(R.string.organization_name_spinner) + " "
                + app.current.getString(R.string.isRequire_message_register_validation), ShadowToast.getTextOfLatestToast());
        // The collision is created only after the first step passes, so the refusal can come only
        // from the final submit; no company may be stored after it.
        app.server.state.addUser(new JSONObject().put("email", "late@shop.test").put("password", "other1"));
        organizationStep("Shop & Co");
        assertEquals(OrganizationInfoActivity.class, app.current.getClass());
        assertEquals("This email is already registered", ShadowToast.getTextOfLatestToast());
        assertEquals(null, app.server.state.find("companies", "company_name", "Shop & Co"));
    }

    @Test
    public void signUpWithRegisteredEmailOffersSignIn() throws Exception {
        employer();
        app.launch();
        app.click(R.id.signUp);
        app.choose(R.id.sp_user_type, 1);
        app.type(R.id.edt_email, "owner@firm.test");
        app.click(R.id.btn_next);
        app.dialog().findViewById(R.id.customDialog_ok_imgview).performClick();
        app.settle();
        // Because the email already exists, the dialog offers sign in instead of continuing, and
        // the login screen opens with that email filled in.
        app.dialog().findViewById(R.id.btn_dialog_sign_in).performClick();
        app.settle();
        assertEquals(LoginActivityMain.class, app.current.getClass());
        assertEquals("owner@firm.test", ((EditText) app.current.findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void logInOpensDashboard() throws Exception {
        String uid = employer();
        // Mixed-case email against a lower-case stored one, so a match depends on the case being
        // normalized.
        login("Owner@Firm.test", "secret1");
        assertEquals(MainActivity.class, app.current.getClass());
        assertTrue(app.server.state.sessionOpen(uid));
        // The user id is saved in the user preferences after login, which logout later clears.
        assertEquals(uid, Navigator.userPrefs.getString("userId", ""));
    }

    @Test
    public void logInRefusals() throws Exception {
        employer();
        // A wrong password keeps the login screen and shows the server's message; an emptied
        // password is then caught locally with the app's own string.
        login("owner@firm.test", "wrong-pass");
        assertEquals(LoginActivityMain.class, app.current.getClass());
        assertEquals("Invalid email or password.", ShadowToast.getTextOfLatestToast());
        app.type(R.id.password, "");
        app.click(R.id.signIn);
        assertEquals(app.current.getString(R.string.password_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logInWithoutCompanyOffersWebSignIn() throws Exception {
        employer();
        // A user with no company data at all: login succeeds at the server but the app stays on
        // the login screen and offers the web job app instead.
        app.server.state.addUser(new JSONObject().put("email", "solo@firm.test").put("password", "secret1"));
        login("solo@firm.test", "secret1");
        assertEquals(LoginActivityMain.class, app.current.getClass());
        assertTrue(app.texts().contains(app.current.getString(R.string.company_not_found_dialog_title)));
        assertTrue(app.texts().contains(app.current.getString(R.string.go_to_web_job_app)));
    }

    @Test
    public void forgotPasswordOpensWebSignIn() throws Exception {
        employer();
        app.launch();
        app.type(R.id.username, "owner@firm.test");
        app.click(R.id.forgotPassowrd);
        assertEquals(ForgotPassword.class, app.current.getClass());
        // The email typed on the login screen is carried over to the forgot-password screen's
        // field.
        assertEquals("owner@firm.test", ((EditText) app.current.findViewById(R.id.forgot_email)).getText().toString());
        ArrayList<View> reset = new ArrayList<View>();
        // The reset button is found by its text rather than by id; the first match is tapped.
        app.current.getWindow().getDecorView().findViewsWithText(reset, app.current.getString(R.string.forgot_password_button), View.FIND_VIEWS_WITH_TEXT);
        reset.get(0).performClick();
        // Resetting is handed off to a browser view intent whose address ends with the web login
        // path.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().endsWith("/login"));
    }

    @Test
    public void changePasswordStoresNewOne() throws Exception {
        String uid = app.signIn();
        app.launch();
        assertEquals(ResetPasswordActivity.class, app.menu("change_password").getClass());
        app.type(R.id.edt_existing_password, "secret1");
        app.type(R.id.edt_new_password, "better2");
        app.type(R.id.edt_confirm_new_password, "better2");
        app.click(R.id.forgotPwd);
        // Finishing the screen is how a successful change is observed; the refusal test checks the
        // opposite.
        assertTrue(app.current.isFinishing());
        assertEquals("better2", app.server.state.find("users", "user_id", uid).getString("password"));
    }

    @Test
    public void changePasswordRefusals() throws Exception {
        String uid = app.signIn();
        app.launch();
        app.menu("change_password");
        app.type(R.id.edt_existing_password, "secret1");
        app.type(R.id.edt_new_password, "better2");
        // Mismatched confirmation is caught before any request; the next attempt makes the
        // confirmation match so that only the wrong current password is left for the server to
        // refuse.
        app.type(R.id.edt_confirm_new_password, "better3");
        app.click(R.id.forgotPwd);
        assertEquals(app.current.getString(R.string.valid_confirm_password), ShadowToast.getTextOfLatestToast());
        app.type(R.id.edt_existing_password, "wrong11");
        app.type(R.id.edt_confirm_new_password, "better2");
        app.click(R.id.forgotPwd);
        assertEquals("Your current password is not correct", ShadowToast.getTextOfLatestToast());
        assertFalse(app.current.isFinishing());
        // After both refusals the stored password still holds the value set by signIn.
        assertEquals("secret1", app.server.state.find("users", "user_id", uid).getString("password"));
    }

    @Test
    public void logOutClosesSessionAndOpensLogin() throws Exception {
        String uid = app.signIn();
        app.launch();
        app.menu("sign_out");
        assertNotNull(app.dialog());
        // Logout goes through a confirm dialog; the login screen must open once the tap settles.
        app.dialog().findViewById(R.id.customDialog_okBtn).performClick();
        app.settle();
        assertEquals(LoginActivityMain.class, app.current.getClass());
        // The session can close after the screen has changed, so this polls the server state up to
        // 100 times at 50 ms, about 5 s, and stops as soon as it is closed.
        for (int i = 0; i < 100 && app.server.state.sessionOpen(uid); i++)
            Thread.sleep(50);
        assertFalse(app.server.state.sessionOpen(uid));
        // An empty stored user id after logout means a later launch has no user to resume.
        assertEquals("", Navigator.userPrefs.getString("userId", ""));
    }
}
