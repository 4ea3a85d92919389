/*
 * Checks where the app lands on start: the first-run language and sign-in choices, a signed-in
 * user's dashboard, and the dialogs shown when the server cannot be reached or there is no
 * network. setUp makes no sign-in, so each test chooses its own starting state before launch.
 */
package pk.meltatec.employer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Button;

import com.mihnati.employer.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: heartbeat, the first-run choices, and the failure dialogs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.server.stop();
    }

    @Test
    public void firstRunAsksLanguageThenSignInOrSignUp() throws Exception {
        // With no stored language the launch lands on the language choice.
        assertEquals(LanguageSelectActivity.class, app.launch().getClass());
        app.current.findViewById(R.id.btn_english).performClick();
        app.settle();
        assertEquals(SigninSignupOptionActivity.class, app.current.getClass());
        // The picked language is kept in the app preferences as its code.
        assertEquals("en", Navigator.appPrefs.getString("lang", ""));
        assertEquals(Arrays.asList("Sign in", "Sign up"), app.texts());
        // The same first run with Arabic picked shows the next screen in Arabic.
        Navigator.appPrefs.edit().remove("lang").commit();
        assertEquals(LanguageSelectActivity.class, app.launch().getClass());
        // app.click returns the screen reached, which must come up in Arabic.
        assertEquals(SigninSignupOptionActivity.class, app.click(R.id.btn_arabic).getClass());
        assertEquals(Arrays.asList("تسجيل الدخول", "إنشاء حساب"), app.texts());
    }

    @Test
    public void returningUserReachesDashboard() throws Exception {
        app.signIn();
        assertEquals(MainActivity.class, app.launch().getClass());
        // The company profile is loaded at start, before any screen asks for it.
        assertEquals("Firm Ltd", Navigator.companyProfile.companies.get(0).getName());
    }

    @Test
    public void unreachableServerOffersRetry() throws Exception {
        // Stopped before launch, so the first request from the splash screen fails.
        app.server.stop();
        app.launch();
        assertEquals(SplashActivity.class, app.current.getClass());
        assertNotNull(app.dialog());
        Button retry = (Button) app.dialog().findViewById(R.id.customDialog_okBtn);
        // The dialog's OK button becomes a retry button.
        assertEquals(app.current.getString(R.string.retry), retry.getText().toString());
    }

    @Test
    public void offlineShowsConnectionSettingsDialog() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so the app does not even try the
        // server.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.launch();
        assertNotNull(app.dialog());
        assertTrue(app.texts().contains(app.current.getString(R.string.server_unreachable_checksettings)));
    }
}
