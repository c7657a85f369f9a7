/*
 * Turns a response body or a multipart part into text for JSON. Content whose type starts with a
 * listed binary prefix is Base64-encoded from its raw bytes, and anything else is read as text.
 * The two public extensions are thin wrappers over private helpers that share this one extraction
 * rule.
 */
package app.bridge5

import body.ResponseBody as Body
import net.syvevex.BodyPart
import org.json.JSONObject
import util.JsonUtils

fun Body.readBodyContent(
    contentType: String?,
    base64Encoder: Base64Encoder,
): String {
    return extractContent(contentType, base64Encoder)
}

fun BodyPart.toPartJson(base64Encoder: Base64Encoder): JSONObject {
    return toPartJsonObject(base64Encoder)
}

private val allowedBinaryContentTypes = listOf(
    "application/pdf",
    "image",
    "video",
    "multipart",
    "octet-stream",
    "application/octet-stream",
    "application/zip"
)

private fun Body.extractContent(
    contentType: String?,
    base64Encoder: Base64Encoder,
): String {
    // Matching is by case-sensitive prefix, so "image/png" counts as binary. A null content type
    // never matches and falls through to text.
    val contentIsBinary = allowedBinaryContentTypes.any { contentType?.startsWith(it) == true }

    return if (contentIsBinary) {
        base64Encoder.encodeBase64(inputStream.readBytes())
    } else {
        // A null text becomes an empty string.
        text ?: ""
    }
}

private fun BodyPart.toPartJsonObject(base64Encoder: Base64Encoder): JSONObject = JSONObject().apply {
    put("headers", JsonUtils.toJson(this@toPartJsonObject.headers))
    // Uses the part's own content type, not the enclosing response's.
    put("content", this@toPartJsonObject.extractContent(contentType, base64Encoder))
    put("filename", fileName)
    put("contentType", contentType)
}
