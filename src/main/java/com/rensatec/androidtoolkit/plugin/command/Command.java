/*
 * Base of the plugin commands. A dispatcher first injects the application, activity holder, web
 * view and post messenger through addComponents. Each call then goes through executeAction, which
 * turns the JSON into the parameter class, checks it, and hands it with the reply sender to the
 * subclass's execute. The thread execution value is only stored here and read back through
 * getThreadExecution.
 */
package com.rensatec.androidtoolkit.plugin.command;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import app.result6.CommandError;
import dispatch.Dispatcher;
import reply.ReplySender;
import validation.Validator;

/**
 * A plugin command: parses the page's JSON parameters into its parameter class, checks them with
 * the optional validator and runs execute with the reply sender of the call.
 * Thread execution: 0 runs in place, 1 on the main handler, 2 on the plugin's executor.
 */
public abstract class Command<T> {

    protected Gson mGson = new Gson();
    protected Application mApplication;
    protected ActivityContainer mActivityContainer;
    protected WebViewHolder mWebView;
    protected PostMessenger mPostMessenger;
    protected ReplySender mCommandCallback;

    private final Class<T> clazz;
    private final Validator<T> validator;
    private final int threadExecution;

    public Command(Class<T> clazz) {
        this(clazz, null, 0);
    }

    public Command(Class<T> clazz, int threadExecution) {
        this(clazz, null, threadExecution);
    }

    public Command(Class<T> clazz, Validator<T> validator) {
        this(clazz, validator, 0);
    }

    public Command(Class<T> clazz, Validator<T> validator, int threadExecution) {
        this.clazz = clazz;
        this.validator = validator;
        this.threadExecution = threadExecution;
    }

    protected abstract void execute(T params, ReplySender callback);

    public int getThreadExecution() {
        return threadExecution;
    }

    public void addComponents(Dispatcher dispatcher) {
        mApplication = dispatcher.getApplication();
        mActivityContainer = dispatcher.getActivityContainer();
        mWebView = dispatcher.getWebView();
        mPostMessenger = dispatcher.actionDispatcher();
    }

    /**
     * Parameters that don't parse into the command's class, are missing, or fail the validator
     * get ErrorMalformedParam; a Void command takes no parameters.
     */
    public void executeAction(JsonElement json, ReplySender callback) {
        // Kept so that subclasses replying later, such as PermissionCommand from runOnMain, reach
        // the sender of the latest call; each new call overwrites it.
        mCommandCallback = callback;
        T params = null;
        // Commands typed Void skip parsing and validation, so their execute always gets null
        // params.
        if (clazz != Void.class) {
            try {
                params = mGson.fromJson(json, clazz);
            } catch (JsonParseException e) {
                // A parse failure joins the null check below, which also catches Gson returning
                // null for a null or JSON null element.
                params = null;
            }
            if (params == null || (validator != null && !validator.isValid(params))) {
                callback.replyError(CommandError.ErrorMalformedParam);
                return;
            }
        }
        execute(params, callback);
    }
}
