package app.provider

import android.net.Uri
import app.sharedstorage.getUriType

/**
 *  Represent the type of an [Uri] by enumerating it.
 */
enum class ContentType {
    /** Raw values **/
    ENTRY,

    /** provider information **/
    INFO,

    /** Unrecognized **/
    UNKNOWN;

    companion object {

        /** Maps the MIME type of [uri] to a [ContentType]; [UNKNOWN] when it can't be resolved. **/
        fun fromUri(uri: Uri): ContentType {
            // A failure inside getUriType is treated like an unrecognised type and yields UNKNOWN.
            return when (runCatching { uri.getUriType() }.getOrNull()) {
                "vnd.android.cursor.item/vnd.com.bbva.sl.ar.entry" -> ENTRY
                "vnd.android.cursor.dir/vnd.com.bbva.sl.ar.proInfo" -> INFO
                "vnd.android.cursor.item/vnd.com.bbva.sl.ar.proInfo" -> INFO
                "vnd.android.cursor.dir/vnd.com.bbva.sl.ar.entry" -> ENTRY
                else -> UNKNOWN
            }
        }
    }
}
