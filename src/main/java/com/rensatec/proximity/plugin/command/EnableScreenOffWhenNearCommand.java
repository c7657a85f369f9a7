/*
 * Plugin command that passes the timeout from its parameters to enableScreenOffWhenNear on the
 * proximity manager and replies with success or an error. Checks run in order: parameters first,
 * then the activity.
 */
package com.rensatec.proximity.plugin.command;

import android.app.Activity;

import app.proximity2.ProximityManagerHolder;

import com.rensatec.androidtoolkit.plugin.command.PluginCommand;

import kotlin.Unit;

import app.result6.CommandError;

import reply.ReplySender;

import proximity.ProximityManager;

public final class EnableScreenOffWhenNearCommand extends PluginCommand<EnableScreenOffWhenNearParams> {
    /**
     * Taken from ProximityManagerHolder.INSTANCE when the command object is constructed.
     */
    private final ProximityManager sensorManager = ProximityManagerHolder.INSTANCE.getProximityManager();

    public EnableScreenOffWhenNearCommand() {
        super(EnableScreenOffWhenNearParams.class);
    }

    @Override
    protected void execute(EnableScreenOffWhenNearParams enableScreenOffWhenNearParams, ReplySender replySender) {
        // Missing parameters are reported as ErrorMalformedParam, which is kept distinct from the
        // generic error. This check runs before the activity check, so a null payload gets this
        // code even when no activity is present.
        if (enableScreenOffWhenNearParams == null) {
            replySender.replyError(CommandError.ErrorMalformedParam);
        } else if (((Activity) this.mActivityContainer.getActivityReference().getValue()) != null) {
            try {
                // The timeout is passed on unchanged. Its range and units are not checked here.
                this.sensorManager.enableScreenOffWhenNear(enableScreenOffWhenNearParams.getTimeout());
                replySender.replySuccess();
            } catch (Exception e) {
                // Any exception from the manager or the success reply becomes an ErrorDefault
                // reply.
                replySender.replyError(CommandError.ErrorDefault);
            }
        } else {
            replySender.replyError(CommandError.ErrorDefault);
            Unit unit = Unit.INSTANCE;
        }
    }
}
