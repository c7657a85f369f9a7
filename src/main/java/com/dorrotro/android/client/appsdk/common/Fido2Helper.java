/*
 * getFido2ProxyName always returns null, so isFido2ModuleAvailable is always false whatever the
 * context.
 */
package com.dorrotro.android.client.appsdk.common;

import android.content.Context;

/**
 * Finds the FIDO2 client module. This app ships none, so FIDO2 is reported unavailable and the
 * UAF client is used.
 */
public final class Fido2Helper {

    private Fido2Helper() {
    }

    public static boolean isFido2ModuleAvailable(Context context) {
        return getFido2ProxyName(context) != null;
    }

    public static String getFido2ProxyName(Context context) {
        return null;
    }
}
