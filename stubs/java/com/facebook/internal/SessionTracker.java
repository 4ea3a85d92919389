// Stand-in for the Facebook SDK 3.x internal SessionTracker.
package com.facebook.internal;

import com.facebook.Session;

public class SessionTracker {

    private Session session;

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }
}
