/*
 * Static JSON helpers that turn a JSONException into a default: "" for optString, 0 for optInt and
 * an empty object for parseObject.
 */
package pk.ixrerix.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    public static String optString(JSONObject json, String key) {
        try {
            return json.getString(key);
        } catch (JSONException ignored) {
        }

        return "";
    }

    public static int optInt(JSONObject json, String key) {
        try {
            // getInt accepts numbers and numeric strings, so "42" gives 42, while "abc" or a
            // missing key gives 0.
            return json.getInt(key);
        } catch (JSONException ignored) {
        }

        return 0;
    }

    static public JSONObject parseObject(String value) {
        JSONObject json = null;
        // Null or empty input returns {} before any parsing.
        if (value == null || value.equals("")) {
            try {
                return new JSONObject("{}");
            } catch (JSONException ignored) {
            }
        }

        try {
            json = new JSONObject(value);
        } catch (JSONException e) {
            try {
                json = new JSONObject("{}");
            } catch (JSONException ignored) {
            }
        }

        return json;
    }
}
