/*
 * Deletes files in the cache's cells_plugin directory whose last change is at least the given
 * number of days old. The listing and deleting run on a new thread, so the caller returns at once.
 */
package app.bridge3

import android.content.Context
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

class CacheCleaner {
    fun clearOldCells(context: Context, days: Int) {
        val currentTime = System.currentTimeMillis()
        val maxAgeMillis = TimeUnit.DAYS.toMillis(days.toLong())
        val directory = File(context.cacheDir, "cells_plugin")

        // Delete cached plugin files older than the given age on a background thread
        thread {
            // listFiles gives null when the directory is missing or unreadable, and then nothing
            // is deleted.
            directory.listFiles()?.let { files ->
                val filesToDelete = files.filter {
                    // currentTime is taken before the thread starts. With days = 7, maxAgeMillis
                    // is 604800000, so a file changed exactly seven days earlier is removed.
                    currentTime - it.lastModified() >= maxAgeMillis
                }

                for (file in filesToDelete) {
                    // The delete result is ignored.
                    file.delete()
                }
            }
        }
    }
}
