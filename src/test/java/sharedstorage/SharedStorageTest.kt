package sharedstorage

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PermissionInfo
import android.content.pm.Signature
import android.net.Uri
import app.crypto2.AesStringCipher
import app.install.Fingerprint
import app.signature.SignatureVerifier
import app.util.codec.ByteCodec
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowContentResolver
import secure.storage.SecureStorage
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowProviderQueries::class])
class SharedStorageTest {
    private val app = RuntimeEnvironment.getApplication()
    private val pm = shadowOf(app.packageManager)
    private val entries = Uri.parse("content://com.rensatec.GEMA.global.pss.provider/entry")

    /** The device's side: the app and the system package are signed, and a binder call names its caller. */
    @Before
    fun device() {
        pm.getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature(SIGNATURE))
        if (runCatching { app.packageManager.getPackageInfo("android", 0) }.isFailure) {
            pm.installPackage(PackageInfo().apply {
                packageName = "android"
                applicationInfo = ApplicationInfo().apply { packageName = "android" }
                firstInstallTime = 1_700_000_000_000
            })
        }
        callFrom(app.packageName)
    }

    private fun callFrom(caller: String) = shadowOf(ShadowContentResolver.getProvider(entries)).setCallingPackage(caller)

    private fun partner(name: String, signature: String, declaresPermission: Boolean) = pm.installPackage(PackageInfo().apply {
        packageName = name
        applicationInfo = ApplicationInfo().apply { packageName = name }
        signatures = arrayOf(Signature(signature))
        if (declaresPermission) permissions = arrayOf(PermissionInfo().apply { this.name = SHARE; packageName = name })
    })

    private fun queryKey(key: String) = app.contentResolver.query(entries, null, "key=?", arrayOf(key), null)!!

    @Test
    fun storedValueIsReadBackAndAnsweredToAPartnerApp() = runBlocking {
        val storage = SecureStorage(app)
        storage.submitCode("tserialization", "token-list")
        assertEquals("token-list", storage.fetchValue("tserialization"))

        partner("com.rensatec.partner", SIGNATURE, declaresPermission = true)
        callFrom("com.rensatec.partner")
        queryKey("tserialization").use {
            it.moveToFirst()
            assertEquals("token-list", AesStringCipher(app).decrypt(it.getString(it.getColumnIndexOrThrow("value"))))
        }

        callFrom(app.packageName)
        storage.sendRequest("tserialization")
        assertNull(storage.fetchValue("tserialization"))
    }

    @Test
    fun callersNotSignedAlikeOrWithoutThePermissionAreRefused() {
        SecureStorage(app)
        partner("com.other.signer", "0a0b0c", declaresPermission = true)
        callFrom("com.other.signer")
        assertEquals("The signature permission have to be declared", assertThrows(IllegalStateException::class.java) { queryKey("k") }.message)

        partner("com.rensatec.undeclared", SIGNATURE, declaresPermission = false)
        callFrom("com.rensatec.undeclared")
        assertEquals("Could not find permission info", assertThrows(IllegalStateException::class.java) { queryKey("k") }.message)

        callFrom(app.packageName)
        assertThrows(IllegalStateException::class.java) { app.contentResolver.query(Uri.parse("content://com.rensatec.GEMA.global.pss.provider/other"), null, null, null, null) }
    }

    @Test
    fun fingerprintsMustMatchTheSigningKey() {
        val sha256 = ByteCodec.encodeHex(MessageDigest.getInstance("SHA-256").digest(Signature(SIGNATURE).toByteArray()))
        SignatureVerifier.checkFingerprints(app, app.packageName, listOf(Fingerprint("SHA-1", "00"), Fingerprint("SHA-256", sha256)))
        assertThrows(IllegalStateException::class.java) { SignatureVerifier.checkFingerprints(app, app.packageName, listOf(Fingerprint("SHA-256", "00"))) }
        assertThrows(IllegalStateException::class.java) { SignatureVerifier.checkFingerprints(app, app.packageName, emptyList()) }
    }

    private companion object {
        const val SIGNATURE = "30820102"
        const val SHARE = "com.rensatec.sl.ar.android.storage.pss.permission.SHARE_DATA_PERMISSION"
    }
}
