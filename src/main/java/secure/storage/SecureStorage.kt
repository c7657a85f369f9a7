/*
 * Builds one EvneTix instance when the object is constructed and forwards each send, fetch and
 * submit call to it.
 */
package secure.storage

import android.content.Context
import app.remote.RemoteService
import ea.EvneTix
import renvevel.util.logError

class SecureStorage(context: Context) : RemoteService {

    val evneTix: EvneTix = run {
        var evneTix: EvneTix? = null
        var error: Throwable? = null

        try {
            evneTix = EvneTix(context)
        } catch (t: Throwable) {
            error = t
        }

        // If the first construction threw, the stored state is reset and construction is tried
        // once more below. A second throw propagates out of this constructor.
        if (error != null) {
            logError("Failed to initialize EvneTix. Attempting to reset", error)
            EvneTix.reset(context)
        }

        if (evneTix == null) {
            evneTix = EvneTix(context)
            // initializationError is checked only on the retried instance, and any error it
            // reports is logged rather than thrown.
            evneTix.initializationError()?.let { error ->
                logError("Recovered from error", error)
            }
        }
        evneTix
    }

    override suspend fun sendRequest(key: String) = evneTix.send(key)

    override suspend fun fetchValue(key: String) = evneTix.fetch(key)

    override suspend fun submitCode(key: String, value: String) = evneTix.submit(key, value)
}
