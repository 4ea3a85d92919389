/*
 * Shows one company's profile read-only, with a side menu and an edit button. onCreate binds the
 * action bar and views, reads the company id and default-company flag from the launching intent,
 * and starts CompanyDetailsTask, which sends a GET through ApiClient behind Navigator's progress
 * dialog. A response code of 11 makes populateViews copy values from the shared
 * Navigator.companyDetail into the TextViews, turning lookup ids into display names. Any other
 * code closes the screen with a toast. Each lifecycle entry point restarts the app and finishes
 * when Navigator.appState is null, and the edit button opens ShowUpdateCompany.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mihnati.employer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ShowCompanyDetails extends Activity {

    /**
     * Side menu attached in setupActionBar with dragging turned off; leftMenuClick passes it to
     * Navigator and toggles it for some items.
     */
    SlidingMenu slidingMenu;
    /**
     * Right action-bar button used for editing: setupActionBar shows it, onCreate hides it for a
     * non-default company, and populateViews shows it when the user holds the manageCompany right.
     */
    private ImageButton editButton;
    /**
     * Read from the "company_id" intent extra and appended to both the request URL and
     * Navigator.requestTag.
     */
    String companyId = null;
    /**
     * Read from the "isDefaultCompany" extra; the edit button can end up visible only when this is
     * true.
     */
    Boolean isDefaultCompany = false;
    String pendingText = "";
    TextView companyName;
    TextView ceoName;
    TextView hrName;
    TextView jobDesignation;
    TextView location;
    TextView industry;
    TextView product;
    TextView ownershipType;
    TextView description;
    TextView country;
    TextView phone;
    TextView noOfOffices;
    TextView noOfEmployees;
    TextView nationalityText;
    LinearLayout nationalityLayout;
    /**
     * Container for all detail rows; populateViews sets it visible after a code-11 response.
     */
    LinearLayout parentLayout;

    /**
     * Runs on the UI thread from handleResponse after a code-11 response, and takes every value
     * from Navigator.companyDetail, not from the response object. Id-valued fields are shown
     * through parallel lookup lists: indexOf finds the id in an ids list and the name at the same
     * index is shown, so each ids list must stay in step with its names list. An id that is not
     * found gives -1 and leaves that view's text unchanged.
     */
    public void populateViews() {
        if (isDefaultCompany) {
            // display only if right is 'manageCompany' => 'Y' and default company
            if (Navigator.companyProfile.rights.get("manageCompany").equals("Y")) {
                editButton.setVisibility(View.VISIBLE);
            }
        }
        parentLayout.setVisibility(View.VISIBLE);

        nationalityLayout = (LinearLayout) findViewById(R.id.ll_nationality);
        nationalityText = (TextView) findViewById(R.id.tv_nationality);

        companyName = (TextView)findViewById(R.id.companyName);
        ceoName = (TextView)findViewById(R.id.ceoName);
        hrName = (TextView)findViewById(R.id.hrName);
        jobDesignation = (TextView)findViewById(R.id.jobDesignation);
        industry = (TextView)findViewById(R.id.industry);
        product = (TextView) findViewById(R.id.product);
        ownershipType = (TextView)findViewById(R.id.ownershipType);
        description = (TextView)findViewById(R.id.description);
        country = (TextView)findViewById(R.id.country);
        phone = (TextView)findViewById(R.id.phone);
        noOfOffices = (TextView)findViewById(R.id.noOfOffices);
        noOfEmployees = (TextView)findViewById(R.id.noOfEmployees);
        location = (TextView)findViewById(R.id.location);

        ceoName.setText(Navigator.companyDetail.getCeoName());
        hrName.setText(Navigator.companyDetail.getHrName());
        // A null name or the literal text "null" in any letter case, such as "NULL", hides the
        // title, the value and the divider line together, so no empty row is left behind.
        if(Navigator.companyDetail.getCompanyName()!=null && !Navigator.companyDetail.getCompanyName().equalsIgnoreCase("null")) {
            companyName.setText(Navigator.companyDetail.getCompanyName());
        }
        else{
            findViewById(R.id.companyNameTitle).setVisibility(View.GONE);
            companyName.setVisibility(View.GONE);
            findViewById(R.id.companyNameLine).setVisibility(View.GONE);
        }
        if(Navigator.companyDetail.getJobDesignation()!=null && !Navigator.companyDetail.getJobDesignation().equalsIgnoreCase("null")) {
            jobDesignation.setText(Navigator.companyDetail.getJobDesignation());
        }
        else{
            findViewById(R.id.jobDesignationTitle).setVisibility(View.GONE);
            jobDesignation.setVisibility(View.GONE);
            findViewById(R.id.jobDesignationLine).setVisibility(View.GONE);
        }
        // Example: if the company's industry id sits at position 3 of industryIds, then
        // industryNames.get(3) is the text shown.
        int industryIndex = Navigator.industryIds.indexOf(Navigator.companyDetail.getIndustryId());
        if (industryIndex != -1) {
            industry.setText(Navigator.industryNames.get(industryIndex));
        }
        product.setText(Navigator.companyDetail.getProduct());
        location.setText(Navigator.companyDetail.getLocation());

        /***
         * Setting ownership translated type
         */
        Integer index = Navigator.ownershipTypeIds.indexOf(Navigator.companyDetail.getOwnershipType());
        if (index != -1) {
            ownershipType.setText(Navigator.ownershipTypeNames.get(index));
        }

        description.setText(Navigator.companyDetail.getDescription());
        // Reads the country field directly, where the other lookups use getters.
        Integer index1 = Navigator.countryIds.indexOf(Navigator.companyDetail.country);
        if (index1 != -1) {
            country.setText(Navigator.countryNames.get(index1));
        }
        phone.setText(Navigator.companyDetail.getPhone());
        // Shown as stored, with no lookup into a names list.
        noOfOffices.setText(Navigator.companyDetail.getNoOfOffices());
        /***
         * Setting no of employees translated string
         */
        Integer index2 = Navigator.employeeCountIds.indexOf(Navigator.companyDetail.getNoOfEmployees());
        if (index2 != -1) {
            noOfEmployees.setText(Navigator.employeeCountNames.get(index2));
        }
    }

    /**
     * Shares Navigator.jobDetail, not this company, through any app that accepts plain text.
     */
    public void shareJob(View view){
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, Navigator.jobDetail.getShareText());
        i.setType("text/plain");
        startActivity(i);
    }
    /**
     * Builds and starts the GET for this company. Navigator.cancelRequest(null) runs first to drop
     * pending requests. Navigator.currentTask keeps the new task so the progress dialog's cancel
     * listener can stop it. The request carries appKey, appId and user_id as parameters and an
     * empty JSON body. The URL is the rest_employer_companyDetails string, then companyId, then a
     * slash, and the same string becomes Navigator.requestTag. Without a network it only shows a
     * toast and leaves the screen open.
     */
    public void fetchCompanyDetails () {
        /* fetching the company details */
		/* checking connectivity */
        if (Navigator.isNetworkAvailable(this)) {
			/* cancel the pending requests */
            Navigator.cancelRequest(null);

            /* request parameters */
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            JSONObject params = new JSONObject();

            nameValuePairs.add(new BasicNameValuePair("appKey", Navigator.appKey));
            nameValuePairs.add(new BasicNameValuePair("appId", Navigator.appId));
            nameValuePairs.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));

            String baseUrl = getResources().getString(R.string.rest_employer_companyDetails) + companyId + "/";
            String fullUrl = "";
            if (companyId != null) {
                fullUrl = getResources().getString(R.string.rest_employer_companyDetails) + companyId + "/";
            } else {
                fullUrl = getResources().getString(R.string.rest_employer_companyDetails) + companyId + "/";
            }

            Navigator.ApiRequest req = null;

            try {
                req = new Navigator.ApiRequest();
                req.method = "GET";
                req.url = fullUrl;
                req.params = nameValuePairs;
                req.body = params;
                Navigator.requestTag = baseUrl;

                // AsyncTask.execute returns the task itself, which is what gets stored; any
                // exception while building or starting shows the server_unreachable toast instead.
                Navigator.currentTask = new CompanyDetailsTask().execute(new Navigator.ApiRequest[]{req});
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Runs the request off the UI thread: onPreExecute shows the progress dialog, doInBackground
     * calls sendRequest, and onPostExecute hands the result to handleResponse back on the UI
     * thread. It extends the raw AsyncTask, so the casts in doInBackground and onPostExecute carry
     * the real types.
     */
    protected class CompanyDetailsTask extends AsyncTask {

        /**
         * Fallback response built by sendRequest and returned whenever the ApiClient call throws.
         */
        public ApiResponse response;

        @Override
        protected Object doInBackground(Object[] params) {
            return sendRequest((Navigator.ApiRequest[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResponse((ApiResponse) result);
        }

        /**
         * Prepares a fallback with code 0 and the server_unreachable message before calling
         * ApiClient, so any exception ends in that fallback rather than escaping the background
         * thread. Only jobs[0] is sent. Example: with an unknown host the UnknownHostException is
         * caught, code 0 is returned, and handleResponse closes the screen with a toast.
         */
        protected ApiResponse sendRequest(Navigator.ApiRequest... jobs) {
            try {
                response = new ApiResponse(ShowCompanyDetails.this);
                response.message = Navigator.appContext.getResources().getString(R.string.server_unreachable);
                response.code = 0;

                return new ApiClient().execute(jobs[0].method, jobs[0].url, jobs[0].params, jobs[0].body);
            } catch (ParseException e) {
            } catch (SocketTimeoutException e) {
            } catch (UnknownHostException e) {
            } catch (IOException e) {
            } catch (Exception e) {
            }
            return response;
        }

        /**
         * Dismisses the shared progress dialog in a loop until it no longer reports showing, then
         * acts on the code. Code 11 fills the views, and any other code, including the fallback 0,
         * finishes the activity and shows server_unreachable. A null response skips both branches
         * and leaves the screen open.
         */
        protected void handleResponse(ApiResponse response) {
            while (Navigator.progressDialog.isShowing()) {
                Navigator.progressDialog.dismiss();
            }

            if (response != null) {
                if (response.code.intValue() == 11) {

                    populateViews();
                } else {
                    finish();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.server_unreachable), Toast.LENGTH_LONG).show();
                }
            }

            super.onPostExecute(response);
        }

        /**
         * AsyncTask calls this instead of onPostExecute after cancel, so handleResponse never
         * runs. Navigator.currentRequest is handed to Navigator.cancelRequest here.
         */
        @Override
        protected void onCancelled() {
            Navigator.cancelRequest(Navigator.currentRequest);
            super.onCancelled();
        }

        /**
         * Shows the progress dialog on the UI thread. Cancelling the dialog cancels the stored
         * task and closes the screen with the left-slide exit animation.
         */
        @Override
        protected void onPreExecute() {
            Navigator.showProgressDialog(ShowCompanyDetails.this, "");
            Navigator.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (Navigator.currentTask != null)
                        Navigator.currentTask.cancel(true);
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            });
            super.onPreExecute();
        }
    }


    /**
     * Binds the value TextView fields and looks up each row's title view into locals;
     * populateViews binds the value fields again before writing to them.
     */
    void bindTitleViews(){
        TextView tvCompanyName;
        TextView tvCeoName;
        TextView tvHrName;
        TextView tvJobDesignation;
        TextView tvIndustry;
        TextView tvProduct;
        TextView tvOwnershipType;
        TextView tvDescription;
        TextView tvCountry;
        TextView tvPhone;
        TextView tvNoOfOffices;
        TextView tvNoOfEmployees;
        TextView tvLocation;

        companyName = (TextView)findViewById(R.id.companyName);
        ceoName = (TextView)findViewById(R.id.ceoName);
        hrName = (TextView)findViewById(R.id.hrName);
        jobDesignation = (TextView)findViewById(R.id.jobDesignation);
        industry = (TextView)findViewById(R.id.industry);
        product = (TextView) findViewById(R.id.product);
        ownershipType = (TextView)findViewById(R.id.ownershipType);
        description = (TextView)findViewById(R.id.description);
        country = (TextView)findViewById(R.id.country);
        phone = (TextView)findViewById(R.id.phone);
        noOfOffices = (TextView)findViewById(R.id.noOfOffices);
        noOfEmployees = (TextView)findViewById(R.id.noOfEmployees);
        location = (TextView)findViewById(R.id.location);

        tvCompanyName = (TextView)findViewById(R.id.companyNameTitle);
        tvCeoName = (TextView)findViewById(R.id.ceoNameTitle);
        tvHrName = (TextView)findViewById(R.id.hrNameTitle);
        tvJobDesignation = (TextView)findViewById(R.id.jobDesignationTitle);
        tvIndustry = (TextView)findViewById(R.id.industryTitle);
        tvProduct = (TextView) findViewById(R.id.productTitle);
        tvOwnershipType = (TextView)findViewById(R.id.ownershipTypeTitle);
        tvDescription = (TextView)findViewById(R.id.descriptionTitle);
        tvCountry = (TextView)findViewById(R.id.countryTitle);
        tvPhone = (TextView)findViewById(R.id.PhoneTitle);
        tvNoOfOffices = (TextView)findViewById(R.id.noOfOfficesTitle);
        tvNoOfEmployees = (TextView)findViewById(R.id.noOfEmployeesTitle);
        tvLocation = (TextView)findViewById(R.id.locationTitle);
    }

    /**
     * Order matters here. setupActionBar must run before editButton is used below, and the extras
     * must be read before fetchCompanyDetails builds its URL from companyId. The launching intent
     * is expected to carry the company_id and isDefaultCompany extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no Navigator.appState the app is restarted and this screen closes before any view
        // is built.
        if (Navigator.appState == null) {
            Navigator.restartApp(this);
            finish();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.show_companydetailslayout);
            setupActionBar();
            bindTitleViews();
            // Both run before the request starts, so they complete before populateViews can read
            // the lookup lists.
            Navigator.prepareLists();
            Navigator.prepareLookups();
            parentLayout = (LinearLayout) findViewById(R.id.companyDetailsParent);
            companyName = (TextView)findViewById(R.id.companyName);
            ceoName = (TextView)findViewById(R.id.ceoName);
            hrName = (TextView)findViewById(R.id.hrName);
            jobDesignation = (TextView)findViewById(R.id.jobDesignation);
            Intent i = getIntent();
            companyId = i.getExtras().getString("company_id");
            isDefaultCompany = i.getExtras().getBoolean("isDefaultCompany");
            // INVISIBLE keeps the button's layout space in the action bar while hiding it.
            if (isDefaultCompany == false) {
                editButton.setVisibility(View.INVISIBLE);
            }
            if (Navigator.isNetworkAvailable(this)) {
                fetchCompanyDetails();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
            // The action bar turns blue for the brand checked here, or for other brands when the
            // saved "lang" preference is "ar"; an unset preference reads as "".
            if (Navigator.getBrandName(this).equals("mihnati")) {
                setActionBarColor();
            } else {
                String tempLang = Navigator.preferences.getString("lang", "");
                if (tempLang.equals("ar")) {
                    setActionBarColor();
                }
            }
        }
    }

    /**
     * Binds the action bar. The left icon acts as back, and the right icon becomes the edit button
     * that opens ShowUpdateCompany with request code 1, the code onActivityResult checks. The edit
     * button starts visible here, and onCreate and populateViews then narrow that.
     */
    public void setupActionBar() {
        ImageButton leftIcon = (ImageButton) findViewById(R.id.ab_left_icon);
        editButton = (ImageButton) findViewById(R.id.ab_right_icon);
        TextView head = (TextView) findViewById(R.id.ab_heading);

        Navigator.applyButtonStyle(editButton);
        head.setText(getResources().getString(R.string.company_detail_heading));
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        editButton.setVisibility(View.VISIBLE);
        editButton.setImageResource(R.drawable.job_edit);

        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent next = new Intent(ShowCompanyDetails.this, ShowUpdateCompany.class);
                ShowCompanyDetails.this.startActivityForResult(next, 1);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        /***
         * Sliding Menu handling
         * */
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        // Attached to the window and then made non-draggable, so it moves only through toggle
        // calls such as those in leftMenuClick.
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);

        slidingMenu.setSlidingEnabled(false);
    }

    @SuppressLint("NewApi")
    private void setActionBarColor() {
        View actionBarView = findViewById(R.id.actionBar);
        actionBarView.setBackgroundDrawable(getResources().getDrawable(R.color.blue));
    }

    /**
     * Adds the left-slide exit animation used by the other exit paths too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful edit this screen closes instead of refreshing its data.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "There is some problem with this picture, Please choose another.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Click handler for side-menu items. It first brings MainActivity to the front with
     * FLAG_ACTIVITY_CLEAR_TOP and finishes this screen. Only then does it call the Navigator
     * action for the tapped view's id, still passing this activity and its slidingMenu. Invoices,
     * credit details and contact-us toggle the menu first, and an unmatched id does nothing beyond
     * the switch to MainActivity.
     */
    public void leftMenuClick(View v) {
        Intent i = new Intent(ShowCompanyDetails.this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
        switch (v.getId()) {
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
            case R.id.logOutMenuOption:
                Navigator.logOut(this, slidingMenu);
                break;
        }
    }

    /**
     * Repeats the onCreate appState check each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Navigator.appState == null) {
            Navigator.restartApp(this);
            finish();
        }
    }

    /**
     * Reports the stop to Google Analytics every time, while onStart reports the start only when
     * appState is present.
     */
    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Restarts the app and closes this screen when appState is null; otherwise it reports the
     * activity start to Google Analytics.
     */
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
}
