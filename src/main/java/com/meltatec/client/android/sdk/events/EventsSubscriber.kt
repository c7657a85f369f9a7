/*
 * Records each handler it registers on the EventBusService in a local list. This lets all handlers
 * be unregistered together with unsubscribeAll. Single handlers can also be added or removed in
 * step with the bus.
 */
package com.meltatec.client.android.sdk.events

import com.meltatec.client.android.sdk.techicalServices.events.EventBusService

class EventsSubscriber(
    private val eventBusService: EventBusService
) {
    private val eventHandlers: MutableList<IEventHandler<*>>;

    init {
        this.eventHandlers = ArrayList()
    }

    fun subscribe(eventHandler: IEventHandler<*>) {
        eventHandlers.add(eventHandler)
        eventBusService.subscribe(eventHandler)
    }

    fun unsubscribe(eventHandler: IEventHandler<*>) {
        eventBusService.unsubscribe(eventHandler)
        eventHandlers.remove(eventHandler)
    }

    fun unsubscribeAll() {
        // The loop unregisters every handler from the bus before clearing the list. Clearing
        // afterwards avoids changing the list while it is iterated.
        eventHandlers.forEach{ eventBusService.unsubscribe(it) }
        eventHandlers.clear()
    }
}
