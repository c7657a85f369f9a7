package app.flagstate

/**
 * The state of a feature flag: the feature shows and works, shows disabled, or is hidden.
 */
enum class FlagState { Disable, Enable, Hide }
