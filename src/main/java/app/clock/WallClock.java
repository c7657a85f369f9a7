/*
 * Clock reading wall time in milliseconds since the Unix epoch, which moves if the system time
 * changes.
 */
package app.clock;

public class WallClock implements Clock {

    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
