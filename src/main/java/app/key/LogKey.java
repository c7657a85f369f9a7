/*
 * Wraps one string key; the type parameter only tags its value type.
 */
package app.key;

public class LogKey<T> {
    private String key;

    public LogKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
