// Stand-in for the Facebook SDK 3.x FacebookRequestError (b() = getErrorCode).
package com.facebook;

public class FacebookRequestError {

    private final int errorCode;

    public FacebookRequestError(int errorCode) {
        this.errorCode = errorCode;
    }

    // getErrorCode
    public int b() {
        return errorCode;
    }
}
