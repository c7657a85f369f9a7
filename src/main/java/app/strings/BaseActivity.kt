/*
 * Base activity that lets the current navigation fragment handle back presses and tags saved state
 * with the process id. The primary fragment inside nav_host_fragment is asked first if it
 * implements BackHandler, and default handling runs only when it returns false.
 */
package app.strings

import android.os.Bundle
import android.os.Process
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import com.rensatec.GEMA.global.R

open class BaseActivity : AppCompatActivity() {
    var navController: NavController? = null
    /**
     * True only when saved state exists and came from another process, for example saved under pid
     * 1200 and restored under 1350; state without the key reads as -1, which also counts as
     * another process.
     */
    protected open fun isStateFromOtherProcess(savedInstanceState: Bundle?): Boolean {
        return savedInstanceState != null && savedInstanceState.getInt(MY_PID, -1) != Process.myPid()
    }

    override fun onBackPressed() {
        var isHandled = false
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.let { navFragment ->
            navFragment.childFragmentManager.primaryNavigationFragment?.let {
                if (it is BackHandler) {
                    isHandled = it.onBackPressed()
                }
            }
        }
        if (!isHandled) {
            super.onBackPressed()
        }
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(MY_PID, Process.myPid())
    }

    companion object {
        private const val MY_PID = "my_pid"
    }
}
