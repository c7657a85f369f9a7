/*
 * Supplies the Argentina country configuration as a singleton built on CountryConfigBase. It holds
 * fixed codes and resource ids, localized labels and input rules read through getCurrentUserValue,
 * and a feature-flag choice of company menu. It also holds the plugin registry. createPlugins
 * builds one HTTP client, adds interceptors to it and returns a name-to-factory map. It records
 * that map's keys in pluginNames, which getPluginNames then reads.
 */
package app.country2

import akamai.bot.AkamaiInterceptorComponent
import android.app.Application
import app.action.ActionLauncherModule
import app.analytics.AdobeAnalyticsPlugin
import app.analytics.AnalyticsConfig
import app.call.CallNumber
import app.company.menu.CachedUserCompanyMenu
import app.company.menu.CompanyMenu
import app.company.menu.DefaultCompanyMenu
import app.device.info.DeviceInfoFeature
import app.deviceuid.DeviceUidCommand
import app.extensions.getCurrentUserValue
import app.http3.HttpPlugin
import app.params.FileSystemConfig
import app.plugin3.PluginBase
import app.proximity.ProximityPlugin
import app.result.ApiResult
import app.sdk.SdkBootstrap
import app.share.SocialSharingPlugin
import app.strings.AppStrings
import app.country2.CountrySettings.InputRule
import app.transform.StringTransformer
import app.transform.ZeroPadTransform
import app.ui.row.UiButtonRowItem
import com.rensatec.GEMA.global.R
import com.rensatec.gema.global.App
import com.rensatec.gema.global.FeatureFlags
import fenvetro.FenveTroPlugin
import network.ThirdPartyDeviceIdInterceptor
import network.UserAgentBuilder
import network.UserAgentInterceptor
import storage2.LocalStoragePlugin
import renvevel.mapper.BundleUserDataMapper
import renvevel.mapper.UserDataMapper
import java.io.File

/**
 * Because this is an object, its token list and recorded plugin names are shared by every caller
 * in the process.
 */
internal object GemaArgentinaConfig : CountryConfigBase() {
    override val countryName: String = "Argentina"
    override val countryCode: String = "ar"
    override val urlKey: String = "argentinaURL"

    /**
     * Each of these label getters calls getCurrentUserValue on every read and caches nothing, so
     * the text follows whatever that lookup returns at the time.
     */
    override val suffix: String
        get() = getCurrentUserValue(AppStrings.companyCodeAbbrevLabel)

    override val signInLabel: String
        get() = getCurrentUserValue(AppStrings.changeEnterpriseHint2)

    override val photoResId: Int = R.drawable.photo_argentina
    override val backgroundResId: Int = R.drawable.background_argentina
    override val sslPinningResId: Int = R.raw.ssl_pinning_ar

    override val supportText: String
        get() = getCurrentUserValue(AppStrings.userNameLabel)

    override val recoveryText: String
        get() = getCurrentUserValue(AppStrings.passwordPlaceholder)

    override val helpText: String
        get() = getCurrentUserValue(AppStrings.companyCodeShortLabel)

    override val displayName: String
        get() = getCurrentUserValue(AppStrings.argentinaCountry)

    /**
     * Each rule getter builds a new InputRule on every access. The user-id and password rules pass
     * the same letters-and-digits string, and the pin rule passes digits only.
     */
    override val userIdRule: InputRule
        get() = InputRule(
            1,
            8,
            1,
            getCurrentUserValue(AppStrings.alphanumericOnlyHint),
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789",
        )

    override val pinRule: InputRule
        get() = InputRule(
            1,
            8,
            2,
            getCurrentUserValue(AppStrings.companyCodeEightDigitsHint),
            "0123456789",
        )

    override val passwordRule: InputRule
        get() = InputRule(
            8,
            8,
            128,
            getCurrentUserValue(AppStrings.passwordRequirementsError),
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789",
        )

    /**
     * Backing store for tokens. It stays null until a caller assigns it, and createDefaultTokens
     * does not fill it but returns a separate empty list.
     */
    private var cachedItems: ArrayList<UiButtonRowItem>? = null

    override var tokens: ArrayList<UiButtonRowItem>?
        get() = cachedItems
        set(value) {
            cachedItems = value
        }

    override fun createMessageFormatter(): UserDataMapper = BundleUserDataMapper()

    /**
     * Joins the two parts with a spaced middle dot, so userId "12345678" and countryName
     * "Argentina" give "12345678 · Argentina".
     */
    override fun formatUserLabel(
        userId: String,
        countryName: String,
    ): String = "$userId · $countryName"

    override fun createDefaultTokens(): ArrayList<UiButtonRowItem> = arrayListOf<UiButtonRowItem>()

    /**
     * With the flag on, the menu also receives userId. With it off, the cached variant is built
     * from name and reference only, and userId is ignored.
     */
    override fun authenticate(
        companyName: String,
        companyReference: String,
        userId: String,
    ): CompanyMenu =
        if (FeatureFlags.isUserCompanyMenuEnabled) {
            DefaultCompanyMenu(companyName, companyReference, userId)
        } else {
            CachedUserCompanyMenu(companyName, companyReference)
        }

    override val akamaiConfigFile: String = "AkamaiAR.json"

    /**
     * Objects created up front (HTTP, device info, analytics, device identifier, storage) are
     * captured, so their factories return the same instance on every call. The remaining factories
     * construct a new plugin each time they run.
     */
    override fun createPlugins(application: Application): Map<String, () -> PluginBase> {
        val applicationContext = application.applicationContext
        val deviceIdProvider =
            SdkBootstrap.initialize(application, false, null, "", false)
        val client = createHttpClient(context = applicationContext)
        // The interceptor component gets its properties before refresh is called. The two
        // interceptors below are registered on the same client instance that HttpPlugin receives.
        val akamaiController = AkamaiInterceptorComponent(client, App.instance)
        akamaiController.setProperties(loadAkamaiConfig())
        akamaiController.refresh()
        client.onEvent(UserAgentInterceptor(UserAgentBuilder.buildUserAgent("GEMA_AR")))
        client.onEvent(ThirdPartyDeviceIdInterceptor(deviceIdProvider = deviceIdProvider))
        val httpPlugin = HttpPlugin(client = client)
        val deviceInfoFeature = DeviceInfoFeature(applicationContext)
        val analyticsConfig =
            AdobeAnalyticsPlugin(
                context = applicationContext,
                config =
                    AnalyticsConfig.IdentifierConfig(
                        identifier = "<adobe-launch-environment-id>",
                    ),
            )
        val storagePlugin = LocalStoragePlugin()

        val deviceId: String? =
            when (val result = deviceIdProvider.getDeviceId(true)) {
                is ApiResult.Success -> result.value
                is ApiResult.Failure -> null
            }
        val deviceIdentifier =
            DeviceUidCommand(
                deviceUid = deviceIdProvider,
            )

        // Some keys come from each instance's pluginName and others from string literals. If two
        // keys ever coincide, mutableMapOf keeps the later pair and drops the earlier factory.
        val pluginMap: MutableMap<String, () -> PluginBase> =
            mutableMapOf(
                httpPlugin.pluginName to { httpPlugin },
                "SocialSharing" to {
                    SocialSharingPlugin()
                },
                deviceInfoFeature.pluginName to { deviceInfoFeature },
                analyticsConfig.pluginName to { analyticsConfig },
                deviceIdentifier.pluginName to { deviceIdentifier },
                "CallNumber" to {
                    CallNumber()
                },
                "FenveTro" to {
                    FenveTroPlugin()
                },
                "Proximity" to {
                    ProximityPlugin()
                },
                "ActionLauncher" to {
                    // This is resolved only when the factory runs. The target path is a "files"
                    // subdirectory inside the app's filesDir, and it is passed to
                    // ActionLauncherModule along with the authority string.
                    val filesDir = applicationContext.filesDir
                    val tempDir = File(filesDir, "files")
                    val args =
                        FileSystemConfig(
                            targetPath = tempDir.absolutePath,
                            authorities = "com.rensatec.GEMA.global",
                        )
                    ActionLauncherModule(config = args)
                },
                storagePlugin.pluginName to { storagePlugin },
            )

        // The map is handed over while still mutable and before its keys are read, so anything
        // addSecurityPlugins puts in it appears in both pluginNames and the returned map.
        addSecurityPlugins(application = application, plugins = pluginMap)
        pluginNames = pluginMap.keys.toList()
        return pluginMap
    }

    /**
     * Returns the keys from the last createPlugins call; only before plugin setup does it build
     * every plugin to read the keys.
     */
    override fun getPluginNames(application: Application): List<String> =
        pluginNames ?: createPlugins(application = application).keys.toList()

    /**
     * A new ZeroPadTransform is created on every call; nothing is cached here.
     */
    override fun createNetworkProvider(): StringTransformer = ZeroPadTransform()
}
