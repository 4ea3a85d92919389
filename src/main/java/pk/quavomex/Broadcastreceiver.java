/*
 * Passes every broadcast it receives, unchanged, to Google Analytics' CampaignTrackingReceiver
 * through a new instance each time.
 */
package pk.quavomex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class Broadcastreceiver extends BroadcastReceiver {

	@Override
    public void onReceive(Context context, Intent intent) {
		
		CampaignTrackingReceiver receiver = new  CampaignTrackingReceiver();
		receiver.onReceive(context, intent);
	}
}
