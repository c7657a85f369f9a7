/*
 * Adds no behaviour to WebChannel; the type alone marks a channel for resending.
 */
package sync;

import app.web.WebChannel;

/**
 * A web channel whose stored value is sent to the page again whenever the web view is opened.
 */
public class SyncChannelKey<T> extends WebChannel<T> {
    public SyncChannelKey(String name) {
        super(name);
    }
}
