/*
 * Each test sends page calls through PageCalls. While a call waits for its reply, the call block
 * drives the UAF client's screens, and relay scans the scripts the web view has loaded. Relay
 * passes each FIDO request to LocalUafServer through answer, and answer posts the result back
 * through NativeBridge. The read index and the relayed list are shared by relay and answer, and
 * alter lets a test change a request just before it reaches the server.
 */
package fido

import android.util.Base64
import android.view.View
import app.bridge4.JsMessageBridge
import app.webview.GlobalStore
import com.dorrotro.android.client.utils.AppUtils
import com.dorrotro.android.client.utils.ConfirmationActivity
import com.dorrotro.android.client.utils.WorkerActivity
import com.google.firebase.messaging.ShadowFirebaseMessaging
import com.rensatec.gema.global.App
import ids.ConfirmationViewIds
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import plugins.PageCalls
import plugins.isSuccess
import plugins.startApp
import uafserver.LocalUafServer
import web.cells.CellsWebController

/**
 * The page calls the FIDO plugin that the country config registers ("DorteVan"), relays each
 * FIDO request the app sends it (channel ch_fido_operation_request) to the local UAF server and
 * answers through the web view's NativeBridge; the web screen stops and starts again around the
 * UAF client's screens, as on a phone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class, ScriptsWebView::class])
class BiometricsServerTest {
    /**
     * The authenticator id the server is built with. Listed keys and the unknown handle below use
     * it.
     */
    private val silent = "4e4e#4091"
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: LocalUafServer
    private lateinit var page: PageCalls
    private lateinit var screens: Screens
    /**
     * Looked up on each use, so it follows whichever controller the started app stored.
     */
    private val webView get() = GlobalStore.get<CellsWebController>("component-id-cells-web-controller").view
    /**
     * Index of the next recorded script to scan, so each request is relayed only once across
     * calls.
     */
    private var read = 0
    /** The operations the page relayed, in order. */
    private val relayed = ArrayList<String>()
    /** What the page changes in a request before relaying it. */
    private var alter: (JSONObject) -> Unit = {}

    @Before
    fun setUp() {
        UafHost.freshProcess()
        screens = Screens(startApp())
        UafHost.sign(app)
        page = PageCalls("DorteVan")
        // The facet id is computed after UafHost.sign, so it reflects the app's signature.
        server = LocalUafServer(AppUtils.computeFacetID(app, null, AppUtils.Algorithm.SHA1), silent)
        // Drops the activities started during app start-up, so openStarted sees only those of the
        // next call.
        shadowOf(app).clearNextStartedActivities()
    }

    /** The page's call, with the UAF client's screens running (a transaction shown is confirmed) and its requests relayed. */
    private fun call(command: String, params: String) = page.reply(page.send(command, params)) {
        // Opens the activity the UAF client started, if there is one. A worker screen needs
        // nothing, a confirmation screen is accepted, and any other screen fails the test.
        when (val opened = screens.openStarted()) {
            null, is WorkerActivity -> {}
            is ConfirmationActivity -> opened.findViewById<View>(ConfirmationViewIds.acceptButton)?.performClick()
            else -> throw AssertionError("Unexpected screen ${opened.javaClass.name}")
        }
        // Finished screens are closed so the web screen can start again.
        screens.closeFinished()
        // An open dialog means the client wants a user picked, which these calls must never need.
        if (ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true) throw AssertionError("The UAF client asks which user signs in")
        relay()
    }

    /** Relays each FIDO request that reached the page since the last look and posts the server's answer. */
    private fun relay() {
        // ScriptsWebView keeps every script loaded into the web view, in order.
        val scripts = Shadow.extract<ScriptsWebView>(webView).scripts
        val prefix = "javascript:window.postMessage('"
        while (read < scripts.size) {
            // read moves forward before the skip, so a script that is not a postMessage is never
            // scanned again.
            val script = scripts[read++].takeIf { it.startsWith(prefix) } ?: continue
            // The JSON message lies between the prefix and the last "','". Messages without
            // channels are skipped.
            val channels = JSONObject(script.removePrefix(prefix).substringBeforeLast("','")).getJSONObject("payload").optJSONArray("channels") ?: continue
            for (i in 0 until channels.length()) {
                val channel = channels.getJSONObject(i)
                if (channel.getString("channelName") == "ch_fido_operation_request") answer(channel.getJSONObject("channelPayload"))
            }
        }
    }

    private fun answer(request: JSONObject) {
        // Runs before the operation is read and recorded, so the server sees the changed request.
        alter(request)
        val operation = request.getString("operation")
        relayed.add(operation)
        val payload = request.getJSONObject("payload")
        val answer = JSONObject()
        try {
            // Fields missing from the request reach the server as null through text.
            val message = server.reply(operation, payload.text("message"), payload.optJSONObject("session")?.text("userId"),
                request.optJSONObject("additional")?.text("authorizationHandle"), payload.optJSONObject("transaction")?.text("transactionText"),
                payload.optJSONObject("attributes")?.text("externalDeviceId"))
            // A list operation answers under "devices" and every other operation under "result". A
            // server exception becomes an error carrying its message instead, so the page sees a
            // failure and the test does not abort.
            answer.put(if (operation == "listRegisteredAuthenticators") "devices" else "result", JSONObject().put("message", message))
        } catch (e: Exception) {
            answer.put("error", JSONObject().put("message", e.message))
        }
        (shadowOf(webView).getJavascriptInterface("NativeBridge") as JsMessageBridge<*>).postMessage(
            """{"op":"channels","payloadChannel":[{"channelName":"ch_native_c_fido_operation_result","channelPayload":$answer}]}""")
    }

    /**
     * Returns null for an absent key, so optional fields stay unset.
     */
    private fun JSONObject.text(key: String) = if (has(key)) getString(key) else null

    /**
     * Registration must succeed, or the later steps would mean nothing.
     */
    private fun register(user: String) = assertSucceeds(call("register", """{"user_id":"$user","action":"register"}"""))

    private fun authenticate(user: String) = call("authenticate", """{"user_id":"$user","action":"authenticate"}""")

    /**
     * The authenticators of the first device listed for the user.
     */
    private fun listed(user: String) = call("list", """{"user_id":"$user"}""").getJSONObject("payload").getJSONArray("devices")
        .getJSONObject(0).getJSONArray("authenticators")

    private fun assertSucceeds(reply: JSONObject) = assertTrue(reply.toString(), reply.isSuccess())

    @Test
    fun registersListsAuthenticatesSignsAndDeletesEachRequestReachingThePageOnce() {
        register("ana01")
        register("ben02")
        // ana01 must have exactly one key, even though ben02 also registered on this phone.
        val key = listed("ana01").let { assertEquals(1, it.length()); it.getJSONObject(0) }
        assertEquals(silent, key.getString("aaid"))
        assertSucceeds(authenticate("ana01"))
        assertSucceeds(call("signtransaction", """{"user_id":"ana01","transaction_id":"tx1","transaction_text":"Pay 10 to Bob"}"""))
        val deviceId = call("getdeviceid", "{}").getJSONObject("payload").getString("deviceId")
        assertSucceeds(call("delete", """{"user_id":"ana01","action":"one","auth_handler":"${key.getString("handle")}","device_id":"$deviceId"}"""))
        assertEquals(0, listed("ana01").length())
        // ben02's key, still on the phone, does not sign ana01 in.
        assertFalse(authenticate("ana01").isSuccess())

        // Each page call relays its init and finish requests once. The final, failed
        // authentication stops after initAuthentication.
        assertEquals(listOf("initRegistration", "finishRegistration", "initRegistration", "finishRegistration",
            "listRegisteredAuthenticators", "initAuthentication", "finishAuthentication", "initSign", "finishSign",
            "deleteAuthenticator", "listRegisteredAuthenticators", "initAuthentication"), relayed)
    }

    @Test
    fun deletingAllOfAUsersKeysOrAllFromThisDeviceLeavesThatUserNone() {
        register("ana01")
        register("ben02")
        val deviceId = call("getdeviceid", "{}").getJSONObject("payload").getString("deviceId")
        // "all" deletes ana01's keys and "all_from_device" deletes ben02's keys on this device id.
        // Both must leave that user with no keys.
        assertSucceeds(call("delete", """{"user_id":"ana01","action":"all","auth_handler":"","device_id":"$deviceId"}"""))
        assertSucceeds(call("delete", """{"user_id":"ben02","action":"all_from_device","auth_handler":"","device_id":"$deviceId"}"""))
        for (user in listOf("ana01", "ben02")) {
            assertEquals(0, listed(user).length())
            assertFalse(user, authenticate(user).isSuccess())
        }
    }

    @Test
    fun aTamperedAssertionAnUnknownRegistrationOrAnotherUsersKeyIsRefused() {
        register("ana01")
        register("ben02")
        // Corrupts only the finishAuthentication response. Resetting alter afterwards shows that
        // the key itself still works.
        alter = { if (it.getString("operation") == "finishAuthentication") it.getJSONObject("payload").apply { put("message", tampered(getString("message"))) } }
        assertFalse("tampered", authenticate("ana01").isSuccess())
        alter = {}
        assertSucceeds(authenticate("ana01"))

        // Built in the same form as a real handle, Base64 of a JSON array ending with the
        // authenticator id, but it names no registration.
        val unknown = Base64.encodeToString("""["bm8ta2V5","$silent"]""".toByteArray(), Base64.NO_WRAP)
        assertFalse("unknown", call("delete", """{"user_id":"ana01","action":"one","auth_handler":"$unknown","device_id":"device-9"}""").isSuccess())

        // The page has ben02's request signed in ana01's authentication.
        alter = { if (it.getString("operation") == "initAuthentication") it.getJSONObject("payload").getJSONObject("session").put("userId", "ben02") }
        assertFalse("another user's key", authenticate("ana01").isSuccess())
    }

    /** The response with one byte of its assertion's signature changed. */
    private fun tampered(message: String): String {
        // The message is URL-safe Base64 of JSON whose protocolMessage holds the UAF message
        // array.
        val outer = JSONObject(String(Base64.decode(message, Base64.URL_SAFE)))
        val uaf = JSONArray(outer.getString("protocolMessage"))
        val assertion = uaf.getJSONObject(0).getJSONArray("assertions").getJSONObject(0)
        val signed = assertion.getString("assertion")
        // One character, six from the end of the assertion, is swapped between A and B. For a
        // 100-character assertion that is index 94, and the length stays the same.
        val at = signed.length - 6
        assertion.put("assertion", signed.replaceRange(at, at + 1, if (signed[at] == 'A') "B" else "A"))
        outer.put("protocolMessage", uaf.toString())
        // Re-encoded the same way without line breaks, so only that one character differs.
        return Base64.encodeToString(outer.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
    }
}
