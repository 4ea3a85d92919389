// Stand-in for the Facebook SDK 3.x Session: there is no sign-in service here, so a session never opens.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.List;

public class Session {

    private static Session activeSession;
    private SessionState state = SessionState.CREATED;

    private Session() {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    public SessionState getState() {
        return state;
    }

    // Nothing was granted
    public List<String> getPermissions() {
        return Collections.emptyList();
    }

    /**
     * This only sets the state, and no status callback is told, unlike the SDK.
     */
    public void closeAndClearTokenInformation() {
        state = SessionState.CLOSED;
    }

    // No login activity was started, so no result is ours
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    // The sign-in fails at once
    public void openForPublish(OpenRequest openRequest) {
        state = SessionState.CLOSED_LOGIN_FAILED;
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder setApplicationId(String applicationId) {
            return this;
        }

        /**
         * The context and application ID given to the builder are ignored.
         */
        public Session build() {
            return new Session();
        }
    }

    public static class OpenRequest {

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setDefaultAudience(SessionDefaultAudience audience) {
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            return this;
        }

        public OpenRequest setRequestCode(int requestCode) {
            return this;
        }
    }
}
