/*
 * Shared navigation step for actions that open a new activity. It builds an intent for the route's
 * activity class, copies the message parameters in as extras and starts that activity. Subclasses
 * then decide whether to finish the whole task affinity, only the current activity, or neither.
 */
package ui.navigation;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;

import app.bundle.BundleUtils;
import app.message.CellsMessage;
import app.router.Route;

abstract class ActivityStartAction implements NavigationAction {
    @Override
    public void navigate(Activity activity, CellsMessage message, Route route) {
        // With no route there is nothing to start, and the finish steps are skipped as well.
        if (route == null) {
            return;
        }
        final Intent intent = new Intent(activity, route.getActivity());
        final Bundle parameters = (Bundle)BundleUtils.getValue(message.getParams());
        if (parameters != null) {
            intent.putExtras(parameters);
        }
        final int flags = route.getFlags();
        final int transition = route.getTransition();
        // When both are zero no custom animation is used; otherwise flags and transition are
        // passed as the enter and exit animation resources.
        if (flags == 0 && transition == 0) {
            activity.startActivity(intent);
        } else {
            activity.startActivity(intent, ActivityOptions.makeCustomAnimation(activity,
                    flags, transition).toBundle());
        }
        // Clearing takes precedence: once shouldClearTask returns true, shouldFinish is not
        // consulted.
        if (shouldClearTask()) {
            activity.finishAffinity();
        } else if (shouldFinish()) {
            activity.finish();
        }
    }
    
    
    abstract boolean shouldClearTask();
    abstract boolean shouldFinish();
}
