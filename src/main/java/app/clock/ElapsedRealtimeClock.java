/*
 * Clock reading milliseconds since boot from SystemClock, a count that includes deep sleep.
 */
package app.clock;

import android.os.SystemClock;

public class ElapsedRealtimeClock implements Clock {

    @Override
    public long now() {
        return SystemClock.elapsedRealtime();
    }
}
