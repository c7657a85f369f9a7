/*
 * Holds the process-wide security level and fingerprint configuration, both read through a content
 * provider's metadata. loadConfig sets the level first. Only levels other than Signature go on to
 * parse a JSON asset, named by the same metadata, into config. Read securityLevel and config only
 * after loadConfig has run.
 */
package app.security

import android.content.Context
import app.install.SharedConfiguration
import app.sharedstorage.getConfigFilename
import app.sharedstorage.getProviderMetaData
import app.sharedstorage.getSecurityLevel
import app.sharedstorage.throwError
import kotlinx.serialization.json.Json

object SecurityConfigManager {
    var securityLevel = SecurityLevel.Signature
        private set
    var config: SharedConfiguration = SharedConfiguration(fingerprints = emptyList())
        private set

    fun loadConfig(context: Context, providerName: String): Boolean {
        val metaData = context.getProviderMetaData(providerName)
        securityLevel = metaData.getSecurityLevel()

        // The Signature level needs no asset, so parsing is skipped and config keeps its previous
        // value.
        if(securityLevel == SecurityLevel.Signature)
            return true

        try {
            context.assets
                .open(metaData.getConfigFilename())
                .bufferedReader()
                .use {
                    val script = it.readText()
                    config = Json.decodeFromString<SharedConfiguration>(script)
                }
        } catch (e: Exception) {
            throwError("Could not read assets file [${metaData.getConfigFilename()}]", e)
        }

        return true
    }
}
