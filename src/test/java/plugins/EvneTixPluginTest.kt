/*
 * Starts the app and drives the "EvneTix" key-value commands. Values are put, read, tested,
 * removed and finally wiped. Empty or absent keys and values are refused as malformed.
 */
package plugins

import app.result6.CommandError
import app.storage2.StorageError
import com.google.firebase.messaging.ShadowFirebaseMessaging
import com.rensatec.gema.global.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The EvneTix plugin that every country's config registers, over the app's shared storage, from the start command. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class])
class EvneTixPluginTest {
    private lateinit var page: PageCalls

    @Before
    fun start() {
        startApp()
        page = PageCalls("EvneTix")
    }

    @Test
    fun putGetContainsRemoveAndCleanAll() {
        // Two keys are stored so that cleanall can be seen removing b, which removekey left in
        // place.
        assertTrue(page.call("putvalue", """{"key":"a","value":"1"}""").isSuccess())
        assertTrue(page.call("putvalue", """{"key":"b","value":"2"}""").isSuccess())
        assertEquals("1", page.call("getvalue", """{"key":"a"}""").getString("payload"))
        assertTrue(page.call("contains", """{"key":"a"}""").getBoolean("payload"))
        assertTrue(page.call("removekey", """{"key":"a"}""").isSuccess())
        assertFalse(page.call("contains", """{"key":"a"}""").getBoolean("payload"))
        assertTrue(page.call("cleanall").isSuccess())
        // After cleanall, reading b fails with the storage EMPTY code rather than a command error.
        assertEquals(StorageError.EMPTY.code, page.call("getvalue", """{"key":"b"}""").errorCode())
    }

    @Test
    fun emptyOrMissingKeysAndValuesAreMalformed() {
        val malformed = CommandError.ErrorMalformedParam.code
        // An empty value counts as malformed, just as an empty key does.
        assertEquals(malformed, page.call("putvalue", """{"key":"a","value":""}""").errorCode())
        assertEquals(malformed, page.call("getvalue", """{"key":""}""").errorCode())
        // contains with no parameter object at all is malformed too.
        assertEquals(malformed, page.call("contains").errorCode())
        assertEquals(malformed, page.call("removekey", """{"key":""}""").errorCode())
    }
}
