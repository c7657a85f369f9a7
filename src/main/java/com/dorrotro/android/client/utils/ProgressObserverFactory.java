/*
 * Singleton that wraps the given activity in a new ProgressObserver on every call; nothing is
 * cached between calls.
 */
package com.dorrotro.android.client.utils;

import android.app.Activity;

/** Hands screens the observer that shows the shared progress indicator. */
public class ProgressObserverFactory {
    private static final ProgressObserverFactory instance = new ProgressObserverFactory();

    public static ProgressObserverFactory getInstance() {
        return instance;
    }

    public IProgressObserver createProgressObserver(Activity activity) {
        return new ProgressObserver(activity);
    }
}
