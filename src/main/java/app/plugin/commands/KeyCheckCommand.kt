package app.plugin.commands

import app.media.ActionLauncher
import app.media.MediaSource
import app.params.UriParams
import serializers.CredentialSerializer

/**
 * Requests key/check verification based on URI parameters.
 */
class KeyCheckCommand(actionLauncher: ActionLauncher) :
    BiometricCommand<UriParams>(UriParams::class.java, actionLauncher, CredentialSerializer()) {

    // input: params. output: key check result for alias or source.
    override fun validate(params: UriParams): Boolean {
        // Alias check is preferred whenever a package id is present; the scheme is read only
        // otherwise.
        return if (params.hasPackageId()) {
            actionLauncher.launchApp(params.packageId!!)
        } else {
            // Throws NullPointerException when there is neither package id nor scheme.
            actionLauncher.openWith(MediaSource.UrlSource(params.scheme!!))
        }
    }

    companion object
}
