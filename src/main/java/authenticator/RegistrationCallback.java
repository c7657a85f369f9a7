/*
 * Declares the receiver for registration task outcomes: delete and rename results with a message,
 * and reloaded lists.
 */
package authenticator;

import com.dorrotro.android.client.appsdk.ResultType;

import org.json.JSONArray;

public interface RegistrationCallback {
    void onDeleteResult(ResultType resultType, String message);

    void onRenameResult(ResultType resultType, String message);

    void onRegistrationsLoaded(JSONArray registrations);
}
