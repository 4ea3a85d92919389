/*
 * Runs the employer dashboard, which shows either a first-time screen or a dashboard with a
 * profile summary, a CV statistics bar chart and a paged job list, all read from static state on
 * Navigator (companyProfile, the stats lists, appPrefs, userInfoPrefs). onCreate calls
 * applyLoginState, which builds the views, chooses between push registration, sync and
 * re-registration, may show the update dialog, sets up the sliding menu, starts the
 * location-service bind thread and calls refreshDashboard; onResume then applies flags that other
 * screens left on Navigator. Every server call goes through ApiRequestTask, which runs one
 * Navigator.ApiRequest behind the shared progress dialog and routes the outcome by
 * Navigator.apiResponse.apiName. Menu clicks are deferred: leftMenuClick stores an action and
 * closes the menu, and MenuCloseListener.onClosed starts the matching screen. LocationService is
 * bound after bindDelay, and its message 111 unbinds it and schedules a rebind one minute later.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import com.facebook.Session;
import com.facebook.widget.LoginButton;
import com.facebook.SessionState;
import com.github.mikephil.charting.charts.BarChart;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.plus.PlusOneButton;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mihnati.employer.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import pk.ixrerix.model.StatusRecord;
import pk.ixrerix.util.ServerApi;
import pk.ixrerix.widgets.EndlessScrollListener;
import pk.ixrerix.widgets.SlidingMenuFragmentNew;
import pk.meltatec.employer.registeration.CNICActivity;
import pk.meltatec.employer.socialnetworking.FacebookShareHelper;
import pk.meltatec.employer.socialnetworking.GooglePlusShareHelper;

/**
 * Implements the chart library's value-selected listener so that tapping a bar opens the detail
 * overlay through onValueSelected. Most of the dialog, service and task state below lives in
 * static fields, so it is shared by every live instance of this activity rather than held per
 * screen.
 */
@SuppressLint("NewApi")
public class MainActivity extends com.actionbarsherlock.app.SherlockFragmentActivity implements com.github.mikephil.charting.listener.OnChartValueSelectedListener {

    /**
     * Default SharedPreferences, assigned only near the end of applyLoginState. showPromoDialog
     * reads promoDialogCount through it, so every call path into showPromoDialog must run after
     * that assignment, which is why handleIntent and the promo check are placed after it.
     */
    private SharedPreferences prefs;
    ListView jobsList;
    RelativeLayout jobsButtonContainer;
    View actionBarView;
    /**
     * Milliseconds that BindServiceThread sleeps before it binds. It starts at 1 so the first bind
     * happens almost at once, and the handler sets it to 60,000 after the first location message.
     * Because it is static, the longer delay carries over to any later instance of the activity.
     */
    public static long bindDelay = 1L;
    /**
     * True only between onResume and onPause. refreshDashboard animates the switch between the two
     * screens when this is true and snaps them into place without animation when it is false.
     */
    boolean resumed;
    private ImageView graphToggle;
    TextView postJobsText;
    ImageView logoImage;
    private ImageView profileEditButton;
    private ViewGroup mainLayout;
    private String fromScreen;
    private String appVersionName;
    /**
     * Written into the saved-instance bundle under the key "pendingAnnounce" in
     * onSaveInstanceState.
     */
    private boolean pendingAnnounce;
    String placeholder = "";
    Integer pendingCount = 0;
    String pendingName = "";
    String pendingValue = "";
    ArrayList<String> pendingItems = new ArrayList<String>();
    HashMap<String, Long> pendingTimes = new HashMap<String, Long>();
    ArrayList<String> pendingNames = new ArrayList<String>();
    HashMap<String, Long> pendingCounts = new HashMap<String, Long>();
    protected String pictureFileName = "user_picture.jpg";
    Boolean initialFlag = true;
    int listIndex = 0;
    String languageCode = "";
    protected int galleryMode = 1, cameraMode = 2;

    /**
     * Media kind used by the photo paths. Each upload and camera step first checks that it
     * contains "image", and launchCamera builds the capture file name from it, so with
     * photoCounter 0 the file is "image_0.jpg".
     */
    protected String mediaType = "image";

    protected int pageStart = 0;
    protected int pageEnd = 0;

    BarChart chart;
    /**
     * Chart selector that must hold "viewed", "newCvsToday" or "newSinceLogin". refreshChart and
     * onValueSelected both pick their Navigator stats list from it; any other value leaves the
     * chart data unchanged and opens no details.
     */
    String graphType = "viewed";
    TextView seeMoreView;
    TextView profileName;
    TextView designationText;
    TextView phoneText;
    TextView emailText;
    TextView locationText;
    ImageView profilePic;
    TextView jobPostFirstTimeText;
    private View errorMessageView;
    private TextView noDataText;
    private Button noDataButton;
    private boolean promoShown;
    private View promoView;
    private ImageView companyStatusIcon;

    ImageView rightIcon;
    private boolean fromPackagesDetail;

    /**
     * Last known profile picture URL, copied from companyProfile whenever the picture is
     * refreshed. An empty string means no remote image, and the cancel paths reload this URL to
     * restore the picture after a cancelled capture or upload, so it must be non-null before those
     * paths run.
     */
    static String profileImageUrl;

    private GoogleCloudMessaging gcm;

    private PlusOneButton plusOneButton;
    private LoginButton fbLoginButton;
    private GooglePlusShareHelper googlePlusHelper;
    private FacebookShareHelper facebookHelper;
    /**
     * Shared handle for whichever custom dialog was opened most recently. Each show*Dialog method
     * overwrites it, and the button listeners dismiss through this field at click time, so they
     * act on the dialog that the field holds at that moment.
     */
    public static Dialog dialog;
    /**
     * Job index passed to showActionDialog. The deactivatejob success branch in ApiRequestTask
     * reads it to mark that job inactive, so it must still point at the same job when the response
     * arrives.
     */
    public static Integer dialogPosition = 0;
    /**
     * Action of the current action dialog: "status" deactivates the job, "filter" shows the job
     * filters, and "edit" does nothing on OK.
     */
    public static String dialogAction = "";
    /**
     * Fully qualified class name, used as the analytics screen name in onStart and as the log tag
     * in BindServiceThread.
     */
    private static String screenName = MainActivity.class.getName();
    private Handler handler;

    /**
     * Absolute path of the current photo. The gallery result sets it to the picked file, and
     * launchCamera sets it before the camera starts, so the result handler and both upload methods
     * read the same file.
     */
    private String photoPath = "";
    /**
     * Rotation of the current photo as a string, from the MediaStore orientation column or from
     * ServerApi.readRotation; ServerApi.rotateBitmap uses it before upload and preview.
     */
    private String photoOrientation = "0";
    /**
     * Counts photos handled in this instance. It is part of the camera file name, so a capture
     * taken after a gallery pick or a preview writes to a new file instead of the previous one.
     */
    Integer photoCounter = 0;

    private String pendingKey = "";

    private boolean startTracked = false;
    private boolean stopTracked = false;

    SlidingMenu slidingMenu;
    /**
     * Optional background task that onDestroy cancels if it was set.
     */
    AsyncTask<Void, Void, Void> backgroundTask;

    /**
     * Unregisters from GCM off the main thread, removes both push keys from appPrefs and then
     * always calls registerPush from onPostExecute, because doInBackground returns "" on success
     * and on IOException alike. applyLoginState calls it when the stored version differs from the
     * running versionName; without network nothing is started.
     */
    public void unregisterPush() {
        if (Navigator.isNetworkAvailable(MainActivity.this)) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    String unregisterMsg = "";
                    try {
                        // The GCM instance is created lazily and kept in the shared field, so
                        // whichever of registerPush or unregisterPush runs first creates it for
                        // both.
                        if (gcm == null) {
                            gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                        }
                        gcm.unregister();
                        // With both keys gone, applyLoginState takes the registerPush branch on
                        // the next start if the re-registration below fails, so the device does
                        // not stay unregistered.
                        Navigator.appPrefs.edit().remove("push_registered").commit();
                        Navigator.appPrefs.edit().remove("push_synced").commit();
                        unregisterMsg = "";
                    } catch (IOException ex) {
                        unregisterMsg = "";
                    }
                    return unregisterMsg;
                }

                @Override
                protected void onPostExecute(String msg) {
                    onUnregistered(msg);
                }

                // Runs on the main thread after the background step and starts a fresh
                // registration whatever the unregister outcome was.
                protected void onUnregistered(String msg) {
                    registerPush();
                }
            }.execute(null, null, null);
        }
    }

    /**
     * Registers with GCM off the main thread using the sender id from R.string.project_number. On
     * success the id is stored under "push_registered" and versionName under "version", the two
     * keys applyLoginState reads on the next start. The returned message is the id or "Error :"
     * plus the exception text; both are non-empty, so onPushRegistered runs after a failure too,
     * and only an empty id skips it.
     */
    public void registerPush() {
        if (Navigator.isNetworkAvailable(MainActivity.this)) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    String msg = "";
                    try {
                        if (gcm == null) {
                            gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                        }
                        String regid = gcm.register(getString(R.string.project_number));
                        msg = regid;
                        // Each value gets its own editor and commit, so the id can be saved even
                        // if the version write that follows is not reached.
                        Navigator.appPrefs.edit().putString("push_registered", regid).commit();
                        Navigator.appPrefs.edit().putString("version", appVersionName).commit();
                        Log.i("GCM", "Registered for push notifications");
                    } catch (IOException ex) {
                        msg = "Error :" + ex.getMessage();
                    }
                    return msg;
                }

                @Override
                protected void onPostExecute(String msg) {
                    onRegistered(msg);
                }

                // Runs on the main thread; an empty message is the only case that skips the sync
                // hook.
                protected void onRegistered(String msg) {
                    if (!msg.equals("")) {
                        onPushRegistered();
                    }
                }
            }.execute(null, null, null);
        }
    }

    // Hook for syncing the push registration; does nothing here.
    protected void onPushRegistered() {
    }

    /**
     * Logs out from a layout click: clears every userInfoPrefs entry, closes any active Facebook
     * session and clears its token, finishes this activity and hands the sliding menu to
     * Navigator.logOut.
     */
    public void login_logout(View view) {
        Navigator.userInfoPrefs.edit().clear().commit();

        // A Facebook session exists only for users who signed in through it, so the null check
        // covers every other login type.
        Session session = Session.getActiveSession();
        if (session != null) {
            session.closeAndClearTokenInformation();
        }

        // finish comes before applyTransition so that the transition applies to leaving this
        // screen.
        finish();
        Navigator.applyTransition(this, Navigator.language);
        Navigator.logOut(this, slidingMenu);
    }

    TextView headingText = null;
    RelativeLayout firstTimeLayout = null;
    RelativeLayout dashboardLayout;

    JobsAdapter jobsAdapter;

    /**
     * Thread that performs the delayed bind. It is started once in applyLoginState and replaced on
     * every location message, because a Thread object cannot be started a second time.
     */
    BindServiceThread bindThread = new BindServiceThread();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Google+ helper was created with request codes 102 and 103 and handles its own
        // results here, before this class looks at them.
        googlePlusHelper.onActivityResult(requestCode, resultCode, data);

        try {
            // Each remaining code is compared with the Navigator request constants; a code that
            // matches none of them is ignored.
            if (requestCode != 0 && requestCode != 1 && requestCode != 2 && requestCode != 3 && requestCode != 4) {

                if (requestCode == Navigator.galleryRequest) {
                    Uri imageUri = null;
                    if (data != null) {
                        imageUri = data.getData();
                    }
                    if (imageUri != null) {
                        // The columns are read by position, so the path must stay first and the
                        // orientation second; cursor.getString(0) and getString(1) below depend on
                        // this order.
                        String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION
                        };
                        Cursor cursor = getContentResolver().query(
                                imageUri, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        // The photo path and orientation are stored before uploadPhoto, which
                        // reads both fields; the counter step keeps the next camera file name
                        // distinct.
                        String picturePath = cursor.getString(0);
                        String orientation = cursor.getString(1);
                        if (mediaType.contains("image")) {
                            photoPath = picturePath;
                            photoOrientation = orientation;
                            photoCounter++;
                            uploadPhoto();
                        }
                        cursor.close();
                        ServerApi.compressImage(picturePath, true, true);
                    } else {
                        // Picking was cancelled or returned no URI, so the shared progress dialog
                        // is dismissed until isShowing reports false.
                        while (Navigator.progressDialog.isShowing())
                            Navigator.progressDialog.dismiss();
                    }
                } else if (requestCode == Navigator.cameraRequest) {
                    // The camera wrote to the photoPath chosen in launchCamera. The file is
                    // compressed in place, its rotation is read from the file itself, it is
                    // uploaded, and then uploadPhotoPath shows a rotated, rounded preview locally.
                    if (resultCode == Activity.RESULT_OK) {
                        ServerApi.compressImage(photoPath, true, true);
                        photoOrientation = ServerApi.readRotation(photoPath);
                        uploadPhoto();
                        uploadPhotoPath();
                    } else {
                        while (Navigator.progressDialog.isShowing())
                            Navigator.progressDialog.dismiss();
                    }
                } else if (requestCode == Navigator.photoRequest) {
                    // A successful photo result resets Navigator.apiResponse and uploads through
                    // uploadProfilePhoto; without network only a toast is shown.
                    if (resultCode == Activity.RESULT_OK) {
                        if (Navigator.isNetworkAvailable(MainActivity.this)) {
                            Navigator.apiResponse.reset();
                            uploadProfilePhoto();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
                        }
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        // On cancel the previous remote picture is reloaded from profileImageUrl;
                        // an empty URL leaves the image view as it is.
                        if (!profileImageUrl.equals(""))
                            Navigator.loadImage(profileImageUrl, profilePic);
                    }
                } else if (requestCode == Navigator.showJobsRequest) {
                    // Reopens ShowJobs at the saved position. Navigator.jobListPosition holds the
                    // page number at index 0 and the section number at index 1, and the page
                    // number is also used as the request code for the relaunch.
                    if (resultCode == Activity.RESULT_OK) {
                        Intent mIntent = new Intent(MainActivity.this, ShowJobs.class);

                        if (Navigator.jobListPosition.size() > 0) {
                            mIntent.putExtra("pageNo", Integer.valueOf(Navigator.jobListPosition.get(0)));
                            mIntent.putExtra("sectionNo", Integer.valueOf(Navigator.jobListPosition.get(1)));
                            mIntent.putExtra("type", "delete");
                        }
                        startActivityForResult(mIntent, Integer.valueOf(Navigator.jobListPosition.get(0)));
                    }
                } else if (requestCode == Navigator.updateProfileRequest) {
                    // After a profile edit the header is rebuilt from companyProfile. City and
                    // country are joined with ", ", or whichever one is non-empty is used: city
                    // "A" with country "B" gives "A, B", city "" with country "B" gives "B", and
                    // both empty hides the location line.
                    if (resultCode == Activity.RESULT_OK) {
                        profileName.setText(Navigator.companyProfile.profile.getName());

                        if (!Navigator.companyProfile.profile.getCity().equals("") || !Navigator.companyProfile.profile.getCountry().equals("")) {
                            String location = "";
                            if (!Navigator.companyProfile.profile.getCity().equals("")) {
                                location = Navigator.companyProfile.profile.getCity();
                            }
                            if (!Navigator.companyProfile.profile.getCountry().equals("")) {
                                if (location.equals(""))
                                    location = Navigator.companyProfile.profile.getCountry();
                                else
                                    location = location + ", " + Navigator.companyProfile.profile.getCountry();
                            }
                            locationText.setText(location);

                        } else {
                            locationText.setVisibility(View.GONE);
                        }
                        phoneText.setText(Navigator.companyProfile.profile.getPhone());

                        // The drawer fragment is looked up lazily and cached; if it cannot be
                        // found, the refresh is skipped rather than failing.
                        if (menuFragment == null) {
                            menuFragment = (SlidingMenuFragmentNew) getSupportFragmentManager().
                                    findFragmentById(R.id.fragment_drawer);
                        }
                        if (menuFragment != null) {
                            menuFragment.refreshProfile();
                        }
                    }
                } else if (requestCode == Navigator.upgradeJobRequest) {
                    // The upgrade screen changes the shared job list in place, so the adapter only
                    // needs to be told to redraw.
                    if (resultCode == Activity.RESULT_OK) {
                        jobsAdapter.notifyDataSetChanged();
                    }
                } else if (requestCode == Navigator.verificationRequest) {
                    if (resultCode == Activity.RESULT_OK) {
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                    }
                }
            } else {
                int tabId = getResources().getIdentifier("tab" + requestCode, "id", getPackageName());
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "There is some problem with this picture, Please choose another.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Switches the chart between its three modes. The button of the chosen mode is disabled with
     * white text to mark it as selected, and the other two are enabled with black text; an
     * unrecognised view id changes nothing except the redraw.
     */
    public void changeGraphType(View v) {
        if (v.getId() == R.id.unViewedCvs) {
            graphType = "viewed";
            unviewedButton.setEnabled(false);
            newTodayButton.setEnabled(true);
            newSinceLoginButton.setEnabled(true);
            unviewedButton.setTextColor(getResources().getColor(R.color.white));
            newTodayButton.setTextColor(getResources().getColor(R.color.black));
            newSinceLoginButton.setTextColor(getResources().getColor(R.color.black));
        } else if (v.getId() == R.id.newCvsToday) {
            graphType = "newCvsToday";
            unviewedButton.setEnabled(true);
            newTodayButton.setEnabled(false);
            newSinceLoginButton.setEnabled(true);
            unviewedButton.setTextColor(getResources().getColor(R.color.black));
            newTodayButton.setTextColor(getResources().getColor(R.color.white));
            newSinceLoginButton.setTextColor(getResources().getColor(R.color.black));
        } else if (v.getId() == R.id.newCvsSinceLogin) {
            graphType = "newSinceLogin";
            unviewedButton.setEnabled(true);
            newTodayButton.setEnabled(true);
            newSinceLoginButton.setEnabled(false);
            unviewedButton.setTextColor(getResources().getColor(R.color.black));
            newTodayButton.setTextColor(getResources().getColor(R.color.black));
            newSinceLoginButton.setTextColor(getResources().getColor(R.color.white));
        }
        refreshChart();
    }

    SeekBar seekBar1, seekBar2;
    Typeface chartTypeface;

    /**
     * Configures the bar chart and fills it. refreshDashboard calls it each time the dashboard is
     * shown, so every setting here is reapplied to the same chart view, and the legend and axis
     * labels use a typeface read from assets.
     */
    public void setupChart() {
        seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
        seekBar2 = (SeekBar) findViewById(R.id.seekBar2);

        chart = (BarChart) findViewById(R.id.chart1);
        chart.setOnChartValueSelectedListener(this);

        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);

        chart.setDescription("");
        chart.setNoDataText(getString(R.string.no_chart_data_available));

        // no values are drawn on the bars
        chart.setMaxVisibleValueCount(0);

        // scaling can now only be done on x- and y-axis separately
        chart.setPinchZoom(false);

        chart.setDrawGridBackground(false);

        // The font is read from assets on every call; if "Raleway.otf" is missing, createFromAsset
        // throws and the rest of the setup is not reached.
        chartTypeface = Typeface.createFromAsset(getAssets(), "Raleway.otf");

        com.github.mikephil.charting.components.XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(chartTypeface);
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(2);

        com.github.mikephil.charting.components.YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTypeface(chartTypeface);
        leftAxis.setLabelCount(5);
        leftAxis.setPosition(com.github.mikephil.charting.components.YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // A top space of 15 leaves headroom above the tallest bar on both axes.
        leftAxis.setSpaceTop(15f);

        com.github.mikephil.charting.components.YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setTypeface(chartTypeface);
        rightAxis.setLabelCount(5);
        rightAxis.setSpaceTop(15f);

        com.github.mikephil.charting.components.Legend legend = chart.getLegend();
        legend.setPosition(com.github.mikephil.charting.components.Legend.LegendPosition.BELOW_CHART_CENTER);
        legend.setForm(com.github.mikephil.charting.components.Legend.LegendForm.SQUARE);
        legend.setFormSize(9f);
        legend.setTextSize(11f);
        legend.setXEntrySpace(4f);

        refreshChart();
    }

    /**
     * Rebuilds the chart data from the stats list picked by graphType. Each record becomes one
     * BarEntry at x index i, its position in the list, so onValueSelected can map a tapped bar
     * straight back to the record. The "viewed" mode has two data sets per index, viewed and
     * unviewed counts; the other two modes have one data set of new CV counts.
     */
    void refreshChart() {
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<com.github.mikephil.charting.data.BarEntry> yVals1 = new ArrayList<com.github.mikephil.charting.data.BarEntry>();
        ArrayList<com.github.mikephil.charting.data.BarEntry> yVals2 = new ArrayList<com.github.mikephil.charting.data.BarEntry>();
        com.github.mikephil.charting.data.BarData data = null;

        if (graphType.equals("viewed")) {
            for (int i = 0; i < Navigator.viewedStats.size(); i++) {
                // The parsed value is discarded; the call is only a check, so a non-numeric total
                // throws a NumberFormatException before this record's entries are added.
                Float.parseFloat(Navigator.viewedStats.get(i).getTotal());
                String val1 = Navigator.viewedStats.get(i).getViewed();
                String val2 = Navigator.viewedStats.get(i).getCount();
                yVals1.add(new com.github.mikephil.charting.data.BarEntry(Float.parseFloat(val1), i));
                yVals2.add(new com.github.mikephil.charting.data.BarEntry(Float.parseFloat(val2), i));
                xVals.add("");
            }

            com.github.mikephil.charting.data.BarDataSet set1 = new com.github.mikephil.charting.data.BarDataSet(yVals1, getResources().getString(R.string.viewed));
            set1.setColor(Color.rgb(79, 201, 88));
            com.github.mikephil.charting.data.BarDataSet set2 = new com.github.mikephil.charting.data.BarDataSet(yVals2, getResources().getString(R.string.unviewed));
            set2.setColor(Color.rgb(44, 105, 230));

            ArrayList<com.github.mikephil.charting.data.BarDataSet> dataSets = new ArrayList<com.github.mikephil.charting.data.BarDataSet>();
            dataSets.add(set1);
            dataSets.add(set2);

            data = new com.github.mikephil.charting.data.BarData(xVals, dataSets);
        } else if (graphType.equals("newCvsToday")) {
            for (int i = 0; i < Navigator.todayStats.size(); i++) {
                // Records with an empty total CV count are skipped, but the remaining entries keep
                // their list index i, so a tapped bar still points at the right record.
                if (!Navigator.todayStats.get(i).getTotalCvs().equals("")) {
                    Float.parseFloat(Navigator.todayStats.get(i).getTotalCvs());
                    String val1 = Navigator.todayStats.get(i).getNewCvs();
                    yVals1.add(new com.github.mikephil.charting.data.BarEntry(Float.parseFloat(val1), i));
                    xVals.add("");
                }
            }

            com.github.mikephil.charting.data.BarDataSet set1 = new com.github.mikephil.charting.data.BarDataSet(yVals1, getResources().getString(R.string.new_cvs_mihnati));
            set1.setColor(Color.rgb(44, 105, 230));

            ArrayList<com.github.mikephil.charting.data.BarDataSet> dataSets = new ArrayList<com.github.mikephil.charting.data.BarDataSet>();
            dataSets.add(set1);

            data = new com.github.mikephil.charting.data.BarData(xVals, dataSets);
        } else if (graphType.equals("newSinceLogin")) {
            for (int i = 0; i < Navigator.sinceLoginStats.size(); i++) {
                if (!Navigator.sinceLoginStats.get(i).getTotalCvs().equals("")) {
                    Float.parseFloat(Navigator.sinceLoginStats.get(i).getTotalCvs());
                    String val1 = Navigator.sinceLoginStats.get(i).getNewCvs();
                    yVals1.add(new com.github.mikephil.charting.data.BarEntry(Float.parseFloat(val1), i));
                    xVals.add("");
                }
            }

            com.github.mikephil.charting.data.BarDataSet set1 = new com.github.mikephil.charting.data.BarDataSet(yVals1, getResources().getString(R.string.new_cvs_mihnati));
            set1.setColor(Color.rgb(44, 105, 230));

            ArrayList<com.github.mikephil.charting.data.BarDataSet> dataSets = new ArrayList<com.github.mikephil.charting.data.BarDataSet>();
            dataSets.add(set1);

            data = new com.github.mikephil.charting.data.BarData(xVals, dataSets);
        }

        // data stays null only when graphType matches no mode, and then the chart keeps showing
        // what it had.
        if (data != null) {
            data.setGroupSpace(80f);
            chart.setData(data);
            chart.invalidate();

        }
    }

    /**
     * Calls the superclass first, then handleIntent, so an intent delivered to the running
     * activity follows the same routing as a fresh one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Routes an incoming intent in a fixed priority order: an openActivityType extra goes to
     * handleOpenActivity and stops; showPostJob opens the job editor and stops; otherwise the
     * dashboard is refreshed, the activity is recreated after a language change, or the first of
     * fromPackagesDetail, jobPosted, draftUpdated and jobUpdated that is set decides the next
     * screen. With none of them set, the promo may be shown.
     */
    protected void handleIntent(Intent passedIntent) {
        super.onNewIntent(passedIntent);
        if (passedIntent != null) {
            if (passedIntent.hasExtra("openActivityType")) {
                handleOpenActivity(passedIntent);
                return;
            }
            // The extra is removed before the editor starts so that a later delivery of the same
            // intent does not open the editor again.
            if (passedIntent.getBooleanExtra("showPostJob", false)) {
                passedIntent.removeExtra("showPostJob");
                Intent mIntent = new Intent(MainActivity.this, PostJobStepOneActivity.class);
                mIntent.putExtra("jobID", "");
                mIntent.putExtra("jobIndex", "");
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(mIntent);
                return;
            }
        }

        // A missing "isFrom" extra becomes "" so the equals checks below never see null.
        fromScreen = passedIntent.getStringExtra("isFrom");
        if (fromScreen == null) {
            fromScreen = "";
        }

        refreshDashboard(false);

        Navigator.currentActivity = this;
        Boolean jobPosted = false, jobUpdated = false, draftUpdated = false, fromPackages = false;
        // The settings menu item saves the current language into previousLanguage before opening
        // settings, so returning from "languageScreen" with a different stored language recreates
        // the activity in the new language.
        if (!Navigator.previousLanguage.equals(Navigator.appPrefs.getString("lang", "")) && fromScreen.equals("languageScreen")) {
            recreate();
        } else {

            if (passedIntent.getExtras() != null) {

                // A true "slidingMenu" extra toggles the menu, opening it when it is closed.
                if (passedIntent.getExtras().containsKey("slidingMenu")
                        && passedIntent.getExtras().getBoolean("slidingMenu"))
                    slidingMenu.toggle();

                if (passedIntent.getExtras().containsKey("jobPosted"))
                    jobPosted = passedIntent.getExtras().getBoolean("jobPosted");

                if (passedIntent.getExtras().containsKey("jobUpdated"))
                    jobUpdated = passedIntent.getExtras().getBoolean("jobUpdated");

                if (passedIntent.getExtras().containsKey("draftUpdated"))
                    draftUpdated = passedIntent.getExtras().getBoolean("draftUpdated");

                if (passedIntent.getExtras().containsKey("fromPackagesDetail"))
                    fromPackages = passedIntent.getExtras().getBoolean("fromPackagesDetail");
            }

            // The package list is opened with NEW_TASK and CLEAR_TOP and with "fromCart" set,
            // instead of any dashboard action.
            if (fromPackages) {
                Intent mIntent = new Intent(MainActivity.this, ShowPackagesList.class);
                mIntent.putExtra("fromCart", true);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);

            } else if (jobPosted) {
                // A newly posted job is taken to be at index 0 of companyProfile.jobs. When its
                // listing type is not "FFJIM" the upgrade screen may open; an "FFJIM" job opens
                // CNIC verification with the payment flag unless the brand check matches; in every
                // case the list is redrawn.
                errorMessageView.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.myJobs)).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.showHideGraphBtn)).setVisibility(View.VISIBLE);
                if (!Navigator.companyProfile.jobs.get(0).getListingType().equals("FFJIM")) {
                    // a basic job, or no selected package, opens the upgrade screen
                    if (Navigator.companyProfile.jobs.get(0).getJobPackage().equals("Basic")
                            || Navigator.selectedPackage == null) {
                        Intent mIntent = new Intent(MainActivity.this, ShowUpgradeJob.class);
                        mIntent.putExtra("jobIndex", 0);
                        mIntent.putExtra("jid", Navigator.companyProfile.jobs.get(0).getJobId());
                        mIntent.putExtra("jobTitle", Navigator.companyProfile.jobs.get(0).getTitle());
                        mIntent.putExtra("jobType", Navigator.companyProfile.jobs.get(0).getJobPackage() + " " + getResources().getString(R.string.job));
                        startActivityForResult(mIntent, Navigator.upgradeJobRequest);
                        Navigator.applyTransition(MainActivity.this, Navigator.language);
                    }
                } else if (!Navigator.getBrandName(MainActivity.this).equals("mihnati")) {
                    openCnicVerification(0, true);
                }
                jobsAdapter.notifyDataSetChanged();
            } else if (draftUpdated) {

                // The draft's index comes from the "jobIndex" extra and defaults to 0 when the
                // extra is missing.
                int index = 0;

                if (passedIntent.getExtras().containsKey("jobIndex"))
                    index = passedIntent.getExtras().getInt("jobIndex");

                Intent mIntent = new Intent(MainActivity.this, ShowUpgradeJob.class);
                mIntent.putExtra("jobIndex", index);
                mIntent.putExtra("jid", Navigator.companyProfile.jobs.get(index).getJobId());
                mIntent.putExtra("jobTitle", Navigator.companyProfile.jobs.get(index).getTitle());
                mIntent.putExtra("jobType", Navigator.companyProfile.jobs.get(index).getJobPackage() + " " + getResources().getString(R.string.job));
                startActivityForResult(mIntent, Navigator.upgradeJobRequest);
                Navigator.applyTransition(MainActivity.this, Navigator.language);
                jobsAdapter.notifyDataSetChanged();
            } else if (jobUpdated) {
                jobsAdapter.notifyDataSetChanged();
            } else {
                // The promo is only considered when none of the job or package flags was set.
                if (Navigator.promoMessages != null && Navigator.promoMessages.size() > 0) {
                    showPromoDialog();
                }

            }
        }
    }

    /**
     * Shows the first promo message as an overlay at most once per counter cycle. A missing
     * promoDialogCount, or one at 5 or more, is reset to 0; the promo shows only at 0 and then
     * stores 1. In this method the count is written only as 0 or 1, so 3 neither resets nor shows,
     * while 5 resets to 0 and shows.
     */
    private void showPromoDialog() {
        if (!prefs.contains("promoDialogCount") || prefs.getInt("promoDialogCount", 0) >= 5) {
            prefs.edit().putInt("promoDialogCount", 0).commit();
        }

        // The count is set to 1 before inflating, so a second call during the same cycle does
        // nothing.
        if (prefs.getInt("promoDialogCount", 0) == 0) {
            prefs.edit().putInt("promoDialogCount", 1).commit();
            // The overlay is inflated with mainLayout as parent for layout parameters and added to
            // it as a child; only promoMessages.get(0) is used.
            promoView = getLayoutInflater().inflate(R.layout.promo_dialog_layout, mainLayout, false);
            ((TextView) promoView.findViewById(R.id.tv_heading))
                    .setText(Navigator.promoMessages.get(0).getHeading());
            ((TextView) promoView.findViewById(R.id.tv_sub_heading))
                    .setText(Navigator.promoMessages.get(0).getSubHeading());
            ((TextView) promoView.findViewById(R.id.tv_promo))
                    .setText(Navigator.promoMessages.get(0).getPromoText());
            mainLayout.addView(promoView);

            ImageView ivPromotion = (ImageView) promoView.findViewById(R.id.iv_promotion);
            Navigator.loadImageWithMode(Navigator.promoMessages.get(0).getImageUrl(), ivPromotion, 0);

            // attach listener to the go button
            findViewById(R.id.btn_lets_go).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The overlay is removed 200 ms later on the button's own view queue, after
                    // startActivity has been called; any exception during removal is ignored.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                promoShown = false;
                                mainLayout.removeView(promoView);
                            } catch (Exception ex) {

                            }
                        }
                    }, 200);
                    startActivity(new Intent(MainActivity.this,
                            PostJobStepOneActivity.class));
                }
            });

            // The close icon is hidden, which leaves onBackPressed as the other way to dismiss the
            // overlay besides the go button.
            ImageView ivRemoveLayout = (ImageView) findViewById(R.id.iv_remove_promo_layout);
            ivRemoveLayout.setVisibility(View.GONE);
            ivRemoveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    promoShown = false;
                    mainLayout.removeView(promoView);
                }
            });

            // promoShown lets onBackPressed close the overlay instead of acting on the screens
            // behind it.
            promoShown = true;
        }
    }

    private Session.StatusCallback sessionCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            handleSessionState(session, state, exception);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same null check guards onStart and onResume, because the code below and those
        // callbacks read Navigator state that would be missing.
        if (Navigator.appState == null) {
            Navigator.restartApp(this);
            finish();
        } else {

            // setupSlidingMenu, called from applyLoginState, assigns a new SlidingMenu to this
            // field again.
            slidingMenu = new SlidingMenu(this);
            applyLoginState(true);

            Bundle mBundle = getIntent().getExtras();
            if (mBundle != null)
                if (mBundle.containsKey("fromPackagesDetail"))
                    fromPackagesDetail = getIntent().getExtras().getBoolean("fromPackagesDetail");
        }
    }

    /**
     * Builds the whole screen and its background services. The parameter decides whether the
     * launch intent is routed: false calls handleIntent at the end, true, as passed by onCreate,
     * skips it. The order matters: setContentView before any findViewById, the view lookups before
     * applyBrandColorsRtl, and prefs assigned before the promo check.
     */
    private void applyLoginState(boolean action) {
        languageCode = Navigator.appPrefs.getString("lang", "");
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersionName = packageInfo.versionName;
        // Push setup takes exactly one of three paths: register when no id is stored, run the sync
        // hook when registered but "push_synced" is missing, or re-register through unregisterPush
        // when the stored version differs, ignoring case, from the running versionName.
        if (!Navigator.appPrefs.contains("push_registered")) {
            registerPush();
        } else if (!Navigator.appPrefs.contains("push_synced")) {
            onPushRegistered();
        } else if (Navigator.appPrefs.contains("version") && !Navigator.appPrefs.getString("version", "").equalsIgnoreCase(appVersionName)) {
            unregisterPush();
        }
        // Update prompt cadence. With a newer stored code, count 0 shows the dialog and stores 1,
        // each later start adds 1, and count 4 shows it again and stores 1, so it reappears on
        // every fourth start. An equal code resets the count to 0. "Later" adds 1 and the store
        // button resets it to 0; starting at 1, tapping "Later" gives 2.
        if (Navigator.appPrefs.getInt("appversion_code", 0) == getVersionCode())
            Navigator.appPrefs.edit().putInt("dialogcancel_count", 0).commit();
        else if (Navigator.appPrefs.getInt("appversion_code", 0) > getVersionCode() && Navigator.appPrefs.getInt("dialogcancel_count", 0) >= 4) {
            showUpdateDialog(MainActivity.this, getResources().getString(R.string.update_available), Navigator.appPrefs.getString("app_install_msg", ""), 2, 1);
            Navigator.appPrefs.edit().putInt("dialogcancel_count", 1).commit();
        } else if (Navigator.appPrefs.getInt("appversion_code", 0) > getVersionCode() && Navigator.appPrefs.getInt("dialogcancel_count", 0) == 0) {
            showUpdateDialog(MainActivity.this, getResources().getString(R.string.update_available), Navigator.appPrefs.getString("app_install_msg", ""), 2, 1);
            Navigator.appPrefs.edit().putInt("dialogcancel_count", Navigator.appPrefs.getInt("dialogcancel_count", 0) + 1).commit();
        } else
            Navigator.appPrefs.edit().putInt("dialogcancel_count", Navigator.appPrefs.getInt("dialogcancel_count", 0) + 1).commit();
        // With no stored language, Navigator.language falls back to "en"; a stored language is
        // left as Navigator already holds it.
        if (Navigator.appPrefs.getString("lang", "").equals(""))
            Navigator.language = "en";

        // Google+ gets request codes 102 and 103, which onActivityResult forwards to it; Facebook
        // gets 99 for both of its codes.
        googlePlusHelper = new GooglePlusShareHelper(this, 102, 103);
        facebookHelper = new FacebookShareHelper(MainActivity.this, 99, 99);

        // The orientation is locked to portrait before the layout is set, and every findViewById
        // below needs the layout in place first.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.main_view);
        mainLayout = (ViewGroup) findViewById(R.id.mainLayout);

        postJobsText = (TextView) findViewById(R.id.post_a_jobs);
        logoImage = (ImageView) findViewById(R.id.imageView_logo);
        profileEditButton = (ImageView) findViewById(R.id.profile_edit);

        jobsList = (ListView) findViewById(R.id.listOfJobs);
        profilePic = (ImageView) findViewById(R.id.profile_pic);

        errorMessageView = findViewById(R.id.errorMessage);
        noDataText = (TextView) errorMessageView.findViewById(R.id.tv_noDataFound_description);

        noDataButton = (Button) errorMessageView.findViewById(R.id.btn_noDataFound_action);
        noDataButton.setVisibility(View.GONE);
        jobsButtonContainer = (RelativeLayout) findViewById(R.id.rl_jobsButtonContainer);

        actionBarView = findViewById(R.id.actionBar);

        noDataText.setText(getResources().getString(R.string.no_jobs_found));

        RelativeLayout graphLayout = (RelativeLayout) findViewById(R.id.graphParent);
        LinearLayout hideLayout = (LinearLayout) findViewById(R.id.graph_Layout);

        unviewedButton = (Button) findViewById(R.id.unViewedCvs);
        newTodayButton = (Button) findViewById(R.id.newCvsToday);
        newSinceLoginButton = (Button) findViewById(R.id.newCvsSinceLogin);

        // Runs right after the layout is built, so verification may be checked before the rest of
        // the dashboard is ready.
        checkCnicStatus();

        graphToggle = (ImageView) findViewById(R.id.showHideGraphBtn);

        if (!graphLayout.isShown())
            graphLayout.setVisibility(View.VISIBLE);

        // The graph starts shown unless "show_graph" was saved as false; the arrow points up when
        // the graph is shown and down when it is hidden.
        if (Navigator.appPrefs.getBoolean("show_graph", true)) {
            graphLayout.setVisibility(View.VISIBLE);
            graphToggle.setVisibility(View.VISIBLE);
            graphToggle.setImageResource(R.drawable.up_arrow_dashboard);
        } else {
            graphLayout.setVisibility(View.GONE);
            graphToggle.setVisibility(View.VISIBLE);
            graphToggle.setImageResource(R.drawable.down_arrow_dashboard);
        }

        // With no jobs there is no graph to toggle, so the toggle is hidden whatever the saved
        // preference says.
        if (Navigator.companyProfile.jobs.size() < 1) {
            graphToggle.setVisibility(View.GONE);
        }

        seeMoreView = (TextView) findViewById(R.id.seeMore);
        // profileImageUrl is set here so that the cancel paths in onActivityResult and
        // ApiRequestTask can restore the picture.
        profileImageUrl = Navigator.companyProfile.profile.getPictureUrl();
        String picUrl = Navigator.companyProfile.profile.getPictureUrl();
        profilePic.setImageBitmap(null);
        // leftMenuClick ignores views tagged "rounded", so clicks on the picture never queue a
        // menu action.
        profilePic.setTag("rounded");
        if (!picUrl.equals(""))
            Navigator.loadImage(picUrl, profilePic);

        Navigator.currentActivity = this;
        plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);

        // Logs a Base64 SHA digest of each signature this package is signed with; a missing
        // package or a missing algorithm is ignored.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "pk.meltatec.employer",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }

        // The menu must exist before fbLoginButton and handleSessionState use it, since the logout
        // paths pass it to Navigator.logOut.
        setupSlidingMenu();

        fbLoginButton = (LoginButton) findViewById(R.id.fb_login_button);
        fbLoginButton.setUserInfoChangedCallback(userInfoCallback);
        fbLoginButton.setPublishPermissions(Navigator.publishPermissions);

        Log.e("synchronized", "userInfoPrefs - onCreate MainActivity");
        // A null user is passed because applyUserInfo acts only on the stored loginType.
        applyUserInfo(null);

        // location service messages
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 111: {
                        // location received: unbind and bind again after a minute
                        if (serviceBound && serviceConnection != null) {
                            unbindService(serviceConnection);
                            serviceBound = false;
                            // After the first location message the service is unbound and rebound
                            // a minute later, so updates keep arriving at roughly one-minute
                            // intervals.
                            bindDelay = 60 * 1000;

                            if (bindThread.isAlive()) {
                                bindThread.interrupt();
                            }
                            // A finished Thread cannot be started again, so a new one is created
                            // for each rebind.
                            bindThread = new BindServiceThread();
                            bindThread.start();
                        }
                        break;
                    }
                }
            }
        };
        // The first bind happens after bindDelay, which is 1 ms until the first location message
        // arrives.
        bindThread.start();

        // Within one process the first showing is the first-time screen; every later creation of
        // this activity goes straight to the dashboard.
        if (!Navigator.dashboardShown) {
            refreshDashboard(true);
            Navigator.dashboardShown = true;
        } else {
            refreshDashboard(false);
        }

        // The extra is removed so that recreating the activity with the same intent does not open
        // the job editor a second time.
        Intent passedIntent = getIntent();
        if (passedIntent != null) {
            if (passedIntent.getBooleanExtra("showPostJob", false)) {
                passedIntent.removeExtra("showPostJob");
                Intent mIntent = new Intent(MainActivity.this, PostJobStepOneActivity.class);
                mIntent.putExtra("jobID", "");
                mIntent.putExtra("jobIndex", "");
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(mIntent);
            }
        }


        // prefs is assigned only here; handleIntent and showPromoDialog below depend on it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The brand check or Arabic language switches the screen to the blue colour set.
        if (Navigator.getBrandName(this).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar"))
            applyBrandColorsRtl();
        // onCreate passes true, so launch extras such as jobPosted are routed here only when
        // action is false; onNewIntent routes them for an activity that is already running.
        if (!action)
            handleIntent(getIntent());

        // The promo shows at creation only while the counter is 0; showPromoDialog also handles a
        // missing counter.
        if (Navigator.promoMessages != null && Navigator.promoMessages.size() > 0 && prefs.getInt("promoDialogCount", 0) == 0) {
            showPromoDialog();
        }

        bindPhotoClick();
    }

    /**
     * Tapping the profile picture opens the gallery or camera chooser; the mode and orientation
     * arguments are not read by showPhotoOptions.
     */
    private void bindPhotoClick() {
        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoOptions("image", 0);
            }
        });

    }

    /**
     * Opens the verification status check when the stored status is "invalid" or "valid". A
     * missing key also matches, through the first test's "invalid" default, while any other stored
     * value, such as "verified", skips the check.
     */
    private void checkCnicStatus() {
        if (Navigator.userInfoPrefs.getString("cnicVerificationStatus", "invalid")
                .equals("invalid")
                || Navigator.userInfoPrefs.getString("cnicVerificationStatus", "valid").equals("valid")) {

            Intent mIntent = new Intent(this, CnicVerificationActivity.class);
            mIntent.putExtra("checkStatusAndReturn", true);
            startActivity(mIntent);
            Navigator.applyTransition(this, Navigator.language);
        }
    }

    /**
     * Applies the blue background and selector drawables; it must run after applyLoginState has
     * found these views.
     */
    private void applyBrandColorsRtl() {
        jobsButtonContainer.setBackgroundDrawable(getResources().getDrawable(R.color.blue));
        postJobsText.setTextColor(getResources().getColor(R.color.white));
        profileEditButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_transparentbg_to_orangebg));
        actionBarView.setBackgroundDrawable(getResources().getDrawable(R.color.blue));
        unviewedButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_graytoblue));
        newTodayButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_graytoblue));
        newSinceLoginButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_graytoblue));
    }

    /**
     * Maps openActivityType, ignoring case, to a screen: cash invoices, add balance or invoice
     * list. "fromCreditCard" and unknown values open nothing, and an intent without extras does
     * nothing.
     */
    private void handleOpenActivity(Intent passedIntent) {
        String openActivityType = "";
        if (passedIntent.getExtras() != null) {
            if (passedIntent.hasExtra("openActivityType"))
                openActivityType = passedIntent.getStringExtra("openActivityType");

            if (openActivityType.equalsIgnoreCase("openCashInvoice")) {
                startActivity(new Intent(this, CashInvoicesActivity.class));
            } else if (openActivityType.equalsIgnoreCase("openAddBalance")) {
                startActivity(new Intent(this, AddBalanceActivity.class));
            } else if (openActivityType.equalsIgnoreCase("fromCreditCard")) {

            } else if (openActivityType.equalsIgnoreCase("openShowInvoices")) {
                startActivity(new Intent(this, ShowInvoiceList.class));
            }
        }
    }

    /**
     * Builds the drawer menu and the action bar controls. Arabic puts the menu on the right with
     * its own shadow; every other language puts it on the left. The close listener is
     * menuCloseListener, which runs the queued menu action once the menu has finished closing.
     */
    public void setupSlidingMenu() {
        slidingMenu = new SlidingMenu(this);

        // The two branches differ only in side and shadow drawable; touch mode, shadow width,
        // offset and fade are the same.
        if (Navigator.language.equals("ar")) {
            slidingMenu.setMode(SlidingMenu.RIGHT);
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
            slidingMenu.setShadowDrawable(R.drawable.shadow_ar);
            slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
            slidingMenu.setFadeDegree(0.35f);
        } else {
            slidingMenu.setMode(SlidingMenu.LEFT);
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
            slidingMenu.setShadowDrawable(R.drawable.shadow);
            slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
            slidingMenu.setFadeDegree(0.35f);
        }
        // The menu wraps the whole window, so the action bar slides along with the content.
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        slidingMenu.setMenu(R.layout.menu);
        slidingMenu.setOnClosedListener(menuCloseListener);

        // The left action bar icon toggles the menu, and the right icon is hidden but still takes
        // its space.
        ImageButton toggleButton = (ImageButton) findViewById(R.id.ab_left_icon);
        rightIcon = (ImageButton) findViewById(R.id.ab_right_icon);
        TextView headingText = (TextView) findViewById(R.id.ab_heading);
        rightIcon.setVisibility(View.INVISIBLE);
        headingText.setText(getResources().getString(R.string.dash_board_heading));
        toggleButton.setImageResource(R.drawable.menuicon);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingMenu.toggle();
            }
        });
    }

    /**
     * The result comes back under updateProfileRequest, where onActivityResult refreshes the
     * header and the drawer profile.
     */
    public void profileEdit(View view) {
        Intent mIntent = new Intent(MainActivity.this, ShowUpdateProfile.class);
        startActivityForResult(mIntent, Navigator.updateProfileRequest);
        Navigator.applyTransition(MainActivity.this, Navigator.language);
    }

    /**
     * Switches between the first-time screen (true) and the dashboard (false). Both layouts are
     * stacked: when resumed they slide by the screen width over 300 ms, with the direction
     * mirrored for languages other than "en"; when not resumed they snap to x 0 and only
     * visibility changes. The false branch also fills the profile header, the chart and the job
     * list.
     */
    public void refreshDashboard(Boolean slidingAction) {
        firstTimeLayout = null;
        firstTimeLayout = (RelativeLayout) findViewById(R.id.mainscreen_firsttime);

        if ("Mihnati".equalsIgnoreCase("shb"))
            ((ImageView) firstTimeLayout.findViewById(R.id.buy_credits)).setImageResource(R.drawable.selector_home_postjob);

        // totalJobsCount is parsed as an integer, so a non-numeric value throws. A count of 1 or
        // more, or any loaded job, gives the "post a job" text; otherwise the text invites the
        // first job.
        if (Integer.parseInt(Navigator.totalJobsCount) >= 1 || Navigator.companyProfile.jobs.size() >= 1) {
            jobPostFirstTimeText = (TextView) firstTimeLayout.findViewById(R.id.job_post_first_time);
            jobPostFirstTimeText.setText(getResources().getString(R.string.post_a_job_upper_case));
        } else {
            jobPostFirstTimeText = (TextView) firstTimeLayout.findViewById(R.id.job_post_first_time);
            jobPostFirstTimeText.setText(getResources().getString(R.string.post_your_first_job));
        }

        dashboardLayout = (RelativeLayout) findViewById(R.id.mainscreen_dashboard);

        companyStatusIcon = (ImageView) findViewById(R.id.companyStatusAction);

        // The status icon follows the first company marked default: verified when supportApprove
        // is "Y", else unverified with an explanation dialog on click. Non-default companies
        // before it set the unverified state, so [non-default, default with "Y"] ends verified,
        // and a list with no default ends unverified.
        if (Navigator.companyProfile.companies.size() > 0) {
            for (int i = 0; i < Navigator.companyProfile.companies.size(); i++) {
                StatusRecord statusRecord = Navigator.companyProfile.companies.get(i);

                if (statusRecord.isDefault()) {
                    if (statusRecord.getSupportApprove().equals("Y")) {
                        companyStatusIcon.setImageResource(R.drawable.verified_dashboard);
                    } else {
                        companyStatusIcon.setImageResource(R.drawable.unverified_dashboard);
                        companyStatusIcon.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Navigator.showMessageDialog(MainActivity.this, getResources().getString(R.string.
                                        unverified_company_title), getResources().getString(R.string.
                                        unverified_company_msg), 2);
                            }
                        });
                    }
                    break;
                } else {
                    companyStatusIcon.setImageResource(R.drawable.unverified_dashboard);
                    companyStatusIcon.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Navigator.showMessageDialog(MainActivity.this, getResources().getString(R.string.
                                    unverified_company_title), getResources().getString(R.string.
                                    unverified_company_msg), 2);
                        }
                    });
                }
            }
        }

        // The screen width in pixels is the slide distance for both layouts.
        final int width = getResources().getDisplayMetrics().widthPixels;

        if (slidingAction) {

            slidingMenu.setSlidingEnabled(true);

            jobPostFirstTimeText = (TextView) findViewById(R.id.job_post_first_time);

            // A postJob right of "N" hides the post-job text on the first-time screen.
            if (Navigator.companyProfile.rights.get("postJob").equals("N") || "Mihnati".equalsIgnoreCase("shb"))
                jobPostFirstTimeText.setVisibility(View.INVISIBLE);
            else
                jobPostFirstTimeText.setVisibility(View.VISIBLE);

            // English slides the first-time screen in from the left (-width to 0) while the
            // dashboard leaves to the right (0 to width); other languages mirror both. Both
            // layouts stay visible during the slide, and the dashboard is hidden at the end.
            if (resumed) {
                if (Navigator.language.equals("en")) {
                    ObjectAnimator animdown = ObjectAnimator.ofFloat(firstTimeLayout, "x", -width, 0f);
                    ObjectAnimator animup = ObjectAnimator.ofFloat(dashboardLayout, "x", 0f, width);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(animdown).with(animup);
                    animatorSet.setDuration(300);
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            firstTimeLayout.setVisibility(View.VISIBLE);
                            dashboardLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            firstTimeLayout.setVisibility(View.VISIBLE);
                            dashboardLayout.setVisibility(View.INVISIBLE);
                        }
                    });
                    animatorSet.start();
                } else {
                    ObjectAnimator animdown = ObjectAnimator.ofFloat(firstTimeLayout, "x", width, 0f);
                    ObjectAnimator animup = ObjectAnimator.ofFloat(dashboardLayout, "x", 0f, -width);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(animdown).with(animup);
                    animatorSet.setDuration(300);
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            firstTimeLayout.setVisibility(View.VISIBLE);
                            dashboardLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            firstTimeLayout.setVisibility(View.VISIBLE);
                            dashboardLayout.setVisibility(View.INVISIBLE);
                        }
                    });
                    animatorSet.start();
                }
            } else {
                // Without animation both layouts are reset to x 0, so a layout left off-screen by
                // an earlier slide returns into view.
                firstTimeLayout.setX(0f);
                dashboardLayout.setX(0f);
                firstTimeLayout.setVisibility(View.VISIBLE);
                dashboardLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            // The dashboard keeps the menu swipe enabled, as the first-time branch does.
            slidingMenu.setSlidingEnabled(true);

            TextView pj = (TextView) findViewById(R.id.post_a_jobs);

            if (Navigator.companyProfile.rights.get("postJob").equals("N"))
                pj.setVisibility(View.INVISIBLE);
            else
                pj.setVisibility(View.VISIBLE);

            firstTimeLayout.setVisibility(View.INVISIBLE);
            dashboardLayout.setVisibility(View.VISIBLE);

            // The chart is rebuilt on every dashboard refresh, so new stats show whenever the
            // dashboard is shown.
            setupChart();

            profileName = (TextView) findViewById(R.id.profile_name);
            designationText = (TextView) findViewById(R.id.profile_designation);
            phoneText = (TextView) findViewById(R.id.profile_phone);
            emailText = (TextView) findViewById(R.id.profile_email);
            locationText = (TextView) findViewById(R.id.profile_location);
            profilePic = (ImageView) findViewById(R.id.profile_pic);

            // Only non-Arabic text is forced to left gravity; Arabic keeps the gravity set in the
            // layout.
            if (!Navigator.language.equals("ar")) {
                profileName.setGravity(Gravity.LEFT);
                designationText.setGravity(Gravity.LEFT);
                phoneText.setGravity(Gravity.LEFT);
                emailText.setGravity(Gravity.LEFT);
                locationText.setGravity(Gravity.LEFT);
            }

            // Null, empty and the literal text "null" are all treated as missing; the same test is
            // applied to each profile field below.
            if (Navigator.companyProfile.profile.getName() != null && !Navigator.companyProfile.profile.getName().equals("") && !Navigator.companyProfile.profile.getName().equals("null")) {
                profileName.setText(Navigator.companyProfile.profile.getName());
            } else {
                profileName.setText("");
            }

            // Builds "designation at company", or just one of them when the other is missing:
            // designation "D" with company "C" gives "D at C", and "" with "C" gives "C".
            String designationString = "";
            if (Navigator.companyProfile.profile.getDesignation() != null && !Navigator.companyProfile.profile.getDesignation().equals("") && !Navigator.companyProfile.profile.getDesignation().equals("null")) {
                designationString = Navigator.companyProfile.profile.getDesignation();
            }
            if (Navigator.companyProfile.profile.getCompanyName() != null && !Navigator.companyProfile.profile.getCompanyName().equals("") && !Navigator.companyProfile.profile.getCompanyName().equals("null")) {
                if (designationString.equals(""))
                    designationString = Navigator.companyProfile.profile.getCompanyName();
                else
                    designationString = designationString + " at " + Navigator.companyProfile.profile.getCompanyName();
            } else {
                if (designationString.equals(""))
                    designationString = "";
            }
            designationText.setText(designationString);

            // Location follows the same joining rule as the header update after a profile edit,
            // but here an empty result leaves the line visible with no text.
            String locationString = "";
            if (Navigator.companyProfile.profile.getCity() != null && !Navigator.companyProfile.profile.getCity().equals("") && !Navigator.companyProfile.profile.getCity().equals("null")) {
                locationString = Navigator.companyProfile.profile.getCity();
            }

            if (Navigator.companyProfile.profile.getCountry() != null && !Navigator.companyProfile.profile.getCountry().equals("") && !Navigator.companyProfile.profile.getCountry().equals("null")) {
                if (locationString.equals(""))
                    locationString = Navigator.companyProfile.profile.getCountry();
                else
                    locationString = locationString + ", " + Navigator.companyProfile.profile.getCountry();
            } else {
                if (locationString.equals(""))
                    locationString = "";
            }
            locationText.setText(locationString);

            // Missing phone and email are shown as "N/A" instead of blank.
            if (Navigator.companyProfile.profile.getPhone() != null && !Navigator.companyProfile.profile.getPhone().equals("") && !Navigator.companyProfile.profile.getPhone().equals("null")) {
                phoneText.setText(Navigator.companyProfile.profile.getPhone());
            } else {
                phoneText.setText("N/A");
            }

            if (Navigator.companyProfile.profile.getEmail() != null && !Navigator.companyProfile.profile.getEmail().equals("") && !Navigator.companyProfile.profile.getEmail().equals("null")) {
                emailText.setText(Navigator.companyProfile.profile.getEmail());
            } else {
                emailText.setText("N/A");
            }

            profileImageUrl = Navigator.companyProfile.profile.getPictureUrl();

            if (!profileImageUrl.equals(""))
                Navigator.loadImage(profileImageUrl, profilePic);

            // English slides the first-time screen out to the left while the dashboard comes in
            // from the right; other languages mirror this. Both animations start after a 100 ms
            // delay, and the dashboard ends visible.
            if (resumed) {
                if (Navigator.language.equals("en")) {
                    ObjectAnimator animdown = ObjectAnimator.ofFloat(firstTimeLayout, "x", 0f, -width);
                    ObjectAnimator animup = ObjectAnimator.ofFloat(dashboardLayout, "x", width, 0f);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(animdown).with(animup);
                    animatorSet.setDuration(300);
                    animatorSet.setStartDelay(100);
                    // The dashboard is placed at x = width before the start delay, so it waits
                    // off-screen until its slide begins.
                    dashboardLayout.setX(width);
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            firstTimeLayout.setVisibility(View.VISIBLE);
                            dashboardLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            firstTimeLayout.setVisibility(View.INVISIBLE);
                            dashboardLayout.setVisibility(View.VISIBLE);
                        }
                    });
                    animatorSet.start();
                } else {
                    ObjectAnimator animup = ObjectAnimator.ofFloat(firstTimeLayout, "x", 0f, width);
                    ObjectAnimator animdown = ObjectAnimator.ofFloat(dashboardLayout, "x", -width, 0f);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(animup).with(animdown);
                    animatorSet.setDuration(300);
                    animatorSet.setStartDelay(100);
                    dashboardLayout.setX(width);
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            firstTimeLayout.setVisibility(View.VISIBLE);
                            dashboardLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            firstTimeLayout.setVisibility(View.INVISIBLE);
                            dashboardLayout.setVisibility(View.VISIBLE);
                        }
                    });
                    animatorSet.start();
                }
            } else {
                firstTimeLayout.setX(0f);
                dashboardLayout.setX(0f);
                firstTimeLayout.setVisibility(View.INVISIBLE);
                dashboardLayout.setVisibility(View.VISIBLE);
            }

            // The job list reads Navigator.companyProfile.jobs for its contents.
            showJobList(Navigator.companyProfile.jobs);
        }
    }

    /**
     * Opens the full job list screen from a layout click.
     */
    public void showMyJobs(View view) {
        Intent myJobs = new Intent(this, ShowJobs.class);
        startActivity(myJobs);
        Navigator.applyTransition(this, Navigator.language);
    }

    public void seeMore(View view) {
    }

    /**
     * Opens the job editor with empty jobID and jobIndex extras, where the draft paths pass the
     * real job id and index.
     */
    public void showPostJob(View view) {
        Intent pj = new Intent(MainActivity.this, PostJobStepOneActivity.class);
        pj.putExtra("jobID", "");
        pj.putExtra("jobIndex", "");
        startActivity(pj);
        Navigator.applyTransition(this, Navigator.language);
    }

    /**
     * Toggles the graph and flips the arrow, then saves "show_graph" from isShown, which also
     * depends on the graph's parents being visible.
     */
    public void showHideGraph(View view) {
        RelativeLayout graphLayout = (RelativeLayout) findViewById(R.id.graphParent);
        LinearLayout hideLayout = (LinearLayout) findViewById(R.id.graph_Layout);
        ImageView down = (ImageView) view;

        if (graphLayout.isShown()) {
            graphLayout.setVisibility(View.GONE);
            down.setImageResource(R.drawable.down_arrow_dashboard);
        } else {
            graphLayout.setVisibility(View.VISIBLE);
            down.setImageResource(R.drawable.up_arrow_dashboard);
        }

        Navigator.appPrefs.edit().putBoolean("show_graph", graphLayout.isShown()).commit();
    }

    public void showDashBoard(View view) {
        refreshDashboard(false);
    }

    /**
     * The shared search parameters are reset first so the CV search starts without filters left
     * over from a previous search.
     */
    public void showCvSearch(View view) {
        Navigator.searchParams.reset();
        Intent search = new Intent(MainActivity.this, ShowSearchActivity.class);
        search.putExtra("searchType", "cv");
        startActivity(search);
        Navigator.applyTransition(this, Navigator.language);
    }

    /**
     * Opens the package list with the standard screen transition.
     */
    public void showBuyCredits(View view) {
        if ("Mihnati".equalsIgnoreCase("shb")) {
            Intent mIntent = new Intent(MainActivity.this,
                    PostJobStepOneActivity.class);
            mIntent.putExtra("jobID", "");
            mIntent.putExtra("jobIndex", "");
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(mIntent);
        } else {
            startActivity(new Intent(this, ShowPackagesList.class));
            Navigator.applyTransition(this, Navigator.language);
        }
    }

    String[] monthNames = {
            "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug",
            "Sep", "Oct", "Nov", "Dec"
    };

    /**
     * Shows either the no-data message or the job list. With no jobs it hides the list heading,
     * graph, graph toggle and button container; otherwise it applies the saved graph preference,
     * creates the adapter and list listeners on the first call, and on later calls only asks the
     * adapter to redraw.
     */
    void showJobList(ArrayList<JobPosting> jobs) {
        RelativeLayout graphLayout = (RelativeLayout) findViewById(R.id.graphParent);
        LinearLayout hideLayout = (LinearLayout) findViewById(R.id.graph_Layout);
        ImageView down = (ImageView) findViewById(R.id.showHideGraphBtn);
        RelativeLayout jobsButtonLayout = (RelativeLayout) findViewById(R.id.jobsButtonContainer);

        // The empty check reads the shared job list, the same list the adapter displays.
        if (Navigator.companyProfile.jobs.size() == 0) {
            errorMessageView.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.myJobs)).setVisibility(View.GONE);
            graphLayout.setVisibility(View.GONE);
            down.setVisibility(View.GONE);
            jobsButtonLayout.setVisibility(View.GONE);
        } else {
            errorMessageView.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.myJobs)).setVisibility(View.VISIBLE);

            // The graph is first made visible and then set from the saved preference, with the
            // arrow matching the final state.
            if (!graphLayout.isShown())
                graphLayout.setVisibility(View.VISIBLE);
            if (Navigator.appPrefs.getBoolean("show_graph", true)) {
                graphLayout.setVisibility(View.VISIBLE);
                down.setVisibility(View.VISIBLE);
                down.setImageResource(R.drawable.up_arrow_dashboard);
            } else {
                graphLayout.setVisibility(View.GONE);
                down.setVisibility(View.VISIBLE);
                down.setImageResource(R.drawable.down_arrow_dashboard);
            }
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dirview = inflater.inflate(R.layout.showjobs_listitem, null);
            int actual = dirview.getMeasuredHeight();
            // Navigator receives a fixed row height of 55.
            Navigator.setListItemHeight(55);

            // The adapter and the click and scroll listeners are created only once; after that the
            // adapter reads the shared list directly, so a redraw is enough.
            if (jobsAdapter == null) {
                jobsAdapter = new JobsAdapter(this);
                jobsList = (ListView) findViewById(R.id.listOfJobs);
                jobsList.clearChoices();
                jobsList.setSelected(true);
                jobsList.setAdapter(jobsAdapter);
                Navigator.currentActivity = this;
                jobsList.setOnItemClickListener(
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> item, final View view, final int position, long id) {
                                // Row clicks are routed by job and verification state: a draft
                                // opens the editor; a "verified" user opens the pending payment
                                // screen or the applicants list; "invalid" or a missing status
                                // opens CNICActivity and finishes this screen; any other status
                                // goes through openCnicVerification.
                                final JobPosting job = Navigator.companyProfile.jobs.get(position);
                                if (job.getStatus().equals("Draft")) {
                                    Intent pj = new Intent(MainActivity.this, PostJobStepOneActivity.class);
                                    pj.putExtra("jobID", job.getJobId());
                                    pj.putExtra("jobIndex", position);
                                    startActivity(pj);

                                } else if (Navigator.userInfoPrefs.getString("cnicVerificationStatus", "")
                                        .equals("verified")) {
                                    // an FFJIM job with a payment message not yet shown opens the pending payment screen once
                                    if (job.getListingType().equals("FFJIM")
                                            && Navigator.userPrefs.
                                            getString(job.getJobId(), "").
                                            equals("")
                                            && !Navigator.appPrefs.
                                            getString("paymentMsg", "").
                                            equals("")
                                            && !Navigator.getBrandName(MainActivity.this).equals("mihnati")) {
                                        // The job id is stored as "displayed" before the screen
                                        // opens, so later clicks on this job open the applicants
                                        // list instead.
                                        Navigator.userPrefs.edit().
                                                putString(job.getJobId(), "displayed").commit();
                                        final Integer clickPosition =
                                                position;

                                        String jid = Navigator.companyProfile.jobs.get(clickPosition).getJobId();
                                        String jobTitle = Navigator.companyProfile.jobs.get(clickPosition).getTitle();

                                        Navigator.searchParams.reset();
                                        Intent mIntent = new Intent(MainActivity.this, ShowPendingPayment.class);
                                        mIntent.putExtra("applicantType", "job");
                                        mIntent.putExtra("jobTitle", jobTitle);
                                        mIntent.putExtra("jid", jid);
                                        mIntent.putExtra("jobPackage", Navigator.companyProfile.jobs.get(clickPosition).getJobPackage());
                                        startActivity(mIntent);
                                        Navigator.applyTransition(MainActivity.this, Navigator.language);

                                    } else {
                                        Integer clickPosition = position;
                                        String jid = Navigator.companyProfile.jobs.get(clickPosition).getJobId();
                                        String jobTitle = Navigator.companyProfile.jobs.get(clickPosition).getTitle();

                                        Navigator.searchParams.reset();
                                        Intent mIntent = new Intent(MainActivity.this, ShowApplicants.class);
                                        mIntent.putExtra("applicantType", "job");
                                        mIntent.putExtra("jobTitle", jobTitle);
                                        mIntent.putExtra("jid", jid);
                                        mIntent.putExtra("jobPackage", Navigator.companyProfile.jobs.get(clickPosition).getJobPackage());
                                        // The applicants screen finds the job through
                                        // Navigator.applicantsJobIndex as well as through the
                                        // extras.
                                        Navigator.applicantsJobIndex = clickPosition;
                                        startActivity(mIntent);
                                        Navigator.applyTransition(MainActivity.this, Navigator.language);
                                    }

                                } else if (Navigator.userInfoPrefs.getString("cnicVerificationStatus", "invalid")
                                        .equals("invalid")) {
                                    // Here a missing status counts as "invalid", while the
                                    // "verified" test above treats a missing status as "", so a
                                    // user with no stored status reaches this branch.
                                    Intent i = new Intent(MainActivity.this, CNICActivity.class);
                                    i.putExtra("verified", false);
                                    startActivity(i);
                                    Navigator.applyTransition(MainActivity.this, Navigator.language);
                                    finish();
                                } else {
                                    // Search parameters are reset before verification, as on the
                                    // other paths that lead to applicants.
                                    Navigator.searchParams.reset();
                                    openCnicVerification(position, false);
                                }
                            }
                        });
                // Loads the next page only while fewer jobs are loaded than getTotalJobs reports
                // and no job request is running; the next offset is the count already loaded, so
                // 20 of 45 loaded calls loadJobs("20"). It always returns false.
                jobsList.setOnScrollListener(new EndlessScrollListener(0) {
                    @Override
                    public boolean loadNextPage(int pos, int totalItems) {
                        // isIdle also clears jobsTask when the task has finished or was cancelled,
                        // so the null test covers both cases.
                        if (Navigator.companyProfile.jobs.size() < Integer.valueOf(Navigator.companyProfile.getTotalJobs()) &&
                                (jobsTask == null || jobsTask.isIdle())) {
                            loadJobs("" + Navigator.companyProfile.jobs.size());
                        }
                        return false;
                    }
                });
            } else {
                jobsAdapter.notifyDataSetChanged();
            }
            // Posted to run after layout, so the list stays at its current first visible row after
            // a redraw.
            jobsList.post(new Runnable() {
                @Override
                public void run() {
                    jobsList.setSelection(jobsList.getFirstVisiblePosition());
                }
            });
        }
    }

    /**
     * Opens CNIC verification for the job at position, which must be a valid index into the shared
     * list; the "FFJIM" extra is added only when openPayment is true.
     */
    protected void openCnicVerification(int position, boolean openPayment) {
        String jid = Navigator.companyProfile.jobs.get(position).getJobId();
        String jobTitle = Navigator.companyProfile.jobs.get(position).getTitle();
        Intent mIntent = new Intent(MainActivity.this, CnicVerificationActivity.class);
        mIntent.putExtra("applicantType", "job");
        mIntent.putExtra("jobTitle", jobTitle);
        // jobPosted passes true, so verification continues into payment; row clicks pass false.
        if(openPayment)
            mIntent.putExtra("FFJIM", true);
        mIntent.putExtra("jid", jid);
        mIntent.putExtra("jobPackage", Navigator.companyProfile.jobs.get(position).getJobPackage());
        startActivity(mIntent);
        Navigator.applyTransition(this, Navigator.language);
    }

    @Override
    public void onBackPressed() {
        if (promoShown && mainLayout != null && promoView != null) {
            promoShown = false;
            if (-1 < mainLayout.indexOfChild(promoView))
                try {
                    mainLayout.removeView(promoView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
        } else {
            firstTimeLayout = (RelativeLayout) findViewById(R.id.mainscreen_firsttime);
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.toggle();
            } else if (firstTimeLayout.isShown()) {
                Navigator.showExitDialog(MainActivity.this, getResources().getString(R.string.exit_dialog_title),
                        getResources().getString(R.string.exit_dialog_msg), 2, 1);
            } else {
                refreshDashboard(true);
            }
        }
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (Navigator.appState == null) {
            Navigator.restartApp(this);
            finish();
        } else {
            // This refresh runs before resumed is set to true below, so it snaps the dashboard
            // into place without animation.
            if (Navigator.reloadDashboard) {
                refreshDashboard(false);
                Navigator.reloadDashboard = false;
            }

            // The graph toggle is re-evaluated here because the number of jobs may have changed on
            // another screen.
            if (Navigator.profileChanged) {
                Navigator.profileChanged = false;
                if (menuFragment == null) {
                    menuFragment = (SlidingMenuFragmentNew) getSupportFragmentManager().
                            findFragmentById(R.id.fragment_drawer);
                }
                if (menuFragment != null) {
                    menuFragment.restoreSelection();
                }

                if (Navigator.companyProfile.jobs.size() < 1) {
                    graphToggle.setVisibility(View.GONE);
                } else {
                    graphToggle.setVisibility(View.VISIBLE);
                }

            }

            // menuFragment is shared with the profile branch and the result handler and is looked
            // up only while it is null.
            if (Navigator.menuChanged) {
                Navigator.menuChanged = false;
                if (menuFragment == null) {
                    menuFragment = (SlidingMenuFragmentNew) getSupportFragmentManager().
                            findFragmentById(R.id.fragment_drawer);
                }
                if (menuFragment != null) {
                    menuFragment.refreshMenu();
                }
            }

            if (jobsAdapter != null)
                jobsAdapter.notifyDataSetChanged();
            Navigator.setCurrentActivity(this);
            Session session = Session.getActiveSession();
            // Only sessions that are opened or closed are rechecked; a session in any other state
            // is left alone.
            if (session != null && (session.isOpened() || session.isClosed())) {
                handleSessionState(session, session.getState(), null);
            }
            Log.i("DemoActivity----------", "onResume");
            // From here refreshDashboard animates the switch between screens.
            resumed = true;

            // With no jobs loaded the flag is just cleared; otherwise the first page is requested
            // from offset "0".
            boolean load = Navigator.userInfoPrefs.getBoolean("reloadJobs", false);

            if (load) {
                if (Navigator.companyProfile.jobs.size() < 1) {
                    Navigator.userInfoPrefs.edit().putBoolean("reloadJobs", false).commit();
                } else {
                    loadJobs("0");
                }
            }

            // The extra is removed so that the sign-out runs only once for this intent.
            boolean login = getIntent().getBooleanExtra("login", false);
            if (login) {
                getIntent().removeExtra("login");
                googlePlusHelper.signOut();
                facebookHelper.closeSession();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Navigator.appState == null) {
            Navigator.restartApp(this);
            finish();
        } else {
            // analytics screen view
            Tracker tracker = ((Navigator) getApplication())
                    .getTracker(Navigator.TrackerId.APP_TRACKER);
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());

            GoogleAnalytics.getInstance(this).reportActivityStart(this);

            googlePlusHelper.connect();
        }
    }

    /**
     * Stops analytics activity reporting and disconnects the Google+ helper that onStart
     * connected.
     */
    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        googlePlusHelper.disconnect();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Toggles the menu from a layout click when the menu exists.
     */
    public void toggleFirsttime(View view) {
        if (slidingMenu != null)
            slidingMenu.toggle();
    }

    /**
     * Queues one menu action until the menu has closed. leftMenuClick sets action and pending and
     * starts the close; onClosed then opens the matching screen through Navigator. Acting after
     * the close means the next screen is not started while the menu is still sliding.
     */
    private class MenuCloseListener implements SlidingMenu.OnClosedListener, SlidingMenu.OnOpenedListener {
        public String action;
        public boolean pending;

        @Override
        public void onOpened() {
        }

        /**
         * pending is cleared before the action runs, so a later close, for example by swipe, does
         * not repeat it; a null or unknown action does nothing.
         */
        @Override
        public void onClosed() {
            if (pending) {
                pending = false;
                if (action != null) {
                    switch (action) {
                        case "my_jobs": {
                            Navigator.showMyJobs(MainActivity.this, slidingMenu);
                            break;
                        }
                        case "my_cart": {
                            Intent mIntent = new Intent(MainActivity.this, ShowCart.class);
                            mIntent.putExtra("type", "show");
                            mIntent.putExtra("isFrom", "leftMenu");
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(mIntent);
                            // cartFromMenu is true when the cart was opened from the menu and
                            // false after buy credits.
                            Navigator.cartFromMenu = true;
                            break;
                        }
                        case "buy_credits": {
                            Navigator.showBuyCredit(MainActivity.this, slidingMenu);
                            Navigator.cartFromMenu = false;
                            break;
                        }
                        case "post_new_job": {
                            Navigator.showPostJob(MainActivity.this, slidingMenu);
                            break;
                        }
                        case "my_balance": {
                            Navigator.openMyBalance(MainActivity.this, slidingMenu);
                            break;
                        }
                        case "show_invoices": {
                            Navigator.showInvoices(MainActivity.this, slidingMenu);
                            break;
                        }
                        case "available_credits": {
                            Navigator.showCreditDetails(MainActivity.this, slidingMenu);
                            break;
                        }
                        case "profile_pic_leftmenu": {
                            break;
                        }
                        case "my_companies": {
                            Navigator.openMyCompanies(MainActivity.this, slidingMenu);
                            break;
                        }
                        case "search_cv": {
                            Navigator.showCvSearch(MainActivity.this, slidingMenu);
                            break;
                        }
                        case "bank_details": {
                            Navigator.openBankDetails(MainActivity.this, slidingMenu);
                            break;
                        }
                        case "help_feedback": {
                            Navigator.showContactUs(MainActivity.this, slidingMenu);
                            break;
                        }
                        case "change_password": {
                            Navigator.openChangePassword(MainActivity.this, slidingMenu);
                            break;
                        }
                        case "settings": {
                            // The current language is saved so that handleIntent can recreate this
                            // activity if settings change it.
                            Navigator.previousLanguage = Navigator.appPrefs.getString("lang", "");
                            Navigator.openSettings(MainActivity.this, slidingMenu);
                            break;
                        }
                        case "sign_out": {
                            // Sign out only asks for confirmation here; the logout runs from the
                            // dialog's yes button.
                            showConfirmDialog(MainActivity.this, getResources().getString(R.string.leftMenu_signout),
                                    getResources().getString(R.string.signout_dialog_message), 2);
                            break;
                        }
                    }
                }
            }
        }

    }

    MenuCloseListener menuCloseListener = new MenuCloseListener();

    /**
     * The tag string of the clicked view is the action name. Tags "profile_pic_leftmenu" and
     * "rounded" are ignored and the menu stays open; any other tag, null included, is queued and
     * the menu closes, and onClosed ignores a null action.
     */
    public void leftMenuClick(View view) {
        String action = (String) view.getTag();
        if (action != null && (action.equals("profile_pic_leftmenu") || action.equals("rounded"))) {
        } else {
            menuCloseListener.action = action;
            menuCloseListener.pending = true;
            slidingMenu.toggle();
        }
    }

    /**
     * Handles Facebook session changes, but only for loginType 1. An open session clears
     * loginInProgress; a null or closed session logs the user out and finishes this screen unless
     * a login is in progress. Any exception from the callback also shows the server-unreachable
     * toast.
     */
    private void handleSessionState(Session session, SessionState state, Exception exception) {
        if (Navigator.userInfoPrefs.getInt("loginType", 0) == 1) {
            // This holds when session is non-null and session.isClosed() is false. Otherwise the user is
            // logged out unless a login is in progress.
            if (session != null && (session == null || !session.isClosed())) {
                // An open session means the Facebook login has completed, so the in-progress flag
                // can be cleared.
                if (session != null && session.isOpened()) {
                    Navigator.loginInProgress = false;
                }
            } else {
                if (!Navigator.loginInProgress) {
                    Navigator.logOut(this, slidingMenu);
                    finish();
                }
            }
            // The toast shows even when the session branch above did nothing.
            if (exception != null) {
                Toast.makeText(this, R.string.server_unreachable, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Facebook user info is applied only when a user object arrives; a null user is ignored.
     */
    private LoginButton.UserInfoChangedCallback userInfoCallback = new LoginButton.UserInfoChangedCallback() {
        @Override
        public void onUserInfoFetched(com.facebook.model.GraphUser user) {
            if (user != null) {
                applyUserInfo(user);
            }
        }
    };

    /**
     * Sets state from the stored loginType; the user argument is not read. Type 1 hides the +1
     * button; type 2 clears loginInProgress; type 3 does both; type 0 makes the button invisible,
     * keeping its space, and clears the flag. Any other value changes nothing.
     */
    private void applyUserInfo(com.facebook.model.GraphUser user) {
        if (Navigator.userInfoPrefs.getInt("loginType", 0) == 1 || Navigator.userInfoPrefs.getInt("loginType", 0) == 2 || Navigator.userInfoPrefs.getInt("loginType", 0) == 3) {
            if (Navigator.userInfoPrefs.getInt("loginType", 0) == 1)
                plusOneButton.setVisibility(View.GONE);
            else if (Navigator.userInfoPrefs.getInt("loginType", 0) == 2)
                Navigator.loginInProgress = false;
            else if (Navigator.userInfoPrefs.getInt("loginType", 0) == 3) {
                plusOneButton.setVisibility(View.GONE);
                Navigator.loginInProgress = false;
            }
        } else if (Navigator.userInfoPrefs.getInt("loginType", 0) == 0) {
            plusOneButton.setVisibility(View.INVISIBLE);
            Navigator.loginInProgress = false;
        }
    }

    @Override
    protected void onDestroy() {
        if (serviceBound && serviceConnection != null) {
            locationBinder.unregister(handler);
            unbindService(serviceConnection);
            serviceBound = false;
        }

        // The optional background task is cancelled with interruption allowed.
        if (backgroundTask != null) {
            backgroundTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("pendingAnnounce", pendingAnnounce);
    }

    /**
     * Static, so one bound flag is shared by all instances. It is set in onServiceConnected and
     * cleared on unbind or disconnect, and BindServiceThread reads it from its background thread
     * before binding.
     */
    private static Boolean serviceBound = false;
    private LocationService locationService;

    /**
     * Drawer fragment, looked up lazily from R.id.fragment_drawer and refreshed after profile and
     * menu changes.
     */
    SlidingMenuFragmentNew menuFragment;

    /**
     * The three chart mode buttons; changeGraphType enables and colours them, and
     * applyBrandColorsRtl gives them their selector backgrounds.
     */
    Button unviewedButton;
    Button newTodayButton;
    Button newSinceLoginButton;

    @Override
    public void onNothingSelected() {
    }

    @SuppressLint("NewApi")
    public void showUpdateDialog(Activity activity, String title, String message,
                                 Integer criticalType, Integer backgroundAction) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_message);
        dialog.setCanceledOnTouchOutside(false);

        // The OK listener reads the Navigator field at click time, so another dialog that sets it
        // before the click changes what OK does.
        Navigator.dialogBackgroundAction = backgroundAction;

        // y is set on the window attributes to 10.
        dialog.getWindow().getAttributes().y = 10;

        if (Navigator.getBrandName(Navigator.currentActivity).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar")) {
            RelativeLayout customDialogTitleBar = (RelativeLayout) dialog.findViewById(R.id.customDialog_titlebar);
            customDialogTitleBar.setBackgroundColor(Navigator.currentActivity.getResources().getColor(R.color.blue));
        }

        TextView dialogTitle = (TextView) dialog.findViewById(R.id.customDialog_titleText);
        if (!title.equals(""))
            dialogTitle.setText(title);

        TextView dialogMessage = (TextView) dialog.findViewById(R.id.customDialog_msgText);
        dialogMessage.setText(message);

        ImageView cancel = (ImageView) dialog.findViewById(R.id.customDialog_closeImage);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewx) {
                dialog.dismiss();
            }
        });
        cancel.setVisibility(View.GONE);

        Button okButton = (Button) dialog.findViewById(R.id.customDialog_okBtn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // Without network the store page is not opened and the count is not reset, so the
                // normal cadence continues.
                if (Navigator.dialogBackgroundAction == 1) {
                    if (Navigator.isNetworkAvailable(MainActivity.this)) {
                        String url = "https://play.google.com/store/apps/details?id=pk.meltatec.employer&hl=en";
                        if (Navigator.getBrandName(MainActivity.this).equals("mihnati"))
                            url = "https://play.google.com/store/apps/details?id=com.mihnati.employer&hl=en";
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                        Navigator.appPrefs.edit().putInt("dialogcancel_count", 0).commit();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Only criticalType 2 shows a second button; otherwise OK and, when enabled, the hidden
        // close icon are the only controls.
        if (criticalType == 2) {
            Button cancelButton = (Button) dialog.findViewById(R.id.customDialog_cancel);
            if (Navigator.getBrandName(Navigator.currentActivity).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar"))
                cancelButton.setTextColor(Navigator.currentActivity.getResources().getColor(R.color.white));

            cancelButton.setText(getResources().getString(R.string.later));
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Navigator.appPrefs.edit().putInt("dialogcancel_count", Navigator.appPrefs.getInt("dialogcancel_count", 0) + 1).commit();
                    dialog.dismiss();
                }
            });
        }

        dialog.show();
    }

    /**
     * Returns the running versionCode, or 0 when the package lookup fails.
     */
    public Integer getVersionCode() {
        PackageInfo packageInfo;
        Integer versionCode = 0;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * POSTs a copy request: appKey, appId and user_id go as query parameters, and the JSON body
     * holds "jid" and "jobTitle". The result is handled in the copyjob branch of ApiRequestTask,
     * which dismisses the shared copy dialog and redraws the list; without network only a toast is
     * shown.
     */
    public void copyJob(String jobId, String jobTitle) {
        if (Navigator.isNetworkAvailable(MainActivity.this)) {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("appKey", Navigator.appKey));
            params.add(new BasicNameValuePair("appId", Navigator.appId));
            params.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));

            String url = getResources().getString(R.string.rest_employer_copy_job);

            JSONObject reqParam = new JSONObject();
            try {
                reqParam.put("jid", jobId);
                reqParam.put("jobTitle", jobTitle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                Navigator.ApiRequest r = new Navigator.ApiRequest();
                r.method = "POST";
                r.url = url;
                r.params = params;
                r.body = reqParam;
                // The task is stored in Navigator.currentTask, the same slot every request in this
                // class uses.
                Navigator.currentTask = new ApiRequestTask().execute(new Navigator.ApiRequest[]{r});
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
        }
    }

    String copyTitle = "";
    String copyJobId = "";

    /**
     * Asks for the title of a copied job. The edit field is prefilled with the copy_of string
     * followed by the original title, with the cursor at the end, and copyJobId keeps the source
     * id. OK sends the current text when backgroundAction is 1, but does not close the dialog; the
     * copyjob success branch closes it.
     */
    public void showCopyJobDialog(Activity activity, String title, String message,
                                  String jobId, String jobTitle,
                                  Integer criticalType, Integer backgroundAction) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_copy_job);
        dialog.setCanceledOnTouchOutside(false);

        Navigator.dialogBackgroundAction = backgroundAction;

        dialog.getWindow().getAttributes().y = 10;

        if (Navigator.getBrandName(Navigator.currentActivity).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar")) {
            RelativeLayout customDialogTitleBar = (RelativeLayout) dialog.findViewById(R.id.customDialog_titlebar);
            customDialogTitleBar.setBackgroundColor(Navigator.currentActivity.getResources().getColor(R.color.blue));
        }

        TextView dialogTitle = (TextView) dialog.findViewById(R.id.customDialog_titleText);
        if (!title.equals(""))
            dialogTitle.setText(title);

        TextView dialogMessage = (TextView) dialog.findViewById(R.id.customDialog_msgText);
        dialogMessage.setText(message);

        // An empty original title leaves the field with the layout's own text.
        final EditText titleEdit = (EditText) dialog.findViewById(R.id.edt_job_title);
        if (!jobTitle.equals(""))
            titleEdit.setText(getResources().getString(R.string.copy_of) + jobTitle);
        titleEdit.setSelection(titleEdit.getText().length());
        copyTitle = titleEdit.getText().toString();
        copyJobId = jobId;

        ImageView cancel = (ImageView) dialog.findViewById(R.id.customDialog_closeImage);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewx) {
                dialog.dismiss();
            }
        });
        cancel.setVisibility(View.GONE);

        Button okButton = (Button) dialog.findViewById(R.id.customDialog_okBtn);
        // The title is read at click time, so edits made after the dialog opened are sent.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View ignored) {
                if (Navigator.dialogBackgroundAction == 1) {
                    copyTitle = titleEdit.getText().toString();
                    copyJob(copyJobId, copyTitle);
                }
            }
        });

        if (criticalType == 2) {
            Button cancelButton = (Button) dialog.findViewById(R.id.customDialog_cancel);
            if (Navigator.getBrandName(Navigator.currentActivity).equals("mihnati") || Navigator.appPrefs.getString("lang", "").equals("ar"))
                cancelButton.setTextColor(Navigator.currentActivity.getResources().getColor(R.color.white));
            cancelButton.setVisibility(View.VISIBLE);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }

        dialog.show();
    }

    @SuppressLint("NewApi")
    public void showConfirmDialog(Activity activity, String title, String message, Integer criticalType) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_message);
        dialog.setCanceledOnTouchOutside(false);
        // Not cancelable, so only the buttons close it.
        dialog.setCancelable(false);

        if (Navigator.getBrandName(Navigator.currentActivity).equals("mihnati")) {
            RelativeLayout customDialogTitleBar = (RelativeLayout) dialog.findViewById(R.id.customDialog_titlebar);
            customDialogTitleBar.setBackgroundColor(Navigator.currentActivity.getResources().getColor(R.color.blue));
        }

        dialog.getWindow().getAttributes().y = 10;

        TextView dialogTitle = (TextView) dialog.findViewById(R.id.customDialog_titleText);
        if (!title.equals(""))
            dialogTitle.setText(title);

        TextView dialogMessage = (TextView) dialog.findViewById(R.id.customDialog_msgText);
        dialogMessage.setText(message);

        Button yesButton = (Button) dialog.findViewById(R.id.customDialog_okBtn);
        yesButton.setText(getResources().getString(R.string.yes));
        Navigator.applyButtonStyle(yesButton);
        // Logout runs before the helper sign-outs, using the sliding menu of this activity.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Navigator.logOut(MainActivity.this, slidingMenu);
                googlePlusHelper.signOut();
                facebookHelper.closeSession();
            }
        });

        if (criticalType == 2) {
            Button noButton = (Button) dialog.findViewById(R.id.customDialog_cancel);
            noButton.setText(getResources().getString(R.string.no));
            noButton.setVisibility(View.VISIBLE);
            if (Navigator.getBrandName(Navigator.currentActivity).equals("mihnati"))
                noButton.setTextColor(getResources().getColor(R.color.white));

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }

        dialog.show();
    }

    // Waits bindDelay ms, then binds LocationService if it is not bound and the network is available
    public class BindServiceThread extends Thread {

        @Override
        public void run() {
            try {
                // An interrupt ends the sleep early; the exception is logged and the thread still
                // goes on to the bind check below.
                Thread.sleep(bindDelay);
            } catch (Exception ex) {
                Log.e(screenName, ex.getMessage());
            }
            // Binding is skipped if the service is already bound or there is no network; any bind
            // exception is ignored.
            if (!serviceBound && Navigator.isNetworkAvailable(MainActivity.this)) {
                try {
                    Intent intent = new Intent(MainActivity.this, LocationService.class);
                    MainActivity.this.bindService(intent, serviceConnection, BIND_AUTO_CREATE);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Handles the LocationService binding: on connect it wakes a thread waiting on the
     * userInfoPrefs monitor, registers the activity handler for message 111, keeps the binder and
     * service, and marks the service bound.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            Log.e("synchronized", "userInfoPrefs - Entering onServiceConnected");
            // notify must be called while holding the monitor of the same object, hence the
            // synchronized block; it wakes one waiting thread, if there is one.
            synchronized (Navigator.userInfoPrefs) {
                Navigator.userInfoPrefs.notify();
            }
            Log.e("synchronized", "userInfoPrefs - Exiting onServiceConnected");

            locationBinder = (LocationService.LocationBinder) iBinder;
            // location updates arrive at the handler as message 111
            locationBinder.register(handler, 111);
            locationService = locationBinder.getService();

            // Marked bound last, after the handler has been registered.
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };
    /**
     * Kept so onDestroy can unregister the handler before unbinding.
     */
    LocationService.LocationBinder locationBinder;

    Long bindStartTime = null;

    /**
     * Shows a local preview of the captured photo: it rotates the file by photoOrientation, rounds
     * it, scales it with BitmapScaler.scale using 86 and sets it on profilePic. The counter step
     * gives the next capture a new file name.
     */
    private void uploadPhotoPath() {
        if (mediaType.contains("image")) {
            String picturePath = photoPath;
            photoCounter++;
            // Rotation is applied before rounding, so the rounded crop uses the upright image.
            Bitmap initialImage = BitmapScaler.scale(Navigator.roundBitmap(ServerApi.rotateBitmap(picturePath, photoOrientation)), 86);
            profilePic.setImageBitmap(initialImage);
        }
    }

    private int defaultRequestCode = 101;

    /**
     * Uploads the current photo with PUT to rest_profile_photo. The body holds appKey, appId,
     * lang, user_id and "photo", the rotated bitmap as JPEG at quality 70 encoded with Base64
     * default flags. Without network only a toast is shown, and a failure to start the task shows
     * server unreachable.
     */
    private void uploadPhoto() {
        if (Navigator.isNetworkAvailable(MainActivity.this)) {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

            JSONObject reqData = new JSONObject();
            try {
                Bitmap initialImage = ServerApi.rotateBitmap(photoPath, photoOrientation);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 70 trades image size against detail; the bytes are Base64 encoded so
                // they can travel as a JSON string.
                initialImage.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                byte[] imageBytes = baos.toByteArray();
                String imageString = Base64.encodeToString(imageBytes, 0);
                reqData.put("appKey", Navigator.appKey);
                reqData.put("appId", Navigator.appId);
                reqData.put("lang", Navigator.language);
                reqData.put("user_id", Navigator.companyProfile.getUserId());
                reqData.put("photo", imageString);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = getResources().getString(R.string.rest_profile_photo);

            try {
                Navigator.ApiRequest r = new Navigator.ApiRequest();
                r.method = "PUT";
                r.url = url;
                r.params = null;
                r.body = reqData;

                Navigator.requestTag = url;

                // The second set of assignments is the one sent, so params is the empty list
                // rather than null.
                r.method = "PUT";
                r.url = url;
                r.params = params;
                r.body = reqData;

                Navigator.requestTag = url;

                Navigator.currentTask = new ApiRequestTask().execute(new Navigator.ApiRequest[]{r});
            } catch (Exception ex) {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.server_unreachable), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(MainActivity.this, getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Offers gallery or camera as the photo source; the camera button is added only when the
     * device reports a camera feature.
     */
    private void showPhotoOptions(String mode, int orientation) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.upload_photo));
        builder.setMessage(getString(R.string.how_to_set_your_photo));

        builder.setPositiveButton(getString(R.string.gallery),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pickGalleryImage();
                    }
                });
        // Devices without a camera feature get a dialog with the gallery choice only.
        if (getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            builder.setNegativeButton(getString(R.string.camera),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            launchCamera();
                        }
                    });
        }
        builder.show();
    }

    /**
     * Picks an image from external storage; the result comes back under galleryRequest, where the
     * path and orientation are read.
     */
    private void pickGalleryImage() {
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("image-data", true);
        startActivityForResult(intent, Navigator.galleryRequest);
    }

    /**
     * Captures a photo into a file in the external storage root named from mediaType and
     * photoCounter. photoPath is set before the camera starts, so the cameraRequest branch knows
     * where to find the file.
     */
    private void launchCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = null;
        if (mediaType.contains("image")) {
            // With photoCounter 2 the capture goes to "image_2.jpg"; an earlier file with the same
            // name is overwritten.
            file = new File(Environment.getExternalStorageDirectory(),
                    mediaType + "_" + photoCounter + ".jpg");
            photoPath = file.getAbsolutePath();
        }

        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(cameraIntent, Navigator.cameraRequest);
    }

    /**
     * Runs one ApiRequest in the background behind the shared progress dialog. It routes the
     * result by Navigator.apiResponse.requestType.
     */
    protected class ApiRequestTask extends AsyncTask {
        /**
         * The shared Navigator progress dialog, captured in onPreExecute so that handleResult can
         * dismiss it.
         */
        private Dialog progressDialog;
        /**
         * Default failure response; request returns it when the client call throws.
         */
        public ApiResponse response;

        @Override
        protected Object doInBackground(Object[] objects) {
            return request((Navigator.ApiRequest[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((ApiResponse) o);
        }

        /**
         * Sends the first request of the array. The preset response has code 0 and the
         * server-unreachable message, and any exception from building the client or executing the
         * call is caught, so the caller gets that failure response instead of an exception.
         */
        protected ApiResponse request(Navigator.ApiRequest... request) {
            try {
                response = new ApiResponse(MainActivity.this);
                response.message = Navigator.currentActivity.getResources().getString(R.string.server_unreachable);
                response.code = 0;
                client = new ApiClient();
                // On success the client's own response object is returned, replacing the preset
                // failure.
                return client.execute(request[0].method, request[0].url, request[0].params, request[0].body);
            } catch (ParseException e) {
            } catch (SocketTimeoutException e) {
            } catch (UnknownHostException e) {
            } catch (IOException e) {
            } catch (Exception ex) {
            }
            return response;
        }

        private ApiClient client;

        /**
         * Reports whether this task has finished or was cancelled, and in that case clears
         * jobsTask so that the next page can be requested.
         */
        public boolean isIdle() {
            if (isCancelled() || getStatus() == Status.FINISHED) {
                jobsTask = null;
                return true;
            }
            return false;
        }

        /**
         * Dismisses the progress dialog and does nothing more for a cancelled task. Code 11 is
         * handled as success and any other code as failure; the branch is picked from
         * Navigator.apiResponse.apiName, not from the response passed in. A null response shows
         * the server-unreachable toast.
         */
        protected void handleResult(ApiResponse response) {
            if (progressDialog != null) {
                // Dismissal is repeated until isShowing reports false, with each failure logged
                // and retried.
                while (progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // A cancelled task leaves the UI unchanged, since onCancelled has already handled the
            // request.
            if (!isCancelled()) {

                if (response != null) {
                    // With code 11, the apiName decides which part of the screen to update.
                    if (response.code == 11) {
                        if (Navigator.apiResponse.apiName.equals("deactivatejob")) {
                            Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_LONG).show();
                            // dialogPosition still holds the job index from showActionDialog, so
                            // that job is marked inactive in place and the list redrawn.
                            JobPosting updatedJob = Navigator.companyProfile.jobs.get(dialogPosition);
                            updatedJob.setActive("N");
                            Navigator.companyProfile.jobs.set(dialogPosition, updatedJob);
                            jobsAdapter.notifyDataSetChanged();
                        } else if (Navigator.apiResponse.apiName.equals("jobs")) {
                            seeMoreView.setVisibility(View.GONE);
                            if (jobsAdapter != null)
                                jobsAdapter.notifyDataSetChanged();
                            else
                                showJobList(Navigator.companyProfile.jobs);
                        } else if (Navigator.apiResponse.apiName.equals("copyjob")) {
                            // The copy dialog stays open until this point, so a failed copy leaves
                            // it open for another try.
                            dialog.dismiss();
                            jobsAdapter.notifyDataSetChanged();
                        } else if (Navigator.apiResponse.apiName.equals("deactivatejob")) {
                            Navigator.appPrefs.edit().putString("push_synced", "success").commit();
                        } else if (Navigator.apiResponse.apiName.equals("photo")) {
                            Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_LONG).show();
                            profileImageUrl = Navigator.companyProfile.profile.getPictureUrl();
                            profilePic.setImageBitmap(null);
                            profilePic.setTag("rounded");
                            if (!profileImageUrl.equals(""))
                                Navigator.loadImage(profileImageUrl, profilePic);
                            if (menuFragment == null) {
                                menuFragment = (SlidingMenuFragmentNew) getSupportFragmentManager().
                                        findFragmentById(R.id.fragment_drawer);
                            }
                            if (menuFragment != null) {
                                menuFragment.refreshProfile();
                            }

                        }
                    } else {
                        // A failed deactivation shows the server's message; every other failure
                        // shows the generic unreachable text.
                        if (Navigator.apiResponse.apiName.equals("deactivatejob")) {
                            Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
                        }

                        if (Navigator.apiResponse.apiName.equals("jobs")) {
                            seeMoreView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Reached only when the response itself is null.
                    Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
                }
                super.onPostExecute(response);
            }
        }

        @Override
        protected void onCancelled() {
            Navigator.cancelRequest(Navigator.currentRequest);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            Navigator.showProgressDialog(MainActivity.this, "");
            progressDialog = Navigator.progressDialog;
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ApiRequestTask.this.cancel(true);

                    // Only uploadProfilePhoto sets requestTag to the rest_photo URL, so other
                    // requests leave the picture alone when cancelled.
                    if (Navigator.requestTag.equals(Navigator.currentActivity.getResources().getString(R.string.rest_photo))) {
                        if (!profileImageUrl.equals(""))
                            Navigator.loadImage(profileImageUrl, profilePic);
                    }
                }
            });
            super.onPreExecute();
        }
    }

    /**
     * Deactivates a job with PUT and no body. The URL is the rest_employer_job_deactive string
     * followed by the job id and a slash, so id 42 gives the base string plus "42/". The success
     * branch then marks the job at dialogPosition inactive.
     */
    public void deactivateJob(String jobId) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appKey", Navigator.appKey));
        params.add(new BasicNameValuePair("appId", Navigator.appId));

        // The job id goes into the path, while app and user identity go as query parameters.
        String url = getResources().getString(R.string.rest_employer_job_deactive) + jobId + "/";

        params.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));

        try {
            Navigator.ApiRequest r = new Navigator.ApiRequest();
            r.method = "PUT";
            r.url = url;
            r.params = params;
            r.body = null;
            Navigator.requestTag = url;
            Navigator.currentTask = new ApiRequestTask().execute(new Navigator.ApiRequest[]{r});
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The most recent job-list task. The scroll listener loads another page only while it is null
     * or idle.
     */
    private ApiRequestTask jobsTask;

    /**
     * Requests a page of jobs with GET, starting at the given offset with Navigator.rowsPerPage
     * rows; "0" reloads from the first job. The task is kept both in jobsTask, for the scroll
     * guard, and in Navigator.currentTask.
     */
    public void loadJobs(String start) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appKey", Navigator.appKey));
        params.add(new BasicNameValuePair("appId", Navigator.appId));
        params.add(new BasicNameValuePair("start", start));
        // Each page asks for Navigator.rowsPerPage rows starting at the given offset.
        params.add(new BasicNameValuePair("rows", Navigator.rowsPerPage));

        String url = getResources().getString(R.string.rest_employer_get_my_jobs);

        params.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));

        try {
            Navigator.ApiRequest r = new Navigator.ApiRequest();
            r.method = "GET";
            r.url = url;
            r.params = params;
            r.body = null;
            Navigator.requestTag = url;
            // jobsTask is assigned before execute so that a scroll during the request sees a
            // running task.
            jobsTask = new ApiRequestTask();
            Navigator.currentTask = jobsTask;
            jobsTask.execute(new Navigator.ApiRequest[]{r});
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uploads the photo at photoPath as-is, without rotation, as JPEG quality 70 in Base64 with
     * PUT to rest_photo, and tags the request so that a cancel restores the old picture. With an
     * empty photoPath the body is an empty JSON object. An unreadable file gives a null bitmap,
     * and the resulting exception ends in the toast.
     */
    public void uploadProfilePhoto() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appKey", Navigator.appKey));
        params.add(new BasicNameValuePair("appId", Navigator.appId));
        // The language parameter is always "en" here, unlike uploadPhoto, which sends
        // Navigator.language.
        params.add(new BasicNameValuePair("lang", "en"));

        String url = Navigator.currentActivity.getResources().getString(R.string.rest_photo);

        params.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));


        JSONObject reqParam = new JSONObject();

        try {
            // user_id is sent both as a query parameter and, with a photo, in the body.
            if (!photoPath.equals("")) {
                Bitmap cquareBitmap = BitmapFactory.decodeFile(photoPath);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                cquareBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                byte[] imageBytes = baos.toByteArray();
                String encodedImage = Base64.encodeToString(imageBytes, 0);
                reqParam.put("photo", encodedImage);
                reqParam.put("user_id", Navigator.companyProfile.getUserId());
            }

            Navigator.ApiRequest r = new Navigator.ApiRequest();
            r.method = "PUT";
            r.url = url;
            r.params = params;
            r.body = reqParam;
            Navigator.requestTag = url;
            Navigator.currentTask = new ApiRequestTask().execute(new Navigator.ApiRequest[]{r});
        } catch (Exception ex) {
            Toast.makeText(Navigator.currentActivity, R.string.server_unreachable, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Shows a job action dialog. backgroundAction is stored as dialogPosition, the job index, and
     * typeOfActionDoing as dialogAction. "filter" replaces the message with the job's filter HTML
     * in a WebView; OK runs deactivateJob for "status". criticalType 0 hides OK, "yes_no" relabels
     * the buttons, and criticalType 2 adds a cancel button.
     */
    public void showActionDialog(Activity activity, String title, String message,
                                 Integer criticalType, Integer backgroundAction,
                                 String typeOfActionDoing, String typeOfDialog) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_message);

        // Both values are static, so the ApiRequestTask result handler can still read the job
        // index after this dialog is closed.
        dialogPosition = backgroundAction;
        dialogAction = typeOfActionDoing;

        RelativeLayout customDialogTitleBar = (RelativeLayout) dialog.findViewById(R.id.customDialog_titlebar);
        if (Navigator.getBrandName(this).equals("mihnati"))
            customDialogTitleBar.setBackground(getResources().getDrawable(R.color.blue));

        if (Navigator.appPrefs.getString("lang", "").equals("ar"))
            customDialogTitleBar.setGravity(Gravity.RIGHT);

        TextView dialogTitle = (TextView) dialog.findViewById(R.id.customDialog_titleText);

        if (!title.equals(""))
            dialogTitle.setText(title);

        ImageView closeDialog = (ImageView) dialog.findViewById(R.id.customDialog_closeImage);
        closeDialog.setVisibility(View.VISIBLE);
        closeDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView dialogMessage = (TextView) dialog.findViewById(R.id.customDialog_msgText);
        dialogMessage.setText(message);

        // Filters are loaded as HTML with a null base URL, in place of the plain message.
        if (dialogAction.equals("filter")) {
            JobPosting job = Navigator.companyProfile.jobs.get(dialogPosition);
            dialogMessage.setVisibility(View.GONE);
            WebView fw = (WebView) dialog.findViewById(R.id.filters);
            fw.loadDataWithBaseURL(null, job.getFilters(), "text/html", "utf-8", null);
            fw.setVisibility(View.VISIBLE);
        }

        ImageView dialogCloseImage = (ImageView) dialog.findViewById(R.id.customDialog_closeImage);
        dialogCloseImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button okButton = (Button) dialog.findViewById(R.id.customDialog_okBtn);

        // The filter dialog is opened with criticalType 0, so it shows the filters with only the
        // close icon.
        if (criticalType == 0)
            okButton.setVisibility(View.GONE);
        if (typeOfDialog.equals("yes_no"))
            okButton.setText(getResources().getString(R.string.yes));

        // The dialog is dismissed first, and then dialogAction decides the work; "edit" does
        // nothing.
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                final JobPosting job = Navigator.companyProfile.jobs.get(dialogPosition);
                if (dialogAction.equals("edit")) {
                } else if (dialogAction.equals("filter")) {
                    TextView dialogMessage = (TextView) dialog.findViewById(R.id.customDialog_msgText);
                    dialogMessage.setVisibility(View.GONE);
                    WebView fw = (WebView) dialog.findViewById(R.id.filters);
                    fw.loadDataWithBaseURL(null, job.getFilters(), "text/html", "utf-8", null);
                } else if (dialogAction.equals("status")) {
                    deactivateJob(job.getJobId());
                }
            }
        });

        // "yes_no" turns the cancel button into "No"; it only dismisses.
        if (criticalType == 2) {
            Button cancelButton = (Button) dialog.findViewById(R.id.customDialog_cancel);
            if (Navigator.getBrandName(Navigator.currentActivity).equals("mihnati"))
                cancelButton.setTextColor(getResources().getColor(R.color.white));

            if (typeOfDialog.equals("yes_no"))
                cancelButton.setText(getResources().getString(R.string.no));

            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        dialog.show();
    }

    // Shows the details of the selected bar
    @Override
    public void onValueSelected(com.github.mikephil.charting.data.Entry entry, int dataSetIndex, com.github.mikephil.charting.utils.Highlight highlight) {
        // Opens the details overlay for the tapped bar. A tap on the transparent background hides
        // both the details and the background. In "viewed" mode three rows show viewed, unviewed
        // and total; the other modes hide the third row and show new and total CVs. An empty stats
        // list opens nothing.
        RelativeLayout transparentBackground = (RelativeLayout) findViewById(R.id.graphDialogTransparentBackground);
        transparentBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout transparentBackground = (RelativeLayout) findViewById(R.id.graphDialogTransparentBackground);
                LinearLayout graphDetails = (LinearLayout) findViewById(R.id.graphDetails);
                graphDetails.setVisibility(View.GONE);
                transparentBackground.setVisibility(View.GONE);
            }
        });

        LinearLayout graphDetails = (LinearLayout) findViewById(R.id.graphDetails);

        TextView graphLabel = (TextView) findViewById(R.id.jobTitle);
        TextView graph1Heading = (TextView) findViewById(R.id.heading1);
        TextView graph1Value = (TextView) findViewById(R.id.value1);
        TextView graph2Heading = (TextView) findViewById(R.id.heading2);
        TextView graph2Value = (TextView) findViewById(R.id.value2);

        TextView graph3Heading = (TextView) findViewById(R.id.heading3);
        TextView graph3Value = (TextView) findViewById(R.id.value3);
        LinearLayout graph3Layout = (LinearLayout) findViewById(R.id.heading3Layout);

        String label = "";
        String value1 = "";
        String value2 = "";

        // The x index is the list position that refreshChart used for the entry.
        if (graphType.equals("viewed") && Navigator.viewedStats.size() > 0) {
            // highlight.getXIndex() is used as the index into the list for the current graph type.
            label = Navigator.viewedStats.get(highlight.getXIndex()).getTitle();
            value1 = Navigator.viewedStats.get(highlight.getXIndex()).getTotal();
            value2 = Navigator.viewedStats.get(highlight.getXIndex()).getViewed();

            // The rows are filled crosswise: for a record with total 10, viewed 6 and count 4, row
            // one shows 6, row two shows 4 and row three shows 10.
            String value3 = Navigator.viewedStats.get(highlight.getXIndex()).getCount();
            graph1Heading.setText(getResources().getString(R.string.viewed_graph));
            graph2Heading.setText(getResources().getString(R.string.unviewed_graph));
            graph3Heading.setText(getResources().getString(R.string.total_colon));
            graphLabel.setText(" " + label);
            graph1Value.setText(" " + value2);
            graph2Value.setText(" " + value3);
            graph3Value.setText(" " + value1);
            graphDetails.setVisibility(View.VISIBLE);
            transparentBackground.setVisibility(View.VISIBLE);
        } else if (graphType.equals("newCvsToday") && Navigator.todayStats.size() > 0) {
            label = Navigator.todayStats.get(highlight.getXIndex()).getJobTitle();
            value1 = Navigator.todayStats.get(highlight.getXIndex()).getTotalCvs();
            value2 = Navigator.todayStats.get(highlight.getXIndex()).getNewCvs();
            graph1Heading.setText(getResources().getString(R.string.new_cvs_graph));
            graph2Heading.setText(getResources().getString(R.string.total_cvs_graph));
            graphLabel.setText(" " + label);
            graph1Value.setText(" " + value2);
            graph2Value.setText(" " + value1);
            graph3Layout.setVisibility(View.GONE);
            graphDetails.setVisibility(View.VISIBLE);
            transparentBackground.setVisibility(View.VISIBLE);
        } else if (graphType.equals("newSinceLogin") && Navigator.sinceLoginStats.size() > 0) {
            label = Navigator.sinceLoginStats.get(highlight.getXIndex()).getJobTitle();
            value1 = Navigator.sinceLoginStats.get(highlight.getXIndex()).getTotalCvs();
            value2 = Navigator.sinceLoginStats.get(highlight.getXIndex()).getNewCvs();
            graph1Heading.setText(getResources().getString(R.string.new_cvs_graph));
            graph2Heading.setText(getResources().getString(R.string.total_cvs_graph));
            graphLabel.setText(" " + label);
            graph1Value.setText(" " + value2);
            graph2Value.setText(" " + value1);
            graph3Layout.setVisibility(View.GONE);
            graphDetails.setVisibility(View.VISIBLE);
            transparentBackground.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads Navigator.companyProfile.jobs directly, so any change to that list needs
     * notifyDataSetChanged. Every item id is 0.
     */
    public class JobsAdapter extends BaseAdapter {
        /**
         * Inflater built from the context passed to the constructor, used for each row that is not
         * recycled.
         */
        private LayoutInflater inflater;

        public JobsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return Navigator.companyProfile.jobs.size();
        }

        @Override
        public Object getItem(int position) {
            return Navigator.companyProfile.jobs.get(position);
        }

        /**
         * Every item id is 0, so ids cannot tell rows apart; rows are identified by position only.
         */
        @Override
        public long getItemId(int position) {
            return 0L;
        }

        /**
         * Binds one job row, reusing a recycled view and its ViewHolder when given one. Tags on
         * the child views carry the row position, so click listeners look up the job at click
         * time. The status, edit, filter and type controls are each set by their own chain of
         * conditions.
         */
        @Override
        public View getView(int position, View view, ViewGroup group) {
            ViewHolder holder;
            // A new row is inflated without a parent, and all child lookups are cached in the
            // holder.
            if (view == null) {
                view = inflater.inflate(R.layout.showjobs_listitem, null);
                holder = new ViewHolder();
                holder.jobHeading = (TextView) view.findViewById(R.id.jobHeading);
                holder.jobCity = (TextView) view.findViewById(R.id.jobCity);
                holder.jobDate = (TextView) view.findViewById(R.id.jobDate);
                holder.applicantsCount = (TextView) view.findViewById(R.id.jobApplicantsCount);
                holder.applicantsParent = (RelativeLayout) view.findViewById(R.id.jobApplicantsParent);
                holder.jobType = (TextView) view.findViewById(R.id.jobType);
                holder.status = (TextView) view.findViewById(R.id.jobStatus);
                holder.filters = (TextView) view.findViewById(R.id.jobFilters);
                holder.edit = (TextView) view.findViewById(R.id.jobEdit);
                holder.viewDetails = (TextView) view.findViewById(R.id.jobView);
                holder.menuIcon = (TextView) view.findViewById(R.id.img_menuIcon);
                holder.applicantsText = (TextView) view.findViewById(R.id.jobApplicantsText);
                // The view id is set only when the row is created, so a recycled row keeps the id
                // of the position it was first made for.
                view.setId(position);
                view.setTag(holder);
                holder.menuIcon.setTag(view);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            JobPosting job = Navigator.companyProfile.jobs.get(position);
            holder.jobHeading.setText(job.getTitle());
            holder.jobCity.setText(job.getCity());
            if (Navigator.getBrandName(MainActivity.this).equals("mihnati")) {
                holder.edit.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_jobedit_ar, 0, 0);
            }
            // A posted date with three '-' separated parts is cut at the first space and the date
            // part is formatted by Navigator.formatDate; any other value is shown unchanged.
            if (job.getPostedDate().split("-").length == 3) {
                holder.jobDate.setText(Navigator.formatDate(job.getPostedDate().split(" ")[0], "date"));
            } else {
                holder.jobDate.setText(job.getPostedDate());
            }
            holder.applicantsParent.setTag(Integer.valueOf(position));
            // The count is shown in Arabic digits only for the brand check together with Arabic;
            // the label is plural only above 1, so "0" and "1" both get the singular word.
            if (job.getApplicantCount() != null && !job.getApplicantCount().equals("")) {
                if (Navigator.getBrandName(MainActivity.this).equals("mihnati") && Navigator.language.equals("ar")) {
                    holder.applicantsCount.setText(Navigator.toArabicDigits(job.getApplicantCount()));
                } else {
                    holder.applicantsCount.setText(job.getApplicantCount());
                }
                // Integer.valueOf throws if the count is not a whole number.
                if (Integer.valueOf(job.getApplicantCount()) > 1) {
                    holder.applicantsText.setText(getResources().getString(R.string.applicants));
                } else {
                    holder.applicantsText.setText(getResources().getString(R.string.applicant));
                }
            }
            // Status precedence: an unpaid non-Basic job, outside the brand check, shows "pay
            // now", and tapping it opens the invoice list; only the first matching condition in
            // this chain applies.
            if (!job.getJobPackage().equals("Basic") && job.getPaid().equals("N")
                    && !Navigator.getBrandName(MainActivity.this).equals("mihnati")) {
                holder.status.setText(getResources().getString(R.string.pay_now));
                holder.status.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.selector_jobpaymentpending), null, null);
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setEnabled(true);
                holder.status.setTag(Integer.valueOf(position));
                holder.status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, ShowInvoiceList.class);
                        startActivity(intent);
                    }
                });
            } else if (job.getStatus().equals("Draft")) {
                // A draft shows "pending"; tapping it opens the editor with the job id and index
                // taken from the tag.
                holder.status.setText(getResources().getString(R.string.pending));
                holder.status.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.selector_jobpending), null, null);
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setEnabled(true);
                holder.status.setTag(Integer.valueOf(position));
                holder.status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, PostJobStepOneActivity.class);
                        intent.putExtra("jobID",
                                Navigator.companyProfile.jobs.get(Integer.valueOf(v.getTag().toString())).getJobId());
                        intent.putExtra("jobIndex", Integer.valueOf(v.getTag().toString()));
                        startActivity(intent);
                    }
                });
            } else if (job.getApproved().equals("N")) {
                // An unapproved job shows "pending" but is disabled and has its click listener
                // removed, so a recycled row loses any earlier action.
                holder.status.setText(getResources().getString(R.string.pending));
                holder.status.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.selector_jobpending), null, null);
                holder.status.setEnabled(false);
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setOnClickListener(null);
            } else if (job.getApproved().equals("Y") && job.getActive().equals("N")) {
                // An approved but inactive job shows "inactive", disabled, with no click action.
                holder.status.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.selector_jobinactive), null, null);
                holder.status.setText(getResources().getString(R.string.inactive));
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setEnabled(false);
                holder.status.setOnClickListener(null);
            } else if (job.getStatus().equalsIgnoreCase("scheduled")) {
                holder.status.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.scheduled), null, null);
                holder.status.setText(getResources().getString(R.string.scheduled));
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setEnabled(false);
                holder.status.setOnClickListener(null);
            } else if (job.getApproved().equals("Y") && job.getActive().equals("Y")) {
                // An approved, active job can be tapped to deactivate it, which opens the yes/no
                // action dialog for this position.
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText(getResources().getString(R.string.active));
                holder.status.setTag(Integer.valueOf(position));
                holder.status.setEnabled(true);
                holder.status.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.selector_jobstatus), null, null);
                holder.status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without the "acDcAllJobs" right a toast explains the failure instead of
                        // the dialog.
                        if (Navigator.companyProfile.rights.get("acDcAllJobs").equals("Y")) {
                            showActionDialog(MainActivity.this,
                                    getResources().getString(R.string.de_active_dialog_title),
                                    getResources().getString(R.string.de_active_dialog_msg), 2,
                                    Integer.valueOf(v.getTag().toString()), "status", "yes_no");
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.de_active_dialog_failure_msg), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
            // Editing needs both the "editAllJobs" right and an active job; otherwise the edit
            // control stays visible but disabled.
            if (Navigator.companyProfile.rights.get("editAllJobs").equals("Y") && job.getActive().equals("Y")) {
                holder.edit.setVisibility(View.VISIBLE);
                holder.edit.setEnabled(true);
                holder.edit.setTag(Integer.valueOf(position));
                holder.edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, PostJobStepOneActivity.class);
                        intent.putExtra("jobID",
                                Navigator.companyProfile.jobs.get(Integer.valueOf(v.getTag().toString())).getJobId());
                        intent.putExtra("jobIndex", Integer.valueOf(v.getTag().toString()));
                        startActivity(intent);
                        Navigator.applyTransition(MainActivity.this, Navigator.language);
                    }
                });
            } else {
                holder.edit.setEnabled(false);
            }
            // The literal text "false" means the job has no filters, so the filter control is
            // disabled.
            if (!job.getFilters().equals("false")) {
                holder.filters.setVisibility(View.VISIBLE);
                holder.filters.setEnabled(true);
                holder.filters.setTag(Integer.valueOf(position));
                holder.filters.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showActionDialog(MainActivity.this,
                                getResources().getString(R.string.filter), "",
                                0, Integer.valueOf(v.getTag().toString()), "filter", "yes_no");
                    }
                });
            } else {
                holder.filters.setEnabled(false);
            }
            // Type badge: drafts show "draft"; "Basic", "Premium" and "Top" each get their own
            // icon; "Featured" and "FFJIM" share the featured icon.
            if (job.getStatus().equals("Draft")) {
                holder.jobType.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.selector_draftjob), null, null);
                holder.jobType.setText(getResources().getString(R.string.draft));
                holder.jobType.setVisibility(View.VISIBLE);
            } else if (!job.getJobPackage().equalsIgnoreCase("Featured") && !job.getJobPackage().equalsIgnoreCase("FFJIM")) {
                // These three names are compared case-sensitively, unlike the case-insensitive
                // test for "Featured" and "FFJIM".
                if (job.getJobPackage().equals("Basic")) {
                    holder.jobType.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.selector_basicjob), null, null);
                    holder.jobType.setText(job.getJobPackage() + " " + getResources().getString(R.string.job));
                    holder.jobType.setVisibility(View.VISIBLE);
                } else if (job.getJobPackage().equals("Premium")) {
                    holder.jobType.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.selector_premiumjob), null, null);
                    holder.jobType.setText(job.getJobPackage() + " " + getResources().getString(R.string.job));
                    holder.jobType.setVisibility(View.VISIBLE);
                } else if (job.getJobPackage().equals("Top")) {
                    holder.jobType.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.selector_topjob), null, null);
                    holder.jobType.setText(job.getJobPackage() + " " + getResources().getString(R.string.job));
                    holder.jobType.setVisibility(View.VISIBLE);
                }
            } else {
                // The label is the package name followed by the localized word for job.
                holder.jobType.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.selector_featuredjob), null, null);
                holder.jobType.setText(job.getJobPackage() + " " + getResources().getString(R.string.job));
                holder.jobType.setVisibility(View.VISIBLE);
            }
            holder.jobType.setTag(Integer.valueOf(position));
            // Only active jobs have an enabled type control.
            if (job.getActive().equals("Y")) {
                holder.jobType.setEnabled(true);
            } else {
                holder.jobType.setEnabled(false);
            }
            // Tapping the type opens the editor for a draft or the upgrade screen for an active
            // job; the upgrade result redraws the list through upgradeJobRequest.
            holder.jobType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JobPosting clickedJob = Navigator.companyProfile.jobs.get(Integer.valueOf(v.getTag().toString()));
                    if (clickedJob.getStatus().equalsIgnoreCase("Draft")) {
                        Intent intent = new Intent(MainActivity.this, PostJobStepOneActivity.class);
                        intent.putExtra("jobID",
                                Navigator.companyProfile.jobs.get(Integer.valueOf(v.getTag().toString())).getJobId());
                        intent.putExtra("jobIndex", Integer.valueOf(v.getTag().toString()));
                        startActivity(intent);
                    } else if (!"Mihnati".equalsIgnoreCase("shb") && clickedJob.getActive().equals("Y")) {
                        // The upgrade screen gets the index, id, title and type text of the job at
                        // the tag position.
                        Intent intent = new Intent(MainActivity.this, ShowUpgradeJob.class);
                        intent.putExtra("jobIndex", Integer.valueOf(v.getTag().toString()));
                        intent.putExtra("jid",
                                Navigator.companyProfile.jobs.get(Integer.valueOf(v.getTag().toString())).getJobId());
                        intent.putExtra("jobTitle",
                                Navigator.companyProfile.jobs.get(Integer.valueOf(v.getTag().toString())).getTitle());
                        intent.putExtra("jobType",
                                Navigator.companyProfile.jobs.get(Integer.valueOf(v.getTag().toString())).getJobPackage() + " "
                                        + getResources().getString(R.string.job));
                        intent.putExtra("jobType",
                                Navigator.companyProfile.jobs.get(Integer.valueOf(v.getTag().toString())).getJobPackage() + " "
                                        + getResources().getString(R.string.job));
                        startActivityForResult(intent, Navigator.upgradeJobRequest);
                        Navigator.applyTransition(MainActivity.this, Navigator.language);
                    }
                }
            });
            holder.viewDetails.setTag(Integer.valueOf(position));
            holder.viewDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen job and its position are stored on Navigator before the details
                    // screen opens.
                    Navigator.selectedJob = Navigator.companyProfile.jobs.get(Integer.valueOf(v.getTag().toString()));
                    Navigator.selectedJobPosition = Integer.valueOf(v.getTag().toString());
                    Intent intent = new Intent(MainActivity.this, ShowJobDetails.class);
                    intent.putExtra("jid", Navigator.selectedJob.getJobId());
                    intent.putExtra("typeOfJobs", "job");
                    startActivity(intent);
                    Navigator.applyTransition(MainActivity.this, Navigator.language);
                }
            });
            // The tag set when the row was created is replaced here by the position, and the
            // listener reads the tag through the holder at click time, so a recycled row copies
            // the job it currently shows.
            holder.menuIcon.setTag(Integer.valueOf(position));
            final ViewHolder menuHolder = holder;
            holder.menuIcon.setOnClickListener(new View.OnClickListener() {
                String title;
                String jid;

                @Override
                @SuppressLint("NewApi")
                public void onClick(View v) {
                    title = Navigator.companyProfile.jobs.get(Integer.valueOf(menuHolder.menuIcon.getTag().toString())).getTitle();
                    jid = Navigator.companyProfile.jobs.get(Integer.valueOf(menuHolder.menuIcon.getTag().toString())).getJobId();
                    showCopyJobDialog(MainActivity.this,
                            getResources().getString(R.string.copy_job_dialog_title),
                            getResources().getString(R.string.copy_job_dialog_msg), jid, title, 2, 1);
                }
            });
            return view;
        }

        /**
         * Caches the child views of one row so a recycled view needs no new lookups.
         */
        class ViewHolder {
            TextView jobHeading;
            TextView jobCity;
            TextView jobDate;
            TextView applicantsCount;
            RelativeLayout applicantsParent;
            TextView filters;
            TextView edit;
            TextView viewDetails;
            TextView applicantsText;
            TextView status;
            TextView jobType;
            TextView menuIcon;
        }
    }
}
