/*
 * Validates the start arguments and keeps at most one Session, which owns everything a run needs:
 * event bus, caches, configuration, backend, session and state services, and the collectors.
 * Activity lifecycle callbacks count started activities and publish maximize and minimize events
 * on the bus, where handlers built with the StateService are subscribed; the StateService holds
 * pauseCollection and resumeCollection. While running, sendTask on the main looper calls send,
 * which puts the enabled continuous collectors' items into one JSON object for the backend. After
 * a NewSessionStartedEvent, the static collectors' items are added once.
 */
package com.meltatec.client.android.sdk

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.meltatec.client.android.sdk.backend.BackendService
import com.meltatec.client.android.sdk.collection.DataQueue
import com.meltatec.client.android.sdk.collection.DataQueueService
import com.meltatec.client.android.sdk.collection.SensorGateKeeper
import com.meltatec.client.android.sdk.collection.SensorService
import com.meltatec.client.android.sdk.collection.collectors.Collector
import com.meltatec.client.android.sdk.collection.collectors.ContinuousCollector
import com.meltatec.client.android.sdk.collection.collectors.application.ApplicationEventsCollector
import com.meltatec.client.android.sdk.collection.collectors.context.ContextChangeCollector
import com.meltatec.client.android.sdk.collection.collectors.device.fingerprint.DeviceFingerprintCollector
import com.meltatec.client.android.sdk.collection.collectors.device.hardware.DeviceHardwareCollector
import com.meltatec.client.android.sdk.collection.collectors.device.manufacturer.DeviceManufacturerCollector
import com.meltatec.client.android.sdk.collection.collectors.device.model.DeviceModelCollector
import com.meltatec.client.android.sdk.collection.collectors.device.product.DeviceProductCollector
import com.meltatec.client.android.sdk.collection.collectors.gestures.LongPressEventCollector
import com.meltatec.client.android.sdk.collection.collectors.gestures.LongPressEventEmitter
import com.meltatec.client.android.sdk.collection.collectors.hardware.DeviceCoresCollector
import com.meltatec.client.android.sdk.collection.collectors.hardware.DisplayCollector
import com.meltatec.client.android.sdk.collection.collectors.hardware.MemoryCollector
import com.meltatec.client.android.sdk.collection.collectors.library.LibraryVersionCollector
import com.meltatec.client.android.sdk.collection.collectors.library.SourceCollector
import com.meltatec.client.android.sdk.collection.collectors.os.ClientPlatformCollector
import com.meltatec.client.android.sdk.collection.collectors.os.OSCollector
import com.meltatec.client.android.sdk.collection.collectors.os.mainLanguage.MainLanguageCollector
import com.meltatec.client.android.sdk.collection.collectors.os.timezone.TimeZoneCollector
import com.meltatec.client.android.sdk.collection.collectors.sensors.accelerometer.AccelerometerCollector
import com.meltatec.client.android.sdk.collection.collectors.sensors.accelerometer.AccelerometerCollectorSettings
import com.meltatec.client.android.sdk.collection.collectors.sensors.sensorlist.SensorListCollector
import com.meltatec.client.android.sdk.collection.collectors.simData.SimDataCollector
import com.meltatec.client.android.sdk.contract.State
import com.meltatec.client.android.sdk.contract.exceptions.InvalidCustomerIDException
import com.meltatec.client.android.sdk.contract.exceptions.InvalidCustomerSessionIDException
import com.meltatec.client.android.sdk.contract.exceptions.InvalidServerURLFormatException
import com.meltatec.client.android.sdk.contract.exceptions.LibraryAlreadyStartedException
import com.meltatec.client.android.sdk.contract.exceptions.LibraryAlreadyStoppedException
import com.meltatec.client.android.sdk.contract.exceptions.LibraryNotInitializedException
import com.meltatec.client.android.sdk.core.ActivityCache
import com.meltatec.client.android.sdk.core.ApplicationCache
import com.meltatec.client.android.sdk.core.ExtendedOptions
import com.meltatec.client.android.sdk.core.Utils
import com.meltatec.client.android.sdk.core.configuration.ConfigurationRepository
import com.meltatec.client.android.sdk.core.context.ContextIDCache
import com.meltatec.client.android.sdk.core.device.HardwareService
import com.meltatec.client.android.sdk.core.lifecycle.StateService
import com.meltatec.client.android.sdk.core.logging.Log
import com.meltatec.client.android.sdk.core.session.SessionService
import com.meltatec.client.android.sdk.events.ActivityChangedEvent
import com.meltatec.client.android.sdk.events.ApplicationMaximizedEvent
import com.meltatec.client.android.sdk.events.ApplicationMaximizingEvent
import com.meltatec.client.android.sdk.events.ApplicationMaximizingEventHandler
import com.meltatec.client.android.sdk.events.ApplicationMinimizedEvent
import com.meltatec.client.android.sdk.events.ApplicationMinimizedEventHandler
import com.meltatec.client.android.sdk.events.ApplicationMinimizingEvent
import com.meltatec.client.android.sdk.events.ContextChangedEvent
import com.meltatec.client.android.sdk.events.EventsSubscriber
import com.meltatec.client.android.sdk.events.IEventHandler
import com.meltatec.client.android.sdk.events.NewSessionStartedEvent
import com.meltatec.client.android.sdk.techicalServices.events.EventBusService
import com.meltatec.client.android.sdk.techicalServices.mappers.StateMapper
import com.meltatec.client.android.sdk.wrappers.BuildInfo
import com.meltatec.client.android.sdk.wrappers.DisplayMetricsFactory
import com.meltatec.client.android.sdk.wrappers.Locale
import com.meltatec.client.android.sdk.wrappers.MessagePackFactory
import com.meltatec.client.android.sdk.wrappers.TimeZone
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject
import java.net.MalformedURLException
import java.net.URL
import com.meltatec.client.android.sdk.core.lifecycle.State as LifecycleState

/**
 * The library's entry point. Started with the service URL, the customer id and a customer session
 * id, it runs the collectors and sends what they collect to the service: the static data once per
 * session, the events every dataSendIntervalMs. It pauses while the application is in the
 * background. Call it on the main thread.
 */
object MeltaTecClient {
    /**
     * Reported by LibraryVersionCollector as part of the static data.
     */
    private const val VERSION = "1.0.0"

    /**
     * Null while stopped; start sets it and stop clears it, so at most one Session exists and the
     * other calls reach it through started().
     */
    private var session: Session? = null

    /**
     * With no session the state is STOPPED; otherwise the session's lifecycle state is mapped to
     * the public State.
     */
    val state: State
        get() = session?.let { StateMapper.map(it.stateService.state) } ?: State.STOPPED

    fun start(
        serverUrl: String,
        cid: String,
        application: Application,
        customerSessionID: String?,
        extendedOptions: ExtendedOptions? = null,
        activity: Activity? = null,
    ) {
        // The checks run in this order, and the Session is built only after all of them pass, so a
        // rejected start creates and registers nothing.
        if (session != null) throw LibraryAlreadyStartedException("The library is already started")
        try {
            val protocol = URL(serverUrl).protocol
            if (protocol != "http" && protocol != "https") throw MalformedURLException("Unsupported protocol $protocol")
        } catch (e: MalformedURLException) {
            throw InvalidServerURLFormatException("Invalid server URL $serverUrl", e)
        }
        // Blank counts as empty, so "   " is refused just like "".
        if (cid.isBlank()) throw InvalidCustomerIDException("The customer id is empty")
        checkCustomerSessionID(customerSessionID)
        // also runs Session.start before the assignment, so if start throws, the field stays null
        // and state still reads STOPPED.
        session = Session(serverUrl, cid, application, extendedOptions).also { it.start(customerSessionID, activity) }
    }

    fun stop() {
        // The field is cleared before the session shuts down. While its final send runs, state
        // already reads STOPPED, and the public calls throw as they do for a stopped library.
        val current = session ?: throw LibraryAlreadyStoppedException("The library is already stopped")
        session = null
        current.stop()
    }

    /**
     * Tells the service that the user moved to another screen or step.
     */
    fun changeContext(contextName: String) {
        started().changeContext(contextName)
    }

    /**
     * Sends what was collected, then begins a new session with this customer session id.
     */
    fun startNewSession(customerSessionID: String?) {
        // The id is checked before the started test, so a blank id throws
        // InvalidCustomerSessionIDException even while the library is stopped.
        checkCustomerSessionID(customerSessionID)
        started().startNewSession(customerSessionID)
    }

    /**
     * The library's id of the current session.
     */
    fun getSessionID(): String = started().sessionService.getSessionID()

    /**
     * changeContext, startNewSession and getSessionID all go through here, and they throw
     * LibraryNotInitializedException while stopped.
     */
    private fun started(): Session = session ?: throw LibraryNotInitializedException("The library is not started")

    private fun checkCustomerSessionID(customerSessionID: String?) {
        // Null is allowed and passed on; only a present but blank id, such as "" or " ", is
        // refused.
        if (customerSessionID != null && customerSessionID.isBlank()) {
            throw InvalidCustomerSessionIDException("The customer session id is empty")
        }
    }

    /**
     * One run of the library: created by start and discarded by stop. Its init only builds objects
     * and writes configuration; subscriptions, lifecycle callbacks and collection begin in
     * start().
     */
    private class Session(serverUrl: String, cid: String, private val application: Application, options: ExtendedOptions?) {
        /**
         * This is filled at once because it is declared before init, and the services and
         * collectors built there receive it.
         */
        private val applicationCache = ApplicationCache().apply { set(application) }
        private val activityCache = ActivityCache()
        private val configuration = ConfigurationRepository()
        /**
         * Publishing an event that has no subscriber neither logs nor posts a NoSubscriberEvent.
         */
        private val eventBusService =
            EventBusService(EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build())
        private val eventsSubscriber = EventsSubscriber(eventBusService)
        private val backendService = BackendService(serverUrl, cid, MessagePackFactory())
        /**
         * Public so that the outer object can read the session id.
         */
        val sessionService = SessionService(backendService, eventBusService)
        /**
         * StateService receives this session's pauseCollection and resumeCollection as the actions
         * it can run.
         */
        val stateService = StateService(eventBusService, ::pauseCollection, ::resumeCollection)
        /**
         * Main-thread handler that drives sendTask and is also handed to the accelerometer
         * collector, so every send runs on the main thread.
         */
        private val handler = Handler(Looper.getMainLooper())
        private val contextIDCache = ContextIDCache()
        private val utils = Utils()
        private val staticCollectors: List<Collector>
        private val continuousCollectors: List<ContinuousCollector<*>>
        /**
         * The same instance is subscribed to the bus in start and passed to
         * LongPressEventCollector.
         */
        private val longPressEventEmitter = LongPressEventEmitter()
        /**
         * Set when a NewSessionStartedEvent arrives and cleared by send, so the static list goes
         * out once per session, with the next send.
         */
        private var staticPending = false
        /**
         * Counts activities that are started and not yet stopped. A change from 0 to 1 publishes
         * the maximize pair, and a drop back to 0 publishes the minimize pair.
         */
        private var startedActivities = 0
        /**
         * The activity passed to start, counted as started although its start callback did not
         * come. If A is passed and later gets onActivityStarted, the count goes 1 to 0 to 1, and
         * passing through 0 publishes the maximize pair. On a stop it is only cleared, because the
         * decrement there already covers it.
         */
        private var countedActivity: Activity? = null
        /**
         * Sends, then posts itself again, reading the interval from configuration on every run. It
         * reposts only from inside run, so one removeCallbacks ends the loop.
         */
        private val sendTask = object : Runnable {
            override fun run() {
                send()
                handler.postDelayed(this, configuration.getLong("dataSendIntervalMs"))
            }
        }

        private val newSessionHandler = object : IEventHandler<NewSessionStartedEvent> {
            // POSTING runs the handler on the publishing thread before publish returns, so
            // staticPending is already set when the publisher continues.
            @Subscribe(threadMode = ThreadMode.POSTING)
            override fun handle(event: NewSessionStartedEvent) {
                staticPending = true
            }
        }

        private val activityCallbacks = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                if (activity === countedActivity) { countedActivity = null; startedActivities-- }
                if (startedActivities++ == 0) {
                    eventBusService.publish(ApplicationMaximizingEvent())
                    eventBusService.publish(ApplicationMaximizedEvent())
                }
            }

            // The last resumed activity is the one changeContext reports and the one
            // ActivityChangedEvent carries.
            override fun onActivityResumed(activity: Activity) = activityChanged(activity)

            override fun onActivityStopped(activity: Activity) {
                if (activity === countedActivity) countedActivity = null
                // The > 0 guard keeps the count at zero when an activity stops that started before
                // registration and was not passed to start.
                if (startedActivities > 0 && --startedActivities == 0) {
                    eventBusService.publish(ApplicationMinimizingEvent())
                    eventBusService.publish(ApplicationMinimizedEvent())
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        }

        init {
            // Options are written into configuration before any collector or settings object is
            // built from it. Without options, the repository keeps its own values.
            options?.let {
                configuration.set("enableGlobalTouchCollectionMode", it.enableGlobalTouchCollectionMode)
                configuration.set("enableElementValuesMasking", it.enableElementValuesMasking)
                // The masking list is stored in its string form.
                configuration.set("elementValuesMaskingList", it.elementValuesMaskingList.toString())
            }
            val buildInfo = BuildInfo()
            val hardwareService = HardwareService(applicationCache)
            val sensorService = SensorService(applicationCache)
            val dataQueueService = DataQueueService()
            // The order of this list is the order of the items in the static array.
            staticCollectors = listOf(
                LibraryVersionCollector(VERSION),
                SourceCollector(if (options?.enableHybridSolution == true) "hybrid" else "native"),
                OSCollector(buildInfo),
                ClientPlatformCollector(buildInfo),
                DeviceFingerprintCollector(buildInfo),
                DeviceHardwareCollector(buildInfo),
                DeviceManufacturerCollector(buildInfo),
                DeviceModelCollector(buildInfo),
                DeviceProductCollector(buildInfo),
                DeviceCoresCollector(hardwareService),
                MemoryCollector(hardwareService),
                DisplayCollector(applicationCache, DisplayMetricsFactory()),
                MainLanguageCollector(Locale()),
                TimeZoneCollector(TimeZone(java.util.TimeZone.getDefault()), utils),
                SensorListCollector(sensorService),
                SimDataCollector(application),
            )
            // Only these collectors are started, stopped and collected on each send; the static
            // ones are only read when the static list is pending.
            continuousCollectors = listOf(
                ApplicationEventsCollector(eventBusService, contextIDCache, utils, dataQueueService),
                ContextChangeCollector(dataQueueService, contextIDCache, utils, eventBusService),
                LongPressEventCollector(contextIDCache, utils, longPressEventEmitter, dataQueueService),
                AccelerometerCollector(
                    sensorService, handler, dataQueueService, SensorGateKeeper(), DataQueue(), utils,
                    eventsSubscriber, contextIDCache, AccelerometerCollectorSettings(configuration)
                ),
            )
        }

        fun start(customerSessionID: String?, activity: Activity?) {
            // State stays STARTING while subscriptions, callbacks and the first session are set
            // up, and becomes STARTED only after that.
            stateService.state = LifecycleState.STARTING
            // Handlers are subscribed before the first session begins, so a NewSessionStartedEvent
            // published while it starts is already seen.
            eventsSubscriber.subscribe(newSessionHandler)
            eventsSubscriber.subscribe(longPressEventEmitter)
            eventsSubscriber.subscribe(ApplicationMaximizingEventHandler(stateService))
            eventsSubscriber.subscribe(ApplicationMinimizedEventHandler(stateService))
            application.registerActivityLifecycleCallbacks(activityCallbacks)
            sessionService.startNewSession(customerSessionID)
            startCollectors()
            // A passed activity is counted as started and made current at once, since its own
            // start callback may already have passed.
            activity?.let { countedActivity = it; startedActivities = 1; activityChanged(it) }
            stateService.state = LifecycleState.STARTED
            // The task is posted rather than run, so the first send happens on a later turn of the
            // main loop, after start returns.
            handler.post(sendTask)
        }

        fun stop() {
            // The timer is cancelled first so that no scheduled send follows the final one, and
            // the backend is closed only after that send.
            handler.removeCallbacks(sendTask)
            send()
            continuousCollectors.forEach { it.stop() }
            eventsSubscriber.unsubscribeAll()
            application.unregisterActivityLifecycleCallbacks(activityCallbacks)
            backendService.close()
            stateService.state = LifecycleState.STOPPED
        }

        fun changeContext(contextName: String) {
            contextIDCache.next()
            // Reports the last resumed activity's class, or the Application's class if no activity
            // has resumed yet.
            val className = (activityCache.get() ?: application).javaClass.name
            eventBusService.publish(ContextChangedEvent(className, contextName))
        }

        fun startNewSession(customerSessionID: String?) {
            // The first send flushes what belongs to the old session. The second goes out under
            // the new one and carries the static list if the new session set staticPending.
            send()
            sessionService.startNewSession(customerSessionID)
            Log.logger.info("new session ${sessionService.getSessionID()}")
            send()
        }

        private fun activityChanged(activity: Activity) {
            activityCache.set(activity)
            eventBusService.publish(ActivityChangedEvent(activity))
        }

        private fun startCollectors() {
            // Only collectors whose config key is true are started. This runs at start and on
            // every resume, while a pause stops all of them.
            continuousCollectors.filter { configuration.getBoolean(it.configKey.name) }.forEach { it.startIfNotStarted() }
        }

        private fun pauseCollection() {
            // Cancels the timer, flushes what is queued and then stops the collectors;
            // resumeCollection restarts the enabled ones and posts sendTask again.
            handler.removeCallbacks(sendTask)
            send()
            continuousCollectors.forEach { it.stop() }
        }

        private fun resumeCollection() {
            startCollectors()
            handler.post(sendTask)
        }

        /**
         * Sends the static data when the session has not had it yet, and whatever the continuous
         * collectors have queued. Nothing is sent when there is nothing.
         */
        private fun send() {
            val data = JSONObject()
            if (staticPending) {
                // Cleared before collecting, so a later send does not repeat the static list
                // within this session.
                staticPending = false
                val items = JSONArray()
                // Static collectors also follow their config key. Every item goes into one flat
                // array, and the collector names are dropped.
                collectEnabled(staticCollectors).forEach { (_, item) -> items.put(item) }
                data.put("static", items)
            }
            // Items are grouped under each collector's friendlyName in first-seen order, so items
            // from A, B, A give key A with two items and key B with one.
            collectEnabled(continuousCollectors).groupBy({ it.first }, { it.second })
                .forEach { (name, items) -> data.put(name, JSONArray(items)) }
            if (data.length() > 0) backendService.send(data)
        }

        private fun collectEnabled(collectors: List<Collector>): List<Pair<String, JSONArray>> =
            collectors.filter { configuration.getBoolean(it.configKey.name) }.flatMap { collector ->
                collector.collect().orEmpty().mapNotNull { item ->
                    try {
                        // An item that fails to serialize is logged and skipped, and the rest of
                        // that collector's items still go out.
                        collector.friendlyName to item.toJSONArray()
                    } catch (e: Exception) {
                        Log.logger.error("Could not serialize ${collector.friendlyName}", e)
                        null
                    }
                }
            }
    }
}
