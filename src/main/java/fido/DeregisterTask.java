/*
 * Removes one stored authenticator registration in the background: it lists the session's
 * registrations, picks the handle that matches the options, deletes it and reports to the
 * controller. The proxied activity is finished in every outcome. resultCallback is told only about
 * SDK exceptions; a missing handle and a success go to the controller alone.
 */
package fido;

import android.util.Base64;

import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk_plus.IAppSDKPlus;
import com.dorrotro.android.client.appsdk_plus.SessionData;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.BaseTask;
import com.dorrotro.android.client.utils.Charsets;
import com.dorrotro.android.client.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;

public class DeregisterTask extends BaseTask<ActivityProxy> {
    private static final String TAG = "b";

    private final IAppSDKPlus sdk;
    private final SessionData sessionData;
    private final RegistrationOptions options;
    private final FidoController callback;
    private final MethodsListener handler;
    private final RegistrationResultCallback resultCallback;

    DeregisterTask(IAppSDKPlus sdk, SessionData sessionData, RegistrationOptions options, FidoController callback, MethodsListener handler, RegistrationResultCallback resultCallback) {
        this.sdk = sdk;
        this.sessionData = sessionData;
        this.options = options;
        this.callback = callback;
        this.handler = handler;
        this.resultCallback = resultCallback;
    }

    /**
     * Returns the first matching handle or null. With an attachment the stored handle must equal
     * options.handle exactly; otherwise the handle is URL-safe Base64 decoded as UTF-8 and must
     * contain options.aaid. An entry whose JSON lacks a handle is logged and skipped.
     */
    private String findMatchingHandle(JSONArray regsArray) {
        for (int i = 0; i < regsArray.length(); i++) {
            try {
                String responseHandle = regsArray.getJSONObject(i).getString("handle");

                if (options.hasAttachment()) {
                    if (responseHandle.equals(options.handle))
                        return responseHandle;
                // Without an attachment the handle is matched by the AAID it encodes
                } else if (new String(Base64.decode(responseHandle, Base64.NO_PADDING | Base64.URL_SAFE), Charsets.utf8Charset).contains(options.aaid))
                    return responseHandle;
            } catch (JSONException e) {
                Logger.w(TAG, e.getMessage(), e);
            }
        }

        return null;
    }

    @Override
    protected void doInBackground(ActivityProxy... activityProxies) {
        ActivityProxy activity = activityProxies[0];

        try {
            JSONArray regsArray = sdk.getRegistrations(sessionData, null);

            String handle = findMatchingHandle(regsArray);
            if (handle != null) {
                // If deleteRegistration throws, control jumps to the catch, so success is reported
                // only after the deletion returns.
                sdk.deleteRegistration(activityProxies[0], sessionData, handle, null);
                callback.onOperationSucceeded(activityProxies[0], handler);
            } else {
                // A missing match becomes a FAILURE exception so the controller sees the same
                // failure path as SDK errors.
                callback.onOperationFailed(activityProxies[0], handler, new AppSDKException(ResultType.FAILURE, "Problem during fetch the handle"));
            }
        } catch (AppSDKException e) {
            callback.onOperationFailed(activityProxies[0], handler, e);
            if (resultCallback != null)
                resultCallback.onFailure(e.getResultType());
        } finally {
            activity.finish();
        }
    }
}
