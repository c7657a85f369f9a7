/*
 * Both fields are final and set once; the payload is untyped, so receivers must check or cast its
 * type themselves.
 */
package events;

/**
 * A payload posted under a topic (the full name of the subscription that produced it).
 */
public class Event {
    private final String topic;
    private final Object payload;

    public Event(String topic, Object payload) {
        this.topic = topic;
        this.payload = payload;
    }

    public String getTopic() {
        return topic;
    }

    public Object getPayload() {
        return payload;
    }
}
