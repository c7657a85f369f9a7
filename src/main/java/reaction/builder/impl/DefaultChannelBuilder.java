/*
 * Declares channel bindings and hands each one to the ReactionManager. withName sets the source
 * component id, and on registers a Subscription from that component's event to the channel, then
 * returns a fresh builder for the same channel. That builder's then and target calls register a
 * ChannelEndpoint that delivers messages to a component; openLink is a ready-made target that
 * opens a web page.
 */
package reaction.builder.impl;

import app.channel.Channel;
import app.channel.ChannelEndpoint;
import app.channel.Subscription;
import app.key.LogKey;
import navigation.WebNavigation;
import reaction.builder.ChannelBuilder;
import reaction.builder.TypedChannelBuilder;
import reaction.core.ReactionManager;
import web.cells.CellsWebController;

public class DefaultChannelBuilder<T> implements ChannelBuilder, TypedChannelBuilder<T> {
    private final Channel<T> channel;
    private final ReactionManager manager;
    /**
     * Empty until withName is called; on reads it, so withName must come first or the subscription
     * gets an empty name.
     */
    private String name = "";

    public DefaultChannelBuilder(Channel<T> channel, ReactionManager manager) {
        this.channel = channel;
        this.manager = manager;
    }

    /**
     * The id of the component whose events feed this channel.
     */
    public ChannelBuilder withName(String name) {
        this.name = name;
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <K> TypedChannelBuilder<K> on(LogKey<K> key) {
        // Generic types are erased, so this cast changes only the compile-time type; the same
        // channel object is reused.
        Channel<K> typed = (Channel<K>) channel;
        manager.addAction(new Subscription<>(name, key, typed));
        // The returned builder's name is empty, but then does not use the name.
        return new DefaultChannelBuilder<>(typed, manager);
    }

    /**
     * A reaction to a channel that keeps no state (not persistent) cleans it once it has run, so
     * the channel does not replay the message to the page's next start.
     */
    @Override
    public Then<T> then() {
        return new Then<T>() {
            @Override
            public <C> Target<C, T> target(String componentId, Class<C> type) {
                return new Target<C, T>() {
                    @Override
                    public void run(ChannelEndpoint.Dispatcher<C, T> handler) {
                        manager.addReaction(new ChannelEndpoint.ChannelEndpointBuilder<C, T>()
                                .setComponentId(componentId).setChannel(channel).setAutoClean(!channel.isPersistent()).setDispatcher(handler).build());
                    }

                    @Override
                    public void runWithActivity(ChannelEndpoint.ActivityHandler<C, T> handler) {
                        manager.addReaction(new ChannelEndpoint.ChannelEndpointBuilder<C, T>()
                                .setComponentId(componentId).setChannel(channel).setAutoClean(!channel.isPersistent()).setActivityHandler(handler, true).build());
                    }
                };
            }

            @Override
            public void openLink(String link) {
                // The controller is found by this fixed id; the WebNavigation carries only the
                // link, so route, options and extras keep their defaults.
                this.<CellsWebController>target("component-id-cells-web-controller", CellsWebController.class)
                        .runWithActivity((activity, controller, payload) ->
                                controller.openWeb(activity, new WebNavigation(link), payload));
            }
        };
    }
}
