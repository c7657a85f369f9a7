package device.info2

import android.content.Context
import app.components.SensorComponents

/**
 * Object that holds a singleton instance of [SensorComponents].
 * Provides initialization via [initialize] and access via [deviceInfoClient].
 */
object DeviceInfoClientHolder {

    /**
     * The singleton instance of [SensorComponents].
     * Returns null if not initialized.
     */
    var deviceInfoClient: SensorComponents? = null
        /**
         * Only initialize can assign the instance, so callers see either null or the client built
         * from the last context passed in.
         */
        private set

    /**
     * Initializes the singleton [SensorComponents] instance with the given context.
     *
     * @param context The context used to initialize [SensorComponents].
     */
    fun initialize(context: Context) {
        // Each call replaces any earlier instance, so a repeated initialize swaps the client that
        // later withClient calls receive.
        deviceInfoClient = SensorComponents(context)
    }
}
