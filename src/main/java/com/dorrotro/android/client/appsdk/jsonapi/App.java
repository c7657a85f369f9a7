/*
 * Gson data object naming the app a message is for. The compute methods fill packageName from this
 * app's own context or from the activity's caller, and every setter returns this so calls can be
 * chained.
 */
package com.dorrotro.android.client.appsdk.jsonapi;

import android.content.Context;

import com.dorrotro.android.client.utils.ActivityProxy;
import com.google.gson.annotations.Expose;

/**
 * The app a message is sent for: this app, or the app that called it.
 */
public class App {
    @Expose public String packageName;
    @Expose public boolean qrSupported;

    public App computeForThisApp(Context context) {
        packageName = context.getPackageName();
        return this;
    }

    public App computeForCallingApp(ActivityProxy activityProxy) {
        packageName = activityProxy.getCallingPackage();
        return this;
    }

    public App setQrSupported(boolean qrSupported) {
        this.qrSupported = qrSupported;
        return this;
    }
}
