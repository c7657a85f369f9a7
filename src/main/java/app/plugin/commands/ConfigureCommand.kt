package app.plugin.commands

import app.media.ActionLauncher
import app.params.MapsParams
import serializers.ConfigureSerializer

/**
 * Opens map location from plugin parameters.
 */
class ConfigureCommand(actionLauncher: ActionLauncher) :
    BiometricCommand<MapsParams>(MapsParams::class.java, actionLauncher, ConfigureSerializer()) {
    // input: map params. output: maps launch result.
    override fun validate(params: MapsParams): Boolean = actionLauncher.navigate(params.uriString!!)

    companion object
}
