/*
 * LongPressEventEmitter keeps a single listener, so a second setEventListener replaces the first.
 */
package com.meltatec.client.android.sdk.collection.collectors.gestures

interface ILongPressEventEmitter {
    fun setEventListener(listener: ILongPressEventListener)

    fun removeEventListener(listener: ILongPressEventListener)
}
