/*
 * Registers a new authenticator in the background for the chosen RegistrationOptions. The extra
 * params are rewritten so their extensions list carries an authenticator filter built from the
 * options, then passed to the SDK register call. Outcomes go to the controller first and then, if
 * present, to resultCallback, and the proxied activity is finished in every case.
 */
package fido;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk_plus.AuthenticationData;
import com.dorrotro.android.client.appsdk_plus.IAppSDKPlus;
import com.dorrotro.android.client.appsdk_plus.SessionData;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.BaseTask;

import java.util.HashMap;
import java.util.Iterator;

public class RegisterTask extends BaseTask<ActivityProxy> {

    private final IAppSDKPlus sdk;
    private final SessionData sessionData;
    private final FidoController callback;
    private final MethodsListener handler;
    private final RegistrationOptions options;
    private final HashMap<String, String> extraParams;
    private final RegistrationResultCallback resultCallback;

    public RegisterTask(SessionData sessionData,
                        IAppSDKPlus sdk, FidoController callback, MethodsListener handler, RegistrationOptions options, HashMap<String, String> extraParams,
                        RegistrationResultCallback resultCallback) {
        super();
        this.sdk = sdk;
        this.sessionData = sessionData;
        this.callback = callback;
        this.handler = handler;
        this.options = options;
        this.extraParams = extraParams == null ? new HashMap<>() : extraParams;
        this.resultCallback = resultCallback;
    }

    /**
     * Builds one extension object whose data field is the JSON text of the criteria. With only an
     * attachment of "platform" the result is
     * {"id":"dorrotro.webauthnAuthenticatorFilter","data":"{\"authenticatorAttachment\":[\"platform\"]}","fail_if_unknown":false}.
     * When both aaid and attachment are set, both keys share one array holding both values and the
     * webauthn id wins; with neither, data is "{}" and no id is set.
     */
    private JsonObject buildAuthenticatorFilter() {
        JsonArray criteriaJson = new JsonArray();
        JsonObject data = new JsonObject();
        JsonObject filter = new JsonObject();

        if (options.aaid != null) {
            criteriaJson.add(options.aaid);
            data.add("criteria", criteriaJson);
            filter.addProperty("id", "dorrotro.AuthenticatorFilterChain");
        }

        if (options.hasAttachment()) {
            criteriaJson.add(options.attachment);
            data.add("authenticatorAttachment", criteriaJson);
            filter.addProperty("id", "dorrotro.webauthnAuthenticatorFilter");
        }

        filter.addProperty("data", data.toString());
        filter.addProperty("fail_if_unknown", false);

        return filter;
    }

    // Copies the extra params, putting the authenticator filter into the "extensions" entry
    private HashMap<String, String> buildExtensions() {
        JsonArray extensionsJson = new JsonArray();
        HashMap<String, String> newParams = new HashMap<>();
        String key, value;

        // With no extra params the result holds only "extensions", a one-element array containing
        // the filter.
        if (extraParams.size() == 0) {
            extensionsJson.add(buildAuthenticatorFilter());
            newParams.put("extensions", extensionsJson.toString());
            return newParams;
        }

        boolean isAdded = false;

        // Other keys are copied unchanged. Given extensions
        // [{"id":"x"},{"id":"dorrotro.AuthenticatorFilterChain"}], the second entry is replaced by
        // a fresh filter and the first is kept; with no such entry the filter is appended, and a
        // missing extensions key gets a new one-element array after the loop.
        for (Iterator<String> it = extraParams.keySet().iterator(); it.hasNext();) {
            key = it.next();
            if (key.equals("extensions")) {
                String extensions = extraParams.get(key);

                if (extensions != null) {
                    // The value must parse as a JSON array whose entries each have an id;
                    // otherwise the exception reaches doInBackground's generic catch and is
                    // reported as FAILURE.
                    JsonArray extensionsArray = (JsonArray) JsonParser.parseString(extensions);
                    for (int ind = 0; ind < extensionsArray.size(); ind++) {
                        String extensionId = extensionsArray.get(ind).getAsJsonObject().get("id").getAsString();
                        if (extensionId != null && extensionId.equals("dorrotro.AuthenticatorFilterChain")) {
                            extensionsArray.set(ind, buildAuthenticatorFilter());
                            isAdded = true;
                        }
                        extensionsJson.add(extensionsArray.get(ind));
                    }
                    if (!isAdded) {
                        extensionsJson.add(buildAuthenticatorFilter());
                        isAdded = true;
                    }
                }

                value = extensionsJson.toString();
            } else
                value = extraParams.get(key);

            newParams.put(key, value);
        }

        if (!isAdded) {
            extensionsJson.add(buildAuthenticatorFilter());
            newParams.put("extensions", extensionsJson.toString());
        }

        return newParams;
    }

    @Override
    protected void doInBackground(ActivityProxy... activityProxies) {
        ActivityProxy activity = activityProxies[0];

        try {
            // A proxy with no activity fails early as an SDK exception, so register is never
            // called without one.
            if (activityProxies.length == 0 || !activityProxies[0].hasActivity())
                throw new AppSDKException(ResultType.FAILURE, "Activity does not provided");
            AuthenticationData ad = sdk.register(activityProxies[0], sessionData, buildExtensions());

            callback.onOperationSucceeded(activityProxies[0], handler);
            if (resultCallback != null)
                resultCallback.onSuccess(ad);
        } catch (AppSDKException e) {
            callback.onOperationFailed(activityProxies[0], handler, e);
            if (resultCallback != null)
                resultCallback.onFailure(e.getResultType());
        } catch (Exception e) {
            callback.onOperationFailed(activityProxies[0], handler, new AppSDKException(ResultType.FAILURE, e));
            if (resultCallback != null)
                resultCallback.onFailure(ResultType.FAILURE);
        } finally {
            activity.finish();
        }
    }
}
