/*
 * Activity whose lifecycle is bound to an ActivityProxy: onCreate obtains the proxy along with the
 * saved state, and onDestroy reports back to it. If no proxy was bound, onDestroy logs an error
 * instead.
 */
package com.dorrotro.android.client.utils;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class WorkerActivity extends AppCompatActivity {

    private static final String logTag = "WorkerActivity";

    private ActivityProxy activityProxy = null;

    public ActivityProxy getActivityProxy() {
        return activityProxy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityProxy = ActivityProxy.onActivityCreate(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // null here means ActivityProxy.onActivityCreate returned no proxy for this instance.
        if (activityProxy == null) {
            Logger.e(logTag, "Activity recreated after proxy removed");

        } else {
            activityProxy.onActivityDestroy(this);
        }
    }

}
