package app.component

data class FeatureFlag(
  val id: String,
  val appId: String,
  val default: g4.FeatureFlagValue
)
