/*
 * Runs as a use case that reads the bundled JSON asset and turns it into a NativeConfiguration.
 * parse keeps only the active countries whose code maps to a known Country, builds each one's
 * optional token and fraud-client settings, and reads the optional default country.
 */
package token

import app.config2.CountryConfiguration
import app.config2.MeltatecConfigInfo
import app.config2.NativeConfigCountry
import app.config2.NativeConfiguration
import app.config2.RenveVelConfigInfo
import app.country2.Country
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.rensatec.gema.global.App
import domain.usecase.BaseUseCase
import domain.usecase.UseCaseResult

/**
 * Loads the countries' native configuration (token, MeltaTec, timeouts) from the bundled
 * "native_config.json"; a missing or unreadable file gives a null configuration.
 */
class TokenLoader : BaseUseCase<Unit, NativeConfiguration?>() {

    override suspend fun perform(input: Unit): UseCaseResult<NativeConfiguration?> {
        // Only opening and reading the asset sit inside the try. Any exception there ends with a
        // successful null result.
        val json = try {
            App.instance.assets.open(FILE_NAME).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            return UseCaseResult.Success(null)
        }
        return UseCaseResult.Success(parse(json))
    }

    companion object {
        const val FILE_NAME = "native_config.json"

        fun parse(json: String): NativeConfiguration {
            val gson = Gson()
            val root = gson.fromJson(json, JsonObject::class.java)
            val countries: List<NativeConfigCountry> = gson.fromJson(
                root.getAsJsonArray("countries"), object : TypeToken<List<NativeConfigCountry>>() {}.type
            )
            // Inactive entries are dropped first, then any entry whose code Country.fromCode does
            // not know. The token url passes through onPortSetting: with activation.port set to
            // 9000, an authority of //h:8443 becomes //h:9000, while a url with no explicit port
            // is left as it is.
            val active = countries.filter { it.isActive }.mapNotNull { c ->
                Country.fromCode(c.code)?.let { country ->
                    CountryConfiguration(
                        country,
                        c.defaultLanguage,
                        c.token?.let { RenveVelConfigInfo(onPortSetting(it.url), it.appId, it.defaultOcraSuite) },
                        c.meltatec?.let { MeltatecConfigInfo(it.wupUrl, it.customerId) },
                        c.networkOperationsTimeoutSeconds,
                    )
                }
            }
            // A missing defaultCountry and a JSON-null one both give null.
            val default = root.get("defaultCountry")?.takeIf { !it.isJsonNull }?.asString
            return NativeConfiguration(ArrayList(active), default)
        }

        /** The url on the port that the "activation.port" setting names, when set (the activation server on this machine). */
        private fun onPortSetting(url: String): String = System.getProperty("activation.port")
            ?.let { port -> Regex("(//[^/:]+):\\d+").replaceFirst(url, "$1:$port") } ?: url
    }
}
