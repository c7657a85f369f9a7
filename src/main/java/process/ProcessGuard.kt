/*
 * Compares the current process's name with the package name to tell a secondary process from the
 * main one. The name comes from Application.getProcessName on API 28 and later, and otherwise from
 * the running processes list matched by pid.
 */
package process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

/**
 * Tells whether this process is one of the app's secondary processes (a service or library process
 * such as "package:remote") rather than its main one, whose name is the package name. App's start
 * runs only in the main process.
 */
object ProcessGuard {

    fun isSecondaryProcess(context: Context): Boolean {
        val name = processName(context) ?: return false
        // An unknown name returns false above, the same answer as the main process; e.g.
        // "pkg:remote" differs from "pkg" and gives true.
        return name != context.packageName
    }

    private fun processName(context: Context): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName()
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        return manager?.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
    }
}
