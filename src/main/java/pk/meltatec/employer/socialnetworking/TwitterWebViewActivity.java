/*
 * Shows a login page in a WebView and returns the OAuth verifier to the caller. The caller starts
 * it for a result, passing the page URL in EXTRA_URL. When the page moves to a URL containing the
 * twitter_callback string, the verifier query parameter is read under the name in
 * twitter_oauth_verifier. It is then returned under that same key with RESULT_OK, and the activity
 * finishes.
 */
package pk.meltatec.employer.socialnetworking;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mihnati.employer.R;

public class TwitterWebViewActivity extends Activity {

    public static String EXTRA_URL = "extra_url";
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview_twitter);

        setTitle("Login");

        String url = getIntent().getStringExtra(EXTRA_URL);

        // Finishing without setResult hands the caller RESULT_CANCELED with no data.
        if (url == null) {
            Log.e("Twitter", "URL cannot be null");
            finish();
            return;
        }

        webView = (WebView) findViewById(R.id.webView);

        webView.setWebViewClient(new TwitterWebViewClient());

        webView.loadUrl(url);
    }

    class TwitterWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean override = false;
            // Matched by substring; any other URL returns false, so the WebView loads it itself.
            if (url.contains(getResources().getString(
                    R.string.twitter_callback))) {
                Uri uri = Uri.parse(url);

                // oAuth verifier
                String verifier = uri
                        .getQueryParameter(getString(R.string.twitter_oauth_verifier));
                // The verifier may be null when the parameter is missing, and the result is still
                // RESULT_OK.
                Intent resultIntent = new Intent();
                resultIntent.putExtra(
                        getString(R.string.twitter_oauth_verifier), verifier);

                setResult(RESULT_OK, resultIntent);
                finish();
                override = true;
            }
            return override;
        }
    }
}
