/*
 * Casts an untyped argument to Boolean and hands it to the observer's onChanged.
 */
package com.dorrotro.android.client.utils;

public final class ProgressObserverHelper {

    public static void dispatchChanged(final IProgressObserver observer, final Object arg) {
        observer.onChanged((Boolean) arg);
    }

}
