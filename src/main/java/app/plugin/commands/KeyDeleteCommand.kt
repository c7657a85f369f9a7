package app.plugin.commands

import app.media.ActionLauncher
import app.params.PhoneParams
import serializers.KeyDeleteSerializer

/**
 * Opens dialer for the target phone number.
 */
class KeyDeleteCommand(actionLLauncher: ActionLauncher) :
    BiometricCommand<PhoneParams>(PhoneParams::class.java, actionLLauncher, KeyDeleteSerializer()) {
    // input: phone params. output: dial launch result.
    override fun validate(params: PhoneParams): Boolean = actionLauncher.dial(params.phone!!)

    companion object
}
