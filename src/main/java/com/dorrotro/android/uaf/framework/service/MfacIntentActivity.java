/*
 * Serves an incoming FIDO request: the first time the activity is created, it registers itself
 * with ActivityTracker under a new id, opens a request on IntentQueue and runs UafProcessorTask on
 * that queue's executor. The task passes the launching intent to UafIntentProcessor in the
 * background and finishes the activity through the proxy. Back on the main thread it closes the
 * queue request and delivers the response through the tracker by id. When the activity is
 * re-created, the id is restored from saved state and the new instance is registered again without
 * starting a second task.
 */
package com.dorrotro.android.uaf.framework.service;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.ActivityTracker;
import com.dorrotro.android.client.utils.IntentQueue;
import com.dorrotro.android.client.utils.Logger;

/**
 * Receives the FIDO intents and hands them to the UAF intent processor on the
 * intent queue executor. The result is reported back through the activity tracker.
 */
public class MfacIntentActivity extends Activity {
    private static final String logTag = "MfacIntentActivity";
    /**
     * Links this instance to its ActivityTracker entry; it is saved in onSaveInstanceState so a
     * re-created instance keeps the id the running task reports to.
     */
    private int activityId;

    /**
     * A static nested class keeps no reference to the activity; it holds only the id, so the
     * result reaches whichever instance is registered under that id when the task ends.
     */
    private static class UafProcessorTask extends AsyncTask<MfacIntentActivity, Void, Intent> {
        private final int mActivityId;

        UafProcessorTask(int activityId) {
            mActivityId = activityId;
        }

        @Override
        protected Intent doInBackground(MfacIntentActivity... params) {

            Logger.i(logTag, "Starting doInBackground");

            // The activity passed to executeOnExecutor supplies the intent and application context
            // through the proxy.
            final ActivityProxy activityProxy = ActivityProxy.createFromActivity(params[0]);
            final UafIntentProcessor mUafIntentProcessor = new UafIntentProcessor();

            Intent intentResponse = mUafIntentProcessor.processIntent(
                    activityProxy.getIntent(), activityProxy.getApplicationContext(), activityProxy, false);
            activityProxy.finish();
            return intentResponse;
        }

        @Override
        protected void onPostExecute(Intent result) {
            super.onPostExecute(result);
            Logger.i(logTag, "Starting onPostExecute");

            // Closes the request opened by IntentQueue.startRequest in onCreate, before the result
            // is handed to the tracker.
            IntentQueue.finishRequest();
            // A null response becomes RESULT_CANCELED with no data; any non-null intent becomes
            // RESULT_OK carrying that intent.
            ActivityTracker.SetResultUpdater activityUpdater = new ActivityTracker.SetResultUpdater(
                    result == null ? RESULT_CANCELED : RESULT_OK,
                    result);
            ActivityTracker.getActivityTracker().updateActivity(mActivityId, activityUpdater);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Logger.i(logTag, "onCreate");

        super.onCreate(savedInstanceState);

        // Only a first creation generates an id and starts processing; a re-created instance just
        // re-registers under the restored id, so one request is never processed twice.
        if (savedInstanceState == null) {
            activityId = ActivityTracker.getActivityTracker().generateActivityId();
            ActivityTracker.getActivityTracker().onCreateActivity(activityId, this);
            IntentQueue.startRequest();
            new UafProcessorTask(activityId).executeOnExecutor(IntentQueue.getExecutor(), this);
        }
        else {
            activityId = savedInstanceState.getInt("activityId");
            ActivityTracker.getActivityTracker().onCreateActivity(activityId, this);
        }
    }

    @Override
    public void onBackPressed() {
        //NOP, ignore back button
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the id; if the activity is being re-created, onCreate registers the new
        // instance under the same id.
        ActivityTracker.getActivityTracker().onDestroyActivity(activityId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("activityId", activityId);
    }
}
