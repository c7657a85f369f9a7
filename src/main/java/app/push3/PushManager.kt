package app.push3

import android.content.Context
import com.rensatec.push.Push
import errors.PushException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Manager class for handling push notifications and tokens.
 *
 * This class coordinates the overall push flow for the library:
 * - Maintains a set of [app.push3.PushHandler2] implementations (one per source).
 * - Builds notifications using a [androidx.core.app.NotificationCompat.Builder] produced by the corresponding handler
 *   and tracks history of received pushes in memory.
 * - Subscribes and forwards results from external sources via
 *   [app.push3.PushCallbackRelay].
 *
 * Thread-safety & lifecycle notes:
 * - Callbacks registered via [addPushObserver] are appended to an internal list
 *   and are dispatched through the configured [PushHandler].
 *
 * @param builder listing of handlers and configuration used to initialize the manager.
 * @property context application or service context used to build and show notifications.
 */
class PushManager(
    private val context: Context, builder: app.push3.PushConfigBuilder
) : CoroutineScope {
    /**
     * Coroutines launched here run on the main thread and are never cancelled by this class.
     */
    override val coroutineContext = MainScope().coroutineContext
    private val tokenObservers = mutableListOf<(String) -> Unit>()
    private val pushObservers = mutableListOf<(Push) -> Unit>()
    private val pushHistory = mutableListOf<Push>()
    private val delivery: PushHandler = builder.delivery
    private val handlers = mutableListOf<PushHandler2>().apply {
        addAll(builder.handlers)
        // The Firebase handler goes last because it accepts every push; placed earlier, it would
        // hide every handler after it.
        add(FirebasePushHandler(DefaultNotificationCreator()))
    }
    private val externalSources: List<ExternalPushSource> = builder.externalSources
    /**
     * With historySize 3, a fourth push evicts the oldest, so at most three are kept.
     */
    private val historySize = builder.historySize
    private val notificationIconRes = builder.notificationIconRes
    private val defaultChannel = builder.defaultChannel

    companion object {}

    /**
     * The relay observers must be registered before the external sources start, or their first
     * pushes and tokens would be dropped.
     */
    init {
        configureTokenCallbacks()
        configurePushCallbacks()
        launchExternalSources()
    }

    fun addPushObserver(callback: (Push) -> Unit) {
        pushObservers.add(callback)
    }

    private fun addToHistory(push: Push) {
        pushHistory.add(push)
        // Only one push is added per call, so removing a single oldest entry keeps the size
        // bounded.
        if (pushHistory.size > historySize) {
            pushHistory.removeAt(0)
        }
    }

    private fun launchExternalSources() {
        this.externalSources.forEach { source ->
            launch {
                // Each source gets separate push and token collectors, so a slow push stream does
                // not hold up tokens.
                source.observePushes().collect { it ->
                    PushCallbackRelay.notifyPush(it)
                }
            }
            launch {
                source.observeTokens().collect {
                    PushCallbackRelay.notifyToken(it)
                }
            }
        }
    }

    private fun configurePushCallbacks() {
        // Handlers are tried in registration order and the first match wins; origin is set only on
        // that match.
        PushCallbackRelay.setPushObserver { push ->
            val h = this.handlers.first { h ->
                h.canHandle(push).also {
                    if (it) push.origin = h.id
                }
            }
            h.let {
                // A null builder means no notification, but the push is still recorded and
                // dispatched to observers.
                it.buildNotification(context, push, notificationIconRes, defaultChannel)?.let {
                    delivery.showNotification(context, it, push)
                }
            }
            addToHistory(push)
            delivery.dispatchPush(pushObservers, push)
        }
    }

    private fun configureTokenCallbacks() {
        PushCallbackRelay.setTokenObserver { newToken: String ->
            handlers.forEach { it.onNewToken(newToken) }
            // tokenObservers has no public way to add entries, so only handlers are reached here.
            tokenObservers.forEach { it.invoke(newToken) }
        }
    }

    fun getRecentPushes(): List<Push> {
        // Returns a copy, so callers cannot modify the history and later pushes do not change
        // their list.
        return pushHistory.toList()
    }

    /**
     * Applies a configuration map to all handlers that match the provided id.
     *
     * @param handlerId the handler identifier as returned by [app.push3.PushHandler2.id].
     * @param configuration the configuration payload (implementation-specific).
     * @throws PushException [PushException.HandlerNotFound] if no handlers with the given id exist.
     */
    @Throws(PushException::class)
    fun configureHandler(handlerId: String, configuration: Map<String, Any?>) {
        // Every handler sharing the id is configured, unlike the lookups below, which use only the
        // first.
        val h = this.handlers.filter { it.id == handlerId }
        if (h.isEmpty()) throw PushException.HandlerNotFound
        h.forEach {
            it.configure(configuration)
        }
    }

    /**
     * Returns the configuration provided for the first handler matching [handlerId].
     *
     * Note: this method uses `.first`, so it expects a single match. If multiple handlers
     * share the same id, only the first is considered.
     *
     * @param handlerId the handler identifier to query.
     * @return the configuration map owned by the handler.
     * @throws PushException [PushException.HandlerNotFound] if no handler with the given id exists.
     */
    @Throws(PushException::class)
    fun getHandlerConfiguration(handlerId: String): Map<String, Any?> {
        return try {
            this.handlers.first { it.id == handlerId }.configuration
        } catch (e: NoSuchElementException) {
            throw PushException.HandlerNotFound
        }
    }

    /**
     * Returns the first registered [app.push3.PushHandler2] matching the provided [handlerId].
     *
     * The method iterates over the configured handlers and returns the first whose
     * [app.push3.PushHandler2.id] equals the supplied [handlerId].
     *
     * Note: this method will throw if no handler with the given id is present because
     * it uses [kotlin.collections.first] under the hood.
     *
     * @param handlerId the handler identifier to query
     * @return the matching [app.push3.PushHandler2]
     * @throws NoSuchElementException if no handler with the given id exists
     */
    fun getHandler(handlerId: String): PushHandler2 {
        return this.handlers.first { it.id == handlerId }
    }

    /**
     * Returns the message store for a specific handler by its ID.
     *
     * Each handler can have its own message storage backend.
     *
     * @param handlerId The ID of the handler (e.g., "firebase")
     * @return The [Inbox] instance for that handler
     * @throws NoSuchElementException if no handler with the given id exists
     */
    fun getMessageStore(handlerId: String): Inbox {
        return handlers.first { it.id == handlerId }.messageStore
    }


    /**
     * Awaits until a push token request completes.
     *
     * The method suspends and will return a [app.push3.PushResult] (either [RegisteredResult]
     * or [FailedResult]).
     *
     */
    suspend fun awaitToken(): PushResult = suspendCoroutine { c ->
        delivery.fetchToken { c.resume(it) }
    }

    /**
     * Fetches a push token asynchronously and invokes [callback] with [app.push3.PushResult]
     * once the operation completes.
     */
    fun fetchTokenAsync(callback: (PushResult) -> Unit) {
        delivery.fetchToken(callback)
    }

}
