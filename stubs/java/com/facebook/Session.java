// Stand-in for the Facebook SDK 3.x Session (members under the code's names): there is no sign-in service here, so a session never opens.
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

    // getActiveSession
    public static Session j() {
        return activeSession;
    }

    // setActiveSession
    public static void a(Session session) {
        activeSession = session;
    }

    // isOpened
    public boolean a() {
        return state.a();
    }

    // isClosed
    public boolean b() {
        return state.b();
    }

    // getState
    public SessionState c() {
        return state;
    }

    // getPermissions: nothing was granted
    public List<String> g() {
        return Collections.emptyList();
    }

    // closeAndClearTokenInformation
    public void i() {
        state = SessionState.CLOSED;
    }

    // onActivityResult: no login activity was started, so no result is ours
    public boolean a(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    // openForPublish: the sign-in fails at once
    public void b(d openRequest) {
        state = SessionState.CLOSED_LOGIN_FAILED;
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    // Builder
    public static class c {

        public c(Context context) {
        }

        // setApplicationId
        public c a(String applicationId) {
            return this;
        }

        // build
        public Session a() {
            return new Session();
        }
    }

    // OpenRequest
    public static class d {

        public d(Activity activity) {
        }

        // setDefaultAudience
        public d b(x audience) {
            return this;
        }

        // setPermissions
        public d b(List<String> permissions) {
            return this;
        }

        // setRequestCode
        public d b(int requestCode) {
            return this;
        }
    }
}
