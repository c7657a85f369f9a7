/*
 * Maps each FlagState to the VisibilityState of the same name, and publishFlags triggers the
 * manager's publish. JvmName sets the Java class name.
 */
@file:JvmName("FeatureFlagMapper")

package app.featureflags

import app.flags2.VisibilityState
import app.flagstate.FlagState

fun FlagState.toPublicState() = mapState(this)

/**
 * As an expression, this when must cover every FlagState, so adding a new state stops compilation
 * until it is mapped.
 */
private fun mapState(state: FlagState) = when(state) {
    FlagState.Disable -> VisibilityState.Disable
    FlagState.Enable -> VisibilityState.Enable
    FlagState.Hide -> VisibilityState.Hide
}

fun publishFlags(featureFlagManager: FeatureFlagManager) {
    featureFlagManager.publishStates()
}
