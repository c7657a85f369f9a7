/*
 * The UID comes wrapped in an ApiResult, which carries either success or failure.
 */
package app.sdk

import app.result.ApiResult

/**
 * Gives the device's UID, whole or cut to its first 32 characters.
 */
interface DeviceIdProvider {
    fun getDeviceId(truncate: Boolean): ApiResult<String>
}
