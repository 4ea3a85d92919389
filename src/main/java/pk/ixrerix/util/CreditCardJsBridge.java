/*
 * Object handed to a WebView so page JavaScript can call setResult; each call is forwarded to the
 * CreditCardWebview given at construction.
 */
package pk.ixrerix.util;

import android.util.Log;
import android.webkit.JavascriptInterface;

import pk.meltatec.employer.CreditCardWebview;

public class CreditCardJsBridge {
	CreditCardWebview webview;

	public CreditCardJsBridge(CreditCardWebview activity) {
		this.webview = activity;
	}

	@JavascriptInterface
	public void setResult(long operationId, String operationStatus,String resultMessage) {
		
		webview.onPaymentResult(operationId, operationStatus,resultMessage);

	}
	@JavascriptInterface
	public void setResult() {
		Log.d("JavaScriptHandler", "setResult call");
		// Builds the fixed text "Result is : 2".
		String result = "Result is : " + 2;

		webview.updateHtmlText(result);
	}

}
