/*
 * Holds one page's operation, route and components, and merges a newer page into it. Components
 * are matched by tag: a tag already present keeps its component but takes the newer properties,
 * and an unseen tag is added. Operation and route always stay the receiver's.
 */
package app.message

import app.component.ComponentDefinition

data class CellsPage(
    val operation: String = "",
    val route: String = "",
    val components: List<ComponentDefinition> = emptyList()
) {
    fun withComponents(newComponents: List<ComponentDefinition>): CellsPage {
        return copy(components = newComponents)
    }

    fun merge(other: CellsPage): CellsPage {
        // The map keeps the receiver's order; tags only in the other page are appended after it,
        // and a repeated tag keeps its last component.
        val combinedMap = components.associateBy { it.tag }.toMutableMap()
        val updatedComponents = other.components.map { newComp ->
            val existingComp = combinedMap[newComp.tag]
            mergeComponent(newComp, existingComp)
        }

        updatedComponents.forEach { i -> combinedMap[i.tag] = i }
        return withComponents(combinedMap.values.toList())
    }

    private fun mergeComponent(
        newComp: ComponentDefinition,
        existingComp: ComponentDefinition?,
    ): ComponentDefinition {
        val newProps = newComp.properties
        if (existingComp == null)
            return newComp

        val p = existingComp.properties
        // Newer values overwrite equal keys, and keys only the existing component has survive the
        // merge.
        newProps.forEach { p[it.key] = it.value }
        return existingComp.withProperties(p)
    }

    companion object {
        @JvmField
        val EMPTY = CellsPage()
    }
}
