/*
 * ramGB is in gigabytes, while HardwareService.getRAM gives kilobytes: 3,670,016 KB is 3.5 GB,
 * which is sent as ["device_memory", 3.5].
 */
package com.meltatec.client.android.sdk.collection.collectors.hardware

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

/**
 * Memory in gigabytes.
 */
internal class DeviceMemoryModel(val ramGB: Double) : StaticCollectionItem() {
    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray = buildStatic(CollectorID.DeviceMemory.staticFieldName, ramGB)
}
