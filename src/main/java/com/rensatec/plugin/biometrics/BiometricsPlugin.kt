/*
 * Plugin base subclass that names itself "BiometricsPlugin" and returns a registry mapping three
 * lowercase command names to lambdas, each building a new command object whenever it is invoked.
 */
package com.rensatec.plugin.biometrics

import app.plugin3.PluginBase
import biometrics.AuthenticateCommand
import biometrics.BiometricTypesCommand
import biometrics.CheckEnabledCommand
import commandfactory.CommandRegistry

/** The page's biometrics plugin: shows the system prompt and reports what the device can do. */
class BiometricsPlugin : PluginBase() {
    override fun getPluginName() = "BiometricsPlugin"
    override fun createStore(): CommandRegistry = BiometricsCommands()
}

class BiometricsCommands : CommandRegistry() {
    init {
        register("authenticate") { AuthenticateCommand() }
        register("checkenabled") { CheckEnabledCommand() }
        register("biometrictypes") { BiometricTypesCommand() }
    }
}
