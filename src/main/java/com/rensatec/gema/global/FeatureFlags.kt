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

        // Los nombres que el código consulta, unidos a los interruptores de arriba.
        fun isAuthenticationRequired() = flagC
        val isPushEnabled = flagG
        val isNotificationsEnabled = flagG
        val isPushNotificationHandlerEnabled = flagG
        val isSalesforceEnabled = flagG

        // Interruptores sin par arriba; activos, como todos salvo flagF.
        fun isConnectivityMonitorEnabled() = true
        fun isSessionManagerEnabled() = true
        fun isTokenEnabled() = true
        val isMobileTokenEnabled = true
        val isStrongPasswordEnabled = true
        val isFeatureTokenMenuEnabled = true
        val isContactIdEnabled = true
        val isUserTokenMenuEnabled = true
        val isUserCompanyMenuEnabled = true
        val brabeTorEnabled = true
    }

}
