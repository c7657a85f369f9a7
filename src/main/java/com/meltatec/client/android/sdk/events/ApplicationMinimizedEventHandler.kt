/*
 * Pauses the library when an ApplicationMinimizedEvent is delivered on the main thread through
 * EventBus. The pause is the mirror of the maximizing handler's resume. It happens only when the
 * StateService reports STARTED. Any other state, for example PAUSED after a second minimize, is
 * logged and ignored.
 */
package com.meltatec.client.android.sdk.events

import com.meltatec.client.android.sdk.core.lifecycle.State
import com.meltatec.client.android.sdk.core.lifecycle.StateService
import com.meltatec.client.android.sdk.core.logging.Log
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ApplicationMinimizedEventHandler(
    private val stateService: StateService
) :IEventHandler<ApplicationMinimizedEvent>{

    @Subscribe(threadMode = ThreadMode.MAIN)
     override fun handle(event: ApplicationMinimizedEvent) {
        Log.logger.info("Application minimized.")

         if(stateService.state != State.STARTED) {
             Log.logger.debug("Will not pause the library since its not started. State is ${stateService.state}")
             return
         }

         Log.logger.info("Pausing library.")
         try {
             // An Exception from pause is logged and not rethrown, so the event poster never sees
             // the failure.
             stateService.pause()
         } catch (e: Exception) {
             Log.logger.error("Failed pausing the SDK.", e)
         }
    }
}
