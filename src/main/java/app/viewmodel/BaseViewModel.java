/*
 * Base component that keeps named LiveData properties, a string session id and a signal posted
 * when loading finishes. Properties must be registered through createProperty before setProperty2
 * can update them; unknown names only produce a debug log line.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import component.BaseComponent;

import app.util.Logs;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseViewModel extends BaseComponent {
    private static final String TAG2 = "a";

    /**
     * Registry filled by createProperty and read by setProperty2, keyed by property name.
     */
    protected Map<String, MutableLiveData> properties2 = new HashMap<>();

    private MutableLiveData<Void> disposeSignal = new MutableLiveData<>();

    private String sessionId;

    public BaseViewModel(Application it) {
        // nothing to do
    }

    @Override
    protected void onLoaded() {
        // MutableLiveData.setValue must run on the main thread and throws otherwise.
        disposeSignal.setValue(null);
    }

    @Override
    public void dispose() {
    }

    @Override
    public String getId() {
        return sessionId;
    }

    @Override
    public <T> void setProperty2(final String name, T value) {
        final MutableLiveData prop = properties2.get(name);

        if (prop != null) {
            // Also setValue, so this call carries the same main-thread rule.
            prop.setValue(value);
        } else {
            Logs.debug(TAG2, "setProperty() called with: key = [" + name + "] but not found");
        }
    }

    public <T> MutableLiveData<T> createProperty(final String name) {
        final MutableLiveData<T> prop = new MutableLiveData<>();

        // Reusing a name replaces the entry, and the earlier LiveData no longer receives
        // setProperty2 updates.
        properties2.put(name, prop);

        return prop;
    }

    public void setSessionId(int value) {
        // Stored as decimal text, e.g. 42 becomes "42"; getId returns null until this is called.
        this.sessionId = String.valueOf(value);
    }
}
