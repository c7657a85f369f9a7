/*
 * Contract for supplying a coroutine dispatcher, plus a static helper that returns the main
 * dispatcher and ignores its provider argument.
 */
package app.dispatch;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public interface DispatcherProvider {

    CoroutineDispatcher getDispatcher();

    static final class Defaults {
        public static CoroutineDispatcher mainDispatcherOf(final DispatcherProvider i) {
            return Dispatchers.getMain();
        }
    }
}
