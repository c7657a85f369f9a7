package token

import app.config2.CountryConfiguration
import app.config2.MeltatecConfigInfo
import app.config2.NativeConfigCountry
import app.config2.NativeConfiguration
import app.config2.RenveVelConfigInfo
import app.country2.Country
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.rensatec.gema.global.App
import domain.usecase.BaseUseCase
import domain.usecase.UseCaseResult

/**
 * Loads the native configuration bundled in assets/config/native.config.json: the active
 * countries, each with its default language and its token and MeltaTec set-up.
 */
class TokenLoader : BaseUseCase<Unit, NativeConfiguration?>() {

    private class NativeConfigFile(
        @SerializedName("countries") val countries: List<NativeConfigCountry>?,
        @SerializedName("defaultCountry") val defaultCountry: String?,
    )

    /** Inactive countries and codes that name no [Country] are left out. */
    override suspend fun perform(input: Unit): UseCaseResult<NativeConfiguration?> {
        val json = App.instance.assets.open(PATH).bufferedReader().use { it.readText() }
        val file = Gson().fromJson(json, NativeConfigFile::class.java)
        val active = file.countries.orEmpty().filter { it.isActive }.mapNotNull { entry ->
            val country = Country.fromCode(entry.code) ?: return@mapNotNull null
            CountryConfiguration(
                country,
                entry.defaultLanguage,
                entry.token?.let { RenveVelConfigInfo(it.url, it.appId, it.defaultOcraSuite) },
                entry.meltatec?.let { MeltatecConfigInfo(it.wupUrl, it.customerId) },
                entry.networkOperationsTimeoutSeconds,
            )
        }
        return UseCaseResult.Success(NativeConfiguration(ArrayList(active), file.defaultCountry))
    }

    private companion object {
        const val PATH = "config/native.config.json"
    }
}
