/*
 * Runs the launch screen: it applies stored version and language settings, fills the lookup lists,
 * builds the company profile and startup loader, then sends a heartbeat request whose reply
 * decides the next screen. onCreate ends by calling sendHeartBeat, which runs HeartBeatTask in the
 * background, and its onPostExecute routes to the language, sign-in option, login or main screen,
 * or opens a dialog. Connection loss is tracked in state together with ConnectivityReceiver
 * callbacks, which arrive only between onResume and onPause. Much is shared through Navigator
 * statics and preferences, among them runningTask, apiResponse, messageDialog and
 * dialogActionType.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.mihnati.employer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;

import pk.ixrerix.util.ConnectivityReceiver;

/**
 * Also acts as its own connectivity listener, so network changes reach onConnectivityChanged while
 * the receiver is registered.
 */
public class SplashActivity extends Activity implements
        ConnectivityReceiver.ConnectivityListener {
    private static long splashDelay = 2;
    /**
     * While true, onBackPressed only shows a wait toast and the screen stays open.
     */
    Boolean upgrading = false;
    private static String logTag = SplashActivity.class.getName();
    private static String createPlacesSql = "CREATE TABLE PLACES (PlaceId INTEGER PRIMARY KEY, PlaceName TEXT, Status NUMERIC)";
    /**
     * Created in onCreate and registered in onResume, so it exists before the first register call.
     */
    private ConnectivityReceiver connectivityReceiver;
    // 0 = connected, 1 = disconnected, 2 = connection back after a disconnect
    private int state = 0;
    /**
     * Holds the dialog last built by showDialog so its click handlers can dismiss it; each
     * showDialog call replaces it.
     */
    private Dialog dialog;


    /**
     * Picks the screen that follows the splash. While signInSignUpShown is false or unset, the
     * flavor check sends the user to the sign-in/sign-up option screen or to login, and
     * firstTimeLoginScreen is stored as true; once the flag is set, login opens directly. Every
     * path finishes the splash, so back does not return to it.
     */
    public void showLoginScreen(View v) {
        if (Navigator.appPrefs.getBoolean("signInSignUpShown", false) == false) {
            //FOR SHB FLAVOR
            if ("Mihnati".equalsIgnoreCase("shb")) {
                startActivity(new Intent(this, LoginActivityMain.class));
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                finish();
                Navigator.appPrefs.edit().putBoolean("firstTimeLoginScreen", true).commit();
            } else {
                startActivity(new Intent(this, SigninSignupOptionActivity.class));
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                finish();
                Navigator.appPrefs.edit().putBoolean("firstTimeLoginScreen", true).commit();
            }

        } else {
            startActivity(new Intent(this, LoginActivityMain.class));
            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
            finish();
        }
    }

    /**
     * Opens the main screen with the default transition; the View argument is ignored, so code
     * callers pass null.
     */
    public void showMainScreen(View v) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Opens language selection with a vertical slide and finishes the splash.
     */
    public void showLangScreen(View v) {
        startActivity(new Intent(this, LanguageSelectActivity.class));
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
        finish();
    }

    /**
     * Asks the package manager for this app's versionCode; if the lookup throws, the result stays
     * 0.
     */
    public Integer getVersionCode() {
        int v = 0;
        try {
            v = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Same lookup for versionName; it stays "0" when the package is not found.
     */
    public String getVersionName() {
        String v = "0";
        try {
            v = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Leaving during the heartbeat cancels runningTask, and HeartBeatTask.onCancelled then cancels
     * the HTTP request and finishes. While upgrading is true, the back press is swallowed and only
     * a toast appears.
     */
    @Override
    public void onBackPressed() {
        if (!upgrading) {
            super.onBackPressed();
            if (Navigator.runningTask != null)
                Navigator.runningTask.cancel(true);
        } else {
            Toast.makeText(getApplicationContext(),
                    "Upgrading to new version, Please wait!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen and portrait are set before setContentView so the splash layout is laid out
        // in its final window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Navigator.prepareActivity(this);
        setContentView(R.layout.splash);

        {
            connectivityReceiver = new ConnectivityReceiver();

            Navigator.currentActivity = this;
            // Set to empty rather than null. The other activities here restart the app only when
            // sessionToken is null.
            Navigator.sessionToken = "";
            // When Navigator reports a new version, the stored version name is refreshed. For
            // version codes 3 and up, lastSyncInMilliSeconds is also reset to a fixed value.
            if (Navigator.isVersionChanged(getVersionCode(), getVersionName(), System.currentTimeMillis())) {
                if (Navigator.appPrefs.getString("gcm_id", "") != "")
                    ;
                Navigator.appPrefs.edit().putString("appversion_name", getVersionName()).commit();
                if (getVersionCode() >= 3)
                    Navigator.appPrefs.edit().putString("lastSyncInMilliSeconds", "1390330800000").commit();
            }
            // Writing false when the flag is already false or missing leaves an explicit key in
            // the preferences.
            if (Navigator.appPrefs.getBoolean("signInSignUpShown", false) == false) {
                Navigator.appPrefs.edit().putBoolean("signInSignUpShown", false).commit();
            }

            ImageView iv = (ImageView) findViewById(R.id.iv_splash_log);

            // With no stored language, bilingual (default true) sets Navigator.language to
            // English. setLocale runs only when a language is stored, so later resource lookups
            // use that locale.
            if (Navigator.appPrefs.getString("lang", "").equals("") && Navigator.appPrefs.getBoolean("bilingual", true) == true)
                Navigator.language = "en";
            String lang = Navigator.appPrefs.getString("lang", "");
            if (lang.equals("") == false)
                Navigator.setLocale(this, lang);
            // Lookup lists are loaded before the company profile and startup loader are built.
            loadLists();
            (Navigator.appVersionCode) = Navigator.appPrefs.getInt("appversion_code", 0);
            (Navigator.appVersionName) = Navigator.appPrefs.getString("appversion_name", "");
            Navigator.companyProfile = (new CompanyProfile());
            Navigator.companyProfile.init();
            Navigator.startupLoader = (new StartupLoader());
            Navigator.startupLoader.init();
            // A stored buildVersion below 5, including 0 when never stored, clears the session.
            // The current build number is then stored, so later launches compare against it; for
            // example, a stored 3 clears once and is overwritten.
            if ("Mihnati".equalsIgnoreCase("mihnati") &&
                    (Navigator.appPrefs.getInt("buildVersion", 0) == 0 || Navigator.appPrefs.getInt("buildVersion", 0) < 5)
                    && Navigator.companyProfile != null) {
                Navigator.clearSession(this);
            }
            Navigator.appPrefs.edit().putInt("buildVersion", Navigator.getBuildVersion()).commit();

            ImageView iv1 = (ImageView) findViewById(R.id.splash_image);

            // reloadJobs is reset before the heartbeat goes out.
            Navigator.userPrefs.edit().putBoolean("reloadJobs", false).commit();
            sendHeartBeat();
        }
    }


    /** Fills the lookup lists in the current language; the language menu calls it again. */
    static void loadLists() {
        Navigator.loadCities();
        Navigator.loadCountries("1");
        Navigator.loadIndustries();
        Navigator.loadFunctionalAreas();
        Navigator.loadCareerLevels();
        Navigator.loadDegrees();
        Navigator.loadExperienceRanges();
        Navigator.loadSalaryRanges();
        Navigator.loadJobTypes();
        Navigator.loadJobShifts();
        Navigator.loadGenders();
        Navigator.loadAgeRanges();
        Navigator.loadLanguages();
        Navigator.loadSkills();
        Navigator.loadNationalities();
        Navigator.loadVisaTypes();
        Navigator.loadPackages();
        Navigator.loadPreferences();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits connectivity callbacks, and the
        // dialogs they open, to the time the splash is in the foreground.
        connectivityReceiver.register(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        connectivityReceiver.unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with reportActivityStart in onStart so analytics sees this activity's visible
        // span.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    /**
     * Builds a GET to the heartbeat endpoint with appKey, appId, ver=1 and rows, plus user_id when
     * one is stored. It runs the request through HeartBeatTask and keeps the task in
     * Navigator.runningTask so a back press can cancel it. When no network is available, nothing
     * is sent and the disconnected dialog (state 1) opens.
     */
    void sendHeartBeat() {
        if (Navigator.isNetworkAvailable(this)) {
            // Reset before the call because the failure branch of onPostExecute reads
            // Navigator.apiResponse, not the returned result.
            Navigator.apiResponse.reset();
            final ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("appKey", Navigator.appKey));
            parameters.add(new BasicNameValuePair("appId", Navigator.appId));
            parameters.add(new BasicNameValuePair("ver", "1"));
            parameters.add(new BasicNameValuePair("rows", Navigator.rowsPerPage));

            String userId = Navigator.userPrefs.getString("userId", "");
            // An empty stored userId means no user_id parameter is sent.
            if (userId.equals("") == false)
                parameters.add(new BasicNameValuePair("user_id", userId));
            Navigator.ApiRequest req = new Navigator.ApiRequest();
            req.method = "GET";
            req.url = getResources().getString(R.string.rest_heartBeat);
            req.params = parameters;
            req.body = null;

            // The request tag is set to the same endpoint string used as the URL.
            Navigator.requestTag = getResources().getString(R.string.rest_heartBeat);
            Navigator.runningTask = (new HeartBeatTask()).execute(req);

        } else {
            showStateDialog(1);
        }
    }

    /**
     * Builds a message dialog that outside taps cannot dismiss. actionType is saved in
     * Navigator.dialogActionType, and the main button acts only when that value is 1 at click
     * time. accountType picks both the label and the target: Employer gets a web login page, any
     * other type an app-store listing, each chosen by brand. dialogType 2 adds a second button
     * that opens employer login.
     */
    public void showDialog(Activity activity, String title, String msg, Integer dialogType, final Integer actionType, final String accountType) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_message_big_button);
        dialog.setCanceledOnTouchOutside(false);

        RelativeLayout titleLayout = (RelativeLayout) dialog.findViewById(R.id.customDialog_titlebar);
        // The title bar is recolored for one brand, and right-aligned when the stored language is
        // Arabic.
        if (Navigator.getBrandName(Navigator.currentActivity).equals("mihnati")) {
            titleLayout.setBackgroundColor(Navigator.currentActivity.getResources().getColor(R.color.blue));
        }
        if (Navigator.appPrefs.getString("lang", "").equals("ar")) {
            titleLayout.setGravity(Gravity.RIGHT);
        }


        Navigator.dialogActionType = actionType;
        final Button bottomButton;
        // Shifts the dialog window 10 pixels from its default vertical position.
        dialog.getWindow().getAttributes().y = 10;
        TextView tvTitle = (TextView) dialog.findViewById(R.id.customDialog_titleText);
        // An empty title keeps whatever title text the layout already has.
        if (!title.equals(""))
            tvTitle.setText(title);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.customDialog_msgText);
        tvMsg.setText(msg);

        ImageView iv;
        iv = (ImageView) dialog.findViewById(R.id.customDialog_closeImage);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        // The close icon is hidden, so the dialog is left through its buttons or back.
        iv.setVisibility(View.GONE);
        bottomButton = (Button) dialog.findViewById(R.id.customDialog_okBtn);

        bottomButton.setBackground(getResources().getDrawable(R.drawable.selector_button_yellow_add_balance));
        if (accountType.equalsIgnoreCase("Employer"))
            bottomButton.setText(getResources().getString(R.string.go_to_web_job_app));
        else
            bottomButton.setText(getResources().getString(R.string.go_to_job_app));

        bottomButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // Reads the shared static rather than actionType, so a later dialog that changes
                // dialogActionType also changes what this button does.
                if (Navigator.dialogActionType == 1) {
                    if (Navigator.isNetworkAvailable(SplashActivity.this)) {
                        String url = accountType.equalsIgnoreCase("Employer") ?
                                (Navigator.getBrandName(SplashActivity.this).equals("mihnati") ? "http://www.careers-portal.example/EN/login" : "http://www.jobs-portal.example/login") :
                                (Navigator.getBrandName(SplashActivity.this).equals("mihnati") ? "https://play.google.com/store/apps/details?id=com.example.careers.seeker" :
                                        "https://play.google.com/store/apps/details?id=com.example.jobs.seeker&hl=en");
                        // The browser opens the chosen page, then the splash finishes and the
                        // session is cleared.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                        finish();
                        Navigator.clearSession(SplashActivity.this);
                    } else {
                        // Offline, only a toast appears, and the dialog is already dismissed.
                        Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
                    }

                }
            }
        });


        // Only type 2 shows the second button, relabelled and restyled here as the employer
        // sign-in action.
        if (dialogType == 2) {
            Button cancel_btn = (Button) dialog.findViewById(R.id.customDialog_cancel);
            cancel_btn.setText(getResources().getString(R.string.sigin_as_employer));
            cancel_btn.setVisibility(View.VISIBLE);
            cancel_btn.setBackground(getResources().getDrawable(R.drawable.selector_button_blue_add_balance));
            cancel_btn.setTextColor(getResources().getColor(R.color.white));
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Navigator.showEmployerLogin(SplashActivity.this);
                }
            });
        }

        dialog.show();
    }

    /**
     * Records state and adjusts the shared Navigator.messageDialog: 0 dismisses it, 1 shows the
     * check-settings message, 2 shows the retry message. A dialog that is already showing is
     * reused, and only its cancel listener, button action and button text are replaced. So going
     * from 1 to 2 on reconnect changes the button from settings to retry, but the message text
     * stays. Cancelling either dialog finishes the splash.
     */
    private void showStateDialog(int state) {
        this.state = state;

        switch (state) {
            case 0: {
                if (Navigator.messageDialog != null && Navigator.messageDialog.isShowing()) {
                    Navigator.messageDialog.dismiss();
                }
                break;
            }
            case 1: {
                if (Navigator.messageDialog == null || !Navigator.messageDialog.isShowing())
                    Navigator.showMessageDialog(this, getResources().getString(R.string.connection_error),
                            getResources().getString(R.string.server_unreachable_checksettings), 1,
                            1);

                Navigator.messageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });

                Button button = (Button) Navigator.messageDialog.findViewById(R.id.customDialog_okBtn);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The state-1 button opens the network settings screen.
                        Navigator.openNetworkSettings(SplashActivity.this, 1);
                    }
                });

                button.setText(getResources().getString(
                        R.string.settings_post_job));
                break;
            }
            case 2: {
                if (Navigator.messageDialog == null || !Navigator.messageDialog.isShowing()) {
                    Navigator.showMessageDialog(this, getResources().getString(R.string.connection_error),
                            getResources().getString(R.string.retry_if_connected), 1,
                            1);
                }

                Navigator.messageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });

                Button button = (Button) Navigator.messageDialog.findViewById(R.id.customDialog_okBtn);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The state-2 button resends the heartbeat; onPreExecute then dismisses
                        // this dialog.
                        sendHeartBeat();
                    }
                });

                button.setText(getString(R.string.retry));
                break;
            }

        }
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        // Ignored while state is 0, so network changes matter only after a connection dialog has
        // been shown. Example: an offline launch sets state 1; reconnecting calls
        // showStateDialog(2) for a retry prompt; losing the link again goes back to 1.
        if (this.state != 0) {
            if (connected) {
                showStateDialog(2);
            } else {
                showStateDialog(1);
            }
        }
    }

    /**
     * Sends the heartbeat off the UI thread, and onPostExecute routes the UI on the result.
     */
    protected class HeartBeatTask extends AsyncTask<Navigator.ApiRequest, Void, ApiResponse> {
        /**
         * Fallback reply, set up inside doInBackground before the network call.
         */
        public ApiResponse response;

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Navigator.cancelRequest(Navigator.currentRequest);
            finish();
        }

        @Override
        protected ApiResponse doInBackground(final Navigator.ApiRequest... requests) {
            ApiResponse response;
            try {
                this.response = new ApiResponse(SplashActivity.this);
                this.response.message = Navigator.currentActivity.getResources().getString(R.string.server_unreachable);
                this.response.code = 0;
                response = (new ApiClient())
                        .execute(requests[0].method, requests[0].url, requests[0].params,
                                requests[0].body);
            } catch (final ParseException e) {
                response = this.response;
            } catch (SocketTimeoutException ste) {
                response = this.response;
            } catch (UnknownHostException ste) {
                response = this.response;
            } catch (final IOException e) {
                response = this.response;
            } catch (final Exception e) {
                response = this.response;
            }
            return response;
        }

        @Override
        protected void onPostExecute(final ApiResponse result) {
            // Only code 11 leads on to navigation. Any other code, or a null result, goes to the
            // offline or error branches below.
            if (result != null && result.code == 11) {
                String lang = Navigator.companyProfile.getLanguage();
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
                // The promo counter changes only if the key already exists and is at most 5. With
                // promo messages present it goes up by one, for example 5 to 6, after which it no
                // longer changes. With no promo messages the key is removed.
                if (preferences.contains("promoDialogCount") && preferences.getInt("promoDialogCount", 0) <= 5) {
                    if (Navigator.promoMessages != null && Navigator.promoMessages.size() > 0) {
                        preferences.edit().putInt("promoDialogCount", preferences.getInt("promoDialogCount", 0) + 1).commit();
                    } else {
                        preferences.edit().remove("promoDialogCount").commit();
                    }
                }

                // A null profile language is handled as empty.
                if (lang == null)
                    lang = "";
                if (!lang.equals("")) {
                    // With a profile language but no companies, an Employer account gets a dialog
                    // with the stored support number added (or the call_us text) and an employer
                    // sign-in button. Other account types get a dialog pointing to the other app.
                    // With companies present, the main screen opens.
                    if (Navigator.companyProfile.companies.size() < 1 && Navigator.companyProfile.profile.getAccountType().equalsIgnoreCase("Employer")) {
                        showDialog(SplashActivity.this, getResources().getString(R.string.company_not_found_dialog_title),
                                getResources().getString(R.string.right_app_msg_employer) + (Navigator.supportPrefs.getString("support_number", getResources().getString(R.string.call_us_msg_payment_option))), 2, 1, Navigator.companyProfile.profile.getAccountType());
                    } else if (Navigator.companyProfile.companies.size() < 1 && !Navigator.companyProfile.profile.getAccountType().equalsIgnoreCase("Employer")) {
                        showDialog(SplashActivity.this, getResources().getString(R.string.right_app_title_login_screen),
                                getResources().getString(R.string.right_app_msg_login_screen), 2, 1, Navigator.companyProfile.profile.getAccountType());

                    } else if (lang.equals("") && Navigator.appPrefs.getBoolean("bilingual", false) == false)
                        showLangScreen(null);
                    else
                        showMainScreen(null);
                } else {
                    // Empty profile language. With no stored language and bilingual off, language
                    // selection opens. If a language is stored but the sign-in/sign-up option
                    // screen has not been shown, that screen opens. Otherwise showLoginScreen
                    // decides.
                    synchronized (Navigator.appPrefs) {
                        if (lang.equals("") && Navigator.appPrefs.getBoolean("bilingual", false) == false
                                && Navigator.appPrefs.getString("lang", "").equals("")) {
                            showLangScreen(null);
                        } else if (Navigator.appPrefs.getBoolean("signInSignUpShown", false) == false
                                && !Navigator.appPrefs.getString("lang", "").equals("")
                                && !"Mihnati".equalsIgnoreCase("shb")) {
                            Intent intent = new Intent(SplashActivity.this, SigninSignupOptionActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            finish();
                        } else {
                            showLoginScreen(null);
                        }
                        Navigator.appPrefs.notify();
                    }
                }
            } else if (!Navigator.isNetworkAvailable(getApplicationContext())) {
                showStateDialog(1);
            } else {
                // Any message other than the server-unreachable text is only toasted, and the
                // splash stays as it is. The unreachable text opens the retry dialog (state 2).
                if (!Navigator.apiResponse.message.equals(getString(R.string.server_unreachable))) {
                    Toast.makeText(getApplicationContext(), Navigator.apiResponse.message,
                            Toast.LENGTH_LONG).show();
                } else {
                    showStateDialog(2);
                }
            }
            super.onPostExecute(result);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Setting state to 0 dismisses any connection dialog, and connectivity changes are
            // then ignored until a failure shows a dialog again.
            showStateDialog(0);
        }
    }
}
