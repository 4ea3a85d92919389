// Stand-in for the Facebook SDK 3.x FacebookDialog (members under the code's names): there is no Facebook app here, so a share dialog can't be presented.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class FacebookDialog {

    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        return false;
    }

    // present
    public PendingCall a() {
        return new PendingCall();
    }

    public enum ShareDialogFeature {
        SHARE_DIALOG
    }

    public static class PendingCall {
    }

    public interface Callback {
        void onError(PendingCall pendingCall, Exception error, Bundle data);

        void onComplete(PendingCall pendingCall, Bundle data);
    }

    // ShareDialogBuilder
    public static class e {

        public e(Activity activity) {
        }

        // setDescription
        public e c(String description) {
            return this;
        }

        // setLink
        public e d(String link) {
            return this;
        }

        // setCaption
        public e a(String caption) {
            return this;
        }

        // setName
        public e b(String name) {
            return this;
        }

        // build
        public FacebookDialog a() {
            return new FacebookDialog();
        }
    }
}
