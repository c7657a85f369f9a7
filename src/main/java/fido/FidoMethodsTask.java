/*
 * Fetches which authenticators the current session may register and hands them to a
 * MethodsListener as RegistrationOptions. The background run asks the SDK whether registration is
 * possible and parses the authenticator list from the response's additional info, or, when the SDK
 * throws, from the exception's additional data. Each path ends with an onMethodsLoaded call,
 * passing null when nothing could be parsed, and the proxied activity is finished whatever
 * happens.
 */
package fido;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk_plus.AppSDKPlus;
import com.dorrotro.android.client.appsdk_plus.AuthenticationData;
import com.dorrotro.android.client.appsdk_plus.IAppSDKPlus;
import com.dorrotro.android.client.appsdk_plus.SessionData;
import com.dorrotro.android.client.appsdk_plus.UserDataCache;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.BaseTask;
import com.dorrotro.android.client.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FidoMethodsTask extends BaseTask<ActivityProxy> {
    private static final String TAG = "d";

    private final IAppSDKPlus sdk;
    private final SessionData sessionData;
    private final MethodsListener handler;
    private final HashMap<String, String> extraParams;

    public FidoMethodsTask(SessionData sessionData, IAppSDKPlus sdk, MethodsListener handler, HashMap<String, String> extraParams) {
        super();
        this.sdk = sdk;
        this.sessionData = sessionData;
        this.handler = handler;
        // A null map becomes empty so the SDK call always gets a map.
        this.extraParams = extraParams == null ? new HashMap<>() : extraParams;
    }

    /**
     * Returns null when there is no authenticators key, else one option per entry in order.
     * Entries with authenticatorAttachment start allowed; those without read aaid, icon and
     * isAllowed instead, and a missing description or one of these fields makes the getter chain
     * throw, which the caller treats as a failed load.
     */
    private List<RegistrationOptions> parseMethods(Context context, JsonObject methodsObj) {
        if (methodsObj.has("authenticators")) {
            JsonArray authArr = methodsObj.getAsJsonArray("authenticators");
            ArrayList<RegistrationOptions> regOptions = new ArrayList<>();
            for (JsonElement authenticator : authArr) {
                RegistrationOptions options = new RegistrationOptions();
                options.description = authenticator.getAsJsonObject().get("description").getAsString();

                if (authenticator.getAsJsonObject().has("authenticatorAttachment")) {
                    options.attachment = authenticator.getAsJsonObject().get("authenticatorAttachment").getAsString();
                    options.allowed = true;

                    // A platform entry takes the handle of the first cached platform credential of
                    // the active user and is marked not allowed, which the list shows as a checked
                    // switch.
                    if (options.attachment.equals("platform")) {
                        UserDataCache dataCache = UserDataCache.getInstance(context);
                        for (UserDataCache.Fido2Credential fido2Credential: dataCache.getUserData(AppSDKPlus.getActiveUser()).fido2CredentialIds) {
                            if (fido2Credential.authenticatorAttachment.equals("platform")) {
                                options.handle = fido2Credential.handle;
                                options.allowed = false;
                                break;
                            }
                        }
                    }
                } else {
                    options.aaid = authenticator.getAsJsonObject().get("aaid").getAsString();
                    options.icon = authenticator.getAsJsonObject().get("icon").getAsString();
                    options.allowed = authenticator.getAsJsonObject().get("isAllowed").getAsBoolean();
                }
                regOptions.add(options);
            }
            return regOptions;
        }

        return null;
    }

    @Override
    protected void doInBackground(ActivityProxy ... activityProxies) {
        ActivityProxy activity = activityProxies[0];

        try {
            AuthenticationData ad = sdk.checkRegPossible(activityProxies[0], sessionData, extraParams);

            if (ad != null && ad.additionalInfo != null) {
                Gson resultMapJson = new Gson();
                // additionalInfo is turned into a Gson tree so it can go through the same parser
                // as the error payload.
                JsonObject regInfoJson = resultMapJson.toJsonTree(ad.additionalInfo).getAsJsonObject();

                handler.onMethodsLoaded(parseMethods(activity.getApplicationContext(), regInfoJson));
                return;
            }
        } catch (AppSDKException e) {
            // The error may carry the available authenticators.
            JsonObject httpData = e.getAdditionalData();

            if (httpData != null) {
                List<RegistrationOptions> methods;
                try {
                    methods = parseMethods(activity.getApplicationContext(), httpData);
                } catch (Exception parseError) {
                    Logger.w(TAG, "Failed to get available Fido methods list", parseError);
                    methods = null;
                }
                handler.onMethodsLoaded(methods);
                return;
            }
        } catch (Exception e) {
            Logger.w(TAG, "Failed to get available Fido methods list", e);
        } finally {
            activity.finish();
        }
        // Reached when the response has no additional info, the error carries no data, or another
        // exception occurred; by then finally has already finished the activity.
        handler.onMethodsLoaded(null);
    }
}
