/*
 * Executor that posts each runnable to the main looper's queue instead of running it inline.
 */
package app.biometric2

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

internal class MainThreadExecutor : Executor {

    override fun execute(runnable: Runnable) {
        Handler(Looper.getMainLooper()).post(runnable)
    }
}
