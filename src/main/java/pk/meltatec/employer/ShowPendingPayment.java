/*
 * Shows the pending-payment upgrade screen and sends the employer on to the applicants list or
 * back to the dashboard. onCreate inflates the layout, then setupToolbar wires the header and
 * bindViews reads the page type and the stored payment message. onCreate, onStart and onResume
 * each first check Navigator.appContext and restart the app when it is missing. showApplicants
 * picks the job to open in one of two ways: for page type "FFJIM" it takes the first job in
 * Navigator.companyProfile, and only when the stored CNIC status is verified; otherwise it takes
 * the extras this activity was started with. It passes the job to ShowApplicants and closes this
 * screen. onStart and onStop report the screen to Google Analytics.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.mihnati.employer.R;

public class ShowPendingPayment extends Activity {

    Button showCvButton;
    TextView redCircle;
    /**
     * Filled by showApplicants from the launch extras. jobId and jobTitle are only read when
     * applicantType is "job"; otherwise they keep their earlier values, null at first, and are
     * still sent on.
     */
    String jobId, jobTitle,applicantType,jobPackage;

    /**
     * Made visible by showApplicants when an FFJIM user is not CNIC-verified.
     */
    private RelativeLayout overlay;
    private boolean overlayShown =false;
    /**
     * Set in bindViews and handed to Navigator.returnToDashboard by onBackPressed.
     */
    private ShowPendingPayment activity;
    /**
     * Stays empty unless the launch extras carry "type". showApplicants compares it
     * case-insensitively with "FFJIM".
     */
    private String pageType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is only built while Navigator.appContext is set; otherwise the app is
        // restarted and this screen is closed.
        if (Navigator.appContext == null) {
            Navigator.restartApp(this);
            finish();
        } else {

            // The layout must be set before setupToolbar and bindViews, because both look their
            // views up in it.
            setContentView(R.layout.upgrade_cart);
            setupToolbar();
            bindViews();
        }
    }

    public void contactSupportTeam(View view) {
        Navigator.callSupport(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Navigator.appContext == null) {
            Navigator.restartApp(this);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Navigator.appContext == null) {
            Navigator.restartApp(this);
            finish();

        } else {
            // The analytics start is reported only when the app state is present, while onStop
            // reports the stop either way.
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }
    }

    private void setupToolbar() {
        ImageButton mLeftIcon = (ImageButton) findViewById(R.id.ab_left_icon);
        TextView mHeading = (TextView) findViewById(R.id.ab_heading);
        ViewGroup mRight = (ViewGroup) findViewById(R.id.rl_basket);

        mHeading.setText("Upgrade");
        mLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consumes clicks on the basket area
            }
        });


    }


    public void showApplicants(View view)
    {
        Intent showApplicants = new Intent(ShowPendingPayment.this, ShowApplicants.class);
        // The FFJIM path ignores the launch extras and builds the applicants request from the
        // company profile instead.
        if(pageType.equalsIgnoreCase("FFJIM") ) {
            // A missing status reads as "", which counts as unverified.
            if (Navigator.userPrefs.getString("cnicVerificationStatus", "").equalsIgnoreCase("verified")) {
                // The first job of Navigator.companyProfile is used, so the jobs list must hold at
                // least one entry on this path.
                String jid = Navigator.companyProfile.jobs.get(0).getJobId();
                String jobTitle = Navigator.companyProfile.jobs.get(0).getJobTitle();
                showApplicants.putExtra("applicantType", "job");
                showApplicants.putExtra("jobTitle", jobTitle);
                showApplicants.putExtra("jid", jid);
                showApplicants.putExtra("jobPackage", Navigator.companyProfile.jobs.get(0).getJobPackage());
                startActivity(showApplicants);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                // Finishing keeps this screen out of the back stack once the applicants list is
                // open.
                finish();
            } else {
                // Unverified users stay on this screen with the overlay shown, and nothing is
                // started.
                overlay.setVisibility(View.VISIBLE);
                overlayShown=true;
            }
        }
        else {
            applicantType = getIntent().getStringExtra("applicantType");
            jobPackage=getIntent().getStringExtra("jobPackage");

            // A missing package is passed on as an empty string rather than null.
            if(jobPackage==null)
                jobPackage="";
            if (applicantType.equals("job")) {
                jobId = getIntent().getStringExtra("jid");
                jobTitle = getIntent().getStringExtra("jobTitle");
            }
            showApplicants.putExtra("applicantType", applicantType);
            showApplicants.putExtra("jobTitle", jobTitle);
            showApplicants.putExtra("jid", jobId);
            showApplicants.putExtra("jobPackage", jobPackage);
            startActivity(showApplicants);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        }



    }
    private void bindViews() {
        showCvButton = (Button) findViewById(R.id.btn_show_cv);
        redCircle=(TextView)findViewById(R.id.tv_red_circle);
        overlay=(RelativeLayout)findViewById(R.id.overlay);
        activity=this;
        TextView paymentMsg=(TextView)findViewById(R.id.paymentMsg);
        if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("type"))
        {
            pageType=getIntent().getExtras().getString("type");
        }
        // A non-empty paymentMsg from appPrefs replaces the layout's text; an empty or missing one
        // leaves the layout text as it is.
        String msg=Navigator.appPrefs.getString("paymentMsg","");
        if(!msg.equals(""))
            paymentMsg.setText(msg);

    }

    @Override
    public void onBackPressed() {

        // Back leads to the dashboard, not the previous screen, through the activity reference
        // saved in bindViews.
        Navigator.returnToDashboard(activity,"");
        finish();

    }


}
