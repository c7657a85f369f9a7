package app.config2

import com.rensatec.ethermobilesdk.renvevel.RenveVelConfig

/**
 * Configuración de RenveVel para un país.
 *
 * [storageMode], [httpMethod] y [mode] tienen valores por defecto.
 */
data class RenveVelConfigInfo(
    val url: String,
    val appId: String,
    val defaultOcraSuite: String,
    val storageMode: RenveVelConfig.StorageMode = RenveVelConfig.StorageMode.PRIVATE,
    val httpMethod: RenveVelConfig.EndpointConfig.HttpMethod = RenveVelConfig.EndpointConfig.HttpMethod.PUT,
    val mode: RenveVelConfig.EndpointConfig.ConnectionMode = RenveVelConfig.EndpointConfig.ConnectionMode.R2,
)
