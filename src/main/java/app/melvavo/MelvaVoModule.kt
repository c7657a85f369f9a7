package app.melvavo

import com.rensatec.ethermobilesdk.renvevel.RenveVelConfig
import app.plugin3.PluginBase
import app.util3.MelvaVo

/**
 * Exposes the soft-token commands as a plugin named "MelvaVo"; config and callback pass straight
 * to the registry.
 */
class MelvaVoModule(
    private val renveVelConfig: RenveVelConfig,
    private val onReady: ((MelvaVo) -> Unit)?
) : PluginBase() {

    override fun getPluginName() = "MelvaVo"

    /**
     * Each call builds a new registry, and with it a new MelvaVo and another onReady call.
     */
    override fun createStore() = MelvaVoCommands(renveVelConfig, onReady)

    companion object
}
