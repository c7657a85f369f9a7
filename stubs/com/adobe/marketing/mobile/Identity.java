// Stand-in for the Adobe Mobile SDK (com.adobe.marketing.mobile is not served): only the members the app calls.
// The Experience Cloud id is made once per process from random digits.
package com.adobe.marketing.mobile;

import java.security.SecureRandom;

public final class Identity {
    private static String ecid;

    private Identity() {}

    public static void registerExtension() throws InvalidInitException {
        MobileCore.registerExtension("Identity");
    }

    /** Answers once the core is configured; a callback with error is failed at once instead. */
    public static void getExperienceCloudId(AdobeCallback<String> callback) {
        MobileCore.whenConfigured(callback, () -> callback.call(ecid()));
    }

    /**
     * Held only in memory, unlike Adobe's SDK, which keeps the id across app launches.
     */
    private static synchronized String ecid() {
        if (ecid == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder digits = new StringBuilder(38);
            for (int i = 0; i < 38; i++) digits.append(random.nextInt(10));
            ecid = digits.toString();
        }
        return ecid;
    }
}
