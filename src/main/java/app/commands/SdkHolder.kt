/*
 * Holds one SDK process-wide; set replaces any earlier one, and get throws IllegalStateException
 * until the first set.
 */
package app.commands

import app.sdk3.CommandsSdk

/**
 * The SDK that the MeltaTec commands run on, set when its plugin is created.
 */
object SdkHolder {
    private var sdk: CommandsSdk? = null

    fun set(sdk: CommandsSdk) {
        this.sdk = sdk
    }

    fun get(): CommandsSdk = sdk ?: throw IllegalStateException("The MeltaTec plugin is not registered")
}
