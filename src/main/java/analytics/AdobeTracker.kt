/*
 * Sets up the Adobe Mobile SDK and fills the shared AnalyticsData singleton before each tracked
 * view or action. A stored timestamp decides whether a new lifecycle session starts. Each tracking
 * call clears the data sections, applies the event's page, user and visit values, then hands off
 * to AnalyticsTracker. A campaign from setCampaign goes with the next lifecycle start and, in
 * AnalyticsData, with the next tracked action.
 */
package analytics

import android.app.Application
import android.content.Context
import android.text.format.DateUtils
import com.adobe.marketing.mobile.Analytics
import com.adobe.marketing.mobile.Identity
import com.adobe.marketing.mobile.InvalidInitException
import com.adobe.marketing.mobile.Lifecycle
import com.adobe.marketing.mobile.LoggingMode
import com.adobe.marketing.mobile.MobileCore
import com.adobe.marketing.mobile.MobilePrivacyStatus
import com.adobe.marketing.mobile.Signal
import com.adobe.marketing.mobile.UserProfile
import com.rensatec.gema.global.App
import app.storage5.SettingsStore
import java.util.HashMap
import java.util.Locale

class AdobeTracker(context: Context) {

    /**
     * Page info of the last applied event, reported as the previous page by the next one; starts
     * empty, and resetViewInfo empties it again.
     */
    private var viewInfo = AdobePageInfo("", "", "")

    init {
        // Writes the shared companion var, so SYS_ENVIROMENT reads "pro" from then on; Kotlin runs
        // this before the initializers below, as they come later in the class.
        environment = "pro"
    }

    private val analytics: AnalyticsData = AnalyticsData.getInstance().also { it.init(context) }
    /**
     * Supplies the send calls and the new-or-repeat value used in applyTrackingEvent.
     */
    private val lifecycle: AnalyticsTracker = AnalyticsTracker.getInstance().also { it.init(context) }
    /**
     * Extra data for the next MobileCore.lifecycleStart, emptied right after each start.
     */
    private val trackingData = HashMap<String, String>()

    fun setCampaign(trackingCode: String) {
        // The AnalyticsData copy is dropped after the next trackAction; the trackingData copy
        // waits for the next session start.
        AnalyticsData.getInstance().data["campaign"] = trackingCode
        trackingData["campaign"] = trackingCode
    }

    fun pauseLifecycle() {
        MobileCore.lifecyclePause()
    }

    fun startNewSession() {
        // Starts only 30 minutes after the stored start; saving a new time makes calls within that
        // window do nothing.
        if (isSessionExpired()) {
            saveLifecycleStartTime()
            MobileCore.lifecycleStart(trackingData)
            clearTrackingData()
        }
    }

    fun startShortSession() {
        // Same as startNewSession with a 5-minute window, and it also starts when no timestamp was
        // stored.
        if (isShortSessionExpired()) {
            saveLifecycleStartTime()
            MobileCore.lifecycleStart(trackingData)
            clearTrackingData()
        }
    }

    fun clearTrackingData() {
        trackingData.clear()
    }

    fun resetViewInfo() {
        viewInfo = AdobePageInfo("", "", "")
    }

    fun trackView(event: AdobeEvent, trackingViewInformation: TrackingViewInformation) {
        clearDigitalData()
        applyTrackingEvent(event, trackingViewInformation)
        // Unlike trackAction, a view keeps the campaign in AnalyticsData.
        lifecycle.trackInternalLink()
    }

    fun trackAction(event: AdobeEvent, trackingViewInformation: TrackingViewInformation) {
        clearDigitalData()
        applyTrackingEvent(event, trackingViewInformation)
        lifecycle.trackPage()
        removeCampaign()
    }

    /** Tracks the event's page, with no view metrics. */
    fun track(event: AdobeEvent) = trackAction(event, TrackingViewInformation("", "", ""))

    fun initialize(application: Application) {
        // The application goes to MobileCore first; extensions are registered before start, and
        // the app ID is configured inside start's callback.
        MobileCore.setApplication(application)

        val loggingMode = if ("release".contentEquals("release")) LoggingMode.WARNING else LoggingMode.DEBUG
        MobileCore.setLogLevel(loggingMode)

        // Every initialisation begins opted in; SetPrivacyStatusCommand can change the status
        // later.
        MobileCore.setPrivacyStatus(MobilePrivacyStatus.OPT_IN)
        try {
            // register all the extensions
            Identity.registerExtension()
            Lifecycle.registerExtension()
            Signal.registerExtension()
            UserProfile.registerExtension()
            Analytics.registerExtension()

            // start adobe mobile lib
            MobileCore.start { MobileCore.configureWithAppID("YOUR_ADOBE_LAUNCH_APP_ID") }
        } catch (e: InvalidInitException) {
        }
    }

    /**
     * Empties eleven sections so values from the previous event don't carry over; the campaign key
     * in data is not one of them.
     */
    private fun clearDigitalData() {
        AnalyticsData.getInstance().clearSection("page")
        AnalyticsData.getInstance().clearSection("user")
        AnalyticsData.getInstance().clearSection("application")
        AnalyticsData.getInstance().clearSection("optimizationList")
        AnalyticsData.getInstance().clearSection("internalCampaignList")
        AnalyticsData.getInstance().clearSection("productList")
        AnalyticsData.getInstance().clearSection("portfolioList")
        AnalyticsData.getInstance().clearSection("events")
        AnalyticsData.getInstance().clearSection("linkTabs")
        AnalyticsData.getInstance().clearSection("visitsPageNumber")
        AnalyticsData.getInstance().clearSection("internalSearches")
    }

    private fun removeCampaign() {
        AnalyticsData.getInstance().data.remove("campaign")
    }

    private fun isSessionExpired(): Boolean {
        val now = System.currentTimeMillis()
        val lastSessionTimestamp = SettingsStore.storage.getLong("lifecycleStartTimeStamp", 0L, true)
        // A null value counts as not expired, while the default 0 is always far enough in the
        // past. Example: a start saved at 10:00:00 expires at 10:30:00.
        return (lastSessionTimestamp != null
            && lastSessionTimestamp + 1800 * DateUtils.SECOND_IN_MILLIS <= now)
    }

    private fun isShortSessionExpired(): Boolean {
        val now = System.currentTimeMillis()
        val lastSessionTimestamp = SettingsStore.storage.getLong("lifecycleStartTimeStamp", 0L, true)
        // Zero, meaning nothing was saved, counts as expired; a start at 10:00:00 expires at
        // 10:05:00.
        return (lastSessionTimestamp != null
            && (lastSessionTimestamp == 0L
            || lastSessionTimestamp + 300 * DateUtils.SECOND_IN_MILLIS <= now))
    }

    private fun saveLifecycleStartTime() {
        val now = System.currentTimeMillis()
        SettingsStore.storage.setLong("lifecycleStartTimeStamp", now, true)
    }

    private fun applyTrackingEvent(event: AdobeEvent, info: TrackingViewInformation) {
        // A missing language or country becomes an empty string; a code "es" is sent as "ES",
        // uppercased with the root locale so the device locale can't change it.
        val language = App.instance.currentLanguage?.code.orEmpty().uppercase(Locale.ROOT)
        val country = App.instance.country?.code ?: ""
        val analytics = AnalyticsData.getInstance()

        // Update Page Data
        with(analytics.pageInfo) {
            setPageName(
                event.pageName.sysEnv, event.pageName.area, event.pageName.pageSegment,
                event.pageName.level1, event.pageName.level2, event.pageName.level3,
                event.pageName.level4, event.pageName.level5, event.pageName.level6,
                event.pageName.level7, event.pageName.level8, event.pageName.level9,
                event.pageName.level10
            )

            setSiteEnvironment(
                event.siteEnviroment.channel, event.siteEnviroment.sysEnv, event.siteEnviroment.pageInstanceID
            )
            setPageIntent(event.pageIntent)
            setLanguage(language)
            setBusinessUnit(event.businessUnit)
            setSiteAppName(event.siteAppName)
            setErrorPage(event.errorPage)
            setArea(event.linkName, event.linkURL)
        }
        // Reads viewInfo before it is replaced at the end, so this is the page of the previously
        // applied event.
        analytics.setPreviousPage(viewInfo.sectionLevel1, viewInfo.pageNameComplete, viewInfo.pageType)

        // Update User Data
        with(analytics.user) {
            setUserId("")
            setUserCode("")
            setUserType("")
            setUserState(event.userState)
            setUserCompany(country, "")
        }

        // Update Internal Campaign
        analytics.setInternalCampaign(lifecycle.newOrRepeat)

        // Update Visit Data
        analytics.setMaxPercentViewed(info.maxPercentViewed)
        // Passed through as strings; track() supplies empty strings for all three.
        analytics.setInitialPercentViewed(info.initialPercentViewed)
        analytics.setVerticalPixels(info.verticalPixels)
        analytics.setContentName("23.100.00")

        // Must stay last so the next event's setPreviousPage sees this page.
        viewInfo = event.pageInfo
    }

    companion object TrackerConstants {
        val loggedOutState = "no logado"
        val siteType = "app"
        val siteSection = "general"
        val channel = "online"
        val appName = "Unique App"
        val bankName = "BBVA"
        val appType = "app"
        val publicType = "publica"
        var environment: String = ""
        val USER_STATE = loggedOutState
        val BUSINESS_UNIT = bankName
        val SITE_APP_NAME = appName
        val SYS_ENV = siteType
        val AREA = publicType
        val PAGE_SEGMENT = siteSection
        val CHANNEL = channel
        /**
         * A getter, so it reflects environment at each read.
         */
        val SYS_ENVIROMENT: String get() = environment
        val PAGE_INSTANCEID = appType
    }
}
