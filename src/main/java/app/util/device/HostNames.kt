/*
 * Trims and lowercases a host string; when it is an IP literal, InetAddress rewrites it into its
 * own textual address form.
 */
package app.util.device

import net.isIpLiteral
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Locale

fun String.normalizeHost(): String {
    val s = trim().lowercase(Locale.US)
    return if (isIpLiteral()) {
        try {
            InetAddress.getByName(s).hostAddress
        } catch (e: UnknownHostException) {
            s // если не разрешилось — отдадим как есть
        }
    } else {
        s
    }
}
