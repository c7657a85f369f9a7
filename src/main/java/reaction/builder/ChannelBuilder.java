package reaction.builder;

import app.key.LogKey;

/**
 * Starts a binding on a page's private channel: the component event that feeds it.
 */
public interface ChannelBuilder {
    <K> TypedChannelBuilder<K> on(LogKey<K> key);
}
