/*
 * Binds a "validcerts" element, reading its "cert" children inline into certItems with no wrapping
 * list element.
 */
package com.rensatec.ethermobilesdk.pinning.data.catalog

import androidx.annotation.Keep
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "validcerts", strict = false)
@Keep
data class ValidCertificateDTO(
    @field:ElementList(entry = "cert", inline = true)
    @param:ElementList(entry = "cert", inline = true)
    var certItems: List<CertificateDTO>,
)
