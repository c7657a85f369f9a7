/*
 * Keeps reaction factories keyed by tag: page ones in a plain map, global ones in insertion order.
 * Registering a tag again replaces its earlier factory.
 */
package reactions;

import app.bundle.ValueSupplier;
import com.rensatec.cellscore.reactor.GlobalReaction;
import com.rensatec.cellscore.reactor.PageReaction;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Factories of the app's reactions: page reactions by the cells tag of their screen, and global
 * reactions, which run for the whole app.
 */
public class ReactionRegistry {
    private final Map<String, ValueSupplier<PageReaction>> pages = new HashMap<>();
    /**
     * LinkedHashMap keeps registration order, so getSuppliers iterates global reactions in the
     * order they were added.
     */
    private final Map<String, ValueSupplier<GlobalReaction>> globals = new LinkedHashMap<>();

    public void addReaction(String tag, ValueSupplier<PageReaction> supplier) {
        pages.put(tag, supplier);
    }

    public void addGlobalReaction(String tag, ValueSupplier<GlobalReaction> supplier) {
        globals.put(tag, supplier);
    }

    /**
     * A new reaction for the tag, or null when none is registered.
     */
    public PageReaction get(String tag) {
        ValueSupplier<PageReaction> supplier = pages.get(tag);
        return supplier == null ? null : supplier.get();
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, ValueSupplier<GlobalReaction>> getSuppliers() {
        return globals;
    }
}
