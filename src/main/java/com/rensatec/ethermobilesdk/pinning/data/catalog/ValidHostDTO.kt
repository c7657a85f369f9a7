/*
 * Binds a "validhosts" element, reading each inline "host" child into hostItems. Unknown content
 * is skipped because strict is false.
 */
package com.rensatec.ethermobilesdk.pinning.data.catalog

import androidx.annotation.Keep
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "validhosts", strict = false)
@Keep
data class ValidHostDTO(
    @field:ElementList(entry = "host", inline = true)
    @param:ElementList(entry = "host", inline = true)
    var hostItems: List<HostDTO>,
)
