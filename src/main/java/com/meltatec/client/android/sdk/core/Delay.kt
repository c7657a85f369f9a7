/*
 * Blocks the caller for delayMs milliseconds on a latch that a single-thread scheduler counts
 * down, and release ends the current wait early.
 */
package com.meltatec.client.android.sdk.core

import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

internal class Delay {
    private var signaler: CountDownLatch? = null
    private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    @Throws(InterruptedException::class)
    fun milliseconds(delayMs: Int) {
        // Wakes any earlier wait that is still pending before a new latch replaces it.
        release()
        val latch = CountDownLatch(1)
        signaler = latch
        executor.schedule({ latch.countDown() }, delayMs.toLong(), TimeUnit.MILLISECONDS)
        try {
            signaler?.await()
        } finally {
            signaler = null
        }
    }

    fun release() {
        signaler?.countDown()
    }
}
