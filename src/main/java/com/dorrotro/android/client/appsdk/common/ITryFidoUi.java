/*
 * Given an ActivityProxy to show the prompt on, returns the user's yes or no.
 */
package com.dorrotro.android.client.appsdk.common;

import com.dorrotro.android.client.utils.ActivityProxy;

/** Asks the user whether to try passwordless sign-in; true when accepted. */
public interface ITryFidoUi {
    boolean openUI(ActivityProxy activity);
}
