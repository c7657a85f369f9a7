package com.dorrotro.android.client.asm.json;

import android.content.Context;
import android.os.Build;

import com.dorrotro.android.client.utils.AppSDKConfig;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

/**
 * The fingerprint UI settings (the fingerprintUI section of the SDK configuration): whether the
 * dialog is a bottom sheet, and per device model ("manufacturer model") how the dialog shows and
 * whether BiometricPrompt is used; devices not listed take the defaults.
 */
public class FingerprintUIConfig {
    public enum Mode {
        SHOW_ICON, NO_ICON, NO_UI
    }

    public static class DeviceConfig {
        public Mode mode = Mode.SHOW_ICON;
        public Boolean biometric = true;

        public boolean useBiometric() {
            return biometric == null || biometric;
        }
    }

    public boolean useBottomSheetDialog = false;
    public DeviceConfig defaults = new DeviceConfig();
    public Map<String, DeviceConfig> devices = new HashMap<>();

    public static FingerprintUIConfig get(Context context) {
        JsonElement config = AppSDKConfig.getInstance(context).get(AppSDKConfig.Key.fingerprintUI);
        FingerprintUIConfig result = config != null ? new Gson().fromJson(config, FingerprintUIConfig.class) : null;
        return result != null ? result : new FingerprintUIConfig();
    }

    public DeviceConfig currentDevice() {
        DeviceConfig device = devices != null ? devices.get(Build.MANUFACTURER + " " + Build.MODEL) : null;
        return device != null ? device : defaults != null ? defaults : new DeviceConfig();
    }
}
