/*
 * Stores flag states keyed by app id and falls back to a flag's default when no state is stored.
 * It pushes the current states, converted to visibility states, to each subscribed view model.
 */
package app.featureflags

import app.component.FeatureFlag
import app.flags2.ViewModel as FlagViewModel
import app.flagstate.FlagState
import com.jakewharton.rxrelay2.PublishRelay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

class FeatureFlagManager : CoroutineScope {
    /**
     * Delegates to the MainScope below, which is read only on access and is therefore initialized
     * by then.
     */
    override val coroutineContext get() = scope.coroutineContext

    private val scope = MainScope()
    private val flagStates = mutableMapOf<String, FlagState>()
    private val flagStatesRelay = PublishRelay.create<Map<String, FlagState>>()

    private val subscribers = mutableMapOf<String, MutableList<FlagViewModel<*>>>()

    fun resolveState(featureFlag: FeatureFlag) =
        flagStates[featureFlag.appId] ?: featureFlag.default

    /**
     * Returns the mutable backing map itself, so callers can change the stored states.
     */
    fun getFlagStates() =
        flagStates

    fun getStatesFlow() =
        flagStatesRelay

    fun publishStates() {
        subscribers.forEach { (_, viewModels) ->
            viewModels.forEach {
                // The converted map is rebuilt for every view model.
                it.applyFlags(getFlagStates().mapValues { (_, flag) -> flag.toPublicState() })
            }
        }
    }
}
