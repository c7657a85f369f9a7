/*
 * Carries the facets URL, read from the facets_url JSON key.
 */
package com.rensatec.plugin.naturalauthentication.domain.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class FacetsUrlParams(
    @SerializedName("facets_url") val facetsUrl: String
)
