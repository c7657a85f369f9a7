/*
 * Wraps one lazily built AppSDK2 and turns every non-success result into an AppSDKException. Every
 * operation first calls createSdk if the cached instance is null, so the SDK is built on first
 * use. setProtocolType clears the cache, so the next call rebuilds the SDK with the new type.
 * createSdk can itself change protocolType when it falls back to FIDO2.
 */
package com.dorrotro.android.client.appsdk_plus;

import android.content.Context;

import com.google.gson.JsonObject;
import com.dorrotro.android.client.appsdk.AdaptiveAppSDK2;
import com.dorrotro.android.client.appsdk.AppSDK2;
import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.AppSDKFactory;
import com.dorrotro.android.client.appsdk.ErrorInfoHelper;
import com.dorrotro.android.client.appsdk.IAppSDK;
import com.dorrotro.android.client.appsdk.ProtocolType;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.jsonapi.QuickData;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.Logger;

import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
class ClientAPI {
    private final Context context;
    private AppSDK2 appSdk = null;
    private ProtocolType protocolType = ProtocolType.UAF;


    public ClientAPI(Context context) {
        this.context = context;
    }

    /**
     * Gets an SDK from the factory for the current protocol type, runs init on it, and wraps it in
     * an AdaptiveAppSDK2. It throws NOT_INSTALLED or the init result when either step fails.
     */
    private AppSDK2 createSdk() {
        IAppSDK localSDK;
        try {
            localSDK = AppSDKFactory.createInstance(protocolType,context);
        } catch (AppSDKException e) {
            // fall back to FIDO2 if the combined client is not installed
            if (protocolType.equals(ProtocolType.BOTH) &&
                    e.getResultType().equals(ResultType.NOT_INSTALLED)) {
                // The downgrade is stored in the field, so later rebuilds use FIDO2 until
                // setProtocolType is called again.
                protocolType = ProtocolType.FIDO2;
                // This retry is outside the try, so an exception from it propagates unchanged.
                localSDK = AppSDKFactory.createInstance(ProtocolType.FIDO2, context);
            } else
                localSDK = null;
        }
        // Reached with null when the factory threw for any reason other than the
        // BOTH/NOT_INSTALLED case above.
        if (localSDK == null)
            throw new AppSDKException(ResultType.NOT_INSTALLED);
        final ResultType resultType = localSDK.init(context);
        if (resultType != ResultType.SUCCESS)
            throw new AppSDKException(resultType);
        Logger.i("ClientAPI","V2 REST APIs will be used");
        // The wrapper receives the protocol type actually in use, which is FIDO2 after a fallback.
        return new AdaptiveAppSDK2(context, protocolType).addAppSDK(localSDK);
    }

    AppSDK2.ResponseData processRequest(String request, AppSDK2.RPData rpData) {
        if (appSdk == null) {
            appSdk = createSdk();
        }

        // On failure, the exception carries the response status, its subsystem and, when present,
        // its additional JSON data.
        final AppSDK2.ResponseData responseData = appSdk.process(rpData, request);
        if (responseData.status == ResultType.SUCCESS)
            return responseData;
        final AppSDKException e = new AppSDKException(responseData.status)
                .setSubSystem(responseData.subSystem);
        final JsonObject additionalData = responseData.additionalData;
        if (null != additionalData)
            e.setAdditionalData(additionalData);
        throw e;
    }

    ClientAPI setProtocolType(ProtocolType protocolType) {
        this.protocolType = protocolType;
        // Dropping the cached SDK makes the next call run createSdk with the new type.
        appSdk = null;
        return this;
    }

    public void checkAuthPossible(ActivityProxy activityProxy, String username, String policy) {
        if (appSdk == null)
            appSdk = createSdk();
        final ResultType resultType = appSdk.checkAuthPossible(activityProxy, username, policy);
        if (resultType != ResultType.SUCCESS)
            throw new AppSDKException(resultType);
    }


    public void checkAuthPossible(ActivityProxy activityProxy, String username) {
        // Delegates with a null policy.
        checkAuthPossible(activityProxy, username, null);
    }

    public void clearLocalRegistrations(ActivityProxy activityProxy, String username, String policy) {
        if (appSdk == null)
            appSdk = createSdk();
        appSdk.clearLocalRegistrations(activityProxy, username, policy);
    }

    String runOperation(AppSDK2.Operation operation, AppSDK2.RPData rpData) {
        if (appSdk == null)
            appSdk = createSdk();

        // An AUTH with non-empty quick data returns null without calling initOperation, so callers
        // must handle a null message.
        if (operation.equals(AppSDK2.Operation.AUTH)) {
            final QuickData quickData1 = rpData.quickData;
            if (quickData1 != null && quickData1.isNotEmpty())
                return null;
        }
        final AppSDK2.ResponseData responseData = appSdk.initOperation(operation, rpData);
        if (responseData.status != ResultType.SUCCESS) {
            final AppSDKException e = new AppSDKException(responseData.status);
            // Tags the error with the operation name, for example "AUTH".
            ErrorInfoHelper.setOperationType(e, operation.name());
            throw e;
        }
        return responseData.message;
    }

    JSONObject discover(ActivityProxy activityProxy) {
        if (appSdk == null)
            appSdk = createSdk();
        // A null discovery result is reported as FAILURE instead of being returned.
        final JSONObject jsonObject = appSdk.discover(activityProxy);
        if (null != jsonObject)
            return jsonObject;
        throw new AppSDKException(ResultType.FAILURE);
    }

    void checkPlatformAuthenticator(ActivityProxy activityProxy) {
        if (appSdk == null)
            appSdk = createSdk();
        // A missing platform authenticator is reported as NO_MATCH.
        if (!appSdk.hasPlatformAuthenticator(activityProxy)) {
            throw new AppSDKException(ResultType.NO_MATCH);
        }
    }
}
