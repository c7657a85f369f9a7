/*
 * Bundles a resource id, an asset name and an optional update interval that defaults to null.
 */
package app.pinning

public data class PinningCatalog(val resCatalog: Int, val assetCatalog: String, val updateInterval: Long? = null)
