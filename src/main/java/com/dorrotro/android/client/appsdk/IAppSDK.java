/*
 * Contract for a FIDO client: init prepares it with a Context, process maps one FidoIn to a
 * FidoOut, and the remaining calls query or configure authenticators. Every overload that takes an
 * Activity is deprecated beside an ActivityProxy twin.
 */
package com.dorrotro.android.client.appsdk;

import android.app.Activity;
import android.content.Context;

import com.dorrotro.android.client.utils.ActivityProxy;

/**
 * A FIDO protocol client the AppSDK drives, in this process or in another app.
 */
public interface IAppSDK {

    /** Where the client runs. */
    enum ClientLocation {
        LOCAL_CLIENT,
        REMOTE_CLIENT
    }

    ResultType init(Context context);

    FidoOut process(FidoIn fidoIn);

    ProtocolType getProtocolType();

    /**
     * checkAuthPossible has ActivityProxy forms with and without authPolicy, plus deprecated
     * Activity forms of both.
     */
    ResultType checkAuthPossible(ActivityProxy activityProxy, String appId, String authPolicy);

    boolean hasPlatformAuthenticator(ActivityProxy activityProxy);

    /**
     * autoSetSignature comes in three ActivityProxy forms taking progressively more arguments:
     * faId, then a candidate signature, then a priority array.
     */
    void autoSetSignature(ActivityProxy activityProxy, String faId, String candidateSignature, String[] signaturePriority);

    void autoSetSignature(ActivityProxy activityProxy, String faId);

    void autoSetSignature(ActivityProxy activityProxy, String faId, String candidateSignature);

    @Deprecated
    void autoSetSignature(Activity activity, String faId);

    @Deprecated
    void autoSetSignature(Activity activity, String faId, String candidateSignature);

    @Deprecated
    void autoSetSignature(Activity activity, String faId, String candidateSignature, String[] signaturePriority);

    ResultType checkAuthPossible(ActivityProxy activityProxy, String appId);

    @Deprecated
    ResultType checkAuthPossible(Activity activity, String appId);

    @Deprecated
    ResultType checkAuthPossible(Activity activity, String appId, String authPolicy);

    @Deprecated
    boolean hasPlatformAuthenticator(Activity activity);

    void cancel();
}
