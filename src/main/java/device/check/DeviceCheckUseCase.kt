/*
 * Gathers five device-integrity signals from the injected locator and reports whether any of them
 * fired, together with a digit string that records each result. perform runs the checks in a fixed
 * order: Magisk, root, debug, tampering, then hooking. Each check adds its digit in that order, so
 * a digit's position identifies its check. The Magisk and root checks run on the Main dispatcher,
 * and the other three are called from the caller's context.
 */
package device.check

import app.di.ServiceLocator
import app.result.getOrNull
import domain.usecase.BaseUseCase
import domain.usecase.UseCaseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeviceCheckUseCase(private val deviceChecker: ServiceLocator) : BaseUseCase<Unit, Pair<Boolean, String>>() {

    private fun isTampered() = deviceChecker.preferencesDataSource.isTampered()

    private fun isDebugEnabled() = deviceChecker.cryptoStorage.isDebuggable()

    private suspend fun isHooked() = deviceChecker.dataStorage.isFridaDetected()

    /**
     * Turns the detector's two results into one code, and a package hit wins over a directory hit.
     * The package names in the set are passed as whiteListPackages. A failed result, or neither
     * hit, gives 0.
     */
    private suspend fun isMagiskDetected() = withContext(Dispatchers.Main) {
        val packageManagerCheck = deviceChecker.fileStorage.isMagiskCompleteDetected(
            whiteListPackages = setOf(
                "com.mobileiron.anyware.android",
                "com.lbe.parallel.intl",
                "com.microsoft.windowsintune.companyportal",
                "com.airwatch.androidagent",
                "com.metago.astro",
                "com.lonelycatgames.Xplore",
                "net.dinglisch.android.taskerm"
            )
        ).getOrNull()?.let {
            // Index 0 holds the package result and index 1 the directory result.
            val packageResult = it[0] as Boolean
            val directoryResult = it[1] as Boolean
            when {
                packageResult -> 1
                directoryResult -> 2
                else -> 0
            }
        } ?: 0
        packageManagerCheck
    }

    private suspend fun isRooted() = withContext(Dispatchers.Main) {
        // A failed bind result counts as not rooted.
        deviceChecker.sessionStorage.bindRootService().getOrNull() ?: false
    }


    override suspend fun perform(input: Unit): UseCaseResult<Pair<Boolean, String>> {
        val magiskCheckResult = isMagiskDetected()  // Retrieve state once

        // The Magisk code can be 0, 1 or 2, so it is the only digit that can exceed 1. For
        // example, a directory hit on a rooted device with nothing else found gives "21000".
        var result = "$magiskCheckResult" // Magisk 2 / Directories, 1 / Packages, 0 / Not Found
        val isRooted = isRooted()
        result += if (isRooted) "1" else "0"
        val isDebugEnabled = isDebugEnabled()
        result += if (isDebugEnabled) "1" else "0"
        val isTampered = isTampered()
        result += if (isTampered) "1" else "0"
        val isHooked = isHooked()
        result += if (isHooked) "1" else "0"

        // Both branches return Success, and the digit string is returned in each case. Only the
        // Boolean records whether any check fired.
        return if (magiskCheckResult != 0 || isRooted || isDebugEnabled || isTampered || isHooked) {
            UseCaseResult.Success(Pair(true, result))
        } else {
            UseCaseResult.Success(Pair(false, result))
        }
    }
}
