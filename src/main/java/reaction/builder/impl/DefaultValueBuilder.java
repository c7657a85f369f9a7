/*
 * Records a value binding: from stores the source component name and returns the same builder, and
 * bind adds a Subscription from that component's event key to the channel.
 */
package reaction.builder.impl;

import app.channel.Channel;
import app.channel.Subscription;
import app.key.LogKey;
import reaction.builder.ValueBuilder;
import reaction.core.ReactionManager;

public class DefaultValueBuilder<T> implements ValueBuilder<T> {
    private final Channel<T> channel;
    private final ReactionManager manager;
    /**
     * Empty until from is called; bind reads it, so from must come first.
     */
    private String componentName = "";

    public DefaultValueBuilder(Channel<T> channel, ReactionManager manager) {
        this.channel = channel;
        this.manager = manager;
    }

    @Override
    public ValueBuilder<T> from(String componentName) {
        this.componentName = componentName;
        return this;
    }

    @Override
    public void bind(LogKey<T> key) {
        manager.addAction(new Subscription<>(componentName, key, channel));
    }
}
