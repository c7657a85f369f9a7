/*
 * Maps one <prp id="..."> element to id and text, the same shape PropertiesDTO reads through its
 * map.
 */
package com.rensatec.ethermobilesdk.pinning.data.catalog

import androidx.annotation.Keep
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root
import org.simpleframework.xml.Text

@Root(name = "prp", strict = false)
@Keep
data class PropertiesItemDTO(
    @param:Attribute(name = "id")
    @field:Attribute(name = "id")
    var id: String,
    @param:Text
    @field:Text
    var value: String
)
