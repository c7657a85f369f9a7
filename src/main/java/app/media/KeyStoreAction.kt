package app.media

import android.content.Intent

/**
 * Sealed, so the when in share covers every case, and a new subclass must be handled there.
 */
sealed class KeyStoreAction {
    /**
     * Opens dialog to share an email
     *
     * @property text of **email**
     * @property subject of **email**
     * @property toEmails recipient addresses of **email**
     */
    data class Email(
        var text: String,
        var subject: String,
        var toEmails: List<String>
    ) : KeyStoreAction()

    /**
     * Opens dialog to share a url
     *
     * @property url of **content**
     */
    data class Url(var url: String) : KeyStoreAction()

    /**
     * Opens dialog to share uri data
     */
    data class Uri(
        val mimetype: String,
        val uri: String,
        val flags: Int = Intent.FLAG_GRANT_READ_URI_PERMISSION
    ) : KeyStoreAction()

    /**
     * Opens dialog to share text
     */
    data class Text(val text: String) : KeyStoreAction()

    /**
     * Opens dialog to share file data
     *
     * @param mimetype mime type of the data
     * @param base64 base64 encoded data
     */
    data class File(
        val mimetype: String,
        val base64: String
    ) : KeyStoreAction()
}
