package com.rensatec.gema.global.module.splash.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.rensatec.gema.global.App
import com.rensatec.gema.global.module.main.MainActivity
import app.strings.BaseFragment
import app.ui.binding.SplashBinding2 as SplashFragmentBinding
import app.di.ServiceLocator
import app.splash.SplashViewModel
import app.splash.SplashViewModelFactory

/**
 * Fragmento de la pantalla de splash.
 *
 * Se encarga de inicializar el [SplashViewModel] con sus dependencias (resolución por
 * `ServiceLocator`) y de observar la inicialización de la app y las señales de ready
 * y versión expuestas por el ViewModel.
 */
class SplashFragment : BaseFragment<SplashFragmentBinding, SplashViewModel>() {

    private lateinit var splashViewModel: SplashViewModel

    override fun initViews() {
        // Crear loader con contexto
        val loader = ServiceLocator(requireContext())

        // Crear factory de SplashViewModel
        val factory = SplashViewModelFactory(loader, App.instance)

        // Obtener SplashViewModel usando la factory
        splashViewModel = ViewModelProvider(this, factory)[SplashViewModel::class.java]
    }

    override fun inflateBinding() = SplashFragmentBinding.inflate(layoutInflater)

    /** Observa la inicialización de la app y los datos de ready y versión expuestos por el ViewModel. */
    fun observeData() {
        // The LiveData may already hold true, in which case observing delivers it at once; only a
        // true value continues to the target.
        App.instance.dataReady.observe(viewLifecycleOwner) { appInitialized ->
            if (appInitialized) {
                splashViewModel.continueWithTarget()
            }
        }

        // Initialization is marked before MainActivity starts, so later readers see the app as
        // initialized.
        splashViewModel.getReady().observe(viewLifecycleOwner) { shouldContinue ->
            if (shouldContinue) {
                App.instance.markInitialized()

                // The splash activity is not finished here, so it stays on the back stack under
                // MainActivity.
                val intent = Intent(requireContext(), MainActivity::class.java)
                startActivity(intent)
            }
        }

        splashViewModel.getVersion().observe(viewLifecycleOwner) { version ->
            binding.versionNumberTextView.text = "V $version"
        }
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume so a ready signal produced while paused is delivered once the
        // screen is visible again.
        splashViewModel.notifyIfReady()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The controller and observers are set up before startSplash, so no signal emitted by the
        // start is missed.
        splashViewModel.navController = getNavController()
        observeData()
        splashViewModel.startSplash()
    }
}
