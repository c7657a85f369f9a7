/*
 * Base for collectors that gather items over time and hand them over in batches. Subclasses push
 * items through addToQueue into the queue that DataQueueService returns for their collectorID, and
 * collect drains that queue. Subclasses implement start and stop and keep isStarted in step with
 * them.
 */
package com.meltatec.client.android.sdk.collection.collectors

import com.meltatec.client.android.sdk.backend.CollectionItem
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.DataQueue
import com.meltatec.client.android.sdk.collection.DataQueueService

abstract class ContinuousCollector<TModel : CollectionItem>(
    private val dataQueueService: DataQueueService,
) : Collector() {
    /**
     * Resolved through the service on every access instead of being cached in a field.
     */
    private val dataQueue: DataQueue
        get() = dataQueueService.get(collectorID)

    var isStarted = false
        protected set

    protected fun addToQueue(collectionItem: TModel) {
        dataQueue.enqueue(collectionItem)
    }

    protected fun addToQueue(collectionItems: Collection<TModel>) {
        dataQueue.enqueueMany(collectionItems)
    }

    /**
     * Returns null rather than an empty collection when nothing is waiting.
     */
    override fun collect(): Collection<CollectionItem>? = if (dataQueue.isEmpty()) null else dataQueue.dequeueAll()

    abstract override val configKey: ConfigKeys

    /**
     * Stop the collector, and then start it again.
     */
    fun restart() {
        stop()
        start()
    }

    abstract fun start()

    /**
     * Checks only the flag, so it relies on each subclass setting isStarted in start.
     */
    fun startIfNotStarted() {
        if (isStarted) return
        start()
    }

    abstract fun stop()
}
