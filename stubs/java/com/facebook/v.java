// Stand-in for the Facebook SDK 3.x Response, under the code's obfuscated name v (a() = getError).
package com.facebook;

public class v {

    private final FacebookRequestError error;

    public v(FacebookRequestError error) {
        this.error = error;
    }

    // getError
    public FacebookRequestError a() {
        return error;
    }
}
