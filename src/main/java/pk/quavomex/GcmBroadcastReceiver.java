/*
 * Handles incoming push messages. onReceive first hands the intent to GcmMessageHandler as a
 * wakeful service, then reads the message, its type and the extras that type carries. When a
 * message is present and Navigator.companyProfile has a non-empty user id, generateNotification
 * posts a notification that opens MainActivity with the type-specific extras; with no user id a
 * toast is shown instead. Each notification uses the same id and PendingIntent request code, so a
 * new one replaces the last.
 */
package pk.quavomex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.widget.Toast;

import com.mihnati.employer.R;

import pk.meltatec.employer.MainActivity;
import pk.meltatec.employer.Navigator;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	
	/**
	 * Overwritten by every notification; holds the PendingIntent of the latest one.
	 */
	private static PendingIntent pendingIntent = null;
	private static Intent lastIntent = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		ComponentName comp = new ComponentName(context.getPackageName(),
				GcmMessageHandler.class.getName());
		// setComponent changes this same intent object but keeps its extras, so the reads below
		// still see them.
		startWakefulService(context, (intent.setComponent(comp)));
		String message = intent.getStringExtra("message");
		intent.getStringExtra("isNewVersion");

		// Empty defaults keep the equals checks below from failing when type is missing; a missing
		// or unknown type leaves every field empty.
		String type = "";
		String url = "";
		String event_id = "";
		String job_id = "";
		String title = "";
		if (intent.hasExtra("type")) {
			type = intent.getStringExtra("type");

		}
		// For message the title is taken only when present; for the other types the title is read
		// only when that type's id or url extra exists, so a job push without job_id keeps both
		// job_id and title empty.
		if (type.equals("message")) {
			if (intent.hasExtra("title")) {
				title = intent.getStringExtra("title");

			}
		}
		if (type.equals("download")) {
			if (intent.hasExtra("url")) {
				url = intent.getStringExtra("url");
				title = intent.getStringExtra("title");

			}
		}
		if (type.equals("job")) {
			if (intent.hasExtra("job_id")) {
				job_id = intent.getStringExtra("job_id");
				title = intent.getStringExtra("title");

			}
		}
		if (type.equals("event")) {
			if (intent.hasExtra("event_id")) {
				event_id = intent.getStringExtra("event_id");
				title = intent.getStringExtra("title");

			}
		}
		if (type.equals("company")) {
			if (intent.hasExtra("company_id")) {
				// A company id is stored in event_id and passed on as company_id by
				// generateNotification.
				event_id = intent.getStringExtra("company_id");
				title = intent.getStringExtra("title");

			}
		}

		// Generate notification
		if (message != null) {

			// notify to app
			if (Navigator.companyProfile.getUserId() == null || Navigator.companyProfile.getUserId().equals("")) {

				// no logged in user
				Toast.makeText(context, "app in close state", Toast.LENGTH_LONG)
						.show();
			} else {
				// Reached only with a non-null message and a logged-in user id;
				// Navigator.companyProfile itself must not be null.
				generateNotification(context, message, type, job_id, title, event_id, url);
			}

		}

	}

	private static void generateNotification(Context context, String message,String type, String job_id, String title, String event_id, String URL) {

		long when = System.currentTimeMillis();
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent notificationIntent = new Intent(context, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP lets an existing MainActivity at the top receive the intent
		// through onNewIntent instead of a new instance being created.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		
		notificationIntent.putExtra("type", type);
		notificationIntent.putExtra("message", message);
		
		// Copies only the extras that belong to the type; with an empty or unknown type only type,
		// message and the push flag are sent.
		if(type.equals("download")){
			notificationIntent.putExtra("url", URL);
			notificationIntent.putExtra("title", title);
		}else if(type.equals("event")){
			notificationIntent.putExtra("event_id", event_id);
			notificationIntent.putExtra("title", title);
		}else if(type.equals("job")){
			notificationIntent.putExtra("job_id", job_id);
			notificationIntent.putExtra("title", title);
		}else if(type.equals("message")){
			notificationIntent.putExtra("title", title);
		}else if(type.equals("company")){
			notificationIntent.putExtra("company_id", event_id);
			notificationIntent.putExtra("title", title);
		}
		
		// Marks the launch as coming from a push notification for MainActivity.
		notificationIntent.putExtra("push_notification", true);


		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
		// with this notification's.
		pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification mNotification;
		
		NotificationCompat.Builder builder;

		 // BigTextStyle shows the whole message when expanded, and auto cancel removes the
		 // notification once it is tapped.
		 builder = new NotificationCompat.Builder(context)
				 .setContentTitle(context.getString(R.string.app_name))
				 .setContentText(message)
				 .setWhen(when)
				 .setSmallIcon(R.drawable.notification_app)
				 .setColor(context.getResources().getColor(R.color.blue))
				 .setAutoCancel(true)                                                        
				 .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				 .setPriority(NotificationCompat.PRIORITY_MAX)
				 .setContentIntent(pendingIntent);

		builder.setAutoCancel(true);
		mNotification = builder.build();

		// The fixed id 1 means each new notification replaces the one still shown.
		notificationManager.notify(1, mNotification);

	}

}
