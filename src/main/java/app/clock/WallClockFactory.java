/*
 * Injection provider for the wall clock. Both get() and the static provide method build a new
 * clock through Clocks on every call, and one factory instance is shared through a holder class.
 */
package app.clock;

import java.util.Objects;
import javax.inject.Provider;

public final class WallClockFactory implements Provider<Clock> {

    public static Clock provideWallClock() {
        return Objects.requireNonNull(Clocks.wallClock(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static WallClockFactory getInstance() {
        // InstanceHolder is initialized on the first call only, so the shared factory is created
        // once, lazily, under JVM class-initialization rules.
        return InstanceHolder.INSTANCE;
    }

    @Override
    public Clock get() {
        return provideWallClock();
    }

    private static final class InstanceHolder {
        private static final WallClockFactory INSTANCE = new WallClockFactory();
    }
}
