package app.config2

/**
 * Configuración de MeltaTec.
 *
 * [wupUrl] es la URL del WUP; [customerId], el identificador de cliente MeltaTec.
 */
data class MeltatecConfigInfo(val wupUrl: String, val customerId: String)
