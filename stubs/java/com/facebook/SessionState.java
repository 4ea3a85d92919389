// Stand-in for the Facebook SDK 3.x SessionState (members under the code's names).
package com.facebook;

public enum SessionState {
    CREATED, OPENED, CLOSED_LOGIN_FAILED, CLOSED;

    // isOpened
    public boolean a() {
        return this == OPENED;
    }

    // isClosed
    public boolean b() {
        return this == CLOSED_LOGIN_FAILED || this == CLOSED;
    }
}
