package pk.meltatec.employer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.location.Location;
import android.util.Patterns;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.facebook.model.GraphUser;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.mihnati.employer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import pk.belvezo.TextGroup;
import pk.ixrerix.model.AddressForm;
import pk.ixrerix.model.Comment;
import pk.ixrerix.model.ContactDetails;
import pk.ixrerix.model.Contact2;
import pk.ixrerix.model.Entry;
import pk.ixrerix.model.ExtraDetail;
import pk.ixrerix.model.Form;
import pk.ixrerix.model.Group;
import pk.ixrerix.model.JobAd;
import pk.ixrerix.model.KeyValue;
import pk.ixrerix.model.Login;
import pk.ixrerix.model.Order;
import pk.ixrerix.model.PaymentOption;
import pk.ixrerix.model.Profile;
import pk.ixrerix.model.Profile2;
import pk.ixrerix.model.StatusRecord;
import pk.ixrerix.model.Session;
import pk.ixrerix.model.Summary;
import pk.ixrerix.model.Vacancy;
import pk.ixrerix.model.ViewStats;
import pk.ixrerix.util.AddressInfo;
import pk.ixrerix.util.DatabaseHelper;
import pk.ixrerix.util.Place;
import pk.ixrerix.util.ItemDetails;
import pk.meltatec.employer.model.BalanceRecord;

/**
 * The application: shared state of every screen, the lookup lists, the request lifecycle and the
 * dialogs and screen openers the screens share.
 */
public class Navigator extends Application {

    /** One REST request: method, path under baseUrl, header values and JSON body. */
    public static class ApiRequest {
        public String method;
        public String url;
        public ArrayList<NameValuePair> params;
        public JSONObject body;
    }

    public enum RequestStatus { SUCCESS, FAILURE }

    /** How far a list screen has come: loading, loaded, or waiting for the network settings. */
    public enum PageState { LOADING, SUCCESS, SETTINGS }

    /** The analytics tracker a screen reports to; TrackerName and AnalyticsTarget name the same one. */
    public enum TrackerId { APP_TRACKER }

    public static final class TrackerName {
        public static final TrackerId APP_TRACKER = TrackerId.APP_TRACKER;
    }

    public static final class AnalyticsTarget {
        public static final TrackerId APP_TRACKER = TrackerId.APP_TRACKER;
    }

    // Preferences
    public static SharedPreferences analyticsPrefs;
    public static SharedPreferences appPreferences;
    public static SharedPreferences appPrefs;
    public static SharedPreferences featurePrefs;
    public static SharedPreferences homePreferences;
    public static SharedPreferences languagePrefs;
    public static SharedPreferences locationPrefs;
    public static SharedPreferences paymentPrefs;
    public static SharedPreferences preferences;
    public static SharedPreferences settings;
    public static SharedPreferences settingsPrefs;
    public static SharedPreferences supportPrefs;
    public static SharedPreferences userInfoPrefs;
    public static SharedPreferences userPrefs;

    // Session and user. appState is set only by prepareActivity (the splash): a screen that finds
    // it null runs in a process recreated without the splash, and restarts.
    public static String userCountryId = "", voucherStatus = "";
    public static Object appState;
    public static CompanyProfile companyProfile = new CompanyProfile();
    public static String deviceId;
    public static GraphUser facebookUser;
    public static String language = "en";
    public static CompanyProfile linkedInUser;
    public static String previousLanguage = "";
    public static String sessionToken;
    /** The password typed at sign-up, kept in memory only until the organization step sends it. */
    public static String signUpPassword = "";

    // Lookup lists: parallel id and name lists with a placeholder row at index 0.
    public static ArrayList<String> ageIds = new ArrayList<String>();
    public static ArrayList<String> ageOptions = new ArrayList<String>();
    public static ArrayList<String> careerLevelIds = new ArrayList<String>();
    public static ArrayList<String> careerLevelNames = new ArrayList<String>();
    public static ArrayList<String> cityAreaIds = new ArrayList<String>();
    public static ArrayList<String> cityAreaNames = new ArrayList<String>();
    public static ArrayList<String> cityIds = new ArrayList<String>();
    public static ArrayList<String> cityNames = new ArrayList<String>();
    public static ArrayList<String> countryIds = new ArrayList<String>();
    public static ArrayList<String> countryNames = new ArrayList<String>();
    public static SQLiteDatabase database;
    public static ArrayList<String> degreeIds = new ArrayList<String>();
    public static ArrayList<String> degreeNames = new ArrayList<String>();
    public static ArrayList<String> departmentIds = new ArrayList<String>();
    public static ArrayList<String> departmentNames = new ArrayList<String>();
    public static ArrayList<String> emailSuggestions = new ArrayList<String>();
    public static ArrayList<String> employeeCountIds = new ArrayList<String>();
    public static ArrayList<String> employeeCountNames = new ArrayList<String>();
    public static ArrayList<String> experienceIds = new ArrayList<String>();
    public static ArrayList<String> experienceNames = new ArrayList<String>();
    public static ArrayList<String> feedbackTypes = new ArrayList<String>();
    public static ArrayList<String> functionalAreaIds = new ArrayList<String>();
    public static ArrayList<String> functionalAreaNames = new ArrayList<String>();
    public static ArrayList<String> genderIds = new ArrayList<String>();
    public static ArrayList<String> genderNames = new ArrayList<String>();
    public static ArrayList<String> industryIds = new ArrayList<String>();
    public static ArrayList<String> industryNames = new ArrayList<String>();
    public static ArrayList<String> jobRoleIds = new ArrayList<String>();
    public static ArrayList<String> jobRoleNames = new ArrayList<String>();
    public static ArrayList<String> jobTitleSuggestions = new ArrayList<String>();
    public static ArrayList<String> languageIds = new ArrayList<String>();
    public static ArrayList<String> languageNames = new ArrayList<String>();
    public static ArrayList<String> mobileCodes = new ArrayList<String>();
    public static ArrayList<String> nationalityIds = new ArrayList<String>();
    public static ArrayList<String> nationalityNames = new ArrayList<String>();
    public static ArrayList<String> officeCountIds = new ArrayList<String>();
    public static ArrayList<String> officeCountNames = new ArrayList<String>();
    public static ArrayList<String> ownershipTypeIds = new ArrayList<String>();
    public static ArrayList<String> ownershipTypeNames = new ArrayList<String>();
    public static ArrayList<String> positionLabels = new ArrayList<String>();
    public static ArrayList<String> positionValues = new ArrayList<String>();
    public static ArrayList<String> salaryIds = new ArrayList<String>();
    public static ArrayList<String> salaryNames = new ArrayList<String>();
    public static ArrayList<String> suggestedSkillIds = new ArrayList<String>();
    public static ArrayList<String> suggestedSkillKeys = new ArrayList<String>();
    public static ArrayList<String> suggestedSkillNames = new ArrayList<String>();
    public static ArrayList<String> userTypes = new ArrayList<String>();

    // Server data
    public static ArrayList<Vacancy> applicants = new ArrayList<Vacancy>();
    public static int applicantsJobIndex = -1;
    public static ArrayList<KeyValue> cityAreas = new ArrayList<KeyValue>();
    public static ArrayList<Comment> comments = new ArrayList<Comment>();
    public static AddressForm companyDetail;
    public static String cvFileUrl = "";
    public static int cvSearchCount = 0;
    public static ArrayList<ExtraDetail> departments = new ArrayList<ExtraDetail>();
    public static JobAd editJobAd;
    public static ArrayList<Vacancy> instamatchApplicants = new ArrayList<Vacancy>();
    public static EmployerProfile jobDetail;
    public static InvoiceDetails jobDetails = new InvoiceDetails();
    public static ArrayList<String> jobListPosition = new ArrayList<String>();
    public static ContactDetails jobOffer;
    public static Group jobTypeInfo = new Group();
    public static ArrayList<Summary> sinceLoginStats = new ArrayList<Summary>();
    public static ArrayList<Session> monthJobs = new ArrayList<Session>();
    public static ArrayList<String> cnicNames = new ArrayList<String>();
    public static JobPosting postedJob;
    public static int promRemainCount = -1;
    public static ArrayList<Profile> promoMessages = new ArrayList<Profile>();
    public static String promotionJobsMsg = "";
    public static Form seekerForm = new Form();
    public static JobPosting selectedJob;
    public static int selectedJobPosition = 0;
    public static Object selectedPackage;
    public static ArrayList<Entry> services = new ArrayList<Entry>();
    public static ArrayList<Vacancy> shortlistedApplicants = new ArrayList<Vacancy>();
    public static ArrayList<Login> tempJobs = new ArrayList<Login>();
    public static ArrayList<Summary> todayStats = new ArrayList<Summary>();
    public static Integer totalApplicants = 0;
    public static Integer totalInstamatch = 0;
    public static String totalJobsCount = "0";
    public static Integer totalShortlisted = 0;
    public static String upgradeJobPackage = "";
    public static String upgradeJobPaid = "";
    public static ArrayList<ViewStats> viewedStats = new ArrayList<ViewStats>();

    // Replies and request state
    public static ApiResponse apiResponse = new ApiResponse(null);
    public static String lastRequestCity = "";
    public static String lastRequestName = "";
    public static RequestStatus lastRequestStatus;
    public static String lastRequestType = "";
    public static PageState loadedState = PageState.SUCCESS;
    public static String requestTag = "";

    // Requests and tasks
    public static Object activeContext;
    public static ArrayList<ApiClient> apiClients = new ArrayList<ApiClient>();
    public static Object cancelState;
    public static Object cancelTarget;
    public static Object cancelledRequestContext;
    public static HttpEntityEnclosingRequestBase currentRequest;
    public static AsyncTask<?, ?, ?> currentTask;
    public static AsyncTask<?, ?, ?> favoriteTask;
    public static Object handler;
    public static DefaultHttpClient httpClient;
    public static HttpPost httpPost;
    public static Object lookupSource;
    public static ArrayList<AsyncTask<?, ?, ?>> pendingRequests = new ArrayList<AsyncTask<?, ?, ?>>();
    public static Object previousRequest;
    public static Object requestOwner;
    public static AsyncTask<?, ?, ?> routeTask;
    public static AsyncTask<?, ?, ?> runningTask;
    public static AsyncTask<?, ?, ?> searchTask;
    public static AsyncTask<?, ?, ?> serverTask;
    public static Object taskCallback;
    public static Object taskCancelled;

    // Payment, cart, packages, bank and wallet
    public static String accountTitle = "";
    public static BankAccount bankAccount = new BankAccount();
    public static String bankDetailsGuideLine = "";
    public static ArrayList<TextGroup> banks = new ArrayList<TextGroup>();
    public static String buildInfo = "";
    public static Order cart = new Order();
    public static String cashHint1 = "";
    public static String cashHint2 = "";
    public static PaymentInfo creditCardPayment = new PaymentInfo();
    public static String companyAccountNumber = "";
    public static String companyBankName = "";
    public static String companyPhone = "";
    public static String creditCardHint = "";
    public static String creditCardUrl = "";
    public static ArrayList<Contact2> credits = new ArrayList<Contact2>();
    public static String defaultAccountNumber = "";
    public static String ibftHint1 = "";
    public static String ibftHint2 = "";
    public static String ibftHint3 = "";
    public static String invoiceHtml = "";
    public static String invoicePreSelect = "";
    public static ArrayList<Invoice> invoices = new ArrayList<Invoice>();
    public static String offerText = "";
    public static String omniString = "";
    public static String omniTitle = "";
    public static String onlineBankingUrl = "";
    public static Invoice currentInvoice = new Invoice();
    public static pk.ixrerix.model.JobPosting packageInfo = new pk.ixrerix.model.JobPosting();
    public static String paymentMsgShort = "";
    public static ArrayList<PaymentOption> paymentOptions = new ArrayList<PaymentOption>();
    public static String scbRelationNumber = "";
    public static String scbSms = "";
    public static String scbUsers = "";
    public static String scbVerifyAmount = "";
    public static String selectedBankId = "";
    public static String totalInvoices = "0";
    public static ArrayList<Profile2> transactions = new ArrayList<Profile2>();
    public static List<ItemDetails> walletHistory = new ArrayList<ItemDetails>();
    public static String walletVerified = "";

    // Screens, dialogs and typefaces
    public static Activity activeActivity;
    public static Dialog alertDialog;
    public static Context appContext;
    public static Typeface boldTypeface;
    public static Typeface buttonTypeface;
    public static boolean cartFromMenu = false;
    public static boolean cartUpdated = false;
    public static ListState companyListState = new ListState();
    public static Dialog confirmDialog;
    public static Activity currentActivity;
    public static Context currentContext;
    public static Dialog customDialog;
    public static boolean dashboardShown = false;
    public static Integer dialogAction = 0;
    public static Integer dialogActionType = 0;
    public static Integer dialogBackgroundAction = 0;
    public static Integer dialogChoice = 0;
    public static Integer dialogNumber = 0;
    public static Integer dialogOrigin = 0;
    public static Integer dialogReason = 0;
    public static boolean fromLeftMenu = false;
    public static boolean fromPackagesDetail = false;
    public static boolean handleCompanySelection = true;
    public static Typeface headingTypeface;
    public static boolean isLoadingMore = false;
    public static int lastTotalCount = 0;
    public static boolean listScrollIdle = false;
    public static Dialog loadingDialog;
    public static boolean loginInProgress = false;
    public static Maps mapsActivity;
    public static boolean menuChanged = false;
    public static ArrayList<BalanceRecord> menuItems = new ArrayList<BalanceRecord>();
    public static Dialog messageDialog;
    public static Typeface messageTypeface;
    public static boolean paymentFromInvoice = false;
    public static ShowListOfPOIs poiListActivity;
    public static boolean profileChanged = false;
    public static Dialog progressDialog;
    public static Typeface regularTypeface;
    public static boolean reloadDashboard = false;
    public static boolean scrollStopped = false;
    public static int searchResultCount = 0;
    public static boolean showCartOnBack = false;
    public static Typeface typeface;

    // Search
    public static SearchParams searchParams = new SearchParams();

    // Configuration
    public static String apiUrl = "";
    public static String apiUrlType = "";
    public static String appId = "2";
    public static String appKey = "employer-android";
    public static int appVersion = 0;
    public static int appVersionCode = 0;
    public static String appVersionName = "";
    // The server's address is one setting: the system property "apiUrl", or the app preference
    // of that name, else this machine.
    public static String baseUrl = "http://127.0.0.1:8080/api/";
    public static final int cameraRequest = 5;
    public static String defaultCountryId = "1";
    public static List<String> facebookReadPermissions = new ArrayList<String>();
    public static final int galleryRequest = 6;
    public static final int photoRequest = 7;
    public static String privacyPolicyUrl = "";
    public static List<String> publishPermissions = new ArrayList<String>();
    public static String rowsPerPage = "10";
    public static final int showJobsRequest = 8;
    public static StartupLoader startupLoader;
    public static final int updateProfileRequest = 9;
    public static final int upgradeJobRequest = 10;
    public static final int verificationRequest = 11;

    // Maps and places
    public static AddressInfo addressInfo;
    public static ArrayList<NameValuePair> favoriteChanges = new ArrayList<NameValuePair>();
    public static LatLng homeLocation;
    public static String lastCategory = "";
    public static String lastSubCategory = "";
    public static ArrayList<PlaceMarker> placeMarkers = new ArrayList<PlaceMarker>();
    public static ArrayList<Place> places = new ArrayList<Place>();
    public static int selectedIndex = 0;
    public static String soapAction = "";

    // A copy of experienceNames, refilled with it by loadExperienceRanges.
    public static ArrayList<String> experienceOptions = new ArrayList<String>();

    // ---- fields added for account screens ----
    // ---- fields added for dashboard and jobs ----
    // ---- fields added for post job and maps ----
    public static int postJobStep = 0;
    public static int listItemHeight = 0;
    private final HashMap<TrackerId, Tracker> trackers = new HashMap<TrackerId, Tracker>();
    // ---- fields added for applicants ----
    // ---- fields added for shop and payment ----
    // ---- fields added for wallet and company ----

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = currentContext = this;
        appPrefs = appPreferences = preferences = languagePrefs = getSharedPreferences("app", MODE_PRIVATE);
        userPrefs = userInfoPrefs = getSharedPreferences("user", MODE_PRIVATE);
        settingsPrefs = supportPrefs = settings = getSharedPreferences("settings", MODE_PRIVATE);
        featurePrefs = getSharedPreferences("features", MODE_PRIVATE);
        locationPrefs = getSharedPreferences("location", MODE_PRIVATE);
        homePreferences = getSharedPreferences("home", MODE_PRIVATE);
        analyticsPrefs = getSharedPreferences("analytics", MODE_PRIVATE);
        paymentPrefs = getSharedPreferences("payment", MODE_PRIVATE);
        baseUrl = System.getProperty("apiUrl", appPrefs.getString("apiUrl", baseUrl));
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null)
            deviceId = "";
        database = new DatabaseHelper(this).getReadableDatabase();
        addressInfo = new AddressInfo(this);
        typeface = regularTypeface = headingTypeface = boldTypeface = buttonTypeface = messageTypeface
                = Typeface.createFromAsset(getAssets(), "Raleway.otf");
    }

    /** First call of the splash: marks the shared state as built by a normal start. */
    public static void prepareActivity(Activity a) {
        currentActivity = a;
        currentContext = a;
        appState = a.getApplication();
    }

    /** Relaunches the app from the splash, so that the shared state is built again. */
    public static void restartApp(Activity a) {
        Intent i = new Intent(a, SplashActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        a.startActivity(i);
    }

    public static void showEmployerLogin(Activity a) {
        a.startActivity(new Intent(a, LoginActivityMain.class));
        a.finish();
    }

    /** Opens the system's network settings; the result comes back with requestCode. */
    public static void openNetworkSettings(Activity a, int requestCode) {
        a.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), requestCode);
    }

    public static void setLocale(Activity a, String lang) {
        language = lang;
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration(a.getResources().getConfiguration());
        config.setLocale(locale);
        a.getResources().updateConfiguration(config, a.getResources().getDisplayMetrics());
        a.getApplicationContext().getResources().updateConfiguration(config, a.getResources().getDisplayMetrics());
    }

    /** True when the installed version differs from the stored one; stores the new code. */
    public static boolean isVersionChanged(Integer versionCode, String versionName, long nowMillis) {
        boolean changed = appPrefs.getInt("appversion_code", 0) != versionCode
                || !appPrefs.getString("appversion_name", "").equals(versionName);
        if (changed)
            appPrefs.edit().putInt("appversion_code", versionCode).putLong("appversion_time", nowMillis).commit();
        return changed;
    }

    /** Forgets the signed-in user and the session data; no screen is opened. */
    public static void clearSession(Activity a) {
        userPrefs.edit().clear().commit();
        companyProfile.init();
    }

    /** Runs on the request's thread: the session is cleared on the main thread and the login shown. */
    public static void onSessionExpired(final Context c) {
        final String message = apiResponse.message;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                userPrefs.edit().clear().commit();
                companyProfile.init();
                Toast.makeText(c, message, Toast.LENGTH_LONG).show();
                Intent i = new Intent(c, LoginActivityMain.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                c.startActivity(i);
            }
        });
    }

    /** A cancelled task's hook: aborts the request in flight and closes the progress dialog. */
    public static void cancelRequest(Object target) {
        if (currentRequest != null)
            currentRequest.abort();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        currentTask = null;
    }

    public static boolean isNetworkAvailable(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The house message dialog: title (kept from the layout when ""), message and an OK button that
     * closes it; buttons 2 also shows the cancel button. action is kept in dialogActionType.
     */
    public static void showMessageDialog(Activity a, String title, String msg, int buttons, int action) {
        dialogActionType = action;
        messageDialog = showButtonDialog(a, title, msg, a.getString(android.R.string.ok), null,
                buttons == 2 ? a.getString(android.R.string.cancel) : null, null, true);
    }

    /** The brand this build is for; screens compare it with "mihnati". */
    public static String getBrandName(Context c) {
        return "mihnati";
    }

    public static int getBuildVersion() {
        return Integer.valueOf(getAppVersionCode());
    }

    public static String getAppVersion() {
        try {
            return currentContext.getPackageManager().getPackageInfo(currentContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "0";
        }
    }

    public static String getAppVersionCode() {
        try {
            return String.valueOf(currentContext.getPackageManager().getPackageInfo(currentContext.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return "0";
        }
    }

    public static String getScreenResolution(Context c) {
        DisplayMetrics m = c.getResources().getDisplayMetrics();
        return m.widthPixels + "x" + m.heightPixels;
    }

    public static boolean isNumeric(String s) {
        try {
            Integer.valueOf(s);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A mobile stored as country code, mobile code and number joined by dots. */
    public static boolean isFormattedPhone(String mobile) {
        return mobile.split("\\.").length == 3;
    }

    /** The formatted mobile kept as "country.code.number", the form the profile form splits, trimmed. */
    public static String formatPhone(String mobile) {
        String[] parts = mobile.split("\\.");
        return parts[0].trim() + "." + parts[1].trim() + "." + parts[2].trim();
    }

    public static void setUserCountry(String countryId) {
        userCountryId = countryId;
    }

    public static void setVoucherStatus(String status) {
        voucherStatus = status;
    }

    /**
     * Fills ids and names in place from the bundled database's LOOKUP table, in the current
     * language; the placeholder row (id "-100") comes first unless withPlaceholder is false.
     */
    static void loadLookup(String type, String parent, ArrayList<String> ids, ArrayList<String> names, boolean withPlaceholder) {
        ids.clear();
        names.clear();
        String p = parent == null ? "" : parent;
        Cursor c = database.rawQuery("SELECT id, name, name_ar FROM LOOKUP WHERE type = ? AND (? = '' OR parent = ? OR id = '-100') AND (? OR id <> '-100') ORDER BY sort",
                new String[]{type, p, p, withPlaceholder ? "1" : "0"});
        while (c.moveToNext()) {
            ids.add(c.getString(0));
            names.add(language.equals("ar") ? c.getString(2) : c.getString(1));
        }
        c.close();
    }

    public static void loadCities() {
        loadCities(defaultCountryId);
    }

    public static void loadCities(String countryId) {
        loadLookup("city", countryId, cityIds, cityNames, true);
    }

    public static void loadCountries(String flag) {
        loadLookup("country", null, countryIds, countryNames, true);
    }

    public static void loadIndustries() {
        loadLookup("industry", null, industryIds, industryNames, true);
    }

    public static void loadFunctionalAreas() {
        loadLookup("functional_area", null, functionalAreaIds, functionalAreaNames, true);
    }

    public static void loadCareerLevels() {
        loadLookup("career_level", null, careerLevelIds, careerLevelNames, true);
    }

    public static void loadDegrees() {
        loadLookup("degree", null, degreeIds, degreeNames, true);
    }

    public static void loadExperienceRanges() {
        loadLookup("experience", null, experienceIds, experienceNames, true);
        experienceOptions.clear();
        experienceOptions.addAll(experienceNames);
    }

    public static void loadSalaryRanges() {
        loadLookup("salary", null, salaryIds, salaryNames, true);
    }

    public static void loadGenders() {
        loadLookup("gender", null, genderIds, genderNames, true);
    }

    public static void loadAgeRanges() {
        loadLookup("age", null, ageIds, ageOptions, true);
    }

    public static void loadLanguages() {
        loadLookup("language", null, languageIds, languageNames, true);
    }

    public static void loadNationalities() {
        loadLookup("nationality", null, nationalityIds, nationalityNames, true);
    }

    // No screen reads job types, shifts, visa types, packages or preferences from the bundled
    // database: the server sends those with each reply.
    public static void loadJobTypes() {
    }

    public static void loadJobShifts() {
    }

    public static void loadVisaTypes() {
    }

    public static void loadPackages() {
    }

    public static void loadPreferences() {
    }

    public static void loadSkills() {
    }

    // ---- screen openers, session and request lifecycle, dialogs ----

    // Left menu. In leftMenuClick the caller has already started MainActivity and finished, so each
    // opener starts its screen on top of the dashboard; menu may be null.

    /** Closes the menu if it is open and starts the screen, unless a is that screen and stays open. */
    static void openFromMenu(Activity a, SlidingMenu menu, Intent i) {
        if (menu != null && menu.isMenuShowing())
            menu.showContent();
        if (a.getClass().getName().equals(i.getComponent().getClassName()) && !a.isFinishing())
            return;
        a.startActivity(i);
        applyTransition(a, language);
    }

    public static void showMyJobs(Activity a, SlidingMenu menu) {
        openFromMenu(a, menu, new Intent(a, ShowJobs.class));
    }

    public static void showPostJob(Activity a, SlidingMenu menu) {
        openFromMenu(a, menu, new Intent(a, PostJobStepOneActivity.class).putExtra("jobID", "").putExtra("jobIndex", ""));
    }

    /** The CV search, with the search criteria cleared. */
    public static void showCvSearch(Activity a, SlidingMenu menu) {
        searchParams.reset();
        openFromMenu(a, menu, new Intent(a, ShowSearchActivity.class).putExtra("searchType", "cv"));
    }

    public static void showCart(Activity a, SlidingMenu menu) {
        cartFromMenu = true;
        openFromMenu(a, menu, new Intent(a, ShowCart.class).putExtra("type", "show").putExtra("isFrom", "leftMenu"));
    }

    /** The packages to buy credit from. */
    public static void showBuyCredit(Activity a, SlidingMenu menu) {
        openFromMenu(a, menu, new Intent(a, ShowPackagesList.class));
    }

    /** The list of invoices. */
    public static void showInvoices(Activity a, SlidingMenu menu) {
        openFromMenu(a, menu, new Intent(a, ShowInvoiceList.class));
    }

    public static void showCreditDetails(Activity a, SlidingMenu menu) {
        openFromMenu(a, menu, new Intent(a, ShowCreditDetails.class));
    }

    /** Contact us: the feedback screen, which also offers call, SMS and e-mail. */
    public static void showContactUs(Activity a, SlidingMenu menu) {
        loadLookup("feedback_type", null, new ArrayList<String>(), feedbackTypes, true);
        openFromMenu(a, menu, new Intent(a, ShowFeedback.class));
    }

    /** The default company's details, which load it and offer its edit screen. */
    public static void showUpdateCompany(Activity a, SlidingMenu menu) {
        openFromMenu(a, menu, new Intent(a, ShowCompanyDetails.class)
                .putExtra("company_id", getDefaultCompany().getCode()).putExtra("isDefaultCompany", true));
    }

    public static void openMyCompanies(Activity a, SlidingMenu menu) {
        openFromMenu(a, menu, new Intent(a, ShowCompanyList.class));
    }

    public static void openMyBalance(Activity a, SlidingMenu menu) {
        openFromMenu(a, menu, new Intent(a, BalanceActivity.class));
    }

    public static void openChangePassword(Activity a, SlidingMenu menu) {
        openFromMenu(a, menu, new Intent(a, ResetPasswordActivity.class));
    }

    /** The app's page in the store, or on the web when no store app is installed. */
    public static void openRateUs(Activity a, SlidingMenu menu) {
        if (menu != null && menu.isMenuShowing())
            menu.showContent();
        try {
            a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + a.getPackageName())));
        } catch (ActivityNotFoundException e) {
            a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + a.getPackageName())));
        }
    }

    public static void toggleMenu(Activity a, SlidingMenu menu) {
        if (menu != null)
            menu.toggle();
    }

    // Other screens

    /** The app's settings: the language screen, which returns to the dashboard. */
    public static void openSettings(Activity a, SlidingMenu menu) {
        openFromMenu(a, menu, new Intent(a, LanguageSelectActivity.class).putExtra("isFrom", "settings"));
    }

    /** The bank details: read-only once an account is saved, else the form to enter them. */
    public static void openBankDetails(Activity a, SlidingMenu menu) {
        openFromMenu(a, menu, new Intent(a, bankAccount.getBankName().equals("") || bankAccount.getBankName().equalsIgnoreCase("N/A")
                ? BankDetailsActivity.class : BankDetailsNonEditableActivity.class));
    }

    /** The bank details form; finish makes it close with RESULT_OK once saved. */
    public static void openBankDetails(Activity a, boolean finish) {
        a.startActivity(new Intent(a, BankDetailsActivity.class).putExtra("finish", finish));
        applyTransition(a, language);
    }

    public static void showWallet(Activity a) {
        a.startActivity(new Intent(a, BalanceActivity.class));
        applyTransition(a, language);
    }

    /** Back to the dashboard, which then opens the screen type names (openCashInvoice ...). */
    public static void openSection(Activity a, String type) {
        Intent i = new Intent(a, MainActivity.class).putExtra("openActivityType", type);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        a.startActivity(i);
    }

    /** Back to the dashboard; the caller finishes. tag is not read by the dashboard. */
    public static void returnToDashboard(Activity a, String tag) {
        Intent i = new Intent(a, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        a.startActivity(i);
    }

    /** The applicants tutorial pager. */
    public static void showApplicantIntro(Activity a, String source) {
        a.startActivity(new Intent(a, ImagePagerActivity.class));
    }

    public static void openContactPage(Activity a) {
        a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://jobs.example/contact-us.php")));
    }

    /** Opens the dialer with the support number. */
    public static void callSupport(Context c) {
        String number = supportPrefs.getString("support_number", c.getString(R.string.call_us_msg_payment_option));
        c.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static void showUnavailable(Activity a) {
        Toast.makeText(a, R.string.featureNotAvailable, Toast.LENGTH_LONG).show();
    }

    // Session and app lifecycle

    /** Signs out on this device only: the session is cleared and the login opened on a new task. */
    public static void logOut(Activity a, SlidingMenu menu) {
        if (menu != null && menu.isMenuShowing())
            menu.showContent();
        // The server ends the session; ApiClient returns no reply for this tag.
        final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", userPrefs.getString("userId", "")));
        final String url = requestTag = a.getString(R.string.rest_logOut);
        new Thread(new Runnable() {
            public void run() {
                try {
                    new ApiClient().execute("POST", url, params, null);
                } catch (Exception ignored) {
                }
            }
        }).start();
        clearSession(a);
        Intent i = new Intent(a, LoginActivityMain.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        a.startActivity(i);
        a.finish();
    }

    /** Closes every screen and ends the process, so the next start reads the settings again. */
    public static void exitApp(Activity a) {
        a.finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** ApiClient has already copied the registration reply into companyProfile; nothing is left. */
    public static void applyAccountData(Object data) {
    }

    /** The foreground screen, which requests and dialogs use as their context. */
    public static void setCurrentActivity(Activity a) {
        currentActivity = a;
        currentContext = a;
    }

    /** The app preferences, which also keep the push registration ("push_registered", "version"). */
    public static SharedPreferences getPreferences(Context c) {
        return appPrefs;
    }

    // Per-screen hooks: the screens depend on nothing they could do.
    public static void initialize() {
    }

    public static void refreshState() {
    }

    public static void refreshUi() {
    }

    public static void resetState() {
    }

    public static void applySettings() {
    }

    /**
     * Builds the left menu's rows: the action key MainActivity.leftMenuClick reads from the row's
     * tag, the title, the icon and the badge count; type 0 rows are separators.
     */
    public static void updateData() {
        menuItems.clear();
        String[] keys = {"my_jobs", "post_new_job", "search_cv", "", "my_cart", "buy_credits", "available_credits",
                "show_invoices", "my_balance", "bank_details", "my_companies", "", "help_feedback", "change_password",
                "settings", "sign_out"};
        int[] titles = {R.string.leftMenu_my_jobs, R.string.leftMenu_post_new_job, R.string.leftMenu_search_cv, 0,
                R.string.leftMenu_my_cart, R.string.leftMenu_buy_credits, R.string.leftMenu_available_credits,
                R.string.leftMenu_show_invoices, R.string.leftMenu_my_balance, R.string.leftMenu_bank_details,
                R.string.leftMenu_my_companies, 0, R.string.leftMenu_help_feedback, R.string.leftMenu_change_password,
                R.string.leftMenu_settings, R.string.leftMenu_signout};
        for (int i = 0; i < keys.length; i++) {
            BalanceRecord row = new BalanceRecord();
            if (titles[i] != 0) {
                int count = keys[i].equals("my_cart") ? userPrefs.getInt("itemsInCart", 0)
                        : keys[i].equals("show_invoices") ? userPrefs.getInt("pendingInvoicesCount", 0) : 0;
                row.update(count, keys[i], appContext.getString(titles[i]), appContext.getResources().getDrawable(R.drawable.menuicon));
                row.type = 1;
            }
            menuItems.add(row);
        }
    }

    // Request lifecycle

    /** Shows a cancelable spinner dialog owned by a, which becomes the requests' context. */
    static Dialog openProgress(Activity a, String msg, boolean cancelOnTouchOutside) {
        currentActivity = a;
        currentContext = a;
        ProgressDialog d = new ProgressDialog(a);
        d.setMessage(msg);
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(cancelOnTouchOutside);
        d.show();
        return d;
    }

    public static Dialog showProgressDialog(Activity a, String msg, boolean cancelOnTouchOutside) {
        progressDialog = openProgress(a, msg, cancelOnTouchOutside);
        return progressDialog;
    }

    public static Dialog showProgressDialog(Activity a, String msg) {
        return showProgressDialog(a, msg, false);
    }

    /** Like showProgressDialog, kept in loadingDialog. */
    public static void showLoading(Activity a, String msg) {
        loadingDialog = openProgress(a, msg, false);
    }

    // Dialogs

    /**
     * The house dialog with up to two buttons (a button shows when its text is not null; it closes
     * the dialog, then calls its listener). cancelable lets back and the close icon cancel it.
     */
    static Dialog showButtonDialog(Activity a, String title, String msg, String okText, DialogInterface.OnClickListener ok,
            String cancelText, DialogInterface.OnClickListener cancel, boolean cancelable) {
        final Dialog dialog = new Dialog(a);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(cancelable);
        dialog.getWindow().getAttributes().y = 10;
        if (title != null && !title.equals(""))
            ((TextView) dialog.findViewById(R.id.customDialog_titleText)).setText(title);
        ((TextView) dialog.findViewById(R.id.customDialog_msgText)).setText(msg);
        View close = dialog.findViewById(R.id.customDialog_closeImage);
        close.setVisibility(cancelable ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        bindDialogButton(dialog, R.id.customDialog_okBtn, okText, ok, DialogInterface.BUTTON_POSITIVE);
        bindDialogButton(dialog, R.id.customDialog_cancel, cancelText, cancel, DialogInterface.BUTTON_NEGATIVE);
        dialog.show();
        return dialog;
    }

    static void bindDialogButton(final Dialog dialog, int id, String text, final DialogInterface.OnClickListener listener,
            final int which) {
        Button b = (Button) dialog.findViewById(id);
        if (text == null) {
            b.setVisibility(View.GONE);
            return;
        }
        b.setText(text);
        b.setVisibility(View.VISIBLE);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null)
                    listener.onClick(dialog, which);
            }
        });
    }

    public static void showMessageDialog(Activity a, String title, String msg, int buttons) {
        showMessageDialog(a, title, msg, buttons, 0);
    }

    /** With null buttons: a wait message without buttons, which the caller dismisses. */
    public static Dialog showMessageDialog(Activity a, String title, String msg, String okText, DialogInterface.OnClickListener ok,
            String cancelText, DialogInterface.OnClickListener cancel) {
        return showButtonDialog(a, title, msg, okText, ok, cancelText, cancel, true);
    }

    /** The house message dialog, kept in customDialog. */
    public static void showDialog(Activity a, String title, String msg, int buttons, int action) {
        showMessageDialog(a, title, msg, buttons, action);
        customDialog = messageDialog;
    }

    public static Dialog showDialog(Activity a, String title, String msg, String okText, DialogInterface.OnClickListener ok,
            String cancelText, DialogInterface.OnClickListener cancel) {
        return showDialog(a, title, msg, okText, ok, cancelText, cancel, true);
    }

    public static Dialog showDialog(Activity a, String title, String msg, String okText, DialogInterface.OnClickListener ok,
            String cancelText, DialogInterface.OnClickListener cancel, boolean cancelable) {
        customDialog = showButtonDialog(a, title, msg, okText, ok, cancelText, cancel, cancelable);
        return customDialog;
    }

    /** A two-button dialog, kept in alertDialog. */
    public static void showAlertDialog(Activity a, String title, String msg, String posText, DialogInterface.OnClickListener pos,
            String negText, DialogInterface.OnClickListener neg, boolean cancelable) {
        alertDialog = showButtonDialog(a, title, msg, posText, pos, negText, neg, cancelable);
    }

    /** A yes/no dialog, kept in confirmDialog. */
    public static void showConfirmDialog(Activity a, String title, String msg, String yesText, DialogInterface.OnClickListener yes,
            String noText, DialogInterface.OnClickListener no, boolean cancelable) {
        confirmDialog = showButtonDialog(a, title, msg, yesText, yes, noText, no, cancelable);
    }

    /** A message; with offerSettings its OK button opens the location settings. */
    public static void showAlert(final Activity a, final boolean offerSettings, String msg) {
        alertDialog = showButtonDialog(a, "", msg, a.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                if (offerSettings)
                    a.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }, null, null, true);
    }

    /** Asks before leaving; OK closes the screen a. */
    public static void showExitDialog(final Activity a, String title, String msg, int buttons, int action) {
        dialogActionType = action;
        showButtonDialog(a, title, msg, a.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                a.finish();
            }
        }, buttons == 2 ? a.getString(android.R.string.cancel) : null, null, true);
    }

    // ---- lookups, state, formatting, UI helpers, location, analytics ----
    // Lookup lists (placeholder row first, refilled in place) and suggestion searches.

    public static void loadCountries() {
        loadCountries("1");
    }

    /** Fills the caller's own lists with the country's cities, without the placeholder row. */
    public static void loadCities(String countryId, ArrayList<String> ids, ArrayList<String> names) {
        loadLookup("city", countryId, ids, names, false);
    }

    public static void loadOwnershipTypes() {
        loadLookup("ownership", null, ownershipTypeIds, ownershipTypeNames, true);
    }

    public static void loadEmployeeSizes() {
        loadLookup("employee_size", null, employeeCountIds, employeeCountNames, true);
    }

    public static void loadOrganizationRoles() {
        loadLookup("org_role", null, jobRoleIds, jobRoleNames, true);
    }

    /** The company form's lists: ownership types, employee and office counts, roles and cities. */
    public static void loadLookupLists(Object source) {
        loadOwnershipTypes();
        loadEmployeeSizes();
        loadOrganizationRoles();
        loadLookup("office_count", null, officeCountIds, officeCountNames, true);
        loadCities();
    }

    public static void loadUserTypes() {
        loadLookup("user_type", null, new ArrayList<String>(), userTypes, true);
    }

    /** The mobile network codes of a country, after the placeholder row. */
    public static void loadMobileCodes(String countryId) {
        loadLookup("mobile_code", countryId, new ArrayList<String>(), mobileCodes, true);
    }

    /** The open-position choices 1 to 50 after the placeholder, the labels in the app's digits. */
    static void loadPositions() {
        loadLookup("position", null, positionValues, positionLabels, true);
        for (int i = 1; i <= 50; i++) {
            positionValues.add(String.valueOf(i));
            positionLabels.add(localizeNumber(String.valueOf(i)));
        }
    }

    /** The sales-area lists: the placeholder, then the areas the server sent for the city. */
    public static void prepareCityAreas() {
        loadLookup("city_area", null, cityAreaIds, cityAreaNames, true);
        for (KeyValue k : cityAreas) {
            cityAreaIds.add(k.getKey());
            cityAreaNames.add(k.getValue());
        }
    }

    /** Nothing to do: loadCities has put the placeholder first, where the caller expects it. */
    public static void prepareCityLists() {
    }

    /** Post job step one's lists: career levels, positions and countries. */
    public static void prepareJobFormLists() {
        loadCareerLevels();
        loadPositions();
        loadCountries();
    }

    public static void prepareTitleSuggestions() {
        searchJobTitles("");
    }

    /** The company details lists: industries and countries. */
    public static void prepareLists() {
        loadIndustries();
        loadCountries();
    }

    /** The other company details lists: ownership types and employee counts. */
    public static void prepareLookups() {
        loadOwnershipTypes();
        loadEmployeeSizes();
    }

    /** Post job step three starts without skill suggestions. */
    public static void prepareFormData() {
        suggestedSkillIds.clear();
        suggestedSkillKeys.clear();
        suggestedSkillNames.clear();
    }

    /** Skills whose name contains the typed text, leaving out the comma-joined chosen ids. */
    public static void loadSkillSuggestions(String typed, String excludeIds) {
        prepareFormData();
        List<String> chosen = Arrays.asList(excludeIds.split(","));
        Cursor c = database.rawQuery("SELECT skill_id, skill_type, skill_name FROM SKILLS WHERE skill_name LIKE ? ORDER BY skill_name",
                new String[]{"%" + typed + "%"});
        while (c.moveToNext()) {
            if (chosen.contains(c.getString(0)))
                continue;
            suggestedSkillIds.add(c.getString(0));
            suggestedSkillKeys.add(c.getString(1));
            suggestedSkillNames.add(c.getString(2));
        }
        c.close();
    }

    /** The job titles that contain the typed text, in the app's language. */
    public static void searchJobTitles(String typed) {
        jobTitleSuggestions.clear();
        Cursor c = database.rawQuery("SELECT name, name_ar FROM LOOKUP WHERE type = 'job_title' AND (name LIKE ? OR name_ar LIKE ?) ORDER BY sort",
                new String[]{"%" + typed + "%", "%" + typed + "%"});
        while (c.moveToNext())
            jobTitleSuggestions.add(language.equals("ar") ? c.getString(1) : c.getString(0));
        c.close();
    }

    /** The saved login e-mails that contain the typed text. */
    public static void updateEmailSuggestions(String typed) {
        emailSuggestions.clear();
        for (String email : appPrefs.getStringSet("login_emails", new HashSet<String>()))
            if (email.contains(typed))
                emailSuggestions.add(email);
    }

    /** The skill's name for its id and type, or "" when the bundled database lacks it. */
    public static String getSkillName(Integer skillId, String skillType) {
        Cursor c = database.rawQuery("SELECT skill_name FROM SKILLS WHERE skill_id = ? AND skill_type = ?",
                new String[]{String.valueOf(skillId), skillType});
        String name = c.moveToFirst() ? c.getString(0) : "";
        c.close();
        return name;
    }

    // App and user state.

    /** The wallet balance of the last reply that carried one. */
    public static String getBalance() {
        return userPrefs.getString("balance", "0");
    }

    /** The heading of the user's account number: a relationship number at SCB. */
    public static String getAccountHeading() {
        return bankAccount.getBankCode().equalsIgnoreCase("SCB") ? "Relationship #" : "Account #";
    }

    /** "Y" when the server allows vouchers, else "N". */
    public static String getVoucherEnabled() {
        return "Y".equalsIgnoreCase(voucherStatus) ? "Y" : "N";
    }

    /** The user's country id, "0" when none is known. */
    public static String getCountryId() {
        return userCountryId.equals("") ? "0" : userCountryId;
    }

    /** The user's country: code is its id, name its name in the country list. */
    public static StatusRecord getCountry() {
        StatusRecord r = new StatusRecord();
        r.code = getCountryId();
        int i = countryIds.indexOf(userCountryId);
        if (i > 0)
            r.name = countryNames.get(i);
        return r;
    }

    /** The international dialling code of a country, "" when unknown. */
    public static String getDialCode(String countryId) {
        ArrayList<String> codes = new ArrayList<String>();
        loadLookup("dial_code", countryId, codes, new ArrayList<String>(), false);
        return codes.isEmpty() ? "" : codes.get(0);
    }

    /** The user's default company, or null when none is marked. */
    public static StatusRecord getLastAccessRecord() {
        for (StatusRecord r : companyProfile.companies)
            if (r.isDefault)
                return r;
        return null;
    }

    /** The user's default company, or an empty record when none is marked. */
    public static StatusRecord getDefaultCompany() {
        StatusRecord r = getLastAccessRecord();
        return r == null ? new StatusRecord() : r;
    }

    /** The lower-case extension of the file name at the end of a path or URL, "" when it has none. */
    public static String getFileExtension(String pathOrUrl) {
        String name = pathOrUrl == null ? "" : pathOrUrl.substring(pathOrUrl.lastIndexOf('/') + 1);
        return name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
    }

    /** Where to download a CV from: a path without a host is on the app's server. */
    public static String getFileUrl(String cv) {
        return cv.startsWith("http") ? cv : baseUrl + cv;
    }

    // State setters, cart and post job step.

    /** Remembers an e-mail that signed in, for the login screen's suggestions. */
    public static void saveLoginEmail(String email) {
        Set<String> emails = new HashSet<String>(appPrefs.getStringSet("login_emails", new HashSet<String>()));
        emails.add(email);
        appPrefs.edit().putStringSet("login_emails", emails).commit();
    }

    /** Stores the cart badge count where the server's replies put it. */
    public static void setCartCount(int count) {
        userPrefs.edit().putInt("itemsInCart", count).commit();
    }

    public static void refreshCart() {
        setCartCount(cart.items.size());
    }

    public static void resetCart() {
        cart.reset();
    }

    public static void setPostJobStep(int step) {
        postJobStep = step;
    }

    public static void setListItemHeight(int h) {
        listItemHeight = h;
    }

    // Formatting and validation.

    /** A count with thousands separators, e.g. "12,345"; text that is not a whole number stays as it is. */
    public static String formatCount(String n) {
        try {
            return NumberFormat.getIntegerInstance(Locale.US).format(Long.parseLong(n.trim()));
        } catch (Exception e) {
            return n;
        }
    }

    /** Replaces the digits 0-9 with Arabic-Indic digits. */
    public static String toArabicDigits(String s) {
        StringBuilder b = new StringBuilder(s);
        for (int i = 0; i < b.length(); i++)
            if (b.charAt(i) >= '0' && b.charAt(i) <= '9')
                b.setCharAt(i, (char) (b.charAt(i) - '0' + '\u0660'));
        return b.toString();
    }

    /** The digits in Arabic-Indic form when the app is in Arabic, unchanged otherwise. */
    public static String localizeNumber(String s) {
        return language.equals("ar") ? toArabicDigits(s) : s;
    }

    /** A yyyy-MM-dd date shown as "30 Oct 2014" in the app's language (mode is always "date"); other text stays. */
    public static String formatDate(String yyyyMMdd, String mode) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(yyyyMMdd);
            return new SimpleDateFormat("dd MMM yyyy", new Locale(language)).format(d);
        } catch (Exception e) {
            return yyyyMMdd;
        }
    }

    /** A date and time such as "2014-10-30 13:29:34" shown by its date. */
    public static String formatDate(String date) {
        return formatDate(date.split(" ")[0], "date");
    }

    /** A positive number such as "500" or "12.5". */
    public static boolean isValidAmount(String s) {
        try {
            return Float.parseFloat(s.trim()) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isValidEmail(CharSequence s) {
        return s != null && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    public static boolean isValidPhone(String s) {
        return Patterns.PHONE.matcher(s).matches();
    }

    /** Text for a request header: URL-encoded as UTF-8, like the other header values the screens encode. */
    public static String encodeText(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** The navigation title: the instruction, then the distance to it on the same line. */
    public static String buildTitle(String direction, String distance) {
        return distance.equals("") ? direction : direction + " - " + distance.replace('\n', ' ');
    }

    /** The icon of a route instruction: a turn left or right, else straight on (one icon set for both colours). */
    public static int directionIcon(String instruction, String color) {
        String s = instruction.toLowerCase(Locale.US);
        if (s.contains("left"))
            return android.R.drawable.ic_media_rew;
        if (s.contains("right"))
            return android.R.drawable.ic_media_ff;
        return android.R.drawable.arrow_up_float;
    }

    // UI helpers.

    /** The brand look of an action-bar or dialog button: the brand's blue in the "mihnati" build. */
    public static void applyButtonStyle(View v) {
        if (getBrandName(v.getContext()).equals("mihnati"))
            v.setBackgroundColor(v.getResources().getColor(R.color.blue));
    }

    public static void styleAsLink(TextView v) {
        v.setPaintFlags(v.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public static void applyFont(TextView v) {
        v.setTypeface(typeface);
    }

    /** The slide between screens: in from the right, or from the left in Arabic. */
    public static void applyTransition(Activity a, String lang) {
        if (lang.equals("ar"))
            a.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        else
            a.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void hideKeyboard(Activity a) {
        View v = a.getCurrentFocus();
        if (v != null)
            ((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /** Lays the views out in rows in the container, starting a new row where one would pass width. */
    public static void arrangeViewsInRows(Activity a, int width, LinearLayout container, View[] views, Context c) {
        container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        int used = 0;
        for (View v : views) {
            v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            if (row == null || used + v.getMeasuredWidth() > width) {
                row = new LinearLayout(c);
                container.addView(row);
                used = 0;
            }
            row.addView(v);
            used += v.getMeasuredWidth();
        }
    }

    /** Makes a list inside a scroll view as tall as all its rows and dividers. */
    public static void setListViewHeight(ListView l) {
        ListAdapter adapter = l.getAdapter();
        if (adapter == null)
            return;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(l.getWidth(), l.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, l);
            item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = l.getLayoutParams();
        params.height = height + l.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        l.setLayoutParams(params);
    }

    /** setListViewHeight for the one caller that also passes its scroll view and sizes (0 extra). */
    public static void adjustListHeight(ListView l, int extra, ScrollView parent, int measuredHeight) {
        setListViewHeight(l);
    }

    public static void loadImage(String url, ImageView v) {
        loadImageWithMode(url, v, 1);
    }

    /**
     * Downloads the picture off the main thread and shows it: with mode 0 as it is, otherwise cut to
     * a circle when the view is tagged "rounded". A failed download leaves the view as it was.
     */
    public static void loadImageWithMode(final String url, final ImageView v, final int mode) {
        if (url == null || url.equals(""))
            return;
        new Thread() {
            public void run() {
                try {
                    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                    Bitmap b = BitmapFactory.decodeStream(con.getInputStream());
                    con.disconnect();
                    if (b == null)
                        return;
                    final Bitmap shown = mode != 0 && "rounded".equals(v.getTag()) ? roundBitmap(b) : b;
                    v.post(new Runnable() {
                        public void run() {
                            v.setImageBitmap(shown);
                        }
                    });
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /** The bitmap cut to a circle as wide as its shorter side. */
    public static Bitmap roundBitmap(Bitmap b) {
        int size = Math.min(b.getWidth(), b.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    /** Decodes the image file at the largest power-of-two reduction that keeps it at least reqW x reqH. */
    public static Bitmap decodeSampledBitmap(Resources r, String path, int reqW, int reqH) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inSampleSize = 1;
        while (o.outWidth / (o.inSampleSize * 2) >= reqW && o.outHeight / (o.inSampleSize * 2) >= reqH)
            o.inSampleSize *= 2;
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, o);
    }

    // Location and favourites.

    /** True when the new fix is more accurate, or newer and not much less accurate; a fix over two minutes newer or older decides alone. */
    public static boolean isBetterLocation(Location candidate, Location current) {
        if (current == null)
            return true;
        long newer = candidate.getTime() - current.getTime();
        if (Math.abs(newer) > 2 * 60 * 1000)
            return newer > 0;
        float lessAccurate = candidate.getAccuracy() - current.getAccuracy();
        return lessAccurate <= 0 || newer > 0 && lessAccurate <= 200;
    }

    /** Stores the fix as the user's last known position, where AddressInfo reads it. */
    public static void updateLocation(Context c, Location l) {
        synchronized (locationPrefs) {
            locationPrefs.edit().putString("Lat", String.valueOf(l.getLatitude()))
                    .putString("Long", String.valueOf(l.getLongitude())).commit();
        }
    }

    /** Whether the listed place with this id is a favourite. */
    public static Boolean isFavorite(String placeId) {
        for (Place p : places)
            if (p.getId().equals(placeId))
                return p.getFavorite();
        return false;
    }

    /** Marks the listed place as no longer a favourite; the caller drops it from the list. */
    public static void removeFavorite(String placeId) {
        for (Place p : places)
            if (p.getId().equals(placeId))
                p.setFavorite(0);
    }

    /** Whether a favourite change for this place is already waiting to be sent. */
    public static Boolean isFavoriteQueued(String placeId) {
        for (NameValuePair pair : favoriteChanges)
            if (pair.getName().equals(placeId))
                return true;
        return false;
    }

    // Analytics.

    /** The analytics tracker of that name, made on first use. */
    public synchronized Tracker getTracker(TrackerId id) {
        if (!trackers.containsKey(id))
            trackers.put(id, GoogleAnalytics.getInstance(this).newTracker(id.name()));
        return trackers.get(id);
    }

    /** Sends an event hit to the app tracker. */
    public static void trackEvent(Activity a, String category, String action, String label, long value) {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("&t", "event");
        hit.put("&ec", category);
        hit.put("&ea", action);
        hit.put("&el", label);
        hit.put("&ev", String.valueOf(value));
        ((Navigator) a.getApplication()).getTracker(TrackerId.APP_TRACKER).send(hit);
    }
}
