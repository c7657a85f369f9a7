/*
 * Adds no behaviour to Channel and only passes the name on; the subtype itself is the marker.
 */
package app.web;

import app.channel.Channel;

/**
 * A channel shared with the web page: PubSubController mirrors the messages sent on it with web
 * sync to the page.
 */
public class WebChannel<T> extends Channel<T> {
    public WebChannel(String name) {
        super(name);
    }
}
