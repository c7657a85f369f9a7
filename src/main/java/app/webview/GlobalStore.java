/*
 * Process-wide static storage with two levels. One level is a flat map keyed by string; the other
 * is a set of int-scoped ObjectStores created on first access. dispose first calls dispose on the
 * Disposable values in a scope and then drops that scope.
 */
package app.webview;

/**
 * Sistema de almacenamiento global
 */
public class GlobalStore {
    private static final GlobalStore INSTANCE = new GlobalStore();

    private ObjectStore store;

    private ScopedStore scopedStore;

    private GlobalStore() {
        store = new ObjectStore();
        this.scopedStore = new ScopedStore();
    }

    public static void put(String key, Object value) {
        INSTANCE.store.put(key, value);
    }

    public static void put(int scopedId, int key, Object value) {
        // Looking up an unknown scope creates an empty one, and a get on an unknown scope does the
        // same.
        ObjectStore holder = INSTANCE.scopedStore.get(scopedId);
        holder.put(key, value);
    }

    public static void put(int scopedId, String key, Object value) {
        ObjectStore holder = INSTANCE.scopedStore.get(scopedId);
        holder.put(key, value);
    }

    /**
     * A later put to the same scope starts again from an empty store.
     */
    public static void dispose(int scopeKey) {
        GlobalStore holder = INSTANCE;
        ObjectStore objectStore = holder.scopedStore.get(scopeKey);
        objectStore.dispose();
        holder.scopedStore.remove(scopeKey);
    }

    public static <T> T get(int scopedId, String valueKey) {
        ObjectStore holder = INSTANCE.scopedStore.get(scopedId);
        return holder.get(valueKey);
    }

    public static <T> T get(String key) {
        return INSTANCE.store.get(key);
    }
}
