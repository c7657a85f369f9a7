// Stand-in for the maker's logging library (not served): its error log; see the README.
package logging

import android.util.Log

/** Stand-in (see [Logger2]): the error log that the network commands call. */
object Logs {
    fun error(throwable: Throwable, message: String?) {
        Log.e("Logs", message.orEmpty(), throwable)
    }
}
