/*
 * Gson data object describing the device as the platform's maker and model strings joined by one
 * space, for example "Maker Model".
 */
package com.dorrotro.android.client.appsdk.jsonapi;

import android.os.Build;

import com.dorrotro.android.client.utils.ActivityProxy;
import com.google.gson.annotations.Expose;

/**
 * The device a message comes from, named by maker and model.
 */
public class Device {
    @Expose public String info;

    public Device(ActivityProxy activityProxy) {
        this.info = Build.MANUFACTURER + " " + Build.MODEL;
    }
}
