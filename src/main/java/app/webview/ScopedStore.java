/*
 * Maps int scope ids to ObjectStores and creates a store on first lookup.
 */
package app.webview;

import android.util.SparseArray;

public class ScopedStore {
    private SparseArray<ObjectStore> holders = new SparseArray<>();

    public ObjectStore get(int key) {
        ObjectStore holder = holders.get(key);
        if (holder == null) {
            holder = new ObjectStore();
            holders.put(key, holder);
        }
        return holder;
    }

    public void remove(int scopeKey) {
        holders.remove(scopeKey);
    }
}
