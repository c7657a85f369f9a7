/*
 * Process-wide singleton that forwards every completed or failed operation, with its type and
 * extras, to the user data cache.
 */
package com.dorrotro.android.client.appsdk_plus;

import android.content.Context;

import com.dorrotro.android.client.appsdk.AppSDKException;

import java.util.HashMap;

/**
 * Where the SDK reports each finished operation: the user data cache keeps what it learns.
 */
public class OperationResultListener implements IOperationResultListener {
    public enum ListenerOperationType { REG, AUTH, DELETE_REG, RENAME_REG, LIST_REG }

    private static OperationResultListener instance;
    private final Context context;

    private OperationResultListener(Context context) {
        // Only the application context is kept, so the singleton never holds on to the activity
        // that first asked for it.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized, so two threads calling this at once cannot create two instances. The context
     * passed on later calls is ignored.
     */
    public static synchronized OperationResultListener getInstance(Context context) {
        if (instance == null) {
            instance = new OperationResultListener(context);
        }
        return instance;
    }

    @Override
    public void onComplete(ListenerOperationType operation, OperationData data, HashMap<String, String> extras) {
        // The cache is looked up on each call instead of being stored in a field.
        UserDataCache.getInstance(context).onComplete(operation, data, extras);
    }

    @Override
    public void onFailure(ListenerOperationType operation, AppSDKException error, HashMap<String, String> extras) {
        UserDataCache.getInstance(context).onFailure(operation, error, extras);
    }
}
