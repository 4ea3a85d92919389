// Stand-in for Google Play services' CampaignTrackingReceiver: the install referrer is logged and dropped.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("GoogleAnalytics", "referrer " + intent.getStringExtra("referrer"));
    }
}
