// Stand-in for the Facebook SDK 3.x internal SessionTracker, under the code's obfuscated name b.k.
package com.facebook.b;

import com.facebook.Session;

public class k {

    private Session session;

    // getSession
    public Session a() {
        return session;
    }

    // setSession
    public void a(Session session) {
        this.session = session;
    }
}
