package app.sdk

import app.result.ApiResult

/** Gives the device id that the bank's services know this device by. */
interface DeviceIdProvider {
    fun getDeviceId(forceRefresh: Boolean): ApiResult<String>
}
