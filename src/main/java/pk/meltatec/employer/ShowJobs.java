/*
 * Shows the signed-in employer's jobs in a list and runs three server requests from it: paged job
 * loading, job deactivation and job copying. onCreate binds the list to a JobsAdapter that reads
 * Navigator.companyProfile.jobs directly, and requests the first page only when that list is
 * empty; scrolling near the end requests the next offset. Each request runs in an ApiTask, and its
 * handleResponse picks a branch from Navigator.apiResponse.apiName, then redraws the rows, shows a
 * toast or shows the error view. Row buttons open action or copy dialogs, which pass the chosen
 * row through the static dialog, dialogJobIndex and dialogAction fields. Connectivity changes swap
 * the error view between a Settings button and a Retry button.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.model.Marker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mihnati.employer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import pk.ixrerix.util.ConnectivityReceiver;
import pk.ixrerix.widgets.EndlessScrollListener;
import pk.meltatec.employer.registeration.CNICActivity;

/**
 * Lists the signed-in employer's jobs from Navigator.companyProfile.jobs and runs paged loading,
 * deactivation and copy requests against it. All row indexes used here are positions in that
 * shared list, so it must not be reordered while a dialog or request holds an index.
 */
public class ShowJobs extends Activity implements ConnectivityReceiver.ConnectivityListener {

    /**
     * Holds whichever action or copy dialog was built last; both dialog builders overwrite it, and
     * a successful copy response dismisses it from handleResponse.
     */
    public static Dialog dialog;
    /**
     * Row position of the job the last action dialog was opened for; the OK handler and the
     * "deactivatejob" success branch both read the job back from the shared list by this index.
     */
    public static Integer dialogJobIndex = 0;
    /**
     * Action of the last action dialog: "status" makes OK deactivate the job, "filter" shows the
     * job's filter HTML, and "edit" makes OK do nothing beyond dismissing.
     */
    public static String dialogAction = "";
    static final CharSequence[] menuOptions = {"Show Details", "Get Directions"};
    /**
     * Assigned the list passed to the first bindJobList call; rows are drawn from
     * Navigator.companyProfile.jobs, not from this field.
     */
    public ArrayList<JobPosting> jobs = new ArrayList<JobPosting>();
    HashMap<Marker, Integer> markerIndex = new HashMap<Marker, Integer>();
    Marker selectedMarker = null;
    /**
     * Title and id for the pending copy request; showCopyJobDialog sets both, and the OK handler
     * rereads the title from the edit box before sending.
     */
    String copyJobTitle = "";
    String copyJobId = "";
    /**
     * Hidden by every non-null response in handleResponse, so it stays gone once any request has
     * completed.
     */
    TextView seeMoreView;
    SlidingMenu slidingMenu;
    /**
     * SETTINGS while the no-network error is showing, otherwise whatever Navigator.loadedState
     * held when the last response arrived; onConnectivityChanged reads it to choose which error
     * text and button to show.
     */
    private Navigator.PageState pageState;
    /**
     * Replaced by an empty array each time a JobsAdapter is constructed.
     */
    private SparseBooleanArray checkedItems;
    private JobsAdapter adapter;
    private ListView jobList;
    private RelativeLayout actionBar;
    private View errorView;
    private TextView errorText;
    private Button errorButton;
    /**
     * Created in initErrorView, registered in onResume and unregistered in onPause; while
     * registered it calls onConnectivityChanged on this activity.
     */
    private ConnectivityReceiver lifecycleHelper;
    /**
     * Only page-loading tasks are stored here; deactivate and copy tasks go to
     * Navigator.runningTask alone, so they never hold back the scroll listener's next-page load.
     * releaseIfDone sets it back to null once the task has finished or been cancelled.
     */
    private ApiTask jobsTask;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the finishing transition slides left-in and right-out, the reverse
        // of the slide used when screens are opened from this one.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Binds the job list to a new adapter on the first call, otherwise
     * refreshes the existing adapter.
     */
    void bindJobList(ArrayList<JobPosting> updatedJobs, Integer rows) {
        // The adapter reads Navigator.companyProfile.jobs directly, so later calls only need a
        // redraw. Listeners are attached once, on the first call only.
        if (adapter == null) {
            // The adapter sizes itself from Navigator.companyProfile.jobs on each redraw, so no
            // list is handed to it.
            adapter = new JobsAdapter(this);
            jobList.clearChoices();
            jobList.setSelected(true);
            jobList.setAdapter(adapter);
            // The rows argument lands in pageSize; the page size sent to the server comes from
            // Navigator.rowsPerPage instead.
            jobs = updatedJobs;
            pageSize = rows;
            // Code reached from here reads resources and the brand name through
            // Navigator.currentActivity, for example performRequest and the copy dialog, so it is
            // pointed at this screen before any request can start.
            Navigator.currentActivity = ShowJobs.this;
            // A row tap is routed by the stored CNIC verification status: "verified" opens the
            // applicants screen (or a one-time payment screen), "invalid" sends the user to
            // CNICActivity and closes this screen, and any other value, including the empty
            // default, opens CnicVerificationActivity for that job.
            jobList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    if (Navigator.userPrefs.getString("cnicVerificationStatus", "")
                            .equals("verified")) {
                        // Jobs on the "FFJIM" package may first show a pending-payment screen;
                        // every other package goes straight to applicants.
                        if (Navigator.companyProfile.jobs.get(position).getPackageCode().equals("FFJIM")) {
                            // The payment screen is shown at most once per job: only when
                            // paymentPrefs has no entry under the job id, a non-empty paymentMsg
                            // is configured, and the brand is not "mihnati". For example, the
                            // first tap on such a job opens ShowPendingPayment and stores
                            // "displayed", so the second tap falls through to ShowApplicants.
                            if (Navigator.paymentPrefs.getString(Navigator.companyProfile.jobs.get(position).getJobId(), "").equals("")
                                    && !Navigator.appPrefs.getString("paymentMsg", "").equals("")
                                    && !Navigator.getBrandName(ShowJobs.this).equals("mihnati")) {
                                // The marker is committed before the screen starts, so a second
                                // tap made before returning already sees it.
                                Navigator.paymentPrefs.edit().putString(Navigator.companyProfile.jobs.get(position).getJobId(), "displayed").commit();
                                Integer index = position;
                                String jobId = Navigator.companyProfile.jobs.get(index).getJobId();
                                String jobTitle = Navigator.companyProfile.jobs.get(index).getTitle();

                                // The shared response holder is cleared before the next screen
                                // starts, so that screen does not see the result of this screen's
                                // last request.
                                Navigator.apiResponse.reset();
                                Intent intent = new Intent(ShowJobs.this, ShowPendingPayment.class);
                                intent.putExtra("applicantType", "job");
                                intent.putExtra("jobTitle", jobTitle);
                                intent.putExtra("jid", jobId);
                                intent.putExtra("jobPackage", Navigator.companyProfile.jobs.get(index).getJobPackage());
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_right,
                                        R.anim.slide_out_left);
                            } else {
                                // Same launch as for a non-FFJIM job; this branch is reached once
                                // the payment screen has already been shown for the job or one of
                                // the other conditions fails.
                                Integer index = position;
                                String jobId = Navigator.companyProfile.jobs.get(index).getJobId();
                                String jobTitle = Navigator.companyProfile.jobs.get(index).getTitle();

                                Navigator.apiResponse.reset();
                                Intent intent = new Intent(ShowJobs.this, ShowApplicants.class);
                                intent.putExtra("applicantType", "job");
                                intent.putExtra("jobTitle", jobTitle);
                                intent.putExtra("jid", jobId);
                                intent.putExtra("jobPackage", Navigator.companyProfile.jobs.get(index).getJobPackage());
                                // The row index is recorded for the applicants screen here; the
                                // payment branch above does not set it.
                                Navigator.applicantsJobIndex = index;
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_right,
                                        R.anim.slide_out_left);
                            }
                        } else {
                            Integer index = position;
                            String jobId = Navigator.companyProfile.jobs.get(index).getJobId();
                            String jobTitle = Navigator.companyProfile.jobs.get(index).getTitle();

                            Navigator.apiResponse.reset();
                            Intent intent = new Intent(ShowJobs.this, ShowApplicants.class);
                            intent.putExtra("applicantType", "job");
                            intent.putExtra("jobTitle", jobTitle);
                            intent.putExtra("jid", jobId);
                            intent.putExtra("jobPackage", Navigator.companyProfile.jobs.get(index).getJobPackage());
                            Navigator.applicantsJobIndex = index;
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_right,
                                    R.anim.slide_out_left);
                        }
                    } else if (Navigator.userPrefs.getString("cnicVerificationStatus", "")
                            .equals("invalid")) {
                        // An "invalid" status restarts verification with verified=false and
                        // finishes this screen, so going back from CNICActivity does not return to
                        // the job list.
                        Intent intent = new Intent(ShowJobs.this, CNICActivity.class);
                        intent.putExtra("verified", false);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        finish();
                    } else {
                        // Unverified or unknown status: the job's identity and row position go to
                        // the verification screen, presumably so it can continue to that job
                        // afterwards; the position travels as "selectedIndex".
                        String jobId = Navigator.companyProfile.jobs.get(position).getJobId();
                        String jobTitle = Navigator.companyProfile.jobs.get(position).getTitle();

                        Navigator.apiResponse.reset();
                        Intent intent = new Intent(ShowJobs.this,
                                CnicVerificationActivity.class);
                        intent.putExtra("applicantType", "job");
                        intent.putExtra("jobTitle", jobTitle);
                        intent.putExtra("jid", jobId);
                        intent.putExtra("jobPackage", Navigator.companyProfile.jobs.get(position).getJobPackage());
                        intent.putExtra("selectedIndex", position);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right,
                                R.anim.slide_out_left);
                    }

                }
            });
            // Loads another page only when fewer jobs are held than the server total and no page
            // task is still running. For example, with 20 jobs loaded and a total of 35,
            // loadJobs("20") asks for rows starting at offset 20; once all 35 are held, scrolling
            // requests nothing more.
            jobList.setOnScrollListener(new EndlessScrollListener(0) {
                @Override
                public boolean loadNextPage(int page, int total) {
                    // getTotalJobs must hold a decimal integer string; Integer.valueOf throws
                    // NumberFormatException on anything else, including an empty string.
                    int jobCountFromServe = Integer.valueOf(Navigator.companyProfile.getTotalJobs());
                    // releaseIfDone both checks and clears jobsTask, so a finished task is dropped
                    // here and replaced by the one loadJobs creates.
                    if (Navigator.companyProfile.jobs.size() < jobCountFromServe
                            && (jobsTask == null || jobsTask.releaseIfDone()))
                        loadJobs("" + Navigator.companyProfile.jobs.size());
                    // Always reports that no page was started; whether a load runs is decided only
                    // by the test above.
                    return false;
                }
            });
        } else {
            // Later calls only redraw, because the adapter and both listeners already exist.
            adapter.notifyDataSetChanged();
        }

        /*
         * Setup selected view
         */
        jobList.post(new Runnable() {
            public void run() {
                // Posting defers this until after the list has laid out with the current data;
                // re-selecting the first visible row keeps the list scrolled to the same place.
                jobList.setSelection(jobList.getFirstVisiblePosition());
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * seeMoreView must already be looked up; onCreate does that before calling this.
     */
    void applySeeMoreFont() {
        // Apply font for the seeMore view
        seeMoreView.setTypeface(Navigator.typeface);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The other lifecycle methods below repeat the same appState check.
        super.onCreate(savedInstanceState);

        // Ensure that application class is initialized
        if (Navigator.appState == null) {
            // Without application state nothing below can run, so the app is restarted and this
            // screen closed before any view is bound.
            Navigator.restartApp(this);
            finish();
        } else {
            // The layout must be set before any findViewById below, and initErrorView must run
            // before bindJobList and onResume, because it creates lifecycleHelper and caches the
            // error views.
            setContentView(R.layout.showjobs_layout);
            setupActionBar();
            seeMoreView = (TextView) findViewById(R.id.seeMore);
            jobList = (ListView) findViewById(R.id.listOfJobs);

            initErrorView();
            // The list is bound to whatever jobs are already held, so a screen reopened with
            // cached jobs shows them without a request.
            bindJobList(Navigator.companyProfile.jobs, 10);
            // Only an empty list triggers the first request, which starts at offset 0.
            if (Navigator.companyProfile.jobs.size() <= 0)
                loadJobs("0");

            applySeeMoreFont();

            ((Navigator) getApplication()).getTracker(Navigator.TrackerId.APP_TRACKER);

            // The blue action bar is applied for the "mihnati" brand and for the Arabic language
            // setting.
            if(Navigator.getBrandName(this).equals("mihnati")||Navigator.appPrefs.getString("lang", "").equals("ar")){
                applyActionBarColor();
            }
        }
    }

    @SuppressLint("NewApi")
    private void applyActionBarColor() {

        // A colour resource is used as the background drawable.
        findViewById(R.id.actionBar).setBackgroundDrawable(getResources().getDrawable(R.color.blue));
    }

    /**
     * Caches the shared error view, its description text and its action button, which
     * showErrorMessage reconfigures on each call.
     */
    private void initErrorView() {
        errorView = findViewById(R.id.errorMessage);
        errorText = (TextView) errorView
                .findViewById(R.id.tv_noDataFound_description);
        errorButton = (Button) errorView
                .findViewById(R.id.btn_noDataFound_action);

        if (Navigator.getBrandName(this).equals("mihnati")) {
            // Under the "mihnati" brand the error button text is drawn white.
            errorButton.setTextColor(getResources().getColor(R.color.white));
        }

        lifecycleHelper = new ConnectivityReceiver();
    }

    // Setup actionbar
    private void setupActionBar() {
        // The left icon goes back, the right icon gets the shared button style and the search
        // image, and a left sliding menu is attached with sliding disabled.
        ImageButton leftIcon = (ImageButton) findViewById(R.id.ab_left_icon);
        ImageButton rightIcon = (ImageButton) findViewById(R.id.ab_right_icon);
        TextView actionBarHeading = (TextView) findViewById(R.id.ab_heading);

        Navigator.applyButtonStyle(rightIcon);

        // Set actionbar heading
        actionBarHeading.setText(getResources().getString(
                R.string.my_jobs_heading));

        leftIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Set action button
        rightIcon.setImageResource(R.drawable.search_action);

        actionBar = (RelativeLayout) findViewById(R.id.actionBar);
        // With sliding disabled below, the menu does not respond to swipes; only toggle calls such
        // as those in leftMenuClick move it.
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);

        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        // SLIDING_WINDOW attaches the menu to the whole window, action bar included.
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);

        slidingMenu.setSlidingEnabled(false);
    }

    public void leftMenuClick(View view) {

        // MainActivity is started with CLEAR_TOP and this screen is finished before the menu
        // choice is dispatched; the Navigator handlers below then receive this finishing activity
        // and its menu.
        Intent intent = new Intent(ShowJobs.this,
                MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

        // The view id selects the menu entry; the Integer is unboxed for the switch, and ids not
        // listed fall to default and do nothing.
        switch (Integer.valueOf(view.getId())) {
            case R.id.myJobsMenuOption:
                Navigator.showMyJobs(this, slidingMenu);
                break;
            case R.id.updateCompanyMenuOption:
                Navigator.showUpdateCompany(this, slidingMenu);
                break;
            case R.id.cvSearchMenuOption:
                Navigator.showCvSearch(this, slidingMenu);
                break;
            case R.id.postJobsMenuOption:
                Navigator.showPostJob(this, slidingMenu);
                break;
            case R.id.showCartOption:
                Navigator.showCart(this, slidingMenu);
                break;
            case R.id.buyCreditOption:
                Navigator.showBuyCredit(this, slidingMenu);
                break;
            case R.id.showInvoices:
                // The invoices, credit-details and contact entries toggle the menu before opening
                // their screen; the other entries leave the toggle to their Navigator call.
                slidingMenu.toggle();
                Navigator.showInvoices(this, slidingMenu);
                break;
            case R.id.showCreditDetails:
                slidingMenu.toggle();
                Navigator.showCreditDetails(this, slidingMenu);
                break;
            case R.id.contactUsMenuOption:
                slidingMenu.toggle();
                Navigator.showContactUs(this, slidingMenu);
                break;
            // Logout click handler
            case R.id.logOutMenuOption:
                Navigator.logOut(this, slidingMenu);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same restart guard as onCreate, since the screen can be resumed after the process lost
        // its state.
        if (Navigator.appState == null) {
            Navigator.restartApp(this);
            finish();
        } else {
            /*
             * Notify adapter that new data is available
             */
            if (adapter != null)
                adapter.notifyDataSetChanged();

            /*
             * Reload jobs if requested
             */
            if (Navigator.userPrefs.getBoolean("reloadJobs", false)) {
                // With an empty list the reload flag is only cleared; with jobs present the list
                // is reloaded from offset 0.
                if (Navigator.companyProfile.jobs.size() < 1)
                    Navigator.userPrefs.edit()
                            .putBoolean("reloadJobs", false).commit();
                else
                    loadJobs("0");
            }

            // Registered on every resume and unregistered in onPause, so connectivity callbacks
            // arrive only while the screen is in the foreground.
            lifecycleHelper.register(this, this);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with reportActivityStart in onStart so analytics records this screen's visible
        // time.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Navigator.appState == null) {
            Navigator.restartApp(this);
            finish();
        } else {
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }
    }

    /**
     * negativeClick sets the buttons: 0 hides OK, 1 leaves OK alone and 2 also shows Cancel;
     * labelType "yes_no" renames them Yes and No. For example, the filters button calls with 0 and
     * "filter", giving a message-less dialog with only the close image, while the active-status
     * button calls with 2 and "status", giving a Yes/No prompt whose Yes deactivates the job.
     */
    public void showActionDialog(Activity activity, String title,
                                 String message, Integer negativeClick, Integer index,
                                 String action, String labelType) {
        // Replaces the static dialog reference; any earlier dialog is no longer reachable through
        // it.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_message);

        // The row index and action are kept in static fields because the OK handler and the later
        // network response both read them after this method returns.
        ShowJobs.dialogJobIndex = index;
        ShowJobs.dialogAction = action;

        /*
         * Set title bar
         */
        RelativeLayout titleBar = (RelativeLayout) dialog
                .findViewById(R.id.customDialog_titlebar);
        if (Navigator.getBrandName(this).equals("mihnati")) {
            titleBar.setBackground(getResources().getDrawable(R.color.blue));
        }
        if (Navigator.appPrefs.getString("lang", "").equals("ar")) {
            // Arabic layout right-aligns the title bar content.
            titleBar.setGravity(Gravity.RIGHT);
        }
        TextView titleText = (TextView) dialog
                .findViewById(R.id.customDialog_titleText);
        // An empty title leaves the layout's own title text.
        if (!title.equals("")) {
            titleText.setText(title);
        }

        TextView messageText = (TextView) dialog
                .findViewById(R.id.customDialog_msgText);
        messageText.setText(message);

        if (ShowJobs.dialogAction.equals("filter")) {
            // For a filter dialog the plain message is hidden and the job's filter HTML is shown
            // in a WebView; a null base URL means relative links in that HTML have no origin.
            JobPosting job = Navigator.companyProfile.jobs.get(ShowJobs.dialogJobIndex);

            messageText.setVisibility(View.GONE);

            WebView filters = ((WebView) dialog.findViewById(R.id.filters));

            filters.loadDataWithBaseURL(null, job.getFilters(),
                    "text/html", "utf-8", null);
            filters.setVisibility(View.VISIBLE);
        }

        ImageView closeButton = (ImageView) dialog
                .findViewById(R.id.customDialog_closeImage);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button okButton = (Button) dialog.findViewById(R.id.customDialog_okBtn);
        // With 0 the only way out is the close image.
        if (negativeClick == 0) {
            okButton.setVisibility(View.GONE);
        }
        if (labelType.equals("yes_no")) {
            okButton.setText(getResources().getString(R.string.yes));
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first; the job is then read by the stored index, not by
                // a captured position.
                dialog.dismiss();
                JobPosting job = Navigator.companyProfile.jobs.get(ShowJobs.dialogJobIndex);

                // "edit" stops here; "filter" reloads the filter HTML and "status" sends the
                // deactivation request for the job's id.
                if (!dialogAction.equals("edit")) {

                    if (dialogAction.equals("filter")) {
                        TextView messageText = (TextView) dialog
                                .findViewById(R.id.customDialog_msgText);
                        messageText.setVisibility(View.GONE);

                        WebView filters = ((WebView) dialog
                                .findViewById(R.id.filters));
                        filters.loadDataWithBaseURL(null,
                                job.getFilters(), "text/html", "utf-8",
                                null);
                    } else if (dialogAction.equals("status")) {
                        /*
                         * Deactivate this job
                         */
                        deactivateJob(job.getJobId());
                    }
                }
            }
        });

        // Only value 2 shows the cancel button; its text is white under the "mihnati" brand and
        // becomes No for "yes_no".
        if (negativeClick == 2) {
            Button cancelButton = (Button) dialog
                    .findViewById(R.id.customDialog_cancel);

            if(Navigator.getBrandName(Navigator.currentActivity).equals("mihnati")){
                cancelButton.setTextColor(getResources().getColor(R.color.white));
            }

            if (labelType.equals("yes_no")) {
                cancelButton.setText(getResources().getString(R.string.no));
            }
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

    /**
     * Sends a PUT to the deactivate endpoint with the job id and a trailing slash appended, e.g.
     * job id "123" gives the base URL followed by "123/", plus appKey, appId and user_id
     * parameters. The success branch in handleResponse then marks the row at dialogJobIndex
     * inactive, so the dialog index must still point at this job when the response arrives.
     */
    public void deactivateJob(String jobId) {

        ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("appKey", Navigator.appKey));
        parameters.add(new BasicNameValuePair("appId", Navigator.appId));

        String URL = getResources().getString(R.string.rest_employer_job_deactive)
                + jobId + "/";
        parameters.add(new BasicNameValuePair("user_id", Navigator.companyProfile
                .getUserId()));

        try {
            Navigator.ApiRequest request = new Navigator.ApiRequest();
            request.method = "PUT";
            request.url = URL;
            request.params = parameters;
            request.body = null;

            // Set current page URL for further processing useful to handle response
            Navigator.requestTag = URL;

            // The task goes only into Navigator.runningTask, not jobsTask, so it does not block
            // next-page loading; AsyncTask.execute returns the task itself.
            Navigator.runningTask = new ApiTask()
                    .execute(new Navigator.ApiRequest[]{request});
        } catch (Exception e) {

            // Reached only if building or starting the request throws; network failures inside the
            // task come back as a code-0 response instead.
            Toast.makeText(getApplicationContext(),
                    R.string.server_unreachable,
                    Toast.LENGTH_LONG).show();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register call in onResume.
        lifecycleHelper.unregister(this);
    }

    public void showMyJobs(View view) {
    }

    /**
     * Request code handed to the network-settings screen opened from the error view's Settings
     * button.
     */
    int settingsRequestCode = 100;
    String searchFilter = "";
    String sortOrder = "";
    String statusFilter = "";
    String keyword = "";
    Integer pageSize = 0;
    boolean loadingFlag = false;

    /**
     * start is the row offset as a string: "0" reloads from the top, and the scroll listener
     * passes the count already held. Without a network the Settings error is shown and no request
     * is made; otherwise a GET is sent with start, rows and user_id. The "jobs" response branch
     * only redraws from Navigator.companyProfile.jobs and does not add rows itself.
     */
    public void loadJobs(String start) {
        if (!Navigator.isNetworkAvailable(this)) {

            showErrorMessage(
                    getResources().getString(R.string.network_not_available),
                    false, "10");
            // SETTINGS lets onConnectivityChanged replace this message with the retry prompt once
            // the network returns.
            pageState = Navigator.PageState.SETTINGS;

        } else {

            ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("appKey", Navigator.appKey));
            parameters.add(new BasicNameValuePair("appId", Navigator.appId));
            parameters.add(new BasicNameValuePair("start", start));
            parameters.add(new BasicNameValuePair("rows", Navigator.rowsPerPage));

            String URL = getResources().getString(R.string.rest_employer_get_my_jobs);
            parameters.add(new BasicNameValuePair("user_id", Navigator.companyProfile
                    .getUserId()));

            try {
                Navigator.ApiRequest request = new Navigator.ApiRequest();
                request.method = "GET";
                request.url = URL;
                request.params = parameters;
                request.body = null;

                // Set current page URL for further processing useful to handle response
                Navigator.requestTag = URL;

                // Each call makes a new task and overwrites jobsTask and Navigator.runningTask;
                // only the scroll listener checks releaseIfDone first, while onCreate, onResume
                // and Retry call this directly.
                jobsTask = new ApiTask();
                Navigator.runningTask = jobsTask;
                jobsTask.execute(new Navigator.ApiRequest[]{request});
            } catch (Exception e) {

                Toast.makeText(getApplicationContext(),
                        R.string.server_unreachable,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Called from showErrorMessage's UI-thread runnable, so the list and error view are toggled
     * together.
     */
    protected void hideJobList() {
        jobList.setVisibility(View.GONE);
    }

    public void showJobList() {
        jobList.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the UI thread, so any thread can call it. action picks the button: "10" opens
     * network settings, "101" hides the error and reloads from offset 0, and anything else hides
     * the button. disableButton only hides the button; this method never makes it visible again.
     */
    public void showErrorMessage(final String message,
                                 final boolean disableButton, final String action) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (disableButton) {
                    errorButton.setVisibility(View.GONE);
                }

                errorView.setVisibility(View.VISIBLE);

                // The list is hidden while the error shows; a later successful "jobs" response
                // shows it again through showJobList.
                hideJobList();

                /*
                 * Display message
                 */
                errorText.setText(message);

                // A string switch compares with equals, so action must not be null.
                switch (action) {
                    case "10": // Settings
                        // Open Settings page
                        errorButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                // Opens the device network settings using request code 100;
                                // onActivityResult takes no action for that code.
                                Navigator.openNetworkSettings(
                                        ShowJobs.this,
                                        settingsRequestCode);
                            }
                        });
                        errorButton.setText("Settings");

                        break;
                    case "101": // Retry
                        errorButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // Retry hides the error before reloading; the list stays hidden
                                // until a response calls showJobList.
                                hideErrorMessage();
                                loadJobs("0");
                            }
                        });
                        errorButton.setText("Retry");

                        break;
                    default:
                        errorButton.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    /**
     * Hides only the error view; the list's visibility is left as it is.
     */
    protected void hideErrorMessage() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                errorView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only a successful return from the upgrade screen, opened from a row's type view, redraws the
     * rows; other request codes and results do nothing.
     */
    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == Navigator.upgradeJobRequest
                    && resultCode == Activity.RESULT_OK) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

            // Any exception raised by the redraw is shown as this toast instead of being thrown.
            Toast
                    .makeText(
                            getApplicationContext(),
                            "There is some problem with this picture, Please choose another.",
                            Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Both cases act only while the error view is visible. For example, a load made offline sets
     * SETTINGS; when the network comes back the message switches to retry_if_connected with a
     * Retry button; if the network drops again while the error is up and the last state was not
     * SUCCESS, the Settings message and state return.
     */
    @Override
    public void onConnectivityChanged(boolean connected) {
        if (connected && errorView.getVisibility() == View.VISIBLE
                && pageState == Navigator.PageState.SETTINGS) {

            showErrorMessage(
                    getResources().getString(R.string.retry_if_connected),
                    false, "101");

        } else if (!connected && errorView.getVisibility() == View.VISIBLE
                && pageState != Navigator.PageState.SUCCESS) {
            showErrorMessage(
                    getResources().getString(R.string.network_not_available),
                    false, "10");
            pageState = Navigator.PageState.SETTINGS;

        }

    }

    /**
     * Offline, only a toast is shown and the copy dialog stays open. Online, a POST is sent with
     * appKey, appId and user_id parameters and a JSON body holding jid and jobTitle. The "copyjob"
     * success branch dismisses the dialog and redraws.
     */
    public void copyJob(String jid, String jobTitle) {

        if (Navigator.isNetworkAvailable(this)) {

            ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("appKey", Navigator.appKey));
            parameters.add(new BasicNameValuePair("appId", Navigator.appId));
            parameters.add(new BasicNameValuePair("user_id", Navigator.companyProfile
                    .getUserId()));

            String URL = getResources().getString(R.string.rest_employer_copy_job);

            JSONObject data = new JSONObject();
            try {
                data.put("jid", jid);
                data.put("jobTitle", jobTitle);
            } catch (JSONException e1) {

                // put with String values does not throw for these keys, so this catch is reached
                // only through put's declared exception.
                e1.printStackTrace();
            }

            try {

                Navigator.ApiRequest request = new Navigator.ApiRequest();
                request.method = "POST";
                request.url = URL;
                request.params = parameters;
                request.body = data;
                // Like deactivation, this task is kept only in Navigator.runningTask.
                Navigator.runningTask = new ApiTask().execute(new Navigator.ApiRequest[]{request});

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.network_not_available),
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * ActionType goes into Navigator.dialogActionType, and OK only sends the copy when it is 1, as
     * the row menu passes. The title box starts as the copy_of text followed by the original
     * title, with the cursor at the end. Tapping outside does not close the dialog and the close
     * image is hidden, so it closes through Cancel (negativeClick 2) or through a successful copy.
     */
    @SuppressLint("NewApi")
    public void showCopyJobDialog(Activity activity, String title,
                                  String message, String jid, String jobTitle,
                                  Integer negativeClick, Integer ActionType) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_copy_job);
        dialog.setCanceledOnTouchOutside(false);

        Navigator.dialogActionType = ActionType;


        WindowManager.LayoutParams wmlp = dialog.getWindow()
                .getAttributes();
        // Changes the window attributes object in place before the dialog is shown.
        wmlp.y = 10;// vertical position of the dialog

        // Title bar and cancel text colours switch for the "mihnati" brand or the Arabic language
        // setting, read through Navigator.currentActivity.
        if (Navigator.getBrandName(Navigator.currentActivity).equals("mihnati")||Navigator.appPrefs.getString("lang", "").equals("ar")) {
            RelativeLayout titleBar = (RelativeLayout) dialog.findViewById(R.id.customDialog_titlebar);
            titleBar.setBackgroundColor(Navigator.currentActivity.getResources().getColor(R.color.blue));
        }

        TextView titleText = (TextView) dialog
                .findViewById(R.id.customDialog_titleText);
        if (!title.equals("")) {
            titleText.setText(title);
        }

        TextView messageText = (TextView) dialog
                .findViewById(R.id.customDialog_msgText);
        messageText.setText(message);

        final EditText jobTitleEdit = (EditText) dialog.findViewById(R.id.edt_job_title);

        // With an empty original title the edit box keeps the layout's default text.
        if (!jobTitle.equals("")) {
            jobTitleEdit.setText(getResources().getString(R.string.copy_of) + jobTitle);
        }
        jobTitleEdit.setSelection(jobTitleEdit.getText().length());
        // Set here so the fields hold the dialog's initial values; OK rereads the edit box, so
        // changes the user types are what gets sent.
        copyJobTitle = jobTitleEdit.getText().toString();
        copyJobId = jid;

        ImageView closeButton = (ImageView) dialog
                .findViewById(R.id.customDialog_closeImage);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        closeButton.setVisibility(View.GONE);
        Button okButton = (Button) dialog.findViewById(R.id.customDialog_okBtn);
        // OK does not dismiss; the dialog stays up until the "copyjob" success branch dismisses
        // it, so a failed copy can be retried from the same dialog.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Navigator.dialogActionType == 1) {
                    copyJobTitle = jobTitleEdit.getText().toString();
                    copyJob(copyJobId, copyJobTitle);
                }
            }
        });

        if (negativeClick == 2) {
            Button cancelButton = (Button) dialog
                    .findViewById(R.id.customDialog_cancel);
            if(Navigator.getBrandName(Navigator.currentActivity).equals("mihnati")||Navigator.appPrefs.getString("lang", "").equals("ar")){
                cancelButton.setTextColor(Navigator.currentActivity.getResources().getColor(R.color.white));
            }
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

    /**
     * Raw AsyncTask: requests are passed as an ApiRequest array and the result arrives as Object.
     * onPreExecute shows the progress dialog, doInBackground runs the request, and onPostExecute
     * hands the ApiResponse to handleResponse on the UI thread.
     */
    protected class ApiTask extends AsyncTask {

        /**
         * Copied from Navigator.progressDialog in onPreExecute, so handleResponse closes the
         * dialog this task showed.
         */
        private Dialog progressDialog;
        public ApiResponse response;

        @Override
        protected Object doInBackground(Object[] parameters) {

            // The cast works because callers pass an ApiRequest[], which becomes the varargs array
            // itself.
            return performRequest((Navigator.ApiRequest[]) parameters);
        }

        @Override
        protected void onPostExecute(Object result) {

            handleResponse((ApiResponse) result);
        }

        /**
         * Only request[0] is sent. A fallback response with code 0 and the server_unreachable
         * message is built first; any exception leaves that fallback as the result, while a normal
         * return passes ApiClient's response through.
         */
        protected ApiResponse performRequest(Navigator.ApiRequest... request) {

            try {
                // Built before the call so every failure path has a response to return.
                response = new ApiResponse(ShowJobs.this);
                response.message = Navigator.currentActivity.getResources()
                        .getString(R.string.server_unreachable);
                response.code = 0;
                return new ApiClient().execute(request[0].method,
                        request[0].url, request[0].params, request[0].body);

            } catch (ParseException e) {

            } catch (SocketTimeoutException e) {

            } catch (UnknownHostException e) {

            } catch (IOException e) {

            } catch (Exception e) {
            }

            return response;
        }

        /**
         * Releases the reference to this task if it is already cancelled or
         * finished.
         *
         * @return true if the task is cancelled or finished and its reference
         * has been released, otherwise false.
         */
        public boolean releaseIfDone() {

            // Still running and not cancelled: keep the reference and refuse, so two page loads
            // never overlap.
            if (!isCancelled() && getStatus() != AsyncTask.Status.FINISHED) {
                // Task is running. Do not launch new task.
                return false;
            }

            // Task is finished release reference
            jobsTask = null;
            // Clears the activity's jobsTask, not a field of this task, so the next loadJobs can
            // store its own task.
            return true;
        }

        /**
         * Closes the progress dialog first, repeating dismiss while it still reports showing. Code
         * 11 counts as success. The branch is chosen by Navigator.apiResponse.apiName:
         * "deactivatejob", "jobs" or "copyjob"; on failure only deactivation and paging have their
         * own handling, and other names show server_unreachable.
         */
        protected void handleResponse(ApiResponse response) {

            if (progressDialog != null) {
                while (progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // Taken from Navigator on each response, whatever the outcome.
            pageState = Navigator.loadedState;

            // A cancelled task skips all of the UI work below.
            if (!isCancelled()) {
                if (response != null) {
                    seeMoreView.setVisibility(View.GONE);
                    // Status 11 means success. Routing uses Navigator.apiResponse.action and not
                    // this task, so overlapping requests dispatch on whichever request was made
                    // last.
                    if (response.code.intValue() == 11) { // Success


                        // The server's message is shown as a toast and the row at dialogJobIndex
                        // is set to active "N", so on redraw it falls into the
                        // approved-and-inactive status branch.
                        if (Navigator.apiResponse.apiName.equals("deactivatejob")) {
                            Toast.makeText(getApplicationContext(),
                                    response.message, Toast.LENGTH_LONG).show();
                            JobPosting job = Navigator.companyProfile.jobs
                                    .get(dialogJobIndex);
                            job.setActive("N");
                            // Puts the same object back at the same index; the list size does not
                            // change.
                            Navigator.companyProfile.jobs.set(
                                    dialogJobIndex, job);
                            adapter.notifyDataSetChanged();
                            showJobList();
                        } else if (Navigator.apiResponse.apiName.equals("jobs")) {

                            // Assumes the response has already been merged into
                            // Navigator.companyProfile.jobs; this branch only redraws and switches
                            // the list back on.
                            adapter.notifyDataSetChanged();

                            seeMoreView.setVisibility(View.GONE);
                            showJobList();
                            hideErrorMessage();
                            // Zero jobs after a successful load shows no_jobs_found with the
                            // button hidden (action "" also hides it).
                            if (Navigator.companyProfile.jobs.size() == 0) {
                                showErrorMessage(
                                        getResources().getString(
                                                R.string.no_jobs_found),
                                        true, "");
                                hideJobList();
                            }
                        } else if (Navigator.apiResponse.apiName.equals("copyjob")) {
                            // Closes the static dialog, which at this point is the copy dialog
                            // unless another dialog was opened since.
                            dialog.dismiss();
                            adapter.notifyDataSetChanged();
                        }

                    } else {

                        // A failed deactivation shows the server's message and leaves the row
                        // unchanged.
                        if (Navigator.apiResponse.apiName.equals("deactivatejob")) {
                            Toast.makeText(getApplicationContext(),
                                    response.message, Toast.LENGTH_LONG).show();
                        } else if (Navigator.apiResponse.apiName.equals("jobs")) {
                            seeMoreView.setVisibility(View.GONE);
                            // A failed page load reports nothing while some jobs are already
                            // listed; only an empty list gets the no-jobs message.
                            if (Navigator.companyProfile.jobs.size() == 0) {
                                showErrorMessage(
                                        getResources().getString(
                                                R.string.no_jobs_found),
                                        true, "");
                                hideJobList();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    R.string.server_unreachable,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // Reached only if the task produced no response at all.
                    Toast.makeText(getApplicationContext(),
                            R.string.server_unreachable,
                            Toast.LENGTH_LONG).show();
                }

                super.onPostExecute(response);
            }
        }

        @Override
        protected void onCancelled() {
            // Lets Navigator abandon the request behind this task; runs instead of onPostExecute
            // after cancel, so handleResponse is skipped.
            Navigator.cancelRequest(Navigator.taskCallback);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            /*
             * Display progress message to user
             */
            Navigator.showProgressDialog(ShowJobs.this, "");
            // Stored on the task so the response handler closes the dialog this task opened, even
            // if Navigator.progressDialog changes later.
            progressDialog = Navigator.progressDialog;
            progressDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {

                        public void onCancel(DialogInterface dialog) {
                            // Cancelling the progress dialog cancels the task with interruption,
                            // so handleResponse never runs for it.
                            cancel(true);
                            // With nothing listed there is nothing to show, so the screen is
                            // closed and slides out the way back navigation does.
                            if (Navigator.companyProfile.jobs.size() == 0) {
                                finish();
                                overridePendingTransition(
                                        R.anim.slide_in_left,
                                        R.anim.slide_out_right);
                            }
                        }
                    });
            super.onPreExecute();
        }
    }

    /**
     * Every call reads Navigator.companyProfile.jobs at call time, so notifyDataSetChanged is
     * enough after that list changes. Button tags carry the row position and their click handlers
     * read the job back from the list through the tag.
     */
    public class JobsAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public JobsAdapter(Context context) {
            inflater = LayoutInflater.from(context);

            // Each new adapter starts with no checked rows.
            checkedItems = new SparseBooleanArray();

        }

        @Override
        public int getCount() {
            return Navigator.companyProfile.jobs.size();
        }

        @Override
        public Object getItem(int position) {
            return Navigator.companyProfile.jobs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids cannot tell jobs apart; clicks are resolved by
            // position.
            return 0;
        }

        @Override
        @SuppressLint("RtlHardcoded")
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.showjobs_listitem,
                        null);
                holder = new ViewHolder();
                holder.heading = (TextView) convertView
                        .findViewById(R.id.jobHeading);
                holder.menuIcon = (TextView) convertView
                        .findViewById(R.id.img_menuIcon);
                holder.city = (TextView) convertView.findViewById(R.id.jobCity);

                holder.date = (TextView) convertView.findViewById(R.id.jobDate);

                holder.applicantsCount = (TextView) convertView
                        .findViewById(R.id.jobApplicantsCount);

                holder.applicantsParent = (RelativeLayout) convertView
                        .findViewById(R.id.jobApplicantsParent);
                holder.typeView = (TextView) convertView
                        .findViewById(R.id.jobType);
                holder.statusView = (TextView) convertView
                        .findViewById(R.id.jobStatus);
                holder.filtersButton = (TextView) convertView
                        .findViewById(R.id.jobFilters);
                holder.editButton = (TextView) convertView
                        .findViewById(R.id.jobEdit);
                holder.viewButton = (TextView) convertView
                        .findViewById(R.id.jobView);

                holder.applicantsText = (TextView) convertView
                        .findViewById(R.id.jobApplicantsText);

                // The id is set only when the view is first inflated, so a recycled view keeps the
                // position it was created for.
                convertView.setId(position);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            JobPosting job = Navigator.companyProfile.jobs.get(position);
            holder.heading.setText(job.getTitle());
            holder.city.setText(job.getCity());

            // Display date
            if(Navigator.getBrandName(ShowJobs.this).equals("mihnati") && Navigator.language.equals("ar")){
                holder.date.setText(job.getPostedDate());
            } else {
                holder.date.setText(Navigator.formatDate(job.getPostedDate().split(" ")[0], "date"));
            }

            if(Navigator.getBrandName(ShowJobs.this).equals("mihnati")){
                holder.editButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.selector_jobedit_ar,0,0);
            }
            // A null or empty applicant count leaves both texts as the recycled view had them.
            // Otherwise the count must be a decimal integer; "2" and above use the plural label,
            // while "1" and "0" use the singular.
            if (job.getApplicantCount() != null && !job.getApplicantCount().equals("")) {

                if(Navigator.getBrandName(ShowJobs.this).equals("mihnati") && Navigator.language.equals("ar")){
                    holder.applicantsCount.setText(Navigator.toArabicDigits(job.getApplicantCount()));
                } else {
                    holder.applicantsCount.setText(job.getApplicantCount());
                }

                if (Integer.valueOf(job.getApplicantCount()) > 1) {
                    holder.applicantsText.setText(getResources().getString(
                            R.string.applicants));
                } else {
                    holder.applicantsText.setText(getResources().getString(
                            R.string.applicant));
                }
            }

            holder.applicantsParent.setTag(position);

            // Set status button according to payment and job state
            if(!job.getJobPackage().equalsIgnoreCase("basic")
                    && job.getPaid().equals("N") && !Navigator.getBrandName(ShowJobs.this).equals("mihnati")) {
                // Status is chosen in this order: unpaid non-basic job outside the "mihnati" brand
                // shows Pay Now; Draft shows a clickable Pending that opens the editor; then
                // unapproved shows a disabled Pending, approved but inactive shows Inactive,
                // "scheduled" shows Scheduled, and approved and active shows a clickable Active.
                // Any other combination leaves the status view as last bound.
                holder.statusView.setText(getResources().getString(R.string.pay_now));
                holder.statusView.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.selector_jobpaymentpending), null, null);
                holder.statusView.setVisibility(View.VISIBLE);

                holder.statusView.setEnabled(true);
                holder.statusView.setTag(position);

                holder.statusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Opens the invoice list with no extras, so the row's job is not passed
                        // along.
                        Intent i = new Intent(ShowJobs.this,ShowInvoiceList.class);
                        startActivity(i);
                    }
                });

            } else if (job.getStatus().equals("Draft")) {
                holder.statusView.setText(getResources().getString(
                        R.string.pending));
                holder.statusView
                        .setCompoundDrawablesWithIntrinsicBounds(null,
                                getResources().getDrawable(R.drawable.selector_jobpending),
                                null, null);
                holder.statusView.setVisibility(View.VISIBLE);

                holder.statusView.setEnabled(true);
                holder.statusView.setTag(position);

                holder.statusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row position comes from the view's tag, set on each bind, so a
                        // recycled view opens the job it currently shows.
                        Intent cartItem = new Intent(ShowJobs.this,
                                PostJobStepOneActivity.class);
                        cartItem.putExtra("jobID",
                                Navigator.companyProfile.jobs
                                        .get(Integer.valueOf(view.getTag()
                                                .toString())).getJobId());
                        cartItem.putExtra("jobIndex",
                                Integer.valueOf(view.getTag().toString()));
                        startActivity(cartItem);
                        overridePendingTransition(R.anim.slide_in_right,
                                R.anim.slide_out_left);
                    }
                });
            } else {
                if (job.getApproved().equals("N")) {
                    holder.statusView.setText(getResources().getString(
                            R.string.pending));
                    holder.statusView.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            getResources().getDrawable(
                                    R.drawable.selector_jobpending), null, null);
                    // Disabled views ignore taps, and the listener is removed so no handler from
                    // an earlier bind stays attached.
                    holder.statusView.setEnabled(false);
                    holder.statusView.setVisibility(View.VISIBLE);

                    holder.statusView.setOnClickListener(null);
                } else if ((job.getApproved().equals("Y")) && job.getActive().equals("N")) {
                    holder.statusView.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            getResources().getDrawable(
                                    R.drawable.selector_jobinactive), null, null);
                    holder.statusView.setText(getResources().getString(
                            R.string.inactive));
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setEnabled(false);
                    holder.statusView.setOnClickListener(null);
                } else if (job.getStatus().equalsIgnoreCase("scheduled")) {

                    holder.statusView
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    getResources().getDrawable(
                                            R.drawable.scheduled), null, null);
                    holder.statusView.setText(getResources().getString(
                            R.string.scheduled));
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setEnabled(false);
                    holder.statusView.setOnClickListener(null);
                } else if (job.getApproved().equals("Y") && (job.getActive().equals("Y"))) {
                    holder.statusView.setVisibility(View.VISIBLE);

                    holder.statusView.setText(getResources().getString(
                            R.string.active));
                    // The tag is refreshed here because the deactivate dialog takes its row index
                    // from it at click time.
                    holder.statusView.setTag(position);
                    holder.statusView.setEnabled(true);
                    holder.statusView
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    getResources().getDrawable(
                                            R.drawable.selector_jobstatus), null, null);
                    holder.statusView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Show de-activate dialog

                            if (Navigator.companyProfile.rights
                                    .get("acDcAllJobs").equals("Y")) {
                                // Cancel button on (2), Yes/No labels, action "status": confirming
                                // sends the deactivation for this row.
                                showActionDialog(ShowJobs.this, getResources()
                                                .getString(
                                                        R.string.de_active_dialog_title),
                                        getResources()
                                                .getString(
                                                        R.string.de_active_dialog_msg),
                                        2,
                                        Integer.valueOf(view.getTag().toString()),
                                        "status", "yes_no");
                            } else {
                                Toast.makeText(
                                        getApplicationContext(),
                                        getResources()
                                                .getString(
                                                        R.string.de_active_dialog_failure_msg),
                                        Toast.LENGTH_LONG).show();
                            }

                        }
                    });
                }
            }

            // Editing needs both the editAllJobs right and an active job; otherwise the button is
            // only disabled, so visibility and the old listener remain but taps are ignored.
            if (Navigator.companyProfile.rights.get("editAllJobs").equals("Y")
                    && job.getActive().equals("Y")) {

                holder.editButton.setVisibility(View.VISIBLE);
                holder.editButton.setEnabled(true);
                holder.editButton.setTag(position);
                holder.editButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent cartItem = new Intent(ShowJobs.this,
                                PostJobStepOneActivity.class);
                        cartItem.putExtra("jobID",
                                Navigator.companyProfile.jobs
                                        .get(Integer.valueOf(view.getTag()
                                                .toString())).getJobId());
                        cartItem.putExtra("jobIndex",
                                Integer.valueOf(view.getTag().toString()));
                        startActivity(cartItem);
                        overridePendingTransition(R.anim.slide_in_right,
                                R.anim.slide_out_left);
                    }
                });

            } else {
                // Disable edit button
                holder.editButton.setEnabled(false);
            }

            // The string "false" marks a job with no filters; any other value is treated as HTML
            // for the filter dialog.
            if (!job.getFilters().equals("false")) {
                holder.filtersButton.setVisibility(View.VISIBLE);
                holder.filtersButton.setEnabled(true);
                holder.filtersButton.setTag(position);
                holder.filtersButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // negativeClick 0 hides OK, leaving only the close image on the filter
                        // dialog.
                        showActionDialog(ShowJobs.this, getResources()
                                        .getString(R.string.filter), "",
                                0, Integer.valueOf(view.getTag().toString()),
                                "filter", "yes_no");
                    }
                });
            } else {
                // Disable filter button
                holder.filtersButton.setEnabled(false);
            }

            // Set appropriate icon
            if (job.getStatus().equals("Draft")) {
                // Draft wins over the package. Featured and FFJIM append the localized "job"
                // string, Basic, Premium and Top append a literal " Job", and any other package
                // leaves the type view as last bound.
                holder.typeView.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.selector_draftjob), null,
                        null);
                holder.typeView.setText(getResources().getString(R.string.draft));
                holder.typeView.setVisibility(View.VISIBLE);
            } else {

                if (job.getJobPackage().equals("Featured") || job.getJobPackage().equalsIgnoreCase("FFJIM")) {
                    holder.typeView.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.selector_featuredjob), null,
                            null);
                    holder.typeView.setText(job.getJobPackage() + " " + getResources().getString(R.string.job));
                    holder.typeView.setVisibility(View.VISIBLE);
                } else if (job.getJobPackage().equals("Basic")) {
                    holder.typeView.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.selector_basicjob), null,
                            null);
                    holder.typeView.setText(job.getJobPackage() + " Job");
                    holder.typeView.setVisibility(View.VISIBLE);
                } else if (job.getJobPackage().equals("Premium")) {
                    holder.typeView.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.selector_premiumjob), null,
                            null);
                    holder.typeView.setText(job.getJobPackage() + " Job");
                    holder.typeView.setVisibility(View.VISIBLE);
                } else if (job.getJobPackage().equals("Top")) {
                    holder.typeView.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.selector_topjob), null,
                            null);
                    holder.typeView.setText(job.getJobPackage() + " Job");
                    holder.typeView.setVisibility(View.VISIBLE);
                }

            }

            holder.typeView.setTag(position);

            // An inactive job's type view is disabled, so its click handler below does not fire.
            if (job.getActive().equals("Y")) {
                holder.typeView.setEnabled(true);
            } else {
                holder.typeView.setEnabled(false);
            }
            // On tap the job is read again through the tag: a draft opens the editor, and an
            // active job opens the upgrade screen for a result that onActivityResult answers with
            // a redraw; other jobs do nothing.
            holder.typeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    Intent intent;

                    JobPosting job = Navigator.companyProfile.jobs.get(Integer.valueOf(view.getTag().toString()));

                    if (job.getStatus().equalsIgnoreCase("Draft")) {

                        intent = new Intent(ShowJobs.this,
                                PostJobStepOneActivity.class);
                        intent.putExtra("jobID",
                                Navigator.companyProfile.jobs
                                        .get(Integer.valueOf(view.getTag()
                                                .toString())).getJobId());
                        intent.putExtra("jobIndex",
                                Integer.valueOf(view.getTag().toString()));
                        startActivity(intent);

                    } else if (job.getActive().equals("Y")) {

                        intent = new Intent(ShowJobs.this,
                                ShowUpgradeJob.class);
                        intent.putExtra("jobIndex",
                                Integer.valueOf(view.getTag().toString()));
                        intent.putExtra("jid", Navigator.companyProfile.jobs
                                .get(Integer.valueOf(view.getTag()
                                        .toString())).getJobId());

                        intent.putExtra("jobTitle", Navigator.companyProfile.jobs
                                .get(Integer.valueOf(view.getTag()
                                        .toString())).getTitle());
                        intent.putExtra("jobType", Navigator.companyProfile.jobs
                                .get(Integer.valueOf(view.getTag()
                                        .toString())).getJobPackage() + " " + getResources().getString(R.string.job));
                        // The result uses Navigator.upgradeJobRequest, the only request code
                        // onActivityResult acts on.
                        startActivityForResult(intent,
                                Navigator.upgradeJobRequest);
                        overridePendingTransition(R.anim.slide_in_right,
                                R.anim.slide_out_left);
                    }

                }
            });

            holder.viewButton.setTag(position);
            holder.viewButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The job and its position are stored in Navigator before the details screen
                    // starts; only the id goes in the intent.
                    Navigator.selectedJob = Navigator.companyProfile.jobs.get(Integer
                            .valueOf(v.getTag().toString()));
                    Navigator.selectedJobPosition = Integer.valueOf(v.getTag().toString());
                    Intent intent;
                    intent = new Intent(ShowJobs.this,
                            ShowJobDetails.class);
                    intent.putExtra("jid", Navigator.selectedJob.getJobId());
                    intent.putExtra("typeOfJobs", "job");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);

                }
            });

            holder.menuIcon.setTag(position);
            // The listener reads the tag through the holder when clicked, so it uses the position
            // most recently bound to this view, not the one captured now.
            final ViewHolder holderRef = holder;
            holder.menuIcon.setOnClickListener(new View.OnClickListener() {
                private String jobTitle;
                private String jobId;

                @SuppressLint("NewApi")
                @Override
                public void onClick(View view) {

                    jobTitle = Navigator.companyProfile.jobs
                            .get(Integer.valueOf(holderRef.menuIcon.getTag()
                                    .toString())).getTitle();
                    jobId = Navigator.companyProfile.jobs.get(
                            Integer.valueOf(holderRef.menuIcon.getTag()
                                    .toString())).getJobId();


                    // negativeClick 2 gives a Cancel button and ActionType 1 is the value the copy
                    // dialog's OK handler requires before it sends anything.
                    showCopyJobDialog(ShowJobs.this, getResources().getString(R.string.copy_job_dialog_title),
                            getResources().getString(R.string.copy_job_dialog_msg), jobId, jobTitle, 2, 1);

                }
            });

            return convertView;
        }

        /**
         * Caches the row's child views so recycled rows skip repeated findViewById lookups; filled
         * once per inflated view and stored as its tag.
         */
        class ViewHolder {
            TextView heading;
            TextView city;
            TextView date;
            TextView applicantsCount;
            RelativeLayout applicantsParent;
            TextView filtersButton;
            TextView editButton;
            TextView viewButton;
            TextView applicantsText;
            TextView statusView;
            TextView typeView;
            TextView menuIcon;
        }
    }
}
