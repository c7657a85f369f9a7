package com.meltatec.client.android.sdk.collection.collectors;

import android.content.pm.PackageManager;

import com.meltatec.client.android.sdk.backend.CollectionItem;
import com.meltatec.client.android.sdk.core.exceptions.OperationFailedException;
import com.meltatec.client.android.sdk.core.logging.Log;

import kotlin.collections.CollectionsKt;

import java.net.SocketException;
import java.util.Collection;

import org.json.JSONException;

/**
 * A collector that yields at most a single item, and thus you don't have to return a List
 * when yielding the result.
 */
public abstract class OnDemandCollector<TModel extends CollectionItem> extends Collector {
    /**
     * Any Throwable from runCollection is logged and turned into null, so callers see a failure
     * the same way as an empty result.
     */
    @Override
    public Collection<CollectionItem> collect() {
        Log.Companion.getLogger().debug("collecting " + getFriendlyName());
        try {
            TModel item = runCollection();
            // A null item yields null rather than an empty collection; otherwise the single item
            // is wrapped in a one-element list.
            return item == null ? null : CollectionsKt.<CollectionItem>listOf(item);
        } catch (Throwable e) {
            Log.Companion.getLogger().error("An error has occurred while collecting the " + getFriendlyName() + " collector", e);
            return null;

        }
    }

    /**
     * @return null if there's no result. Otherwise, a non-null CollectionItem.
     */
    public abstract TModel runCollection() throws PackageManager.NameNotFoundException, OperationFailedException,
            SocketException, JSONException;
}
