/*
 * Builds and launches an Android share chooser from page sources. Resource, asset and base64
 * sources become cached file Uris through the ShareFiles helpers, while plain text goes into
 * EXTRA_TEXT. The collected file Uris then decide the MIME type, the choice of SEND or
 * SEND_MULTIPLE, and the stream extra. Exceptions from conversion or from startActivity reach the
 * caller.
 */
package sharing

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import app.source.PageSource
import app.source.PageSource.PlainText as PlainTextSource
import app.source.PageSource.Raw as RawSource
import app.source.PageSource.Res as ResSource
import app.source.PageSource.Www as WwwSource

class Sharer {
    /**
     * Validity is tested by running a full decode, and any exception means the content is invalid.
     */
    private fun isValidBase64(raw: RawSource): Boolean {
        return try {
            Base64.decode(raw.content, 0)
            true
        } catch (e: Exception) {
            false
        }
    }

    fun share(context: Context, title: String, vararg sources: PageSource) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        val fileUris = arrayListOf<Uri>()

        // Process sources and convert them to Uris where applicable
        sources.forEach { source ->
            val uri: Uri? = when (source) {
                is ResSource -> createFileUri(source, context)
                is WwwSource -> createAssetUri(source, context)
                is RawSource -> {
                    // An invalid payload throws IllegalArgumentException, which aborts the whole
                    // share before the chooser starts.
                    if (isValidBase64(source)) {
                        createImageUri(source, context)
                    } else throw IllegalArgumentException()
                }
                is PlainTextSource -> {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, source.content)
                    // text/plain stays only when no file Uris exist, since the file MIME type
                    // replaces it below. With several text sources, the last one's text wins.
                    shareIntent.type = "text/plain"
                    null // No Uri for plain text source
                }
                else -> null
            }
            uri?.let { fileUris.add(it) }
        }

        // Set MIME type based on file sources
        if (fileUris.isNotEmpty()) {
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val mime = resolveMimeType(fileUris, context)
            shareIntent.type = mime
        }

        // Attach Uris to the intent
        if (fileUris.size > 1) {
            // Two or more Uris switch the action to SEND_MULTIPLE with a list extra. A single Uri
            // keeps SEND with one stream extra.
            shareIntent.action = Intent.ACTION_SEND_MULTIPLE
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(fileUris))
        } else if (fileUris.size == 1) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUris.first())
        }

        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

        // Start the chooser activity
        context.startActivity(Intent.createChooser(shareIntent, title)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
