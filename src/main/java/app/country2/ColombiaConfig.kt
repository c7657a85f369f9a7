/*
 * Supplies the Colombia values for the shared country profile: fixed code, name, URL key, asset
 * and resource ids, and input rules and labels whose text is read through getCurrentUserValue on
 * every access. The main path is createPlugins. It sets up the device-id SDK and builds one HTTP
 * client, to which the Akamai component and the user-agent and device-id interceptors attach. It
 * then returns a map from plugin name to factory, with FIDO, security and push entries added at
 * the end. It also stores the FIDO dispatcher in fidoSdk for getFidoConfig and records the keys in
 * pluginNames for getPluginNames, so both return null or rebuild until createPlugins has run.
 */
package app.country2

import android.app.Application
import com.rensatec.GEMA.global.R
import com.rensatec.gema.global.App
import com.rensatec.gema.global.FeatureFlags
import com.rensatec.gema.global.data.model.cells_messages.CellsMessagesProvider
import com.rensatec.gema.global.data.model.cells_messages.ColombiaCellsMessagesProvider
import akamai.bot.AkamaiInterceptorComponent
import app.action.ActionLauncherModule
import app.analytics.AdobeAnalyticsPlugin
import app.analytics.AnalyticsConfig
import app.biometrics.BiometricsSdkHolder
import app.call.CallNumber
import app.company.menu.CachedUserTokenMenu
import app.company.menu.CompanyMenu
import app.company.menu.TokenCompanyMenu
import app.deviceuid.DeviceUidCommand
import app.device.info.DeviceInfoFeature
import app.extensions.clearMelvaVoData
import app.extensions.getCurrentUserValue
import app.http3.HttpPlugin
import app.params.FileSystemConfig
import app.plugin3.PluginBase
import app.proximity.ProximityPlugin
import app.result.ApiResult
import app.review.ReviewPlugin
import app.sdk.SdkBootstrap
import app.share.SocialSharingPlugin
import app.storage5.SettingsStore
import app.strings.AppStrings
import app.country2.CountrySettings.InputRule
import app.transform.IdentityTransform
import app.transform.StringTransformer
import app.ui.picker.DatePickerModule
import app.ui.row.UiButtonRowItem
import company2.Company
import fido.payload.FacetsConfig
import fido.payload.FidoNetworkDispatcher
import fido.payload.FidoNetworkRequestPayload
import network.ThirdPartyDeviceIdInterceptor
import network.UserAgentBuilder
import network.UserAgentInterceptor
import fenvetro.FenveTroPlugin
import storage2.LocalStoragePlugin
import renvevel.mapper.PlainBundleUserDataMapper
import renvevel.mapper.UserDataMapper
import java.io.File
import hub.HubPlugin

/**
 * Colombia national variant for the banking shell.
 */
object ColombiaConfig : CountryConfigBase() {
    /**
     * Set only by createPlugins, so it is null before the first call and replaced by each later
     * call.
     */
    private var fidoSdk: FidoNetworkDispatcher? = null
    /**
     * Backing store for the tokens property; it stays null until something assigns tokens.
     */
    private var stepUps: ArrayList<UiButtonRowItem>? = null

    /**
     * Hands each FIDO payload to the current web activity; when App.webActivity is null the safe
     * call skips the post and the payload is not delivered.
     */
    private val fidoSubmit: (FidoNetworkRequestPayload) -> Unit = { fidoNetworkRequestPayload ->
        App.webActivity?.postFidoPayload(fidoNetworkRequestPayload)
    }

    override val countryCode: String = "co"

    override val countryName: String = "Colombia"

    override val urlKey: String = "colombiaURL"

    /**
     * Computed on every read through getCurrentUserValue, so nothing is cached in this object; the
     * other text properties below follow the same rule.
     */
    override val displayName: String
        get() = getCurrentUserValue(AppStrings.colombiaCountry)

    override val suffix: String
        get() = getCurrentUserValue(AppStrings.refCodeAbbrevLabel)

    override val signInLabel: String
        get() = getCurrentUserValue(AppStrings.changeEnterpriseTitle)

    override val supportText: String
        get() = getCurrentUserValue(AppStrings.userCodeTitle)

    override val recoveryText: String
        get() = getCurrentUserValue(AppStrings.passwordTitle)

    override val helpText: String
        get() = getCurrentUserValue(AppStrings.referenceCodeHint)

    override val photoResId: Int = R.drawable.photo_colombia

    override val backgroundResId: Int = R.drawable.background_colombia

    override val sslPinningResId: Int = R.raw.ssl_pinning_co

    val dorteVanConfigFile: String = "naturalauthsdkconfig_co.json"

    override val akamaiConfigFile: String = "AkamaiCO.json"

    /**
     * Rebuilt on each read, so the hint text always comes from the current getCurrentUserValue
     * lookup; the allowed characters are ASCII letters and digits.
     */
    override val userIdRule: InputRule
        get() = InputRule(
            1,
            8,
            1,
            getCurrentUserValue(AppStrings.incorrectUserFormatHint),
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        )

    /**
     * Accepts digits only, and passes the same value for the first two arguments.
     */
    override val pinRule: InputRule
        get() = InputRule(
            8,
            8,
            2,
            getCurrentUserValue(AppStrings.incorrectReferenceFormatHint),
            "0123456789"
        )

    override val passwordRule: InputRule
        get() = InputRule(
            8,
            8,
            128,
            getCurrentUserValue(AppStrings.incorrectPasswordFormatHint),
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        )

    /**
     * Reads and writes go straight to stepUps, so assigning null here clears the stored list.
     */
    override var tokens: ArrayList<UiButtonRowItem>?
        get() = stepUps
        set(value) { stepUps = value }

    /**
     * Returns a fresh one-item list on each call, holding only the mobile token row, with its
     * label looked up at call time.
     */
    override fun createDefaultTokens(): ArrayList<UiButtonRowItem> = arrayListOf(
        UiButtonRowItem(
            UiButtonRowItem.ItemType.TOKEN,
            iconResId = R.drawable.ic_token,
            text = getCurrentUserValue(AppStrings.mobileTokenLabel),
            meltatecTag = "mobileTokenInPassword"
        )
    )

    override fun createNetworkProvider(): StringTransformer = IdentityTransform()

    /**
     * This and the next override replace the base class's factory-based defaults with fixed
     * implementations for this country.
     */
    override fun createMessageFormatter(): UserDataMapper = PlainBundleUserDataMapper()

    override fun createMessagesProvider(): CellsMessagesProvider = ColombiaCellsMessagesProvider()

    /**
     * Unlike the base no-op listener, the returned callback clears stored MelvaVo data for the
     * company's code and user id each time it runs; its Unit argument is ignored.
     */
    override fun createCompanyCallback(company: Company): (Unit) -> Unit = {
        SettingsStore.storage.clearMelvaVoData(
            company.companyCode,
            company.userId
        )
    }

    /**
     * Fixed to true rather than asking FlagModule as the base class does.
     */
    override fun isFeatureEnabled(): Boolean = true

    /**
     * For userId "u1" and countryName "Colombia" this yields "u1 · Colombia".
     */
    override fun formatUserLabel(userId: String, countryName: String): String =
        "$userId · $countryName"

    override fun authenticate(
        companyName: String,
        companyReference: String,
        userId: String
    ): CompanyMenu =
        if (FeatureFlags.isUserTokenMenuEnabled) {
            TokenCompanyMenu(companyName, companyReference, userId)
        } else {
            CachedUserTokenMenu(companyName, companyReference)
        }

    /**
     * Returns the dispatcher from the last createPlugins call, or null if it has not run yet.
     */
    override fun getFidoConfig(): FidoNetworkDispatcher? = fidoSdk

    override fun createPlugins(application: Application): Map<String, () -> PluginBase> {
        val context = application.applicationContext
        // Runs first because its result feeds both the device-id interceptor and the
        // resolvedUserId lookup below.
        val userDeviceId = SdkBootstrap.initialize(
            app = application,
            sync = false,
            account = null,
            group = "",
            reset = false
        )

        val httpClient = createHttpClient(context)
        // The Akamai domain settings must be set before refresh so the refresh picks
        // them up.
        val akamai = AkamaiInterceptorComponent(httpClient, App.instance).apply {
            setProperties(loadAkamaiConfig())
            refresh()
        }
        // Both interceptors go on the same client that the Akamai component and HttpPlugin use, so
        // every request made through network passes through them.
        httpClient.onEvent(UserAgentInterceptor(UserAgentBuilder.buildUserAgent("GEMA_CO")))
        httpClient.onEvent(ThirdPartyDeviceIdInterceptor(userDeviceId))

        val network = HttpPlugin(httpClient)
        val deviceInfo = DeviceInfoFeature(context)
        val analytics = AdobeAnalyticsPlugin(
            context,
            AnalyticsConfig.IdentifierConfig("ADOBE_LAUNCH_ENVIRONMENT_ID")
        )
        val storage = LocalStoragePlugin()
        val hub = HubPlugin()
        // A failed lookup leaves resolvedUserId null, and null is passed on to the biometrics
        // plugin instead of stopping setup.
        val resolvedUserId = when (val result = userDeviceId.getDeviceId(true)) {
            is ApiResult.Success -> result.value
            is ApiResult.Failure -> null
        }
        val deviceSettings = DeviceUidCommand(userDeviceId)
        val feedback = ReviewPlugin()

        // The dispatcher is stored before the plugin is built, so getFidoConfig returns it even
        // when createPlugin yields null.
        val fidoDispatcher = FidoNetworkDispatcher(fidoSubmit).also { fidoSdk = it }
        val fidoPlugin = BiometricsSdkHolder.createPlugin(
            context = context,
            configFileName = dorteVanConfigFile,
            facets = FacetsConfig.defaultConfig(),
            userId = resolvedUserId,
            fidoDispatcher = fidoDispatcher
        )

        // Most factories return one instance built above, so repeated calls give the same object,
        // while SocialSharing, CallNumber, FenveTro, Proximity, ActionLauncher and DatePicker
        // build a new instance per call; if two keys are equal, the later pair wins.
        val plugins = mutableMapOf<String, () -> PluginBase>(
            network.pluginName to { network },
            "SocialSharing" to { SocialSharingPlugin() },
            deviceInfo.pluginName to { deviceInfo },
            analytics.pluginName to { analytics },
            deviceSettings.pluginName to { deviceSettings },
            "CallNumber" to { CallNumber() },
            "FenveTro" to { FenveTroPlugin() },
            "Proximity" to { ProximityPlugin() },
            "ActionLauncher" to {
                // The path is the "files" subdirectory of the app's private files directory,
                // resolved only when this factory runs.
                ActionLauncherModule(
                    FileSystemConfig(
                        File(context.filesDir, "files").absolutePath,
                        "com.rensatec.GEMA.global"
                    )
                )
            },
            storage.pluginName to { storage },
            "DatePicker" to { DatePickerModule() },
            hub.pluginName to { hub },
            feedback.pluginName to { feedback }
        )

        // A null plugin simply leaves the FIDO entry out of the map.
        if (fidoPlugin != null) {
            plugins[fidoPlugin.pluginName] = { fidoPlugin }
        }

        // Security and push entries are added after the rest, so any same-named key they use
        // replaces the earlier entry.
        addSecurityPlugins(application, plugins)
        addPushPlugins(context, plugins)

        // Recorded after every addition so that getPluginNames matches the keys of the returned
        // map.
        pluginNames = plugins.keys.toList()
        return plugins
    }

    /**
     * Returns the keys from the last createPlugins call; only before plugin setup does it build
     * every plugin to read the keys.
     */
    override fun getPluginNames(application: Application): List<String> =
        pluginNames ?: createPlugins(application).keys.toList()
}
