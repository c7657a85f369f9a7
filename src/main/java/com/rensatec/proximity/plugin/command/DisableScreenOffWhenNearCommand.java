/*
 * Parameterless plugin command that calls disableScreenOffWhenNear on the proximity manager and
 * replies with success or an error. It only runs while an activity is available.
 */
package com.rensatec.proximity.plugin.command;

import android.app.Activity;

import app.proximity2.ProximityManagerHolder;

import com.rensatec.androidtoolkit.plugin.command.PluginCommand;

import kotlin.Unit;

import app.result6.CommandError;

import reply.ReplySender;

import proximity.ProximityManager;

public final class DisableScreenOffWhenNearCommand extends PluginCommand<Void> {
    /**
     * Taken from ProximityManagerHolder.INSTANCE when the command object is constructed.
     */
    private final ProximityManager sensorManager = ProximityManagerHolder.INSTANCE.getProximityManager();

    public DisableScreenOffWhenNearCommand() {
        super(Void.class);
    }

    @Override
    protected void execute(Void params, ReplySender replySender) {
        // The activity only gates the call and is not otherwise used. Without one, the command
        // replies ErrorDefault and never touches the manager.
        if (((Activity) this.mActivityContainer.getActivityReference().getValue()) != null) {
            try {
                this.sensorManager.disableScreenOffWhenNear();
                replySender.replySuccess();
            } catch (Exception e) {
                replySender.replyError(CommandError.ErrorDefault);
            }
        } else {
            replySender.replyError(CommandError.ErrorDefault);
            Unit unit = Unit.INSTANCE;
        }
    }
}
