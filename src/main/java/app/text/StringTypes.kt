/*
 * Predicates built on Kotlin's toXOrNull parsers, with no trimming, so " 12" is not an int.
 */
@file:JvmName("StringTypes")

package app.text

/** Whether the text reads as a value of the type, as the matching toX() would parse it. */
fun String.isInt() = toIntOrNull() != null

/**
 * Has a wider range than isInt: "3000000000" passes here but fails isInt.
 */
fun String.isLong() = toLongOrNull() != null

fun String.isFloat() = toFloatOrNull() != null

fun String.isDouble() = toDoubleOrNull() != null

fun String.isBoolean() = equals("true", ignoreCase = true) || equals("false", ignoreCase = true)
