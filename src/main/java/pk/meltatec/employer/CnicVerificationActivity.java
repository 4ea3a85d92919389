/*
 * Lets an employer pick one name from a list and send it for CNIC verification, then moves on to
 * the next screen according to the resulting status. onCreate starts a GET status request through
 * CnicVerifyTask. Tapping a row stores selectedPosition and repaints the list, and verifyCnic
 * posts that row's name. Both requests reset shared static state in Navigator and publish the task
 * as Navigator.currentTask, so cancelling the progress dialog can stop it. When the task ends,
 * handleResult picks the next step from the "cnicVerificationStatus" preference, and a
 * connectivity receiver active between onResume and onPause updates the empty-state panel.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import org.json.JSONException;
import org.json.JSONObject;

import pk.ixrerix.util.ConnectivityReceiver;
import pk.meltatec.employer.registeration.CNICActivity;

/**
 * This class shows the activity for CNIC Verification.
 */
public class CnicVerificationActivity extends Activity implements ConnectivityReceiver.ConnectivityListener {

    /**
     * Read from the intent only when applicantType is "job"; otherwise it stays null and
     * showApplicants forwards it as a null extra.
     */
    String jobId;
    String jobTitle;
    /**
     * Starts as "" so the equals check in initViews cannot throw when the "applicantType" extra is
     * absent.
     */
    String applicantType = "";
    String jobPackage;
    /**
     * Request code for the network settings screen; onActivityResult matches it to re-check the
     * state through showRetryState.
     */
    int settingsRequestCode = 100;
    /**
     * Index into Navigator.companyProfile.jobs, used once the status is "verified"; with no extra
     * it is 0, the first job.
     */
    Integer selectedIndex = 0;

    RelativeLayout noDataParentView;
    TextView noDataDescription;
    Button noDataButton;
    ImageView noDataImage;
    ScrollView scrollView;

    /**
     * -1 means no name is chosen, so verifyCnic does nothing until a row is tapped; the adapter
     * highlights the row equal to this value.
     */
    private int selectedPosition = -1;
    /**
     * Only set when the intent has no "FFJIM" extra; if true, a "verified" result shows the
     * response message and closes the screen instead of navigating.
     */
    private boolean checkStatusAndReturn;
    private boolean showIntroFlag = false;
    private CnicVerificationActivity activityRef;
    private ListView listView;

    private ConnectivityReceiver connectivityReceiver;
    /**
     * 0 for the initial or server-message panel, 1 for the no-network panel, 2 for the retry
     * panel; onConnectivityChanged acts only on 1 and 2.
     */
    private int viewState = 0;
    CnicListAdapter adapter;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Navigator.appState == null) {
            Navigator.restartApp(this);
            finish();
        } else {
            setContentView(R.layout.cnic_verification_layout);
            initActionBar();
            initViews();
            setupAdapter();
            setupItemClickListener();
            loadCnicStatus("");
        }
    }

    /**
     * Finishing uncovers whatever screen lies beneath in the back stack.
     */
    public void goToDashboard(View view) {
        activityRef.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the onCreate guard so that a lost app state restarts the app instead of
        // registering the receiver.
        if (Navigator.appState == null) {
            Navigator.restartApp(this);
            finish();
        } else {
            connectivityReceiver.register(this, this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with reportActivityStart in onStart.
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

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so connectivity events only arrive while the
        // screen is in front.
        connectivityReceiver.unregister(this);
    }

    private void initActionBar() {
        ImageButton leftButton = (ImageButton) findViewById(R.id.ab_left_icon);
        ImageButton rightButton = (ImageButton) findViewById(R.id.ab_right_icon);
        TextView textView = (TextView) findViewById(R.id.ab_heading);
        textView.setText("CNIC Verification");

        // The left action-bar button reuses onBackPressed, so it animates the same way as the
        // hardware back key.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void showApplicants(View view) {
        // Forwards the job context from the intent. Finishing keeps this screen out of the back
        // stack behind the applicants list.
        Intent intent = new Intent(this, ShowApplicants.class);
        intent.putExtra("applicantType", applicantType);
        intent.putExtra("jobTitle", jobTitle);
        intent.putExtra("jid", jobId);
        intent.putExtra("jobPackage", jobPackage);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    public void verifyCnic(View view) {
        // For example, tapping the third row sets selectedPosition to 2, and this call then posts
        // Navigator.cnicNames.get(2).
        if (selectedPosition != -1) {
            verifyCnicOnServer(Navigator.cnicNames.get(selectedPosition));
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        scrollView = (ScrollView) findViewById(R.id.mScrollView);

        noDataParentView = (RelativeLayout) findViewById(R.id.noDataFound_Parent_view);
        noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
        // The receiver is created here, so onResume and onPause depend on initViews having run.
        connectivityReceiver = new ConnectivityReceiver();
        noDataButton = (Button) findViewById(R.id.btn_noDataFound_action);
        activityRef = this;

        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("applicantType")) {
                applicantType = getIntent().getStringExtra("applicantType");
            }

            if (getIntent().hasExtra("jobPackage")) {
                jobPackage = getIntent().getStringExtra("jobPackage");
            }
            // Normalized to "" whether the extra is missing or null.
            if (jobPackage == null) {
                jobPackage = "";
            }

            if (applicantType.equals("job")) {
                jobId = getIntent().getStringExtra("jid");
                jobTitle = getIntent().getStringExtra("jobTitle");
                selectedIndex = getIntent().getIntExtra("selectedIndex", 0);
            }

            // The two flags are mutually exclusive: when "FFJIM" is present, checkStatusAndReturn
            // keeps its default of false.
            if (getIntent().hasExtra("FFJIM")) {
                showIntroFlag = getIntent().getBooleanExtra("FFJIM", false);
            } else if (getIntent().hasExtra("checkStatusAndReturn")) {
                checkStatusAndReturn = getIntent().getBooleanExtra("checkStatusAndReturn", false);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // listView is null only on the restart path, where initViews never ran.
        if (listView != null) {
            Navigator.setListViewHeight(listView);
        }
    }

    private void setupAdapter() {
        // Called again by handleResult for a "valid" status to rebuild the list from
        // Navigator.cnicNames; clearChoices drops any earlier choice state.
        adapter = new CnicListAdapter(this);
        listView.clearChoices();
        listView.setSelected(true);
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
    }

    private void setupItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter compares each row to selectedPosition, so notifyDataSetChanged is
                // what moves the highlight.
                selectedPosition = position;
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void loadCnicStatus(String loadUrl) {
        // When offline, showRetryState repeats the network check and normally ends up showing the
        // no-network panel.
        if (Navigator.isNetworkAvailable(this)) {
            // Clear list of names.
            Navigator.cnicNames.clear();
            // Reset the CNIC status holder.
            Navigator.apiResponse.reset();

            // The name list is emptied before the request, so rows appear only after the response.
            String endPoint;
            ArrayList<NameValuePair> parameters = new ArrayList<>();
            // The JSON body stays empty for this GET; the user is identified only by the query
            // parameters.
            JSONObject jsonObject = new JSONObject();
            parameters.add(new BasicNameValuePair("appKey", Navigator.appKey));
            parameters.add(new BasicNameValuePair("appId", Navigator.appId));
            parameters.add(new BasicNameValuePair("lang", "en"));
            parameters.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));

            endPoint = getResources().getString(R.string.rest_employer_cnic_status);

            try {
                // Create an ApiRequest object and set data for it to be passed to CnicVerifyTask.
                Navigator.ApiRequest apiRequest = new Navigator.ApiRequest();
                apiRequest.method = "GET";
                apiRequest.url = endPoint;
                apiRequest.params = parameters;
                apiRequest.body = jsonObject;
                // Tags the request with its endpoint URL.
                Navigator.requestTag = endPoint;
                Navigator.currentTask = new CnicVerifyTask().execute(apiRequest);

            } catch (Exception e) {
                showRetryState();
                Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
            }
        } else {
            showRetryState();
        }
    }

    /**
     * It calls navigators method to open contact support team activity.
     * @param view the clicked view.
     */
    public void contactSupportTeam(View view) {
        Navigator.callSupport(this);
    }

    public void goBackToDashBoard(View view) {
        // Passes null as the extra, whereas handleResult passes "FFJIM" when leaving through the
        // intro path.
        Navigator.returnToDashboard(this, null);
    }

    public void verifyCnicOnServer(String nicName) {
        // Unlike loadCnicStatus, this does not clear Navigator.cnicNames, so the list keeps its
        // rows while the POST runs.
        if (Navigator.isNetworkAvailable(this)) {
            // Reset the CNIC status holder.
            Navigator.apiResponse.reset();

            String endPoint;
            ArrayList<NameValuePair> parameters = new ArrayList<>();
            JSONObject jsonObject = new JSONObject();
            parameters.add(new BasicNameValuePair("appKey", Navigator.appKey));
            parameters.add(new BasicNameValuePair("appId", Navigator.appId));
            parameters.add(new BasicNameValuePair("lang", "en"));
            parameters.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));

            try {
                // Sends the chosen name as {"nicFullName": name} in the POST body.
                jsonObject.put("nicFullName", nicName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Add endpoint from resource.
            endPoint = getResources().getString(R.string.rest_employer_cnic_verification);

            try {
                // set data in apiRequest.
                Navigator.ApiRequest apiRequest = new Navigator.ApiRequest();
                apiRequest.method = "POST";
                apiRequest.url = endPoint;
                apiRequest.params = parameters;
                apiRequest.body = jsonObject;
                Navigator.requestTag = endPoint;
                // CnicVerifyTask will use this static variable.
                Navigator.currentTask = new CnicVerifyTask().execute(apiRequest);

            } catch (Exception e) {
                // A failure here only shows a toast; the view state and the list are left
                // unchanged.
                Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On return from the network settings screen, showRetryState re-checks connectivity and
        // shows either the retry panel or the no-network panel.
        if (requestCode == settingsRequestCode) {
            showRetryState();
        }
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // A panel with viewState 0 shows a server message and has no button, so connectivity
        // changes leave it alone.
        if (isConnected && noDataParentView.getVisibility() == View.VISIBLE && viewState != 0) {
            showRetryState();
        }
    }

    private void showRetryState() {
        // Sets up the panel for a second try. Retry starts loadCnicStatus again and hides the
        // panel, but the scroll view becomes visible again only when handleResult gets a "valid"
        // status with names.
        if (Navigator.isNetworkAvailable(this)) {
            viewState = 2;

            // Hide the containerView
            scrollView.setVisibility(View.GONE);

            // Show the noDataParentView and change visibility of controls
            noDataParentView.setVisibility(View.VISIBLE);
            noDataButton = (Button) findViewById(R.id.btn_noDataFound_action);
            noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
            // Update the TextView of noDataFound layout.
            noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
            noDataDescription.setText(R.string.retry_if_connected);
            noDataButton.setText("Retry");

            // Update the click listener
            noDataButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadCnicStatus("");
                    noDataParentView.setVisibility(View.GONE);
                }
            });
        } else {
            // Network error (Not connected to network)
            showNoNetworkState();
        }
    }

    public void showNoNetworkState() {
        // The Settings button opens the network settings with settingsRequestCode, so returning
        // goes through onActivityResult and then showRetryState.
        viewState = 1;

        // Hide the containerView
        scrollView.setVisibility(View.GONE);

        // Show the noDataParentView and change visibility of controls
        noDataParentView.setVisibility(View.VISIBLE);
        noDataButton = (Button) findViewById(R.id.btn_noDataFound_action);
        noDataImage = (ImageView) findViewById(R.id.imgView_noDataFound_Image);
        noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
        // Update the TextView of noDataFound layout.
        noDataDescription.setText(R.string.network_not_available);
        noDataButton.setText("Settings");

        // Update the click listener
        noDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openNetworkSettings(CnicVerificationActivity.this, settingsRequestCode);
            }
        });
    }

    /**
     * doInBackground runs the HTTP call off the UI thread, and onPostExecute passes the result to
     * handleResult on the UI thread.
     */
    protected class CnicVerifyTask extends AsyncTask<Navigator.ApiRequest, Void, ApiResponse> {

        public ApiResponse result;

        @Override
        protected ApiResponse doInBackground(Navigator.ApiRequest... param) {
            return doRequest(param);
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            handleResult(result);
        }

        protected ApiResponse doRequest(Navigator.ApiRequest... params) {
            try {
                // Builds a fallback response with code 0 and the "server unreachable" message
                // first. Any exception from ApiClient returns this fallback, which handleResult
                // treats as a failure.
                result = new ApiResponse(CnicVerificationActivity.this);
                result.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
                result.code = 0;
                ApiClient client = new ApiClient();
                return client.execute(params[0].method, params[0].url, params[0].params, params[0].body);
            } catch (ParseException | SocketTimeoutException | UnknownHostException e) {
            } catch (IOException error) {
            } catch (Exception e) {
            }

            return result;
        }

        protected void handleResult(ApiResponse response) {
            // Dismisses repeatedly until the shared dialog no longer reports itself as showing.
            while (Navigator.progressDialog.isShowing()) {
                Navigator.progressDialog.dismiss();
            }

            // Only response code 11 is treated as success. A null response or any other code,
            // including the 0 preset in doRequest, takes the failure branch at the end. On success
            // the branch taken depends on the "cnicVerificationStatus" value in userPrefs,
            // not on fields read from the response here.
            if (response != null && response.code.intValue() == 11) {
                // A code-11 response whose stored status matches none of the four values runs no
                // branch, so only the dialog is dismissed. For "pending" with the intro flag, the
                // intro preference for the current language is switched off before returning to
                // the dashboard.
                if (Navigator.userPrefs.getString("cnicVerificationStatus", "").equals("pending")) {
                    if (showIntroFlag) {
                        if (Navigator.language.equalsIgnoreCase("ar")) {
                            Navigator.appPreferences.edit().putBoolean("showApplicantIntroArabic", false).commit();
                        } else {
                            Navigator.appPreferences.edit().putBoolean("showApplicantIntro", false).commit();
                        }
                        // Go back to Dashboard.
                        Navigator.returnToDashboard(activityRef, "FFJIM");
                        activityRef.finish();
                    } else {
                        // Show overlay to show that the CNIC is Pending.
                        RelativeLayout overlay = (RelativeLayout) findViewById(R.id.overlay);
                        overlay.setVisibility(View.VISIBLE);
                    }
                } else if (Navigator.userPrefs.getString("cnicVerificationStatus", "").equals("invalid")) {
                    // "invalid" sends the user back to CNIC entry with verified=false and closes
                    // this screen.
                    Intent intent = new Intent(CnicVerificationActivity.this, CNICActivity.class);
                    intent.putExtra("verified", false);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    finish();
                } else if (Navigator.userPrefs.getString("cnicVerificationStatus", "").equals("valid")) {
                    // If names are present, they are shown. If none are, the panel shows
                    // Navigator.apiResponse.message with its button hidden, and viewState 0 keeps
                    // connectivity changes from replacing that message.
                    if (Navigator.cnicNames.size() > 0) {
                        scrollView.setVisibility(View.VISIBLE);
                        setupAdapter();
                    } else {
                        viewState = 0;
                        scrollView.setVisibility(View.GONE);
                        noDataParentView.setVisibility(View.VISIBLE);
                        noDataButton = (Button) findViewById(R.id.btn_noDataFound_action);
                        noDataImage = (ImageView) findViewById(R.id.imgView_noDataFound_Image);
                        noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
                        noDataDescription.setText(Navigator.apiResponse.message);
                        noDataButton.setVisibility(View.GONE);
                    }
                } else if (Navigator.userPrefs.getString("cnicVerificationStatus", "").equals("verified")) {
                    // Only checking the status: show the message and return.
                    if (checkStatusAndReturn) {
                        // Shows the response message and closes the screen without opening
                        // applicants. The return skips the navigation and the final super call.
                        activityRef.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),
                                        response.message,
                                        Toast.LENGTH_LONG).show();
                                activityRef.finish();
                            }
                        });
                        return;
                    }
                    // CNIC is verified, show applicants.
                    JobPosting jobPosting = Navigator.companyProfile.jobs.get(selectedIndex);
                    if (showIntroFlag) {
                        if (Navigator.language.equalsIgnoreCase("ar")) {
                            Navigator.appPreferences.edit().putBoolean("showApplicantIntroArabic", false).commit();
                        } else {
                            Navigator.appPreferences.edit().putBoolean("showApplicantIntro", false).commit();
                        }
                        // Go back to Dashboard.
                        Navigator.returnToDashboard(activityRef, "FFJIM");
                        activityRef.finish();
                    } else if (jobPosting.getJobType().equals("FFJIM") && Navigator.userPrefs.getString(jobPosting.getId(), "").equals("") && !Navigator.appPreferences.getString("paymentMsg", "").equals("")) {
                        // This is payment notification and we haven't seen it before. Show it.
                        Navigator.userPrefs.edit().putString(jobPosting.getId(), "displayed").commit();

                        String id,
                                title;

                        // Get selected job id and job title.
                        id = Navigator.companyProfile.jobs.get(selectedIndex).getId();
                        title = Navigator.companyProfile.jobs.get(selectedIndex).getTitle();

                        // Clears the shared applicant list before the payment screen opens.
                        Navigator.applicants.clear();

                        // Show the applicants of the selected job with such payment info notification.
                        Intent intent = new Intent(CnicVerificationActivity.this, ShowPendingPayment.class);
                        intent.putExtra("applicantType", "job");
                        intent.putExtra("jobTitle", title);
                        intent.putExtra("jid", id);
                        intent.putExtra("jobPackage", Navigator.companyProfile.jobs.get(selectedIndex.intValue()).getJobPackage());
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        activityRef.finish();
                    } else {
                        // showApplicants ignores its view argument, so passing null is fine.
                        showApplicants(null);
                    }
                }
            } else {
                // Request failed
                finish();
                // The toast uses the application context, so it still shows after finish has
                // closed this screen.
                activityRef.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.server_unreachable),
                                Toast.LENGTH_LONG).show();
                    }
                });
            }

            super.onPostExecute(response);
        }

        @Override
        protected void onCancelled() {
            // Once the task is cancelled through cancel(true), AsyncTask calls onCancelled instead
            // of onPostExecute, so handleResult does not run.
            Navigator.cancelRequest(Navigator.cancelTarget);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            Navigator.showProgressDialog(CnicVerificationActivity.this, "");
            // Navigator.currentTask is assigned only after execute returns, which is after this
            // method. The listener reads it only later, when the user cancels the dialog.
            Navigator.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (Navigator.currentTask != null) {
                        Navigator.currentTask.cancel(true);
                    }
                }
            });
            super.onPreExecute();
        }
    }

    /**
     * Reads Navigator.cnicNames directly, so its count changes as soon as that list is cleared or
     * filled; the view refreshes only on notifyDataSetChanged or a new adapter.
     */
    public class CnicListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public CnicListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return Navigator.cnicNames.size();
        }

        @Override
        public Object getItem(int position) {
            return Navigator.cnicNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cnic_verification_list_item, null);
                holder = new ViewHolder();
                holder.nameTitle = (TextView) convertView.findViewById(R.id.nameTitle);
                holder.nameImage = (ImageView) convertView.findViewById(R.id.nameImage);
                holder.parent = (RelativeLayout) convertView.findViewById(R.id.parent);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameTitle.setText(Navigator.cnicNames.get(position));

            if (position == selectedPosition) {
                holder.nameImage.setVisibility(View.VISIBLE);
                holder.parent.setBackgroundColor(getResources().getColor(R.color.cnic_item));
                holder.nameTitle.setTextColor(getResources().getColor(R.color.cnic_name));
            } else {
                holder.nameImage.setVisibility(View.INVISIBLE);
                holder.parent.setBackgroundColor(getResources().getColor(R.color.white));
                holder.nameTitle.setTextColor(getResources().getColor(R.color.black));
            }

            return convertView;
        }

        /**
         * Caches the row's child views so findViewById runs only when a row is first inflated.
         */
        class ViewHolder {
            TextView nameTitle;
            ImageView nameImage;
            RelativeLayout parent;
        }
    }
}
