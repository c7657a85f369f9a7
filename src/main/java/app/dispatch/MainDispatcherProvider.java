/*
 * Supplies the main coroutine dispatcher (Dispatchers.Main) by delegating to the interface's
 * static helper.
 */
package app.dispatch;

import kotlinx.coroutines.CoroutineDispatcher;

public final class MainDispatcherProvider implements DispatcherProvider {

    @Override
    public CoroutineDispatcher getDispatcher() {
        return DispatcherProvider.Defaults.mainDispatcherOf(this);
    }
}
