/*
 * Listens on the event bus for context-changed events and queues each one as a ContextChangeModel
 * stamped with the cached context ID and the current time. start subscribes the collector and
 * throws if it is already started; stop unsubscribes and clears the flag. Errors while building or
 * queuing a record are logged and not rethrown, so handle does not throw back into the event bus.
 */
package com.meltatec.client.android.sdk.collection.collectors.context

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.DataQueueService
import com.meltatec.client.android.sdk.collection.collectors.ContinuousCollector
import com.meltatec.client.android.sdk.core.Utils
import com.meltatec.client.android.sdk.core.context.ContextIDCache
import com.meltatec.client.android.sdk.core.exceptions.InvalidOperationException
import com.meltatec.client.android.sdk.core.logging.Log
import com.meltatec.client.android.sdk.events.ContextChangedEvent
import com.meltatec.client.android.sdk.techicalServices.events.EventBusService
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContextChangeCollector(
    dataQueueService: DataQueueService,
    private val contextIDCache: ContextIDCache,
    private val utils: Utils,
    private val eventBusService : EventBusService
) : ContinuousCollector<ContextChangeModel>(dataQueueService) {

    override val collectorID: CollectorID
        get() = CollectorID.ContextChange

    override val configKey: ConfigKeys
        get() = ConfigKeys.isContextChange

    override val friendlyName: String
        get() = "contextChange"

    // events
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handle(event: ContextChangedEvent) {
        // Runs on the main thread, as the Subscribe annotation requests, and only while subscribed
        // through start.
        reportContextChange(event.className, event.contextName)
    }

    private fun reportContextChange(className: String, contextName: String) {
        try {
            // The context ID is read when the event arrives, so the record carries whatever ID the
            // cache holds at that moment.
            addToQueue(
                ContextChangeModel(
                    contextIDCache.get(),
                    className,
                    contextName,
                    utils.currentTimeMillis()
                )
            )
        } catch (t: Throwable) {
            Log.logger.error("error collecting context change feature", t)
        }
    }

    override fun start() {
        // A second start without a stop in between throws instead of subscribing twice.
        if (isStarted) {
            Log.logger
                .error("Context Change events collector is already started. Aborting the start operation.")
            throw InvalidOperationException("Context Change events collector is already started. Aborting the start operation.")
        }
        eventBusService.subscribe(this)
        // Set only after subscribe returns, so a failing subscribe leaves the collector marked as
        // not started.
        isStarted = true
    }

    override fun stop() {
        eventBusService.unsubscribe(this)
        isStarted = false
    }
}
