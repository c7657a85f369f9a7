/*
 * Runs registration, authentication and deregistration through FidoBiometricAuthenticator against
 * LocalUafServer, and checks that requests with the wrong version or missing fields are refused.
 * setUp first gives the app a signing certificate, because the facet ID the server is built with
 * comes from it. The process closure then carries each server message into the client and returns
 * the client's reply. Every call runs on a worker thread while the main looper and the worker
 * screens keep running. Each test feeds the server's request to process and hands the reply back
 * to the server to verify.
 */
package fido

import android.app.Activity
import android.util.Base64
import app.authenticator.AuthProtocol
import app.authenticator.OperationType
import app.biometric.FidoBiometricAuthenticator
import app.error4.ClientException
import com.dorrotro.android.client.utils.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.json.JSONObject
import uafserver.LocalUafServer

/**
 * The app's UAF client as FidoSdk uses it: server messages go through AppSDK2, the in-process UAF
 * client (UafAppSDKProxy → UafIntentProcessor → UafEngine) and the app's own ASM with the silent
 * authenticator, and the local UAF server checks what comes back.
 */
@RunWith(RobolectricTestRunner::class)
class UafClientPathTest {
    /**
     * Authenticator ID named in every request's policy, used as it stands.
     */
    private val silent = "4e4e#4091"

    private val app = RuntimeEnvironment.getApplication()

    /** Runs the SDK's call off the main thread, as the app does, with the worker screens it starts running. */
    private fun <T> offMain(block: () -> T): T {
        // runCatching keeps either the value or the exception thrown on the worker. getOrThrow
        // then rethrows a ClientException on the test thread, which is where assertThrows sees it.
        // If runWorkersUntil gives up while the thread is still alive, result is still null and
        // the !! throws.
        var result: Result<T>? = null
        val thread = Thread { result = runCatching(block) }
        thread.start()
        // The main thread pumps the looper and the worker screens, while the worker thread blocks
        // inside the client until they answer.
        UafHost.runWorkersUntil(app) { !thread.isAlive }
        return result!!.getOrThrow()
    }

    private lateinit var server: LocalUafServer
    private lateinit var process: (OperationType, String) -> String?

    @Before
    fun setUp() {
        // Must come before computeFacetID on the next line, since the facet ID is computed from
        // the signing certificate.
        UafHost.sign(app)
        // The server expects the same facet ID, computed the same way with SHA1, that the client
        // will compute for this app.
        server = LocalUafServer(AppUtils.computeFacetID(app, null, AppUtils.Algorithm.SHA1))
        // setup() takes the activity through create, start and resume before the client receives
        // it.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val client = FidoBiometricAuthenticator(app)
        // initialize runs again before every operation, so each call starts the client on the UAF
        // protocol.
        process = { op, message ->
            offMain {
                client.initialize(AuthProtocol.UAF)
                client.processOperation(activity, op, message, false, false, null, null)
            }
        }
    }

    @Test
    fun registersAuthenticatesAndDeregistersWithTheLocalServer() {
        // finishRegistration returns the registered key ID, which the later authentications must
        // report again.
        val keyId = server.finishRegistration(process(OperationType.REG, server.registrationRequest("alice", silent)))
        // This reply is kept so it can be replayed below.
        val signed = process(OperationType.AUTH, server.authenticationRequest(silent))
        assertEquals(keyId, server.finishAuthentication(signed))
        // A second, fresh request verifies with the same key, so the key remains usable after one
        // authentication.
        assertEquals(keyId, server.finishAuthentication(process(OperationType.AUTH, server.authenticationRequest(silent))))
        // A replayed response carries a challenge already used.
        assertThrows(SecurityException::class.java) { server.finishAuthentication(signed) }

        // The deregistration reply is not checked. Its effect shows in the next call.
        process(OperationType.DEL_REG, server.deregistrationRequest(keyId))
        // The key is gone from the ASM, so no authenticator matches any more.
        assertThrows(ClientException::class.java) { process(OperationType.AUTH, server.authenticationRequest(silent)) }
    }

    @Test
    fun requestsOfAnotherVersionOrIncompleteAreRefusedWithTheirCodes() {
        // Wraps a bare UAF message the way the server's messages arrive. JSONObject.quote turns it
        // into a JSON string inside the outer envelope, which is then Base64-encoded, URL-safe and
        // without line breaks.
        fun message(uaf: String) = Base64.encodeToString(
            """{"version":"1.0","operation":"INIT_AUTH","protocol":"UAF","protocolMessage":${JSONObject.quote(uaf)}}""".toByteArray(),
            Base64.URL_SAFE or Base64.NO_WRAP)
        // Its upv is 1.1 and its accepted policy list is empty.
        val request = """[{"header":{"upv":{"major":1,"minor":1},"op":"Auth","serverData":"s"},"challenge":"c","policy":{"accepted":[]}}]"""
        // Returns the clientCode carried by the ClientException that the client throws.
        val refusal = { uaf: String -> assertThrows(ClientException::class.java) { process(OperationType.AUTH, message(uaf)) }.clientCode }

        // The complete request at version 1.1 is refused as NOT_COMPATIBLE.
        assertEquals("NOT_COMPATIBLE", refusal(request))
        // Lowering the version to 1.0 and dropping the challenge makes the version acceptable, but
        // the request is now incomplete, so it is refused as PROTOCOL_ERROR.
        assertEquals("PROTOCOL_ERROR", refusal(request.replace("\"minor\":1", "\"minor\":0").replace("\"challenge\":\"c\",", "")))
    }
}
