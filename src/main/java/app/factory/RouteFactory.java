/*
 * Builds a chained entry store for a directory and file name. If a scoped preference provider
 * already exists for them, the result is an encrypted group store linked forward to a scoped
 * preference store, which links back to it. Otherwise a single encrypted group store is returned.
 */
package app.factory;

import android.content.Context;

import app.sharedstorage2.ChainedEntryStore;
import app.sharedstorage2.EncryptedGroupStore;
import app.sharedstorage2.ScopedPreferenceStore;

public final class RouteFactory {

    public static final ChainedEntryStore create(final Context context, final String dir, final String filename) {
        return createInternal(context, dir, filename);
    }

    private static final ChainedEntryStore createInternal(final Context context, final String dir, final String filename) {
        final boolean scoped = ScopedPreferenceStore.Companion.isProviderCreated(context, dir, filename);

        if (scoped) {
            final ChainedEntryStore s1 = new ScopedPreferenceStore(context, dir, filename);
            final ChainedEntryStore group = new EncryptedGroupStore(context, dir, filename);

            // Links go both ways so the chain can be walked in either direction; the group store
            // is the head handed back.
            group.setNext(s1);
            s1.setPrevious(group);

            return group;
        } else return new EncryptedGroupStore(context, dir, filename);
    }
}
