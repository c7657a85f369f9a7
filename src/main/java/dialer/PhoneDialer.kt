/*
 * Opens a dial screen for a phone number. dial() percent-encodes and prefixes the number into a
 * tel: URI, then chooses ACTION_DIAL when the device reports a phone type and ACTION_VIEW
 * otherwise. It can optionally pin the intent to a package found by findCallPackage before
 * starting the activity.
 */
package dialer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.telephony.TelephonyManager
import java.util.Locale

public class PhoneDialer {

    public fun dial(activity: Activity, number: String, preferCallPackage: Boolean) {
        // In a URI, # would begin a fragment and cut the number short, so *123# becomes *123%23.
        val uri = number.replace("#", "%23")

        // The scheme is added only when missing: tel:555 stays as is, and 555 becomes tel:555.
        val finalUri = if (uri.startsWith("tel:")) uri else "tel:$uri"

        val intent = buildIntent(finalUri, this.hasTelephony(activity))

        if (preferCallPackage) {
            // When no package matches, null is passed and the intent stays unpinned.
            intent.setPackage(this.findCallPackage(activity, intent))
        }

        activity.startActivity(intent)
    }

    public fun findCallPackage(activity: Activity, intent: Intent): String? {
        val resolved = activity.getPackageManager().queryIntentActivities(intent, MATCH_DEFAULT_ONLY)

        // Entries are checked in order, and the first match wins. Within each entry, the two
        // system packages are tested before the generic call match.
        for (info in resolved) {
            val resolvedStr = info.toString()
            val resolvedActivity = resolvedStr.lowercase(Locale.getDefault())

            if (resolvedActivity.contains("com.android.server.telecom")) {
                return "com.android.server.telecom"
            } else if (resolvedActivity.contains("com.android.phone")) {
                return "com.android.phone"
            } else if (resolvedActivity.contains("call")) {
                // package part of the second space-separated token
                return resolvedActivity.split(Regex("[ ]"))[1].split(Regex("[/]"))[0]
            }
        }

        return null
    }

    public fun hasTelephony(activity: Activity): Boolean {
        val manager = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return (manager != null && manager.phoneType != TelephonyManager.PHONE_TYPE_NONE)
    }

    public fun buildIntent(uri: String, hasTelephony: Boolean): Intent {
        val intent = Intent(if (hasTelephony) {
            Intent.ACTION_DIAL
        } else Intent.ACTION_VIEW)

        intent.setData(Uri.parse(uri))

        return intent
    }

    companion object {
        private const val MATCH_DEFAULT_ONLY = 65536
    }
}
