package app.plugin.commands

import app.media.ActionLauncher
import app.media.KeyStoreAction
import app.params.ShareParams
import serializers.KeyQuerySerializer

/**
 * Queries key lookup through ActionLauncher with prefix ownership.
 */
class KeyQueryCommand(actionLauncher: ActionLauncher) :
    BiometricCommand<ShareParams>(ShareParams::class.java, actionLauncher, KeyQuerySerializer()) {

    // input: share params. output: key query dispatch result.
    override fun validate(params: ShareParams): Boolean = actionLauncher.share(params.toKeyQuery())

    private fun ShareParams.toKeyQuery(): KeyStoreAction.Text {
        // The share text is what is shared; a null text throws NullPointerException.
        return KeyStoreAction.Text(text = text!!)
    }

    companion object
}
