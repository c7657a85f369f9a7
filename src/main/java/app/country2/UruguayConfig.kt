/*
 * Supplies Uruguay's values for the country settings: user-facing texts read through
 * getCurrentUserValue, drawable and raw resource ids, input rules, the company menu and the plugin
 * factories the app registers. createPlugins first initializes the SDK and the HTTP client, then
 * puts one factory per plugin name into a map, adds the security and push plugins, and saves the
 * keys in pluginNames. getPluginNames reads those saved keys, so calling createPlugins first
 * spares it from building the plugins again. stepUps is the only state this object keeps itself,
 * and it is read and written only through the tokens property.
 */
package app.country2

import android.app.Application
import app.action.ActionLauncherModule
import app.analytics.AdobeAnalyticsPlugin
import app.analytics.AnalyticsConfig
import app.call.CallNumber
import app.company.menu.CompanyMenu
import app.company.menu.SimpleCompanyMenu
import app.company.menu.CompanyHomeMenu
import app.deviceuid.DeviceUidCommand
import app.device.info.DeviceInfoFeature
import app.extensions.getCurrentUserValue
import app.http3.HttpPlugin
import app.params.FileSystemConfig
import app.plugin3.PluginBase
import app.proximity.ProximityPlugin
import app.result.ApiResult
import app.review.ReviewPlugin
import app.sdk.SdkBootstrap
import app.share.SocialSharingPlugin
import app.strings.AppStrings
import app.country2.CountrySettings.InputRule
import app.transform.IdentityTransform
import app.transform.StringTransformer
import app.ui.row.UiButtonRowItem
import akamai.bot.AkamaiInterceptorComponent
import com.rensatec.gema.global.App
import com.rensatec.gema.global.FeatureFlags
import com.rensatec.GEMA.global.R
import network.ThirdPartyDeviceIdInterceptor
import network.UserAgentBuilder
import network.UserAgentInterceptor
import fenvetro.FenveTroPlugin
import storage2.LocalStoragePlugin
import renvevel.mapper.EnrolledUserDataMapper
import renvevel.mapper.UserDataMapper
import java.io.File

object UruguayConfig : CountryConfigBase() {
    /**
     * Holds the same list object that was passed to the tokens setter, because the setter stores
     * the reference without copying it, so later changes to that list show up through tokens.
     */
    private var stepUps: ArrayList<UiButtonRowItem>? = null

    override val helpText: String get() {
        return getCurrentUserValue(AppStrings.accountNumberLabel)
    }

    override val akamaiConfigFile: String get() {
        return "AkamaiUY.json"
    }

    override fun authenticate(
        companyName: String,
        companyReference: String,
        userId: String
    ): CompanyMenu {
        // When FeatureFlags.flagI is true the menu also receives userId. When it is false,
        // SimpleCompanyMenu gets only the name and reference, and userId is ignored.
        if (FeatureFlags.flagI) {
            return CompanyHomeMenu(companyName, companyReference, userId)
        }
        return SimpleCompanyMenu(companyName, companyReference)
    }

    /**
     * Null until tokens is set; createDefaultTokens gives an empty list instead.
     */
    override var tokens: ArrayList<UiButtonRowItem>?
        get() {
            return this.stepUps
        }
        set(tokens) {
            this.stepUps = tokens
        }

    override val recoveryText: String get() {
        return getCurrentUserValue(AppStrings.passwordHeading)
    }

    override val urlKey: String get() {
        return "uruguayURL"
    }

    override val backgroundResId: Int get() {
        return R.drawable.background_uruguay
    }

    override val photoResId: Int get() {
        return R.drawable.photo_sme
    }

    override val countryCode: String get() {
        return "uy"
    }

    override val pinRule: InputRule get() {
        // The fifth argument here is the ten ASCII digits. passwordRule passes an empty string in
        // that position, and userIdRule passes ASCII letters and digits.
        return InputRule(1, 9999, 2, getCurrentUserValue(AppStrings.companyCodeTooShortError), "0123456789")
    }

    override val countryName: String get() {
        return "Uruguay"
    }

    override val sslPinningResId: Int get() {
        return R.raw.ssl_pinning_uy
    }

    override val passwordRule: InputRule get() {
        return InputRule(8, 16, 128, getCurrentUserValue(AppStrings.accessKeyTooShortErrorAlt), "")
    }

    override fun createMessageFormatter(): UserDataMapper {
        return EnrolledUserDataMapper()
    }

    /**
     * Returns a new empty list on each call and does not read or change stepUps, so tokens can
     * stay null after this call.
     */
    override fun createDefaultTokens(): ArrayList<UiButtonRowItem> {
        return ArrayList()
    }

    override val displayName: String get() {
        return getCurrentUserValue(AppStrings.uruguayCountry)
    }

    override val signInLabel: String get() {
        return getCurrentUserValue(AppStrings.changeEnterpriseHint)
    }

    override fun createNetworkProvider(): StringTransformer {
        return IdentityTransform()
    }

    override fun formatUserLabel(
        userId: String,
        countryName: String
    ): String {
        // For example, userId "ab12" and countryName "Uruguay" produce "ab12 · Uruguay", with a
        // single space on each side of the middle dot.
        return "$userId · $countryName"
    }

    override val userIdRule: InputRule get() {
        return InputRule(
            1,
            9999,
            1,
            getCurrentUserValue(AppStrings.userCodeTooShortErrorAlt),
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        )
    }

    override val suffix: String get() {
        return getCurrentUserValue(AppStrings.acctNumberAbbrevLabel)
    }

    override val supportText: String get() {
        return getCurrentUserValue(AppStrings.userLabel)
    }

    override fun createPlugins(application: Application): Map<String, () -> PluginBase> {
        val context = application.applicationContext
        // This one SDK instance is shared by ThirdPartyDeviceIdInterceptor, getDeviceId and
        // DeviceUidCommand below, so it must be created before any of them.
        val sdkInstance = SdkBootstrap.initialize(
            app = application,
            sync = false,
            account = null,
            group = "",
            reset = false
        )
        val client = createHttpClient(context)
        // The properties from loadAkamaiConfig are set before refresh is called, so refresh runs
        // with the loaded configuration.
        val http = AkamaiInterceptorComponent(client, App.instance).apply {
            setProperties(loadAkamaiConfig())
            refresh()
        }
        // Both interceptors are registered on the same client that HttpPlugin wraps at the next
        // step, so requests made through that plugin pass through them.
        client.onEvent(UserAgentInterceptor(UserAgentBuilder.buildUserAgent("GEMA_UY")))
        client.onEvent(ThirdPartyDeviceIdInterceptor(sdkInstance))
        val legacyPlugin = HttpPlugin(client)
        val deviceInfo = DeviceInfoFeature(context)
        val analytics = AdobeAnalyticsPlugin(
            context,
            config = AnalyticsConfig.IdentifierConfig("YOUR_ADOBE_LAUNCH_ENVIRONMENT_ID")
        )
        val storage = LocalStoragePlugin()
        // The device id is fetched here, but its value is not used further
        val uidOutcome = sdkInstance.getDeviceId(true)
        val deviceUid = when (uidOutcome) {
            is ApiResult.Success -> uidOutcome.value
            is ApiResult.Failure -> ""
        }
        val deviceUidCommand = DeviceUidCommand(sdkInstance)
        val reviewPlugin = ReviewPlugin()
        // Most entries return an instance built once here, so every call of a factory gets the
        // same object; SocialSharing, CallNumber, FenveTro and Proximity get a fresh object
        // on each call.
        val plugins = mutableMapOf<String, () -> PluginBase>(
            legacyPlugin.pluginName to { legacyPlugin },
            "SocialSharing" to { SocialSharingPlugin() },
            deviceInfo.pluginName to { deviceInfo },
            analytics.pluginName to { analytics },
            deviceUidCommand.pluginName to { deviceUidCommand },
            "CallNumber" to { CallNumber() },
            "FenveTro" to { FenveTroPlugin() },
            "Proximity" to { ProximityPlugin() },
            "ActionLauncher" to {
                // This runs each time the ActionLauncher factory is invoked, so every call gets a
                // new ActionLauncherModule pointing at the "files" folder inside the app's
                // filesDir.
                val contentBase = File(context.filesDir, "files").absolutePath
                ActionLauncherModule(
                    FileSystemConfig(
                        targetPath = contentBase,
                        authorities = "com.rensatec.GEMA.global"
                    )
                )
            },
            storage.pluginName to { storage },
            reviewPlugin.pluginName to { reviewPlugin }
        )
        // The security and push plugins are added to the same mutable map before its keys are
        // saved, so pluginNames includes them too.
        addSecurityPlugins(application, plugins)
        addPushPlugins(context, plugins)
        // mutableMapOf keeps insertion order, so the saved names follow the order in which the
        // entries were added, with the security and push entries after the fixed ones.
        pluginNames = plugins.keys.toList()
        return plugins
    }

    /**
     * Returns the keys from the last createPlugins call; only before plugin setup does it build
     * every plugin to read the keys.
     */
    override fun getPluginNames(application: Application): List<String> {
        return pluginNames ?: createPlugins(application).keys.toList()
    }
}
