package app.catalog

import app.util.codec.ByteCodec

/**
 * Utility class to encode parameters for an http header
 *
 * @property [params] parameters to encode
 */
class ParamSigner(
  private val params: Map<String, String> = emptyMap()
) {

  /**
   * Build the encoded parameters for the request http header.
   *
   * @return encoded parameters in String
   */
  fun buildSignature(): String {
    // Each value is Base64-encoded before joining, so an "&" or "=" inside a value cannot break
    // the key=value pairing; the joined string is then encoded once more as a whole.
    return ByteCodec.encodeBase64(
      params.keys.map { key -> key to params[key]!! }
        .joinToString("&") { (key, value) ->
          "$key=${ByteCodec.encodeBase64(value.toByteArray(Charsets.UTF_8))}"
        }
        .toByteArray(Charsets.UTF_8)
    )
  }

}
