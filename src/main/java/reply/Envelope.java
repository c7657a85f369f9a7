/*
 * Pairs a numeric status with a payload and renders both as a JSON object with "status" and
 * "payload" keys. ReplySender builds one for each reply and passes it to Channel2.deliver.
 */
package reply;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Internal model: wraps response
 * status code + payload into a single object.
 */
public class Envelope {

    private static final String TAG = "b";

    private final int     status;
    private final Object  payload;

    public Envelope(int status, Object payload) {
        this.status = status;
        this.payload = payload;
    }

    @Override
    public String toString() {
        try {
            // Android's JSONObject.put with a null value removes the key. A null payload, as
            // replySuccess sends, therefore renders as just {"status":0}.
            return new JSONObject()
                    .put("status",  status)
                    .put("payload", payload)
                    .toString();
        } catch (JSONException exception) {
            Log.e(TAG, "toString: " + exception.getMessage(), exception);
            // If the JSON cannot be built, the error is logged and the rendering is an empty
            // string.
            return "";
        }
    }
}
