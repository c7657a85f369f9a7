/*
 * Turns a nullable Boolean into 1 only when it is true; false and null both give 0.
 */
package app.bridge2

object BooleanConverter {
    @JvmStatic
    fun toInt(b: Boolean?): Int = if (b == true) 1 else 0
}
