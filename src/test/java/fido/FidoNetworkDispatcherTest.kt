/*
 * Drives FidoNetworkDispatcher without a page. Its sender appends each outgoing
 * FidoNetworkRequestPayload to sent. A test plays the page's answer by passing saveState a Bundle
 * that holds a "result" or "error" Bundle with a message. Each callback adds its result to a
 * blocking queue, and the test reads it with a timed poll.
 */
package fido

import android.os.Bundle
import app.error3.ErrorCode
import auth.fido.FidoOperations
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoKeyData
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoRequest
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoResult
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoSignatureData
import fido.payload.FidoNetworkDispatcher
import fido.payload.FidoNetworkRequestPayload
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/** The SDK's server round trip: a request goes out to the page, the page's reply comes back through saveState. */
@RunWith(RobolectricTestRunner::class)
class FidoNetworkDispatcherTest {

    private val sent = ArrayList<FidoNetworkRequestPayload>()
    private val dispatcher = FidoNetworkDispatcher { sent.add(it) }
    /**
     * Blocking so that poll can wait for a callback that may come on another thread. It holds up
     * to four results.
     */
    private val results = ArrayBlockingQueue<FidoResult>(4)
    private val registerCallback = object : FidoOperations.RegisterCallback {
        override fun onSuccess(result: FidoResult) { results.add(result) }
        override fun onError(result: FidoResult) { results.add(result) }
    }
    /**
     * The key data supplies the external device id and the app device id, and the signature data
     * supplies the session.
     */
    private val request = FidoRequest("uafRequest", FidoKeyData("appHash", "uafDevice", "appDevice"), FidoSignatureData("user7", "policyA"))

    /**
     * Plays the page's answer: key "result" for success or "error" for failure, each holding a
     * message.
     */
    private fun reply(key: String, message: String) =
        dispatcher.saveState(Bundle().apply { putBundle(key, Bundle().apply { putString("message", message) }) })

    @Test
    fun signRequestGoesOutAndTheServerReplyComesBackAsTheNextUafMessage() {
        dispatcher.register(request, registerCallback)
        val payload = sent.single()
        // register sends its request under the initSign operation.
        assertEquals("initSign", payload.operation)
        assertEquals("uafRequest", payload.fidoPayload.message)
        assertEquals("user7", payload.fidoPayload.session?.userId)
        assertEquals("policyA", payload.fidoPayload.session?.policy)
        assertEquals("uafDevice", payload.fidoPayload.attributes?.externalDeviceId)
        reply("result", "serverUafMessage")
        val result = results.poll(5, TimeUnit.SECONDS)!!
        assertTrue(result.isSuccess)
        // The server's message comes back as the result's request name, while the original request
        // object keeps its own name.
        assertEquals("serverUafMessage", result.requestName)
        assertEquals("uafRequest", request.name)
    }

    @Test
    fun serverErrorReachesTheCallbackAsAFailedResultAndOnlyTheLatestOperationHearsIt() {
        // register starts first, so the removeKey call below becomes the latest operation.
        dispatcher.register(request, registerCallback)
        val deletes = ArrayBlockingQueue<FidoResult>(2)
        dispatcher.removeKey("device-9", request, object : FidoOperations.AuthCallback {
            override fun onSuccess(result: FidoResult) { deletes.add(result) }
            override fun onFailure(message: String?, error: FidoResult) { deletes.add(error) }
        })
        // Index 1 is removeKey's request. It carries the given id as the authorization handle and
        // the key's app device id.
        assertEquals("deleteAllAuthenticatorsFromDevice", sent[1].operation)
        assertEquals("device-9", sent[1].additional?.authorizationHandle)
        assertEquals("appDevice", sent[1].additional?.deviceId)
        reply("error", "unknown registration")
        val failed = deletes.poll(5, TimeUnit.SECONDS)!!
        assertFalse(failed.isSuccess)
        // The failure is marked with the delete-all error code.
        assertEquals(ErrorCode.SDK_DELETE_ALL_OPERATION, failed.error.errorCode)
        // The earlier register callback must stay silent, and waiting 200 ms shows no result
        // reached it.
        assertEquals(null, results.poll(200, TimeUnit.MILLISECONDS))
    }
}
