package com.rensatec.ethermobilesdk.deviceuidplugin.command.params

/**
 * Parameters for a UID request; shortened defaults to false when omitted.
 */
data class GetUIDParams(val shortened: Boolean = false)
