/*
 * handle receives events of type T, and subscribers register the handler object.
 */
package com.meltatec.client.android.sdk.events

interface IEventHandler<T : IEvent> {
    fun handle(event: T)
}
