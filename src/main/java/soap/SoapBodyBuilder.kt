/*
 * Builds the enroll envelope as one string, with the four values as escaped element text in a
 * fixed order.
 */
package soap

/** The SOAP "enroll" request of the R1 activation endpoint. */
object SoapBodyBuilder {
    fun build(originAppId: String, authCodeHash: String, enc256: String, salt: String): String =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
            "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body><enroll>" +
            element("applicationCode", originAppId) + element("authenticationCodeHash", authCodeHash) +
            element("activationData", enc256) + element("salt", salt) +
            "</enroll></soapenv:Body></soapenv:Envelope>"

    /**
     * Escapes & first so that the entities added next are not escaped again: a<b&c becomes
     * a&lt;b&amp;c.
     */
    private fun element(name: String, value: String) =
        "<$name>" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</$name>"
}
