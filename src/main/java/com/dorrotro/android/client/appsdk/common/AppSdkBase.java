/*
 * Shared base for AppSDK implementations, holding init state, thread checks, the deprecated
 * Activity overloads and a semaphore handshake. The handshake turns an asynchronous client
 * response into a blocking result: clearPendingResponse, then a send with a CommunicationResponse,
 * then waitForResponse. onResponse or cancel stores result and releases one permit, which
 * waitForResponse takes before returning result. The Activity overloads wrap the Activity in an
 * ActivityProxy, delegate to the ActivityProxy overloads and finish the proxy afterwards. Those
 * overloads throw here unless a subclass overrides them.
 */
package com.dorrotro.android.client.appsdk.common;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.dorrotro.android.client.appsdk.FidoIn;
import com.dorrotro.android.client.appsdk.FidoOut;
import com.dorrotro.android.client.appsdk.IAppSDK;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.commlib.ICommunicationClientResponse;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.Logger;

import java.security.InvalidParameterException;
import java.util.concurrent.Semaphore;

public abstract class AppSdkBase implements IAppSDK {
    protected ClientLocation mClientLocation;
    private final String TAG = AppSdkBase.class.getSimpleName();
    protected Context mContext = null;
    /**
     * Written by onResponse, cancel or an interrupted wait and read by waitForResponse. It holds
     * only the last value written, shared by every request on this instance.
     */
    private FidoOut result;
    /**
     * Starts with no permits, so waitForResponse blocks until onResponse or cancel releases one;
     * fairness hands permits to waiting threads in arrival order.
     */
    private final Semaphore semaphore = new Semaphore(0, true);

    protected boolean isInitialized = false;

    /**
     * The finally block finishes the proxy even when the ActivityProxy overload throws, which it
     * does unless a subclass overrides it.
     */
    private void runAutoSetSignature(Activity activity, String transaction,String tid, String[] listTAG) {
        ActivityProxy parent = ActivityProxy.createFromActivity(activity);
        try {
            autoSetSignature(parent,transaction,tid,listTAG);
        } finally {
            parent.finish();
        }
    }

    /**
     * Throws on the main thread, and throws InitNotCalledException until init has stored a
     * context.
     */
    protected void assertState(){
        if (Looper
                .myLooper() == Looper.getMainLooper()) {
            throw new InvalidParameterException("Process should be called from background thread.");
        }
        if (mContext == null) {
            throw new InitNotCalledException();
        }
    }

    @Deprecated
    @Override
    public void autoSetSignature(Activity activity, String userName) {
        runAutoSetSignature(activity, userName, null, null);
    }

    @Deprecated
    @Override
    public void autoSetSignature(Activity activity, String userName, String transation) {
        runAutoSetSignature(activity, userName, transation, null);
    }

    @Deprecated
    @Override
    public void autoSetSignature(Activity activity, String userName, String transactionText,String[] listTAG) {
        runAutoSetSignature(activity, userName, transactionText, listTAG);
    }

    @Override
    public void autoSetSignature(ActivityProxy parent, String userName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void autoSetSignature(ActivityProxy parent, String userName, String transation) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void autoSetSignature(ActivityProxy parent, String userName, String transactionText,String[] listTAG) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void cancel(){
        Logger.i(TAG , "cancel");
        // Replaces any stored result with CANCELED and releases a permit, so a thread blocked in
        // waitForResponse returns CANCELED.
        result = new FidoOut();
        result.fidoStatus = ResultType.CANCELED;
        semaphore.release();
        Logger.i(TAG , "Ongoing process has been cancelled");
    }

    @Deprecated
    @Override
    public ResultType checkAuthPossible(Activity activity,String policyString) {
        ActivityProxy parent = ActivityProxy.createFromActivity(activity);
        try {
            return checkAuthPossible(parent,policyString,null);
        } finally {
            parent.finish();
        }
    }

    @Deprecated
    @Override
    public ResultType checkAuthPossible(Activity activity,String policyString, String tid) {
        ActivityProxy parent = ActivityProxy.createFromActivity(activity);
        try {
            return checkAuthPossible(parent,policyString,tid);
        } finally {
            parent.finish();
        }
    }

    @Override
    public ResultType checkAuthPossible(ActivityProxy activity,String policyString) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResultType checkAuthPossible(ActivityProxy activity,String policyString, String tid) {
        throw new UnsupportedOperationException();
    }

    @Override
    abstract public FidoOut process(FidoIn fidoIn);
    @Deprecated
    @Override
    public boolean hasPlatformAuthenticator(Activity activity) {
        ActivityProxy parent = ActivityProxy.createFromActivity(activity);
        try {
            return hasPlatformAuthenticator(parent);
        } finally {
            parent.finish();
        }
    }

    @Override
    public boolean hasPlatformAuthenticator(ActivityProxy activity) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResultType init(Context context) {
        if (Looper
                .myLooper() == Looper.getMainLooper()) {
            throw new InvalidParameterException("Init should call from background thread.");
        }

        // The result stays ALREADY_INITIALIZED when isInitialized is true, and init itself never
        // sets that flag. On the other path a non-null context is required, and its application
        // context is kept so that no Activity is held.
        ResultType returnResult = ResultType.ALREADY_INITIALIZED;

        if (!isInitialized) {
            String sdkType = "APPSDK"; // hard coded for init only
            Logger.i("ConfigReporter", sdkType
                    + " Version : 8.0.1.725");
            if (context == null) {
                throw new IllegalArgumentException("The aContext cannot be null!");
            }
            mContext = context.getApplicationContext();

            returnResult = ResultType.SUCCESS;
        }
        return returnResult;
    }

    /**
     * Drops a permit left by a response or cancel of an earlier request; called before sending.
     */
    protected void clearPendingResponse() {
        semaphore.drainPermits();
    }

    protected FidoOut waitForResponse() {
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            Logger.e(TAG, "Error processing the request", e);
            // An interrupt ends the wait with a FAILURE result instead of propagating.
            result = new FidoOut();
            result.fidoStatus = ResultType.FAILURE;
        }
        return result;
    }

    public class CommunicationResponse implements ICommunicationClientResponse {

        @Override
        public void onResponse(String sessionId, Object response) {
            // The response must be a FidoOut; otherwise the cast throws before the permit is
            // released.
            result = (FidoOut)response;
            semaphore.release();
        }

        @Override
        public void onError(String msg){

        }

        @Override
        public void onRemoveRequest() {
        }
    }

}
