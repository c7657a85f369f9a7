/*
 * Both tests run the full start through StartLauncher and compare its activity/fragment answer,
 * one on a clean phone and one with the flagging package installed.
 */
package start

import com.google.firebase.messaging.ShadowFirebaseMessaging
import com.rensatec.gema.global.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The program's start, App then SplashActivity, on a clean phone and on a flagged one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class])
class StartTest {
    @Test
    fun cleanPhoneReachesTheMainScreenWithItsDataReady() {
        assertEquals("MainActivity/VerificationCodeFragment", StartLauncher().run(magisk = false))
        // A value that was never set is null and fails as well.
        assertTrue(App.instance.dataReady.value == true)
    }

    @Test
    fun magiskPhoneStopsOnTheRootScreen() {
        assertEquals("SplashActivity/RootDetectedFragment", StartLauncher().run(magisk = true))
    }
}
