/*
 * getOrPut runs under the lock, so repeated calls for one id return the same queue.
 */
package com.meltatec.client.android.sdk.collection

/**
 * One queue per collector.
 */
class DataQueueService {
    private val queues = HashMap<CollectorID, DataQueue>()

    @Synchronized
    fun get(collectorID: CollectorID): DataQueue = queues.getOrPut(collectorID) { DataQueue() }
}
