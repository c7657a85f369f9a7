/*
 * Holds the configuration map set by ConfigLoader and looks up each known property by its key,
 * falling back to the property's built-in default.
 */
package app.auth;

import android.util.Log;

import java.util.Map;

public class ConfigProperties {

    private static final String TAG = "c";

    private static Map<String, Object> config;

    public enum ConfigProperty {
        TENANT("tenant", null),
        AUTOSTART_ON_PUSH("autoStartOnOobPush", true),
        SELECTION_TIMEOUT("selectionTimeout", 600);

        private String key;
        private Object defaultValue;

        ConfigProperty(String key, Object defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }
    }

    /**
     * Returns null for every property until setConfig has run, even for those with defaults. Once
     * the map is set, a key present in it wins even when its value is null, and only an absent key
     * yields the default: SELECTION_TIMEOUT gives 600 when "selectionTimeout" is missing.
     */
    public static <T> T getProperty(ConfigProperty property) {
        if (config == null) {
            return null;
        }

        try {
            if (config.containsKey(property.key)) {
                return (T) config.get(property.key);
            } else {
                return (T) property.defaultValue;
            }
        } catch (ClassCastException ex) {
            Log.e(TAG, property + " property is no casteable to required format", ex);
        } catch (Exception ex) {
            Log.d(TAG, "Error reading config property: " + property, ex);
        }

        return (T) property.defaultValue;
    }

    public static void setConfig(Map<String, Object> config) {
        ConfigProperties.config = config;
    }

}
