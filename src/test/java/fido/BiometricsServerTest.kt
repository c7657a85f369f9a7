package fido

import android.app.Activity
import android.os.Bundle
import android.util.Base64
import android.view.View
import app.biometrics.BiometricsSdkHolder
import com.dorrotro.android.client.utils.AppUtils
import com.dorrotro.android.client.utils.ConfirmationActivity
import com.dorrotro.android.client.utils.WorkerActivity
import ids.ConfirmationViewIds
import fido.payload.FacetsConfig
import fido.payload.FidoNetworkDispatcher
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import plugins.PageCalls
import plugins.isSuccess
import uafserver.LocalUafServer

/**
 * The Biometrics plugin as the country config builds it, driven by the page through the bridge:
 * the page relays each request of the app to the local UAF server and hands its answer back.
 */
@RunWith(RobolectricTestRunner::class)
class BiometricsServerTest {
    private val silent = "4e4e#4091"
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: LocalUafServer
    private lateinit var page: PageCalls
    /** Whether the page changes the signature in the app's answers on their way to the server. */
    private var tampering = false

    private fun tampered(message: String): String {
        val outer = JSONObject(String(Base64.decode(message, Base64.URL_SAFE)))
        val uaf = JSONArray(outer.getString("protocolMessage"))
        val assertion = uaf.getJSONObject(0).getJSONArray("assertions").getJSONObject(0)
        val signed = assertion.getString("assertion")
        val at = signed.length - 6
        assertion.put("assertion", signed.replaceRange(at, at + 1, if (signed[at] == 'A') "B" else "A"))
        outer.put("protocolMessage", uaf.toString())
        return Base64.encodeToString(outer.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
    }

    @Before
    fun setUp() {
        UafHost.sign(app)
        server = LocalUafServer(AppUtils.computeFacetID(app, null, AppUtils.Algorithm.SHA1), silent)
        lateinit var dispatcher: FidoNetworkDispatcher
        dispatcher = FidoNetworkDispatcher { request ->
            val answer = Bundle()
            try {
                val message = server.reply(request.operation, request.fidoPayload.message?.let { if (tampering && request.operation.startsWith("finish")) tampered(it) else it }, request.fidoPayload.session?.userId,
                    request.additional?.authorizationHandle, request.fidoPayload.transaction?.transactionText)
                answer.putBundle(if (request.operation == "listRegisteredAuthenticators") "devices" else "result", Bundle().apply { putString("message", message) })
            } catch (e: Exception) {
                answer.putBundle("error", Bundle().apply { putString("message", e.message) })
            }
            dispatcher.saveState(answer)
        }
        val plugin = BiometricsSdkHolder.createPlugin(app, "naturalauthsdkconfig_co.json", FacetsConfig.defaultConfig(), "device-1", dispatcher)
        page = PageCalls(plugin, Robolectric.buildActivity(Activity::class.java).setup().get())
        val registered = call("register", """{"user_id":"user7","action":"register"}""")
        assertTrue(registered.toString(), registered.isSuccess())
    }

    /** The page's call, with the UAF client's worker screens running and the user confirming a transaction shown. */
    private fun call(command: String, params: String) = page.reply(page.send(command, params)) {
        val started = shadowOf(app).nextStartedActivity
        when (started?.component?.className) {
            WorkerActivity::class.java.name -> Robolectric.buildActivity(WorkerActivity::class.java, started).setup()
            ConfirmationActivity::class.java.name -> Robolectric.buildActivity(ConfirmationActivity::class.java, started).setup().get()
                .findViewById<View>(ConfirmationViewIds.acceptButton)?.performClick()
        }
    }

    private fun listed() = call("list", """{"user_id":"user7"}""").getJSONObject("payload").getJSONArray("devices")
        .getJSONObject(0).getJSONArray("authenticators")

    @Test
    fun theRegisteredAuthenticatorIsListed() {
        val authenticator = listed().getJSONObject(0)
        assertEquals(silent, authenticator.getString("aaid"))
    }

    @Test
    fun authenticatesWithTheRegisteredKey() {
        val reply = call("authenticate", """{"user_id":"user7","action":"authenticate"}""")
        assertTrue(reply.toString(), reply.isSuccess())
    }

    @Test
    fun signsATransaction() {
        val reply = call("signtransaction", """{"user_id":"user7","transaction_id":"tx1","transaction_text":"Pay 10 to Bob"}""")
        assertTrue(reply.toString(), reply.isSuccess())
    }

    @Test
    fun deletesTheRegistrationOnTheServerAndTheDevice() {
        val handle = listed().getJSONObject(0).getString("handle")
        val deviceId = call("getdeviceid", "{}").getJSONObject("payload").getString("deviceId")
        val deleted = call("delete", """{"user_id":"user7","action":"one","auth_handler":"$handle","device_id":"$deviceId"}""")
        assertTrue(deleted.toString(), deleted.isSuccess())
        assertEquals(0, listed().length())
        assertFalse(call("authenticate", """{"user_id":"user7","action":"authenticate"}""").isSuccess())
    }

    @Test
    fun aTamperedResponseOrAnUnknownRegistrationIsRefused() {
        tampering = true
        assertFalse(call("authenticate", """{"user_id":"user7","action":"authenticate"}""").isSuccess())
        tampering = false
        assertTrue(call("authenticate", """{"user_id":"user7","action":"authenticate"}""").isSuccess())
        val unknown = Base64.encodeToString("""["bm8ta2V5","$silent"]""".toByteArray(), Base64.NO_WRAP)
        val deleted = call("delete", """{"user_id":"user7","action":"one","auth_handler":"$unknown","device_id":"device-9"}""")
        assertFalse(deleted.toString(), deleted.isSuccess())
    }
}
