package com.rensatec.callnumberplugin.command.params

/** The page's call parameters: the number to dial, and whether to prefer the phone's call app. */
data class DialNumberParams(val number: String, val showUI: Boolean = false)
