/*
 * Turns foreground and background changes announced on the event bus into queued
 * ApplicationEventModel items. start registers this instance with EventBusService, so the two
 * subscribed handlers receive maximize and minimize events on the main thread. Each handler builds
 * a model from the cached context ID, the current event ID and the current time, then adds it to
 * the inherited queue. stop unregisters the instance, and queued items are drained later through
 * collect.
 */
package com.meltatec.client.android.sdk.collection.collectors.application

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.DataQueueService
import com.meltatec.client.android.sdk.collection.collectors.ContinuousCollector
import com.meltatec.client.android.sdk.core.Utils
import com.meltatec.client.android.sdk.core.context.ContextIDCache
import com.meltatec.client.android.sdk.core.exceptions.InvalidOperationException
import com.meltatec.client.android.sdk.core.logging.Log
import com.meltatec.client.android.sdk.events.ApplicationMaximizedEvent
import com.meltatec.client.android.sdk.events.ApplicationMinimizingEvent
import com.meltatec.client.android.sdk.techicalServices.events.EventBusService
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ApplicationEventsCollector(
    private val eventBusService: EventBusService,
    private val contextIDCache: ContextIDCache,
    private val utils: Utils,
    dataQueueService: DataQueueService,
) : ContinuousCollector<ApplicationEventModel>(dataQueueService) {
    override val collectorID
        get() = CollectorID.ApplicationEvents
    override val configKey
        get() = ConfigKeys.isApplicationEvents
    override val friendlyName
        get() = "applicationEvents"

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handle(event: ApplicationMaximizedEvent) {
        onApplicationEvent(ApplicationLocation.FOREGROUND)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handle(event: ApplicationMinimizingEvent) {
        onApplicationEvent(ApplicationLocation.BACKGROUND)
    }

    private fun onApplicationEvent(location: ApplicationLocation) {
        // Any Throwable, including one from the context cache or the queue, is logged and
        // swallowed, so the handler never throws back into the bus.
        try {
            val currentTimeMillis = utils.currentTimeMillis()
            val eventId = currentEventId
            addToQueue(
                ApplicationEventModel(
                    contextIDCache.get(),
                    eventId,
                    currentTimeMillis,
                    location
                )
            )
        } catch (e: Throwable) {
            Log.logger.error("An error has occurred while collecting application events", e)
        }
    }

    /**
     * A second start throws instead of subscribing twice; startIfNotStarted and restart avoid this
     * case.
     */
    override fun start() {
        if (isStarted) {
            Log.logger.error("Application events collector is already started. Aborting the start operation.")
            throw InvalidOperationException("Application events collector is already started. Aborting the start operation.")
        }
        eventBusService.subscribe(this)
        // Set only after subscribe returns, so a failed subscription leaves the collector marked
        // as stopped.
        isStarted = true
    }

    override fun stop() {
        // Runs even when not started, and clearing the flag lets start succeed again.
        eventBusService.unsubscribe(this)
        isStarted = false
    }
}
