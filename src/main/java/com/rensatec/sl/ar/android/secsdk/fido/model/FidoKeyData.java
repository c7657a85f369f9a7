/*
 * Immutable holder: the three ids are set once and only read back, with no null or format checks.
 */
package com.rensatec.sl.ar.android.secsdk.fido.model;

/**
 * Identifies the app and the device to the FIDO server: the app's key hash, the UAF client's
 * device id and the app's own device id.
 */
public class FidoKeyData {

    private final String appId;
    private final String externalDeviceId;
    private final String deviceId;

    /**
     * All three arguments are strings, so a swapped order still compiles; keep appId,
     * externalDeviceId, deviceId.
     */
    public FidoKeyData(String appId, String externalDeviceId, String deviceId) {
        this.appId = appId;
        this.externalDeviceId = externalDeviceId;
        this.deviceId = deviceId;
    }

    public String getAppId() {
        return appId;
    }

    public String getExternalDeviceId() {
        return externalDeviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
