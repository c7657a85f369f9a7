/*
 * Integrates the Adobe mobile core into the app's component lifecycle. When enabled, onCreate
 * attaches the core to the application, applies an optional log level, registers the analytics,
 * identity, lifecycle and signal extensions, and starts the core. onPause and onResume then pass
 * each background and foreground switch to the core's lifecycle tracking. Two string handlers are
 * created lazily and disposed with the component only if their holders were assigned.
 */
package com.rensatec.component.ay.catalyst

import android.app.Application
import android.util.Log
import com.adobe.marketing.mobile.Analytics
import com.adobe.marketing.mobile.Identity
import com.adobe.marketing.mobile.Lifecycle
import com.adobe.marketing.mobile.LoggingMode
import com.adobe.marketing.mobile.MobileCore
import com.adobe.marketing.mobile.Signal
import com.rensatec.cells.component.kit.lifecycle.LifecycleComponent
import string.handlers.PrimaryStringHandler
import string.handlers.SecondaryStringHandler
import app.key.LogKey

class Catalyst : LifecycleComponent() {

    /**
     * Both enabled and application must be set before onCreate runs. When enabled is false the
     * whole core setup is skipped, but onPause and onResume still call the core.
     */
    internal var enabled: Boolean = false

    override fun getId(): String = "component-analytics-adobe-catalyst"

    internal var application: Application? = null
    /**
     * With null, onCreate leaves the core's default log level unchanged.
     */
    internal var logLevel: LoggingMode? = null

    private lateinit var trackerHolder: Lazy<PrimaryStringHandler>
    private lateinit var stateHolder: Lazy<SecondaryStringHandler>

    /**
     * The first read creates the handler through the lazy holder. A read before trackerHolder is
     * assigned throws UninitializedPropertyAccessException.
     */
    private val tracker: PrimaryStringHandler
        get() = trackerHolder.value

    private val _state: SecondaryStringHandler
        get() = stateHolder.value

    override fun dispose() {
        super.dispose()
        // Both holders are lateinit, so each is read only once it has been assigned.
        if (::trackerHolder.isInitialized) tracker.dispose()
        if (::stateHolder.isInitialized) _state.dispose()
    }

    override fun onCreate() {
        super.onCreate()
        if (enabled) {
            MobileCore.setApplication(application)
            logLevel?.let { catalystLogLevel ->
                MobileCore.setLogLevel(catalystLogLevel)
            }
            // An exception from any step in this block is caught and only logged. The steps after
            // the failing one are skipped, so the core may be left unstarted while the component
            // keeps running.
            runCatching {
                Analytics.registerExtension()
                Identity.registerExtension()
                Lifecycle.registerExtension()
                Signal.registerExtension()
                MobileCore.start { onStarted() }
            }.onFailure {
                Log.e("Catalyst", "Core must be initialized first")
            }
        }
    }

    private fun onStarted() {
        // Nothing to do once the core has started.
    }

    override fun onPause() {
        super.onPause()
        // The calls lifecyclePause here and lifecycleStart in onResume mark the boundaries of a
        // session; the null argument sends no extra context data.
        MobileCore.lifecyclePause()
    }

    override fun onResume() {
        super.onResume()
        MobileCore.lifecycleStart(null)
    }

    companion object {

        internal val OnTrackingIdentifierReceived = LogKey<String>("on_tracking_identifier")
        internal val OnExperienceCloudIdentifierReceived = LogKey<String>("on_experience_cloud_identifier")
        internal val OnErrorDuringTrackingIdentifierRetrieval = LogKey<Throwable>("on_error")
    }
}
