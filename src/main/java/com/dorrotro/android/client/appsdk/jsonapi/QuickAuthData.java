/*
 * Gson data object holding the quick-auth challenge. isNotEmpty is false for both a null and an
 * empty challenge.
 */
package com.dorrotro.android.client.appsdk.jsonapi;

import com.google.gson.annotations.Expose;

/**
 * The challenge of a quick authentication, made on the device instead of by the server.
 */
public class QuickAuthData {
    @Expose public String challenge;

    public boolean isNotEmpty() {
        return challenge != null && !challenge.isEmpty();
    }
}
