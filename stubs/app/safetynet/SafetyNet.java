/*
 * Stand-in for Google Play's SafetyNet entry point (play-services-safetynet is not served): hands
 * out the stand-in client below.
 */
package app.safetynet;

import android.content.Context;

public final class SafetyNet {

    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Context context) {
        return new SafetyNetClient(context);
    }
}
