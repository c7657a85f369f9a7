/*
 * An IllegalStateException with a fixed message, so existing IllegalStateException handlers also
 * catch it.
 */
package com.dorrotro.android.client.appsdk.common;

/** An SDK call made before init. */
public class InitNotCalledException extends IllegalStateException {
    public InitNotCalledException() {
        super("init must be called first");
    }
}
