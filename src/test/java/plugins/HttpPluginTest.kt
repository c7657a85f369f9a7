/*
 * Runs the "Http" plugin after starting the app as Colombia, against MockWebServer instances
 * served over HTTPS with one of two test certificates. It checks three things: the request and
 * reply shapes for get, post and an error status; cookies kept between calls until cleared; and
 * the refusal of a server whose certificate is unpinned. heldCertificate, trustTestCertificates,
 * startWorkManager and httpsServer are top-level so other test classes can reuse them. Every
 * server is recorded in servers so the @After hook shuts each one down.
 */
package plugins

import androidx.startup.InitializationProvider
import app.country2.Country
import app.result6.CommandError
import com.google.firebase.messaging.ShadowFirebaseMessaging
import com.rensatec.gema.global.App
import java.io.File
import java.security.KeyStore
import network.UserAgentBuilder
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Test server certificates: "pinned" is in the catalog of res/raw, "unpinned" is not; the device trusts both. */
fun heldCertificate(name: String): HeldCertificate =
    HeldCertificate.decode(HttpPluginTest::class.java.getResource("/tls/$name.pem")!!.readText())

/** The device's trust store: both test certificates (the catalog alone decides which server is pinned). */
fun trustTestCertificates() {
    // Loading with a null stream and password creates an empty in-memory keystore, which must be
    // done before entries can be added.
    val store = KeyStore.getInstance("PKCS12").apply { load(null, null) }
    // Each certificate is stored under its own alias, pinned or unpinned.
    listOf("pinned", "unpinned").forEach { store.setCertificateEntry(it, heldCertificate(it).certificate) }
    // The trust-store properties take a file path, so the store is written to a temp file that is
    // removed when the JVM exits.
    val file = File.createTempFile("truststore", ".p12").apply { deleteOnExit() }
    file.outputStream().use { store.store(it, "changeit".toCharArray()) }
    // The JSSE default trust manager reads these properties when the default SSL context is first
    // built, so they must be set before then.
    System.setProperty("javax.net.ssl.trustStore", file.path)
    System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
    System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
}

/** Starts WorkManager as the manifest's startup provider does at the app's start (once per test JVM). */
fun startWorkManager() {
    // Any exception from the setup is discarded, so callers need not know whether it already ran.
    runCatching { Robolectric.setupContentProvider(InitializationProvider::class.java, "com.rensatec.GEMA.global.androidx-startup") }
}

/**
 * Returns a started server. Passing false to useHttps means no proxy tunnelling, and the held
 * certificate is what the client sees in the handshake.
 */
fun httpsServer(certificate: String) = MockWebServer().apply {
    useHttps(HandshakeCertificates.Builder().heldCertificate(heldCertificate(certificate)).build().sslSocketFactory(), false)
    start()
}

/** The Http plugin that Colombia's config registers: pinned client, Akamai component, then the interceptors. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class])
class HttpPluginTest {

    private val servers = mutableListOf<MockWebServer>()
    private lateinit var page: PageCalls

    @Before
    fun start() {
        startApp(Country.CO)
        page = PageCalls("Http")
    }

    private fun server(certificate: String) = httpsServer(certificate).also { servers += it }

    @After
    fun stop() = servers.forEach { it.shutdown() }

    @Test
    fun getAndPostReachTheServerWithTheInterceptorHeaders() {
        val server = server("pinned")
        // The two responses are served in order: the first answers the get and the second the
        // post.
        server.enqueue(MockResponse().setBody("""{"ok":1}""").addHeader("X-Id", "7"))
        server.enqueue(MockResponse().setResponseCode(201).setBody("created"))

        // The params object is expected to become the query string, in the given order.
        val get = page.call("get", """{"path":"${server.url("/accounts")}","params":{"type":"savings","n":1},"headers":{"Accept":"application/json"}}""")
        val got = server.takeRequest()
        assertEquals("/accounts?type=savings&n=1", got.path)
        // The user agent is built for "GEMA_CO", matching the Colombia start, and this request
        // also carries a device-id header.
        assertEquals(UserAgentBuilder.buildUserAgent("GEMA_CO"), got.getHeader("User-Agent"))
        assertNotNull(got.getHeader("thirdparty-deviceid"))
        // The sensor-data header is absent on this get but expected on the post below.
        assertNull(got.getHeader("X-acf-sensor-data"))
        val reply = get.getJSONObject("payload")
        assertEquals(200, reply.getInt("status"))
        assertEquals("""{"ok":1}""", reply.getString("data"))
        // The header is looked up ignoring case, so the test does not depend on how the reply
        // spells the name.
        val headers = JSONObject(reply.getString("headers"))
        assertEquals("7", headers.keys().asSequence().first { it.equals("X-Id", true) }.let(headers::getString))

        val post = page.call("post", """{"path":"${server.url("/login")}","params":{"user":"ana"},"headers":{"Content-Type":"application/json"}}""")
        val posted = server.takeRequest()
        assertEquals("POST", posted.method)
        // With a JSON Content-Type, the params are expected as the request body rather than as a
        // query.
        assertEquals("""{"user":"ana"}""", posted.body.readUtf8())
        assertTrue(posted.getHeader("X-acf-sensor-data")!!.contains("time"))
        assertEquals(201, post.getJSONObject("payload").getInt("status"))
        assertEquals("created", post.getJSONObject("payload").getString("data"))
    }

    @Test
    fun anErrorStatusReachesThePageWithItsHeadersAndBody() {
        val server = server("pinned")
        server.enqueue(MockResponse().setResponseCode(404).addHeader("X-Id", "8").setBody("""{"error":"no such account"}"""))

        // A 404 reaches the page as a failure. Its payload holds the status, the headers and the
        // body, and the body sits under response rather than data.
        val reply = page.call("get", """{"path":"${server.url("/accounts/9")}"}""")

        assertFalse(reply.isSuccess())
        val error = reply.getJSONObject("payload")
        assertEquals(404, error.getInt("status"))
        assertEquals("""{"error":"no such account"}""", error.getString("response"))
        val headers = JSONObject(error.getString("headers"))
        assertEquals("8", headers.keys().asSequence().first { it.equals("X-Id", true) }.let(headers::getString))
    }

    @Test
    fun cookiesPersistBetweenCallsUntilCleanAllCookies() {
        val server = server("pinned")
        // The first response sets session=abc. The next two expire only a cookie named x, which
        // leaves the stored session in place.
        repeat(3) { server.enqueue(MockResponse().addHeader("Set-Cookie", if (it == 0) "session=abc" else "x=; Max-Age=0")) }
        val call = """{"path":"${server.url("/a")}"}"""

        page.call("get", call)
        // The first request carries no cookie, and the second must replay the session from the
        // first response.
        assertNull(server.takeRequest().getHeader("Cookie"))
        page.call("get", call)
        assertEquals("session=abc", server.takeRequest().getHeader("Cookie"))
        // After cleanallcookies, the third request again goes out without a Cookie header.
        assertTrue(page.call("cleanallcookies").isSuccess())
        page.call("get", call)
        assertNull(server.takeRequest().getHeader("Cookie"))
    }

    @Test
    fun aServerWhoseCertificateIsNotInTheCatalogIsRefused() {
        // The device trusts the unpinned certificate, but it is not in the catalog. So the call
        // fails with the default error, and requestCount 0 shows that no request ever reached the
        // server.
        val server = server("unpinned")
        server.enqueue(MockResponse().setBody("secret"))

        val reply = page.call("get", """{"path":"${server.url("/accounts")}"}""")

        assertEquals(CommandError.ErrorDefault.code, reply.errorCode())
        assertEquals(0, server.requestCount)
    }
}
