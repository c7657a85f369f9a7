/*
 * Schedules a periodic job that needs a network connection and runs UpdateWorker, passing the
 * pinning config's id and fallback file as input. The interval comes from the argument in seconds,
 * or else the stored threshold, or else 15 minutes. It is never allowed below 15 minutes. Because
 * the work is unique under one name, repeat calls don't stack jobs.
 */
package update.scheduler

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.pinning2.PinningConfig
import com.rensatec.ethermobilesdk.pinning.work.job.UpdateWorker
import ether.storage.SharedPropertyStorage
import java.util.concurrent.TimeUnit

class UpdateScheduler(
    context: Context,
    private val config: PinningConfig,
) {

    companion object {
        /**
         * This is fifteen minutes in milliseconds and serves as the floor for the interval.
         */
        private const val MINIMUM_THRESHOLD = 15 * 60 * 1000L
    }

    private val workManager = WorkManager.getInstance(context)
    private val settings = SharedPropertyStorage(context)

    /**
     * Schedule update.
     *
     * @param seconds optional interval. If null, the locally stored threshold
     * or the minimum threshold is used. Values below the minimum are raised to it.
     */
    fun scheduleUpdate(seconds: Long? = null) {
        // An explicit argument wins over the stored threshold. For example, seconds = 60 gives
        // 60,000 ms, which is below 900,000 and is raised to 900,000, while seconds = 3600 gives
        // 3,600,000 ms, which is kept.
        val milliseconds = seconds?.times(1000) ?: settings.updateThreshold?.toLong()?.times(1000L)
        ?: MINIMUM_THRESHOLD
        val effectiveDelay = if (milliseconds < MINIMUM_THRESHOLD)
            MINIMUM_THRESHOLD
        else
            milliseconds

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val data = workDataOf(
            "config_id" to config.id,
            "config_fallback" to config.fallbackFile,
        )

        // Failed runs are retried with exponential backoff that starts at 10 seconds.
        val request =
            PeriodicWorkRequest.Builder(UpdateWorker::class.java, effectiveDelay, TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .setInputData(data)
                .setBackoffCriteria(
                    BackoffPolicy.EXPONENTIAL,
                    10_000L,
                    TimeUnit.MILLISECONDS
                )
                .build()
        // With KEEP, an already scheduled "update" job stays in place, so this request, including
        // any new interval or input data, is dropped.
        workManager.enqueueUniquePeriodicWork(
            "update",
            ExistingPeriodicWorkPolicy.KEEP,
            request
        )
    }
}
