/*
 * Delivers an OOB result to an ICompletionListener through its deprecated Activity overload,
 * either directly or posted onto the main looper. completeOnMainThread reads the proxy's worker
 * activity on the calling thread, then the posted task passes it to notifyListener.
 */
package com.dorrotro.android.client.oobsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dorrotro.android.client.appsdk.AppSDK2;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.utils.ActivityProxy;

public final class CompletionNotifier {

    /**
     * Always throws UnsupportedOperationException; completeOnMainThread is the working path.
     */
    @Deprecated
    public static void completeWithActivity(OobReceiver.ICompletionListener completionListener,
                                            Activity activity, ResultType rt, String oobRefId, AppSDK2.Operation operation) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the result on the main thread, passing the proxy's worker activity to the listener.
     */
    public static void completeOnMainThread(OobReceiver.ICompletionListener completionListener,
                                            final ActivityProxy callerActivityProxy, final ResultType rt, final String oobRefId, final AppSDK2.Operation operation) {

        // Read before posting, so the listener gets the worker activity the proxy held when the
        // result was ready, not when the main thread runs the task.
        final Activity workerActivity = callerActivityProxy.getWorkerActivity();
        new Handler(Looper.getMainLooper()).post(() -> notifyListener(completionListener,workerActivity, rt, oobRefId, operation));
    }

    public static void notifyListener(OobReceiver.ICompletionListener completionListener,
                                      final Activity workerActivity, final ResultType rt, final String oobRefId, final AppSDK2.Operation operation) {
        // Runs on whatever thread calls it; there is no thread hop here.
        completionListener.onComplete(workerActivity, rt, oobRefId, operation);
    }
}
