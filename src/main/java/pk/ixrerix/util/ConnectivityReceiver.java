/*
 * Watches network connectivity broadcasts and reports each one to a single listener. register
 * stores the listener, subscribes the receiver to CONNECTIVITY_ACTION and reports the current
 * state at once. Each later broadcast re-reads availability through Navigator.isNetworkAvailable
 * and calls the listener. unregister stops both.
 */
package pk.ixrerix.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import pk.meltatec.employer.Navigator;

public class ConnectivityReceiver {
    public interface ConnectivityListener {
        void onConnectivityChanged(boolean connected);
    }

    private BroadcastReceiver receiver
            = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            updateConnectivity(context);
        }
    };

    private ConnectivityListener listener;
    private boolean connected;

    public void register(Context context, ConnectivityListener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, filter);

        // Reports the state right away, so the listener need not wait for the first broadcast.
        updateConnectivity(context);
    }

    public void unregister(Context context) {
        // Cleared before unregistering, so a broadcast handled after this point reaches no
        // listener.
        listener = null;
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateConnectivity(Context context) {
        connected = Navigator.isNetworkAvailable(context);

        // connected is refreshed even with no listener, and the listener hears every broadcast,
        // whether or not the state changed.
        if (listener != null)
            listener.onConnectivityChanged(connected);
    }
}
