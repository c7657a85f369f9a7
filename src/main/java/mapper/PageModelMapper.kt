/*
 * map copies the operation and the page name, turning nulls into empty strings, and maps every
 * component. mapComponent resolves each component's type, flags and properties and builds one
 * channel list with the inputs first and the outputs after them. Unknown or missing values never
 * fail the mapping; they fall back to defaults.
 */
package mapper

import app.component.Channel
import app.component.ComponentDefinition
import app.component.FeatureFlag
import app.flagstate.FlagState
import app.message.CellsPage
import com.rensatec.cellscore.web.model.page.PageMessage
import com.rensatec.cellscore.web.model.page.components.ComponentRef
import com.rensatec.cellscore.web.model.page.components.ComponentDefinition as ComponentModel

/**
 * Turns a route file's model into the page the reactions use: each component with its flags,
 * properties and its in and out channels.
 */
class PageModelMapper {
    fun map(raw: PageMessage): CellsPage {
        val page = raw.payload
        return CellsPage(
            raw.operation.orEmpty(),
            page?.page.orEmpty(),
            page?.components.orEmpty().map(::mapComponent)
        )
    }

    private fun mapComponent(model: ComponentModel): ComponentDefinition {
        // The type name matches case-insensitively, so "Cross" and "CROSS" both give CROSS, and a
        // null or unknown type also falls back to CROSS.
        val type = ComponentDefinition.ComponentType.values()
            .firstOrNull { it.name.equals(model.type, ignoreCase = true) } ?: ComponentDefinition.ComponentType.CROSS
        // Unlike the type, a flag's default value must match the state's name exactly; anything
        // else, null included, becomes Enable.
        val flags = ArrayList(model.featureFlags.orEmpty().map {
            FeatureFlag(it.id.orEmpty(), it.appId.orEmpty(),
                FlagState.values().firstOrNull { s -> s.name == it.defaultValue } ?: FlagState.Enable)
        })
        val channels = ArrayList(model.inputs.map { channel(it, Channel.Direction.IN) } +
                model.outputs.map { channel(it, Channel.Direction.OUT) })
        return ComponentDefinition.create(model.tagName.orEmpty(), model.zone.orEmpty(), type, flags,
            HashMap(model.properties.orEmpty()), channels)
    }

    private fun channel(ref: ComponentRef, direction: Channel.Direction): Channel {
        val binding = ref.binding
        // A missing binding or link leaves the expression and both page names empty.
        return Channel.create(ref.name, direction, binding?.bindExpression.orEmpty(),
            binding?.nativeLink?.page.orEmpty(), binding?.link?.page.orEmpty())
    }
}
