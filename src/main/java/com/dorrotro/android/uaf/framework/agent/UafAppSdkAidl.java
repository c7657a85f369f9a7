/*
 * Offers a bound-service route to a FIDO client that never completes. Callers share one instance.
 * init posts to their handler and then returns NOT_COMPATIBLE, and process throws ServiceException
 * on every call, whatever init returned.
 */
package com.dorrotro.android.uaf.framework.agent;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.commlib.ICommunicationClientResponse;

/**
 * The bound-service way to a FIDO client app. This app knows no client's service interface, so
 * init reports the client as not compatible (after posting to the caller's handler, which waits
 * for it) and a request fails as a service that cannot be reached.
 */
public final class UafAppSdkAidl {
    private static final UafAppSdkAidl instance = new UafAppSdkAidl();

    public static class ServiceException extends Exception {
        ServiceException(String message) {
            super(message);
        }
    }

    public static UafAppSdkAidl Instance() {
        return instance;
    }

    public ResultType init(Context context, Handler handler, String clientPackage) {
        // Posts an empty message with what 0 before returning, so a handler waiting on init is
        // released. A null handler throws NullPointerException here.
        handler.sendEmptyMessage(0);
        return ResultType.NOT_COMPATIBLE;
    }

    public void process(Intent request, ICommunicationClientResponse response) throws ServiceException {
        // Throws on every call and never invokes response, so the caller learns of the failure
        // only through the exception.
        throw new ServiceException("No bound UAF client service");
    }
}
