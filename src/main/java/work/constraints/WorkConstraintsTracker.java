package work.constraints;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import o1.i_2;

import work.constraints.c_2;

import t1.e_2;
import t1.f_2;
import t1.g_2;
import t1.h_2;

import w1.p_2;

/**
 * Aggregates per-constraint trackers and reports to the listener which work specs have all
 * constraints met or are now blocked.
 */
public class WorkConstraintsTracker implements t1.c_2.a_2 {
    private static final String TAG = i_2.f("WorkConstraintsTracker");
    private final c_2 listener;
    private final t1.c_2[] trackers;
    private final Object lock;

    public WorkConstraintsTracker(Context context, y1.a_2 executor, c_2 callback) {
        Context applicationContext = context.getApplicationContext();
        this.listener = callback;
        // Every tracker is built on the application context, so no Activity or Service context is
        // held past its lifetime.
        this.trackers = new t1.c_2[]{new t1.a_2(applicationContext, executor), new t1.b_2(applicationContext, executor), new h_2(applicationContext, executor), new t1.d_2(applicationContext, executor), new g_2(applicationContext, executor), new f_2(applicationContext, executor), new e_2(applicationContext, executor)};
        this.lock = new Object();
    }

    @Override
    public void a(List<String> workSpecIds) {
        // Holding the lock means a met-constraints report cannot interleave with replaceWorkSpecs
        // swapping the trackers' work specs.
        synchronized (this.lock) {
            List<String> constrainedWorkSpecIds = new ArrayList<>();
            for (String workSpecId : workSpecIds) {
                // Only ids that no tracker blocks are passed on; an empty input list still yields
                // an empty callback.
                if (isConstrained(workSpecId)) {
                    i_2.c().a(TAG, String.format("Constraints met for %s", workSpecId));
                    constrainedWorkSpecIds.add(workSpecId);
                }
            }
            c_2 callback = this.listener;
            if (callback != null) {
                callback.f(constrainedWorkSpecIds);
            }
        }
    }

    @Override
    public void b(List<String> workSpecIds) {
        synchronized (this.lock) {
            c_2 callback = this.listener;
            if (callback != null) {
                callback.b(workSpecIds);
            }
        }
    }

    /**
     * Returns true when no tracker reports the work spec as constrained; the first blocking
     * tracker ends the scan.
     */
    public boolean isConstrained(String workSpecId) {
        synchronized (this.lock) {
            for (t1.c_2 tracker : this.trackers) {
                if (tracker.d(workSpecId)) {
                    i_2 logger = i_2.c();
                    String tag = TAG;
                    logger.a(tag, String.format("Work %s constrained by %s", workSpecId, tracker.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Callbacks are detached before specs are replaced and reattached after, so no tracker reports
     * this object against a half-updated set.
     */
    public void replaceWorkSpecs(Iterable<p_2> workSpecs) {
        synchronized (this.lock) {
            for (t1.c_2 constraintController : this.trackers) {
                constraintController.g(null);
            }
            for (t1.c_2 tracker : this.trackers) {
                tracker.e(workSpecs);
            }
            for (t1.c_2 controller : this.trackers) {
                controller.g(this);
            }
        }
    }

    public void resetTrackers() {
        synchronized (this.lock) {
            for (t1.c_2 tracker : this.trackers) {
                tracker.f();
            }
        }
    }
}
