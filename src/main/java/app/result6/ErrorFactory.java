/*
 * Static helpers that build JSONObject responses: a code and message pair, a single field, or
 * every entry of a map. A JSONException is logged under the tag "c" and the object built so far is
 * returned, so callers get a non-null object even on failure.
 */
package app.result6;

import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorFactory {
    private static final String TAG = "c";

    public static JSONObject buildResponse(int code, String message) {
        JSONObject root = new JSONObject();
        try {
            root.put("code", code);
            root.put("message", message);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return root;
    }

    /**
     * For example CommandError.ErrorCanceled yields {"code":0,"message":"Canceled"}.
     */
    public static JSONObject buildErrorResponse(ApiError error) {
        return buildResponse(error.getCode(), error.getMessage());
    }

    public static JSONObject buildFieldResponse(String field, Object value) {
        JSONObject root = new JSONObject();
        try {
            root.put(field, value);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return root;
    }

    public static JSONObject buildMapResponse(Map<String, ?> map) {
        JSONObject root = new JSONObject();
        try {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                final String key = entry.getKey();
                final Object value = entry.getValue();
                root.put(key, value);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return root;
    }
}
