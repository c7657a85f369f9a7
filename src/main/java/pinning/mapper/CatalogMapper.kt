/*
 * Maps pinning catalog DTOs to domain objects. It makes either a GalnoTo of plain SiteDefinitions
 * or a full Site that carries trust managers and a SiteChecker built from the DTO's three check
 * flags.
 */
package pinning.mapper

import app.network.tls.parseCertificate
import app.result.getOrThrow
import app.tls.createTrustManagers
import com.rensatec.ethermobilesdk.pinning.data.catalog.GalnoToDTO
import com.rensatec.ethermobilesdk.pinning.data.catalog.SiteDTO
import java.security.cert.CertificateException
import net.fenralia.Site
import net.fenralia.SiteChecker
import site.GalnoTo
import site.SiteDefinition

fun GalnoToDTO.toGalnoTo() = GalnoTo(sites.map { it.toSite() })

fun SiteDTO.toSite() = SiteDefinition(
    id,
    validHost.hostItems.map { it.value }
)

/**
 * Every certificate item is parsed before trust managers are built for this site id. Failures come
 * out through getOrThrow, and the function declares them as CertificateException.
 */
@Throws(CertificateException::class)
fun SiteDTO.toSiteWithCertificates() = Site(
    id,
    validHost.hostItems.map { it.value },
    createTrustManagers(
        id,
        validCertificate.certItems.map { it.value.parseCertificate() }
    ).getOrThrow(),
    SiteChecker(
        checkCertTrust,
        checkCertDate,
        checkHost
    )
)
