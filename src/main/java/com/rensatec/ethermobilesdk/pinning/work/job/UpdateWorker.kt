/*
 * Runs as a WorkManager background job that refreshes a catalog through a certificate checker
 * built from the job's input. doWork reads a config id and a fallback string from the input data.
 * It builds a SharedPropertyStorage and a DetectorHost checker from them and passes both to
 * GalnoToUpdater. A Success result completes the job, any other result asks WorkManager to retry,
 * and a missing config id fails it.
 */
package com.rensatec.ethermobilesdk.pinning.work.job

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.catalog.GalnoToUpdater
import app.devicecheck.DetectorHost
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import ether.storage.SharedPropertyStorage
import app.tls.verify.VerifyResult

internal class UpdateWorker(
    private val appContext: Context,
    private val workerParameters: WorkerParameters,
) : CoroutineWorker(appContext, workerParameters) {

    override suspend fun doWork(): Result = coroutineScope {
        // getInt returns its default when KEY_CONFIG_ID was never put in the input, so -1 marks an
        // absent id.
        val configId: Int = workerParameters.inputData.getInt(KEY_CONFIG_ID, -1)
        val configFallback: String? = workerParameters.inputData.getString(KEY_CONFIG_FALLBACK)
        if (configId == -1) {
            // No config id given: fail and hand the received input back
            Result.failure(
                workDataOf(
                    KEY_CONFIG_ID to configId,
                    KEY_CONFIG_FALLBACK to configFallback
                )
            )
        } else {
            val verificationResult = async {
                val storage = SharedPropertyStorage(appContext)
                val checker = DetectorHost(
                    context = appContext,
                    pinnedCertResource = configId,
                    fallbackFile = configFallback!!,
                ).newChecker()
                val updater = GalnoToUpdater(storage, checker)
                updater.updateCatalog()
            }.await()
            // Only VerifyResult.Success counts as done; every other outcome is scheduled again by
            // WorkManager.
            if (verificationResult is VerifyResult.Success) Result.success()
            else Result.retry()
        }
    }

    companion object {
        /**
         * Enqueuing code must put these keys in the worker's input Data; the config id is used as
         * pinnedCertResource.
         */
        internal const val KEY_CONFIG_ID = "config_id"
        internal const val KEY_CONFIG_FALLBACK = "config_fallback"
    }

}
