/*
 * Contract for a page component that has an id, takes a property map and named feature flags, and
 * can be disposed.
 */
package component;

import app.flagstate.FlagState;

import java.util.Map;

public interface Component extends Disposable {
    String getId();

    void setProperties(Map<String, Object> properties);

    void setFeatureFlag2(String key, FlagState value);
}
