/*
 * Records whether a first boot has been marked, using a first_boot key in a properties file in the
 * app's no-backup directory. The constructor creates the file if it is missing. isFirstBoot reads
 * the file, and markFirstBoot rewrites it with the current time in milliseconds. If the file
 * cannot be read, an empty set of properties is used instead, so an unreadable file reads as a
 * first boot.
 */
package app.bootstate

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Calendar
import java.util.Properties

class BootFlagStore(context: Context, filename: String) {

    val file: File

    private val lock = Any()

    init {
        file = File(context.noBackupFilesDir.path + java.io.File.separator, "$filename.boot.properties")
        ensureFileExists(file)
    }

    /**
     * Returns true when the file already exists or is created, making any missing parent
     * directories first; returns false when those directories cannot be made.
     */
    private fun ensureFileExists(file: File): Boolean {
        if (file.exists()) return true
        if (file.parentFile.exists()) {
            return file.createNewFile()
        } else {
            if (file.parentFile.mkdirs()) {
                return file.createNewFile()
            }
        }
        return false
    }

    private fun loadProperties(): Properties {
        return runCatching {
            FileInputStream(file).use { fIS ->
                Properties().apply { load(fIS) }
            }
        }.getOrElse {
            // attempts to recreate file
            runCatching { ensureFileExists(file) }
            Properties()
        }
    }

    @Synchronized
    fun isFirstBoot(): Boolean {
        val properties = loadProperties()
        return !properties.containsKey("first_boot")
    }

    fun markFirstBoot() {
        synchronized(lock) {
            val properties = loadProperties().apply {
                // Clearing drops every other key, so the written file holds only first_boot.
                clear()
                setProperty("first_boot", Calendar.getInstance().timeInMillis.toString())
            }
            FileOutputStream(file).use { fos ->
                properties.store(fos, null)
            }
        }
    }
}
