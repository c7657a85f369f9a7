package flagdefinitions

import app.flags2.VisibilityState

/**
 * A flag a view model follows: the flag's key, the channel it feeds and its state while unset.
 */
data class FlagDefinition(val flagKey: String, val channelKey: String, val defaultValue: VisibilityState)
