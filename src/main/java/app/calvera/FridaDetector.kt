/*
 * Detects Frida in two steps. It first looks for known paths under /data/local/tmp, and then it
 * searches the memory map of each running process with containsLine("frida").
 */
package app.calvera

import android.content.Context
import app.system.getRunningProcessPids
import app.system2.FileLineSearch
import app.system2.LocalFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FridaDetector(
    private val context: Context
) {
    fun hasFridaPath() = fridaPaths.any {
        LocalFile(it).exists()
    }

    /**
     * Runs on the IO dispatcher because both checks read the filesystem. The process scan runs
     * only when no known path exists.
     */
    suspend fun isFridaDetected() = withContext(Dispatchers.IO) {
        val pathResult = hasFridaPath()
        if (pathResult) {
            true
        } else {
            hasFridaProcess()
        }
    }

    fun hasFridaProcess() = context.getRunningProcessPids().any {
        isFridaMapped(it)
    }

    /**
     * For pid 1234 this reads /proc/1234/maps, the kernel's list of mapped regions for that
     * process.
     */
    fun isFridaMapped(pid: Int) = FileLineSearch(LocalFile("/proc/$pid/maps")).containsLine("frida")

    companion object {
        private val fridaPaths = listOf(
            "/data/local/tmp/frida",
            "/data/local/tmp/fridaserver",
            "/data/local/tmp/frida-server",
            "/data/local/tmp/re.frida.server/"
        )
    }
}
