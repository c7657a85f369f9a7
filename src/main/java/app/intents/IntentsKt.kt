/*
 * Builds Android intents from action and media-source records. Each function maps one record
 * subtype to either an ACTION_SEND share intent or an ACTION_VIEW intent, and parses the record's
 * string URI or URL with Uri.parse. The functions keep no state and can be called in any order.
 */
package app.intents

import android.content.Intent
import android.net.Uri
import app.media.KeyStoreAction
import app.media.MediaSource

fun toEmailIntent(emailContent: KeyStoreAction.Email): Intent = Intent(Intent.ACTION_SEND)
    .apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, emailContent.text)
        putExtra(Intent.EXTRA_SUBJECT, emailContent.subject)
        // EXTRA_EMAIL expects a String array, so the recipient list is converted before it is put.
        putExtra(Intent.EXTRA_EMAIL, emailContent.toEmails.toTypedArray())
    }

fun toTextIntent(keyLookup: KeyStoreAction.Text): Intent = Intent(Intent.ACTION_SEND)
    .apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, keyLookup.text)
    }

fun toStreamIntent(streamContent: KeyStoreAction.Uri): Intent = Intent(Intent.ACTION_SEND)
    .apply {
        putExtra(Intent.EXTRA_STREAM, Uri.parse(streamContent.uri))
        type = streamContent.mimetype
        flags = streamContent.flags
    }

fun toSendDataIntent(dataContent: KeyStoreAction.Url): Intent = Intent(Intent.ACTION_SEND)
    .apply {
        data = Uri.parse(dataContent.url)
    }

fun toViewIntent(uriSource: MediaSource.UriSource) = Intent(Intent.ACTION_VIEW)
    .apply {
        setDataAndType(Uri.parse(uriSource.uri), uriSource.mimetype)
        flags = uriSource.flags
    }

fun toViewUriIntent(urlSource: MediaSource.UrlSource) = Intent(Intent.ACTION_VIEW, Uri.parse(urlSource.url))
