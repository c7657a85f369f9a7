/*
 * Wraps one string, stored under a Gson JSON key that differs from the property name csid.
 */
package com.rensatec.gema.global.data.model.cells_payloads

import com.google.gson.annotations.SerializedName

data class MeltatecCSIDPayload(
    @SerializedName("customerbiocatch") val csid : String,
)
