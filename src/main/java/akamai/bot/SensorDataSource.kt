/*
 * Supplies SensorInfo data by reading SensorMonitor's current sensor data on every access.
 */
package akamai.bot

import sensor.SensorMonitor

class SensorDataSource : SensorInfo {
    override val data: String
        get() = SensorMonitor.getSensorData()
}
