/*
 * Reads the core count from the runtime and total memory from ActivityManager.
 */
package com.meltatec.client.android.sdk.core.device

import android.app.ActivityManager
import android.content.Context
import com.meltatec.client.android.sdk.core.ApplicationCache

internal class HardwareService(private val applicationCache: ApplicationCache) {
    /**
     * Counts the processors available to the runtime at the moment of the call.
     */
    fun numberOfCores(): Int = Runtime.getRuntime().availableProcessors()

    /**
     * Total memory in kilobytes.
     */
    fun getRAM(): Double {
        val memoryInfo = ActivityManager.MemoryInfo()
        (applicationCache.get().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memoryInfo)
        // totalMem is in bytes, so 4,294,967,296 gives 4,194,304.0 kilobytes.
        return memoryInfo.totalMem / 1024.0
    }
}
