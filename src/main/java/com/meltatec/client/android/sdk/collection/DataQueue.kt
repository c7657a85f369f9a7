/*
 * Every method locks the instance, so an enqueue from a collector thread never lands between the
 * copy and the clear in dequeueAll.
 */
package com.meltatec.client.android.sdk.collection

import com.meltatec.client.android.sdk.backend.CollectionItem

/**
 * Items waiting to be sent; filled by the collectors on their threads and drained by the sender.
 */
class DataQueue {
    private val items = ArrayList<CollectionItem>()

    @Synchronized
    fun enqueue(item: CollectionItem) {
        items.add(item)
    }

    @Synchronized
    fun enqueueMany(items: Collection<CollectionItem>) {
        this.items.addAll(items)
    }

    @Synchronized
    fun isEmpty(): Boolean = items.isEmpty()

    /**
     * Takes a snapshot and empties the queue in one step; an empty queue gives an empty list.
     */
    @Synchronized
    fun dequeueAll(): Collection<CollectionItem> = ArrayList(items).also { items.clear() }
}
