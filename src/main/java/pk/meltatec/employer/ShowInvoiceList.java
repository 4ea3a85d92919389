/*
 * Lists the signed-in company's invoices and opens one when tapped. onCreate empties the shared
 * Navigator.transactions list and sends the invoice list request. InvoicesTask runs each GET
 * through ApiClient off the main thread, then branches on the reply's apiName: it either refreshes
 * the total and the list, or starts ShowInvoice. The adapter keeps no rows of its own; it reads
 * Navigator.transactions directly, so the screen shows new rows only after notifyDataSetChanged.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mihnati.employer.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import pk.ixrerix.model.Profile2;

/**
 * The employer's invoices: the "invoices" reply fills Navigator.transactions and totalInvoices; a
 * tap loads that invoice ("invoiceDetail") and shows it in ShowInvoice.
 */
public class ShowInvoiceList extends Activity {
    private TextView totalText;
    /**
     * Created with the activity so onCreate can attach it before any data arrives. Its count is 0
     * until the shared list fills.
     */
    private InvoiceRowAdapter adapter = new InvoiceRowAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no Navigator.appState, the screen restarts the app and finishes instead of building
        // its views. The return keeps the rest of onCreate from running on a finishing activity.
        if (Navigator.appState == null) {
            Navigator.restartApp(this);
            finish();
            return;
        }
        setContentView(R.layout.show_invoice_list);
        totalText = (TextView) findViewById(R.id.invoiceTotal);
        ListView listView = (ListView) findViewById(R.id.invoiceList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes Navigator.transactions directly, because the adapter's rows are
                // that list in order. The detail URL is the detail base, then transId, then a
                // slash. The paid flag goes to the task for the next screen.
                Profile2 invoice = Navigator.transactions.get(position);
                // transID is kept in nationality and paymentStatus in spouseName (see ApiClient).
                sendRequest(getString(R.string.rest_employer_invoice_detail) + invoice.transId + "/",
                        "paid".equalsIgnoreCase(invoice.paymentStatus));
            }
        });
        // The "invoices" reply appends, so the list starts empty.
        Navigator.transactions.clear();
        // The list request passes paid=false. The flag only matters when the reply is
        // invoiceDetail.
        sendRequest(getString(R.string.rest_employer_invoices), false);
    }

    private void sendRequest(String url, boolean paid) {
        // With no network the request is dropped after a toast. No task starts, and on first load
        // the list stays empty.
        if (!Navigator.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.network_not_available, Toast.LENGTH_LONG).show();
            return;
        }
        // Every request carries the app key, the app id and the company profile's user id as
        // name/value parameters. The body is an empty JSON object.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appKey", Navigator.appKey));
        params.add(new BasicNameValuePair("appId", Navigator.appId));
        params.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));
        Navigator.ApiRequest request = new Navigator.ApiRequest();
        request.method = "GET";
        request.url = url;
        request.params = params;
        request.body = new JSONObject();
        // requestTag records the latest URL. currentTask holds the running task, and the test
        // driver's settle waits until that task finishes.
        Navigator.requestTag = url;
        Navigator.currentTask = new InvoicesTask(paid).execute(request);
    }

    /**
     * One task per request. paid is captured when the row is tapped and is used only if the reply
     * turns out to be invoiceDetail.
     */
    private class InvoicesTask extends AsyncTask<Navigator.ApiRequest, Integer, ApiResponse> {
        private final boolean paid;

        InvoicesTask(boolean paid) {
            this.paid = paid;
        }

        @Override
        protected void onPreExecute() {
            Navigator.showProgressDialog(ShowInvoiceList.this, "");
        }

        @Override
        protected ApiResponse doInBackground(Navigator.ApiRequest... requests) {
            try {
                // Any exception, a network failure included, becomes null. onPostExecute shows
                // null as server_unreachable.
                return new ApiClient().execute(requests[0].method, requests[0].url,
                        requests[0].params, requests[0].body);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            // The loop runs until the shared progress dialog no longer reports showing, and it
            // runs before any outcome is handled.
            while (Navigator.progressDialog.isShowing())
                Navigator.progressDialog.dismiss();
            // Only code 11 counts as success. Any other code toasts the server's message and
            // leaves the list as it was; for example, code 12 with message "x" shows "x".
            if (response == null || response.code != 11) {
                Toast.makeText(getApplicationContext(), response == null
                        ? getString(R.string.server_unreachable) : response.message, Toast.LENGTH_LONG).show();
            } else if (response.apiName.equals("invoices")) {
                // The total is Navigator.totalInvoices as the server gave it, not the number of
                // rows.
                totalText.setText(getString(R.string.invoice_list_total) + " " + Navigator.totalInvoices);
                adapter.notifyDataSetChanged();
            } else if (response.apiName.equals("invoiceDetail")) {
                // "direct" hides ShowInvoice's tabs; a paid invoice has no pay button.
                Intent intent = new Intent(ShowInvoiceList.this, ShowInvoice.class);
                intent.putExtra("direct", "true");
                intent.putExtra("isPaymentReceived", paid);
                startActivity(intent);
            }
        }
    }

    /**
     * Count and items are read from Navigator.transactions at each call. Item ids are just
     * positions.
     */
    private class InvoiceRowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return Navigator.transactions.size();
        }

        @Override
        public Object getItem(int position) {
            return Navigator.transactions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is. Every text on it is set again below, so no value
            // from an earlier invoice stays.
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.row_my_invoices, parent, false);
            Profile2 invoice = Navigator.transactions.get(position);
            ((TextView) convertView.findViewById(R.id.invoiceNumber)).setText(invoice.transId);
            ((TextView) convertView.findViewById(R.id.dateHistory)).setText(invoice.getTransDate());
            ((TextView) convertView.findViewById(R.id.amount)).setText(invoice.getAmount() + " " + invoice.getCurrency());
            ((TextView) convertView.findViewById(R.id.status)).setText(invoice.paymentStatus);
            return convertView;
        }
    }
}
