package app.plugin.commands

import app.media.ActionLauncher
import app.media.KeyStoreAction
import app.params.ShareFileParams
import serializers.KeyStoreSerializer

/**
 * Stores MIME and payload pair through ActionLauncher.
 */
class KeyStoreCommand(actionLauncher: ActionLauncher) :
    BiometricCommand<ShareFileParams>(ShareFileParams::class.java, actionLauncher, KeyStoreSerializer()) {

    // input: share file params. output: key store dispatch result.
    override fun validate(params: ShareFileParams): Boolean = actionLauncher.share(
        KeyStoreAction.File(mimetype = params.mimetype!!, base64 = params.data!!)
    )

    companion object
}
