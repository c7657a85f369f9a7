/*
 * Copies shareable content into a "share" folder under the app cache and returns FileProvider
 * content Uris for it. The content can be a raw resource, a www asset or a base64 payload decoded
 * to a file. Each helper confines its filename to that folder, creates the file and writes the
 * bytes. The Uri authority is the package name plus ".fileprovider". resolveMimeType folds the
 * types of several Uris into a single type for the share intent.
 */
package sharing

import android.content.Context
import android.net.Uri
import android.util.Base64
import androidx.core.content.FileProvider
import app.source.PageSource.Raw as RawSource
import app.source.PageSource.Res as ResSource
import app.source.PageSource.Www as WwwSource
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.UUID

/**
 * Throws IllegalArgumentException when the canonical path escapes dir, as with "../x". The
 * trailing separator stops a sibling such as "share2" from passing the prefix check.
 */
private fun fileInDir(dir: File, filename: String): File {
    val file = File(dir, filename)
    val basePath = dir.canonicalPath + File.separator
    if (!file.canonicalPath.startsWith(basePath)) {
        throw IllegalArgumentException()
    }
    return file
}

private fun copyAssetToCache(context: Context, filename: String): File? {
    val cacheDir = File(context.cacheDir, "share")
    cacheDir.mkdirs()
    val file = fileInDir(cacheDir, filename)
    file.createNewFile()
    // Reads from the www folder of the assets, and a missing asset throws from open.
    val inputStream = context.assets.open("www/$filename")
    copyStream(file, inputStream)
    return file
}

private fun copyRawToCache(context: Context, filename: String): File? {
    // The resource is looked up by the text before the first dot, so "logo.v2.png" resolves
    // raw/logo, while the cached copy keeps the full filename.
    val baseName = filename.split(".")[0]
    val resId = context.resources.getIdentifier("${context.packageName}:raw/$baseName", null, null)
    val cacheDir = File(context.cacheDir, "share")
    cacheDir.mkdirs()
    val file = fileInDir(cacheDir, filename)
    file.createNewFile()
    val inputStream = context.resources.openRawResource(resId)
    copyStream(file, inputStream)
    return file
}

fun copyStream(file: File, inputStream: InputStream) {
    file.outputStream().use { output -> inputStream.copyTo(output) }
}

internal fun resolveMimeType(uris: List<Uri>, context: Context): String {
    val contentResolver = context.contentResolver
    val mimeTypes = uris.map { uri ->
        contentResolver.getType(uri)?.toString() ?: "*/*"
    }
    var type: String = ""
    mimeTypes.forEach { currentMime ->
        val currentMediaType = type.split("/")[0]
        val nextMediaType = currentMime.split("/")[0]
        if (type.isEmpty() || type == currentMime) {
            type = currentMime
        } else {
            if (currentMediaType == nextMediaType) {
                type = "$nextMediaType/*"
            } else {
                type = "*/*"
            }
        }
    }
    return if (type.isNotEmpty()) type else "*/*"
}

// A common function to handle base64 to Uri
internal fun createImageUri(raw: RawSource, context: Context): Uri {
    val cacheDir = File(context.cacheDir, "share")
    cacheDir.mkdirs()
    // Payloads without a filename get a random UUID name with a .png extension.
    val filename = if (raw.filename.isNullOrEmpty()) UUID.randomUUID().toString() + ".png" else raw.filename
    val file = fileInDir(cacheDir, filename)
    file.createNewFile()
    val base64 = raw.content
    writeBase64ToFile(file, base64)
    return FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
}

// A common function to handle resource to Uri
internal fun createFileUri(res: ResSource, context: Context): Uri {
    val file: File? = copyRawToCache(context, res.filename)
    if (file == null) {
        throw IOException()
    }
    return FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
}

// A common function to handle assets to Uri
internal fun createAssetUri(www: WwwSource, context: Context): Uri {
    val file: File? = copyAssetToCache(context, www.filename)
    if (file == null) {
        throw IOException()
    }
    return FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
}

private fun writeBase64ToFile(file: File, base64: String) {
    // Flag 0 is Base64.DEFAULT, and input that cannot be decoded throws IllegalArgumentException.
    val decodedBytes = Base64.decode(base64, 0)
    file.writeBytes(decodedBytes)
}
