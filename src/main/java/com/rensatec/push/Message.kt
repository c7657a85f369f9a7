/*
 * Pairs one Push with its id and its read and favorite flags.
 */
package com.rensatec.push

import androidx.annotation.Keep

@Keep
data class Message(
    val id: String,
    val read: Boolean,
    val favorite: Boolean,
    val push: Push
)
