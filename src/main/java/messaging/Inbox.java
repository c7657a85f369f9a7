/*
 * post takes the whole Event, so the inbox receives the topic along with the payload.
 */
package messaging;

import events.Event;

/**
 * Receives the events that reactions deliver before they run.
 */
public interface Inbox {
    void post(Event event);
}
