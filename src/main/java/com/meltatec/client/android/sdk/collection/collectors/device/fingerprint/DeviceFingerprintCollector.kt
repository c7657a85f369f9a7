/*
 * Reads the build fingerprint from the injected BuildInfo and wraps it in a
 * DeviceFingerprintModel; the getters give OnDemandCollector this collector's ID, config key and
 * name.
 */
package com.meltatec.client.android.sdk.collection.collectors.device.fingerprint

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector
import com.meltatec.client.android.sdk.wrappers.BuildInfo

/**
 * Collector responsible for gathering the fingerprint information
 * from the BuildInfo object
 *
 * @property buildInfo the BuildInfo
 */
internal class DeviceFingerprintCollector(private val buildInfo: BuildInfo) :
    OnDemandCollector<DeviceFingerprintModel>() {

    /**
     * Kept equal to the ID that DeviceFingerprintModel uses to find its static field name in
     * toJSONArray.
     */
    override val collectorID: CollectorID
        get() {
            return CollectorID.DeviceFingerprint
        }

    override val configKey: ConfigKeys
        get() {
            return ConfigKeys.enableDeviceFingerprintFeature
        }

    override val friendlyName: String
        get() {
            return "device_fingerprint"
        }

    /**
     * Each call builds a new model from the value buildInfo holds at that moment.
     */
    override fun runCollection(): DeviceFingerprintModel {
        return DeviceFingerprintModel(buildInfo.fingerprint)
    }
}
