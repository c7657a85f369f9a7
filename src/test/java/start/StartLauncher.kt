/*
 * Drives one app start from end to end and reports what it sees. run sets the locale, empties the
 * settings store, may install a flagging package, and boots the host before starting the launcher
 * activity and polling. Each poll prints any screen text not printed yet, follows at most one
 * activity that was started, and stops on MainActivity or the root fragment. The printed set is
 * shared by all polls of a run. The fields activity and controller hold the latest activity
 * started, so callers can inspect it after run returns.
 */
package start

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.rensatec.gema.global.App
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.google.firebase.messaging.ShadowFirebaseMessaging
import app.storage5.SettingsStore
import org.robolectric.android.controller.ActivityController
import java.util.Locale

/**
 * The start: launches the app under Robolectric as Android does. The Application is the manifest's
 * App (other tests keep a plain one, robolectric.properties); the launcher activity is resolved from a MAIN/LAUNCHER intent; the main looper runs
 * until MainActivity shows or the root screen does, and each screen reached is printed with the
 * texts it shows. `-Dstart.device=magisk` starts on a flagged phone (the Magisk app installed).
 *
 *     mvn -B -o test -Dtest=StartLauncher -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.device=magisk]
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class])
class StartLauncher {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The set is kept for the whole run, so a screen that goes back to an earlier look is not
     * printed again either.
     */
    private val printed = mutableSetOf<String>()
    /** The activity the start reached (or stopped on), and its controller. */
    lateinit var activity: Activity
    lateinit var controller: ActivityController<out Activity>

    @Test
    fun launch() {
        run(magisk = System.getProperty("start.device") == "magisk")
    }

    /**
     * Starts the app on a phone set to [locale] (English in Colombia, one of the app's countries,
     * unless another is given) and returns the screen it reached (or stopped on).
     */
    fun run(magisk: Boolean, locale: Locale = Locale("en", "CO")): String {
        Locale.setDefault(locale)
        runCatching { SettingsStore.storage.clear() } // a fresh phone: the app's store outlives the tests before
        if (magisk) {
            // Only the package name is set; the flagged phone differs from the clean one by this
            // entry alone.
            shadowOf(app.packageManager).installPackage(PackageInfo().also { it.packageName = "com.topjohnwu.magisk" })
        }
        AndroidHost.boot(app)
        println("Application: ${app.javaClass.name}")
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // first() throws if nothing answers the launcher intent; with several answers, the first
        // one resolved wins.
        val info = app.packageManager.queryIntentActivities(launcher, 0).first().activityInfo
        // setClassName makes the intent explicit, which start needs because it reads the intent's
        // component.
        activity = start(launcher.setClassName(app.packageName, info.name))
        val reached = AndroidHost.runUntil(timeoutMs = 20_000) {
            show(activity)
            // The shadow hands out started activities one per call, so a second start waits for
            // the next turn; the previous activity is not finished.
            shadowOf(app).nextStartedActivity?.let { activity = start(it); show(activity) }
            // MainActivity ends the run whatever it shows, while RootDetectedFragment ends it in
            // any activity, such as SplashActivity on the flagged phone.
            activity.javaClass.simpleName == "MainActivity" || screenOf(activity) == "RootDetectedFragment"
        }
        println(if (reached) "Start reached ${screenOf(activity)}" else "Start stopped on ${screenOf(activity)}")
        // For example MainActivity/VerificationCodeFragment; an activity without a nav host gives
        // its own name twice, as in SplashActivity/SplashActivity.
        return "${activity.javaClass.simpleName}/${screenOf(activity)}"
    }

    private fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup takes the activity through create, start, postCreate, resume and visible, so its
        // views are attached before show reads them.
        controller = Robolectric.buildActivity(type, intent).setup()
        return controller.get()
    }

    /** The activity, or the fragment its nav host shows. */
    private fun screenOf(activity: Activity): String {
        val host = (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.firstOrNull { it is NavHostFragment }
        // The nav host makes its current destination the primary fragment; before the first
        // destination this is null, and the activity's name is used instead.
        val shown = host?.childFragmentManager?.primaryNavigationFragment
        return shown?.javaClass?.simpleName ?: activity.javaClass.simpleName
    }

    /** Prints a screen once each time what it shows changes. */
    private fun show(activity: Activity) {
        val texts = mutableListOf<String>()
        collect(activity.window.decorView, texts)
        // The screen name is part of the line, so the same texts shown on another screen are
        // printed again.
        val line = "Screen ${screenOf(activity)}: ${texts.joinToString(" | ")}"
        if (printed.add(line)) println(line)
    }

    private fun collect(view: View, texts: MutableList<String>) {
        // A hidden or gone view skips its whole subtree, visible children included.
        if (view.visibility != View.VISIBLE) return
        // Buttons and edit fields count too, being TextViews; blank texts are dropped.
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
        // Depth-first in child order, so texts appear in the order the views nest.
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }
}
