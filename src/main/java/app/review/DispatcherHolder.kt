/*
 * Holds one DispatcherProvider for the whole process. Calling getThreadDispatcher before
 * setThreadDispatcher throws UninitializedPropertyAccessException.
 */
package app.review

import app.dispatch.DispatcherProvider
import app.dispatch.MainDispatcherProvider

object DispatcherHolder {

    private lateinit var threadDispatcher: DispatcherProvider

    fun setThreadDispatcher(
        dispatcher: DispatcherProvider = MainDispatcherProvider()
    ) {
        threadDispatcher = dispatcher
    }

    fun getThreadDispatcher(): DispatcherProvider {
        return threadDispatcher
    }
}
