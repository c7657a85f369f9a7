/*
 * Checks each listed permission against the application context, and the first one not granted
 * ends the call with an error reply. An empty list always passes. When all pass, runOnMain is
 * posted to the main looper, so execute returns before it runs.
 */
package com.rensatec.androidtoolkit.plugin.command;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import app.result6.CommandError;
import reply.ReplySender;

/**
 * A command that runs only with all its permissions granted, on the main thread; it replies
 * through mCommandCallback. A missing permission replies ErrorPermissionDenied.
 */
public abstract class PermissionCommand extends Command<Void> {

    private final String[] permissions;

    public PermissionCommand(Class<Void> clazz, String... permissions) {
        super(clazz);
        this.permissions = permissions;
    }

    protected abstract void runOnMain();

    @Override
    protected final void execute(Void params, ReplySender callback) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mApplication, permission) != PackageManager.PERMISSION_GRANTED) {
                callback.replyError(CommandError.ErrorPermissionDenied);
                return;
            }
        }
        // Posted even when already on the main thread, so runOnMain always runs in a later turn of
        // the loop.
        new Handler(Looper.getMainLooper()).post(this::runOnMain);
    }
}
