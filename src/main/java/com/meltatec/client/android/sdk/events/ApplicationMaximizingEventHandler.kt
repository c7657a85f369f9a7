/*
 * Resumes the library when an ApplicationMaximizingEvent is delivered. The @Subscribe annotation
 * makes EventBus call handle on the main thread. The handler acts only if the StateService reports
 * PAUSED. In any other state, such as STARTED, it logs the current state and returns without
 * touching the service.
 */
package com.meltatec.client.android.sdk.events

import com.meltatec.client.android.sdk.core.lifecycle.State
import com.meltatec.client.android.sdk.core.lifecycle.StateService
import com.meltatec.client.android.sdk.core.logging.Log
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ApplicationMaximizingEventHandler(
    private val stateService: StateService
) :IEventHandler<ApplicationMaximizingEvent>{

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun handle(event: ApplicationMaximizingEvent) {
        Log.logger.info("Application is maximizing.")

        if(stateService.state != State.PAUSED) {
            Log.logger.debug("Will not resume the library since its not paused. State is ${stateService.state}")
            return
        }

        Log.logger.info("Resuming library.")
        try {
            // An Exception thrown by resume is logged and swallowed, so it does not reach whoever
            // posted the event.
            stateService.resume()
        } catch (e: Exception) {
            Log.logger.error("Failed resuming the SDK.", e)
        }
    }
}
