/*
 * Static helpers that each return a new wall-time or elapsed-realtime clock instance.
 */
package app.clock;

public abstract class Clocks {

    static Clock wallClock() {
        return new WallClock();
    }

    static Clock elapsedClock() {
        return new ElapsedRealtimeClock();
    }
}
