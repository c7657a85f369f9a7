/*
 * Supplies Peru's country configuration: screen texts and drawables, input rules for user code,
 * PIN and password, the login menu, the default token buttons and the plugin set. Most values are
 * getters, so each read rebuilds rules and fetches texts again, and several of them switch on
 * FeatureFlags. createPlugins wires one HTTP client with Akamai, user-agent and device-id
 * interceptors, builds the plugins that share it, and records the resulting keys in pluginNames,
 * which getPluginNames returns afterwards.
 */
package app.country2

import android.app.Application
import android.content.Context
import akamai.bot.AkamaiInterceptorComponent
import app.action.ActionLauncherModule
import app.analytics.AdobeAnalyticsPlugin
import app.analytics.AnalyticsConfig
import app.call.CallNumber
import app.commands.CommandsPlugin
import app.company.menu.CompanyMenu
import app.company.menu.ConditionalTokenMenu
import app.company.menu.FeatureTokenCompanyMenu
import app.deviceuid.DeviceUidCommand
import app.device.info.DeviceInfoFeature
import app.extensions.getCurrentUserValue
import app.http3.HttpPlugin
import app.params.FileSystemConfig
import app.plugin.TokenStoragePlugin
import app.plugin3.PluginBase
import app.proximity.ProximityPlugin
import app.review.ReviewPlugin
import app.sdk.SdkBootstrap
import app.sdk3.CommandsSdk
import app.share.SocialSharingPlugin
import app.strings.AppStrings
import app.result.ApiResult
import app.tokenstate.TokenStatusHandler
import app.tokenstate.TokenStateReceiver
import app.transform.IdentityTransform
import app.transform.StringTransformer
import app.ui.picker.DatePickerModule
import app.ui.row.UiButtonRowItem
import com.rensatec.GEMA.global.R
import com.rensatec.gema.global.App
import com.rensatec.gema.global.FeatureFlags
import java.io.File
import fenvetro.FenveTroPlugin
import notification.NotificationPlugin
import app.country2.CountrySettings.InputRule
import network.ContactIdInterceptor
import network.ThirdPartyDeviceIdInterceptor
import network.UserAgentBuilder
import network.UserAgentInterceptor
import storage2.LocalStoragePlugin
import token.storage.TokenPreferencesStorage

/**
 * Reached through CountryConfigs.forCode when the code is "pe", which matches countryCode below.
 */
object PeruConfig : CountryConfigBase() {
    /**
     * Each call returns a new handler rather than a shared one.
     */
    override fun createStorage(): TokenStateReceiver = TokenStatusHandler()

    /**
     * Starts null; CountrySettingsDefaults.getOrLoadTokens fills it from createDefaultTokens on
     * first use, and updateTokenState replaces entries in place.
     */
    override var tokens: ArrayList<UiButtonRowItem>? = null

    /**
     * Texts come from getCurrentUserValue on every read, not once at startup.
     */
    override val displayName get() = getCurrentUserValue(AppStrings.peruCountry)
    override val photoResId: Int get() = R.drawable.photo_sme
    override val supportText: String get() = getCurrentUserValue(AppStrings.userCodeLabelAlt)
    override val helpText: String get() = getCurrentUserValue(AppStrings.companyCodeHint)
    /**
     * Accepts 1 to 8 letters or digits: "ab12" passes, while "abc123456" (nine characters) or
     * "ab-1" fail.
     */
    override val userIdRule: CountrySettings.InputRule
        get() = CountrySettings.InputRule(
            1, 8, 1,
            getCurrentUserValue(AppStrings.userCodeTooShortError),
            InputRule.ONLY_CHARS + InputRule.NUMBERS
        )
    /**
     * Exactly eight digits: "12345678" passes, while "1234567" or "1234567a" fail.
     */
    override val pinRule: CountrySettings.InputRule
        get() = CountrySettings.InputRule(
            8, 8, 2,
            getCurrentUserValue(AppStrings.companyCodeMinLengthHint),
            InputRule.NUMBERS
        )
    override val recoveryText: String get() = getCurrentUserValue(AppStrings.accessKeyTitle)
    override val signInLabel: String get() = getCurrentUserValue(AppStrings.changeEnterpriseTitleAlt)

    /**
     * For example, userId "jdoe" and countryName "Peru" give "jdoe · Peru".
     */
    override fun formatUserLabel(userId: String, countryName: String) = "$userId · $countryName"

    override val countryName: String get() = "Peru"

    override val passwordRule: InputRule
        get() {
            //Feature flag da que existan 2 versiones
            var maxLength = 8
            var validChars = InputRule.ONLY_CHARS + InputRule.NUMBERS
            // With the flag off, passwords are 4 to 8 letters or digits; with it on, they may be
            // up to 36 characters and include special characters, so "abc!" passes only then.
            if(FeatureFlags.isStrongPasswordEnabled){
                maxLength = 36
                validChars = InputRule.ONLY_CHARS + InputRule.NUMBERS + InputRule.SPECIAL_CHARS
            }
            return InputRule(
                4, maxLength, 128,
                getCurrentUserValue(AppStrings.accessKeyTooShortError),
                validChars
            )
        }

    /**
     * Only the feature-token menu receives userId; ConditionalTokenMenu is built from the company
     * values alone.
     */
    override fun authenticate(companyName: String, companyReference: String, userId: String): CompanyMenu =
        if (FeatureFlags.isFeatureTokenMenuEnabled) FeatureTokenCompanyMenu(companyName, companyReference,userId)
        else ConditionalTokenMenu(companyName, companyReference)

    override val backgroundResId: Int get() = R.drawable.background_peru
    /**
     * Holds at most the mobile token button, and is empty when that flag is off.
     */
    override fun createDefaultTokens() =
        arrayListOf<UiButtonRowItem>().apply {
            // meltatecTag is passed by name after three positional arguments, so the button's
            // state is left at its default.
            if(FeatureFlags.isMobileTokenEnabled)  add(UiButtonRowItem(UiButtonRowItem.ItemType.TOKEN, R.drawable.ic_token, getCurrentUserValue(AppStrings.mobileTokenLabel),meltatecTag = "mobileTokenInPassword"))
        }
    override fun createNetworkProvider(): StringTransformer = IdentityTransform()
    /**
     * Same value as Country.PE.code.
     */
    override val countryCode: String get() = "pe"

    /**
     * Builds the eagerly created plugins immediately, so each call runs SDK setup and client
     * wiring again and overwrites pluginNames.
     */
    override fun createPlugins(application: Application): Map<String, () -> PluginBase> {
        // The application context is captured by the ActionLauncher factory, whose path is the
        // "files" folder under filesDir.
        val context = application.applicationContext

        // The returned provider feeds both the device-id interceptor and DeviceUidCommand.
        val deviceIdProvider = SdkBootstrap.initialize(application, false, null, "", false)
        // This single client is shared by the Akamai component, the interceptors, HttpPlugin and
        // CommandsSdk.
        val networkClient = createHttpClient(context)

        // Akamai component
        val akamaiComponent = AkamaiInterceptorComponent(networkClient, App.instance).apply {
            setProperties(loadAkamaiConfig())
            // Runs right after setProperties, before any interceptor is added to the client.
            refresh()
        }

        // Network interceptors
        networkClient.onEvent(UserAgentInterceptor(UserAgentBuilder.buildUserAgent("GEMA_PE")))
        networkClient.onEvent(ThirdPartyDeviceIdInterceptor(deviceIdProvider))
        if (FeatureFlags.isContactIdEnabled){
            networkClient.onEvent(ContactIdInterceptor())
        }

        // Plugins
        val httpPlugin = HttpPlugin(networkClient)
        val deviceInfo = DeviceInfoFeature(context)


        val analyticsPlugin = AdobeAnalyticsPlugin(
            context = context,
            config = AnalyticsConfig.IdentifierConfig("ADOBE_LAUNCH_APP_ID")
        )
        val localStorage = LocalStoragePlugin()
        val ngPlugin = NotificationPlugin()
        // Device UID command
        val deviceId = when (val result = deviceIdProvider.getDeviceId(true)) {
            is ApiResult.Success -> result.value
            is ApiResult.Failure -> ""
        }
        val deviceUidCommand = DeviceUidCommand(deviceIdProvider)

        val commandsSdk = CommandsSdk(client = networkClient)
        val commandsPlugin = CommandsPlugin(commandsSdk = commandsSdk)
        val reviewMod = ReviewPlugin()

        // Every factory except SocialSharing, CallNumber, FenveTro, Proximity, ActionLauncher
        // and DatePicker returns an instance built once above, so repeated calls share one object.
        return mutableMapOf(
            httpPlugin.pluginName to { httpPlugin },
            "SocialSharing" to { SocialSharingPlugin() },
            deviceInfo.pluginName to { deviceInfo },
            analyticsPlugin.pluginName to { analyticsPlugin },
            deviceUidCommand.pluginName to { deviceUidCommand },
            "CallNumber" to { CallNumber() },
            "FenveTro" to { FenveTroPlugin() },
            "Proximity" to { ProximityPlugin() },
            "ActionLauncher" to { ActionLauncherModule(FileSystemConfig(File(context.filesDir,  "files").absolutePath,"com.rensatec.GEMA.global")) },
            localStorage.pluginName to { localStorage },
            "DatePicker" to { DatePickerModule() },
            ngPlugin.pluginName to { ngPlugin },
            CommandsPlugin.pluginName to { commandsPlugin },
            reviewMod.pluginName to { reviewMod }
            ).apply {
            // mutableMapOf keeps insertion order, so pluginNames lists the built-in plugins first,
            // then token storage, then new keys from the security plugins and finally the push
            // plugins.
            if (FeatureFlags.isMobileTokenEnabled) {
                // Each factory call makes a new TokenPreferencesStorage, named by the given
                // config's storageName.
                val tokenStorageFactory = { ctx: Context, cfg: errors.ClientConfig ->
                    TokenPreferencesStorage(ctx, cfg.storageName)
                }
                val tokenStoragePlugin = TokenStoragePlugin(tokenStorageFactory)
                put(tokenStoragePlugin.pluginName) { tokenStoragePlugin }
            }
            addSecurityPlugins(application, this)
            // Push plugins loaded last
            addPushPlugins(context, this)
        }.also { pluginNames = it.keys.toList() }
    }

    /**
     * Returns the keys from the last createPlugins call; only before plugin setup does it build
     * every plugin to read the keys.
     */
    override fun getPluginNames(application: Application): List<String> =
        pluginNames ?: createPlugins(application).keys.toList()

    override val urlKey: String get() = "peruURL"
    override val suffix: String get() = ""

    /**
     * Peru-specific SSL pinning resource and Akamai configuration file name.
     */
    override val sslPinningResId: Int get() = R.raw.ssl_pinning_pe
    override val akamaiConfigFile: String get() = "AkamaiPE.json"
}
