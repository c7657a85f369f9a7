package commandfactory;

import com.rensatec.androidtoolkit.plugin.command.Command;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps keys to factories and builds a new Command on each lookup.
 */
public class CommandRegistry {
    private Map<String, CommandFactory> factories = new HashMap<String, CommandFactory>();

    protected void register(String key, CommandFactory f) {
        factories.put(key, f);
    }

    public Command create(String key) {
        // Lookups are lowercased but registrations are not, so register("Open", f) followed by
        // create("Open") returns null; a null key throws.
        key = key.toLowerCase();

        if (!factories.containsKey(key)) return null;

        return factories.get(key).create();
    }
}
