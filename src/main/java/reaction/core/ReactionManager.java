/*
 * Two registration calls, one for each binding direction, used by the channel and value builders.
 */
package reaction.core;

import app.channel.ChannelEndpoint;
import app.channel.Subscription;

/**
 * Collects the reactions (channel to component) and actions (component event to channel) that a
 * page's builders declare.
 */
public interface ReactionManager {
    void addReaction(ChannelEndpoint reaction);

    void addAction(Subscription action);
}
