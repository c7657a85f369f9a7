/*
 * Concrete collectors declare their id and configuration key and return their pending items from
 * collect. currentEventId numbers events across all collectors from one shared counter.
 */
package com.meltatec.client.android.sdk.collection.collectors

import com.meltatec.client.android.sdk.backend.CollectionItem
import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import java.util.concurrent.atomic.AtomicLong

/**
 * Base of every collector: its id, the configuration key that turns it on, a name for the logs,
 * and what it has to send.
 */
abstract class Collector {
    abstract val collectorID: CollectorID

    abstract val configKey: ConfigKeys

    abstract val friendlyName: String

    /**
     * @return null when there is nothing to send.
     */
    abstract fun collect(): Collection<CollectionItem>?

    /**
     * Each read hands out the next event id.
     */
    protected val currentEventId: Long
        get() = eventIds.incrementAndGet()

    /**
     * The counter starts at 0, so the first id handed out is 1. Reading currentEventId twice for
     * one event gives two different ids.
     */
    companion object {
        /**
         * One sequence for all collectors, so the event ids of a session keep the order of the
         * events.
         */
        private val eventIds = AtomicLong()
    }
}
