/*
 * Collects, on demand, the supported sensors reported by the sensor service and wraps them in a
 * SensorListModel for serialization.
 */
package com.meltatec.client.android.sdk.collection.collectors.sensors.sensorlist

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.SensorService
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector

class SensorListCollector(
    private var sensorService: SensorService
) : OnDemandCollector<SensorListModel>() {
    override val configKey: ConfigKeys
        get() = ConfigKeys.isSensorList
    /**
     * The SensorList collector ID here is the same one SensorListModel uses for its static field
     * name.
     */
    override val collectorID: CollectorID
        get() = CollectorID.SensorList
    override val friendlyName: String
        get() = "sensor_list"

    /**
     * Each run queries the service again, so the result reflects the sensors reported at that
     * moment.
     */
    override fun runCollection(): SensorListModel {
        val sensors = sensorService.getSupportedSensors()
        return SensorListModel(sensors)
    }
}
