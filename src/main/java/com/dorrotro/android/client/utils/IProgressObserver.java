/*
 * Observer of a Boolean visibility flag that can be attached to a lifecycle owner and detached
 * again.
 */
package com.dorrotro.android.client.utils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

public interface IProgressObserver extends Observer<Boolean> {
    void disable();
    void enable(LifecycleOwner lifecycleOwner);
    void onChanged(Boolean visible);
}
