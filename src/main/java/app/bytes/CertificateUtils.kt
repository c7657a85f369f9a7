package app.bytes

import java.security.cert.X509Certificate

// Collects the CN values found in the certificate's subject.
fun X509Certificate.commonNames(): List<String> = subjectX500Principal.toString().split(",")
    .asSequence()
    .map(String::trim)
    .filter { it.length > 3 }
    .filter { it.substring(0, 3).equals("CN=", true) }
    .map { it.removePrefix("CN=") }
    .toList()

/**
 * Issuer name plus serial number, e.g. "CN=Root-12345".
 */
fun X509Certificate.certificateId(): String = "${issuerDN.name}-${serialNumber}"
