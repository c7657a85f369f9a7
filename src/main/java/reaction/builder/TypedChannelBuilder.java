/*
 * Three steps of a channel binding: then opens the declaration, target names the component that
 * receives messages, and run or runWithActivity supplies the handler that registers it.
 */
package reaction.builder;

import app.channel.ChannelEndpoint;

/**
 * Declares what runs when a message arrives on a channel.
 */
public interface TypedChannelBuilder<T> {
    Then<T> then();

    interface Then<T> {
        /**
         * The component is looked up by id in the page's scope, then globally.
         */
        <C> Target<C, T> target(String componentId, Class<C> type);

        /**
         * Opens the web page at the link, with the message as its parameters.
         */
        void openLink(String link);
    }

    interface Target<C, T> {
        void run(ChannelEndpoint.Dispatcher<C, T> handler);

        /**
         * Like run, but the handler also receives the activity.
         */
        void runWithActivity(ChannelEndpoint.ActivityHandler<C, T> handler);
    }
}
