/*
 * Supplies the device pieces the UAF client needs under Robolectric. UafHost gives the package a
 * signing certificate, clears event-bus listeners left by earlier tests, and pumps the main looper
 * while it opens each WorkerActivity the client starts. Screens holds a stack of activity
 * controllers and drives their lifecycle calls in the order Android uses when one screen covers
 * another and later finishes. ScriptsWebView records every URL or script handed to loadUrl, so
 * tests can see what the page was sent.
 */
package fido

import android.app.Activity
import android.app.Application
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Looper
import android.webkit.WebView
import app.webview.EventBus
import com.dorrotro.android.client.utils.WorkerActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView
import org.robolectric.util.ReflectionHelpers

/** What a phone gives the UAF client under Robolectric: the app's signing certificate and the worker screens it starts. */
object UafHost {
    /** The package manager reports the app's signing certificate, which makes its facet ID. */
    fun sign(app: Application) {
        // The shadow's internal package info is changed in place, so every later package-manager
        // lookup for this package sees the certificate.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).apply {
            signatures = arrayOf(Signature("30820122"))
            // SigningInfo is built by reflection, and its shadow gets the same signatures. Code
            // that reads either the old signatures field or signingInfo then finds the same
            // certificate.
            signingInfo = ReflectionHelpers.callConstructor(SigningInfo::class.java).also { shadowOf(it).setSignatures(signatures) }
        }
    }

    /**
     * Drops what the apps of earlier tests in this JVM left on the app's event bus (a phone starts
     * the app in a process of its own): their screens' reactions would take each event again.
     */
    fun freshProcess() {
        // Reads the EventBus singleton's INSTANCE and clears its listeners list in place. This has
        // to run before the app starts registering its own listeners.
        ReflectionHelpers.getField<MutableList<*>>(ReflectionHelpers.getStaticField(EventBus::class.java, "INSTANCE"), "listeners").clear()
    }

    /** Runs the main looper, and the UAF client's worker screens as they are started, until [done] or a minute passes. */
    fun runWorkersUntil(app: Application, done: () -> Boolean) {
        // The deadline is measured in wall-clock milliseconds: 60 000 ms is one minute.
        val deadline = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < deadline) {
            // idle runs every main-looper task that is due, including those the worker thread
            // posted since the last pass.
            shadowOf(Looper.getMainLooper()).idle()
            // nextStartedActivity takes the intent off the queue. An intent for any other class is
            // therefore dropped and never opened.
            shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == WorkerActivity::class.java.name }
                ?.let { Robolectric.buildActivity(WorkerActivity::class.java, it).setup() }
            // The 5 ms pause leaves the worker thread time to progress between polls.
            Thread.sleep(5)
        }
    }
}

/**
 * The screens over [bottom] as Android stacks them: a screen the app starts pauses and stops the
 * one below, and when it finishes, the one below starts and resumes again.
 */
class Screens(bottom: Activity) {
    private val app = bottom.application
    /**
     * The stack starts with the bottom screen's controller, read from the shadow's controller
     * field, so the bottom activity must have been built through Robolectric.buildActivity.
     */
    private val stack = mutableListOf(ReflectionHelpers.getField<ActivityController<out Activity>>(shadowOf(bottom), "controller"))

    /** Opens the screen the app started, if any, and returns it. */
    fun openStarted(): Activity? {
        // Returns null, leaving the stack unchanged, when the app has started nothing.
        val intent = shadowOf(app).nextStartedActivity ?: return null
        // Android's order is followed: the lower screen pauses, the new one is created, started
        // and resumed, and only then does the lower one stop.
        val below = stack.last().pause()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        stack.add(Robolectric.buildActivity(type, intent).setup())
        below.stop()
        return stack.last().get()
    }

    /** Closes the finished screens on top, resuming the one below each. */
    fun closeFinished() {
        // The bottom screen is never removed. Finished screens keep closing from the top, so
        // several can close in one call.
        while (stack.size > 1 && stack.last().get().isFinishing) {
            val top = stack.removeAt(stack.size - 1).pause()
            // The lower screen restarts and resumes before the finished top one is stopped and
            // destroyed, the reverse of the order used when it opened.
            stack.last().restart().resume()
            top.stop().destroy()
        }
    }
}

/** Robolectric's web view, keeping every script the app loads into it: what the page receives. */
@Implements(WebView::class)
class ScriptsWebView : ShadowWebView() {
    /**
     * Holds every URL passed to loadUrl, in order, including javascript: scripts.
     */
    val scripts = mutableListOf<String>()

    @Implementation
    override fun loadUrl(url: String) {
        // The URL is recorded and then passed on, so the shadow's own lastLoadedUrl keeps working.
        scripts.add(url)
        super.loadUrl(url)
    }
}
