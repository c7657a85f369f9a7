/*
 * Drives Peru's token plugin through page calls and checks its codes against OCRA and TOTP
 * computed in the test itself. Each call sends a command with JSON and gets back JSON with a
 * status, and on failure a numeric code in the payload. A client must exist before tokens can be
 * read, and a token yields codes only after it is activated. Activation uses a form that the test
 * decrypts, sealing a known seed to the key the form holds.
 */
package app.plugin

import app.country2.Country
import com.google.firebase.messaging.ShadowFirebaseMessaging
import com.rensatec.gema.global.App
import java.math.BigInteger
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import plugins.PageCalls
import plugins.startApp

/** Peru's soft-token plugin (the mobile token flag on), its tokens in the app's token storage. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class])
class EtherTokenPluginTest {
    private lateinit var page: PageCalls

    @Before
    fun start() {
        startApp(Country.PE)
        page = PageCalls("EtherToken")
    }

    private fun call(command: String, json: String = "{}") = page.call(command, json)

    private fun hmac(algorithm: String, key: ByteArray, message: ByteArray): Int {
        // Cuts the HMAC to 31 bits. The low 4 bits of the last byte pick an offset, and four bytes
        // from there are read big-endian with the top bit cleared. A last byte of 0x5a, for
        // example, reads bytes 10 to 13.
        val h = Mac.getInstance(algorithm).apply { init(SecretKeySpec(key, "RAW")) }.doFinal(message)
        val o = h.last().toInt() and 0xf
        return ((h[o].toInt() and 0x7f) shl 24) or ((h[o + 1].toInt() and 0xff) shl 16) or
            ((h[o + 2].toInt() and 0xff) shl 8) or (h[o + 3].toInt() and 0xff)
    }

    // RFC 6287 OCRA-1:HOTP-SHA1-6:QN08-T30S, written out here independently of the app's code.
    private fun ocra(seed: ByteArray, challenge: String, steps: Long): String {
        val suite = "OCRA-1:HOTP-SHA1-6:QN08-T30S"
        // The numeric challenge becomes its bytes without BigInteger's sign byte, right-padded
        // with zeros to 128 bytes. 12345678 is 0xBC614E, so toByteArray gives 00 BC 61 4E and q
        // starts BC 61 4E.
        val q = BigInteger(challenge).toByteArray().dropWhile { it == 0.toByte() }.toByteArray().copyOf(128)
        // The time step is left-padded to eight bytes, so step 3 becomes seven zero bytes then 03.
        val t = BigInteger.valueOf(steps).toByteArray().let { ByteArray(8 - it.size) + it }
        // The HMAC covers the suite, a zero separator byte, the challenge and the time; the modulo
        // keeps six digits, and padStart turns 4321 into "004321".
        val code = hmac("HmacSHA1", seed, suite.toByteArray() + byteArrayOf(0) + q + t) % 1_000_000
        return code.toString().padStart(6, '0')
    }

    private fun totp(seed: ByteArray, step: Long): String {
        // The counter is the step as eight big-endian bytes, hashed with HMAC-SHA256 and cut to
        // six digits the same way.
        val counter = BigInteger.valueOf(step).toByteArray().let { ByteArray(8 - it.size) + it }
        return (hmac("HmacSHA256", seed, counter) % 1_000_000).toString().padStart(6, '0')
    }

    @Test
    fun clientIsCreatedActivatedGivesOtpsAndDeletesToken() {
        // Before createclient, reading token IDs answers with code 1100 in the payload instead of
        // a list.
        assertEquals(1100, call("gettokenids").getJSONObject("payload").getInt("code"))
        assertEquals(0, call("createclient", """{"userId":"u1"}""").getInt("status"))

        val form = call("generateactivationform",
            """{"authCode":"4321","tokenId":"T1","deviceId":"D1","protocolVersion":"1.0"}""").getJSONObject("payload")
        // The bank's side: derive the key from the auth code and salt, read the public key, seal the seed.
        val salt = Base64.getDecoder().decode(form.getString("salt"))
        // The AES key comes from PBKDF2-HMAC-SHA1 over the auth code 4321 and the form's salt,
        // with 1000 iterations and 256 bits; decryption uses an all-zero IV.
        val aes = SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            .generateSecret(PBEKeySpec("4321".toCharArray(), salt, 1000, 256)).encoded, "AES")
        val key = String(Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(Cipher.DECRYPT_MODE, aes, IvParameterSpec(ByteArray(16))) }
            .doFinal(Base64.getDecoder().decode(form.getString("data")))).split("#")
        // The decrypted form is separated by #. Fields 1 and 2 echo the device ID and protocol
        // version that were sent, and field 3 is the public key in hex.
        assertEquals(listOf("D1", "1.0"), key.subList(1, 3))
        // BigInteger adds a leading zero byte when the first hex byte is 0x80 or more; dropping it
        // leaves the X.509 encoding the key factory reads.
        val publicKey = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(BigInteger(key[3], 16).toByteArray().let { if (it[0] == 0.toByte()) it.copyOfRange(1, it.size) else it }))
        val seed = "12345678901234567890".toByteArray()
        val sealed = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, publicKey) }.doFinal(seed)
        // The activation names the token and gives its suite base64-encoded, with the seed sealed
        // to the form's RSA key; the reply must name T1 back.
        val activation = JSONObject().put("tokenId", "T1").put("data", "A#T1")
            .put("configuration", Base64.getEncoder().encodeToString("OCRA-1:HOTP-SHA1-6:QN08-T30S".toByteArray()))
            .put("seed", Base64.getEncoder().encodeToString(sealed)).put("timestamp", 1L)
        assertEquals("T1", call("activatetoken", activation.toString()).getJSONObject("payload").getString("tokenId"))

        // Steps are 30-second windows since the epoch, read before the calls. Each check also
        // accepts the following window in case a boundary passes before the plugin reads its
        // clock.
        val steps = System.currentTimeMillis() / 30_000
        val now = call("generateotp", """{"action":"CHALLENGE","tokenId":"T1","challenge":"12345678"}""").getJSONObject("payload")
        // nextWindow asks for the following window, so its value runs one step ahead and must
        // differ from the current one.
        val next = call("generateotp", """{"action":"NEXT_CHALLENGE","tokenId":"T1","challenge":"12345678","nextWindow":true}""").getJSONObject("payload")
        assertTrue(now.getString("value") in listOf(ocra(seed, "12345678", steps), ocra(seed, "12345678", steps + 1)))
        assertTrue(next.getString("value") in listOf(ocra(seed, "12345678", steps + 1), ocra(seed, "12345678", steps + 2)))
        assertTrue(now.getString("value") != next.getString("value"))
        val otp = call("generateotp", """{"action":"OTP","tokenId":"T1"}""").getJSONObject("payload").getString("value")
        assertTrue(otp in listOf(totp(seed, steps), totp(seed, steps + 1)))

        assertEquals("[\"T1\"]", call("gettokenids").getJSONArray("payload").toString())
        assertEquals(0, call("deletetoken", """{"tokenId":"T1"}""").getInt("status"))
        assertEquals(1102, call("generateotp", """{"action":"OTP","tokenId":"T1"}""").getJSONObject("payload").getInt("code"))
    }

    @Test
    fun badSuiteAndMalformedParamsGiveTheirErrors() {
        // Suites are checked only once the client exists; the refused suite differs from the
        // accepted one in its hash, MD5 against SHA256.
        call("createclient", """{"userId":"u2"}""")
        assertEquals(1103, call("setdefaultocrasuite", """{"ocraSuite":"OCRA-1:HOTP-MD5-6:QN08"}""").getJSONObject("payload").getInt("code"))
        assertEquals(0, call("setdefaultocrasuite", """{"ocraSuite":"OCRA-1:HOTP-SHA256-8:C-QH40-T1H"}""").getInt("status"))
        // An unknown action and a blank auth code both answer with code 1 in the payload.
        assertEquals(1, call("generateotp", """{"action":"SOMETHING","tokenId":"T1"}""").getJSONObject("payload").getInt("code"))
        assertEquals(1, call("generateactivationform", """{"authCode":" ","tokenId":"T1","deviceId":"D1"}""").getJSONObject("payload").getInt("code"))
    }
}
