/*
 * Custom kotlinx serializer for fingerprint values, declared as a primitive string kind.
 */
package app.install

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

// Normalizes a signature string by dropping spaces and colon separators.
internal object SignatureSerializer : KSerializer<String> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Signature", PrimitiveKind.STRING)

    /**
     * For example, "AB:CD EF" decodes to "ABCDEF"; case and any other characters pass through
     * unchanged.
     */
    override fun deserialize(decoder: Decoder): String =
        decoder.decodeString().replace(" ", "").replace(":", "")

    /**
     * Encodes the stored string as it is, so a decoded value is written back without the removed
     * separators.
     */
    override fun serialize(encoder: Encoder, value: String) {
        encoder.encodeString(value)
    }
}
