/*
 * Maps one <cert id="..."> element to its id attribute and text content, ignoring unknown
 * attributes because strict is false.
 */
package com.rensatec.ethermobilesdk.pinning.data.catalog

import androidx.annotation.Keep
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root
import org.simpleframework.xml.Text

@Root(name = "cert", strict = false)
@Keep
data class CertificateDTO(
    @param:Attribute(name = "id")
    @field:Attribute(name = "id")
    var id: String,
    @param:Text
    @field:Text
    var value: String
)
