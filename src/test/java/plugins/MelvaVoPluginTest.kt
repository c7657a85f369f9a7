package plugins

import activationserver.ActivationServer
import android.content.Intent
import android.content.pm.PackageInfo
import android.provider.Settings
import app.melvavo.MelvaVoModule
import com.rensatec.ethermobilesdk.renvevel.service.RelayedService
import com.rensatec.ethermobilesdk.renvevel.RenveVelConfig
import com.rensatec.ethermobilesdk.renvevel.RenveVelConfig.EndpointConfig
import com.rensatec.ethermobilesdk.renvevel.RenveVelConfig.EndpointConfig.ConnectionMode
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.tls.HandshakeCertificates
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MelvaVoPluginTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = ActivationServer(
        HandshakeCertificates.Builder().heldCertificate(heldCertificate("unpinned")).build().sslContext().serverSocketFactory
    )

    @After
    fun tearDown() = server.close()

    /** The MelvaVo plugin as the country configs build it, against the local activation server, on a device with an Android id and system package. */
    private fun page(mode: ConnectionMode = ConnectionMode.R2): PageCalls {
        val path = if (mode == ConnectionMode.R2) "/tokens/[softwareTokensId]/activations/[activationDataHashId]" else "/enroll"
        val endpoint = EndpointConfig(server.url + path, EndpointConfig.HttpMethod.POST, "GEMA", mode)
        trustTestCertificates()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f1c2a9be03d4476")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "android"; firstInstallTime = 1_600_000_000_000 })
        val config = RenveVelConfig(app, null, RenveVelConfig.StorageMode.PRIVATE, endpoint)
        return PageCalls(MelvaVoModule(config) { it.setOcraSuite("OCRA-1:HOTP-SHA256-6:QN08-T30S") })
    }

    /** TOTP (HMAC-SHA256, 30 s, 6 digits) of the seed, computed here independently of the app. */
    private fun totp(seed: ByteArray, millis: Long): String {
        val counter = millis / 30_000
        val hash = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(seed, "HmacSHA256")) }
            .doFinal(ByteArray(8) { (counter shr (56 - 8 * it)).toByte() })
        val offset = hash.last().toInt() and 0xf
        val binary = ((hash[offset].toInt() and 0x7f) shl 24) or ((hash[offset + 1].toInt() and 0xff) shl 16) or
            ((hash[offset + 2].toInt() and 0xff) shl 8) or (hash[offset + 3].toInt() and 0xff)
        return "%06d".format(binary % 1_000_000)
    }

    private fun PageCalls.register(serial: String, code: String = "12345678") =
        call("registertoken", """{"auth_code":"$code","device_id":"device-1","serial":"$serial","pin":"1111"}""").getJSONObject("payload")

    @Test
    fun aTokenIsRegisteredListedDescribedGivesTheServersOtpsAndIsDeleted() {
        server.issue("12345678", "T-100")
        val page = page()

        val registered = page.register("T-100")
        assertEquals(listOf("0", "T-100", "true"), listOf(registered.getString("code"), registered.getString("serial"), registered.getString("needsPin")))
        assertEquals("T-100", page.call("getlist", "{}").getJSONObject("payload").getJSONArray("array").getJSONObject(0).getString("serial"))
        assertEquals("Nómina", page.call("setdescription", """{"ref_token":"T-100","name":"Nómina"}""").getJSONObject("payload").getString("desc"))

        val seed = server.seedOf("T-100")!!
        val before = System.currentTimeMillis()
        val otp = page.call("genotp", """{"ref_token":"T-100","pin":"1111"}""").getJSONObject("payload").getString("otp")
        val next = page.call("gennextotp", """{"ref_token":"T-100","pin":"1111"}""").getJSONObject("payload").getString("otp")
        val after = System.currentTimeMillis()
        assertTrue(otp in setOf(totp(seed, before), totp(seed, after)))
        assertTrue(next in setOf(totp(seed, before + 30_000), totp(seed, after + 30_000)))
        val remaining = page.call("getremainingtime", """{"ref_token":"T-100"}""").getJSONObject("payload").getString("remainingTime").toInt()
        assertTrue(remaining in 0..30)

        assertEquals("0", page.call("delete", """{"ref_token":"T-100"}""").getJSONObject("payload").getString("code"))
        assertEquals("2002", page.call("get", """{"ref_token":"T-100"}""").getJSONObject("payload").getString("code"))
    }

    @Test
    fun theSoapEnrolmentRegistersTheTokenToo() {
        server.issue("87654321", "T-200")
        assertEquals("T-200", page(ConnectionMode.R1).register("T-200", "87654321").getString("serial"))
    }

    @Test
    fun unknownTokensWrongPinsUnissuedCodesAndBadParamsGetTheirErrorReplies() {
        server.issue("12345678", "T-300")
        val page = page()
        assertEquals("2002", page.call("get", """{"ref_token":"T-999"}""").getJSONObject("payload").getString("code"))
        assertEquals("3111", page.register("T-300", "00000000").getString("code"))
        page.register("T-300")
        val wrongPin = page.call("genotp", """{"ref_token":"T-300","pin":"2222"}""").getJSONObject("payload")
        assertEquals(listOf("3302", ""), listOf(wrongPin.getString("code"), wrongPin.getString("otp")))
        assertEquals(1, page.call("registertoken", """{"device_id":"device-1","serial":"T-300"}""").getInt("status"))
    }

    @Test
    fun deleteTokensRemovesOnlyThoseWhoseLastSerialPartStartsWithThePrefix() {
        server.issue("12345678", "A-12")
        server.issue("87654321", "B-34")
        val page = page()
        page.register("A-12")
        page.register("B-34", "87654321")
        assertEquals("0", page.call("deletetokens", """{"auth_prefix":"3"}""").getJSONObject("payload").getString("code"))
        val left = page.call("getlist", "{}").getJSONObject("payload").getJSONArray("array")
        assertEquals(listOf("A-12"), List(left.length()) { left.getJSONObject(it).getString("serial") })
    }

    @Test
    fun aTokenThatAnotherAppOfTheGroupRelaysAsRemovedLeavesTheList() {
        server.issue("12345678", "T-400")
        val page = page()
        page.register("T-400")
        val relay = Intent(app, RelayedService::class.java).putExtra(app.packageName + ".X19rX18", "T-400")
        Robolectric.buildService(RelayedService::class.java, relay).create().startCommand(0, 1)
        assertEquals("2003", page.call("getlist", "{}").getJSONObject("payload").getString("code"))
    }
}
