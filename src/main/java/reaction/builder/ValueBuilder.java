/*
 * Two-step binding: from names the source component, and bind then registers the event key.
 */
package reaction.builder;

import app.key.LogKey;

/**
 * Declares which component event is sent on a channel.
 */
public interface ValueBuilder<T> {
    ValueBuilder<T> from(String componentName);

    void bind(LogKey<T> key);
}
