/*
 * Subclasses name the sensor and turn each accepted SensorEvent into a TModel for addToBuffer.
 * This base class does the filtering, the buffering and the hand-off to ContinuousCollector
 * through addToQueue. start subscribes to context changes and registers with SensorService; stop
 * undoes both. Sensor callbacks run on sensorThreadHandler's thread, while the interaction flag is
 * set on the main thread.
 */
package com.meltatec.client.android.sdk.collection

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.os.Handler
import com.meltatec.client.android.sdk.backend.CollectionItem
import com.meltatec.client.android.sdk.collection.collectors.ContinuousCollector
import com.meltatec.client.android.sdk.collection.collectors.sensors.InteractionSensorSettings
import com.meltatec.client.android.sdk.core.Utils
import com.meltatec.client.android.sdk.core.configuration.ConfigurationRepository
import com.meltatec.client.android.sdk.core.logging.Log
import com.meltatec.client.android.sdk.events.ContextChangedEvent
import com.meltatec.client.android.sdk.events.EventsSubscriber
import com.meltatec.client.android.sdk.events.IEventHandler
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A motion sensor collector. Samples pass the gate keeper (one per sample period), are kept in the
 * history buffer, and move to the send queue at once, or, when motion is only wanted around the
 * user's interactions, once the user has moved to another screen.
 */
abstract class InteractionRelativeSensorEvent<TModel : CollectionItem>(
    private val historyBuffer: DataQueue,
    private val sensorService: SensorService,
    private val sensorGateKeeper: SensorGateKeeper,
    private val sensorThreadHandler: Handler,
    protected val utils: Utils,
    private val eventsSubscriber: EventsSubscriber,
    private val settings: InteractionSensorSettings,
    dataQueueService: DataQueueService,
) : ContinuousCollector<TModel>(dataQueueService), SensorEventListener {

    abstract val sensorFriendlyName: String
    abstract val sensorType: Int
    abstract val sensorTypeString: String

    /**
     * The decimals subclasses keep; it is read at construction and again in configure.
     */
    protected var sensorPrecision: Int = settings.sensorPrecision
        private set
    private var samplePeriod: Long = settings.samplePeriod

    /**
     * Volatile: interactionHandler writes it on the main thread, and addToBuffer reads and clears
     * it on the sensor thread.
     */
    @Volatile
    private var interacted = false

    private val interactionHandler = object : IEventHandler<ContextChangedEvent> {
        @Subscribe(threadMode = ThreadMode.MAIN)
        override fun handle(event: ContextChangedEvent) {
            interacted = true
        }
    }

    /**
     * Re-reads the precision and the period. The registration delay is read only in start, so a
     * change to it takes effect only after stop and start.
     */
    @Synchronized
    open fun configure(configurationRepository: ConfigurationRepository) {
        sensorPrecision = settings.sensorPrecision
        samplePeriod = settings.samplePeriod
    }

    /**
     * The type check comes first, so an event of another type never stamps the gate keeper. With a
     * 100 ms period, samples at 0, 40 and 120 ms keep the first and the last.
     */
    open fun shouldRecordSample(event: SensorEvent): Boolean =
        event.sensor.type == sensorType && sensorGateKeeper.shouldRecord(sensorType, utils.currentTimeMillis(), samplePeriod)

    abstract fun handleSensorChange(event: SensorEvent)

    override fun onSensorChanged(event: SensorEvent) {
        if (shouldRecordSample(event)) handleSensorChange(event)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit

    @Suppress("UNCHECKED_CAST")
    protected fun addToBuffer(item: TModel) {
        historyBuffer.enqueue(item)
        // With isMotionAroundTouch on, samples pile up in historyBuffer until a context change
        // sets interacted. The next sample then moves every buffered one, itself included, to the
        // queue and clears the flag. With it off, each sample goes straight through.
        if (!settings.isMotionAroundTouch || interacted) {
            interacted = false
            // The unchecked cast holds as long as only TModel items are put in historyBuffer.
            addToQueue(historyBuffer.dequeueAll() as Collection<TModel>)
        }
    }

    override fun start() {
        eventsSubscriber.subscribe(interactionHandler)
        // A missing sensor is only logged, and the subscription stays until stop.
        if (!sensorService.register(this, sensorType, settings.sensorRegistrationDelay, sensorThreadHandler)) {
            Log.logger.info("$sensorFriendlyName ($sensorTypeString) is not available on this device")
        }
    }

    override fun stop() {
        sensorService.unregister(this)
        eventsSubscriber.unsubscribe(interactionHandler)
    }
}
