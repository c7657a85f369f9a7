/*
 * Runs DeviceCheckUseCase on a Robolectric device and checks the flag and five-character code it
 * reports. check starts the use case, lets AndroidHost run until the callback fires, and unwraps
 * the Success value. Each test first changes the shadow package manager, the bindable services or
 * the application flags. A clean device gives false and all zeros, and each finding gives true
 * with one position set.
 */
package device.check

import android.content.ComponentName
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import app.di.ServiceLocator
import com.rensatec.ethermobilesdk.devicechecker.magisk.service.MagiskService
import com.rensatec.ethermobilesdk.devicechecker.root.service.RootService
import domain.usecase.UseCaseResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AndroidHost

@RunWith(RobolectricTestRunner::class)
class DeviceCheckUseCaseTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun bindServices() = AndroidHost.boot(app)

    private fun check(): Pair<Boolean, String> {
        var result: UseCaseResult<Pair<Boolean, String>>? = null
        DeviceCheckUseCase(ServiceLocator(app)).execute(Unit) { result = it }
        // Fails instead of hanging if the callback never comes. The cast then fails on any result
        // other than Success.
        assertTrue(AndroidHost.runUntil { result != null })
        return (result as UseCaseResult.Success).value
    }

    /**
     * Registers a package with only its name set, which is enough for a check by package name.
     */
    private fun install(packageName: String) =
        shadowOf(app.packageManager).installPackage(PackageInfo().also { it.packageName = packageName })

    @Test
    fun cleanDevicePasses() {
        assertEquals(Pair(false, "00000"), check())
    }

    @Test
    fun servicesThatCannotBeBoundStillLetTheCheckFinish() {
        // Neither checking service can be bound, yet the check must still finish with the clean
        // result.
        shadowOf(app).declareComponentUnbindable(ComponentName(app, MagiskService::class.java))
        shadowOf(app).declareComponentUnbindable(ComponentName(app, RootService::class.java))
        assertEquals(Pair(false, "00000"), check())
    }

    @Test
    fun magiskPackageGivesPackageCode() {
        install("com.topjohnwu.magisk")
        // The installed package sets the first position of the code.
        assertEquals(Pair(true, "10000"), check())
    }

    @Test
    fun superuserPackageGivesRootCode() {
        install("eu.demomaker.supersu")
        assertEquals(Pair(true, "01000"), check())
    }

    @Test
    fun debuggableAppGivesDebugCode() {
        // Marks this app as debuggable, which sets the third position.
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        assertEquals(Pair(true, "00100"), check())
    }
}
