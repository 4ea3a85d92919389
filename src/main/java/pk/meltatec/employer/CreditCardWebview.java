/*
 * Shows a card payment page in a WebView and turns the page's report into the screen's result.
 * onCreate restarts the app when the shared profile is missing. Otherwise it sets up the WebView
 * with JavaScript, a CreditCardJsBridge under the name "MyHandler", and a client that keeps
 * navigation on the payment URL's host, then calls loadPaymentPage. A missing network or a load
 * error swaps in the error view, whose retry button calls loadPaymentPage again. The methods the
 * page calls do their work on the UI thread through runOnUiThread.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mihnati.employer.R;

import org.json.JSONObject;

import pk.ixrerix.util.CreditCardJsBridge;

/**
 * The card payment page for brands other than mihnati, as PayPalMihnatiWebview does it: loads the
 * payment URL of Navigator.creditCardPayment; the page reports back through CreditCardJsBridge.
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class CreditCardWebview extends Activity {

    private WebView webView;
    private View progressBar, errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return keeps the rest of setup from running on a screen that is already finishing.
        if (Navigator.companyProfile == null) {
            Navigator.restartApp(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_credit_card_webview);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Requests and dialogs elsewhere use Navigator's current activity as their context, so
        // this screen registers itself.
        Navigator.currentActivity = this;
        ((TextView) findViewById(R.id.ab_heading)).setText(getResources().getString(R.string.credit_card));
        findViewById(R.id.ab_left_icon).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        progressBar = findViewById(R.id.progressBar1);
        errorView = findViewById(R.id.errorMessage);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page script reaches this bridge as the global object MyHandler.
        webView.addJavascriptInterface(new CreditCardJsBridge(this), "MyHandler");
        webView.setWebViewClient(new WebViewClient() {
            // Pages of other hosts don't load here, so only the payment host's script reaches MyHandler.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String host = Uri.parse(url).getHost();
                // Returning true drops the navigation. A URL with no host is dropped as well. With
                // a payment URL on pay.example, a link to PAY.example/done still loads, but one to
                // other.example does not.
                return !(host != null && host.equalsIgnoreCase(Uri.parse(Navigator.creditCardPayment.getPaymentUrl()).getHost()));
            }

            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showError(getResources().getString(R.string.retry_if_connected));
            }
        });
        loadPaymentPage();
    }

    private void loadPaymentPage() {
        // Without a network, nothing is loaded and only the message and retry button show.
        if (!Navigator.isNetworkAvailable(this)) {
            showError(getResources().getString(R.string.network_not_available));
            return;
        }
        // Hides the error left by an earlier failure before a retry shows the spinner.
        errorView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(Navigator.creditCardPayment.getPaymentUrl());
    }

    /** The error view with a retry button, in place of the page. */
    private void showError(String message) {
        errorView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        ((TextView) errorView.findViewById(R.id.tv_noDataFound_description)).setText(message);
        Button retry = (Button) errorView.findViewById(R.id.btn_noDataFound_action);
        retry.setText("Retry");
        // Each call replaces the previous listener, so repeated errors never stack retry actions.
        retry.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                loadPaymentPage();
            }
        });
    }

    /**
     * From the page: a transaction id of 0 means not paid, and a dialog offers the invoices;
     * otherwise the message is shown and the payment options screen closes (RESULT_OK).
     */
    public void onPaymentResult(final long transactionId, final String message, String detail) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Only exactly 0 counts as unpaid; any other id, such as 1234, is treated as a
                // completed payment.
                if (transactionId == 0) {
                    showUnpaidDialog(message);
                } else {
                    Toast.makeText(CreditCardWebview.this, message, Toast.LENGTH_SHORT).show();
                    // The result is set before finish so the calling screen receives RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    private void showUnpaidDialog(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_balance_or_creditcard);
        ((TextView) dialog.findViewById(R.id.noteTV)).setText(message);
        // The layout is shared with a balance-or-card dialog: the cash choice is hidden and the
        // addBalance button is reused for invoices.
        dialog.findViewById(R.id.cash).setVisibility(View.GONE);
        Button invoices = (Button) dialog.findViewById(R.id.addBalance);
        invoices.setText("Show Invoices");
        invoices.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Navigator.openSection(CreditCardWebview.this, "openShowInvoices");
            }
        });
        dialog.findViewById(R.id.customDialog_cancel).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // Closing here sets no result, so the caller gets the default RESULT_CANCELED.
                finish();
            }
        });
        dialog.show();
    }

    /** Writes the text, HTML-encoded, into the page's element "test1". */
    public void updateHtmlText(final String data) {
        runOnUiThread(new Runnable() {
            public void run() {
                webView.loadUrl("javascript:document.getElementById('test1').innerHTML = "
                        + JSONObject.quote("<strong>" + TextUtils.htmlEncode(data) + "</strong>").replace("%", "\\u0025"));
            }
        });
    }
}
