/*
 * Parameterless plugin command that reads the current proximity state from the proximity manager.
 * It answers with a boolean reply, or with ErrorDefault when no activity is available or the read
 * fails.
 */
package com.rensatec.proximity.plugin.command;

import android.app.Activity;

import app.proximity2.ProximityManagerHolder;

import com.rensatec.androidtoolkit.plugin.command.PluginCommand;

import kotlin.Unit;

import app.result6.CommandError;

import reply.ReplySender;

import proximity.ProximityManager;
import sensor.ProximityState;

public final class GetProximityCommand extends PluginCommand<Void> {
    /**
     * Taken from ProximityManagerHolder.INSTANCE when the command object is constructed.
     */
    private final ProximityManager sensorManager = ProximityManagerHolder.INSTANCE.getProximityManager();

    public GetProximityCommand() {
        super(Void.class);
    }

    @Override
    protected void execute(Void params, ReplySender replySender) {
        // The activity only gates the read. Without one, the command replies ErrorDefault.
        if (((Activity) this.mActivityContainer.getActivityReference().getValue()) != null) {
            try {
                // Only ProximityState.NEAR maps to true, and every other state gives false. A
                // failing read is reported as an error rather than as false.
                replySender.replyBoolean(this.sensorManager.getProximity() == ProximityState.NEAR);
            } catch (Exception e) {
                replySender.replyError(CommandError.ErrorDefault);
            }
        } else {
            replySender.replyError(CommandError.ErrorDefault);
            Unit unit = Unit.INSTANCE;
        }
    }

    /**
     * Exposes the same manager instance the command reads from.
     */
    public final ProximityManager getSensorManager() {
        return this.sensorManager;
    }
}
