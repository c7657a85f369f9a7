/*
 * Two-level map: tags keep first-insertion order, and under each tag owners match by identity, not
 * equals.
 */
package app.reaction;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reactions by cells tag and by the screen (or fragment) that owns each, so two screens with one
 * tag keep their own reaction.
 */
public class ReactionMap<T> {
    private final Map<String, Map<Object, T>> byTag = new LinkedHashMap<>();

    public void put(String tag, Object owner, T value) {
        Map<Object, T> owners = byTag.get(tag);
        if (owners == null) {
            owners = new IdentityHashMap<>();
            byTag.put(tag, owners);
        }
        owners.put(owner, value);
    }

    /**
     * Returns null both for a missing pair and for a stored null; contains tells the two apart.
     */
    public T get(String tag, Object owner) {
        Map<Object, T> owners = byTag.get(tag);
        return owners == null ? null : owners.get(owner);
    }

    public boolean contains(String tag, Object owner) {
        Map<Object, T> owners = byTag.get(tag);
        return owners != null && owners.containsKey(owner);
    }

    public void remove(String tag, Object owner) {
        Map<Object, T> owners = byTag.get(tag);
        if (owners == null) return;
        owners.remove(owner);
        // Dropping an emptied tag keeps byTag free of empty maps, and a tag that is added again
        // later moves to the end of the order.
        if (owners.isEmpty()) byTag.remove(tag);
    }

    public List<T> values() {
        List<T> values = new ArrayList<>();
        // The order follows tags in first-put order; within one tag, IdentityHashMap gives no
        // defined owner order.
        for (Map<Object, T> owners : byTag.values()) values.addAll(owners.values());
        return values;
    }

    public List<Map.Entry<String, T>> entries() {
        List<Map.Entry<String, T>> entries = new ArrayList<>();
        for (Map.Entry<String, Map<Object, T>> e : byTag.entrySet()) {
            // A tag appears once per owner, so the entries may hold repeated keys.
            for (T value : e.getValue().values()) entries.add(new AbstractMap.SimpleEntry<>(e.getKey(), value));
        }
        return entries;
    }
}
