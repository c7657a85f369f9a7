package com.rensatec.gema.global.module.root.main

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.rensatec.gema.global.App
import app.strings.AppStrings
import app.strings.BackHandler
import app.strings.BaseFragment
import app.ui.binding.RootDetectedBinding
import app.extensions.getCurrentUserValue as localized
import app.navigation.RootDetectedViewModel
import app.navigation.ViewModelFactory as RootDetectedViewModelFactory

/**
 * Fragmento que muestra la pantalla de detección de dispositivo rooteado.
 *
 * Muestra los textos localizados junto con el código de error recibido
 * y permite acceder a más información.
 */
class RootDetectedFragment : BaseFragment<RootDetectedBinding, RootDetectedViewModel>(), BackHandler {

    private lateinit var rootDetectedViewModel: RootDetectedViewModel

    /** Asigna los listeners de clic a las vistas interactivas del fragmento/[binding]. */
    private fun bindClickListeners() {
        binding.secondaryButton.setOnClickListener {
            rootDetectedViewModel.navigateToMoreInfo()
        }
    }

    /**
     * Rellena la pantalla con los textos localizados y el código de error recibido.
     *
     * @param code Código de error que se añade al prefijo localizado.
     */
    private fun bindDetails(code: String) {
        binding.toolbarTextView.text = AppStrings.rootedPhoneTitle.localized()
        binding.titleTextView.text = AppStrings.rootedPhoneTitle.localized()
        binding.descriptionTextView.text = AppStrings.rootedPhoneMessage.localized()
        binding.errorCodeTextView.text = AppStrings.errorCodePrefix.localized() + code
        binding.secondaryButton.text = AppStrings.moreInformation.localized()
    }

    /** Gestiona el botón atrás cerrando la actividad. */
    override fun onBackPressed(): Boolean {
        // Back closes the whole hosting activity instead of popping the navigation stack, so the
        // user cannot return to earlier screens from here.
        activity?.finish()
        // Returning true marks the back event as handled, so no further back handling runs after
        // the finish.
        return true
    }

    override fun initViews() {
        rootDetectedViewModel = ViewModelProvider(
            this,
            RootDetectedViewModelFactory(App.instance)
        )[RootDetectedViewModel::class.java]
    }

    override fun inflateBinding() = RootDetectedBinding.inflate(layoutInflater)

    /**
     * Texts are rebound on every resume rather than once, so they reflect the current localization
     * each time the screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        // A missing arguments bundle or a missing "code" entry falls back to the localized unknown
        // text, so the error code line is never left with only the prefix.
        val code = arguments?.getString("code") ?: AppStrings.unknownError.localized()
        bindDetails(code)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel needs the controller before any click can reach navigateToMoreInfo, so it
        // is assigned before the listeners are bound.
        rootDetectedViewModel.navController = getNavController()
        bindClickListeners()
    }
}
