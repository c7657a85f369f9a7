/*
 * Gives the static custom id when one is set, else a UUID kept in private preferences and created
 * on first use.
 */
package com.dorrotro.android.client.appsdk.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The id of this app install, made once and kept in the app's preferences.
 */
public class DeviceIDUtil {

    private static final String PREFS = "com.dorrotro.appsdk.device";
    private static final String KEY = "deviceId";

    private static String customDeviceId;

    private final Context context;

    public DeviceIDUtil(Context context) {
        this.context = context;
    }

    /**
     * Because the field is static, it overrides every instance; it is never persisted, and passing
     * null returns to the stored id.
     */
    public static void setCustomDeviceID(String deviceId) {
        customDeviceId = deviceId;
    }

    public synchronized String getDeviceId() {
        if (customDeviceId != null) {
            return customDeviceId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes to disk asynchronously but updates the in-memory preferences at once,
            // so later calls read the same id.
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
