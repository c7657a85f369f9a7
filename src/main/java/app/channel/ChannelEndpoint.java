/*
 * Describes how one component listens on a channel: its handlers, permissions, timeout, flags,
 * optional subscription, payload factory and filter. Instances come only from
 * ChannelEndpointBuilder, through the private constructor that copies the builder's fields.
 * accepts lets a filter veto payloads, and deliver turns a payload into an Event for an Inbox when
 * a payload factory is present. Equality and hashing use the component id, channel name, flags,
 * timeout, permissions and subscription full name, and leave the callbacks, factory and filter
 * out.
 */
package app.channel;

import android.app.Activity;

import java.util.Arrays;
import java.util.Objects;

import org.json.JSONException;

import events.Event;
import filtering.Filter;
import messaging.Inbox;

public class ChannelEndpoint<C, P> {
    private String componentId;
    private Channel<P> channel;
    private Dispatcher<C, P> dispatcher;
    private ActivityHandler<C, P> activityHandler;
    private boolean exclusive;
    private boolean autoClean;
    private String[] permissions;
    private long timeout;
    private Subscription<P> subscription;
    private PayloadFactory<P> payloadFactory;
    private Filter<P> filter;
    private String label;

    /**
     * The permissions array is shared with the builder, not copied; timeout stays 0 and exclusive
     * stays false when their builder setters were not called.
     */
    private ChannelEndpoint(ChannelEndpointBuilder<C, P> builder) {
        componentId = builder.componentId;
        channel = builder.channel;
        dispatcher = builder.dispatcher;
        activityHandler = builder.activityHandler;
        exclusive = builder.exclusive;
        autoClean = builder.autoClean;
        permissions = builder.permissions;
        timeout = builder.timeout;
        subscription = builder.subscription;
        payloadFactory = builder.payloadFactory;
        boolean requireActivity = builder.requireActivity;
        filter = builder.filter;
    }

    public boolean isAutoClean() {
        return autoClean;
    }

    public boolean accepts(P payload) {
        // A null filter accepts every payload.
        return filter == null || filter.test(payload);
    }

    public Channel<P> getChannel() {
        return channel;
    }

    public String getComponentId() {
        return componentId;
    }

    public long getTimeout() {
        return timeout;
    }

    public Dispatcher<C, P> getDispatcher() {
        return dispatcher;
    }

    public ActivityHandler<C, P> getActivityHandler() {
        return activityHandler;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public boolean hasPayload() {
        return payloadFactory != null;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Without a payload factory nothing is posted. The topic is the subscription's full name, or
     * an empty string when there is no subscription; a base "user." with key "id" posts under
     * "user.id".
     */
    public void deliver(Inbox inbox, P payload) {
        if (hasPayload()) {
            String fullName = subscription == null ? "" : subscription.getFullName();
            inbox.post(payloadFactory.create(fullName, payload));
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChannelEndpoint<?, ?> that = (ChannelEndpoint<?, ?>) o;

        if (exclusive != that.exclusive) return false;
        if (autoClean != that.autoClean) return false;
        if (timeout != that.timeout) return false;
        // Both endpoints need a non-null componentId and channel, and this side a non-null channel
        // name, because these comparisons call methods on them.
        if (!componentId.equals(that.componentId)) return false;
        if (!channel.getName().equals(that.channel.getName())) return false;
        // Compares array contents, so two distinct arrays with the same entries count as equal.
        if (!Arrays.equals(permissions, that.permissions)) return false;
        // Rejects the case where only this side has a subscription, so the full-name comparison
        // below never reads a null that.subscription.
        if (subscription != null && that.subscription == null) return false;
        return subscription == null ?
                (that.subscription == null) :
                subscription.getFullName().equals(that.subscription.getFullName());
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, so equal endpoints give equal hashes; callbacks,
        // factory and filter do not affect it.
        int result = componentId.hashCode();
        result = 31 * result + Objects.hashCode(channel.getName());
        result = 31 * result + (exclusive ? 1 : 0);
        result = 31 * result + (autoClean ? 1 : 0);
        result = 31 * result + Arrays.hashCode(permissions);
        // Folds the 64-bit timeout into 32 bits by XORing the high half into the low half: a
        // timeout of 5000 has a zero high half and contributes 5000.
        result = 31 * result + (int) (timeout ^ (timeout >>> 32));
        result = 31 * result + (subscription != null ? subscription.getFullName().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Channel:" + channel.getName() + " componentId:" + componentId + " autoClean:" + autoClean;
    }

    /**
     * Receives the component and payload; may throw JSONException.
     */
    public interface Dispatcher<C, P> {
        void dispatch(C component, P payload) throws JSONException;
    }

    /**
     * Variant that also receives an Activity; setting one marks the endpoint exclusive.
     */
    public interface ActivityHandler<C, P> {
        void handle(Activity activity, C component, P payload);
    }

    /**
     * Builds the Event that deliver posts, given the topic string and the payload.
     */
    public interface PayloadFactory<P> {
        Event create(String topic, P payload);
    }

    /**
     * Setters return the builder for chaining; unset fields keep Java defaults (null, false, 0)
     * until build.
     */
    public static final class ChannelEndpointBuilder<C, P> {
        private String componentId;
        private Channel<P> channel;
        private Dispatcher<C, P> dispatcher;
        private ActivityHandler<C, P> activityHandler;
        private boolean exclusive;
        private boolean autoClean;
        private String[] permissions;
        private long timeout;
        private Subscription<P> subscription;
        private PayloadFactory<P> payloadFactory;
        private boolean requireActivity;
        private Filter<P> filter;

        public ChannelEndpointBuilder<C, P> setSubscription(Subscription<P> subscription) {
            this.subscription = subscription;
            return this;
        }

        public ChannelEndpoint<C, P> build() {
            return new ChannelEndpoint<>(this);
        }

        public ChannelEndpointBuilder<C, P> setChannel(Channel<P> channel) {
            this.channel = channel;
            return this;
        }

        public ChannelEndpointBuilder<C, P> setAutoClean(boolean autoClean) {
            this.autoClean = autoClean;
            return this;
        }

        public ChannelEndpointBuilder<C, P> setComponentId(String componentId) {
            this.componentId = componentId;
            return this;
        }

        public ChannelEndpointBuilder<C, P> setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public ChannelEndpointBuilder<C, P> setDispatcher(Dispatcher<C, P> dispatcher) {
            this.dispatcher = dispatcher;
            return this;
        }

        public ChannelEndpointBuilder<C, P> setLabel(String label) {
            // The label is not stored.
            return this;
        }

        public ChannelEndpointBuilder<C, P> setFilter(Filter<P> filter) {
            this.filter = filter;
            return this;
        }

        public ChannelEndpointBuilder<C, P> setActivityHandler(ActivityHandler<C, P> activityHandler, boolean requireActivity) {
            // exclusive is derived here rather than set directly: true exactly when a non-null
            // handler is given, and passing null clears it again.
            this.exclusive = activityHandler != null;
            this.requireActivity = requireActivity;
            this.activityHandler = activityHandler;
            return this;
        }

        public ChannelEndpointBuilder<C, P> setPermissions(String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public ChannelEndpointBuilder<C, P> setPayloadFactory(PayloadFactory<P> payloadFactory) {
            this.payloadFactory = payloadFactory;
            return this;
        }
    }
}
