package com.rensatec.sl.ar.android.secsdk.fido.model;

import android.app.Activity;

import auth.fido.FidoSdk;

import java.lang.ref.WeakReference;

/**
 * Used to store info from user authentication process.
 *
 */
public class ActivityAuthRequest {

    /**
     * Held weakly so this request does not keep the Activity alive. Callers must check get() for
     * null.
     */
    private WeakReference<Activity> activity;

    private FidoSignatureData callback;

    private String tag;

    private FidoSdk.ResultListener type;

    private boolean cancellable;

    /**
     * Create an instance with needs values to process authentication request.
     *
     * @param activity where the instance will be used
     * @param callback to receive fingerprint auth steps
     * @param cancellable true if the request is cancellable, otherwise it will not be given
     *                    a cancel option to the user
     * @param tag to match processing request, it could be the request metadata
     * @param type to indicate the type of authentication
     */
    public ActivityAuthRequest(Activity activity, FidoSignatureData callback,
                               boolean cancellable, String tag, FidoSdk.ResultListener type) {
        // A new weak reference is made per request; clear() drops only this one.
        this.activity = new WeakReference<>(activity);
        this.callback = callback;
        this.cancellable = cancellable;
        this.tag = tag;
        this.type = type;
    }

    /**
     * Clear internal data.
     */
    public void clear() {
        // After clear(), isValid() returns false because callback and type are null. The
        // cancellable flag is kept.
        activity.clear();
        callback = null;
        tag = null;
        type = null;
    }

    public WeakReference<Activity> getActivity() {
        return activity;
    }

    public FidoSdk.ResultListener getType() {
        return type;
    }

    public FidoSignatureData getCallback() {
        return callback;
    }

    public String getTag() {
        return tag;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    /**
     * Checks whether the data of this instance is valid, that is, it contains all the necessary
     * information to use it.
     *
     * @return true if it contains all information, otherwise false
     */
    public boolean isValid() {
        // Requires both callback and type. The Activity and tag are not checked and may be gone or
        // null.
        return callback != null && type != null;
    }
}
