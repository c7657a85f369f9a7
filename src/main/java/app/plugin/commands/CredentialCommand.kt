/*
 * A plugin command whose validate step turns URI parameters into a CredentialAction and returns
 * the launcher's open result.
 */
package app.plugin.commands

import app.media.ActionLauncher
import app.media.CredentialAction
import app.params.UriParams
import serializers.CredentialSerializer

/**
 * Opens credential retrieval flow from URI parameters.
 */
class CredentialCommand(actionLauncher: ActionLauncher) :
    BiometricCommand<UriParams>(UriParams::class.java, actionLauncher, CredentialSerializer()) {
    // input: params. output: credential launch result.
    override fun validate(params: UriParams): Boolean {
        // A package id takes priority over the scheme. If the field that is chosen is null, a
        // NullPointerException is thrown.
        val command = if (params.hasPackageId()) {
            CredentialAction.App(params.packageId!!)
        } else {
            CredentialAction.Uri(params.scheme!!)
        }
        return actionLauncher.open(command)
    }

    companion object
}
