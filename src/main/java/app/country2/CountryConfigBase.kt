/*
 * Combines the country interfaces into one sealed base, so each country object gets default
 * behaviour by forwarding to the helper objects nested in those interfaces, passing itself as the
 * country. Subclasses override only what differs; ColombiaConfig replaces several factories and
 * getFidoConfig this way. The protected pluginNames field is the only state held here, and
 * ColombiaConfig's createPlugins fills it.
 */
package app.country2

import android.app.Application
import android.content.Context
import app.network2.NetworkClient
import app.plugin3.PluginBase
import app.push3.PushManager
import app.tokenstate.TokenStateReceiver
import app.ui.row.UiButtonRowItem
import com.rensatec.gema.global.data.model.cells_messages.CellsMessagesProvider
import company2.Company
import fido.payload.FidoNetworkDispatcher
import renvevel.mapper.UserDataMapper

/**
 * Short name for the no-argument plugin factories stored in the plugin maps.
 */
private typealias PluginFactory = () -> PluginBase

/**
 * Base category that merges every responsibility needed by a country profile.
 */
sealed class CountryConfigBase :
    CountryConfig,
    CountrySettings,
    AuthGateway,
    CellsModule,
    FlagModule,
    HandlerModule,
    ConfigListener {

    /**
     * Keys of the last map built by createPlugins, null until it runs.
     */
    protected var pluginNames: List<String>? = null

    /**
     * Changes the given map in place; it adds the MelvaVo entry only when a token config exists,
     * and always adds EvneTix.
     */
    fun addSecurityPlugins(application: Application, plugins: MutableMap<String, PluginFactory>) {
        CountryConfig.CountryConfigHelper.addSecurityPlugins(this, application, plugins)
    }

    fun loadAkamaiConfig(): Map<String, Any> =
        CountryConfig.CountryConfigHelper.loadAkamaiConfig(this)

    fun loadAuthMethods(): ArrayList<UiButtonRowItem>? =
        CountrySettings.CountrySettingsDefaults.getOrLoadTokens(this)

    override fun createMessageFormatter(): UserDataMapper =
        CellsModule.CellsModuleFactory.createClient(this)

    override fun createMessagesProvider(): CellsMessagesProvider =
        CellsModule.CellsModuleFactory.createMessagesProvider(this)

    override fun createCompanyCallback(company: Company): (Unit) -> Unit =
        ConfigListener.ListenerFactory.createNoOpListener(this, company)

    /**
     * Open so that a country can return its own dispatcher; without an override the result is
     * always null.
     */
    open fun getFidoConfig(): FidoNetworkDispatcher? =
        CountryConfig.CountryConfigHelper.getFidoConfig(this)

    fun createHttpClient(context: Context): NetworkClient =
        CountryConfig.CountryConfigHelper.createHttpClient(this, context)

    override fun createStorage(): TokenStateReceiver? =
        HandlerModule.HandlerModuleFactory.createHandler(this)

    override fun isFeatureEnabled(): Boolean =
        FlagModule.FlagModuleFactory.isEnabled(this)

    fun setItemState(method: UiButtonRowItem.ItemType, status: UiButtonRowItem.ItemState) =
        CountrySettings.CountrySettingsDefaults.updateTokenState(this, method, status)

    override fun createNetworkConfig(context: Context): PushManager =
        CountryConfig.CountryConfigHelper.createTokenProvider(this, context)

    /**
     * Adds a PushPlugin entry only when the push or notifications flag is on; otherwise the map is
     * left unchanged.
     */
    fun addPushPlugins(context: Context, plugins: MutableMap<String, PluginFactory>) {
        CountryConfig.CountryConfigHelper.addPushPlugin(this, context, plugins)
    }
}
