/*
 * Shows the payment details for one cash invoice: the invoice number passed in, the NIC from
 * Navigator.bankAccount and two hint texts from Navigator. CashInvoicesActivity starts it for a
 * result, with the number in the "invoice" extra; done and back both finish it without setting a
 * result. Like the other screens, it restarts the app from onCreate, onStart or onResume when
 * Navigator.appState is null, and the omni button opens the "OMNI" point-of-interest list.
 */
package pk.meltatec.employer;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.mihnati.employer.R;

public class CashMethodActivity extends com.actionbarsherlock.app.SherlockFragmentActivity implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {


    /** activity global variables **/
    CashMethodActivity activity;
    /**
     * Read once from the "invoice" extra in initViews.
     */
    private String invoiceNumber;
    private TextView invoiceText, nicText, preSelectMode, fundTransferHint;
    private RelativeLayout omniLayout, doneLayout;

    /** initialization **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Navigator.appState == null) {
            //User data NOT found.
            Navigator.restartApp(this);
            finish();
        }
        else {
            setContentView(R.layout.activity_cash_method);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Navigator.currentActivity = this;
            setupActionBar();
            initViews();
            setupClickListeners();
        }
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

    private void setupClickListeners() {
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult returns RESULT_CANCELED, which CashInvoicesActivity
                // still takes as the cue to reload its list.
                finish();
            }
        });
        omniLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the point-of-interest list for the "OMNI" category, with empty
                // sub-category and city extras.
                Intent i = new Intent(getApplicationContext(), ShowListOfPOIs.class);
                i.putExtra("category","OMNI");
                i.putExtra("sub_category","");
                i.putExtra("city","");
                startActivity(i);
            }
        });
    }
    private void initViews(){
        activity = this;
        omniLayout = (RelativeLayout)findViewById(R.id.viewOmniLayout);

        doneLayout = (RelativeLayout)findViewById(R.id.doneLayout);
        invoiceText = (TextView) findViewById(R.id.invocieTV);
        nicText = (TextView) findViewById(R.id.nicTV);
        preSelectMode = (TextView) findViewById(R.id.preSelectModeID);
        fundTransferHint = (TextView) findViewById(R.id.fund_transfer_hint);
        // CashInvoicesActivity puts the "invoice" extra before starting this screen, so
        // getExtras() carries it here.
        invoiceNumber = getIntent().getExtras().getString("invoice");

        // Called from onCreate on the UI thread, so runOnUiThread runs the block immediately.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nicText.setText(Navigator.bankAccount.getNic());
                invoiceText.setText(invoiceNumber);
                fundTransferHint.setText(Navigator.cashHint1);
                preSelectMode.setText(Navigator.cashHint2);
            }
        });
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onDisconnected() {

    }
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    /** action bar **/
    public void setupActionBar()
    {
        ImageButton leftIcon = (ImageButton)findViewById(R.id.ab_left_icon);
        TextView heading = (TextView)findViewById(R.id.ab_heading);
        heading.setText("Cash Invoice");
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
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
