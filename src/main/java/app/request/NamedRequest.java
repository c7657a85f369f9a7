/*
 * Channel message carrying only a channel name, with a null Void payload.
 */
package app.request;

import app.pubsub.ChannelMessage;

public class NamedRequest extends ChannelMessage<Void> {
    public NamedRequest(String channelName) {
        super(channelName, null);
    }
}
