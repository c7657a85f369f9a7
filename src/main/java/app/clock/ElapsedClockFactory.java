/*
 * Injection provider for the elapsed-realtime clock. Both get() and the static provide method
 * build a fresh clock through Clocks on every call, and one factory instance is shared through a
 * holder class.
 */
package app.clock;

import java.util.Objects;
import javax.inject.Provider;

public final class ElapsedClockFactory implements Provider<Clock> {

    public static Clock provideElapsedClock() {
        // requireNonNull throws NullPointerException with this message if Clocks ever yields null.
        return Objects.requireNonNull(Clocks.elapsedClock(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ElapsedClockFactory getInstance() {
        // InstanceHolder is initialized on the first call only, so the shared factory is created
        // once, lazily, under JVM class-initialization rules.
        return InstanceHolder.INSTANCE;
    }

    @Override
    public Clock get() {
        return provideElapsedClock();
    }

    private static final class InstanceHolder {
        private static final ElapsedClockFactory INSTANCE = new ElapsedClockFactory();
    }
}
