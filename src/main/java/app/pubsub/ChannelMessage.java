/*
 * Pairs a target channel name with a payload of any type, as carried on the channel streams of the
 * pub-sub controller.
 */
package app.pubsub;

public class ChannelMessage<T> {
    private String channelName;
    private T payload;

    public ChannelMessage(String channelName, T payload) {
        this.channelName = channelName;
        this.payload = payload;
    }

    public String getChannelName() {
        return channelName;
    }

    public T getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        // Prints the payload's class rather than its value, so logging a message does not show the
        // payload's contents.
        return "Channel: [" + channelName + "] Payload: [" + (payload != null ? payload.getClass() : "null") + "]";
    }
}
