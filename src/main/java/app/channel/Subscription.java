/*
 * Links a channel to a LogKey under a base name, computing the full name once at construction as
 * the base name followed by the key string.
 */
package app.channel;

import app.key.LogKey;

public class Subscription<T> {
    private String baseName;
    private String fullName;
    private String nameOverride;
    private LogKey<T> key;
    private Channel<T> channel;

    public Subscription(String baseName, LogKey<T> key, Channel<T> channel) {
        this.baseName = baseName;
        this.key = key;
        this.channel = channel;
        // Plain concatenation with no separator: base "user." and key "id" give "user.id"; key
        // must be non-null here.
        this.fullName = join(baseName, key.getKey());
    }

    public static String join(String left, String right) {
        return left + right;
    }

    public LogKey<T> getKey() {
        return key;
    }

    public String resolveName() {
        if (nameOverride != null) {
            return nameOverride;
        } else {
            return key.getKey();
        }
    }

    public Channel<T> getChannel() {
        return channel;
    }

    public String getBaseName() {
        return baseName;
    }

    public String getFullName() {
        return fullName;
    }
}
