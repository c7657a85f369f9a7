/*
 * registerThroughQr signs the app, trusts the test certificates, starts a LocalUafServer and gets
 * a QR code for its HTTPS address. It then routes the SDK's HTTP calls through OkHttp and
 * initialises a UAF client on a worker thread. Next it hands that client to the OobReceiver
 * singleton and launches OOBHandlerActivity with the code, pumping UafHost until the completion
 * listener records a result. tearDown resets the receiver and the HTTP factory, and the second
 * test reuses the address from the QR code for the registrations screen.
 */
package fido

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dorrotro.android.client.appsdk.AppSDK2
import com.dorrotro.android.client.appsdk.AppSDKFactory
import com.dorrotro.android.client.appsdk.ProtocolType
import com.dorrotro.android.client.appsdk.ResultType
import com.dorrotro.android.client.appsdk_plus.AppSDKPlus
import com.dorrotro.android.client.appsdk_plus.AppSdkPlusConfig
import com.dorrotro.android.client.appsdk_plus.R
import com.dorrotro.android.client.appsdk_plus.SessionData
import com.dorrotro.android.client.oobsdk.OOBHandlerActivity
import com.dorrotro.android.client.oobsdk.OobReceiver
import com.dorrotro.android.client.utils.ActivityProxy
import com.dorrotro.android.client.utils.AppUtils
import com.dorrotro.android.client.utils.HttpClient
import com.dorrotro.android.client.utils.HttpClientOkhttp
import okhttp3.tls.HandshakeCertificates
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import plugins.heldCertificate
import plugins.trustTestCertificates
import uafserver.LocalUafServer

/**
 * A scanned QR code handed to the OOB SDK's screen, as a host app does: the SDK registers the
 * silent authenticator with the local UAF server over HTTPS at the address the QR code names; the
 * SDK's registrations screen then lists it from that server.
 */
@RunWith(RobolectricTestRunner::class)
class OobQrTest {
    /**
     * The authenticator id the server is built with, and the name the list must show.
     */
    private val silent = "4e4e#4091"
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // OobReceiver and HttpClient's factory are shared by the whole process, so both are reset
        // after every test.
        OobReceiver.instance().setCompletionListener(null).setAppSDK2(null)
        HttpClient.setFactory(HttpClient.Factory())
    }

    /** Registers the silent authenticator as "user7" through a QR code; gives the server, its address and the SDK's result. */
    private fun registerThroughQr(): Triple<LocalUafServer, String, ResultType?> {
        UafHost.sign(app)
        trustTestCertificates()
        // Built after UafHost.sign so the facet id matches the app's signing.
        val server = LocalUafServer(AppUtils.computeFacetID(app, null, AppUtils.Algorithm.SHA1), silent)
        // The server listens with the "unpinned" held certificate, and the QR code names user7.
        val qr = server.oobRegistrationQr(
            HandshakeCertificates.Builder().heldCertificate(heldCertificate("unpinned")).build().sslContext().serverSocketFactory, "user7")

        // The host has the SDK send its REST calls through its OkHttp client (the JVM's own HTTPS
        // connection, unlike Android's, forgets the server certificate once the answer is read).
        HttpClient.setFactory(object : HttpClient.Factory() {
            override fun createInstance(): HttpClient = HttpClientOkhttp()
        })
        // The host hands its UAF client to the OOB SDK (it is initialised off the main thread).
        val uaf = AppSDKFactory.createInstance(ProtocolType.UAF, app)
        // init runs on its own thread while runWorkersUntil keeps the app's workers going until
        // that thread ends.
        val init = Thread { uaf.init(app) }.apply { start() }
        UafHost.runWorkersUntil(app) { !init.isAlive }
        var result: ResultType? = null
        // Here the result arrives through the ActivityProxy overload. The Activity overload
        // ignores its call.
        OobReceiver.instance().setCompletionListener(object : OobReceiver.ICompletionListener {
            override fun onComplete(workerActivity: Activity?, resultType: ResultType, oobRefId: String?, oobOperation: AppSDK2.Operation?) {}
            override fun onComplete(proxy: ActivityProxy?, resultType: ResultType, oobRefId: String?, oobOperation: AppSDK2.Operation?) {
                result = resultType
            }
        }).setAppSDK2(AppSDK2(app).addAppSDK(uaf))

        // Starts the handler screen the way a host does, with the QR text and its message type as
        // extras.
        Robolectric.buildActivity(OOBHandlerActivity::class.java, Intent(app, OOBHandlerActivity::class.java)
            .putExtra(OobReceiver.PROCESS_MESSAGE, qr).putExtra(OobReceiver.MESSAGE_TYPE, OobReceiver.MessageType.OOB_QR_CODE)).setup()
        // Pumps the workers until the SDK reports a result, whether success or failure.
        UafHost.runWorkersUntil(app) { result != null }
        // The server address is the QR text before its first '|'.
        return Triple(server, qr.substringBefore('|'), result)
    }

    @Test
    fun aQrRegistrationRequestIsProcessedWithTheLocalServer() {
        val (server, _, result) = registerThroughQr()

        assertEquals(ResultType.SUCCESS, result)
        // Asks the server directly, so the check does not depend on the SDK's own list.
        val devices = JSONArray(server.reply("listRegisteredAuthenticators", null, "user7", null, null, null))
        assertEquals(silent, devices.getJSONObject(0).getJSONArray("authenticators").getJSONObject(0).getString("name"))
    }

    @Test
    fun theRegistrationsScreenListsTheServersRegistrations() {
        val url = registerThroughQr().second
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        // The host opens the SDK's registrations screen for its server.
        val screen = AppSDKPlus(AppSdkPlusConfig(url, url, null, false), app).manageRegistrations(activity, SessionData())
        // commitNow attaches the fragment at once, so its view exists for the lookup below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        val rows = screen.requireView().findViewById<ViewGroup>(R.id.registrations_container)
        // Rows appear only after the screen has fetched the list from the server.
        UafHost.runWorkersUntil(app) { rows.childCount > 0 }

        assertEquals(1, rows.childCount)
        assertEquals("Robolectric robolectric Authenticator", rows.getChildAt(0).findViewById<TextView>(R.id.name_text).text.toString())
        // With one registration listed, the delete-all button is shown.
        assertEquals(View.VISIBLE, screen.requireView().findViewById<View>(R.id.delete_all_button).visibility)
    }
}
