/*
 * Reads the bundled salesforce_config.json asset, parses it and keeps only the countries the app's
 * company store accepts. It returns the filtered list as a successful SdkConfig result.
 */
package salesforce

import app.config5.JsonConfigParser
import app.country.CountryRepository
import com.rensatec.gema.global.App
import domain.usecase.BaseUseCase
import domain.usecase.UseCaseResult
import salesforce2.SdkConfig

class SalesforceConfigLoader : BaseUseCase<Unit, SdkConfig>() {

    override suspend fun perform(params: Unit): UseCaseResult<SdkConfig> {
        val jsonString = App.instance.assets.open("salesforce_config.json")
            .bufferedReader()
            .use { it.readText() }

        val parsedConfig = JsonConfigParser.parse(jsonString)

        val companyStore: CountryRepository = App.instance.companyStore

        // Each country's code is checked with containsCountryName, and any country that is
        // rejected is dropped. If no country passes, the SdkConfig holds an empty array.
        val filteredCountries = parsedConfig.countries.filter { country ->
            companyStore.containsCountryName(country.countryCode)
        }.toTypedArray()

        return UseCaseResult.Success(SdkConfig(filteredCountries))
    }

}
