/*
 * Starts the app and compares whole reply texts from "LocalStoragePlugin". This pins the bridge's
 * JSON shapes for success, a missing key, an unknown command, an unknown plugin and malformed
 * parameters.
 */
package plugins

import com.google.firebase.messaging.ShadowFirebaseMessaging
import com.rensatec.gema.global.App
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The page's local storage, and the bridge's replies to calls it can't run. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class])
class LocalStoragePluginTest {
    private lateinit var page: PageCalls

    @Before
    fun start() {
        startApp()
        page = PageCalls("LocalStoragePlugin")
    }

    @Test
    fun thePagesSetThenGetRepliesTheStoredValue() {
        // A set that returns nothing replies with status 0 and no payload key at all.
        assertEquals("""{"status":0}""", page.call("set", """{"key":"greeting","value":"hello"}""").toString())
        assertEquals("""{"status":0,"payload":"hello"}""", page.call("get", """{"key":"greeting"}""").toString())
        // A key never set is a failure with status 1 and code 6, not an empty payload.
        assertEquals("""{"status":1,"payload":{"code":6,"message":"Key Not Found"}}""", page.call("get", """{"key":"other"}""").toString())
    }

    @Test
    fun unknownCommandsPluginsAndBadParametersGetTheirErrorReplies() {
        assertEquals("""{"status":1,"payload":{"code":-404,"message":"Plugin [LocalStoragePlugin] doesn't have the command [fetch]"}}""",
            page.call("fetch", "{}").toString())
        // An unregistered plugin name gets a different shape: code 1 with the string
        // ErrorNotAvailable, rather than status and payload.
        assertEquals("""{"code":1,"payload":"ErrorNotAvailable"}""", PageCalls("Nope").call("get", "{}").toString())
        val malformed = """{"status":1,"payload":{"code":1,"message":"Malformed Params"}}"""
        // A set without a key, and parameters that are a JSON string instead of an object, both
        // give the malformed-params reply.
        assertEquals(malformed, page.call("set", """{"value":"no key"}""").toString())
        assertEquals(malformed, page.call("get", "\"greeting\"").toString())
    }
}
