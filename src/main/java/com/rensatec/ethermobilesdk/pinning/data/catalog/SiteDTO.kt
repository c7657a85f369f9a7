/*
 * Binds one "site" element. Four required attributes give the id and three check flags. Two
 * required child elements hold the accepted hosts and the accepted certificates.
 */
package com.rensatec.ethermobilesdk.pinning.data.catalog

import androidx.annotation.Keep
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Order
import org.simpleframework.xml.Root

@Root(name = "site", strict = false)
@Order(elements = ["validhosts", "validcerts"])
@Keep
data class SiteDTO(
    @field:Attribute(name = "checkCertDate")
    @param:Attribute(name = "checkCertDate")
    var checkCertDate: Boolean,

    @field:Attribute(name = "checkCertTrust")
    @param:Attribute(name = "checkCertTrust")
    var checkCertTrust: Boolean,

    @field:Attribute(name = "checkHost")
    @param:Attribute(name = "checkHost")
    var checkHost: Boolean,

    @field:Attribute(name = "id")
    @param:Attribute(name = "id")
    var id: String,

    @field:Element(name = "validhosts")
    @param:Element(name = "validhosts")
    var validHost: ValidHostDTO,

    @field:Element(name = "validcerts")
    @param:Element(name = "validcerts")
    var validCertificate: ValidCertificateDTO,
)
