/*
 * Command subclass that only forwards the parameter class, plus a thread execution mode or a
 * validator, to Command's constructors.
 */
package com.rensatec.androidtoolkit.plugin.command;

import validation.Validator;

public abstract class ToolkitCommand<T> extends Command<T> {

    public ToolkitCommand(Class<T> clazz) {
        super(clazz);
    }

    public ToolkitCommand(Class<T> clazz, int threadExecution) {
        super(clazz, threadExecution);
    }

    public ToolkitCommand(Class<T> clazz, Validator<T> validator) {
        super(clazz, validator);
    }
}
