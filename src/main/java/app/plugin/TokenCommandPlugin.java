/*
 * Registers the token command names with the inherited CommandRegistry, pairing each lowercase key
 * with a static factory method that builds that command. All registration happens in the
 * constructor, so a new instance of this plugin already holds its full set of keys. Each factory
 * returns a newly built Command on every call, and the registry stores method references rather
 * than command objects.
 */
package app.plugin;

import com.rensatec.androidtoolkit.plugin.command.Command;

import commandfactory.CommandRegistry;

import token.command.ActivateTokenCommand;
import token.command.CreateClientCommand;
import token.command.GenerateActivationFormCommand;
import token.command.GenerateOtpCommand;
import token.command.GetActivatedTokensDetailCommand;
import token.command.GetTokenIdsCommand;
import token.command.RemoveTokenCommand;
import token.command.SetDefaultOcraSuiteCommand;

public final class TokenCommandPlugin extends CommandRegistry {

    /**
     * Registers eight keys. The key string is what callers look up, so renaming a factory method
     * or command class does not change the public name.
     */
    public TokenCommandPlugin() {

        register("createclient", TokenCommandPlugin::createClientCommand);

        // Token Commands
        register("activatetoken", TokenCommandPlugin::activateTokenCommand);
        register("generateactivationform", TokenCommandPlugin::generateActivationFormCommand);
        register("generateotp", TokenCommandPlugin::generateOtpCommand);
        register("gettokenids", TokenCommandPlugin::getTokenIdsCommand);
        register("getactivatedtokensdetail", TokenCommandPlugin::getActivatedTokensDetailCommand);
        // The key "deletetoken" is served by RemoveTokenCommand, so the key name and the class
        // name differ.
        register("deletetoken", TokenCommandPlugin::deleteTokenCommand);
        // The key spells "ocra" while the factory name spells "Ocr". Only the key string matters
        // for lookup.
        register("setdefaultocrasuite", TokenCommandPlugin::setDefaultOcrSuiteCommand);
    }

    /**
     * Each call builds a separate command, so state inside one command object is not shared with
     * later invocations through this factory.
     */
    private static final Command createClientCommand() {
        return new CreateClientCommand();
    }

    private static final Command activateTokenCommand() {
        return new ActivateTokenCommand();
    }

    private static final Command generateActivationFormCommand() {
        return new GenerateActivationFormCommand();
    }

    private static final Command generateOtpCommand() { return new GenerateOtpCommand(); }

    private static final Command getTokenIdsCommand() {
        return new GetTokenIdsCommand();
    }

    private static final Command getActivatedTokensDetailCommand() {
        return new GetActivatedTokensDetailCommand();
    }

    private static final Command deleteTokenCommand() {
        return new RemoveTokenCommand();
    }

    private static final Command setDefaultOcrSuiteCommand() {
        return new SetDefaultOcraSuiteCommand();
    }
}
