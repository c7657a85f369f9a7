/*
 * Draws a uniformly random byte; values 128 to 255 wrap to negative bytes.
 */
package renvevel.util

import kotlin.random.Random

internal fun Random.nextRandomByte(): Byte =
    nextInt(256).toByte()
