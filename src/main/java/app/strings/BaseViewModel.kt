/*
 * Base view model that exposes the application context and a navigation controller field for
 * callers to set.
 */
package app.strings

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.navigation.NavController

abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {

    val appContext: Context = getApplication<Application>().applicationContext

    var navController: NavController? = null
}
