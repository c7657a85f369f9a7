/*
 * Combines seven constraint controllers (battery charging, battery not low, storage not low,
 * network connected, unmetered, not roaming and metered) into one verdict per work spec id, and
 * reports it to a WorkConstraintsCallback. Controllers call back into onConstraintMet and
 * onConstraintNotMet. Met lists are filtered through isConstrained, which returns true only when
 * no controller reports the id as constrained. replaceWorkSpecs detaches the callbacks, swaps the
 * tracked specs and reattaches them. Every public method runs under the same lock.
 */
package work.constraints;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import androidx.work.Logger;

import androidx.work.impl.constraints.WorkConstraintsCallback;

import androidx.work.impl.constraints.controllers.BatteryChargingController;
import androidx.work.impl.constraints.controllers.BatteryNotLowController;
import androidx.work.impl.constraints.controllers.ConstraintController;
import androidx.work.impl.constraints.controllers.NetworkConnectedController;
import androidx.work.impl.constraints.controllers.NetworkMeteredController;
import androidx.work.impl.constraints.controllers.NetworkNotRoamingController;
import androidx.work.impl.constraints.controllers.NetworkUnmeteredController;
import androidx.work.impl.constraints.controllers.StorageNotLowController;

import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public class WorkConstraintsTracker implements ConstraintController.OnConstraintUpdatedCallback {
    private static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");
    private final WorkConstraintsCallback listener;
    /**
     * Fixed order of checks; isConstrained stops at the first controller that constrains an id.
     */
    private final ConstraintController[] trackers;
    /**
     * Serializes controller callbacks with replaceWorkSpecs, resetTrackers and isConstrained
     * calls.
     */
    private final Object lock;

    public WorkConstraintsTracker(Context context, TaskExecutor executor, WorkConstraintsCallback callback) {
        // Controllers receive the application context, not the caller's context.
        Context applicationContext = context.getApplicationContext();
        this.listener = callback;
        this.trackers = new ConstraintController[]{new BatteryChargingController(applicationContext, executor), new BatteryNotLowController(applicationContext, executor), new StorageNotLowController(applicationContext, executor), new NetworkConnectedController(applicationContext, executor), new NetworkUnmeteredController(applicationContext, executor), new NetworkNotRoamingController(applicationContext, executor), new NetworkMeteredController(applicationContext, executor)};
        this.lock = new Object();
    }

    @Override
    public void onConstraintMet(List<String> workSpecIds) {
        synchronized (this.lock) {
            List<String> constrainedWorkSpecIds = new ArrayList<>();
            for (String workSpecId : workSpecIds) {
                if (isConstrained(workSpecId)) {
                    Logger.get().debug(TAG, String.format("Constraints met for %s", workSpecId));
                    constrainedWorkSpecIds.add(workSpecId);
                }
            }
            WorkConstraintsCallback callback = this.listener;
            if (callback != null) {
                callback.onAllConstraintsMet(constrainedWorkSpecIds);
            }
        }
    }

    @Override
    public void onConstraintNotMet(List<String> workSpecIds) {
        synchronized (this.lock) {
            WorkConstraintsCallback callback = this.listener;
            if (callback != null) {
                callback.onAllConstraintsNotMet(workSpecIds);
            }
        }
    }

    /**
     * Returns false as soon as any controller constrains the id, logging that controller's class
     * name, and returns true when none does.
     */
    public boolean isConstrained(String workSpecId) {
        synchronized (this.lock) {
            for (ConstraintController tracker : this.trackers) {
                if (tracker.isWorkSpecConstrained(workSpecId)) {
                    Logger logger = Logger.get();
                    String tag = TAG;
                    logger.debug(tag, String.format("Work %s constrained by %s", workSpecId, tracker.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Callbacks are cleared first, so no update a controller raises during replace is routed here
     * while other controllers still hold the old specs. All callbacks are then restored to this
     * tracker.
     */
    public void replaceWorkSpecs(Iterable<WorkSpec> workSpecs) {
        synchronized (this.lock) {
            for (ConstraintController constraintController : this.trackers) {
                constraintController.setCallback(null);
            }
            for (ConstraintController tracker : this.trackers) {
                tracker.replace(workSpecs);
            }
            for (ConstraintController controller : this.trackers) {
                controller.setCallback(this);
            }
        }
    }

    /**
     * Resets every controller under the lock and leaves the callbacks as they are.
     */
    public void resetTrackers() {
        synchronized (this.lock) {
            for (ConstraintController tracker : this.trackers) {
                tracker.reset();
            }
        }
    }
}
