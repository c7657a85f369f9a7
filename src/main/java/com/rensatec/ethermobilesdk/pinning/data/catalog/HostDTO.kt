/*
 * Maps a <host> element to its text, ignoring unknown attributes or children.
 */
package com.rensatec.ethermobilesdk.pinning.data.catalog

import androidx.annotation.Keep
import org.simpleframework.xml.Root
import org.simpleframework.xml.Text

@Root(name = "host", strict = false)
@Keep
data class HostDTO(
    @param:Text
    @field:Text
    var value: String
)
