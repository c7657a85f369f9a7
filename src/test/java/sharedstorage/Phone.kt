/*
 * Test set-up that gives the Robolectric application what the signature and device checks read. It
 * sets the app's own signing signature and installs a signed system package "android" when none
 * exists. It also sets ANDROID_ID. asSignedPhone adds the signature the security config expects
 * and makes the shared provider see this app as its caller.
 */
package sharedstorage

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import android.provider.Settings
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver

/** What a phone has and Robolectric lacks: the signed system package "android" and the app's signature and ANDROID_ID. */
fun Application.asPhone(appSignature: String) {
    val pm = shadowOf(packageManager)
    // Changes the package info the shadow keeps, so later getPackageInfo calls return this
    // signature.
    pm.getInternalMutablePackageInfo(packageName).signatures = arrayOf(Signature(appSignature))
    // getPackageInfo throws when the package is missing, so "android" is installed only once even
    // if this runs again.
    if (runCatching { packageManager.getPackageInfo("android", 0) }.isFailure) {
        pm.installPackage(PackageInfo().apply {
            packageName = "android"
            applicationInfo = ApplicationInfo().apply { packageName = "android" }
            signatures = arrayOf(Signature("308201a2"))
            firstInstallTime = 1_700_000_000_000
        })
    }
    // A fixed ANDROID_ID, so values derived from it are the same on every run.
    Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
}

/** A phone signed as the security config expects, whose shared provider answers this app. */
fun Application.asSignedPhone() {
    // The same signature as SharedStorageTest's SIGNATURE.
    asPhone("30820102")
    val entries = Uri.parse("content://com.rensatec.GEMA.global.pss.provider/entry")
    // Without a calling package the provider cannot check who asks; here it is the app itself.
    shadowOf(ShadowContentResolver.getProvider(entries)).setCallingPackage(packageName)
}
