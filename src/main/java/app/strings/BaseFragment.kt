/*
 * Base fragment that owns a view binding while its view exists and caches the host activity's
 * navigation controller. Subclasses supply inflateBinding and initViews. onCreateView calls
 * initViews before inflating, so initViews must not touch binding. onDestroyView clears the
 * binding.
 */
package app.strings

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.viewbinding.ViewBinding
import com.rensatec.gema.global.module.main.MainActivity

abstract class BaseFragment<VB : ViewBinding, VM : BaseViewModel> : Fragment() {

    private var navController: NavController? = null
    /**
     * Reads the controller from a BaseActivity host on first use, and asks again on later calls
     * while the cached value is still null.
     */
    fun getNavController(): NavController? {
        if (navController == null) {
            val activity = activity
            if (activity is BaseActivity) {
                navController = activity.navController
            }
        }
        return navController
    }


    // This property is only valid between onCreateView and onDestroyView.
    private var _binding: VB? = null

    protected val binding get() = _binding ?: throw IllegalStateException("Trying to access the binding outside of the view lifecycle.")

    abstract fun inflateBinding(): VB
    abstract fun initViews()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        initViews()
        _binding = inflateBinding()
        return binding.root
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val activity = activity
        // Refreshes the cached controller after a configuration change, but only when the host is
        // MainActivity.
        if (activity is MainActivity) {
            navController = activity.navController
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
