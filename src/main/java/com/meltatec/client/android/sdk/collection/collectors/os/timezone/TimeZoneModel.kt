/*
 * Time zone offset as a static item.
 */
package com.meltatec.client.android.sdk.collection.collectors.os.timezone

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

/**
 * Offset from UTC in minutes.
 */
internal class TimeZoneModel(val offsetMinutes: Int) : StaticCollectionItem() {
    /**
     * An offset of 120 minutes gives ["time_zone", 120]. Timezone always carries "time_zone", so
     * buildStatic does not throw here.
     */
    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray = buildStatic(CollectorID.Timezone.staticFieldName, offsetMinutes)
}
