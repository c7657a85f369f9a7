/*
 * Base class for plugins that run named actions asynchronously in their own coroutine scope.
 * execute asks the subclass's createPlatform for a Platform and runs the action on it. It turns
 * CallResult.Success or CallResult.Failure into a CodedPayload with a SUCCESS or ERROR code and a
 * matching serializer. The payload then goes back through the responder, tagged with the request
 * id.
 */
package app.plugin.bridge

import app.bridge.Platform
import app.bridge.WebViewBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import messaging.PostMessenger
import kotlinx.serialization.KSerializer
import pluginresult.CallResult
import pluginresult.CodedPayload
import pluginresult.ResultCode
import responder.PluginResponder
import kotlin.coroutines.CoroutineContext

abstract class Plugin() : CoroutineScope {
    private lateinit var platformProvider: WebViewBridge
    private lateinit var postMessenger: PostMessenger
    /**
     * This value is fixed at null here, and PluginBridge passes it to the PostMessenger it builds.
     */
    val pluginName: String? = null

    fun initialize(platformProvider: WebViewBridge, postMessenger: PostMessenger) {
        this.platformProvider = platformProvider
        this.postMessenger = postMessenger
    }

    /**
     * Returns at once. The action's outcome arrives later through target.sendResult, and calls may
     * finish in any order.
     */
    fun execute(id: String, action: String, payload: String?, target: PluginResponder) {
        launch {
            // Runs the action on the platform and sends its outcome back to the target
            val response = when (val result = createPlatform().execute(action, payload)) {
                is CallResult.Success<*> -> CodedPayload(ResultCode.SUCCESS, result.serializer as KSerializer<Any?>?, result.value)
                is CallResult.Failure -> CodedPayload(ResultCode.ERROR, result.value?.serializer() as KSerializer<Any?>?, result.value)
            }
            // The id lets the receiving side match this outcome to the request that caused it.
            target.sendResult(id, response)
        }
    }

    /**
     * execute calls this again on every request, so each action runs on a freshly created
     * Platform.
     */
    abstract fun createPlatform(): Platform

    /**
     * The context has no dispatcher, so launch falls back to Dispatchers.Default. SupervisorJob
     * keeps one failing action from cancelling the others.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob()
}
