/*
 * Connects an AkamaiInterceptor to the network event dispatcher and turns its bot errors into a
 * change notification under BOT_ERROR_KEY. Construction runs the injector and initializes
 * SensorMonitor with the application. onLoaded then builds the interceptor from a listener, an
 * EndpointMatcher over endpointsSecurity and a SensorDataSource, and registers it with the
 * dispatcher.
 */
package akamai.bot

import android.app.Application
import akamai2.AkamaiInterceptor
import app.endpoint.AkamaiErrorType
import app.key.LogKey
import app.network.EventDispatcher
import base.BaseComponent
import sensor.SensorMonitor

class AkamaiInterceptorComponent(private val networkWorker: EventDispatcher, application: Application) : BaseComponent() {
    /**
     * This must hold a value before onLoaded runs, because createMatcher reads it there and an
     * unset lateinit property throws.
     */
    lateinit var endpointsSecurity: List<Map<String, Any?>>
    private lateinit var akamaiInterceptor: AkamaiInterceptor

    override fun getId(): String = "component-dm-akamai-interceptor"

    init {
        AkamaiComponentInjector.inject(this)
        SensorMonitor.initialize(application)
    }

    override fun onLoaded() {
        super.onLoaded()
        akamaiInterceptor = AkamaiInterceptor(
            ::onAkamaiInterceptorListener,
            createMatcher(),
            SensorDataSource()
        )
        registerInterceptor()
    }

    private fun registerInterceptor() {
        networkWorker.onEvent(akamaiInterceptor)
    }

    private fun createMatcher() = EndpointMatcher(endpointsSecurity)

    private fun onAkamaiInterceptorListener(errorType: AkamaiErrorType) {
        // Other error types reach this listener but trigger no notification.
        if (errorType == AkamaiErrorType.BOT_ERROR) {
            notifyChanged(BOT_ERROR_KEY)
        }
    }

    companion object {
        @JvmField
        val BOT_ERROR_KEY = LogKey<Any>("akamai-bot-error")
    }
}
