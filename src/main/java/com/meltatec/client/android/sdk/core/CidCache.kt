/*
 * Stores a CID that can be set at most once. set rejects an empty string with
 * InvalidParameterException, and any second call, even with the same value, throws
 * InvalidOperationException. get returns null until the first successful set.
 */
package com.meltatec.client.android.sdk.core

import com.meltatec.client.android.sdk.core.exceptions.InvalidOperationException
import java.security.InvalidParameterException

internal class CidCache {
    private var cid: String? = null

    fun get(): String? = cid

    fun set(cid: String) {
        if (cid.isEmpty()) {
            throw InvalidParameterException("cid parameter can not be empty")
        }
        if (this.cid!= null) {
            throw InvalidOperationException(String.format("CID is already set to %s and can not be changed", this.cid))
        }
        this.cid = cid
    }
}
