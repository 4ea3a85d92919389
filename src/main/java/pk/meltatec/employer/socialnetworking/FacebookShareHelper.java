/*
 * Posts a status update to Facebook through the active Session of the older Facebook SDK, after
 * letting the user edit the text in a dialog. The helper acts as a session status callback. When a
 * session it is registered with opens with publish_actions granted while shareRequested is set, it
 * shows the dialog. The dialog's share button calls publishStatus, which sends an asynchronous
 * status request and reports the outcome in a toast. On the first error 190 or 200, the helper
 * clears the token and reopens the session for publishing under requestCode. The host activity
 * must pass its results to onActivityResult so the session can finish logging in.
 */
package pk.meltatec.employer.socialnetworking;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.internal.SessionTracker;
import com.mihnati.employer.R;

import java.util.Arrays;
import java.util.List;

public class FacebookShareHelper implements Session.StatusCallback {

	/**
	 * Set on the first 190 or 200 error, so the session is cleared and reopened for publishing at
	 * most once for each helper instance.
	 */
	private boolean permissionDenied;
	private SessionTracker sessionTracker;
	private Dialog shareDialog;
	/**
	 * Text prefilled into the share dialog; it is cleared when the dialog is shared, canceled or
	 * dismissed.
	 */
	private String pendingText;
	private Activity activity;
	private int requestCode;
	private int errorRequestCode;
	/**
	 * True between resumePendingShare and pausePendingShare; call shows the dialog only while it
	 * is set, so session changes that arrive while the host is paused open no dialog.
	 */
	private boolean shareRequested;
	private static final List<String> PUBLISH_PERMISSIONS = Arrays
			.asList("publish_actions");

	public FacebookShareHelper(Activity activity, int requestCode,
			int errorRequestCode) {
		setActivity(activity);
		setRequestCode(requestCode);
		setErrorRequestCode(errorRequestCode);

	}

	public void closeSession() {
		Session session = Session.getActiveSession();
		if (session != null) {
			// Clearing the cached token as well means the next ensureSession has to log in again.
			session.closeAndClearTokenInformation();
		}
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void resumePendingShare() {
		// Set even when the dialog cannot be shown yet, so a later session callback can still show
		// it.
		shareRequested = true;
		if (pendingText != null && !pendingText.trim().equals("")
				&& sessionTracker != null) {
			Session session = Session.getActiveSession();
			if (session != null && session.isOpened()
					&& hasPublishPermission()) {

				showShareDialog();

			}
		}
	}

	public void pausePendingShare() {
		shareRequested = false;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public void setErrorRequestCode(int errorRequestCode) {
		this.errorRequestCode = errorRequestCode;
	}

	/**
	 * Forwards the result to the active session, if one exists.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false when there is no active session; otherwise it returns whatever the session
		// reports about handling the result.
		boolean result = false;
		Session session = Session.getActiveSession();
		if (session != null)
			result = session.onActivityResult(activity, requestCode, resultCode, data);
		return result;
	}

	public void showShareDialog() {
		// Skips rebuilding while a dialog is still on screen, so repeated callbacks do not stack
		// dialogs.
		if (shareDialog == null || !shareDialog.isShowing()) {
			shareDialog = new Dialog(activity);
			shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			shareDialog.setContentView(R.layout.facebook_share_dialog);
			Button shareButton = (Button) shareDialog
					.findViewById(R.id.btn_share);
			final EditText descriptionEdit = (EditText) shareDialog
					.findViewById(R.id.et_description);
			final TextView limitText = (TextView) shareDialog
					.findViewById(R.id.tv_limit);
			descriptionEdit.setText(pendingText);
			limitText.setVisibility(View.INVISIBLE);
			shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only zero-length text is refused; text made only of spaces still goes to
					// publishStatus.
					if (descriptionEdit.getText().toString().length() == 0) {
						Toast.makeText(
								activity,
								"write something to share",
								Toast.LENGTH_LONG).show();
					} else {
						publishStatus(descriptionEdit.getText().toString());
						// Cleared so a later resumePendingShare does not reopen the dialog with
						// text that was already posted.
						pendingText = null;
						shareDialog.dismiss();
					}
				}
			});

			shareDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancel and dismiss both drop the pending text, so every way of closing the
					// dialog ends the pending share.
					pendingText = null;
				}
			});

			shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					pendingText = null;
				}
			});
			shareDialog.show();
		}
	}

	public void publishStatus(String text) {

		// Uses whichever session is active when the call is made; the callback runs once the
		// asynchronous request completes.
		Request request = Request.newStatusUpdateRequest(Session.getActiveSession(), text, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				if (response.getError() == null) {
					Toast.makeText(activity,
							"Status updated successfully",
							Toast.LENGTH_LONG).show();
				} else {
					Log.i("RzFacebook", "error code " + response.getError().getErrorCode());
					String message = "The user hasn't authorized the application to perform this action";

					// Codes 190 and 200 share one branch, 506 only changes the message, and any
					// other code keeps the default message.
					switch (response.getError().getErrorCode()) {
					case 200:
					case 190:
						message = "We don't have permission to share on your behalf";
						// Example: the first 200 error sets the flag, clears the token and opens a
						// fresh session for publishing; a second 200 error only shows the toast.
						if (!permissionDenied) {
							permissionDenied = true;
							Session s = Session.getActiveSession();
							if (s != null) {
								s.closeAndClearTokenInformation();
								ensureSession();
								// Prefills the next dialog, which call or resumePendingShare shows
								// once the reopened session has publish permission.
								pendingText = "We don't have permission to share on your behalf";
							}
						}
						break;

					case 506:
						message = "Job recently shared on facebook";
						break;

					default:
						break;
					}

					Toast.makeText(activity,
							message,
							Toast.LENGTH_LONG).show();

				}
			}
		});
		request.executeAsync();
	}

	@Override
	public void call(Session session, SessionState status, Exception e) {
		// Runs on state changes of sessions this helper is registered with; an exception is only
		// logged, and the session state decides what happens next.
		Log.i("RzFacebook", "call");
		if (e != null) {
			Log.i("RzFacebook", "" + e.getMessage());
		}
		if (session != null) {
			if (session.isOpened() && hasPublishPermission()
					&& shareRequested) {
				showShareDialog();
			}
		}
	}

	private void ensureSession() {
		Session session = Session.getActiveSession();
		// A closed session cannot be reopened, so a fresh one is built with the fb_id app id and
		// made active; the tracker is detached from the old session first.
		if (session == null || session.getState().isClosed()) {
			if (sessionTracker != null) {
				sessionTracker.setSession(null);
			}
			session = new Session.Builder(activity).setApplicationId(
					activity.getString(R.string.fb_id)).build();
			Session.setActiveSession(session);
		}
		// Also opens for publishing when the session is already open but lacks publish_actions,
		// requesting that permission with audience EVERYONE; the result returns through
		// onActivityResult with requestCode.
		if (!session.isOpened()
				|| !hasPublishPermission()) {
			Session.OpenRequest dialog = null;
			if (activity instanceof Activity) {
				dialog = new Session.OpenRequest(activity);
			}
			if (dialog != null) {
				dialog.setDefaultAudience(SessionDefaultAudience.EVERYONE);
				dialog.setPermissions(PUBLISH_PERMISSIONS);
				dialog.setRequestCode(requestCode);
				session.openForPublish(dialog);
			}
		}
	}

	/**
	 * True only when an active session lists publish_actions; false when there is no session.
	 */
	public boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.getPermissions().toString();
			return session.getPermissions().contains(
					"publish_actions");
		}

		return false;
	}
}
