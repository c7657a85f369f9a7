/*
 * Starts the app and exercises the "DeviceInfo" plugin in three ways. Every query command must
 * succeed once permissions are granted, and a denied permission gives its own error. gettruetime
 * is sent to a local UDP socket that answers one NTP-shaped packet. The host and port are set as
 * system properties before the call, and the test expects those, not the host parameter, to decide
 * where the request goes.
 */
package plugins

import android.Manifest
import com.google.firebase.messaging.ShadowFirebaseMessaging
import com.rensatec.gema.global.App
import app.result6.CommandError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class])
class DeviceInfoPluginTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var page: PageCalls

    @Before
    fun start() {
        startApp()
        page = PageCalls("DeviceInfo")
    }

    @Test
    fun everyCommandOfThePageAnswers() {
        // Bluetooth and network-state permissions are granted so that isbluetoothenabled and
        // getnetworktype can answer.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_NETWORK_STATE)
        val names = listOf(
            "getapplicationversion", "getdevicemodel", "getsystemproperties", "getplatform", "getmanufacturer",
            "getbatterylevel", "getbrightnesslevel", "getcountry", "getcurrentdate", "getlanguage", "getnetworktype",
            "getscreenorientation", "getprovidername", "getramusage", "getregion", "getstorageusage", "getcurrenttime",
            "gettimezone", "getscreendimensions", "isscreenlocked", "isautomaticdateandtime", "isautomaticzoneenabled",
            "isbluetoothenabled", "ismicrophonepresent", "getnfcstatus", "getcurrentsystemtheme",
            "isgoogleplayservicesavailable", "getdeviceid"
        )
        // Each failing command is paired with its reply. Joining an empty list gives "", so the
        // assertion prints every failure at once instead of stopping at the first.
        val failed = names.map { it to page.call(it) }.filterNot { it.second.isSuccess() }
        assertEquals("", failed.joinToString())
        // getPlatform in mixed case reaches the same command as the lowercase names above.
        assertEquals("Android", page.call("getPlatform").getJSONObject("payload").getString("platformName"))
        // The test runs in Robolectric's default portrait configuration, which is what the reply
        // must name.
        assertEquals("Portrait", page.call("getscreenorientation").getString("payload"))
        assertTrue(page.call("getlanguage").getJSONObject("payload").has("languageCode"))
    }

    @Test
    fun permissionCommandsReplyDeniedWithoutThePermission() {
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH)
        assertEquals(CommandError.ErrorPermissionDenied.code, page.call("isbluetoothenabled").errorCode())
    }

    @Test
    fun trueTimeAsksTheTimeServerTheSettingNames() {
        // A host made of a single space is refused as malformed.
        assertEquals(CommandError.ErrorMalformedParam.code, page.call("gettruetime", """{"host":" "}""").errorCode())
        // Port 0 lets the system pick a free port on loopback, and the port property then hands
        // that port to the plugin.
        val server = DatagramSocket(0, InetAddress.getLoopbackAddress())
        System.setProperty("truetime.ntp.host", "localhost")
        System.setProperty("truetime.ntp.port", server.localPort.toString())
        val serverSeconds = 1893456000L + 2208988800L // 2030-01-01T00:00:00Z on the NTP scale
        // The thread serves exactly one exchange: it receives one request, answers it and closes
        // the socket.
        thread {
            val packet = DatagramPacket(ByteArray(48), 48)
            server.receive(packet)
            val answer = ByteArray(48)
            answer[0] = 0x1C // version 3, server mode
            // The seconds value, 4102444800, fits in 32 bits. It is written big-endian into the
            // receive timestamp at offset 32 and the transmit timestamp at offset 40, with both
            // fractions left at zero.
            for (offset in listOf(32, 40)) for (i in 0..3) answer[offset + i] = (serverSeconds shr (24 - 8 * i)).toByte()
            server.send(DatagramPacket(answer, 48, packet.socketAddress))
            server.close()
        }
        val reply = page.call("gettruetime", """{"host":"time.google.com","timeout":3000}""")
        // Only the prefix up to the minute is compared, so the seconds and any suffix may vary.
        assertTrue(reply.toString(), reply.getString("payload").startsWith("2030-01-01T00:00"))
    }
}
