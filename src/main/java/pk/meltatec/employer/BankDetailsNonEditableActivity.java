/*
 * Read-only screen that shows the user's bank account from Navigator's shared static state:
 * account holder, bank name, type, number and verification status. Each lifecycle entry point
 * (onCreate, onStart, onResume) first checks Navigator.appState and restarts the app and finishes
 * if it is null, so no view code runs without loaded user data. onCreate wires the action bar,
 * binds the views and fills them. A result for request code 1 repeats the fill, so later changes
 * to Navigator.bankAccount appear. Analytics start and stop are reported in onStart and onStop.
 */
package pk.meltatec.employer;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mihnati.employer.R;

public class BankDetailsNonEditableActivity extends com.actionbarsherlock.app.SherlockFragmentActivity implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {


    /**
     * Set to this in initViews; the omni click listener passes it to Navigator as the context.
     */
    BankDetailsNonEditableActivity activity;
    private RelativeLayout omniLayout;
    private TextView bankName, accountNumberText, accountStatus, accountType,
            accountHolderName, accountNumberHeading;
    private RelativeLayout doneLayout;
    /**
     * Passed to every Navigator menu call in leftMenuClick; three of the cases call toggle on it
     * first.
     */
    SlidingMenu slidingMenu;
    private ImageView tickImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Navigator.appState == null) {
            //User data NOT found.
            Navigator.restartApp(this);
            finish();
        }
        else {
            // The layout must be set before setupActionBar and initViews, because both look up
            // views by id.
            setContentView(R.layout.activity_bank_details_non_editable);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Navigator.currentActivity = this;
            setupActionBar();
            initViews();
            setupOmniClick();
        }
    }

    private void setupOmniClick() {
        omniLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openBankDetails(activity, false);
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        if (Navigator.appState == null) {
            //User data NOT found.
            Navigator.restartApp(this);
            finish();
        }
        else {
            GoogleAnalytics tracker = GoogleAnalytics.getInstance(this);
            tracker.reportActivityStart(this);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        GoogleAnalytics tracker = GoogleAnalytics.getInstance(this);
        tracker.reportActivityStop(this);
    }

    @Override
    protected  void onResume()
    {
        super.onResume();
        if (Navigator.appState == null) {
            //User data NOT found.
            Navigator.restartApp(this);
            finish();
        }
    }

    /**
     * The result code and intent are ignored: any return with request code 1 re-reads
     * Navigator.bankAccount into the views.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //Refresh Bank Details
        if(requestCode ==1 ){

            populateDetails();

        }
    }
    private void initViews(){
        activity= this;
        tickImage = (ImageView)findViewById(R.id.tickImage);
        omniLayout = (RelativeLayout)findViewById(R.id.viewOmniLayout);
        bankName = (TextView) findViewById(R.id.bankName);
        accountNumberText = (TextView) findViewById(R.id.accountNumberTV);
        accountType= (TextView) findViewById(R.id.typeAccount);
        accountStatus=(TextView) findViewById(R.id.statusAccount);
        doneLayout = (RelativeLayout)findViewById(R.id.doneLayout);
        accountHolderName=(TextView)findViewById(R.id.accountHolderName);
        accountNumberHeading= (TextView)findViewById(R.id.accountNumberHeading);
        // The done button stays hidden on this read-only view.
        doneLayout.setVisibility(View.GONE);
        populateDetails();
    }


    /**
     * The whole screen is filled from Navigator's static fields, so Navigator.bankAccount and
     * Navigator.walletVerified must already be set when this runs.
     */
    private void populateDetails(){


        // Posting to the UI thread lets this be called from any thread; from onCreate the block
        // runs at once, since that is already the UI thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For a bank code of "SCB" in any letter case, the heading reads "Relationship #"
                // and an empty account number falls back to Navigator.scbRelationNumber. For
                // example, code "scb" with account number "" shows the stored relationship number,
                // while any other bank shows its account number as is.
                if(Navigator.bankAccount.getBankCode().equalsIgnoreCase("SCB")){
                    accountNumberHeading.setText("Relationship #");

                    if(Navigator.bankAccount.getAccountNumber().equals(""))
                        accountNumberText.setText(Navigator.scbRelationNumber);
                    else accountNumberText.setText(Navigator.bankAccount.getAccountNumber());


                }else {
                    accountNumberText.setText(Navigator.bankAccount.getAccountNumber());
                }

                accountHolderName.setText(Navigator.bankAccount.getAccountHolderName());
                bankName.setText(Navigator.bankAccount.getBankName());
                accountType.setText(Navigator.bankAccount.getAccountType());
                // Only a walletVerified of "y" or "Y" counts as verified, and in that case the
                // tick image keeps the one set in the layout. Every other value swaps in the
                // notverified drawable.
                if (Navigator.walletVerified.equalsIgnoreCase("y")) {
                    accountStatus.setText("Verified");
                } else {
                    accountStatus.setText("Not Verified");

                    tickImage.setImageResource(R.drawable.notverified);

                }

            }
        });

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onDisconnected() {

    }

    /** action bar **/
    public void setupActionBar()
    {
        ImageButton leftIcon = (ImageButton)findViewById(R.id.ab_left_icon);
        TextView heading = (TextView)findViewById(R.id.ab_heading);
        heading.setText("Bank Details");
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Plays the slide-to-the-right animation after the default back handling finishes this
        // activity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /** layout click listeners **/
    public void leftMenuClick(View v) {
        // Any menu tap first returns to MainActivity, clearing the activities above it from the
        // back stack, and finishes this one. It then dispatches on the tapped view's id to the
        // matching Navigator action; an unknown id does nothing beyond that return.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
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
                Navigator.showCart(this,slidingMenu);
                break;
            case R.id.buyCreditOption:
                Navigator.showBuyCredit(this, slidingMenu);
                break;
            case R.id.showInvoices:
                // Invoices, credit details and contact us toggle the sliding menu before
                // navigating; the other options leave it to Navigator.
                slidingMenu.toggle();
                Navigator.showInvoices(this,slidingMenu);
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
            default:
                break;
        }
    }
}
