/*
 * Maps ids from generateActivityId to live activities, which register in onCreateActivity and drop
 * out in onDestroyActivity. updateActivity posts the change to the main thread; if no activity
 * holds the id at that moment, the updater waits in pending until onCreateActivity for that id
 * runs it. Both maps are guarded by the tracker's monitor, and updaters always run outside it.
 */
package com.dorrotro.android.client.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the activities that wait for a background result by id, so that the result reaches the
 * activity even when it was recreated while the work ran. An update for an id whose activity is
 * not there yet is kept and applied when that id is created again.
 */
public class ActivityTracker {

    /** A change applied to the tracked activity on the main thread. */
    public interface ActivityUpdater {
        void update(Activity activity);
    }

    /** Sets the activity's result and finishes it. */
    public static class SetResultUpdater implements ActivityUpdater {
        private final int resultCode;
        private final Intent data;

        public SetResultUpdater(int resultCode, Intent data) {
            this.resultCode = resultCode;
            this.data = data;
        }

        @Override
        public void update(Activity activity) {
            activity.setResult(resultCode, data);
            activity.finish();
        }
    }

    private static final ActivityTracker instance = new ActivityTracker();

    private final Map<Integer, Activity> activities = new HashMap<>();
    /**
     * Holds at most one updater per id, so a second update posted while the activity is absent
     * replaces the first.
     */
    private final Map<Integer, ActivityUpdater> pending = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts at 1 and only grows, so ids stay unique until the int wraps.
     */
    private int nextId = 1;

    public static ActivityTracker getActivityTracker() {
        return instance;
    }

    public synchronized int generateActivityId() {
        return nextId++;
    }

    public void onCreateActivity(int id, Activity activity) {
        ActivityUpdater updater;
        synchronized (this) {
            activities.put(id, activity);
            // Taken under the lock but run after it is released, so a slow updater can't block
            // other threads using the tracker.
            updater = pending.remove(id);
        }
        if (updater != null) {
            // Runs on the thread that called onCreateActivity, not through the main handler.
            updater.update(activity);
        }
    }

    public synchronized void onDestroyActivity(int id) {
        activities.remove(id);
    }

    public void updateActivity(final int id, final ActivityUpdater updater) {
        mainHandler.post(() -> {
            Activity activity;
            synchronized (ActivityTracker.this) {
                activity = activities.get(id);
                // Checked on the main thread when the post runs, so an activity destroyed after
                // the post also leads to the update being parked.
                if (activity == null) {
                    pending.put(id, updater);
                    return;
                }
            }
            updater.update(activity);
        });
    }
}
