/*
 * Command subclass whose constructors forward the parameter class and either a thread execution
 * mode or a validator to Command unchanged.
 */
package com.rensatec.androidtoolkit.plugin.command;

import validation.Validator;

public abstract class PluginCommand<T> extends Command<T> {

    public PluginCommand(Class<T> clazz) {
        super(clazz);
    }

    public PluginCommand(Class<T> clazz, int threadExecution) {
        super(clazz, threadExecution);
    }

    public PluginCommand(Class<T> clazz, Validator<T> validator) {
        super(clazz, validator);
    }
}
