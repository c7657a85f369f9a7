/*
 * Shares one single-thread executor, so submitted requests run in submission order and never in
 * parallel.
 */
package com.dorrotro.android.client.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** Runs the UAF requests that arrive by intent one after another, and counts those in progress. */
public final class IntentQueue {
    private static final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Raised by startRequest and lowered by finishRequest; callers must pair the two calls, or the
     * count drifts from the number in progress.
     */
    private static final AtomicInteger pending = new AtomicInteger();

    private IntentQueue() {
    }

    public static Executor getExecutor() {
        return executor;
    }

    public static void startRequest() {
        pending.incrementAndGet();
    }

    public static void finishRequest() {
        pending.decrementAndGet();
    }
}
