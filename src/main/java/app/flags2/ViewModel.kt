/*
 * Pushes visibility states into per-key channels defined by subclasses. applyFlags resolves each
 * defined flag from a given map or from its default. Every value is sent in its own coroutine on
 * the view-model context.
 */
package app.flags2

import coroutines.viewModelCoroutineContext
import flagdefinitions.FlagDefinition
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

abstract class ViewModel<T : Any> : CoroutineScope {
    override val coroutineContext: CoroutineContext get() = viewModelCoroutineContext()

    protected abstract val channels: Map<String, Channel<VisibilityState>>
    protected abstract val flags: List<FlagDefinition>

    fun applyFlags (flags : Map<String,VisibilityState>) {
        // Keys in the map with no flag definition are ignored, and definitions missing from the
        // map use defaultValue.
        this.flags.forEach { flag ->
            setFlag(flag.channelKey,
                flags[flag.flagKey] ?: flag.defaultValue)
        }
    }

    fun setFlag(key: String, value : VisibilityState) {
        this.launch {
            // Nothing is sent for a key with no channel. send may suspend while the channel is
            // full, so it runs in a launched coroutine.
            channels[key]?.send(value)
        }
    }
}
