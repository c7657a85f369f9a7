/*
 * Turns text into the first matching type, tried in the order Int, Long, Float, Double, Boolean,
 * else returns the string itself.
 */
package app.parse

import app.text.isBoolean
import app.text.isDouble
import app.text.isFloat
import app.text.isInt
import app.text.isLong

object ValueParser {

    fun parseValue(from: String): Any {
        return when {
            from.isInt() -> from.toInt()
            from.isLong() -> from.toLong()
            from.isFloat() -> from.toFloat()
            from.isDouble() -> from.toDouble()
            from.isBoolean() -> from.toBoolean()
            else -> from
        }
    }

}
