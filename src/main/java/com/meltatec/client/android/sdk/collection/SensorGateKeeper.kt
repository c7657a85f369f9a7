/*
 * One instance can gate several sensor types, each with its own stamp, under one lock.
 */
package com.meltatec.client.android.sdk.collection

/**
 * Lets through at most one sample of each sensor type per sample period.
 */
class SensorGateKeeper {
    private val lastSample = HashMap<Int, Long>()

    @Synchronized
    fun shouldRecord(sensorType: Int, timeMillis: Long, samplePeriodMillis: Long): Boolean {
        val last = lastSample[sensorType]
        // The first sample of a type always passes, and a rejected sample leaves the stamp
        // unchanged. With period 100, times 0, 60 and 100 give pass, reject, pass.
        if (last != null && timeMillis - last < samplePeriodMillis) return false
        lastSample[sensorType] = timeMillis
        return true
    }
}
