/*
 * Parameterless plugin command that calls start on the proximity manager and replies with success,
 * or with ErrorDefault when no activity is available or the call throws.
 */
package com.rensatec.proximity.plugin.command;

import android.app.Activity;

import app.proximity2.ProximityManagerHolder;

import com.rensatec.androidtoolkit.plugin.command.PluginCommand;

import kotlin.Unit;

import app.result6.CommandError;

import reply.ReplySender;

import proximity.ProximityManager;

public final class StartCommand extends PluginCommand<Void> {
    /**
     * Taken from ProximityManagerHolder.INSTANCE when the command object is constructed.
     */
    private final ProximityManager sensorManager = ProximityManagerHolder.INSTANCE.getProximityManager();

    public StartCommand() {
        super(Void.class);
    }

    @Override
    protected void execute(Void params, ReplySender replySender) {
        // The activity only gates the call. Without one, the manager is not started and the reply
        // is ErrorDefault.
        if (((Activity) this.mActivityContainer.getActivityReference().getValue()) != null) {
            try {
                this.sensorManager.start();
                replySender.replySuccess();
            } catch (Exception e) {
                replySender.replyError(CommandError.ErrorDefault);
            }
        } else {
            replySender.replyError(CommandError.ErrorDefault);
            Unit unit = Unit.INSTANCE;
        }
    }

    /**
     * Exposes the same manager instance that start is called on.
     */
    public final ProximityManager getSensorManager() {
        return this.sensorManager;
    }
}
