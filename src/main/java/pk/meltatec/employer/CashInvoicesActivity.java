/*
 * Cash-transfer screen that lists the company's invoices and creates a new cash invoice for an
 * entered amount. onCreate binds the views, then fetchInvoices sends a GET through
 * FetchInvoicesTask, whose handleResult fills the list from Navigator.invoices or shows a message.
 * Pressing done in the amount field or tapping proceed runs createInvoice. It validates the amount
 * and posts it through CreateInvoiceTask behind a cancellable progress dialog; on success it opens
 * CashMethodActivity with the returned invoice number under request code 1. When that screen
 * returns, onActivityResult reloads the list and clears the amount. Both tasks judge success by
 * the shared Navigator.apiResponse status, reset before each request, and keep the running task in
 * Navigator.currentTask.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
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

public class CashInvoicesActivity extends com.actionbarsherlock.app.SherlockFragmentActivity implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {



    /** activity global variables **/
    CashInvoicesActivity activity;
    /**
     * Built afresh in FetchInvoicesTask.handleResult over Navigator.invoices whenever that list is
     * non-empty.
     */
    public InvoiceAdapter invoicesAdapter;
    private TextView accountNumberHeading, preSelectMode;
    private RelativeLayout noHistoryLayout, proceedLayout;
    private ProgressBar progressBar;
    private EditText amountInput;
    /**
     * Request bodies: invoicesParams stays an empty JSON object for the GET, while invoiceBody
     * carries the amount for the POST.
     */
    private JSONObject invoiceBody, invoicesParams;
    private ListView historyListView;
    private TextView noHistoryText;
    /**
     * Set by CreateInvoiceTask from the server's data.invoiceNumber and passed to
     * CashMethodActivity as the "invoice" extra.
     */
    public String invoiceNumber;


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
            setContentView(R.layout.activity_cash_invoices);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Navigator.currentActivity = this;
            setupActionBar();
            initViews();
            setupProceedButton();
            // The list load starts only after the views are bound, because its handlers update
            // historyListView, progressBar and noHistoryText.
            fetchInvoices();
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

    private void setupProceedButton() {
        preSelectMode.setText(Navigator.invoicePreSelect);

        proceedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createInvoice();
            }
        });
    }
    private void initViews(){
        accountNumberHeading = (TextView)findViewById(R.id.accountNumberHeading);
        amountInput= (EditText) findViewById(R.id.amount);
        preSelectMode = (TextView) findViewById(R.id.preSelectModeID);
        proceedLayout = (RelativeLayout) findViewById(R.id.proceed);

        historyListView = (ListView) findViewById(R.id.historyListView);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        noHistoryLayout =(RelativeLayout) findViewById(R.id.noHistroyLayout);
        noHistoryText = (TextView) findViewById(R.id.noHistoryFound);
        // Must be set before any task runs, because both tasks post UI work and toasts through it.
        activity = this;
        accountNumberHeading.setText(Navigator.getAccountHeading());

        amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean flag= false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Same rule as in createInvoice: the text must pass Navigator.isValidAmount,
                    // be non-blank and parse to at least 1. The checks short-circuit left to
                    // right, so parseFloat only runs after the first two pass. For example, "0.5"
                    // is refused and "250" goes on to createInvoice.
                    if (!Navigator.isValidAmount(amountInput.getText().toString()) || amountInput.getText().toString().trim().equals("") || Float.parseFloat(amountInput.getText().toString().trim()) < 1 ) {
                        Toast.makeText(getApplicationContext(),"Please enter a valid amount.",Toast.LENGTH_SHORT).show();
                        flag= true;
                    } else{

                        // createInvoice checks the amount again, so the check here only decides
                        // whether to toast and consume the action.
                        createInvoice();
                    }
                }
                // Returning true after an invalid amount marks the done action as handled; false
                // leaves the default editor handling in place.
                return flag;
            }
        });
    }



    /** server communication **/

    protected void fetchInvoices()
    {
        // Without a network no request is made; the list area shows "Connection Error" and the
        // spinner is hidden.
        if (Navigator.isNetworkAvailable(this))
        {
            // Clear the shared request status before sending, because handleResult reads
            // Navigator.apiResponse rather than the response it is given.
            Navigator.apiResponse.reset();
            ArrayList<NameValuePair> params = new ArrayList<>();
            invoicesParams= new JSONObject();
            Navigator.ApiRequest request = new Navigator.ApiRequest();

            params.add(new BasicNameValuePair("appKey", Navigator.appKey));
            params.add(new BasicNameValuePair("appId", Navigator.appId));
            // Credentials and the company's user id go as name/value parameters; the JSON body is
            // empty for this GET.
            params.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));

            request.method = "GET";
            request.url = getResources().getString(R.string.rest_getInvoices);
            request.params = params;
            request.body = invoicesParams;
            // The handle is kept in Navigator.currentTask so the progress dialog's cancel listener
            // in CreateInvoiceTask can stop whichever task is current.
            Navigator.currentTask = new FetchInvoicesTask().execute(new Navigator.ApiRequest[]{request});
        } else {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    noHistoryText.setVisibility(View.VISIBLE);
                    noHistoryText.setText("Connection Error");
                }
            });
        }
    }


    /**
     * Raw AsyncTask: doInBackground runs the HTTP call off the UI thread, and onPostExecute hands
     * the ApiResponse to handleResult on the UI thread.
     */
    protected class FetchInvoicesTask extends AsyncTask {
        public  ApiResponse response;
        @Override
        protected void onPostExecute(Object output)
        {
            handleResult((ApiResponse)output);
        }
        @Override
        protected Object doInBackground(Object[] params)
        {
            return request((Navigator.ApiRequest[])params);
        }
        /**
         * Returns ApiClient's response. On any exception it returns the fallback response built
         * first with code 0, so a failure yields a response instead of propagating.
         */
        protected ApiResponse request(Navigator.ApiRequest... apiRequests)
        {
            try {
                response = new ApiResponse(CashInvoicesActivity.this);
                response.code = 0;
                ApiClient apiClient = new ApiClient();
                return apiClient.execute(apiRequests[0].method, apiRequests[0].url, apiRequests[0].params, apiRequests[0].body);
            } catch (ParseException e){
                //Connection error
            } catch (SocketTimeoutException e){
                //Connection error
            } catch (UnknownHostException e) {
                //No Internet Connection error
            } catch (IOException e) {
                //Connection error
            } catch (Exception e){
            }
            return response;
        }
        protected void handleResult(ApiResponse result)
        {
            // status 11 means the request completed
            if (Navigator.apiResponse.code.intValue() == 11) {
                if (result != null) {
                    // Rows come from the shared Navigator.invoices list rather than from result,
                    // so the screen shows whatever that list holds when this runs.
                    if (Navigator.invoices.size() > 0) {
                        invoicesAdapter = new InvoiceAdapter(CashInvoicesActivity.this.activity, Navigator.invoices);
                        // onPostExecute already runs on the UI thread, so runOnUiThread runs this
                        // block at once.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                historyListView.setAdapter(invoicesAdapter);
                                invoicesAdapter.notifyDataSetChanged();
                                progressBar.setVisibility(View.GONE);
                                historyListView.setVisibility(View.VISIBLE);
                                noHistoryLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                    else{
                        // An empty list shows "No Invoices Found" and leaves historyListView and
                        // noHistoryLayout as they were.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                noHistoryText.setText("No Invoices Found");
                                noHistoryText.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);

                            }
                        });
                    }

                }

            } else {
                // Any status other than 11 shows "Connection Failed" and hides the spinner.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        noHistoryText.setText("Connection Failed");
                        noHistoryText.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                });

            }
            super.onPostExecute(result);
        }
    }

    protected void createInvoice(){

        if (Navigator.isNetworkAvailable(this))
        {
            // Reset first so that handleResult sees only this request's status.
            Navigator.apiResponse.reset();
            ArrayList<NameValuePair> params = new ArrayList<>();
            invoiceBody= new JSONObject();

            try {
                if (!Navigator.isValidAmount(amountInput.getText().toString()) || amountInput.getText().toString().trim().equals("") || Float.parseFloat(amountInput.getText().toString().trim()) < 1 ) {
                    Toast.makeText(getApplicationContext(),"Please enter a valid amount.",Toast.LENGTH_SHORT).show();
                    // An invalid amount returns before any dialog or task is created.
                    return;
                }
                else{
                    invoiceBody.put("amount",amountInput.getText().toString());
                    params.add(new BasicNameValuePair("appKey", Navigator.appKey));
                    params.add(new BasicNameValuePair("appId", Navigator.appId));
                    params.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }



            Navigator.ApiRequest request = new Navigator.ApiRequest();
            request.method = "POST";
            request.url = getResources().getString(R.string.rest_createInvoice);
            request.params = params;
            request.body = invoiceBody;
            // The dialog is shown before execute so that onPreExecute finds
            // Navigator.progressDialog and can attach its cancel listener.
            Navigator.showProgressDialog(activity, "");
            Navigator.currentTask = new CreateInvoiceTask().execute(new Navigator.ApiRequest[]{request});
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same request path as FetchInvoicesTask plus a cancellable progress dialog; on success it
     * opens CashMethodActivity.
     */
    protected class CreateInvoiceTask extends AsyncTask {
        public  ApiResponse response;
        @Override
        protected void onPostExecute(Object output)
        {
            handleResult((ApiResponse)output);
        }
        @Override
        protected Object doInBackground(Object[] params)
        {
            return request((Navigator.ApiRequest[])params);
        }
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // Cancelling the dialog cancels whatever Navigator.currentTask holds, which
            // createInvoice sets to this task.
            if (Navigator.progressDialog != null) {
                Navigator.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (Navigator.currentTask != null) {
                            Navigator.currentTask.cancel(true);
                        }
                    }
                });
            }
        }
        @Override
        protected void onCancelled()
        {
            super.onCancelled();
            // Dismiss repeats until the dialog no longer reports showing. Any in-flight HTTP
            // request in Navigator.currentRequest is then aborted so the background call ends too.
            while (Navigator.progressDialog.isShowing()) {
                Navigator.progressDialog.dismiss();
            }
            if (Navigator.currentRequest != null) {
                Navigator.currentRequest.abort();
            }
        }
        protected ApiResponse request(Navigator.ApiRequest... apiRequests) {
            try {
                response = new ApiResponse(CashInvoicesActivity.this);
                response.code = 0;
                ApiClient apiClient = new ApiClient();
                return apiClient.execute(apiRequests[0].method, apiRequests[0].url, apiRequests[0].params, apiRequests[0].body);
            } catch (ParseException e) {
                //Connection error
            } catch (SocketTimeoutException e) {
                //Connection error
            } catch (UnknownHostException e) {
                //No Internet Connection error
            } catch (IOException e) {
                //Connection error
            } catch (Exception e) {
            }
            return response;
        }
        protected void handleResult(ApiResponse result)
        {
            // The dialog is closed before any outcome is shown, on success and on failure alike.
            while (Navigator.progressDialog.isShowing()) {
                Navigator.progressDialog.dismiss();
            }
            // status 11 means the request completed
            if (Navigator.apiResponse.code.intValue() == 11) {
                if (result != null) {
                    try {
                        // Expects a body shaped like {"data":{"invoiceNumber":...}}, read from the
                        // raw response text.
                        JSONObject payment= (new JSONObject(result.rawResponse)).getJSONObject("data");
                        invoiceNumber = null;
                        if(payment.has("invoiceNumber")){
                            invoiceNumber =payment.getString("invoiceNumber");
                        }
                        // invoiceNumber is cleared for each response, so a response without one
                        // shows an error instead of reusing the last invoice's number.
                        if(invoiceNumber!= null) {
                            Intent i = new Intent(CashInvoicesActivity.this, CashMethodActivity.class);
                            i.putExtra("invoice", invoiceNumber);
                            // Request code 1 routes the return from CashMethodActivity to
                            // onActivityResult, which reloads the list.
                            activity.startActivityForResult(i, 1);

                        }

                        else{
                            Toast.makeText(activity, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                else{

                    // Status 11 with a null result is reported as the server being unreachable.
                    Toast.makeText(activity, getResources().getString(R.string.server_unreachable), Toast.LENGTH_SHORT).show();

                }

            } else {
                // Other statuses show the message held in the shared apiResponse.
                Toast.makeText(activity, Navigator.apiResponse.message, Toast.LENGTH_SHORT).show();

            }
            super.onPostExecute(result);
        }
    }

    /** action bar **/
    public void setupActionBar()
    {
        ImageButton leftIcon = (ImageButton)findViewById(R.id.ab_left_icon);
        TextView heading = (TextView)findViewById(R.id.ab_heading);
        heading.setText("Cash Transfer");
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


    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onDisconnected() {

    }
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode== 1){
            // RESULT_CANCELED is accepted too, because CashMethodActivity closes through finish or
            // back without setting a result, which Android reports as RESULT_CANCELED. Either way
            // the list is reloaded and the amount cleared for a new invoice.
            if(resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED){
                //refresh the page
                fetchInvoices();
                amountInput.setText("");
            }
        }
    }


}
