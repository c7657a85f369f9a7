/*
 * Exposes element-collection settings by querying the configuration repository on each property
 * read; the masking list is stored as a bracketed, comma-separated string and is parsed into
 * trimmed entries.
 */
package com.meltatec.client.android.sdk.collection.collectors.elements

import androidx.annotation.RestrictTo
import com.meltatec.client.android.sdk.core.configuration.ConfigurationRepository

internal class ElementsCollectorSettings(private val configurationRepository: ConfigurationRepository) {

    val enableElementValuesMasking: Boolean
        get() = configurationRepository.getBoolean("enableElementValuesMasking")
    val elementValuesMaskingList: List<String>
        @RestrictTo(RestrictTo.Scope.TESTS)
        get() = toList(configurationRepository.getString("elementValuesMaskingList"))
    val elementTagValueMaxLength: Int
        get() = configurationRepository.getInt("elementTagValueMaxLength")

    /**
     * Example: "[a, b ]" gives [a, b], while "[]" or "" gives an empty list.
     */
    private fun toList(value: String): List<String> {
        return value
                .removeSurrounding("[", "]")
                .takeIf { it.isNotEmpty() }
                ?.split(",")
                ?.map { it.trim() }
                ?: emptyList()
    }
}
