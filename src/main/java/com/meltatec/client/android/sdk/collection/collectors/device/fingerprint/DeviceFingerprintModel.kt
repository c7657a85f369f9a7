package com.meltatec.client.android.sdk.collection.collectors.device.fingerprint

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

/**
 * Data object for representing the fingerprint from the buildInfo object
 *
 * @property fingerprint the fingerprint from buildInfo
 */
internal class DeviceFingerprintModel(
    val fingerprint: String
) : StaticCollectionItem() {

    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray {
        // This ID must match the one DeviceFingerprintCollector reports, or the fingerprint is
        // written under another collector's static field name.
        val collectorID = CollectorID.DeviceFingerprint

        // Declared to throw MissingStaticFieldNameException, which callers of toJSONArray must
        // handle.
        return buildStatic(collectorID.staticFieldName, fingerprint)
    }
}
