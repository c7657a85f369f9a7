/*
 * Dispatches events in-process through a single static listener list. A caller builds an Event
 * from a component id and a LogKey, optionally attaches data, and publish calls every registered
 * listener in registration order. The event's name is passed as the source and the key's string as
 * the target. Data stays null unless withData ran.
 */
package app.webview;

import app.key.LogKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Bus de eventos: cada evento publicado se reenvía a todos los listeners registrados.
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    private List<EventListener> listeners;

    private EventBus() {
        listeners = new ArrayList<>();
    }

    public static void addListener(EventListener l) {
        // Duplicates are not checked, so a listener added twice receives each event twice.
        INSTANCE.listeners.add(l);
    }

    private static void dispatch(String name, String key, Object data) {
        for (EventListener l : INSTANCE.listeners) {
            l.publish(name, key, data);
        }
    }

    public static EventBuilder newEvent(String componentId) {
        return new EventBuilder(componentId);
    }

    public static EventBuilder event(String componentId) {
        return newEvent(componentId);
    }

    public static void removeListener(EventListener l) {
        INSTANCE.listeners.remove(l);
    }

    public static class EventBuilder {
        private String name;

        public EventBuilder(String componentId) {
            this.name = componentId;
        }

        public <T> Event<T> event(LogKey<T> key) {
            return new Event<>(name, key);
        }
    }

    public static class Event<T> {

        private String name;
        private T data;
        private LogKey<T> converter;

        public Event(String componentId, LogKey<T> converter) {
            this.name = componentId;
            this.converter = converter;
        }

        public void publish() {
            // The key's getKey string is used as the target argument for listeners.
            dispatch(name, converter.getKey(), data);
        }

        public Event<T> withData(T data) {
            this.data = data;
            return this;
        }
    }

}
