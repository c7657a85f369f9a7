/*
 * Left-pads text with '0' to eight characters, so "42" becomes "00000042"; text that is already
 * eight or more characters comes back unchanged.
 */
package app.transform

class ZeroPadTransform : StringTransformer {
    override fun transform(text: String): String {
        return text.padStart(8, '0')
    }
}
