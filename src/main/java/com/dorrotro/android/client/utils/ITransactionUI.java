/*
 * Two overloads take the caller as a raw Activity or as an ActivityProxy; only the proxy form has
 * typed options.
 */
package com.dorrotro.android.client.utils;

import android.app.Activity;

import java.util.Map;

/** Shows a transaction to the user for confirmation; SUCCESS when confirmed. */
public interface ITransactionUI {
    Outcome openUI(Activity caller, String hdl, String contentType, Map options);

    Outcome openUI(ActivityProxy caller, String hdl, String contentType, Map<String, String> options);
}
