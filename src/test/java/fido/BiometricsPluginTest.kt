package fido

import android.app.Activity
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Bundle
import app.biometrics.BiometricsSdkHolder
import fido.payload.FacetsConfig
import fido.payload.FidoNetworkDispatcher
import fido.payload.FidoNetworkRequestPayload
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import plugins.PageCalls
import plugins.isSuccess

/** The Biometrics plugin as the country config builds it, called by the page through the bridge. */
@RunWith(RobolectricTestRunner::class)
class BiometricsPluginTest {

    @Test
    fun listAsksTheServerThroughThePageAndRepliesTheSessionWithItsDevices() {
        val sent = ArrayList<FidoNetworkRequestPayload>()
        lateinit var dispatcher: FidoNetworkDispatcher
        // The page relays the request to the server and hands the server's answer back.
        dispatcher = FidoNetworkDispatcher { sent.add(it); dispatcher.saveState(Bundle().apply { putBundle("devices", Bundle()) }) }
        val plugin = BiometricsSdkHolder.createPlugin(RuntimeEnvironment.getApplication(), "naturalauthsdkconfig_co.json",
            FacetsConfig.defaultConfig(), "device-1", dispatcher)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A device's package manager reports the app's signing certificate, which FIDO uses as the app id.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signingInfo =
            ReflectionHelpers.callConstructor(SigningInfo::class.java).also { shadowOf(it).setSignatures(arrayOf(Signature("30820122"))) }

        val reply = PageCalls(plugin, activity).call("list", """{"user_id":"user7"}""")

        assertTrue(reply.toString(), reply.isSuccess())
        assertEquals("listRegisteredAuthenticators", sent.single().operation)
        assertEquals("user7", sent.single().fidoPayload.session?.userId)
        assertEquals("Biometrics", sent.single().fidoPayload.session?.policy)
        val payload = reply.getJSONObject("payload")
        assertEquals("user7", payload.getString("userId"))
        assertEquals(0, payload.getJSONArray("devices").length())
    }
}
