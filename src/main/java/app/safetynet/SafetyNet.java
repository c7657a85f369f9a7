/*
 * Declares the Play services Api descriptor, built from a client key and a client builder, plus a
 * factory for clients bound to it. The static block creates two attestation objects once, when
 * this class loads, and keeps neither.
 */
package app.safetynet;

import android.content.Context;

import attestation.SafetyNetApiImpl;
import attestation.SafetyNetExtraApi;
import attestation.SafetyNetServiceClient;

/**
 * All the entry points for SafetyNet API in Google Play services.
 */
public final class SafetyNet {

    /**
     * Pairs the Api with the client type its builder produces.
     */
    private static final com.google.android.gms.common.api.Api.ClientKey<SafetyNetServiceClient> CLIENT_KEY = new com.google.android.gms.common.api.Api.ClientKey<>();
    private static final com.google.android.gms.common.api.Api.AbstractClientBuilder<SafetyNetServiceClient, Object> CLIENT_BUILDER = new ClientBuilder();
    @Deprecated
    public static final com.google.android.gms.common.api.Api<Object> API = new com.google.android.gms.common.api.Api<>("SafetyNet.API", CLIENT_BUILDER, CLIENT_KEY);

    static {
        new SafetyNetApiImpl();
        new SafetyNetExtraApi();
    }

    public static SafetyNetClient getClient(Context context) {
        // Each call returns a new client tied to the given context.
        return new SafetyNetClient(context);
    }
}
