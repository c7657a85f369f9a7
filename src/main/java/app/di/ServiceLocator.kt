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
    val preferences: DebugChecker
    val cryptoStore: CryptoStore
    val fileStore: RootServiceBinder
    val dataStore: FridaDetector
    val sessionStore: MagiskApi

    /**
     * Each constructor runs with the given context in this exact order; AppBootstrap,
     * ContextHolder and AppInitializer are built only for their side effects and not kept.
     */
    init {
        preferences = DebugChecker(context)
        cryptoStore = CryptoStore(context)
        AppBootstrap(context)
        fileStore = RootServiceBinder(context)
        dataStore = FridaDetector(context)
        ContextHolder(context)
        sessionStore = MagiskApi(context)
        AppInitializer(context)
    }
}
