/*
 * A mutable holder whose public fields are written and read directly. The constructor ignores its
 * Context, and reset() also leaves inProgress unchanged.
 */
package pk.meltatec.employer;

import android.content.Context;

/**
 * The shared reply of the last request: code (11 = success), message, and the apiName that
 * picked how the reply was read; total is the result count.
 */
public class ApiResponse {
    public String statusFlag = "";
    /**
     * Boxed Integer set to 0 from the start, so unboxing it never meets null unless null is
     * assigned.
     */
    public Integer code = 0;
    public String rawResponse = "";
    public String apiName = "";
    public Integer total = 0;
    public String message = "";
    public String error = "";
    public boolean inProgress = false;

    public ApiResponse(Context cntx) {

    }

    /**
     * Clears code, apiName, total and message. statusFlag, rawResponse and error stay as they are.
     */
    public void reset() {
        code = 0;
        apiName = "";
        total = 0;
        message = "";
    }
}
