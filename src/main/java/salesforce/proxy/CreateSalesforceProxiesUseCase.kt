/*
 * Creates a Salesforce manager for each country configuration, one after another, and hands the
 * one built last to the session holder. perform first reorders the configurations so the currently
 * selected country comes last, then walks them by recursion, each step awaiting the previous
 * creation. The ordered list and the resulting manager are kept in instance fields shared across
 * calls to perform.
 */
package salesforce.proxy

import android.content.Context
import app.push2.SalesforceManager
import app.session4.SessionHolder
import com.rensatec.gema.global.App
import domain.usecase.BaseUseCase
import domain.usecase.UseCaseResult
import salesforce2.SdkConfig
import salesforce2.SalesforceCountryConfig

class CreateSalesforceProxiesUseCase(private val context: Context) :
    BaseUseCase<SdkConfig, Unit>() {
    private var configurations: ArrayList<SalesforceCountryConfig> = arrayListOf()
    private var salesforceProxy: SalesforceManager? = null

    private suspend fun initializeProxies() {
        initializeProxy(0)
    }

    private suspend fun initializeProxy(index: Int) {
        // An empty list returns at once, so perform passes whatever salesforceProxy already holds,
        // initially null, to the session.
        if (index>= configurations.size) return
        val config = configurations[index]
        val selectedCountry: String? = App.instance.country?.code
        InitializeSalesforceUseCase(context).perform(config).apply {
            if (this is UseCaseResult.Success) {
                // Only the last index is kept; a non-success result stops the chain, leaving the
                // field unchanged.
                if (index == configurations.lastIndex) salesforceProxy = this.value
                // Recursion depth equals the number of configurations.
                initializeProxy(index + 1)
            }
        }
    }

    /**
     * We reorganize the configurations to put the 'active' config last
     */
    private fun sortConfigurations(sdkConfig: SdkConfig): ArrayList<SalesforceCountryConfig> {
        val sortedConfigs = arrayListOf<SalesforceCountryConfig>()

        val selectedCountry: String? = App.instance.country?.code
        var selectedSalesforceConfig: SalesforceCountryConfig? = null

        sdkConfig.countries.forEach { config ->
            if (config.countryCode != selectedCountry) sortedConfigs.add(config)
        }

        // With duplicate codes, only the first match for the selected country is kept; the other
        // copies were already filtered out above. With countries [ES, PT, FR] and PT selected, the
        // result is [ES, FR, PT]. With no match or no selected country, the order is unchanged.
        selectedSalesforceConfig = sdkConfig.countries.firstOrNull { config -> config.countryCode == selectedCountry }

        selectedSalesforceConfig?.let { salesforceCountryConfig ->
            sortedConfigs.add(salesforceCountryConfig)
        }
        return sortedConfigs
    }

    override suspend fun perform(sdkConfig: SdkConfig): UseCaseResult<Unit> {
        configurations = sortConfigurations(sdkConfig)
        initializeProxies()
        // Runs only after every initialization step has finished.
        SessionHolder.setSession(salesforceProxy)
        // Success is returned even when a step fails or nothing was stored.
        return UseCaseResult.Success(Unit)
    }
}
