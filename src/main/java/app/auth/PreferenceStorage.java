/*
 * Wraps one named, app-private SharedPreferences file with string get, put and remove by key.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *
 * Basic shared preference access layer.
 *
 */
class PreferenceStorage {
    private final String prefsName;
    private final Context context;

    public PreferenceStorage(String name, Context context) {
        this.prefsName = name;
        this.context = context;
    }

    /**
     * Looked up on every call instead of being cached; Android hands back the same instance for a
     * given name within a process.
     */
    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }


    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a
     * getString that follows already sees the change.
     */
    void remove(String key) {
        getEditor().remove(key).apply();
    }

    void putString(String key, String value) {
        getEditor().putString(key, value).apply();
    }
}
