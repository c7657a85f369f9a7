/*
 * Carries the nullable start values. Its id is fixed to "start" outside the constructor, so equals
 * and copy ignore it.
 */
package com.rensatec.meltatec.data.domain

import androidx.annotation.Keep

@Keep
data class StartEntity(
    val cid: String?,
    val wuptUrl: String?,
    val customerSessionId: String?,
    val enableHybridSolution: Boolean?
) {
    val id: String = "start"
}
