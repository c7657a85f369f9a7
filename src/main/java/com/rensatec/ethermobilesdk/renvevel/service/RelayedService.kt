/*
 * Handles each start command by reading the storage mode and, when both it and the intent exist,
 * relaying the intent's extra pair as a one-entry map; the service then stops and asks not to be
 * restarted.
 */
package com.rensatec.ethermobilesdk.renvevel.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.annotation.Keep
import renvevel.util.getStorageMode
import renvevel.util.readExtraPair
import renvevel.util.relayValues
import com.rensatec.ethermobilesdk.renvevel.RenveVelConfig

/**
 * Relays the key/value pair carried by the start intent to storage
 * for the current [RenveVelConfig.StorageMode].
 */
@Keep
class RelayedService : Service() {

    private var mode: RenveVelConfig.StorageMode? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        mode = getStorageMode()
        if (intent != null && mode != null) {
            intent.readExtraPair(this)?.let { values ->
                relayValues(mapOf(values), mode!!)
            }
        }
        // Stopping by start id leaves the service running if a later start arrived in the
        // meantime.
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        const val KEY = "X19rX18"
        const val VALUE = "X192X18"
        const val KEY_IDS = "ids"
    }
}
