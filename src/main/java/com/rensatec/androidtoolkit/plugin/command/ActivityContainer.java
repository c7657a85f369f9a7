/*
 * Holds the current activity through a weak reference, so a finished activity can be collected
 * while this holder lives on. Callers can read the activity directly, with a fallback, wrapped in
 * OptionalActivity, or through a callback pair. The methods that return this give the same holder
 * under several names.
 */
package com.rensatec.androidtoolkit.plugin.command;

import android.app.Activity;

import java.lang.ref.WeakReference;

import callbacks.ResultCallback;
import optional.OptionalActivity;

/**
 * The activity that shows the plugins' web page, set by its host while it is on screen; commands
 * reach it through the accessors their areas call it by.
 */
public class ActivityContainer {

    /**
     * Starts empty, so getValue returns null until setActivity runs, and again once the activity
     * is collected.
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public Activity getValue() {
        return activity.get();
    }

    /** The current activity, or the given fallback when none is set. */
    public Activity activity(Activity fallback) {
        Activity current = getValue();
        return current != null ? current : fallback;
    }

    public OptionalActivity<Activity> optionalActivity() {
        return new OptionalActivity<>(getValue());
    }

    public OptionalActivity<Activity> getOptional() {
        return optionalActivity();
    }

    /** Runs block with the current activity, or absent when there is none. */
    public void withActivity(ResultCallback<Activity> block, Runnable absent) {
        // The activity is read once, so a collection between the check and the call cannot hand
        // null to block.
        Activity current = getValue();
        if (current != null) {
            block.onResult(current);
        } else {
            absent.run();
        }
    }

    public void requestActivity(ResultCallback<Activity> block, Runnable absent) {
        withActivity(block, absent);
    }

    public ActivityContainer get() {
        return this;
    }

    public ActivityContainer activityHandler() {
        return this;
    }

    public ActivityContainer reference() {
        return this;
    }

    public ActivityContainer getActivityProvider() {
        return this;
    }

    public ActivityContainer getActivityReference() {
        return this;
    }
}
