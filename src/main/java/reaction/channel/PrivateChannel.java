/*
 * A Channel subclass that adds nothing but its constructor, which passes the name through.
 */
package reaction.channel;

import app.channel.Channel;

/**
 * A channel that lives as long as the page that created it.
 */
public class PrivateChannel<T> extends Channel<T> {
    public PrivateChannel(String name) {
        super(name);
    }
}
