// Stand-in for Google Play services' Plus entry points.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Plus {

    public static final Api API = new Api("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Account AccountApi = new Account();

    public static class Account {

        /**
         * Does nothing here, whereas the library forgets the chosen account.
         */
        public void clearDefaultAccount(GoogleApiClient client) {
        }

        public void revokeAccessAndDisconnect(GoogleApiClient client) {
            client.disconnect();
        }
    }
}
