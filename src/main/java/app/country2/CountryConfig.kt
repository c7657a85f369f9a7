/*
 * Declares what each country profile must supply: pinning resource, names, URL and Akamai keys,
 * plus plugin and push factories. CountryConfigHelper holds the shared implementations that
 * CountryConfigBase forwards to. Each helper takes the country as a parameter and reads its
 * fields. The pinning resource feeds both the MelvaVo token config and the HTTP client's hostname
 * verifier, the country code selects the stored token config and timeout from
 * App.instance.companyStore, and the Akamai file name selects an asset. The plugin helpers change
 * the caller's map in place, adding factories under fixed keys.
 */
package app.country2

import android.app.Application
import android.content.Context
import com.rensatec.ethermobilesdk.renvevel.RenveVelConfig.StorageMode
import com.rensatec.ethermobilesdk.renvevel.RenveVelConfig
import com.rensatec.gema.global.App
import com.rensatec.gema.global.FeatureFlags
import akamai.AkamaiConfigMapper
import app.config4.AkamaiConfigParser
import app.devicecheck.DetectorHost
import app.network2.NetworkClient
import app.pinning.PinningCatalog
import app.plugin3.PluginBase
import app.push2.PushConfigurator
import app.push3.PushManager
import app.melvavo.MelvaVoModule
import fido.payload.FidoNetworkDispatcher
import salesforce.SalesforceManagerBuilder
import push.plugin.PushPlugin
import sharingsdk.EvneTixFactory
import evnetix.EvneTixPlugin
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Contract that defines country-specific configuration and related services.
 */
interface CountryConfig {
    val sslPinningResId: Int
    val countryName: String
    val countryCode: String
    val urlKey: String
    val akamaiConfigFile: String
    fun createPlugins(application: Application): Map<String, () -> PluginBase>
    fun getPluginNames(application: Application): List<String>
    fun createNetworkConfig(context: Context): PushManager

    object CountryConfigHelper {
        fun addSecurityPlugins(country: CountryConfig, application: Application, plugins: MutableMap<String, () -> PluginBase>) {
            val context = application.applicationContext
            // A null config means no token setup exists for this country code, so the MelvaVo
            // plugin is left out while EvneTix is still added.
            val tokenConfig = App.instance.companyStore.findRenveVelConfig(country.countryCode)

            if (tokenConfig != null) {
                // Copies url, method, app id and mode from the stored token config into the
                // endpoint config.
                val endpointConfig = RenveVelConfig.EndpointConfig(
                    tokenConfig.url, tokenConfig.httpMethod, tokenConfig.appId, tokenConfig.mode
                )
                val resId = country.sslPinningResId
                // The catalog gets both the raw id and its resource entry name, and
                // getResourceEntryName throws if the id is not a resource.
                val catalog = PinningCatalog(resId, context.resources.getResourceEntryName(resId))
                val compatConfig = RenveVelConfig(
                    context, catalog, StorageMode.PRIVATE, endpointConfig
                )
                // The factory is stored unevaluated, so MelvaVoModule is only built when the
                // plugin is first requested, and the OCRA suite is applied at that point.
                plugins["MelvaVo"] = {
                    MelvaVoModule(compatConfig) { renveVel -> renveVel.setOcraSuite(tokenConfig.defaultOcraSuite) }
                }
            }
            // Added unconditionally and under a fixed key, so it overwrites any earlier
            // "EvneTix" entry in the map.
            plugins["EvneTix"] = { EvneTixPlugin(EvneTixFactory.create(context, "secsdk.json")) }
        }

        /**
         * Reads the whole asset named by akamaiConfigFile under akamai/, closing the reader
         * through use, then parses and maps it; for ColombiaConfig the path is
         * "akamai/AkamaiCO.json", and a missing asset makes open throw.
         */
        fun loadAkamaiConfig(country: CountryConfig): Map<String, Any> {
            val json = App.instance.assets.open("akamai/${country.akamaiConfigFile}")
                .bufferedReader()
                .use { it.readText() }
            return AkamaiConfigMapper.map(AkamaiConfigParser.parse(json))
        }

        /**
         * Always null; ColombiaConfig overrides the base method instead of reaching this.
         */
        fun getFidoConfig(country: CountryConfig): FidoNetworkDispatcher? = null

        /**
         * Null when the store has no timeout for this country code; otherwise the stored value is
         * converted with toLong and used as seconds.
         */
        private fun getTimeoutSeconds(country: CountryConfig): Long? {
            return App.instance.companyStore.findTimeout(country.countryCode)?.toLong()
        }

        fun createHttpClient(country: CountryConfig, context: Context): NetworkClient {
            val timeout = getTimeoutSeconds(country)
            val resId = country.sslPinningResId
            val verifier = DetectorHost(
                context, resId, context.resources.getResourceEntryName(resId), true
            ).newChecker()
            // With a stored timeout of 30, the connect, read and write timeouts are all 30
            // seconds; with none, the builder keeps OkHttp's defaults.
            val builder = if (timeout != null) {
                OkHttpClient.Builder()
                    .connectTimeout(timeout, TimeUnit.SECONDS)
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .writeTimeout(timeout, TimeUnit.SECONDS)
            } else {
                OkHttpClient.Builder()
            }
            val client = builder.hostnameVerifier(verifier.hostnameVerifier).build()
            return NetworkClient(context, client)
        }

        fun createTokenProvider(country: CountryConfig, context: Context): PushManager {
            val salesforce = SalesforceManagerBuilder().build()
            // The marketing cloud is passed as null when the Salesforce builder returns null.
            return PushConfigurator.build(App.instance, salesforce?.marketingCloud)
        }

        fun addPushPlugin(country: CountryConfig, context: Context, plugins: MutableMap<String, () -> PluginBase>) {
            // Either flag is enough; the provider is created now, but PushPlugin itself is built
            // only when its factory runs.
            if (FeatureFlags.isPushEnabled || FeatureFlags.isNotificationsEnabled) {
                val provider = country.createNetworkConfig(context)
                plugins["PushPlugin"] = { PushPlugin(context, provider) }
            }
        }
    }
}
