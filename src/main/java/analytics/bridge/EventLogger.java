/*
 * Wraps a delegate and forwards each event, user-property and measurement-enabled call to it
 * unchanged; setUserProperty also passes a fixed true as a fourth argument.
 */
package analytics.bridge;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.t2_2;

public class EventLogger
{
    private final t2_2 delegate;

    public EventLogger(t2_2 delegate)
    {
        this.delegate = delegate;
    }

    public void logEvent(String name, String some, Bundle bundle)
    {
        this.delegate.F(name, some, bundle);
    }

    public void setUserProperty(String name, String some, Object other)
    {
        this.delegate.e(name, some, other, true);
    }

    public final void setMeasurementEnabled(boolean in_flag)
    {
        this.delegate.d(in_flag);
    }
}
