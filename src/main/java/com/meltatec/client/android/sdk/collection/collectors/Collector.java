package com.meltatec.client.android.sdk.collection.collectors;

import com.meltatec.client.android.sdk.backend.CollectionItem;
import com.meltatec.client.android.sdk.collection.CollectorID;
import com.meltatec.client.android.sdk.collection.ConfigKeys;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of every collector: its id, the configuration key that turns it on, a name for the logs,
 * and what it has to send.
 */
public abstract class Collector {
    /**
     * One sequence for all collectors, so the event ids of a session keep the order of the events.
     */
    private static final AtomicLong eventIds = new AtomicLong();

    public abstract CollectorID getCollectorID();

    public abstract ConfigKeys getConfigKey();

    public abstract String getFriendlyName();

    /**
     * @return null when there is nothing to send.
     */
    public abstract Collection<CollectionItem> collect();

    /**
     * Each read hands out the next event id.
     */
    protected long getCurrentEventId() {
        return eventIds.incrementAndGet();
    }
}
