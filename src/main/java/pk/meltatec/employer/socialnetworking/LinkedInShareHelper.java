/*
 * Posts a share to LinkedIn for the signed-in user. share checks the input and the network, stores
 * the comment and link fields, then opens LinkedInShareDialog if preferences say the user is
 * logged in, or otherwise starts login through LinkedInAuthDialog. The login verifier goes to
 * ProfileFetchTask. That task swaps it for an access token through the dialog's static service and
 * request token, fetches the profile, saves the token and name in the default SharedPreferences,
 * and opens the share dialog. PostShareTask signs a JSON POST to the shares endpoint with the
 * saved token and reports the outcome by toast and ShareCallback.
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

import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.schema.Person;
import com.mihnati.employer.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.EnumSet;

import oauth.signpost.OAuthConsumer;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import pk.meltatec.employer.Navigator;

public class LinkedInShareHelper {
	private String consumerKey = null;
	private String consumerSecret = null;
	private String callbackUrl = null;

	/**
	 * Static, so every instance reads and writes the same default preferences; it is replaced on
	 * each setActivity.
	 */
	private static SharedPreferences preferences;
	/**
	 * The most recently started post; it is canceled when the share dialog is canceled.
	 */
	protected AsyncTask<String, String, Void> postTask;
	private String message;
	private Activity activity;
	private ShareCallback callback;
	LinkedInApiClientFactory apiClientFactory;
	LinkedInApiClient apiClient;

	@SuppressWarnings("unused")
	private int requestCode;
	/**
	 * Link fields sent in the content object of the next post; they start as empty strings.
	 */
	private String title = "";
	private String description = "";
	private String url = "";
	private String imageUrl = "";

	public LinkedInShareHelper(Activity activity, ShareCallback callback,
                               int requestCode) {
		setActivity(activity);
		setCallback(callback);
		setRequestCode(requestCode);
		initOAuth();
	}

	public void setCallback(ShareCallback callback) {
		this.callback = callback;
	}

	public void share(String text, String title, String description,
					  String url, String imageUrl) {
		if (activity == null) {
			Toast.makeText(activity, "set activity", Toast.LENGTH_LONG).show();
		} else if (text == null || text.trim().equals("")) {
			Toast.makeText(activity, "LinkedIn: empty message",
					Toast.LENGTH_LONG).show();
		} else if (!Navigator.isNetworkAvailable(activity)) {
			Toast.makeText(activity,
					activity.getString(R.string.server_unreachable),
					Toast.LENGTH_LONG).show();
		} else {
			message = text;
			this.title = title;
			this.description = description;
			this.url = url;
			this.imageUrl = imageUrl;
			// Login state comes only from the saved flag, so a token that no longer works shows up
			// as a failed post.
			if (preferences.getBoolean("is_linkedin_loggedin", false)) {
				showShareDialog();
			} else {
				startLogin();
			}
		}
	}

	private void showShareDialog() {
		final LinkedInShareDialog dialog = new LinkedInShareDialog(activity,
				message);
		dialog.addListener(new LinkedInShareDialog.ShareTextListener() {
			@Override
			public void onShare(String text) {
				// The edited text, not message, becomes the comment; the dialog is dismissed as
				// soon as the task starts.
				postTask = new PostShareTask().execute(text);
				dialog.dismiss();
			}
		});

		dialog.setCancelable(true);
		// A cancel, for example a back press, stops a running post; a normal dismiss after sharing
		// does not.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (postTask != null) {
					postTask.cancel(true);
				}
			}
		});

		dialog.show();
	}

	class PostShareTask extends AsyncTask<String, String, Void> {
		ProgressDialog progressDialog;
		Exception error;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("Posting to LinkedIn...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			// AsyncTask does not call onPostExecute for a canceled task, so a canceled post shows
			// no result toast and calls no callback.
			this.showResult(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (postTask != null) {
				postTask.cancel(true);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			String message = params[0];
			error = null;

			// Both fall back to empty strings when no login has been saved, and the request is
			// then signed with them.
			String token = preferences.getString("linkedin_oauth_token", "");
			String secret = preferences.getString(
					"linkedin_oauth_token_secret", "");
			OAuthConsumer consumer = new oauth.signpost.commonshttp.CommonsHttpOAuthConsumer(consumerKey, consumerSecret);
			consumer.setTokenWithSecret(token, secret);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpPost http = new HttpPost(
					"https://api.linkedin.com/v1/people/~/shares");
			try {
				// A signing error stays recorded unless a later step throws, so the share is
				// reported as a failure even if the request goes through.
				consumer.sign(http);
			} catch (Exception e1) {
				error = e1;
			}
			http.addHeader("content-type", "application/json");
			http.setHeader("x-li-format", "json");
			try {
				JSONObject content = new JSONObject();
				content.put("title", title);
				content.put("description", description);
				content.put("submitted-url", url);
				content.put("submitted-image-url", imageUrl);

				JSONObject visibility = new JSONObject();
				visibility.put("code", "anyone");

				// Body shape: {"comment": text, "content": {"title", "description",
				// "submitted-url", "submitted-image-url"}, "visibility": {"code": "anyone"}}.
				JSONObject json = new JSONObject();
				json.put("comment", message);
				json.put("content", content);
				json.put("visibility", visibility);

				http.setEntity(new StringEntity(json.toString(), "UTF-8"));

				HttpResponse response = client.execute(http);

				String returnString = readStream(response.getEntity()
						.getContent());
				json = new JSONObject(returnString);
				Log.i("Linkedin Sharing", "" + returnString);

				// Success is judged only by an updateUrl key in the reply; a reply that is not
				// JSON throws while parsing and also counts as a failure.
				if (!json.has("updateUrl")) {
					throw new Exception("unable to share");
				}
			} catch (Exception e) {
				error = e;
			}

			return null;

		}

		/**
		 * Reads every line and appends "\n" after each; an IOException returns whatever was read
		 * so far.
		 */
		private String readStream(InputStream in) {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(in));
			StringBuilder sb = new StringBuilder();
			try {
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				in.close();
			} catch (IOException e) {
			}
			return sb.toString();
		}

		protected void showResult(Void result) {
			// An error from any step gives the server_unreachable toast and onShareFailure;
			// otherwise the user sees a confirmation and onShareSuccess runs.
			progressDialog.dismiss();
			if (error != null) {
				Toast.makeText(activity,
						activity.getString(R.string.server_unreachable),
						Toast.LENGTH_SHORT).show();
				if (callback != null) {
					callback.onShareFailure();
				}
			} else {
				Toast.makeText(activity, "Your post has been shared.",
						Toast.LENGTH_SHORT).show();
				if (callback != null) {
					callback.onShareSuccess();
				}
			}
		}
	}

	private void startLogin() {
		final LinkedInAuthDialog dialog = new LinkedInAuthDialog(activity,
				consumerKey, consumerSecret, callbackUrl);
		// Shown before addListener; the verifier arrives later from the web view, so the listener
		// is already in place by then.
		dialog.show();

		dialog.addListener(new LinkedInAuthDialog.VerifierListener() {
			@SuppressLint("NewApi")
			@Override
			public void onVerifier(String verifier) {

				// A null verifier skips the profile fetch; the dialog is closed in both cases.
				if (verifier != null) {
					new ProfileFetchTask().execute(verifier);
				}
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}

		});
	}

	private void saveAccessToken(String name, LinkedInAccessToken accessToken) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("linkedin_oauth_token", accessToken.getToken());
		editor.putString("linkedin_oauth_token_secret",
				accessToken.getTokenSecret());
		// This flag sends the next share straight to the share dialog without logging in again.
		editor.putBoolean("is_linkedin_loggedin", true);
		editor.putString("linkedin_user_name", name);
		editor.commit();

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void setActivity(Activity activity) {
		// Replaces the shared static preferences as well as the activity.
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		this.activity = activity;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	private void initOAuth() {
		// Keys come from Navigator.appPrefs; empty strings are used if missing.
		consumerKey = Navigator.appPrefs.getString("liKey", "");
		consumerSecret = Navigator.appPrefs.getString("liSecret", "");
		// The callback URL comes from resources and is passed to the auth dialog, which watches
		// for it.
		callbackUrl = activity.getString(R.string.linkedin_callback);
		// The library refuses blank keys, so without keys the factory stays null (login then fails).
		if (!consumerKey.equals("") && !consumerSecret.equals(""))
			apiClientFactory = LinkedInApiClientFactory.newInstance(consumerKey,
					consumerSecret);
	}

	private class ProfileFetchTask extends
			AsyncTask<String, Void, Void> {

		Person profile;
		LinkedInAccessToken accessToken;

		@Override
		protected Void doInBackground(String... params) {
			String oAuthVerifier = params[0];
			// An empty verifier leaves profile null, so onPostExecute shows the server_unreachable
			// toast.
			if (oAuthVerifier == null || oAuthVerifier.equals("")) {
				return null;
			}
			// Relies on the static service and request token set by LinkedInAuthDialog's
			// RequestTokenTask.
			accessToken = LinkedInAuthDialog.oAuthService
					.getOAuthAccessToken(LinkedInAuthDialog.requestToken,
							oAuthVerifier);
			if (accessToken != null) {
				apiClient = apiClientFactory.createLinkedInApiClient(accessToken);
				profile = apiClient
						.getProfileForCurrentUser(EnumSet
								.of(ProfileField.ID,
										ProfileField.FIRST_NAME,
										ProfileField.PHONE_NUMBERS,
										ProfileField.LAST_NAME,
										ProfileField.HEADLINE,
										ProfileField.INDUSTRY,
										ProfileField.PICTURE_URL,
										ProfileField.DATE_OF_BIRTH,
										ProfileField.LOCATION_NAME,
										ProfileField.MAIN_ADDRESS,
										ProfileField.LOCATION_COUNTRY));
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			accessToken = null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The token is saved only when a profile was fetched, with the name stored as "First
			// Last".
			if (profile != null) {
				saveAccessToken(profile.getFirstName() + " "
						+ profile.getLastName(), accessToken);
				showShareDialog();
			} else {
				Toast.makeText(activity,
						activity.getString(R.string.server_unreachable),
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
