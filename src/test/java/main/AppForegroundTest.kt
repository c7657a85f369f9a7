/*
 * Starts the app once and counts the lifecycleStart hits logged under "AdobeHit". Exactly one is
 * expected, so the process coming to the foreground opens a single tracked session per start.
 */
package main

import com.google.firebase.messaging.ShadowFirebaseMessaging
import com.rensatec.gema.global.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import start.StartLauncher

/**
 * The app coming to the foreground, as the process lifecycle (lifecycle-process's initializer in
 * the manifest) tells App, starts the tracker's lifecycle session. The process lifecycle is
 * process-wide, so this runs in a JVM of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class])
class AppForegroundTest {
    @Test
    fun theForegroundStartsATrackedSession() {
        StartLauncher().run(magisk = false)
        // A count of zero or two fails equally: the session must start once.
        assertEquals(1, ShadowLog.getLogsForTag("AdobeHit").count { it.msg.startsWith("lifecycleStart") })
    }
}
