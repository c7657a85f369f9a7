/*
 * An immutable flag record; its equality and hashing cover id, appId and default.
 */
package app.component

data class FeatureFlag(
  val id: String,
  val appId: String,
  val default: app.flagstate.FlagState
)
