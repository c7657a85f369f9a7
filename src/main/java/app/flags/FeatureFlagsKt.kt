/*
 * Sets every flag in the component definition on the component, using the state the manager
 * resolves for it; a definition with no flags changes nothing.
 */
@file:JvmName("FeatureFlagsKt")

package app.flags

import app.component.ComponentDefinition
import app.featureflags.FeatureFlagManager
import component.Component

fun Component.applyFlags(featureFlagManager: FeatureFlagManager, componentDefinition: ComponentDefinition) {
    componentDefinition.flags.forEach { flag ->
        setFeatureFlag2(flag.id, featureFlagManager.resolveState(flag))
    }
}
