/*
 * Plays the system's part around the app for the start tests. boot readies the device and then
 * starts what the app's own manifest declares, and runUntil pumps the main looper while a test
 * waits on a condition. The object keeps no state of its own, and both methods act on
 * Robolectric's shadows of the Application, the package manager and the main looper. StartLauncher
 * calls boot once per run, before launching any activity, and then polls with runUntil.
 */
package start

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import okhttp3.tls.HeldCertificate
import okio.ByteString.Companion.toByteString
import org.robolectric.Robolectric
import plugins.trustTestCertificates
import sharedstorage.asPhone
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess

/** The part Android plays for the app under Robolectric: the phone, providers, bound services and the main looper. */
object AndroidHost {

    /**
     * Gives the app's process this JVM's pid (Robolectric's default, 0, names no process), makes
     * Robolectric's device a phone (see [asPhone]; the stand-ins' test certificates trusted), creates
     * each content provider the manifest declares (Android does so before the app runs; Robolectric
     * leaves them out), highest initOrder first, and each service, handing its binder to whoever
     * binds it. Call it before the main looper runs.
     */
    fun boot(app: Application) {
        ShadowProcess.setPid(ProcessHandle.current().pid().toInt())
        // What a phone has: an ANDROID_ID, the system package, the app signed with a release
        // certificate (a test one, not a debug one), and trust in this machine's servers.
        app.asPhone(HeldCertificate.Builder().commonName("GEMA release").build().certificate.encoded.toByteString().hex())
        trustTestCertificates()
        // GET_PROVIDERS is what fills providers, and an app that declares none still gives null,
        // which orEmpty turns into an empty list.
        val providers = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
        // Kotlin's sort is stable, so providers with the same initOrder keep manifest order; a
        // provider with initOrder 5 is created before one with 0.
        providers.sortedByDescending { it.initOrder }.forEach { info ->
            @Suppress("UNCHECKED_CAST")
            val provider = Robolectric.buildContentProvider(Class.forName(info.name) as Class<ContentProvider>).create(info).get()
            // The app is the one app on this phone that calls its providers.
            shadowOf(provider).setCallingPackage(app.packageName)
        }
        val services = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES).services.orEmpty()
        services.forEach { info ->
            val component = ComponentName(app.packageName, info.name)
            // The binder is registered under this explicit intent, the same one passed to onBind,
            // so a bind naming this component receives it.
            val intent = Intent().setComponent(component)
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(info.name) as Class<Service>
            // create runs onCreate before onBind, as on a device; whatever onBind returns, null
            // included, is the binder that binding callers get.
            val binder = Robolectric.buildService(type, intent).create().get().onBind(intent)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, binder)
        }
    }

    /**
     * Runs the main looper, its clock moving with real time while background work runs, until
     * [done] holds or [timeoutMs] passes.
     */
    fun runUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            // The deadline is checked only after done() fails, so a condition that holds at the
            // last moment still returns true.
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(5)
            // Real sleep and the looper clock both advance 5 ms per turn, so a message posted with
            // a 100 ms delay runs after about 20 turns, roughly when background threads also reach
            // that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5))
        }
        return true
    }
}
