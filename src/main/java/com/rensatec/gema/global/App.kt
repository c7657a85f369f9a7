/*
 * Holds process-wide app state and drives startup: in the main process, onCreate sets up storage,
 * transport and analytics, then loads token data. On success that loads the server config, and
 * after optional authentication the code builds the provider registry and preferences, restores
 * country and language, and posts dataReady. A country change registers plugins, builds or reloads
 * the web navigator and, once authenticated, saves the country and restarts the session. Company
 * and language changes save their data and post to collectionsUpdated, which UI can observe
 * through the LiveData fields.
 */
package com.rensatec.gema.global

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import analytics.AdobeTracker
import salesforce.proxy.CreateSalesforceProxiesUseCase
import app.session3.MeltaTecSessionManager
import app.bridge3.ProviderRegistry
import com.rensatec.GEMA.global.R
import com.rensatec.gema.global.base.MarketLocale
import com.rensatec.gema.global.module.main.MainPageReaction
import com.rensatec.gema.global.module.web.CellsWebActivity
import com.rensatec.gema.global.module.web.CellsWebReaction
import company.CompanyCleaner
import company.CompanyReplacer
import company.CompanyUpdater
import company.CompanyUpserter
import company.CurrentCompanyFinder
import company.CurrentCompanyFinderAll
import company.LanguageReset
import company.TokenAliasSaver
import company.TokenStorer
import salesforce2.SdkConfig
import app.country2.Country
import app.country2.CountryConfigs
import company2.Company
import app.strings.WebError
import app.notification2.NotificationData
import org.json.JSONException
import process.ProcessGuard
import app.plugins.PluginsHelper
import app.prefs.AppPreferences
import reactions.ReactionRegistry
import app.country.CountryRepository
import domain.usecase.UseCaseResult
import app.router.Route
import salesforce.SalesforceConfigLoader
import app.session4.SessionHolder
import app.storage5.SettingsStore
import token.TokenLoader
import transport.MobileFirstTransportManager
import app.ui.row.UiButtonRowItem
import app.extensions.clearUserData
import app.extensions.saveUserData
import web.WebClient
import webconfig.CacheMode
import app.webview.CellsActivityCallbacks
import app.webview.WebViewBuilder

class App : Application() {
    /**
     * Becomes true only through markInitialized and never goes back to false here.
     */
    var initialized: Boolean = false
        private set
    var reloading: Boolean = false
    var session: MeltaTecSessionManager? = null
        private set
    var active: Boolean = false
    var pendingHome: Boolean = false
    var country: Country? = null
        private set
    /**
     * Assigned only inside fetchServerConfig's authenticated callback, so restoreCountry,
     * restoreLanguage, saveCountry and saveLanguage throw UninitializedPropertyAccessException if
     * they run before it.
     */
    lateinit var keyValuePersistence: AppPreferences
    var tracker: AdobeTracker? = null
        private set
    private var navigator: CellsActivityCallbacks? = null
    /**
     * A company with a non-empty userId has its user JSON saved, while null or an empty userId
     * clears stored user data. Either way, collections are flagged as updated and the token button
     * state is recomputed.
     */
    var currentCompany: Company? = null
        set(value) {
            field = value
            if (value != null && value.userId.isNotEmpty())
                SettingsStore.storage.saveUserData(value.userDataJson)
            else SettingsStore.storage.clearUserData()
            instance.notifyCollectionsUpdated()
            updateTokenStatus()
        }

    companion object {
        /**
         * Set at the start of onCreate, so reading it before any Application onCreate throws.
         */
        lateinit var instance: App
        var webActivity: CellsWebActivity? = null
    }

    var pendingUrl: String? = null
    var selectedCompany: Company? = null
    private var serverConfig: SdkConfig? = null
    var launchPending: Boolean = false
    var pendingCampaign: NotificationData? = null
    val mainReady = MutableLiveData(false)
    val dataReady = MutableLiveData(false)
    val connectionState = MutableLiveData(false)
    private val languageKey = "language_key"
    /**
     * Stays ES_CO until restoreLanguage or setLanguage replaces it.
     */
    var currentLanguage: MarketLocale? = MarketLocale.ES_CO
        private set
    private val countryKey = "country_key"
    var navConfig: ProviderRegistry = ProviderRegistry()
    val profileState = MutableLiveData<WebError?>(null)
    val networkConnected = MutableLiveData(true)
    /**
     * Has no initial value, and each notifyCollectionsUpdated posts true again so observers are
     * triggered once more.
     */
    val collectionsUpdated = MutableLiveData<Boolean>()
    val companyStore = CountryRepository()

    override fun onCreate() {
        super.onCreate()
        instance = this

        // Secondary processes return right after setting instance, so none of the setup below runs
        // there, and keyValuePersistence stays unassigned.
        if (ProcessGuard.isSecondaryProcess(this)) return
        SettingsStore.initialize(this, migration = false)

        MobileFirstTransportManager.initialize(this)
        tracker = AdobeTracker(applicationContext)
        tracker?.initialize(this)

        // Follows the whole process going to the foreground or background: resume starts a new
        // tracker session, pause pauses lifecycle tracking, and stop clears tracking data.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                tracker?.startNewSession()
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                tracker?.pauseLifecycle()
            }

            override fun onStop(owner: LifecycleOwner) {
                super.onStop(owner)
                tracker?.clearTrackingData()
            }
        })
        // Starts the async chain of token data, then server config, then authentication, which
        // ends with dataReady.
        loadTokenData()
        if (FeatureFlags.isConnectivityMonitorEnabled()) {
            // Registered only when the flag is on. The receiver posts false when there is no
            // manager or no active network, and true when the active network is connected or
            // connecting.
            val f2 = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)

            val br = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val connectivityManager =
                        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                    val isConnected =
                        connectivityManager?.activeNetworkInfo?.isConnectedOrConnecting == true
                    networkConnected.postValue(isConnected)
                }
            }
            registerReceiver(br, f2)
        }
    }

    private fun loadTokenData() {
        // Only a Success result goes on, so after a failure the server config is not fetched and
        // dataReady stays false.
        TokenLoader().execute(Unit) { result ->
            if (result is UseCaseResult.Success) {
                val config = result.value
                // A null config skips the store update but still moves on to the server config.
                if (config != null) {
                    companyStore.update(config)
                }
                fetchServerConfig()
            }
        }
    }

    private fun fetchServerConfig() {
        SalesforceConfigLoader().execute(Unit) { result ->
            if (result is UseCaseResult.Success) {
                serverConfig = result.value
                // Without this flag, session stays null and every session?. call later in this
                // class does nothing.
                if (FeatureFlags.isSessionManagerEnabled()) {
                    session = MeltaTecSessionManager()
                }
                ensureAuthenticated {
                    // navConfig is built before restoreCountry because changeCountry passes it to
                    // registerPlugins and setupNavigator. Preferences must exist before country
                    // and language are read.
                    navConfig = PluginsHelper.createProviderRegistry(
                        this,
                        CountryConfigs.current()
                    )
                    keyValuePersistence = AppPreferences(applicationContext)
                    restoreCountry()
                    restoreLanguage()
                    dataReady.postValue(true)
                }
            }
        }
    }

    /** Runs [onReady] once authenticated, or right away when no authentication is required. */
    private fun ensureAuthenticated(onReady: (Unit) -> Unit) {
        // When authentication is required but serverConfig is still null, onReady is not called,
        // so the caller's block does not run.
        if (FeatureFlags.isAuthenticationRequired()) {
            val config = serverConfig
            if (config != null) {
                CreateSalesforceProxiesUseCase(this).execute(config) { onReady(Unit) }
            }
        } else onReady(Unit)
    }

    private fun updateTokenStatus() {
        val token = CurrentCompanyFinder().find()
        // The token button is enabled only when a current company exists and its hasMelvaVo is
        // true. A null company disables it.
        val state = if (token?.hasMelvaVo == true) {
            UiButtonRowItem.ItemState.ENABLED
        } else UiButtonRowItem.ItemState.DISABLED
        CountryConfigs.current().setItemState(UiButtonRowItem.ItemType.TOKEN, state)
    }

    private fun buildNavOptions(): Route = Route.RouteBuilder()
        .setActivity(CellsWebActivity::class.java)
        .setFlags(R.anim.slide_right_in)
        .setTransition(R.anim.slide_left_out)
        .build()

    /**
     * Page reactions are keyed by "home" and by the web activity tag, and "app" is registered as a
     * global reaction.
     */
    private fun buildReactions(): ReactionRegistry = ReactionRegistry().apply {
        addReaction("home", { MainPageReaction() })
        addReaction(CellsWebActivity.tag, { CellsWebReaction() })
        addGlobalReaction("app", { AppPageReaction() })
    }

    private fun setupNavigator() {
        val reactions = buildReactions()
        val pages = CountryConfigs.current().urlKey
        val nav = navigator
        // The first call builds the navigator from the reactions, navConfig and a web view
        // builder. Later calls only reload its web view with a fresh builder for the current entry
        // page, so reactions and web config from the first build are kept.
        if (nav == null) {
            navigator = CellsActivityCallbacks.Builder()
                .application(this)
                .setReactionStore(reactions)
                .setWebConfig(navConfig)
                .setWebId("globalPro")
                .setWebViewBuilder(
                    WebViewBuilder().apply {
                        setWebDebugging(false)
                        setNativeWebContainerRoute(buildNavOptions())
                        setClient(WebClient(this@App, false))
                        setEntryPage(pages)
                        setCacheMode(CacheMode.FORCE_OFF)
                    }
                )
                .setDarkMode(false)
                .build()
        } else {
            nav.reloadWebView(
                WebViewBuilder().apply {
                    setWebDebugging(false)
                    setNativeWebContainerRoute(buildNavOptions())
                    setClient(WebClient(this@App, false))
                    setEntryPage(pages)
                    setCacheMode(CacheMode.FORCE_OFF)
                }
            )
        }
    }

    fun hasSupportedCountry(context: Context): Boolean = companyStore.isCountrySaved(context)

    /**
     * True when there is no current company or its company code is null or empty.
     */
    fun isAccessTokenMissing(): Boolean = currentCompany?.companyCode
        .isNullOrEmpty()

    fun isTokenEnabled(): Boolean = CurrentCompanyFinder()
        .find()
        ?.hasMelvaVo == true

    fun cleanCompanies() {
        CompanyCleaner().clean()
    }

    fun restoreCountry() {
        val saved = keyValuePersistence.readString(countryKey)
        // A missing, empty or unknown stored code falls back to detection. Otherwise the saved
        // country is applied with keepLanguage so restoreLanguage can decide the language next.
        if (saved.isNullOrEmpty() || !companyStore.containsCountryName(saved)) {
            detectCountry()
        } else {
            changeCountry(Country.fromCode(saved), keepLanguage = true)
        }
    }

    fun restoreLanguage() {
        val saved = keyValuePersistence.readString(languageKey)
        // A stored language is kept silently only if it is available for the current country. In
        // every other case the store default is set and announced with notify true.
        if (!saved.isNullOrEmpty()) {
            val locale = MarketLocale.lookup(saved)
            if (companyStore.isLanguageAvailable(locale, country)) {
                currentLanguage = locale
                return
            }
        }
        setLanguage(companyStore.defaultLanguage(), true)
    }

    fun applyDefaultLanguage() {
        setLanguage(companyStore.defaultLanguage(), true)
    }

    fun resetLanguage() {
        LanguageReset().reset()
    }

    fun onHomeLoaded() {
        active = true
        // pendingHome is set by changeCountry's navigateHome and used only once here, which sends
        // the next home load to login.
        if (pendingHome) {
            pendingHome = false
            MainPageReaction.navigateTo(MainPageReaction.CellsNavigationDestination.LOGIN)
        }
        session?.sessionId?.let { MainPageReaction.loginWithCsid(it) }
        mainReady.postValue(true)
        AppPageReaction.sendChangedUser()
    }

    @Throws(JSONException::class)
    fun selectCompany(company: Company) {
        // The company is upserted first, so the scan below normally finds a stored entry equal to
        // it. The first match is replaced, has its token and alias stored, becomes current and
        // updates the session contact, and the method returns.
        CompanyUpserter().upsert(company)
        CurrentCompanyFinderAll()
            .findAll()
            .forEach { c ->
                if (c == company) {
                    CompanyReplacer().replace(c)
                    TokenStorer().storeToken(c, true)
                    TokenAliasSaver().save(c, country?.code)
                    // Assigning through the setter also saves or clears user data and refreshes
                    // the token button state.
                    currentCompany = c
                    SessionHolder.getSession()?.updateContact(
                        c.country?.code,
                        c.companyCode,
                        c.userId,
                        c.companyName,
                        c.language
                    )
                    notifyCollectionsUpdated()
                    return
                }
            }
        // Reached only when no stored company equals the argument.
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    /** Tracks a campaign code, keeping only the part after "?app=" when present. */
    fun trackCampaign(trackingCode: String) {
        val rawCode = trackingCode
        // For example "link?app=promo" becomes "promo", and "promo" stays "promo". substringAfter
        // splits at the first "?app=".
        val pushCode = rawCode.takeIf { it.contains("?app=") }
            ?.substringAfter("?app=") ?: rawCode
        tracker?.setCampaign(pushCode)
    }

    fun markPendingCampaignRead() {
        val campaign = pendingCampaign
        // Changes the pending campaign in place. When none is pending, nothing changes and the
        // field stays null.
        campaign?.isAlreadyHandled = true
        pendingCampaign = campaign
    }

    fun clearPendingCampaign() {
        pendingCampaign = null
    }

    fun changeCountry(country: Country?, navigateHome: Boolean = false, keepLanguage: Boolean = false) {
        // Plugin names come from CountryConfigs.current(), read before the new country is stored.
        val list = CountryConfigs.current().getPluginNames(this)
        this.country = country
        PluginsHelper.registerPlugins(this, navConfig, list, CountryConfigs.current())
        setupNavigator()
        // Once authenticated, the country is saved and active is cleared so the next onHomeLoaded
        // sets it again. pendingHome asks for login navigation on that load, the language is
        // re-resolved for the new country unless keepLanguage is set, and the session is
        // restarted.
        ensureAuthenticated {
            saveCountry()
            active = false
            pendingHome = navigateHome
            if (!keepLanguage) {
                val locale = companyStore.resolveLanguage(currentLanguage, this.country)
                setLanguage(locale, false)
            }
            session?.stop()
            session?.start(this)
        }
    }

    fun setLanguage(locale: MarketLocale?, notify: Boolean) {
        // A null locale falls back to the store's language for the current country. The change is
        // announced only when notify is true and the result is non-null.
        currentLanguage = locale ?: companyStore.languageFor(country)
        saveLanguage()
        if (notify) {
            val language = currentLanguage
            if (language != null) AppPageReaction.sendLanguageChange(language.code)
        }
        notifyCollectionsUpdated()
    }

    fun setTokenEnabled(enabled: Boolean) {
        val token = CurrentCompanyFinder().find()
        // Without a current company nothing is stored, but the button state is still refreshed,
        // which then sets DISABLED.
        if (token != null) {
            token.hasMelvaVo = enabled
            CompanyUpdater().update(token)
        }
        updateTokenStatus()
    }

    fun markInitialized() {
        initialized = true
    }

    fun saveCountry() {
        val saved = country?.code
        // A null country or code writes nothing and leaves the earlier stored value in place.
        if (saved != null) {
            keyValuePersistence.writeString(countryKey, saved)
        }
    }

    fun saveLanguage() {
        val saved = currentLanguage?.code
        if (saved != null) {
            keyValuePersistence.writeString(languageKey, saved)
        }
    }

    fun notifyCollectionsUpdated() {
        // postValue works from any thread, and if several posts happen before the main thread
        // runs, observers get only the last one.
        collectionsUpdated.postValue(true)
    }

    private fun detectCountry() {
        // When detection yields nothing, Country.CO is used. Both paths call changeCountry with
        // default flags, so the language is re-resolved and navigateHome is false.
        val resolved = companyStore.detectCountry(applicationContext)
        if (resolved != null) {
            changeCountry(resolved)
        } else {
            changeCountry(Country.CO)
        }
    }
}
