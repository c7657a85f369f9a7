/*
 * Checks that the rateapp command replies with the default error when the review flow cannot be
 * obtained on the test device.
 */
package plugins

import app.result6.CommandError
import com.google.firebase.messaging.ShadowFirebaseMessaging
import com.rensatec.gema.global.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class])
class RateAppPluginTest {

    @Test
    fun rateAppAsksPlayForTheReviewFlowOverThePage() {
        startApp()
        // No Play Store on the test device: Play's review service can't be reached.
        assertEquals(CommandError.ErrorDefault.code, PageCalls("rateapp").call("rateapp").errorCode())
    }
}
