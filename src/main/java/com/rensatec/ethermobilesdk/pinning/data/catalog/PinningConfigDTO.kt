/*
 * Root of the pinning XML: <sslpinningconfig version="..."> with required <properties> and
 * <galnoto> children, parsed by Simple XML.
 */
package com.rensatec.ethermobilesdk.pinning.data.catalog

import androidx.annotation.Keep
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "sslpinningconfig", strict = false)
@Keep
data class PinningConfigDTO(
    @param:Attribute(name = "version")
    @field:Attribute(name = "version")
    var version: String,
    @param:Element(name = "properties")
    @field:Element(name = "properties")
    var properties: PropertiesDTO,
    @param:Element(name = "galnoto")
    @field:Element(name = "galnoto")
    var galnoTo: GalnoToDTO
)
