package com.rensatec.ethermobilesdk.pinning.data.catalog

import androidx.annotation.Keep
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Maps the root "galnoto" element; strict = false lets unknown elements and attributes through
 * without failing. revision and version are required attributes, and signature may be absent,
 * leaving it null. Field and param annotations are both set so the parser can bind through the
 * constructor.
 */
@Root(name = "galnoto", strict = false)
@Keep
data class GalnoToDTO(
    @field:Attribute(name = "revision")
    @param:Attribute(name = "revision")
    var revision: Int,

    @field:Attribute(name = "version")
    @param:Attribute(name = "version")
    var version: String,

    @field:ElementList(entry = "site", inline = true)
    @param:ElementList(entry = "site", inline = true)
    var sites: List<SiteDTO>,

    @field:Element(name = "signature", required = false)
    @param:Element(name = "signature", required = false)
    var signature: SignatureDTO?,
)
