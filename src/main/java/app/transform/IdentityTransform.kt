/*
 * Implements StringTransformer by returning the input text unchanged.
 */
package app.transform

class IdentityTransform : StringTransformer {
    override fun transform(text: String): String = text
}
