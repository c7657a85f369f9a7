package com.rensatec.sl.ar.android.secsdk.fido.model;

import android.app.Activity;

import auth.fido.FidoSdk;

import java.lang.ref.WeakReference;

/**
 * Used to process information requested by the process.
 *
 */
public class ActivityMessageRequest {

    /**
     * Held weakly so the Activity can be collected. Check get() for null before use.
     */
    private WeakReference<Activity> activity;

    private FidoSignatureData callback;

    private String message;

    private FidoSdk.ProgressListener type;

    private boolean cancellable;

    /**
     * Create an instance
     *
     * @param activity where the instance will be used
     * @param callback to receive info requested by process
     * @param cancellable true if the request is cancellable, otherwise it will not be given
     *                    a cancel option to the user
     * @param message text of the request
     * @param type to indicate the type of authentication
     */
    public ActivityMessageRequest(Activity activity, FidoSignatureData callback, boolean cancellable,
                                  String message, FidoSdk.ProgressListener type) {
        this.activity = new WeakReference<>(activity);
        this.callback = callback;
        this.cancellable = cancellable;
        this.message = message;
        this.type = type;
    }

    /**
     * Clear internal data.
     */
    public void clear() {
        // After clear(), isValid() becomes false. The cancellable flag is not reset.
        activity.clear();
        callback = null;
        message = null;
        type = null;
    }

    public WeakReference<Activity> getActivity() {
        return activity;
    }

    public FidoSignatureData getCallback() {
        return callback;
    }

    public String getMessage() {
        return message;
    }

    public FidoSdk.ProgressListener getType() {
        return type;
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
        // Only callback and type are required; the message and Activity may be null.
        return callback != null && type != null;
    }
}
