/*
 * Holds one constant, ACTIVE, the only status this enum can express.
 */
package com.rensatec.ethermobilesdk.renvevel.model.legacy

/** Status field of a serialized legacy token. */
enum class TokenStatus {
    ACTIVE
}
