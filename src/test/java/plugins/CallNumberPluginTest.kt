/*
 * Starts the app, calls the page's "CallNumber" plugin and inspects the activity it launches
 * through the Robolectric shadow of the screen.
 */
package plugins

import android.content.Intent
import app.result6.CommandError
import com.google.firebase.messaging.ShadowFirebaseMessaging
import com.rensatec.gema.global.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class])
class CallNumberPluginTest {

    @Test
    fun callNumberOpensTheDialerWithTheEscapedNumberAndMalformedNumbersGetErrors() {
        val screen = startApp()
        // Clearing earlier launches makes nextStartedActivity return the dial intent from this
        // call alone.
        shadowOf(screen).clearNextStartedActivities()
        val page = PageCalls("CallNumber")
        assertTrue(page.call("callNumber", """{"number":"*21#","showUI":false}""").isSuccess())
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, intent.action)
        // The # is percent-encoded as %23 in the tel: URI while * stays as is, and showUI false
        // still yields ACTION_DIAL.
        assertEquals("tel:*21%23", intent.dataString)

        // Both "callNumber" and "callnumber" reach the plugin. A number with letters, and a call
        // with no parameters at all, are refused as malformed.
        assertEquals(CommandError.ErrorMalformedParam.code, page.call("callnumber", """{"number":"abc"}""").errorCode())
        assertEquals(CommandError.ErrorMalformedParam.code, page.call("callnumber").errorCode())
    }
}
