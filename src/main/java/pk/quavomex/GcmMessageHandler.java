/*
 * An IntentService that handles each intent on its worker thread by passing it straight to
 * completeWakefulIntent. That call ends the wake lock held for the intent.
 */
package pk.quavomex;

import android.app.IntentService;
import android.content.Intent;

/**
 * The service GcmBroadcastReceiver hands each push to under a wake lock. The receiver already
 * shows the push's notification, so this only releases the wake lock.
 */
public class GcmMessageHandler extends IntentService {

    public GcmMessageHandler() {
        super("GcmMessageHandler");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
