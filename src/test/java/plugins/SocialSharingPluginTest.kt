package plugins

import android.content.Intent
import androidx.core.content.FileProvider
import app.result6.CommandError
import app.share.SocialSharingPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SocialSharingPluginTest {

    private val app = RuntimeEnvironment.getApplication()
    private val page = PageCalls(SocialSharingPlugin())

    /** FileProvider keeps each authority's roots for the process; each test has a new data dir. */
    @Before
    fun forgetFileRoots() {
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    @Test
    fun shareOpensTheChooserWithTheTextAndTheDecodedFile() {
        val reply = page.call("share", """{"shareTitle":"Send","shareContent":[
            {"source":"url","content":"https://example.org/a"},
            {"source":"raw","filename":"dot.png","content":"iVBORw0KGgo="}]}""")
        assertTrue(reply.toString(), reply.isSuccess())
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://example.org/a", shared.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("content://com.rensatec.GEMA.global.fileprovider/cache/share/dot.png",
            shared.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM).toString())
    }

    @Test
    fun unknownSourcesAndMissingContentAreMalformed() {
        assertEquals(CommandError.ErrorMalformedParam.code,
            page.call("share", """{"shareContent":[{"source":"ftp","content":"x"}]}""").errorCode())
        assertEquals(CommandError.ErrorMalformedParam.code, page.call("share", """{"shareTitle":"t"}""").errorCode())
    }
}
