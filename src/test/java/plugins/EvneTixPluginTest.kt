package plugins

import app.result6.CommandError
import app.storage2.StorageError
import evnetix.EvneTixPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sharedstorage.asSignedPhone
import sharingsdk.EvneTixFactory

@RunWith(RobolectricTestRunner::class)
class EvneTixPluginTest {

    // As CountryConfig registers it.
    private val page = PageCalls(EvneTixPlugin(EvneTixFactory.create(RuntimeEnvironment.getApplication(), "secsdk.json")))

    @Before
    fun phone() = RuntimeEnvironment.getApplication().asSignedPhone()

    @Test
    fun putGetContainsRemoveAndCleanAll() {
        assertTrue(page.call("putvalue", """{"key":"a","value":"1"}""").isSuccess())
        assertTrue(page.call("putvalue", """{"key":"b","value":"2"}""").isSuccess())
        assertEquals("1", page.call("getvalue", """{"key":"a"}""").getString("payload"))
        assertTrue(page.call("contains", """{"key":"a"}""").getBoolean("payload"))
        assertTrue(page.call("removekey", """{"key":"a"}""").isSuccess())
        assertFalse(page.call("contains", """{"key":"a"}""").getBoolean("payload"))
        assertTrue(page.call("cleanall").isSuccess())
        assertEquals(StorageError.EMPTY.code, page.call("getvalue", """{"key":"b"}""").errorCode())
    }

    @Test
    fun emptyOrMissingKeysAndValuesAreMalformed() {
        val malformed = CommandError.ErrorMalformedParam.code
        assertEquals(malformed, page.call("putvalue", """{"key":"a","value":""}""").errorCode())
        assertEquals(malformed, page.call("getvalue", """{"key":""}""").errorCode())
        assertEquals(malformed, page.call("contains").errorCode())
        assertEquals(malformed, page.call("removekey", """{"key":""}""").errorCode())
    }
}
