// Stand-in for Google Play services' PlusShare: builds a plain share intent.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;

public class PlusShare {

    public static class Builder {

        private final Intent intent = new Intent(Intent.ACTION_SEND);

        /**
         * Ignores the activity, and the intent is a plain send, not a Google+ share.
         */
        public Builder(Activity activity) {
        }

        public Builder setType(String type) {
            intent.setType(type);
            return this;
        }

        public Builder setText(CharSequence text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
