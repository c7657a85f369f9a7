/*
 * Implementations decide from their own fields when isMalformed returns true.
 */
package com.rensatec.ethermobilesdk.devicecheckerplugin.param

/** Plugin params that can tell whether the page sent them malformed. */
interface MalformedParams {
    fun isMalformed(): Boolean
}
