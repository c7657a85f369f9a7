package app.plugin.commands

import app.media.ActionLauncher
import app.params.AppSettingsParams
import serializers.OpenSettingsSerializer

/**
 * Opens the application's system settings screen.
 */
class OpenSettingsCommand(
    actionLauncher: ActionLauncher
) : BiometricCommand<AppSettingsParams>(AppSettingsParams::class.java, actionLauncher, OpenSettingsSerializer()) {

    /**
     * Processes the application settings opening request.
     * it extracts the value from the parameters and calls the ActionLauncher.
     */
    override fun validate(params: AppSettingsParams): Boolean {
        // Throws NullPointerException when value is null; the launcher's result is returned as is.
        return actionLauncher.viewAppSettings(params.packageId!!)
    }

    companion object {
        /** Action identifier of this command */
        val action: String = "openappsettings"
    }
}
