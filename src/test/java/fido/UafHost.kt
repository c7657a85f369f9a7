package fido

import android.app.Application
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Looper
import com.dorrotro.android.client.utils.WorkerActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** What a phone gives the UAF client under Robolectric: the app's signing certificate and the worker screens it starts. */
object UafHost {
    /** The package manager reports the app's signing certificate, which makes its facet ID. */
    fun sign(app: Application) {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).apply {
            signatures = arrayOf(Signature("30820122"))
            signingInfo = ReflectionHelpers.callConstructor(SigningInfo::class.java).also { shadowOf(it).setSignatures(signatures) }
        }
    }

    /** Runs the main looper, and the UAF client's worker screens as they are started, until [done] or a minute passes. */
    fun runWorkersUntil(app: Application, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == WorkerActivity::class.java.name }
                ?.let { Robolectric.buildActivity(WorkerActivity::class.java, it).setup() }
            Thread.sleep(5)
        }
    }
}
