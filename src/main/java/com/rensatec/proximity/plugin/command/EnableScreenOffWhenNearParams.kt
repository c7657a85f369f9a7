/*
 * Holds one timeout value, which defaults to 10 * 1000 = 10000.
 */
package com.rensatec.proximity.plugin.command

data class EnableScreenOffWhenNearParams(val timeout: Long = 10 * 1000L)
