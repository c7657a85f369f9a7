/*
 * Reports whether the app can be debugged. It returns true when a debugger is attached at the
 * moment of the call or when the installed app carries the debuggable flag.
 */
package app.debug

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Debug

class DebugChecker(
    private val context: Context,
) {
    private val isAppDebuggable: Boolean
        get() = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    val isDebuggerConnected: Boolean
        get() = Debug.isDebuggerConnected()

    fun isDebuggable(): Boolean {
        return isDebuggerConnected || isAppDebuggable
    }
}
