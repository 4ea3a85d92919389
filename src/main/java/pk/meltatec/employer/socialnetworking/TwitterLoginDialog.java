/*
 * Runs a title-less dialog whose WebView opens the given authorization URL and keeps every other
 * link inside itself. When a requested URL contains the callback URL, it reads the verifier query
 * parameter from it, cancels the dialog and passes the verifier to each registered LoginCallback.
 * Listeners can be added after show() because the list is read only when the callback is reached.
 */
package pk.meltatec.employer.socialnetworking;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mihnati.employer.R;

import java.util.ArrayList;
import java.util.List;

public class TwitterLoginDialog extends Dialog{
	
	public interface LoginCallback{
		void onVerifierReceived(String verifier);
	}
	private List<LoginCallback> listeners = new ArrayList<LoginCallback>();
	private String callbackUrl;
	private String url;
	private String verifierParam;
	
	public TwitterLoginDialog(Context context, String url, String callbackUrl, String verifierParam) {
		super(context);
		this.url = url;
		this.callbackUrl = callbackUrl;
		this.verifierParam = verifierParam;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView adds content, so this call
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_login_dialog);
		
		WebView webView = (WebView)findViewById(R.id.webkitWebView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		webView.setWebViewClient(new LoginWebViewClient());
	}
	
	
	class LoginWebViewClient extends WebViewClient
	{		
		@Override
		public void onPageFinished(WebView view, String url)
		{
			Log.d("MYAPP", "Page loaded");
			// Shows the WebView once each page has finished loading.
			findViewById(R.id.webkitWebView1).setVisibility(View.VISIBLE);
		}
		
		@Override	
		public boolean shouldOverrideUrlLoading(WebView view, String url1) 
		{
			// The OAuth callback carries the verifier as a query parameter
			if (url1.contains(callbackUrl))
			{
				// Any URL that merely includes the callback URL matches; getQueryParameter gives
				// null when the parameter is absent, and that null still reaches the listeners.
				String verifier = Uri.parse(url1).getQueryParameter(verifierParam);
				
				cancel();
				for(LoginCallback listener : listeners){
					listener.onVerifierReceived(verifier);
				}
			}
			else {
				Log.i("TwitterSample", "url: " + url1);
				view.loadUrl(url1);
			}
			// Both branches return true, so the WebView never navigates by itself: other URLs are
			// loaded explicitly above, and the callback URL is never loaded.
			return true;
		}
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		cancel();
	}

	public void addListener(LoginCallback listener) {
		listeners.add(listener);
	}
	
}
