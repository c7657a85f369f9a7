/*
 * A string-keyed map whose int keys are stored as decimal strings, so put(5, x) is read back with
 * get("5").
 */
package app.webview;

import component.Disposable;

import java.util.HashMap;
import java.util.Map;

public class ObjectStore {
    private Map<String, Object> values = new HashMap<>();

    void put(int key, Object value) {
        put(String.valueOf(key), value);
    }

    void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * The values stay in the map; GlobalStore removes the whole store right after this.
     */
    void dispose() {
        for (Object value : values.values()) {
            if (value instanceof Disposable) {
                ((Disposable) value).dispose();
            }
        }
    }

    <T> T get(String key) {
        // The cast is unchecked, so a wrong type fails at the caller's assignment.
        return (T) values.get(key);
    }
}
