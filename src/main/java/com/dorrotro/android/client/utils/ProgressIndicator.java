/*
 * Shared, reference-counted busy flag published through LiveData. incCounter and decCounter track
 * overlapping operations, posting true when the count leaves 0 and false when it returns to 0.
 * suspend hides the indicator without losing the count, and resume shows it again if work is still
 * pending. All changes happen under the instance lock and use postValue, so any thread may call
 * them.
 */
package com.dorrotro.android.client.utils;

import androidx.lifecycle.MutableLiveData;

public class ProgressIndicator
{
    private static ProgressIndicator instance;

    public static ProgressIndicator getInstance()
    {
        if (instance == null) {
            synchronized (ProgressIndicator.class) {
                if (instance == null) {
                    instance = new ProgressIndicator();
                }
            }
        }

        return instance;
    }

    private final MutableLiveData<Boolean> liveData;
    private int counter;
    private boolean suspended;

    public ProgressIndicator()
    {
        this.liveData = new MutableLiveData<java.lang.Boolean>();
        this.counter = 0;
        this.suspended = false;
    }

    public void decCounter()
    {
        synchronized (this) {
            if (this.counter == 0) {
                // Every decCounter must match an earlier incCounter; a call at 0 throws and leaves
                // the count unchanged.
                throw new IllegalStateException("Counter cannot be decremented");
            }

            this.counter -= 1;

            if (this.counter == 0 && !this.suspended) {
                this.liveData.postValue(false);
            }
        }
    }

    public MutableLiveData<Boolean> getLiveData()
    {
        return this.liveData;
    }

    public void incCounter()
    {
        synchronized (this) {
            // Checked before incrementing, so only the 0-to-1 transition posts true.
            boolean progressVisibility = (this.counter == 0);

            this.counter += 1;

            if (progressVisibility && !this.suspended) {
                this.liveData.postValue(true);
            }
        }
    }

    public void resume()
    {
        synchronized (this) {
            if (!this.suspended) {
                return;
            }

            this.suspended = false;

            if (this.counter > 0) {
                this.liveData.postValue(true);
            }
        }
    }

    public void suspend()
    {
        synchronized (this) {
            if (this.suspended) {
                return;
            }

            this.suspended = true;

            if (this.counter > 0) {
                this.liveData.postValue(false);
            }
        }
    }
}
