package app.plugin.commands

import app.media.ActionLauncher
import app.params.MarketParams
import serializers.ResetSerializer

/**
 * Opens market page for the package id from the parameters.
 */
class ResetCommand(actionLauncher: ActionLauncher
) : BiometricCommand<MarketParams>(MarketParams::class.java, actionLauncher, ResetSerializer()) {

    // input: params. output: true after passing package id to action launcher.
    override fun validate(params: MarketParams): Boolean {
        // Throws NullPointerException when packageId is null.
        actionLauncher.openInStore(params.packageId!!)
        // Always true once openMarket returns, regardless of whether the market page opened.
        return true
    }

    companion object
}
