/*
 * Wraps a GreenRobot EventBus: events posted through publish reach subscribers registered with
 * subscribe.
 */
package com.meltatec.client.android.sdk.techicalServices.events

import com.meltatec.client.android.sdk.events.IEvent
import org.greenrobot.eventbus.EventBus

class EventBusService internal constructor(private val eventBus: EventBus) {
    fun publish(event: IEvent) {
        eventBus.post(event)
    }

    fun subscribe(subscriber: Any) {
        eventBus.register(subscriber)
    }

    fun unsubscribe(subscriber: Any) {
        // Returns early for unregistered subscribers, so repeated unsubscribe calls do nothing.
        if (!eventBus.isRegistered(subscriber)) return
        eventBus.unregister(subscriber)
    }
}
