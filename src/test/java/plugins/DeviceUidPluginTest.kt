/*
 * Starts the app and checks the "DeviceUID" plugin's getuid across its shortened parameter.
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
class DeviceUidPluginTest {

    @Test
    fun getUidRepliesTheKeptUidWholeOrShortened() {
        startApp()
        val page = PageCalls("DeviceUID")
        val uid = page.call("getuid", """{"shortened":false}""").getString("payload")
        assertEquals(128, uid.length)
        // An empty object acts like shortened false and returns the same 128-character uid, so the
        // uid is expected to persist between calls.
        assertEquals(uid, page.call("getuid", "{}").getString("payload"))
        // shortened true gives the first 32 characters of that same uid.
        assertEquals(uid.take(32), page.call("getuid", """{"shortened":true}""").getString("payload"))
        // With no parameters at all the call is malformed, unlike the empty object.
        assertEquals(CommandError.ErrorMalformedParam.code, page.call("getuid").errorCode())
    }
}
