/*
 * Records accelerometer samples whose movement since the previous reading reaches a configured
 * threshold. shouldRecordSample narrows the base class filter to events with exactly three values.
 * handleSensorChange then measures the straight-line distance to the last reading, truncates the
 * axes to sensorPrecision and buffers an AccelerometerEventModel tagged with the current context
 * and event IDs. configure refreshes the threshold from the settings, while start and stop keep
 * isStarted so that a second start without a stop throws.
 */
package com.meltatec.client.android.sdk.collection.collectors.sensors.accelerometer

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.os.Build
import android.os.Handler
import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.DataQueue
import com.meltatec.client.android.sdk.collection.DataQueueService
import com.meltatec.client.android.sdk.collection.InteractionRelativeSensorEvent
import com.meltatec.client.android.sdk.collection.SensorGateKeeper
import com.meltatec.client.android.sdk.collection.SensorService
import com.meltatec.client.android.sdk.core.Utils
import com.meltatec.client.android.sdk.core.configuration.ConfigurationRepository
import com.meltatec.client.android.sdk.core.context.ContextIDCache
import com.meltatec.client.android.sdk.core.exceptions.InvalidOperationException
import com.meltatec.client.android.sdk.core.logging.Log
import com.meltatec.client.android.sdk.events.EventsSubscriber
import kotlin.math.pow
import kotlin.math.sqrt

internal class AccelerometerCollector(
        sensorService: SensorService,
        sensorThreadHandler: Handler,
        dataQueueService: DataQueueService,
        sensorGateKeeper: SensorGateKeeper,
        historyBuffer: DataQueue,
        utils: Utils,
        eventsSubscriber: EventsSubscriber,
        private val contextIDCache: ContextIDCache,
        private val accelerometerSettings: AccelerometerCollectorSettings)
    : InteractionRelativeSensorEvent<AccelerometerEventModel>(historyBuffer, sensorService, sensorGateKeeper, sensorThreadHandler, utils, eventsSubscriber, accelerometerSettings, dataQueueService) {

    override val friendlyName: String
        get() = "accelerometerEvents"

    override val collectorID: CollectorID
        get() = CollectorID.AccelerometerEvents

    override val configKey: ConfigKeys
        get() = ConfigKeys.isAccelerometerEvents

    override val sensorFriendlyName: String
        get() = "Accelerometer"

    override val sensorType: Int
        get() = Sensor.TYPE_ACCELEROMETER

    override val sensorTypeString: String
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) Sensor.STRING_TYPE_ACCELEROMETER else "Unavailable"

    /**
     * These start at the origin, so the first event's distance is its full magnitude; a first
     * reading of (0, 0, 9.8) gives a distance of 9.8.
     */
    private var lastX: Double = 0.0
    private var lastY: Double = 0.0
    private var lastZ: Double = 0.0

    /**
     * Cached so each event avoids a settings lookup; it changes only when configure runs.
     */
    private var threshold: Double = accelerometerSettings.threshold

    @Synchronized
    override fun configure(configurationRepository: ConfigurationRepository) {
        super.configure(configurationRepository)
        // Read again after the base configuration, so a new threshold takes effect from the next
        // event.
        threshold = accelerometerSettings.threshold
    }

    override fun shouldRecordSample(event: SensorEvent): Boolean {
        // Rejecting any other length means handleSensorChange can always read indexes 0 to 2.
        return super.shouldRecordSample(event) && event.values.size == 3
    }

    override fun handleSensorChange(event: SensorEvent) {
        val x: Double = event.values[0].toDouble()
        val y: Double = event.values[1].toDouble()
        val z: Double = event.values[2].toDouble()

        // Distance from the previous reading; only changes at or above the threshold are recorded.
        var deltaActivation = sqrt((x - lastX).pow(2.0) + (y - lastY).pow(2.0) + (z - lastZ).pow(2.0))
        // The stored values advance on every event, including those below the threshold, so each
        // distance is measured from the immediately preceding reading and not from the last
        // recorded sample.
        lastX = x
        lastY = y
        lastZ = z

        val t_x = utils.truncate(x, sensorPrecision)
        val t_y = utils.truncate(y, sensorPrecision)
        val t_z = utils.truncate(z, sensorPrecision)

        // Given a previous reading (0, 0, 0) and a current one (3, 4, 0), the distance is 5; with
        // a threshold of 5 it is recorded, but with 5.1 it is not.
        if (deltaActivation >= threshold) {

            val eventId = currentEventId
            // The sensor timestamp is converted to epoch time by utils.upTimeToEpoch before it is
            // stored.
            val eventTimeStamp = utils.upTimeToEpoch(event.timestamp)

            // The context ID is read when the sample is buffered, so it reflects the context in
            // force at that moment.
            addToBuffer(AccelerometerEventModel(contextIDCache.get(), eventId, eventTimeStamp, t_x, t_y, t_z))
        }
    }

    override fun start() {
        // A second start without an intervening stop is logged and rejected with
        // InvalidOperationException.
        if (isStarted) {
            Log.logger.error("Accelerometer events collector is already started. Aborting the start operation.")
            throw InvalidOperationException("Accelerometer events collector is already started. Aborting the start operation.")
        }
        super.start()
        // The flag is set only after the base start returns, so if that call throws, a later start
        // can still be attempted.
        isStarted = true

    }

    override fun stop() {
        super.stop()
        // Stop performs no started check and always clears the flag once the base stop returns.
        isStarted = false
    }

}
