// Stand-in for the Facebook SDK 3.x UiLifecycleHelper (members under the code's names): nothing signs in, so there is nothing to track.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
    }

    // onCreate
    public void a(Bundle savedInstanceState) {
    }

    // onResume
    public void a() {
    }

    // onPause
    public void b() {
    }

    // onDestroy
    public void c() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
    }
}
