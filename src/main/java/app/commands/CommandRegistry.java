/*
 * Binds five command names to factories that build the matching Command object, through the
 * register method of the commandfactory base registry. Registration happens in the constructor, so
 * a new registry already holds every mapping. Names are lowercase strings such as "start" and
 * "initcall", and each factory returns a new instance on every call.
 */
package app.commands;

import app.command.ChangeContextCommand;
import app.command.GenerateUuidCommand;
import app.command.InitCommand;
import app.command.StartCommand2;
import app.command.UpdateCustomerIdCommand;

import com.rensatec.androidtoolkit.plugin.command.Command;

public final class CommandRegistry extends commandfactory.CommandRegistry {
    public CommandRegistry() {
        register("start", () -> createStartCommand());
        register("updatecustomersessionid", () -> createUpdateSessionIdCommand());
        register("contextchange", () -> createContextChangeCommand());
        register("initcall", () -> createInitCallCommand());
        register("generatecustomersessionid", () -> createGenerateSessionIdCommand());
    }

    private static final Command createStartCommand() {
        return new StartCommand2();
    }

    private static final Command createUpdateSessionIdCommand() {
        return new UpdateCustomerIdCommand();
    }

    private static final Command createContextChangeCommand() {
        return new ChangeContextCommand();
    }

    private static final Command createInitCallCommand() {
        return new InitCommand();
    }

    private static final Command createGenerateSessionIdCommand() {
        return new GenerateUuidCommand();
    }
}
