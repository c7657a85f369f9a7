/*
 * Registers the four storage command names get, set, remove and clear through the inherited
 * register method when the registry is constructed. Each name is paired with a constructor
 * reference, so the registry holds a factory for each command rather than a built instance.
 */
package storage2;

import app.commands2.ClearCacheCommand;
import app.commands2.GetValueCommand;
import app.commands2.RemoveValueCommand;
import app.commands2.SetValueCommand;

import commandfactory.CommandRegistry;

public final class StorageCommandRegistry extends CommandRegistry {
    public StorageCommandRegistry() {
        register("get", GetValueCommand::new);
        register("set", SetValueCommand::new);
        register("remove", RemoveValueCommand::new);
        register("clear", ClearCacheCommand::new);
    }
}
