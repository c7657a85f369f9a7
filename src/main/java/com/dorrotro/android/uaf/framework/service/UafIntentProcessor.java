/*
 * Reads the UAFIntentType extra and builds a reply intent. DISCOVER lists this client's
 * authenticators. CHECK_POLICY and UAF_OPERATION fill a request task with caller details and run
 * the message through UafProcessor. Failures do not escape; each path maps them to an Outcome,
 * whose UAF error code goes into the errorCode extra at the end.
 */
package com.dorrotro.android.uaf.framework.service;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;

import com.dorrotro.android.client.asm.api.uaf.json.AuthenticatorInfo;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;
import com.garletra.android.framework.service.Mfac;
import com.garletra.uaf.ver0100.types.UafException;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.fidoalliance.intent.api.UAFIntentType;
import org.fidoalliance.uaf.client.UAFMessage;

/**
 * The UAF client's side of a UAF intent (DISCOVER, CHECK_POLICY, UAF_OPERATION), in process or
 * from MfacIntentActivity: answers it with the matching result intent, its UAF error code and
 * its data.
 */
public class UafIntentProcessor {
    private static final String TAG = "UafIntentProcessor";

    public Intent processIntent(Intent intent, Context context, ActivityProxy activityProxy, boolean isLocal) {
        // Set before any other step, because Authenticator, the ASM clients and the config lookups
        // read the context from Mfac.
        Mfac.Instance().setContext(context);
        Gson gson = new Gson();
        Intent result = new Intent();
        result.putExtra("componentName", context.getPackageName() + "/" + getClass().getName());
        Outcome outcome = Outcome.SUCCESS;
        UAFIntentType type;
        try {
            // A missing extra makes valueOf throw NullPointerException, and an unknown name throws
            // IllegalArgumentException. Both are caught below.
            type = UAFIntentType.valueOf(intent.getStringExtra("UAFIntentType"));
        } catch (RuntimeException e) {
            // A bad type returns early with PROTOCOL_ERROR and no message extra, skipping the
            // common errorCode step at the end.
            result.putExtra("UAFIntentType", UAFIntentType.UAF_OPERATION_RESULT.name());
            result.putExtra("errorCode", Outcome.PROTOCOL_ERROR.getUafErrorCode());
            return result;
        }
        switch (type) {
            case DISCOVER:
                result.putExtra("UAFIntentType", UAFIntentType.DISCOVER_RESULT.name());
                JsonObject discovery = new JsonObject();
                JsonArray versions = new JsonArray();
                // Only 1.0 is advertised, matching the 1.0 request that UafProcessor selects from
                // a message.
                versions.add("1.0");
                discovery.add("supportedUAFVersions", versions);
                discovery.addProperty("clientVendor", context.getPackageName());
                JsonArray available = new JsonArray();
                try {
                    // A failure partway keeps the authenticators added so far, and the reply still
                    // carries them with the FAILURE code.
                    for (Authenticator authenticator : AuthenticatorManager.instance(activityProxy).getAuthenticators()) {
                        AuthenticatorInfo info = authenticator.getAuthnrInfo();
                        // Each GetInfo record is serialized with a plain Gson, not the
                        // JsonObjectAdapter setup used for parsing.
                        available.add(gson.toJsonTree(info));
                    }
                } catch (RuntimeException e) {
                    Logger.e(TAG, "Discovery failed", e);
                    outcome = Outcome.FAILURE;
                }
                discovery.add("availableAuthenticators", available);
                result.putExtra("discoveryData", discovery.toString());
                break;
            case CHECK_POLICY:
            case UAF_OPERATION:
                boolean checkPolicy = type == UAFIntentType.CHECK_POLICY;
                // The reply type follows the request type; e.g. CHECK_POLICY gets
                // CHECK_POLICY_RESULT.
                result.putExtra("UAFIntentType", (checkPolicy ? UAFIntentType.CHECK_POLICY_RESULT : UAFIntentType.UAF_OPERATION_RESULT).name());
                UafProcessor.UafRequestTask task = new UafProcessor.UafRequestTask();
                task.mContext = context;
                task.mActivityProxy = activityProxy;
                // These give the IPC caller only while a binder call is being handled. Otherwise
                // they give this process's own IDs.
                task.mCallingPid = Binder.getCallingPid();
                task.mCallingUid = Binder.getCallingUid();
                task.mIsLocal = isLocal;
                // A local call, or one without a proxy, is credited to this app's own package.
                task.mCallerPkgName = isLocal || activityProxy == null ? context.getPackageName() : activityProxy.getCallingPackage();
                task.mOrigin = intent.getStringExtra("origin");
                task.mChannelBindings = intent.getStringExtra("channelBindings");
                task.mCheckPolicy = checkPolicy;
                UAFMessage response = new UAFMessage();
                try {
                    // A missing message extra makes fromJson return null, so reading
                    // uafProtocolMessage throws NullPointerException, which ends as
                    // PROTOCOL_ERROR.
                    UAFMessage request = gson.fromJson(intent.getStringExtra("message"), UAFMessage.class);
                    // For a policy check or a deregistration, process returns null, which leaves
                    // the response's uafProtocolMessage null.
                    response.uafProtocolMessage = new UafProcessor().process(task, request.uafProtocolMessage);
                } catch (UafException e) {
                    Logger.w(TAG, "UAF request failed: " + e.getMessage());
                    // The exception's own outcome becomes the error code.
                    outcome = e.error();
                    // When the exception carries the authenticators the policy accepts, they are
                    // returned in additionalData under "authenticators".
                    if (e.getAcceptedAuthenticators() != null) {
                        task.resultAdditionalData = new JsonObject();
                        task.resultAdditionalData.add("authenticators", e.getAcceptedAuthenticators());
                    }
                } catch (RuntimeException e) {
                    Logger.e(TAG, "UAF request failed", e);
                    outcome = Outcome.PROTOCOL_ERROR;
                }
                // Data in the task, whether set during processing or from the exception above, is
                // sent as a JSON string on success and on failure.
                if (task.resultAdditionalData != null) {
                    response.additionalData = task.resultAdditionalData.toString();
                }
                // Both of these intent types always get a message extra, even when the response is
                // empty.
                result.putExtra("message", gson.toJson(response));
                break;
            default:
                result.putExtra("UAFIntentType", UAFIntentType.UAF_OPERATION_RESULT.name());
                // Any other type, such as a result type sent back in, is answered as a protocol
                // error.
                outcome = Outcome.PROTOCOL_ERROR;
                break;
        }
        // Common ending for every branch except the early return for a bad type.
        result.putExtra("errorCode", outcome.getUafErrorCode());
        return result;
    }
}
