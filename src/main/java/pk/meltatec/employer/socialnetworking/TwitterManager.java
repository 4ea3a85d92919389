/*
 * Posts a user-written status to Twitter through twitter4j, logging in through OAuth first when
 * needed. post() checks the input, then opens the share dialog if the default preferences mark the
 * user as logged in. Otherwise a RequestTokenTask gets a request token and opens
 * TwitterLoginDialog. Its verifier drives an AccessTokenTask, which stores the access token and
 * reopens sharing with the pending message. The static twitter and requestToken fields carry state
 * from the request-token step to the access-token step, and all tasks share progressDialog.
 */
package pk.meltatec.employer.socialnetworking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.mihnati.employer.R;

import pk.meltatec.employer.Navigator;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterManager {


	private Activity activity;
	private SharedPreferences preferences;
	private ProgressDialog progressDialog;
	private int requestCode;
	private ShareCallback callback;
	private AsyncTask<Void, Void, Void> currentTask;
	private String pendingMessage;

	private String consumerKey = null;
	private String consumerSecret = null;
	private String callbackUrl = null;
	private String oauthVerifier = null;

	private static RequestToken requestToken;
	private static Twitter twitter;
	
	public TwitterManager(Activity activity, ShareCallback callback, int requestCode){
		setActivity(activity);
		setCallback(callback);
		setRequestCode(requestCode);
		loadConfig();
	}

	public void setActivity(Activity activity){
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		this.activity = activity;
	}

	public void setCallback(ShareCallback callback){
		this.callback = callback;
	}

	public void setRequestCode(int requestCode){
		this.requestCode = requestCode;
	}

	public void post(String message){

		if(this.activity == null) {
			Toast.makeText(activity, "set activity", Toast.LENGTH_LONG).show();
			return;
		}
		// Null, empty and whitespace-only messages are rejected here, before any network or login
		// work.
		if(message == null || message.trim().equals("")){
			Toast.makeText(activity, "Twitter: empty message", Toast.LENGTH_LONG).show();
			return;
		}
		if(!Navigator.isNetworkAvailable(activity)){
			Toast.makeText(activity, activity.getString(R.string.server_unreachable), Toast.LENGTH_LONG).show();
			return;
		}

		// Kept so that, once a login started below completes, AccessTokenTask can open the share
		// dialog with this text.
		pendingMessage = message;

		// Only saveToken sets this flag, so until one login succeeds every post goes through the
		// OAuth flow.
		boolean isLoggedIn = preferences.getBoolean("is_twitter_loggedin", false);

		if(isLoggedIn){
			showShareDialog(message);
		}
		else{
			// Not logged in yet: start the OAuth flow, the message is shared afterwards
			String key = consumerKey;
			String secret = consumerSecret;
			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(key);
			builder.setOAuthConsumerSecret(secret);
			Configuration configuration = builder.build();
			// Both RequestTokenTask and AccessTokenTask use this static instance, so it has to be
			// assigned before the task is started.
			twitter = new TwitterFactory(configuration).getInstance();	
			// The reference lets the progress dialog's cancel listener stop this task.
			currentTask = new RequestTokenTask().execute(); 
		}

	}


	/**
	 * commit() writes synchronously. PostStatusTask later reads the two token keys back, and the
	 * boolean key makes post() skip login from then on.
	 */
	private void saveToken(AccessToken accessToken, String userName) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("twitter_oauth_token", accessToken.getToken());
		editor.putString("twitter_oauth_token_secret", accessToken.getTokenSecret());
		editor.putBoolean("is_twitter_loggedin", true);
		editor.putString("twitter_user_name", userName);
		editor.commit();
	}

	private void loadConfig() {
		// Missing keys fall back to empty strings, which are still passed to the configuration
		// builders.
		consumerKey = Navigator.appPrefs.getString("twKey", "");
		consumerSecret = Navigator.appPrefs.getString("twSecret", "");
		// The same callback value is sent when requesting the token and is matched in the login
		// dialog to catch the redirect.
		callbackUrl = activity.getString(R.string.twitter_callback);
		oauthVerifier = activity.getString(R.string.twitter_oauth_verifier);

	}

	private class PostStatusTask extends AsyncTask<String, Void, Void>
	{

		private Exception error;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("Posting to twitter...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}


		@Override
		protected Void doInBackground(String... params) {
			// Clearing the pending text here means a later login with no new post() call reaches
			// the empty-message branch of finishLogin.
			pendingMessage = null;
			String status = params[0];
			try {
				ConfigurationBuilder builder = new ConfigurationBuilder();
				builder.setOAuthConsumerKey(consumerKey);
				builder.setOAuthConsumerSecret(consumerSecret);

				// The token pair saved by saveToken is read back; absent keys give empty strings.
				String access_token = preferences.getString("twitter_oauth_token", "");
				String access_token_secret = preferences.getString("twitter_oauth_token_secret", "");

				AccessToken accessToken = new AccessToken(access_token, access_token_secret);
				// This local instance, built with the stored access token, shadows the static
				// field and is used only for this post.
				Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);

				StatusUpdate statusUpdate = new StatusUpdate(status);				
				twitter.updateStatus(statusUpdate);
			} catch (Exception e) {
				// Log.d throws on a null message, which some exceptions have, so it is passed as text.
				Log.d("Failed to post!", String.valueOf(e.getMessage()));
				this.error = e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			showResult(result);
		}


		/**
		 * A TwitterException shows the service's own error message; any other failure shows the
		 * generic unreachable text. The callback is optional and is told the outcome either way.
		 */
		protected void showResult(Void result) {
			progressDialog.dismiss();
			if(error != null){
				if(error instanceof TwitterException){
					TwitterException ex = (TwitterException)error;
					Toast.makeText(activity, ex.getErrorMessage(), Toast.LENGTH_LONG).show();
					if(callback != null)
						callback.onShareFailure();
				}
				else{
					Toast.makeText(activity, activity.getString(R.string.server_unreachable), Toast.LENGTH_LONG).show();
					if(callback != null)
						callback.onShareFailure();
				}
			}
			else {
				Toast.makeText(activity, "Your post has been shared.", Toast.LENGTH_SHORT).show();
				if(callback != null)
					callback.onShareSuccess();			
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data){

	}

	private class RequestTokenTask extends AsyncTask<Void, Void, Void> {

		Exception error;
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("Please wait");
			progressDialog.setCancelable(true);
			progressDialog.setIndeterminate(true);
			progressDialog.show();

			// currentTask holds the RequestTokenTask started by post(), so cancelling the spinner
			// stops that request.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if(currentTask != null)
						currentTask.cancel(true);
				}
			});			
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {				
				// Sending the callback URL makes the authentication page redirect there, where
				// TwitterLoginDialog captures the verifier; the token is kept static for
				// AccessTokenTask.
				requestToken = twitter.getOAuthRequestToken(callbackUrl);
			} catch (Exception e) {
				e.printStackTrace();
				error = e;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			showAuthDialog(result);

		}

		protected void showAuthDialog(Void result) {

			super.onPostExecute(result);
			if(progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			if(this.error != null){
				if(error instanceof TwitterException){
					TwitterException ex = (TwitterException)error;
					// A TwitterException without a message falls back to the generic unreachable
					// text.
					if(ex.getErrorMessage() == null || ex.getErrorMessage().equals(""))
						Toast.makeText(activity, activity.getString(R.string.server_unreachable), Toast.LENGTH_LONG).show();
					else
						Toast.makeText(activity, ex.getErrorMessage(), Toast.LENGTH_LONG).show();
				}
				else
					Toast.makeText(activity, activity.getString(R.string.server_unreachable), Toast.LENGTH_LONG).show();
			}
			else{
				String url = requestToken.getAuthenticationURL();
				TwitterLoginDialog loginDialog = new TwitterLoginDialog(activity, url, callbackUrl, oauthVerifier);
				loginDialog.show();
				// The listener is attached after show(); this works because the dialog reads its
				// listeners only when the callback URL is requested.
				loginDialog.addListener(new TwitterLoginDialog.LoginCallback() {

					@SuppressLint("NewApi")
					@Override
					public void onVerifierReceived(String verifier) {
						// A null verifier, which occurs when the callback has no verifier
						// parameter, ends the flow without an exchange.
						if(verifier != null)
							new AccessTokenTask().execute(verifier);
					}
				});
			}
		}



		@Override
		protected void onCancelled() {
			super.onCancelled();
			if(progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}

	private class AccessTokenTask extends AsyncTask<String, Void, String> {
		String userName;
		private Exception error;
		AccessToken accessToken;

		@Override
		protected String doInBackground(String... params) {
			// The fields are reset on each run, because finishLogin reads its outcome from them
			// rather than from the returned value.
			accessToken = null;
			error = null;
			userName = "";
			try {
				// The verifier and the stored request token are exchanged for an access token, and
				// then the user id is used to fetch the display name.
				accessToken = twitter.getOAuthAccessToken(requestToken, params[0]);	
				long id = accessToken.getUserId();
				User user = twitter.showUser(id);
				userName = user.getName(); 
			} catch (Exception e) {
				error = e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {			
			finishLogin(result);
		}

		protected void finishLogin(String result) {
			super.onPostExecute(result);
			if(this.error != null){
				if(error instanceof TwitterException){
					TwitterException ex = (TwitterException)error;
					Toast.makeText(activity, ex.getErrorMessage(), Toast.LENGTH_LONG).show();
				}
				else
					Toast.makeText(activity, activity.getString(R.string.server_unreachable), Toast.LENGTH_LONG).show();
			}
			else if(accessToken != null){
				// Saving first means a later post() goes straight to the share dialog, even if the
				// pending message below is missing.
				saveToken(accessToken, userName);
				if(pendingMessage != null && !pendingMessage.equals("")) {
					showShareDialog(pendingMessage);
				}
				else {
					Toast.makeText(activity, "Empty messge", Toast.LENGTH_LONG).show();
				}
			}
			else{
				Toast.makeText(activity, activity.getString(R.string.server_unreachable), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		
		}

	}

	private void showShareDialog(String message) {
		// The dialog's onShare starts a PostStatusTask with the edited text and then closes the
		// dialog, which does not close itself.
		final TwitterShareDialog shareDialog = new TwitterShareDialog(this.activity, message);
		shareDialog.addListener(new TwitterShareDialog.ShareListener() {


			@Override
			public void onShare(String description) {
				new PostStatusTask().execute(description);   
				if(shareDialog.isShowing())
					shareDialog.dismiss();
			}
		});
		shareDialog.setCancelable(true);
		shareDialog.show();	
	}
}
