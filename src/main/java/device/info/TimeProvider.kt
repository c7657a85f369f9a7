/*
 * Produces local date, clock time and UTC offset strings from the device clock and locale, reads
 * the automatic time settings, and fetches network time through TrueTime. TrueTime's state is
 * shared by the whole process: the first successful getTrueTime call initializes it and every
 * later call reuses it.
 */
package device.info

import android.content.Context
import android.provider.Settings
import android.text.format.DateFormat
import com.instacart.library.truetime.TrueTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.device.formatDate
import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

class TimeProvider(private val context: Context) {

    companion object {
        internal const val DEFAULT_HOST: String = "time.google.com"
        internal const val DEFAULT_TIMEOUT: Int = 10000
    }

    /**
     * Uses the user's system date pattern but formats the current instant with the default locale.
     */
    private fun formatLocalDate(): String {
        val dateFormat = DateFormat.getDateFormat(context) as SimpleDateFormat
        val pattern: String = dateFormat.toLocalizedPattern()
        val localDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
        val date: Date = Date()
        return localDateFormat.format(date)
    }

    internal fun getLocalDate(): String {
        return formatLocalDate()
    }

    internal fun getCurrentTime(): String {
        // Always 24-hour HH:mm:ss, whatever the user's 12 or 24-hour setting.
        return SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(System.currentTimeMillis()))
    }

    internal fun getTimeZoneOffset(): String {
        // The offset includes any daylight saving in effect now. Integer division truncates toward
        // zero and abs strips the sign, so 19,800,000 ms gives hours 5 and minutes 330 % 60 = 30,
        // which is "GMT+05:30". For -12,600,000 ms the result is "GMT-03:30".
        val offsetFromUTC: Int = TimeZone.getDefault().getOffset(GregorianCalendar.getInstance().timeInMillis)
        val hours: String = String.format(Locale.getDefault(), "%02d", abs(offsetFromUTC / 3600000))
        val minutes: String = String.format(Locale.getDefault(), "%02d", abs(offsetFromUTC / 60000 % 60))
        val offset: String = "$hours:$minutes"
        return "GMT" + (if (offsetFromUTC >= 0) "+" else "-") + offset
    }

    /**
     * Runs on the IO dispatcher because initialization makes a blocking network request. The host
     * and timeout apply only while TrueTime is not yet initialized and are ignored afterwards. Any
     * failure, including a timeout, gives null.
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun getTrueTime(host: String = DEFAULT_HOST, timeout: Int = DEFAULT_TIMEOUT): String? {
        return withContext(Dispatchers.IO) {
            try {
                if (!TrueTime.isInitialized()) {
                    TrueTime.build()
                        .withNtpHost(host)
                        .withConnectionTimeout(timeout)
                        .initialize()
                }
                val date = TrueTime.now()

                formatDate(date)
            } catch (ex: Throwable) {
                null
            }
        }
    }

    internal fun isAutoTimeEnabled(): Boolean {
        // A missing setting reads as 0, which means disabled.
        return Settings.Global.getInt(context.contentResolver, Settings.Global.AUTO_TIME, 0) != 0
    }

    internal fun isAutoTimeZoneEnabled(): Boolean {
        // Only the value 1 counts as enabled, and a missing setting reads as 0.
        return Settings.Global.getInt(context.applicationContext.contentResolver, Settings.Global.AUTO_TIME_ZONE, 0) == 1
    }

}
