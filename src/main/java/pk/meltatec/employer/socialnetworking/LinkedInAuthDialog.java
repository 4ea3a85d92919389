/*
 * Runs the LinkedIn OAuth login inside a dialog WebView. On create, a background task builds the
 * OAuth service and API factory from the consumer key and secret, fetches a request token for the
 * callback URL, and then loads that token's authorization page. When the web view is sent to a URL
 * containing the callback URL, the dialog cancels itself and passes the oauth_verifier to each
 * listener. Service, factory and request token sit in static fields so the code that exchanges the
 * verifier for an access token can reach them after the dialog is gone.
 */
package pk.meltatec.employer.socialnetworking;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.mihnati.employer.R;

import java.util.ArrayList;
import java.util.List;

public class LinkedInAuthDialog extends Dialog {

	private String consumerKey = null;
	private String consumerSecret = null;
	private String callbackUrl = null;
	/**
	 * Static and replaced by every RequestTokenTask run, so the most recent login's values are the
	 * ones used.
	 */
	public static LinkedInOAuthService oAuthService;
	public static LinkedInApiClientFactory apiFactory;
	public static LinkedInRequestToken requestToken;

	public interface VerifierListener {
		public void onVerifier(String verifier);
	}

	private List<VerifierListener> listeners = new ArrayList<VerifierListener>();

	public LinkedInAuthDialog(Context context, String apiKey,
                              String apiSecret, String urlCallback) {
		super(context);
		consumerKey = apiKey;
		consumerSecret = apiSecret;
		callbackUrl = urlCallback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.linkedin_dialog);

		// The token request is network work, so it runs off the UI thread.
		new RequestTokenTask().execute();

	}

	public class RequestTokenTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean status = false;
			try {
				// Made here so blank keys, which the library refuses, end as a failed request.
				oAuthService = LinkedInOAuthServiceFactory.getInstance()
						.createLinkedInOAuthService(consumerKey, consumerSecret);
				apiFactory = LinkedInApiClientFactory.newInstance(consumerKey,
						consumerSecret);
				requestToken = oAuthService
						.getOAuthRequestToken(callbackUrl);
				// Reached only if the service, factory and token were all created without an
				// exception.
				status = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return status;
		}

		@Override
		protected void onPostExecute(Boolean status) {
			super.onPostExecute(status);
			// On failure no page is loaded and the dialog stays open until the user backs out.
			if (status) {
				WebView view = (WebView) findViewById(R.id.webkitWebView1);
				view.getSettings().setJavaScriptEnabled(true);

				Log.i("LinkedinSample", requestToken.getAuthorizationUrl());
				view.loadUrl(requestToken.getAuthorizationUrl());

				// Use a WebViewClient to listen to the callback and terminate
				// the login
				view.setWebViewClient(new AuthWebViewClient());
			}
		}
	}

	class AuthWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d("MYAPP", "Page loaded");
			((WebView) findViewById(R.id.webkitWebView1))
					.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.contains(callbackUrl)) {
				Uri uri = Uri.parse(url);
				String verifier = uri
						.getQueryParameter("oauth_verifier");

				// The dialog is canceled before the listeners run, so they see it already closing.
				LinkedInAuthDialog.this.cancel();
				for(VerifierListener listener:listeners){
					listener.onVerifier(verifier);
				}
			} else {
				Log.i("LinkedinSample", "url: " + url);
				// Every other URL loads in this same web view; returning true stops the default
				// handling.
				view.loadUrl(url);
			}
			return true;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.cancel();
	}

	public void addListener(VerifierListener listener) {
		listeners.add(listener);
	}
}
