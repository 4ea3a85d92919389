// Stand-in for the Facebook SDK 3.x Request: no Graph service here, every request answers with an error.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class Request {

    private final Callback callback;

    private Request(Callback callback) {
        this.callback = callback;
    }

    /**
     * The session and the message are ignored, and nothing is posted.
     */
    public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
        return new Request(callback);
    }

    // The error (code -1, as for a request that never reached the server) comes on the main thread
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(new Response(new FacebookRequestError(-1)));
                }
            }
        });
    }

    public interface Callback {
        void onCompleted(Response response);
    }
}
