/*
 * Checks the share command. It opens a chooser whose shared intent carries the URL item as text
 * and the raw item as a file exposed through the app's FileProvider. A source it does not know, or
 * a missing item list, is refused as malformed. Started activities are cleared after start-up, so
 * the next started activity is the chooser.
 */
package plugins

import android.content.Intent
import androidx.core.content.FileProvider
import app.result6.CommandError
import com.google.firebase.messaging.ShadowFirebaseMessaging
import com.rensatec.gema.global.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class])
class SocialSharingPluginTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun shareOpensTheChooserWithTheTextAndTheDecodedFileAndRefusesUnknownSources() {
        // FileProvider keeps each authority's roots for the process; each test has a new data dir.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        startApp()
        // Clears the activities that start-up launched, so the next started activity is the one
        // the share command opens.
        shadowOf(app).clearNextStartedActivities()
        val page = PageCalls("SocialSharing")
        // One item of each kind: a url item whose content is the text, and a raw item with a file
        // name and base64 content.
        val reply = page.call("share", """{"shareTitle":"Send","shareContent":[
            {"source":"url","content":"https://example.org/a"},
            {"source":"raw","filename":"dot.png","content":"iVBORw0KGgo="}]}""")
        // The reply's text serves as the failure message, so a refused call shows its error.
        assertTrue(reply.toString(), reply.isSuccess())
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the shared intent in EXTRA_INTENT.
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://example.org/a", shared.getStringExtra(Intent.EXTRA_TEXT))
        // The decoded file is written under share in the cache and exposed with its given file
        // name.
        assertEquals("content://com.rensatec.GEMA.global.fileprovider/cache/share/dot.png",
            shared.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM).toString())

        // ftp is not a known source, so the whole call is refused.
        assertEquals(CommandError.ErrorMalformedParam.code,
            page.call("share", """{"shareContent":[{"source":"ftp","content":"x"}]}""").errorCode())
        // A title alone, without shareContent, is malformed.
        assertEquals(CommandError.ErrorMalformedParam.code, page.call("share", """{"shareTitle":"t"}""").errorCode())
    }
}
