package commandfactory;

import com.rensatec.androidtoolkit.plugin.command.Command;

/**
 * Produces one new Command for each CommandRegistry lookup.
 */
public interface CommandFactory {
    Command create();
}
