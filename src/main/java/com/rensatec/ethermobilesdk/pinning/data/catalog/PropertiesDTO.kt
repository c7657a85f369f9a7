/*
 * Gathers the <prp> entries under <properties> into an insertion-ordered map and exposes three
 * known settings from it.
 */
package com.rensatec.ethermobilesdk.pinning.data.catalog

import androidx.annotation.Keep
import java.util.LinkedHashMap
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementMap
import org.simpleframework.xml.Root

@Root(name = "properties", strict = false)
@Keep
data class PropertiesDTO(
    @param:ElementMap(inline = true, entry = "prp", key = "id", attribute = true)
    @field:ElementMap(inline = true, entry = "prp", key = "id", attribute = true)
    var propertiesItems: LinkedHashMap<String, String>,
    @param:Element(name = "signature", required = false)
    @field:Element(name = "signature", required = false)
    var signature: SignatureDTO?
) {
    /**
     * Read once at construction; a missing key gives null, and later changes to propertiesItems
     * are not reflected.
     */
    val updateUrl: String? = propertiesItems["com.rensatec.sl.ar.sslpinning.update.url"]
    val updateThreshold: String? = propertiesItems["com.rensatec.sl.ar.sslpinning.update.threshold"]
    val updatePubKey: String? = propertiesItems["com.rensatec.sl.ar.sslpinning.pubkey"]
}
