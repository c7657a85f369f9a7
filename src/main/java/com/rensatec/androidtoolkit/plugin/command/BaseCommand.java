/*
 * Command subclass whose constructors pass the parameter class, with a thread execution mode or a
 * validator, straight to Command.
 */
package com.rensatec.androidtoolkit.plugin.command;

import validation.Validator;

public abstract class BaseCommand<T> extends Command<T> {

    public BaseCommand(Class<T> clazz) {
        super(clazz);
    }

    public BaseCommand(Class<T> clazz, int threadExecution) {
        super(clazz, threadExecution);
    }

    public BaseCommand(Class<T> clazz, Validator<T> validator) {
        super(clazz, validator);
    }
}
