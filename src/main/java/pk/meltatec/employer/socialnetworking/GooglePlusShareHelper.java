/*
 * Shares plain text through the Google+ share screen, first connecting a GoogleApiClient with the
 * Plus login scope when needed. shareText either launches the share intent at once or keeps the
 * text and connects. onConnected then launches the share, while onConnectionFailed starts sign-in
 * resolution under signInRequestCode. The host activity must pass its results to onActivityResult,
 * which reconnects after sign-in and maps share results onto the ShareCallback. signOut follows
 * the same connect-then-act path through revokeOnConnect.
 */
package pk.meltatec.employer.socialnetworking;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;

/**
 * Signs in to Google+ when needed and shares the given text.
 */
public class GooglePlusShareHelper implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private GoogleApiClient client;
	/**
	 * True while a sign-in resolution is on screen; it blocks starting another one until
	 * onActivityResult sees signInRequestCode.
	 */
	private boolean resolvingError = false;
	private int signInRequestCode;
	private int shareRequestCode;
	private String pendingText;
	/**
	 * Set when shareText must connect first; onConnectionFailed starts sign-in only while this is
	 * set, then clears it.
	 */
	private boolean shareOnConnect;
	/**
	 * Asks onConnected to clear the account and revoke access once the client connects.
	 */
	private boolean revokeOnConnect;
	private Activity activity;
	private ShareCallback callback;

	public void shareText(String str) {
		if (activity == null) {
			Toast.makeText(activity, "set activity",
					Toast.LENGTH_LONG).show();
		}
		if (str == null || str.trim().equals("")) {
			Toast.makeText(activity, "Twitter: empty message",
					Toast.LENGTH_LONG).show();
		}
		pendingText = str;
		// When connected, the share screen opens at once and the text is dropped; otherwise the
		// text waits in pendingText for onConnected.
		if (client.isConnected()) {
			Intent shareIntent = new PlusShare.Builder(activity)
					.setType("text/plain").setText(str).getIntent();
			activity.startActivityForResult(shareIntent, shareRequestCode);
			pendingText = null;
		} else {
			// Otherwise, start connecting the sign-in client to log in.
			shareOnConnect = true;
			client.connect();
		}
	}

	public GooglePlusShareHelper(Activity activity, int signInRequestCode,
			int shareRequestCode) {
		// Without a callback, share results are ignored.
		this(activity, null, signInRequestCode, shareRequestCode);
	}

	public GooglePlusShareHelper(Activity activity, ShareCallback callback,
			int signInRequestCode, int shareRequestCode) {
		setActivity(activity);
		setCallback(callback);
		setSignInRequestCode(signInRequestCode);
		setShareRequestCode(shareRequestCode);
	}

	public void setCallback(ShareCallback callback) {
		this.callback = callback;
	}

	public void signOut() {
		revokeOnConnect = true;
		if (client.isConnected()) {
			revokeOnConnect = false;
			Plus.AccountApi.clearDefaultAccount(client);
			Plus.AccountApi.revokeAccessAndDisconnect(client);
			client.disconnect();
		} else {
			// Set to the empty string so onConnected skips its share branch, which needs non-empty
			// text, and reaches the revoke branch.
			pendingText = "";
			client.connect();
		}
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
		// Each call builds a new client bound to the given activity, so connect must be called
		// again afterwards.
		client = new GoogleApiClient.Builder(activity)
				.addConnectionCallbacks(this).addOnConnectionFailedListener(this)
				.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN).build();
	}

	public void connect() {
		client.connect();
	}

	public void disconnect() {
		if (client != null && client.isConnected()) {
			client.disconnect();
		}
	}

	public void setSignInRequestCode(int signInRequestCode) {
		this.signInRequestCode = signInRequestCode;
	}

	public void setShareRequestCode(int shareRequestCode) {
		this.shareRequestCode = shareRequestCode;
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Failures that arrive during a resolution, that have no resolution, or that come while no
		// share is waiting are all dropped.
		if (!resolvingError) {
			if (connectionResult.hasResolution()) {
				try {
					if (shareOnConnect) {
						resolvingError = true;
						connectionResult.startResolutionForResult(activity,
								signInRequestCode);
						startResolution(connectionResult.getResolution()
								.getIntentSender(), signInRequestCode, null,0,0,0);
						// Cleared so a later failure does not start sign-in again unless a new
						// share asks for it.
						shareOnConnect = false;
					}
				} catch (Exception e) {
					// There was an error with the resolution intent. Try again.
					resolvingError = false;
					// A retry that fails again, with shareOnConnect still set, tries the
					// resolution once more.
					client.connect();
				}
			}
		}
	}
	
	// Does nothing; the resolution is started through startResolutionForResult.
	private void startResolution(IntentSender intent, int requestCode,
            Object fillIntent, int flagsMask, int flagsValues,
            int extraFlags) {
		
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Non-empty pending text wins over a revoke request; the empty string left by signOut
		// falls through to the revoke branch.
		if (pendingText != null && !pendingText.equals("")) {
			Intent shareIntent = new PlusShare.Builder(activity)
					.setType("text/plain").setText(pendingText).getIntent();
			// Uses shareRequestCode so shares sent after connecting also reach the callback.
			activity.startActivityForResult(shareIntent, shareRequestCode);
			pendingText = null;
		} else if (revokeOnConnect) {
			revokeOnConnect = false;
			Plus.AccountApi.clearDefaultAccount(client);
			Plus.AccountApi.revokeAccessAndDisconnect(client);
			client.disconnect();
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnects at once after any suspension.
		client.connect();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// After sign-in returns, whatever its resultCode, the flag is reset and the client
		// reconnects unless it is already connecting; onConnected then shares the pending text.
		if (requestCode == signInRequestCode) {
			resolvingError = false;
			if (!client.isConnecting()) {
				client.connect();
			}
		} else if (requestCode == shareRequestCode) {
			if (callback != null) {
				// RESULT_CANCELED calls neither callback method; any other code that is not OK
				// counts as a failure.
				if (resultCode == Activity.RESULT_OK) {
					callback.onShareSuccess();
				} else if (resultCode != Activity.RESULT_CANCELED) {
					callback.onShareFailure();
				}
			}
		}
	}
}
