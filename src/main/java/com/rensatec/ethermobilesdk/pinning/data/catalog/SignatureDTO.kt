/*
 * Maps a <signature timestamp="..."> element; timestamp must parse as a Long, and the text holds
 * the signature value.
 */
package com.rensatec.ethermobilesdk.pinning.data.catalog

import androidx.annotation.Keep
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root
import org.simpleframework.xml.Text

@Root(name = "signature", strict = false)
@Keep
data class SignatureDTO(
    @param:Attribute(name = "timestamp")
    @field:Attribute(name = "timestamp")
    var timestamp: Long,
    @param:Text
    @field:Text
    var value: String
)
