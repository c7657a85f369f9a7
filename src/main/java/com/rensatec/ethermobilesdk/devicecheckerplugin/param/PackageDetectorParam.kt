/*
 * Holds the package set for package detection and reports itself malformed when the set is absent.
 */
package com.rensatec.ethermobilesdk.devicecheckerplugin.param

import androidx.annotation.Keep

@Keep
@Suppress("ConstructorParameterNaming")
data class PackageDetectorParam(
    var packages: Set<String>? = null
) : MalformedParams {
    /**
     * An empty set still passes; only null fails.
     */
    override fun isMalformed(): Boolean {
        return packages == null
    }
}
