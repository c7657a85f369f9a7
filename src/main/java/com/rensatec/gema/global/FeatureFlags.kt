package com.rensatec.gema.global

/**
 * Compile-time switches kept as constants in a companion object; changing one needs a rebuild.
 */
class FeatureFlags {

    /**
     * flagF is the only switch turned off.
     */
    companion object {

        /**
         * Activa la habilitación de logos de los bancos.
         */
        val flagF = false

        /**
         * Activa deeplinks.
         */

        val flagB = true


        /**
         *  Activa la máquina de autenticación.
         */

        val flagC = true

        /**
         * Activa destinos correctos de navegación (Cells, Cargads Leglaes, etc).
         */
        val flagD = true

        /**
         * Activa la versión de wrapping (Cells en Stencil).
         */

        val flagE = true

        /**
         * Opcionadm push notifier
         */
        val flagG = true

        /**
         * Facilitador: super app, otras apps y regreso al facilitador.
         */
        val flagH = true

        /**
         * Onboarding
         */
        val flagI = true
    }

}
