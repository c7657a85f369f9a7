/*
 * Task that runs one OOB message through OOBRequestProcessor and reports the result to a
 * completion listener. The builder-style setters must be called before execute, whose single
 * ActivityProxy argument is used for the flow, for the listener call and for the final finish().
 */
package com.dorrotro.android.client.oobsdk;

import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.BaseTask;
import com.dorrotro.android.client.utils.Logger;

import java.util.HashMap;

class ProcessQRTask extends BaseTask<ActivityProxy> {
    private static final String TAG = "ProcessQRTask";

    private OOBRequestProcessor processor;
    private OobReceiver.ICompletionListener completionListener;
    private String qrMessage;
    private HashMap<String, String> extras;

    @Override
    protected void doInBackground(ActivityProxy... params) {
        Logger.i(ProcessQRTask.class.getSimpleName(), "doInBackground()");

        ActivityProxy callerActivityProxy = params[0];

        ResultType rt;
        // Placeholder so a parse failure still reports a non-null object, with a null oobRefId and
        // an UNKNOWN operation.
        OOBRequestProcessor.OobData oobData = new OOBRequestProcessor.OobData();

        try {
            oobData = processor.parseOobData(qrMessage);
            processor.authenticate(callerActivityProxy, oobData, extras);
            rt = ResultType.SUCCESS;
            processResult(callerActivityProxy,oobData, rt);
        } catch (AppSDKException e) {
            Logger.e(TAG, "OOB proccess failed", e);
            // The exception's own result type is reported, e.g. INVALID_QR from parseOobData or
            // CANCELED from a 4450 reply; exceptions of other types skip the listener.
            rt = e.getResultType();
            processResult(callerActivityProxy, oobData, rt);
        } finally {
            // Runs on every exit, after any listener call.
            callerActivityProxy.finish();
        }
    }

    ProcessQRTask setProcessor(OOBRequestProcessor processor) {
        this.processor = processor;
        return this;
    }

    ProcessQRTask setCompletionListener(OobReceiver.ICompletionListener completionListener) {
        this.completionListener = completionListener;
        return this;
    }

    ProcessQRTask setQrMessage(String qrMessage) {
        this.qrMessage = qrMessage;
        return this;
    }

    ProcessQRTask setExtras(HashMap<String, String> extras) {
        this.extras = extras;
        return this;
    }

    /**
     * Uses the ActivityProxy overload of onComplete; a missing listener only logs a warning, and
     * the result goes nowhere.
     */
    protected void processResult(ActivityProxy callerActivityProxy, OOBRequestProcessor.OobData oobData, ResultType rt) {
        Logger.i(TAG, "refID: " + oobData.oobRefId);

        if (completionListener == null) {
            Logger.w(TAG, "OobSDKListener is not initialized");
        } else {
            completionListener.onComplete(callerActivityProxy, rt, oobData.oobRefId, oobData.operation);
        }
    }
}
