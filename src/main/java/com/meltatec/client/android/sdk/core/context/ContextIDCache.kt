/*
 * next increments under the lock and returns the new id, which is 1 on the first call; get reads
 * without locking.
 */
package com.meltatec.client.android.sdk.core.context

/**
 * The id of the current context (screen); each context change moves to the next one.
 */
class ContextIDCache {
    @Volatile
    private var contextID = 0

    fun get(): Int = contextID

    @Synchronized
    fun next(): Int = ++contextID
}
