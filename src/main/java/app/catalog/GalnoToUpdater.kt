/*
 * Downloads the site catalog over HTTPS, using the verifier's host check and socket factory, and
 * swaps it into SiteManager. updateCatalog calls fetchGalnoTo, which tries the semicolon-separated
 * update URLs in order and sends the encoded catalog parameters in a header. The first 200
 * response is parsed and returned, a 304 ends the run with null, and any other outcome moves on to
 * the next URL. Once the catalog has been replaced, the Last-Modified value kept in
 * pendingLastModified is written to storage.
 */
package app.catalog

import app.logging.ErrorLogger
import app.network.tls.parseHttpDate
import app.galnoto.SiteManager
import app.tls.verify.TrustError
import app.tls.verify.VerifyResult
import app.pinning3.SslContextFactory as PinningVerifier
import com.rensatec.ethermobilesdk.pinning.data.catalog.GalnoToDTO
import ether.storage.PropertyStorage as PropertiesStorage
import logging.LogLevel
import pinning.catalog.PinningConfigParser
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection

class GalnoToUpdater(
  private val propertiesStorage: PropertiesStorage,
  private val pinningVerifier: PinningVerifier
) {

  /**
   * Built once, on first use, so the header keeps the revision and lastModified read at that
   * moment, not values that updateCatalog stores later.
   */
  private val catalogLazy: Lazy<ParamSigner> = lazy {
    ParamSigner(
      mapOf(
        "protocol_version" to "1.0",
        "catalog_actualrevision" to propertiesStorage.revision.toString(),
        "catalog_lastupdate" to (propertiesStorage.lastModified ?: "")
      )
    )
  }

  private fun applyPinningHeaders(
    connection: HttpsURLConnection,
    params: ParamSigner
  ): HttpsURLConnection {
    connection.setRequestProperty("X-SSLPinning-Params", params.buildSignature())
    return connection
  }

  private fun getPinningParams(): ParamSigner = catalogLazy.value

  /**
   * Written on a 200 and copied to storage only after SiteManager.replaceCatalog has returned.
   */
  private var pendingLastModified: String? = null

  private fun fetchGalnoTo(): GalnoToDTO? {
    ErrorLogger.log("catalogupdater retrieve site catalog")

    // updateUrls is read again just below, after loadCatalog; if it is still null or empty, the
    // check that follows throws.
    if (propertiesStorage.updateUrls.isNullOrEmpty()) {
      ErrorLogger.log("catalogupdater catalog updateUrls is [${propertiesStorage.updateUrls}]")
      SiteManager.loadCatalog()
    }

    ErrorLogger.log("catalogupdater checking updateUrls")
    // Example: "a;;b;" gives [a, b] because the filter drops the empty pieces that split leaves.
    val urls = propertiesStorage.updateUrls
      ?.split(";")
      ?.filter { it.isNotEmpty() }

    if (urls.isNullOrEmpty()) {
      throw IllegalStateException("Update URL cannot be empty or null.")
    }

    urls.forEachIndexed { index, url ->
      try {
        ErrorLogger.log(
          loggerLevel = LogLevel.INFO,
          message = "Trying update site [$index]: ${url.substringAfter("/")}"
        )
        val connection = (URL(url).openConnection() as HttpsURLConnection)
        applyPinningHeaders(connection, getPinningParams()).apply {
          // A stored value that fails to parse is dropped quietly, and the request goes out with
          // no conditional date.
          propertiesStorage.lastModified?.let {
            runCatching { it.parseHttpDate() }.getOrNull()?.let { date ->
              setRequestProperty("If-Modified-Since", date.toString())
            }
          }
          requestMethod = "GET"
          connectTimeout = 15_000
          readTimeout = 15_000
          hostnameVerifier = pinningVerifier.hostnameVerifier
          sslSocketFactory = pinningVerifier.sslContext.socketFactory
        }.also {
          // Reading responseCode sends the request, because nothing above opens the connection
          // explicitly.
          when (val responseCode = it.responseCode) {
            HttpURLConnection.HTTP_OK -> {
              // The Last-Modified header may be absent, in which case null is stored once the
              // catalog has been replaced.
              pendingLastModified = it.getHeaderField("Last-Modified")
              // A 200 returns from fetchGalnoTo at once; the URLs after it are never tried.
              return PinningConfigParser().parseGalnoTo(it.inputStream).also {
                ErrorLogger.log("catalogupdater completed read on remote catalog with revision [${it.revision}].")
              }
            }

            HttpURLConnection.HTTP_NOT_MODIFIED -> {
              ErrorLogger.log("catalogupdater remote catalog not modified since [${propertiesStorage.lastModified}]. Skipping.")
              return null
            }

            else -> throw IllegalStateException("Unexpected response from updateUrl[$index]: [$responseCode]: ${it.responseMessage}")
          }
        }
      } catch (t: Throwable) {
        // Every error, including the unexpected-code exception and parse failures, is logged. Only
        // the last URL rethrows: with three URLs, failures at index 0 and 1 move on, and a failure
        // at index 2 escapes.
        ErrorLogger.logError("Update site [$index] failed.", t)
        if (index == urls.size - 1) throw t
      }
    }
    return null
  }

  fun updateCatalog(): VerifyResult<Unit> {
    return try {
      ErrorLogger.log(LogLevel.INFO, "catalogupdater update catalog")
      // A null result, from a 304, skips both the replacement and the storage write, so
      // lastModified keeps its old value.
      fetchGalnoTo()?.let {
        ErrorLogger.log(LogLevel.INFO, "catalogupdater retrieved catalog with revision [${it.revision}]")
        SiteManager.replaceCatalog(it)
        propertiesStorage.lastModified = pendingLastModified
      }
      ErrorLogger.log(LogLevel.INFO, "catalogupdater current revision is [${propertiesStorage.revision}]")
      VerifyResult.Success(Unit)
    } catch (t: Throwable) {
      ErrorLogger.logError("There was a problem updating the catalog.", t)
      // Every failure, including the empty-URL exception, is returned as this error and does not
      // propagate.
      VerifyResult.Error(TrustError.UpdateCatalogError(t))
    }
  }

}
