/*
 * Passes one FidoDevice to the list listener that SdkCallbackFactory makes, then reads the single
 * envelope its ReplySender delivers. The test checks the status, the session's user id and the
 * device's authenticators.
 */
package fido

import android.util.Base64
import app.callbacks.SdkCallbackFactory
import com.google.gson.Gson
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoDevice
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoSignatureData
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import reply.Channel2
import reply.Envelope
import reply.ReplySender
import result.OperationResult

/** The "list" reply the page receives when the SDK hands over the registered devices. */
@RunWith(RobolectricTestRunner::class)
class DeviceListReplyTest {

    @Test
    fun listedDevicesReachThePageWithTheirAuthenticatorsAndTheSession() {
        val replies = ArrayList<JSONObject>()
        // The channel records each delivered envelope as JSON. Dispatched results are not part of
        // this reply and are ignored.
        val page = ReplySender("list", object : Channel2 {
            override fun deliver(target: String, envelope: Envelope) { replies.add(JSONObject(envelope.toString())) }
            override fun dispatch(result: OperationResult) {}
        })
        // The handle is Base64 of a two-element JSON array, and the reply's aaid must be its
        // second element.
        val handle = Base64.encodeToString("""["4e4e#4010","4e4e#4010-key"]""".toByteArray(), Base64.NO_WRAP)
        // Gson builds the device with an empty info object.
        val device = Gson().fromJson("""{"info":{},"authenticators":[{"handle":"$handle","name":"Pixel","timeStamp":5}]}""", FidoDevice::class.java)
        SdkCallbackFactory().createListListener(page).onKeysLoaded(FidoSignatureData("user7", "policyA"), listOf(device))
        val reply = replies.single()
        // Status 0 is what this successful list reply must carry.
        assertEquals(0, reply.getInt("status"))
        val payload = reply.getJSONObject("payload")
        assertEquals("user7", payload.getString("userId"))
        val listed = payload.getJSONArray("devices").getJSONObject(0)
        // The empty info object arrives empty.
        assertEquals(0, listed.getJSONObject("info").length())
        val authenticator = listed.getJSONArray("authenticators").getJSONObject(0)
        assertEquals(handle, authenticator.getString("handle"))
        assertEquals("4e4e#4010-key", authenticator.getString("aaid"))
    }
}
