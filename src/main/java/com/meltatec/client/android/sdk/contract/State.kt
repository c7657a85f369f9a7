/*
 * The public counterpart of core.lifecycle.State, with the same five values in the same order.
 */
package com.meltatec.client.android.sdk.contract

/**
 * The library's state as its users see it.
 */
enum class State {
    STOPPED,
    STARTING,
    STARTED,
    PAUSED,
    FAULTED,
}
