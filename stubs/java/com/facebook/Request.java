// Stand-in for the Facebook SDK 3.x Request (members under the code's names): no Graph service here, every request answers with an error.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class Request {

    private final b callback;

    private Request(b callback) {
        this.callback = callback;
    }

    // newStatusUpdateRequest
    public static Request b(Session session, String message, b callback) {
        return new Request(callback);
    }

    // executeAsync: the error (code -1, as for a request that never reached the server) comes on the main thread
    public void h() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.a(new v(new FacebookRequestError(-1)));
                }
            }
        });
    }

    // Callback
    public interface b {
        // onCompleted
        void a(v response);
    }
}
