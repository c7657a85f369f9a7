/*
 * Collects the device's UTC offset in minutes on demand when enableTimeZoneFeature allows it,
 * asking the TimeZone wrapper for the offset at the current time from Utils and wrapping the
 * result in a TimeZoneModel.
 */
package com.meltatec.client.android.sdk.collection.collectors.os.timezone

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector
import com.meltatec.client.android.sdk.core.Utils
import com.meltatec.client.android.sdk.wrappers.TimeZone

internal class TimeZoneCollector (private val timeZone: TimeZone, private val utils: Utils) : OnDemandCollector<TimeZoneModel>(){
    override val friendlyName: String
        get() = "time_zone"

    override val collectorID: CollectorID
        get() = CollectorID.Timezone

    override val configKey: ConfigKeys
        get() = ConfigKeys.enableTimeZoneFeature

    override fun runCollection(): TimeZoneModel {
        // The offset comes in milliseconds and is divided by 60000 to give minutes, so an offset
        // of 19,800,000 ms becomes 330 and -18,000,000 ms becomes -300.
        val offsetMinutes = timeZone.getOffset(utils.currentTimeMillis()) /60000

        return TimeZoneModel(offsetMinutes)
    }

}
