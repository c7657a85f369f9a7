/*
 * Holds the init parameters, all of them nullable strings, and @Keep stops code shrinking from
 * removing or renaming the class.
 */
package com.rensatec.meltatec.data.domain

import androidx.annotation.Keep

@Keep
data class InitEntity(
    val apiUrl: String?,
    val action: String?,
    val uniqueId: String?,
    val customerSessionId: String?,
    val solution: String?,
    val brand: String?,
    val applicationId: String?,
    val cid: String?
)
