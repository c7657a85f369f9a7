package device.info2

import app.components.SensorComponents
import app.error.ErrorCode
import reply.ReplySender

/**
 * Executes the given [block] with a ready-to-use [SensorComponents].
 *
 * If the device info client is not available, replies with
 * [ErrorCode.DEVICE_INFO_CLIENT_NOT_INITIALIZED] and does not execute the action.
 *
 * @param callback The reply sender used to report the error of the operation.
 * @param block The action to execute with the initialized [SensorComponents].
 */
fun withClient(
    callback: ReplySender,
    block: (SensorComponents) -> Unit,
) {
    // The holder is read once into a local so the null check and the block see the same instance.
    val client = DeviceInfoClientHolder.deviceInfoClient
    if (client == null) {
        // Returning after the error reply keeps the block from running, so it never receives a
        // missing client.
        callback.replyError(ErrorCode.DEVICE_INFO_CLIENT_NOT_INITIALIZED)
        return
    }
    block(client)
}

/** The runner the commands name, handing on to [withClient]. */
object DeviceInfoClientRunner {
    fun withClient(callback: ReplySender, block: (SensorComponents) -> Unit) = device.info2.withClient(callback, block)
}
