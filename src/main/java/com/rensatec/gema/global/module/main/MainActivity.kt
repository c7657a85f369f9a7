/*
 * Hosts the main navigation screen: on creation it inflates the layout, hands the nav host's
 * controller to a MainViewModel, fills the slide menu from the current country config and company,
 * and observes app-wide LiveData flags. Menu requests work in two steps: requestRefresh or
 * requestNavigation stores a flag or destination code and closes the menu, and
 * processPendingNavigation later consumes it. A destination code is first offered to the current
 * fragment, and otherwise mapped to a page action that runs through runAfterPageLoaded. That
 * action is held in pendingAction until onPageLoaded runs it after App.mainReady turns true.
 * Lifecycle callbacks publish pause and resume events on the "home" bus and recheck pending
 * campaigns.
 */
package com.rensatec.gema.global.module.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.country2.CountryConfigs
import app.strings.BackHandler as BackPressHandler
import app.strings.BaseActivity
import app.strings.KeyboardVisibilityDetector
import core.NavigationHandler
import app.company.menu.CompanyMenu
import app.webview.EventBus
import com.rensatec.GEMA.global.R
import com.rensatec.gema.global.App
import com.rensatec.gema.global.AppPageReaction
import com.rensatec.gema.global.base.view.LoadingView
import com.rensatec.gema.global.module.splash.ui.SplashActivity
import com.rensatec.ui.component.menu.SlideMenuView
import viewmodel.MainViewModel
import viewmodel.ViewModelFactory as MainViewModelFactory
import app.key.LogKey
import network.FullModalErrorDialogHelper

class MainActivity : BaseActivity() {

    companion object {
        /**
         * Keys published on the "home" event channel, from onPause and onResume respectively.
         */
        private val PAUSE_EVENT = LogKey<String>("on-pause")
        private val RESUME_EVENT = LogKey<String>("on-resume")
    }

    lateinit var viewModel: MainViewModel
        private set
    /**
     * Set by requestRefresh and cleared by processPendingNavigation after it triggers one refresh.
     */
    private var reloadPending = false
    lateinit var slideMenuView: SlideMenuView
    lateinit var loadingView: LoadingView
    /**
     * Holds at most one deferred page action, so a second runAfterPageLoaded call before the page
     * loads replaces the first; onPageLoaded invokes it and then clears it.
     */
    private var pendingAction: ((Unit) -> Unit)? = null
    /**
     * Shown by processPendingNavigation when the network is reported disconnected; its only button
     * dismisses it.
     */
    val navigator = FullModalErrorDialogHelper(this)
    /**
     * -1 means nothing is pending; any other value is a code from requestNavigation, which is
     * reset to -1 once processPendingNavigation handles it.
     */
    private var pendingDestination: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        // When this check is true, the activity restarts through SplashActivity in a cleared task
        // instead of restoring. The early return leaves slideMenuView and loadingView
        // uninitialized, which is why hideLoading and onBackPressed check isInitialized.
        if (isStateFromOtherProcess(savedInstanceState)) {
            // Passing null keeps the discarded saved state from being restored into this instance.
            super.onCreate(null)
            val intent = Intent(this, SplashActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        requestNotificationPermission()
        slideMenuView = findViewById(R.id.slideMenuView)
        loadingView = findViewById(R.id.loadingView)

        applyStatusBarStyle()

        val navHostFragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // Must be assigned before bindNavController below uses it.
        navController = navHostFragment.navController

        val factory = MainViewModelFactory(App.instance)
        // ViewModelProvider keeps the same MainViewModel instance for this activity across
        // configuration changes.
        viewModel = ViewModelProvider(this, factory)[MainViewModel::class.java]

        // Must follow the viewModel assignment, because the menu reads the current company from
        // it.
        populateSlideMenu()
        registerSessionListener()

        viewModel.bindNavController(navController)
        observeViewModels()

        // Runs only after the view model is bound and the observers are registered, so any state
        // these calls produce is observed.
        checkSessionState()
        viewModel.start()
    }

    private fun applyStatusBarStyle() {
        // On API 23 to 29, legacy flags give dark status bar icons and draw the layout under a
        // transparent status bar; on API 30 and above, decor fitting is turned off instead. Below
        // API 23 nothing changes.
        val sdkInt = Build.VERSION.SDK_INT
        when {
            sdkInt in Build.VERSION_CODES.M..Build.VERSION_CODES.Q -> {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                window.statusBarColor = Color.TRANSPARENT
            }
            sdkInt >= Build.VERSION_CODES.R -> {
                window.statusBarColor = Color.TRANSPARENT
                window.setDecorFitsSystemWindows(false)
            }
        }
    }

    private fun registerSessionListener() {
        KeyboardVisibilityDetector.register(this, SessionListener())
    }

    private fun populateSlideMenu() {
        val company = viewModel.getCurrentCompany()
        // A missing company becomes three empty strings, so authenticate never receives null.
        val companyName = company?.companyName.orEmpty()
        val companyCode = company?.companyCode.orEmpty()
        val userId = company?.userId.orEmpty()

        val menuData = CountryConfigs.current().authenticate(
            companyName, companyCode, userId
        )
        slideMenuView.headerItem = menuData.headerItem()
        slideMenuView.items = menuData.menuItems()
        slideMenuView.footerItem = menuData.enterItem()
        // The token mode is pushed again each time the menu is rebuilt.
        updateTokenState()
    }

    private inner class SessionListener : KeyboardVisibilityDetector.VisibilityListener {
        override fun onVisibilityChanged(visible: Boolean) {
            // Copies keyboard visibility into App.instance.connectionState.
            App.instance.connectionState.value = visible
        }
    }

    private fun observeViewModels() {
        // Both observers follow this activity's lifecycle and react only to true; false values are
        // ignored.
        App.instance.mainReady.observe(this) { ready ->
            if (ready) onPageLoaded()
        }
        App.instance.collectionsUpdated.observe(this) { updated ->
            if (updated) refreshSlideMenu()
        }
    }

    private fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears every listener registered with the detector, not only the one this activity
        // added.
        KeyboardVisibilityDetector.unregisterAll()
    }

    override fun onPause() {
        // The pause event is sent before super.onPause, and the resume event after super.onResume.
        EventBus.event("home").event(PAUSE_EVENT).publish()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        EventBus.event("home").event(RESUME_EVENT).publish()
        // Rechecked on each resume, so a campaign set while the activity was paused is still
        // handled.
        checkSessionState()
    }

    fun closeMenu() {
        slideMenuView.closeMenu()
    }

    fun openMenu() {
        slideMenuView.lockMenu()
    }

    fun unlockMenu() {
        slideMenuView.unlockMenu()
    }

    fun runAfterPageLoaded(executeAfterCellsPageLoaded: (Unit) -> Unit) {
        // When the app is active the action runs at once; otherwise it is stored and the loading
        // view stays up until onPageLoaded.
        if (App.instance.active) {
            executeAfterCellsPageLoaded(Unit)
        } else {
            pendingAction = executeAfterCellsPageLoaded
            showLoading()
        }
    }

    fun showLoading() {
        loadingView.show()
    }

    fun hideLoading() {
        if (::loadingView.isInitialized) loadingView.hide()
    }

    private fun checkSessionState() {
        if (App.instance.pendingCampaign != null) {
            viewModel.handlePendingCampaign()
        }
    }

    fun onPageLoaded() {
        hideLoading()
        val app = App.instance
        val currentLanguage = app.currentLanguage
        // Sends the current language code to the page on each load, but only when a language is
        // set.
        currentLanguage?.let { AppPageReaction.sendLanguageChange(it.code) }
        pendingAction?.invoke(Unit)
        pendingAction = null
    }

    fun refreshData() {
        viewModel.refresh()
    }

    fun requestRefresh() {
        reloadPending = true
        // The refresh itself happens later, in processPendingNavigation.
        slideMenuView.closeMenu()
    }

    fun requestNavigation(destination: Int) {
        pendingDestination = destination
        slideMenuView.closeMenu()
    }

    fun processPendingNavigation() {
        // The refresh runs before any destination is handled.
        if (reloadPending) {
            viewModel.refresh()
            reloadPending = false
        }
        if (pendingDestination != -1) {
            // The fragment gets the first chance, and a true result skips everything else. For
            // example, with code 1003, no handling fragment and a network value that is not false,
            // HelpPage is queued through runAfterPageLoaded and the code is reset to -1. A null
            // network value counts as connected, because only false is checked.
            if (!handlePendingDestination()) {
                // Without a connection the destination stays pending and an error dialog is shown
                if (App.instance.networkConnected.value == false) {
                    navigator.show(firstAction = { navigator.dismiss() })
                    return
                }
                // Destination codes requested from the slide menu
                when (pendingDestination) {
                    1001 -> runAfterPageLoaded(SettingsPage)
                    1002 -> openMelvaVo()
                    1003 -> runAfterPageLoaded(HelpPage)
                    1004 -> runAfterPageLoaded(AboutPage)
                    1200 -> viewModel.refresh()
                }
            }
            pendingDestination = -1
        }
    }

    private fun handlePendingDestination(): Boolean {
        val currentFragment =
            (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment)
                ?.childFragmentManager?.fragments?.get(0) as? NavigationHandler
        return currentFragment?.handleNavigation(pendingDestination) == true
    }

    /**
     * Stateless singletons of type (Unit) -> Unit, so they can be stored in pendingAction. Each
     * one resets the tracker's view info before navigating.
     */
    private object SettingsPage : (Unit) -> Unit {
        override fun invoke(
            @Suppress("UNUSED_PARAMETER") p1: Unit
        ) {
            val app = App.instance
            app.tracker?.resetViewInfo()
            MainPageReaction.navigateTo(MainPageReaction.CellsNavigationDestination.SETTINGS)
        }
    }

    fun openMelvaVo() {
        runAfterPageLoaded(MelvaVoPage)
    }

    private object MelvaVoPage : (Unit) -> Unit {
        override fun invoke(
            @Suppress("UNUSED_PARAMETER") p1: Unit
        ) {
            val app = App.instance
            app.tracker?.resetViewInfo()
            MainPageReaction.navigateTo(MainPageReaction.CellsNavigationDestination.MELVAVO)
        }
    }

    private object HelpPage : (Unit) -> Unit {
        override fun invoke(
            @Suppress("UNUSED_PARAMETER") p1: Unit
        ) {
            App.instance.tracker?.resetViewInfo()
            val messagesProvider = CountryConfigs.current().createMessagesProvider()
            // When the access token is missing, the public help destination is used; otherwise the
            // semi-public one is used.
            val helpDestination: MainPageReaction.CellsNavigationDestination = if (App.instance.isAccessTokenMissing()) {
                messagesProvider.publicHelpCellsNavigationDestination
            } else {
                messagesProvider.semiPublicHelpCellsNavigationDestination
            }
            MainPageReaction.navigateTo(helpDestination)
        }
    }

    private object AboutPage : (Unit) -> Unit {
        override fun invoke(
            @Suppress("UNUSED_PARAMETER") p1: Unit
        ) {
            val app = App.instance
            app.tracker?.resetViewInfo()
            MainPageReaction.navigateTo(MainPageReaction.CellsNavigationDestination.ABOUT)
        }
    }

    fun updateTokenState() {
        // The mode is derived only from App.isTokenEnabled.
        val state = if (App.instance.isTokenEnabled()) {
            CompanyMenu.TokenProfileMode.TOKEN_ENABLED
        } else {
            CompanyMenu.TokenProfileMode.All_DISABLED
        }
        MainPageReaction.sendSideMenuState(state)
    }

    fun refreshSlideMenu() {
        populateSlideMenu()
    }

    override fun onBackPressed() {
        // Closing an open menu does not consume the press; the fragment's back handling still runs
        // afterwards.
        if (this::slideMenuView.isInitialized && slideMenuView.isMenuOpened()) {
            closeMenu()
        }
        val currentFragment =
            (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment)
                ?.childFragmentManager?.fragments?.get(0) as? BackPressHandler
        // A fragment returning true consumes the press; otherwise the default back behavior runs.
        if (currentFragment?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }
}
