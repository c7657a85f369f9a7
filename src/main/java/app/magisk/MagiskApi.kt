/*
 * Gathers three root-related signals into one map keyed by the companion constants. The three
 * signals are whether a fixed package is installed, the result of checkMagiskStatus from the
 * bundled MagiskService over a binder, and which packages hold the SDK's permission sets outside a
 * whitelist. isMagiskCompleteDetected runs these on the IO dispatcher in that order. It suspends
 * in bindService until the first connection callback, or a failed bind, resumes it.
 * serviceConnection and bound are shared between calls and the connection callbacks, and bound is
 * only updated when unbindAfterCheck is false.
 */
package app.magisk

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import app.di.MagiskServiceInterface
import app.permissions.PermissionSets
import app.result.ApiResult
import app.result.ApiResult.Failure
import app.result.ApiResult.Success
import app.result.getOrThrow
import app.system.getPackagesWithPermissions
import app.system.isPackageInstalled
import app.system.unbindServiceSafely
import app.system.toServiceResult
import app.system2.ReportingRunner.runAndReport
import com.rensatec.ethermobilesdk.devicechecker.magisk.service.MagiskService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class MagiskApi(val context: Context) {

    /**
     * Overwritten by each bindService call; the success path unbinds through this field, not
     * through the local connection.
     */
    private var serviceConnection: ServiceConnection? = null
    /**
     * Tracks a kept-open binding: true after connect and false after death, null binding, error or
     * disconnect, only when unbindAfterCheck is false.
     */
    private var bound = false

    /**
     * Runs the Magisk checks on the IO dispatcher and returns their results keyed by check id.
     */
    suspend fun isMagiskCompleteDetected(
        unbindAfterCheck: Boolean = true,
        whiteListPackages: Set<String> = emptySet()
    ): ApiResult<HashMap<Int, Any>> {
        return withContext(Dispatchers.IO) {
            // Any throw, including a failed bind surfaced by getOrThrow, discards the partial map
            // and becomes a single Failure through fold.
            runCatching {
                val result = hashMapOf<Int, Any>()
                val packageInstalled = isMagiskInstalled()
                result[IS_PACKAGE_INSTALLED] = packageInstalled
                // Suspends until a connection callback resumes; a binding failure aborts the whole
                // check here.
                val bindService = bindService(unbindAfterCheck).getOrThrow()
                result[IS_MAGISK_BINDER_DETECTED] = bindService
                // This value is a List<String> while the others are Boolean, which is why the map
                // holds Any.
                result[NO_WHITELISTED_MAGISK_RELATED_PACKAGES] =
                    getNonWhitelistedPackages(whiteListPackages)
                result
            }.fold(::Success, ::Failure)
        }
    }


    /**
     * Resumes once with the service result, or with a failure if binding fails, dies or is null.
     */
    private suspend fun bindService(unbindAfterCheck: Boolean): ApiResult<Boolean> =
        suspendCoroutine { continuation ->
            val resumed = AtomicBoolean(false)
            // Connection callbacks can fire after the first result, and resuming a continuation
            // twice throws IllegalStateException, so the atomic flag lets only the first result
            // through.
            fun resumeOnce(result: ApiResult<Boolean>) {
                if (resumed.compareAndSet(false, true)) continuation.resume(result)
            }
            val connection = object : ServiceConnection {
                // Binding death or null binding resume the continuation with a failure.
                override fun onBindingDied(name: ComponentName?) {
                    runAndReport {
                        resumeOnce(Failure(IllegalStateException("Magisk service binding died")))
                        when {
                            unbindAfterCheck.not() -> bound = false
                        }
                    }
                }

                override fun onNullBinding(name: ComponentName?) {
                    runAndReport {
                        resumeOnce(Failure(IllegalStateException("Magisk service returned a null binding")))
                        when {
                            unbindAfterCheck.not() -> bound = false
                        }
                    }
                }

                override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
                    try {
                        // When the binding is kept open, it is marked bound before the call so a
                        // later failure can reset it.
                        if (unbindAfterCheck.not()) {
                            bound = true
                        }
                        val magiskService = MagiskServiceInterface.Stub.asInterface(iBinder)
                        // A failed service result is rethrown here and handled by the catch block
                        // below.
                        val result = magiskService.checkMagiskStatus().toServiceResult().getOrThrow()
                        resumeOnce(Success(result))
                        // Unbinding happens only after resuming, so the caller already has its
                        // result.
                        if (unbindAfterCheck) {
                            context.unbindServiceSafely(serviceConnection)
                        }
                    } catch (ex: Throwable) {
                        // A second resume is ignored, so a failure after a successful resume is
                        // only reported here.
                        runAndReport(ex) {
                            resumeOnce(Failure(ex))
                            when {
                                unbindAfterCheck.not() -> bound = false
                            }
                        }
                    }
                }

                override fun onServiceDisconnected(componentName: ComponentName) {
                    runAndReport {
                        when {
                            unbindAfterCheck.not() -> bound = false
                        }
                    }
                }
            }
            // Stored before binding so the success callback can find it for unbinding.
            serviceConnection = connection
            val serviceIntent = Intent(context, MagiskService::class.java)
            // When bindService returns false no callback arrives, so the continuation is resumed
            // here to avoid suspending forever.
            if (!context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
                resumeOnce(Failure(IllegalStateException("Magisk service could not be bound")))
            }
        }

    fun isMagiskInstalled(): Boolean =
        context.isPackageInstalled(MAGISK_PACKAGE_NAME)

    /**
     * Returns the packages holding the restricted or default permission sets that are not in [whiteListPackages].
     */
    fun getNonWhitelistedPackages(whiteListPackages: Set<String>): List<String> {
        // The running API level selects which permission sets are looked up.
        val sdkVersion = Build.VERSION.SDK_INT

        val restrictedPermissions =
            PermissionSets.RestrictedPermissionSet[sdkVersion]
        val dangerousPermissions =
            PermissionSets.DefaultPermissionSet[sdkVersion]

        val permissions = listOf(
            restrictedPermissions,
            dangerousPermissions
        )

        // Whitelisted names are matched exactly; an empty whitelist keeps every package found.
        return context.getPackagesWithPermissions(permissions).filterNot { pckName ->
            pckName in whiteListPackages
        }
    }

    /**
     * Keys 0, 1 and 2 of the result map returned by isMagiskCompleteDetected.
     */
    companion object {
        private const val IS_PACKAGE_INSTALLED = 0
        private const val IS_MAGISK_BINDER_DETECTED = 1
        private const val NO_WHITELISTED_MAGISK_RELATED_PACKAGES = 2
        private const val MAGISK_PACKAGE_NAME = "com.topjohnwu.magisk"
    }
}
