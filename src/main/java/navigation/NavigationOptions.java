/*
 * Holds a mutable map of page options; getValues returns the live map, so callers fill it in
 * place.
 */
package navigation;

import java.util.HashMap;
import java.util.Map;

/**
 * Options that a navigation hands to the page unchanged, e.g. how the page should animate.
 */
public class NavigationOptions {
    private final Map<String, Object> values = new HashMap<>();

    public Map<String, Object> getValues() {
        return values;
    }
}
