package app.melvavo

import com.rensatec.ethermobilesdk.renvevel.RenveVelConfig
import app.util3.MelvaVo

object RenveVelFactory {
    /**
     * Every call returns a fresh MelvaVo; no instance is cached.
     */
    fun create(renveVelConfig: RenveVelConfig) = MelvaVo(config = renveVelConfig)
}
