/*
 * Checks balance, cash top-up with nearby agents and maps, bank account entry and verification,
 * company and profile editing with photos, and feedback, by driving the signed-in app against a
 * stub server whose State is kept in st. Tests set server records, preferences or the simulated
 * GPS position first, then walk the menus and screens through AppDriver, and finally compare
 * screen texts and toasts with the records the server stored. Photo tests enable native graphics,
 * answer the camera intent with a green JPEG written to the path the app asked for, and then read
 * the centre pixel back from the image view. cardPhoto() polls because the dashboard photo loads
 * off the main thread.
 */
package pk.meltatec.employer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mihnati.employer.R;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.WalletRoutes;

/** Wallet, cash top-up and Omni agents, bank account, companies, profile and feedback. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    AppDriver app;
    /**
     * Shortcut to the server state taken in setUp; server.stop() ends the server, but st is still
     * readable afterward.
     */
    State st;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        st = app.server.state;
    }

    @After
    public void tearDown() {
        app.server.stop();
    }

    /**
     * Searches the driver's current screen, so it has to be called after the step that made the
     * screen current.
     */
    View find(int id) {
        return app.current.findViewById(id);
    }





    String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void myBalanceShowsCashCreditThenBankTransferDetails() throws Exception {
        String uid = app.signIn();
        st.add("cashInvoices", null, new JSONObject().put("invoiceNumber", "77").put("user_id", uid).put("amount", "2000")
                .put("date", State.now()).put("status", "pending"));
        app.launch();
        // The cash invoice is settled after launch, so the 2000 balance and history row can appear
        // only if the balance screen fetches on opening.
        WalletRoutes.settleCash(st, "77"); // settled at the agent after the app started
        assertEquals(BalanceActivity.class, app.menu("my_balance").getClass());
        assertEquals("2000", text(find(R.id.priceBalance)));
        // Row 0 of the history is the settled cash invoice.
        assertEquals("Cash invoice 77", text(app.row(R.id.historyListView, 0).findViewById(R.id.descHistory)));
        assertEquals(PaymentMethodActivity.class, app.click(R.id.addbalanceLayout).getClass());
        assertEquals(AddBalanceActivity.class, app.click(R.id.banktransferLayout).getClass());
        assertTrue(app.texts().contains("Jobs Portal (Pvt) Ltd"));
        assertTrue(app.texts().contains("ADD ACCOUNT INFO"));
    }

    /** An employer near Saddar, in that language, who has made a cash invoice of 1500 and sees how to pay it. */
    String cashInvoice(String lang) throws Exception {
        String uid = app.signIn();
        // The language is stored before launch so every screen in the flow is built in it.
        Navigator.appPrefs.edit().putString("lang", lang).commit();
        // The bank record supplies the identity number that the cash payment screen shows.
        st.add("banks", null, new JSONObject().put("user_id", uid).put("nic", "42101-1234567-1"));
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The provider must be enabled before simulating a fix, or the simulated location is not
        // delivered to the app.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(24.8600);
        here.setLongitude(67.0100);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        app.launch();
        app.menu("my_balance");
        app.click(R.id.addbalanceLayout);
        assertEquals(CashInvoicesActivity.class, app.click(R.id.cashLayout).getClass());
        app.type(R.id.amount, "1500");
        // A valid whole amount makes a pending cash invoice on the server and moves on to the cash
        // method screen.
        app.click(R.id.proceed);
        return uid;
    }

    @Test
    public void payCashMakesInvoiceFindsNearestAgentAndRoutesThere() throws Exception {
        String uid = cashInvoice("en");
        assertEquals(CashMethodActivity.class, app.current.getClass());
        JSONObject inv = st.where("cashInvoices", "user_id", uid).get(0);
        assertEquals("1500", inv.getString("amount"));
        assertEquals("pending", inv.getString("status"));
        assertEquals(inv.getString("invoiceNumber"), text(find(R.id.invocieTV)));
        assertEquals("42101-1234567-1", text(find(R.id.nicTV)));

        assertEquals(ShowListOfPOIs.class, app.click(R.id.viewOmniLayout).getClass());
        java.util.List<String> seen = app.texts();
        // Agents are listed nearest first, so the one near the simulated position must come before
        // the farther one; the distance text is also checked as the app formats it.
        assertTrue(seen.indexOf("Omni Agent Saddar") >= 0 && seen.indexOf("Omni Agent Saddar") < seen.indexOf("Omni Agent Clifton"));
        assertTrue(seen.contains("1.62 km"));
        app.row(R.id.ListOfPOIs, 0).performClick();
        assertEquals(Maps.class, app.settle().getClass());
        assertTrue(find(R.id.map_StartNavigation).isEnabled());
        // Tapping an agent opens the map with that agent as its first marker, and navigation is
        // enabled.
        assertEquals("Omni Agent Saddar", Navigator.placeMarkers.get(0).title);
        app.click(R.id.map_StartNavigation);
        app.click(R.id.map_DirectionContainer);
        assertTrue(((android.widget.ListView) find(R.id.listOfRoutes)).getAdapter().getCount() > 0);
        app.click(R.id.map_ReRoute); // the next request sends its own fields only
        java.io.ByteArrayOutputStream form = new java.io.ByteArrayOutputStream();
        // Maps.requestBody is static and holds the last form sent, here the re-route request.
        Maps.requestBody.writeTo(form);
        // Splitting with limit -1 keeps trailing empty parts, so parts minus one is the exact
        // count of Type fields; two would mean fields from an earlier request were still in the
        // form.
        assertEquals(1, form.toString().split("name=\"Type\"", -1).length - 1);
    }

    @Test
    public void omniAgentsOpenInArabic() throws Exception {
        // The location is stored as text and read back as a number: the language's digits must not reach it.
        cashInvoice("ar");
        assertEquals(ShowListOfPOIs.class, app.click(R.id.viewOmniLayout).getClass());
        // Three agents must load from the stored position even in Arabic; if localized digits
        // reached the number parsing, the list would come out differently.
        assertEquals(3, Navigator.places.size());
    }

    @Test
    public void cashAmountMustBeWholeAndAtLeastOne() throws Exception {
        app.signIn();
        app.launch();
        app.menu("my_balance");
        app.click(R.id.addbalanceLayout);
        app.click(R.id.cashLayout);
        app.type(R.id.amount, "0.5");
        app.click(R.id.proceed);
        // 0.5 is below 1 and gets the general invalid-amount toast; 12.5 is at least 1 but
        // fractional and gets the whole-rupees toast, and the screen stays.
        assertEquals("Please enter a valid amount.", ShadowToast.getTextOfLatestToast());
        app.type(R.id.amount, "12.5");
        assertEquals(CashInvoicesActivity.class, app.click(R.id.proceed).getClass());
        assertEquals("Please enter the amount in whole rupees, at least 1", ShadowToast.getTextOfLatestToast());
        // Neither refused amount may create an invoice, and the empty history text shows.
        assertEquals(0, st.list("cashInvoices").length());
        assertEquals("No Invoices Found", text(find(R.id.noHistoryFound)));
    }

    /** Types the digits into the account number boxes. */
    void typeAccount(String digits) {
        // Each child of the account layout holds one single-digit box, filled in order; the digits
        // string must not have more characters than there are boxes.
        ViewGroup boxes = (ViewGroup) find(R.id.account_layout);
        for (int i = 0; i < digits.length(); i++)
            ((EditText) boxes.getChildAt(i).findViewById(R.id.account_item)).setText(digits.substring(i, i + 1));
    }

    @Test
    public void bankAccountSavedThenShownReadOnly() throws Exception {
        String uid = app.signIn();
        Activity main = app.launch();
        assertEquals(BankDetailsActivity.class, app.menu("bank_details").getClass());
        app.choose(R.id.spinnerBanks, 1);
        app.type(R.id.account_item, "Sara Khan");
        typeAccount("1234567890");
        app.click(R.id.saveLayout);
        assertEquals("Your bank details are saved", ShadowToast.getTextOfLatestToast());
        // A successful save toasts and finishes the screen; the bank code stored comes from
        // spinner position 1.
        assertTrue(app.current.isFinishing());
        JSONObject bank = st.find("banks", "user_id", uid);
        assertEquals("CTB", bank.getString("bankCode"));
        assertEquals("1234567890", bank.getString("accountNumber"));

        // The driver still points at the finished bank screen, so the dashboard is made current
        // again before reopening the menu.
        app.current = main;
        // Once a bank record exists, the same menu item opens the read-only screen, showing it as
        // not verified.
        assertEquals(BankDetailsNonEditableActivity.class, app.menu("bank_details").getClass());
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("City Bank", "1234567890", "Sara Khan", "Not Verified")));
    }

    @Test
    public void bankNumberMustFitTheBankAndScbVerifiesWithoutOne() throws Exception {
        String uid = app.signIn();
        app.launch();
        app.menu("bank_details");
        app.choose(R.id.spinnerBanks, 1);
        app.type(R.id.account_item, "Sara Khan");
        typeAccount("12"); // two digits, as long as the " or " joining City Bank's two formats in its label
        // Two digits and then five are both refused for the position-1 bank, and no bank record is
        // stored.
        app.click(R.id.saveLayout);
        assertEquals("Please make sure you have added valid account number", ShadowToast.getTextOfLatestToast());
        typeAccount("12345");
        app.click(R.id.saveLayout);
        assertEquals("Please make sure you have added valid account number", ShadowToast.getTextOfLatestToast());
        assertEquals(null, st.find("banks", "user_id", uid));

        // The bank at position 0 can be verified with only a title: tapping verify stores its
        // record and opens the verify screen with its account number and instructions.
        app.choose(R.id.spinnerBanks, 0);
        app.type(R.id.account_item, "Sara Khan");
        assertEquals(VerifyAccountActivity.class, app.click(R.id.verifyLayoutButton).getClass());
        assertEquals("SCB", st.find("banks", "user_id", uid).getString("bankCode"));
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("Standard Chartered", "01234567890123",
                "Send VERIFY to 7220 from your registered mobile", "Transfer Rs. 1 to the account above to verify your account")));
    }

    /** The signed-in user's only company, with the details registration would have stored. */
    JSONObject company() throws Exception {
        // org.json put returns the same object and getJSONObject returns the stored one, so the
        // caller holds the live server record and later sees the app's updates in it.
        return st.list("companies").getJSONObject(0).put("country", "1").put("ceoName", "Ali Raza").put("industry_id", "1")
                .put("company_detail", "Software house").put("ppsp", "Apps").put("phone", "0213000000");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void companyDetailsShownThenUpdated() throws Exception {
        app.signIn();
        JSONObject c = company();
        app.launch();
        assertEquals(ShowCompanyList.class, app.menu("my_companies").getClass());
        app.row(R.id.listOfCompanies, 0).findViewById(R.id.topContainer).performClick();
        assertEquals(ShowCompanyDetails.class, app.settle().getClass());
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("Firm Ltd", "Ali Raza", "Pakistan", "Information Technology")));

        assertEquals(ShowUpdateCompany.class, app.click(R.id.ab_right_icon).getClass());
        takePhoto(R.id.company_logo);
        assertTrue(showsGreen(R.id.company_logo));
        updateCompanyForm();
        assertEquals("Company details are updated", ShadowToast.getTextOfLatestToast());
        // Uploading the logo fills the company's logo field; the field must be non-empty after
        // Update.
        assertFalse(c.getString("logo").isEmpty());
        assertTrue(app.current.isFinishing());
        assertEquals("Hina Ali", c.getString("hrName"));
        assertEquals("HR Manager", c.getString("designation"));
        // Fields the form does not touch, like ppsp, keep the values set in company().
        assertEquals("Apps", c.getString("ppsp"));
    }

    @Test
    public void companyEditRefusedWithoutManageRight() throws Exception {
        String uid = app.signIn();
        company();
        // Revoking the member's right makes the server refuse the update; the form stays open with
        // the refusal toast.
        st.find("members", "user_id", uid).getJSONObject("rights").put("manageCompany", "N");
        app.launch();
        app.menu("my_companies");
        app.row(R.id.listOfCompanies, 0).findViewById(R.id.topContainer).performClick();
        app.settle();
        app.click(R.id.ab_right_icon);
        updateCompanyForm();
        assertEquals("You may not edit this company", ShadowToast.getTextOfLatestToast());
        assertEquals(ShowUpdateCompany.class, app.current.getClass());
        assertTrue(!app.current.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileUpdatedFromDashboard() throws Exception {
        String uid = app.signIn();
        // Stored country, city and mobile give the edit form its starting values.
        st.find("users", "user_id", uid).put("country_id", "1").put("city_id", "1").put("mobile", "+92.300.1234567");
        app.launch();
        assertEquals(ShowUpdateProfile.class, app.click(R.id.profile_edit).getClass());
        // the form offers no e-mail or password field: the update sends neither
        for (int field : new int[] { R.id.registerEmail, R.id.registerPassword, R.id.registerConfirmPassword })
            assertFalse(app.current.findViewById(field).isShown());
        takePhoto(R.id.profile_pic);
        assertTrue(showsGreen(R.id.profile_pic));
        app.type(R.id.registerLastName, "Ahmed");
        app.choose(R.id.registerCitySpinner, 2);
        app.choose(R.id.registerMobileCodeNo, 1);
        app.type(R.id.registerMobile, "1234567");
        app.click(R.id.update);
        assertEquals("Your profile is updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Ahmed", st.find("users", "user_id", uid).getString("lastname"));
        assertEquals("+92.300.1234567", st.find("users", "user_id", uid).getString("mobile"));
        // City position 2 is saved as the city's name, while the stored mobile after retyping
        // matches its starting value.
        assertEquals("Lahore", st.find("users", "user_id", uid).getString("city"));
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void profileKeepsItsCityAndMobileWhenOnlyTheNameChanges() throws Exception {
        String uid = app.signIn();
        st.find("users", "user_id", uid).put("country_id", "1").put("city_id", "1").put("mobile", "+92.300.1234567");
        app.launch();
        app.click(R.id.profile_edit);
        app.type(R.id.registerLastName, "Ahmed");
        app.click(R.id.update);
        assertEquals("Your profile is updated", ShadowToast.getTextOfLatestToast());
        JSONObject user = st.find("users", "user_id", uid);
        assertEquals("Ahmed", user.getString("lastname"));
        // When only the name changes, the city saved is the name for city_id 1 and the mobile
        // stays as it was.
        assertEquals("Karachi", user.getString("city"));
        assertEquals("+92.300.1234567", user.getString("mobile"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoTakenOnDashboardIsUploadedAndShown() throws Exception {
        String uid = app.signIn();
        app.launch();
        takePhoto(R.id.profile_pic);
        String photo = st.find("users", "user_id", uid).getString("photo");
        // The stored photo address ends with the user id, and the in-memory profile holds the same
        // address.
        assertTrue(photo.endsWith("/api/files/photo/" + uid + ".jpg"));
        assertEquals(photo, Navigator.companyProfile.profile.getImageUrl());
        assertNotNull(cardPhoto()); // fetched back from the server
        // After a fresh launch the dashboard must fetch the photo again and show the green shot.
        app.launch(); // and on the next start
        assertNotNull(cardPhoto());
        assertTrue(showsGreen(R.id.profile_pic)); // the green photo
    }

    /** Taps the picture view, picks Camera and hands back a green JPEG as the camera's shot. */
    void takePhoto(int view) throws Exception {
        // Reporting a camera feature is needed before the tap, so the picker has a camera to
        // offer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Activity screen = app.current;
        find(view).performClick();
        ((AlertDialog) app.dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the posted work so the camera intent has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        // Skips any other activities started for a result before the camera capture intent.
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction()))
            camera = shadowOf(screen).getNextStartedActivityForResult();
        // The app names the file through EXTRA_OUTPUT, so the shot is written there and not
        // returned in the result intent.
        File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.GREEN);
            // A 64 by 48 green bitmap at JPEG quality 90; lossy compression may shift the colour
            // slightly, which is why showsGreen uses a threshold.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, so the app has to read the file it asked for.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        app.settle();
    }

    /** Whether the image view shows the green shot. */
    boolean showsGreen(int view) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) find(view)).getDrawable()).getBitmap();
        // Only the green channel of the centre pixel is sampled; above 200 counts as the green
        // shot.
        return Color.green(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) > 200;
    }

    /** The dashboard card's photo, or null: it is fetched on a thread of its own, so this waits (up to 5 s) for it. */
    Bitmap cardPhoto() throws Exception {
        ImageView view = (ImageView) find(R.id.profile_pic);
        // 250 rounds of 20 ms is about 5 s; idling the main looper each round lets the posted
        // image update reach the view.
        for (int i = 0; i < 250; i++) {
            if (view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null)
                return ((BitmapDrawable) view.getDrawable()).getBitmap();
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return null;
    }

    @Test
    public void feedbackIsSent() throws Exception {
        String uid = app.signIn();
        app.launch();
        assertEquals(ShowFeedback.class, app.menu("help_feedback").getClass());
        // Feedback type position 2 is stored on the server as its name.
        app.choose(R.id.feedback_type, 2);
        app.type(R.id.email_message, "The invoice list is slow");
        app.click(R.id.email_sendEmail);
        assertEquals("Thank you for your feedback. We will get back to you soon.", ShadowToast.getTextOfLatestToast());
        JSONObject f = st.find("feedback", "user_id", uid);
        assertEquals("Complaint", f.getString("type"));
        assertEquals("The invoice list is slow", f.getString("content"));
    }

    @Test
    public void feedbackNeedsTypeAndMessage() throws Exception {
        app.signIn();
        app.launch();
        app.menu("help_feedback");
        app.type(R.id.email_message, "Hello");
        app.click(R.id.email_sendEmail);
        // The type is checked first, then the message; a message of only spaces counts as empty,
        // and nothing is stored.
        assertEquals(app.current.getString(R.string.feedback_type_msg), ShadowToast.getTextOfLatestToast());
        app.choose(R.id.feedback_type, 1);
        app.type(R.id.email_message, "  ");
        app.click(R.id.email_sendEmail);
        assertEquals(app.current.getString(R.string.feedback_message), ShadowToast.getTextOfLatestToast());
        assertEquals(0, st.list("feedback").length());
    }

    @Test
    public void feedbackWithTheServerDownSaysItIsUnreachable() throws Exception {
        app.signIn();
        app.launch();
        app.menu("help_feedback");
        app.choose(R.id.feedback_type, 2);
        app.type(R.id.email_message, "The invoice list is slow");
        // Stopping the server before sending makes the request fail; the app must say the server
        // is unreachable and stay on the form.
        app.server.stop();
        app.click(R.id.email_sendEmail);
        assertEquals(app.current.getString(R.string.server_unreachable), ShadowToast.getTextOfLatestToast());
        assertEquals(ShowFeedback.class, app.current.getClass());
    }

    /** Fills the company form's HR head and choices as a person does and taps Update. */
    private void updateCompanyForm() throws Exception {
        // The HR head and the spinner choices are filled in so the form passes its checks and the
        // update reaches the server.
        app.type(R.id.registerHeadHrDept, "Hina Ali");
        app.choose(R.id.sp_org_your_role, 1);
        app.choose(R.id.registerOwnerShipType, 1);
        app.choose(R.id.registerOrigion, 1);
        app.choose(R.id.registerNoOfOffices, 1);
        app.choose(R.id.registerNoOfEmployees, 1);
        app.click(R.id.update);
    }
}
