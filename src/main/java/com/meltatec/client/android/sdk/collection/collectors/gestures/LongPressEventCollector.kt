/*
 * Records long presses as queued models holding the context ID, event ID, timestamp and raw screen
 * coordinates. start registers this collector with the emitter and stop unregisters it; a second
 * start without a stop in between throws. An onLongPress call builds one model and passes it to
 * the inherited queue.
 */
package com.meltatec.client.android.sdk.collection.collectors.gestures

import android.view.MotionEvent

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.DataQueueService
import com.meltatec.client.android.sdk.collection.collectors.ContinuousCollector
import com.meltatec.client.android.sdk.core.Utils
import com.meltatec.client.android.sdk.core.context.ContextIDCache
import com.meltatec.client.android.sdk.core.exceptions.InvalidOperationException
import com.meltatec.client.android.sdk.core.logging.Log

internal class LongPressEventCollector(
    private val contextIDCache: ContextIDCache,
    private val utils: Utils,
    private val longPressEventEmitter: ILongPressEventEmitter,
    dataQueueService: DataQueueService) : ContinuousCollector<LongPressEventModel>(dataQueueService),
    ILongPressEventListener {
    override val collectorID: CollectorID
        get() = CollectorID.LongPressEvents
    override val configKey: ConfigKeys
        get() = ConfigKeys.isLongPressEvents
    override val friendlyName: String
        get() = "longPressEvents"

    override fun onLongPress(event: MotionEvent) {
        try {
            // Read once into a local so the model gets the event ID seen on entry.
            val currentEventId = currentEventId
            val currentTimeMillis = utils.currentTimeMillis()
            // rawX and rawY are screen coordinates, not relative to the touched view.
            addToQueue(
                LongPressEventModel(contextIDCache.get(), currentEventId, currentTimeMillis,
                    event.rawX, event.rawY))
        } catch (e: Throwable) {
            // Any failure is logged and swallowed, so no exception reaches the emitter's callback.
            Log.logger.error("error collecting long press event", e)
        }
    }

    override fun start() {
        if (isStarted) {
            Log.logger.error(
                "Long Press events collector is already started. Aborting the start operation.")
            throw InvalidOperationException(
                "Long Press events collector is already started. Aborting the start operation.")
        }

        // Registering before setting the flag leaves the collector unstarted if registration
        // throws.
        longPressEventEmitter.setEventListener(this)
        isStarted = true
    }

    override fun stop() {
        // There is no isStarted check here, so stop also runs when the collector is not started.
        longPressEventEmitter.removeEventListener(this)
        isStarted = false
    }
}
