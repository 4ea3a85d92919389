// Stand-in for the support library's WakefulBroadcastReceiver: starts the service it is given.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {

    /**
     * No wake lock is taken here, unlike the support library, which holds one until
     * completeWakefulIntent.
     */
    public static ComponentName startWakefulService(Context context, Intent intent) {
        return context.startService(intent);
    }

    public static boolean completeWakefulIntent(Intent intent) {
        return true;
    }
}
