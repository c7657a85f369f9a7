/*
 * Creates a fixed set of context-bound components when built, in a set order. The debug checker is
 * built first and the MagiskApi last. AppBootstrap, ContextHolder and AppInitializer are built
 * only for their constructors' effects and are not kept.
 */
package app.di

import android.content.Context
import app.bootstrap.AppBootstrap
import app.crypto.CryptoStore
import app.debug.DebugChecker
import app.calvera.FridaDetector
import app.magisk.MagiskApi
import app.root.RootServiceBinder
import app.startup.ContextHolder
import app.startup2.AppInitializer

class ServiceLocator(private val context: Context) {
    val preferencesDataSource: CryptoStore
    val cryptoStorage: DebugChecker
    val sessionStorage: RootServiceBinder
    val dataStorage: FridaDetector
    val fileStorage: MagiskApi

    init {
        cryptoStorage = DebugChecker(context)
        preferencesDataSource = CryptoStore(context)
        AppBootstrap(context)
        sessionStorage = RootServiceBinder(context)
        dataStorage = FridaDetector(context)
        ContextHolder(context)
        fileStorage = MagiskApi(context)
        AppInitializer(context)
    }
}
