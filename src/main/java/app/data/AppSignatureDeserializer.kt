/*
 * Turns a Gson JSON element into an AppSignature and rejects any entry that lacks either field.
 * The fingerprint is normalized, so colon-separated and plain forms produce the same value.
 */
package app.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.Locale

class AppSignatureDeserializer : JsonDeserializer<AppSignature> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): AppSignature {

        val applicationId = json?.asJsonObject?.get("applicationId")?.asString

        // Colons are stripped and the text is lowercased, so "AB:CD:12" becomes "abcd12".
        val sha256 = json?.asJsonObject?.get("sha256")?.asString
            ?.replace(":", "")
            ?.lowercase(Locale.getDefault())

        // A null element, a missing key or an empty string for either field throws here, so no
        // partly filled signature is returned.
        if(applicationId.isNullOrEmpty() || sha256.isNullOrEmpty())
            throw IllegalArgumentException("Your fingerprints config is wrong. Please check your fingerprints file.")

        return AppSignature(applicationId, sha256)
    }
}
