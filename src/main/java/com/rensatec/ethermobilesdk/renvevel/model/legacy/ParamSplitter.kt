/*
 * Splits a string on a delimiter, pairing each adjacent piece.
 */
package com.rensatec.ethermobilesdk.renvevel.model.legacy

internal fun String.splitPairs(delimiter: String = "="): List<Pair<String, String>> {
    return this.split(delimiter).zipWithNext()
}
