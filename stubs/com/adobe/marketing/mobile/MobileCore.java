// Stand-in for the Adobe Mobile SDK (com.adobe.marketing.mobile is not served): only the members the app calls.
// It keeps the configuration and the privacy status in memory and, instead of sending hits to a
// server, writes each tracked state, action and lifecycle event to the log under the tag
// "AdobeHit" ("trackState <name> <data>"); nothing is recorded while the user has opted out.
package com.adobe.marketing.mobile;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MobileCore {
    private static Application application;
    private static LoggingMode logLevel = LoggingMode.WARNING;
    private static MobilePrivacyStatus privacyStatus = MobilePrivacyStatus.UNKNOWN;
    private static String appId;
    private static final List<Runnable> pending = new ArrayList<>();

    private MobileCore() {}

    public static void setApplication(Application app) { application = app; }

    public static void setLogLevel(LoggingMode mode) { logLevel = mode; }

    public static void setPrivacyStatus(MobilePrivacyStatus status) { privacyStatus = status; }

    public static void getPrivacyStatus(AdobeCallback<MobilePrivacyStatus> callback) { callback.call(privacyStatus); }

    /** Starts the core once the application is set; the callback runs when it has started. */
    public static void start(AdobeCallback<Object> callback) {
        if (application == null) {
            Log.e("AdobeMobile", "setApplication must be called before start");
            return;
        }
        if (callback != null) callback.call(null);
    }

    /**
     * Stores the id and answers waiting calls at once; Adobe's SDK fetches the configuration for
     * that id first.
     */
    public static void configureWithAppID(String id) {
        List<Runnable> waiting;
        synchronized (pending) {
            appId = id;
            waiting = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : waiting) r.run();
    }

    public static void lifecycleStart(Map<String, String> data) { send("lifecycleStart", "", data); }

    public static void lifecyclePause() { send("lifecyclePause", "", null); }

    public static void trackAction(String action, Map<String, String> data) { send("trackAction", action, data); }

    public static void trackState(String state, Map<String, String> data) { send("trackState", state, data); }

    static void registerExtension(String name) throws InvalidInitException {
        if (application == null) throw new InvalidInitException(name + ": setApplication must be called first");
        if (logLevel == LoggingMode.DEBUG) Log.d("AdobeMobile", "registered " + name);
    }

    static void whenConfigured(AdobeCallback<?> callback, Runnable answer) {
        synchronized (pending) {
            if (appId == null) {
                if (!(callback instanceof AdobeCallbackWithError)) {
                    pending.add(answer);
                    return;
                }
            }
        }
        if (appId == null) ((AdobeCallbackWithError<?>) callback).fail(AdobeError.NOT_CONFIGURED);
        else answer.run();
    }

    private static void send(String kind, String name, Map<String, String> data) {
        if (privacyStatus == MobilePrivacyStatus.OPT_OUT) return;
        Log.i("AdobeHit", kind + " " + name + " " + (data == null ? "{}" : new TreeMap<>(data)));
    }
}
