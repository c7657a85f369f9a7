/*
 * Opens a transaction UI through an ActivityProxy's worker activity; the deprecated Activity-based
 * variant throws UnsupportedOperationException.
 */
package com.dorrotro.android.client.utils;

import android.app.Activity;

import java.util.Map;

public final class TransactionUiHelper {

    @Deprecated
    public static Outcome openUiForActivity(ITransactionUI iTransactionUI, Activity activity, String contentType, String content, Map map) {
        throw new UnsupportedOperationException();
    }

    public static Outcome openUiForProxy(final ITransactionUI iTransactionUI, final ActivityProxy activityProxy, final String contentType, final String content, final Map map) {
        // Passes the proxy's current worker activity to openUI and returns its outcome as is.
        return iTransactionUI.openUI(activityProxy.getWorkerActivity(), contentType, content, map);
    }

}
