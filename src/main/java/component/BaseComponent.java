/*
 * Base for page components that take values by string key and push them to subscribers. Subclasses
 * call registerProperty to tie a key to a consumer. setProperties, or setProperty2 for a single
 * key, then feeds values through that key's PublishSubject, and onLoaded runs after a whole batch.
 * Changes go out through notifyChanged or notifyChangedWith, which publish an EventBus event and
 * then call each Listener. dispose ends every property subscription at once.
 */
package component;

import app.webview.EventBus;
import values.NullValue;
import app.flagstate.FlagState;
import app.key.LogKey;
import app.util.Logs;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseComponent implements Component {

    private static final String TAG = "c";
    /**
     * One shared marker object stands in for null, because an RxJava subject rejects null items in
     * onNext.
     */
    private final static NullValue NULL_VALUE = new NullValue();

    private List<Listener> listeners = new ArrayList<>();
    /**
     * Holds one subject per key. Registering a key again replaces its map entry, but the earlier
     * subscription is still held in disposables.
     */
    private Map<String, PublishSubject> properties = new HashMap<>();
    private Map<String, PublishSubject<FlagState>> featureFlags = new HashMap<>();
    private CompositeDisposable disposables = new CompositeDisposable();

    public interface Listener {
        <T> void onChanged(String componentId, LogKey<T> prop, T value);
    }

    private <T> void notifyListeners(LogKey<T> prop, T value) {

        // The bus event is published before any listener is called.
        EventBus.newEvent(getId())
                .event(prop)
                .withData(value)
                .publish();

        for (Listener listener : listeners) {
            listener.onChanged(getId(), prop, value);
        }
    }

    @Override
    public void setProperties(Map<String, Object> properties) {
        for (Map.Entry<String, Object> property : properties.entrySet()) {
            setProperty2(property.getKey(), property.getValue());
        }
        // onLoaded runs once after every entry has been delivered, not once per key.
        onLoaded();
    }

    protected void onLoaded() {
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public void setFeatureFlag2(String key, FlagState value) {
        PublishSubject<FlagState> prop = this.featureFlags.get(key);
        if (prop != null) {
            prop.onNext(value);
        } else {
            Logs.debug(TAG, "setFeatureFlag() called with: key = [" + key
                    + "] but not found");
        }
    }

    public void refresh() {
        onLoaded();
    }

    public <T> void notifyChanged(LogKey<T> prop) {
        notifyListeners(prop, null);
    }

    public <T> void notifyChangedWith(LogKey<T> prop, T value) {
        notifyListeners(prop, value);
    }

    public <T> void registerProperty(String key, Consumer<T> observer) {
        // A PublishSubject delivers only items sent after subscription. Subscribing here, before
        // any value can arrive, means no value is missed.
        PublishSubject<T> prop = PublishSubject.create();
        properties.put(key, prop);

        Disposable s = prop.subscribe(observer);

        disposables.add(s);
    }

    public <T> void setProperty2(String key, T value) {
        PublishSubject<T> prop = (PublishSubject<T>) properties.get(key);
        if (prop != null) {
            if (value == null) {
                // Observers receive NULL_VALUE in place of null, so a consumer typed for something
                // narrower must be ready for that object.
                prop.onNext((T) NULL_VALUE);
            } else {
                prop.onNext(value);
            }
        } else {
            // An unregistered key is logged at debug level and otherwise ignored.
            Logs.debug(TAG, "setProperty() called with: key = [" + key
                    + "] but not found");
        }
    }
}
