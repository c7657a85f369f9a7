/*
 * Resolves "@global/" references in component properties against the nested map held by the
 * instance. resolvePage passes each component's properties to resolveMap. resolveValue recurses
 * through maps and lists and replaces each string starting with the prefix by the value found
 * under its path. Any other value passes through unchanged. A globalConfiguration entry for a
 * reference appends one more path segment before lookup.
 */
package app.message

import app.component.ComponentDefinition

class DataMap(private val values: Map<String, Any?> = emptyMap()) {

    private fun resolveValue(
        value: Any?,
        globalConfiguration: Map<String, String>,
    ): Any? {
        return when (value) {
            is String -> {
                if (value.startsWith("@global/"))
                    resolveGlobal(value, globalConfiguration)
                else
                    value
            }

            is Map<*, *> -> {
                resolveMap(value as Map<String, Any?>, globalConfiguration)
            }

            is List<*> -> {
                resolveList(value, globalConfiguration)
            }

            else -> value
        }
    }

    // Walks the slash-separated path through nested maps; a non-map value ends the descent.
    private fun resolveGlobal(
        key: String,
        globalConfiguration: Map<String, String>,
    ): Any? {
        // For example "@global/a" with configuration {"@global/a": "b"} becomes "@global/a/b",
        // which splits into ["a", "b"] and selects values["a"]["b"]; every "@global/" occurrence
        // is removed, not only the leading one.
        val fullKey = globalConfiguration[key]?.let { "$key/$it" } ?: key
        val globalKey = fullKey
            .replace("@global/", "")
            .split('/')
        // A segment missing from a map yields null, and that null is the result.
        return globalKey.fold(values as Any?) { selectedValue, key ->
            if (selectedValue is Map<*, *>) selectedValue[key] else selectedValue
        }
    }

    private fun resolveList(
        value: List<*>,
        globalConfiguration: Map<String, String>,
    ): List<Any?> {
        return value.map {
            resolveValue(it, globalConfiguration)
        }
    }

    private fun resolveMap(
        value: Map<String, Any?>,
        globalConfiguration: Map<String, String>,
    ): Map<String, Any?> {
        return value.mapValues {
            resolveValue(it.value, globalConfiguration)
        }
    }

    fun resolvePage(
        data: CellsPage,
        globalConfiguration: Map<String, String>,
    ): CellsPage {
        val newComponents = data.components.map { component ->
            val newProperties = resolveMap(component.properties, globalConfiguration)
            component.withProperties(newProperties)
        }
        return data.withComponents(newComponents)
    }
}
