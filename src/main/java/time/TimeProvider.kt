/*
 * Supplies the current epoch milliseconds, preferring a TrueTime NTP clock over the device clock.
 * initialize tries two hosts on the IO dispatcher, and the second is queried only if TrueTime is
 * not yet initialized. Sync errors are logged and swallowed, so now falls back to the system
 * clock.
 */
package time

import com.rensatec.ethermobilesdk.token.logger.logError
import com.instacart.library.truetime.TrueTime
import logging.Logger2
import java.io.IOException
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TimeProvider {

    suspend fun initialize() {
        withContext(Dispatchers.IO) {
            trySync("0.amazon.pool.ntp.org")
            trySync("time.google.com")
        }
    }

    fun trySync(ntpHost: String) {
        try {
            if (!isSynced()) {
                syncWithHost(ntpHost)
            }
        } catch (e: Throwable) {
            Logger2.logError(e, TimeProvider::class.java)
        }
    }

    @Throws(IOException::class)
    fun syncWithHost(ntpHost: String) {
        TrueTime.build().withNtpHost(ntpHost).initialize()
    }

    fun isSynced(): Boolean {
        return TrueTime.isInitialized()
    }

    fun now(): Long = if (isSynced()) {
        // Even once synced, a null from TrueTime.now falls back to the device clock.
        TrueTime.now()?.time ?: systemTimeMillis()
    } else {
        systemTimeMillis()
    }

    fun systemTimeMillis() = Calendar.getInstance().timeInMillis

    companion object
}
