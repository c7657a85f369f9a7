/*
 * Runs the "MelvaVo" token commands against an in-process ActivationServer that serves the pinned
 * test certificate. start sets the activation.port property before startApp, so it is in place
 * while the app starts as Colombia. tearDown closes the server and clears the property so later
 * tests don't inherit it. A serial can be registered only after server.issue pairs an auth code
 * with it. OTPs are checked against totp, computed from the seed the server keeps.
 */
package plugins

import activationserver.ActivationServer
import android.content.Intent
import app.country2.Country
import com.google.firebase.messaging.ShadowFirebaseMessaging
import com.rensatec.ethermobilesdk.renvevel.service.RelayedService
import com.rensatec.gema.global.App
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.tls.HandshakeCertificates
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The MelvaVo plugin that Colombia's config registers from the shipped token config, against the local activation server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class])
class MelvaVoPluginTest {
    /**
     * The application context is used to build the relay intent for RelayedService.
     */
    private val app = RuntimeEnvironment.getApplication()
    // As the shipped config reaches it: HTTPS with the certificate of the pinning catalog, on the port the setting names.
    private val server = ActivationServer(
        HandshakeCertificates.Builder().heldCertificate(heldCertificate("pinned")).build().sslContext().serverSocketFactory
    )
    private lateinit var page: PageCalls

    @Before
    fun start() {
        // The port is taken as the text after the last colon of the server's url.
        System.setProperty("activation.port", server.url.substringAfterLast(':'))
        startApp(Country.CO)
        page = PageCalls("MelvaVo")
    }

    @After
    fun tearDown() {
        server.close()
        System.clearProperty("activation.port")
    }

    /** TOTP (HMAC-SHA256, 30 s, 6 digits) of the seed, computed here independently of the app. */
    private fun totp(seed: ByteArray, millis: Long): String {
        // Time is counted in 30-second steps, so at 95,000 ms the counter is 3.
        val counter = millis / 30_000
        // The counter is fed to the HMAC as 8 bytes, most significant byte first.
        val hash = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(seed, "HmacSHA256")) }
            .doFinal(ByteArray(8) { (counter shr (56 - 8 * it)).toByte() })
        // The low 4 bits of the last hash byte pick an offset from 0 to 15. The 31 bits read from
        // there, with the top bit masked off, are reduced to six digits.
        val offset = hash.last().toInt() and 0xf
        val binary = ((hash[offset].toInt() and 0x7f) shl 24) or ((hash[offset + 1].toInt() and 0xff) shl 16) or
            ((hash[offset + 2].toInt() and 0xff) shl 8) or (hash[offset + 3].toInt() and 0xff)
        // Left-padding keeps leading zeros, so 4321 becomes "004321".
        return "%06d".format(binary % 1_000_000)
    }

    /**
     * Registers with auth code 12345678 unless told otherwise, device-1 and PIN 1111, and returns
     * only the reply's payload object.
     */
    private fun register(serial: String, code: String = "12345678") =
        page.call("registertoken", """{"auth_code":"$code","device_id":"device-1","serial":"$serial","pin":"1111"}""").getJSONObject("payload")

    @Test
    fun aTokenIsRegisteredListedDescribedGivesTheServersOtpsAndIsDeleted() {
        // The server must accept this auth code for T-100 before registration can succeed.
        server.issue("12345678", "T-100")

        val registered = register("T-100")
        // The payload fields are read as strings, so code, serial and needsPin are compared as
        // text.
        assertEquals(listOf("0", "T-100", "true"), listOf(registered.getString("code"), registered.getString("serial"), registered.getString("needsPin")))
        assertEquals("T-100", page.call("getlist", "{}").getJSONObject("payload").getJSONArray("array").getJSONObject(0).getString("serial"))
        assertEquals("Nómina", page.call("setdescription", """{"ref_token":"T-100","name":"Nómina"}""").getJSONObject("payload").getString("desc"))

        // seedOf gives the seed the server handed out for T-100, so totp can check the app's codes
        // on its own.
        val seed = server.seedOf("T-100")!!
        // A 30-second boundary may fall between the two calls. Taking timestamps before and after
        // them lets the code of either window pass.
        val before = System.currentTimeMillis()
        val otp = page.call("genotp", """{"ref_token":"T-100","pin":"1111"}""").getJSONObject("payload").getString("otp")
        val next = page.call("gennextotp", """{"ref_token":"T-100","pin":"1111"}""").getJSONObject("payload").getString("otp")
        val after = System.currentTimeMillis()
        assertTrue(otp in setOf(totp(seed, before), totp(seed, after)))
        // gennextotp must match the window 30 seconds after the current one.
        assertTrue(next in setOf(totp(seed, before + 30_000), totp(seed, after + 30_000)))
        val remaining = page.call("getremainingtime", """{"ref_token":"T-100"}""").getJSONObject("payload").getString("remainingTime").toInt()
        // The remaining time is the seconds left in the current step, so it must lie between 0 and
        // 30.
        assertTrue(remaining in 0..30)

        assertEquals("0", page.call("delete", """{"ref_token":"T-100"}""").getJSONObject("payload").getString("code"))
        // After delete, get answers 2002, the same code that a never-registered token gets in the
        // next test.
        assertEquals("2002", page.call("get", """{"ref_token":"T-100"}""").getJSONObject("payload").getString("code"))
    }

    @Test
    fun unknownTokensWrongPinsUnissuedCodesAndBadParamsGetTheirErrorReplies() {
        server.issue("12345678", "T-300")
        assertEquals("2002", page.call("get", """{"ref_token":"T-999"}""").getJSONObject("payload").getString("code"))
        // An auth code the server never issued for T-300 gives code 3111.
        assertEquals("3111", register("T-300", "00000000").getString("code"))
        register("T-300")
        val wrongPin = page.call("genotp", """{"ref_token":"T-300","pin":"2222"}""").getJSONObject("payload")
        // A wrong PIN gives code 3302 together with an otp field that is present but empty.
        assertEquals(listOf("3302", ""), listOf(wrongPin.getString("code"), wrongPin.getString("otp")))
        // Without auth_code the call fails at the bridge with status 1, not with a token code.
        assertEquals(1, page.call("registertoken", """{"device_id":"device-1","serial":"T-300"}""").getInt("status"))
    }

    @Test
    fun deleteTokensRemovesOnlyThoseWhoseLastSerialPartStartsWithThePrefix() {
        server.issue("12345678", "A-12")
        server.issue("87654321", "B-34")
        register("A-12")
        register("B-34", "87654321")
        // Prefix 3 matches B-34, whose part after the last dash starts with 3, while A-12's "12"
        // does not, so only A-12 is left.
        assertEquals("0", page.call("deletetokens", """{"auth_prefix":"3"}""").getJSONObject("payload").getString("code"))
        val left = page.call("getlist", "{}").getJSONObject("payload").getJSONArray("array")
        assertEquals(listOf("A-12"), List(left.length()) { left.getJSONObject(it).getString("serial") })
    }

    @Test
    fun aTokenThatAnotherAppOfTheGroupRelaysAsRemovedLeavesTheList() {
        server.issue("12345678", "T-400")
        register("T-400")
        // The intent carries the serial under an extra key built from the package name. Starting
        // RelayedService with it relays T-400 as removed.
        val relay = Intent(app, RelayedService::class.java).putExtra(app.packageName + ".X19rX18", "T-400")
        Robolectric.buildService(RelayedService::class.java, relay).create().startCommand(0, 1)
        // With its only token gone, getlist answers code 2003 instead of an array.
        assertEquals("2003", page.call("getlist", "{}").getJSONObject("payload").getString("code"))
    }
}
