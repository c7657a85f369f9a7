package com.rensatec.gema.global.module.root.more_info

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.rensatec.gema.global.App
import app.strings.AppStrings
import app.strings.BaseFragment
import app.ui.binding.MoreInfoBinding
import app.extensions.getCurrentUserValue as localized
import viewmodel.MainViewModel
import viewmodel.ViewModelFactory as MoreInfoViewModelFactory

/**
 * Fragmento de la sección "Más información" del flujo de detección de root.
 *
 * Muestra preguntas frecuentes con sus respuestas correspondientes, con textos localizados.
 */
class MoreInfoFragment : BaseFragment<MoreInfoBinding, MainViewModel>() {

    private lateinit var moreInfoViewModel: MainViewModel

    /** Asigna el listener de clic al botón de cierre de la pantalla. */
    private fun bindClickListeners() {
        binding.closeButton.setOnClickListener {
            moreInfoViewModel.navigateBack()
        }
    }

    /** Rellena la pantalla con los textos localizados de preguntas y respuestas. */
    private fun bindDetails() {
        binding.toolbarTextView.text = AppStrings.moreInformation.localized()
        binding.question1TitleTextView.text = AppStrings.rootedPhoneQuestion.localized()
        binding.answer1TextView.text = AppStrings.rootedPhoneDescription.localized()
        binding.question2TitleTextView.text = AppStrings.rootedPhoneConsequencesQuestion.localized()
        binding.answer2TextView.text = AppStrings.rootedPhoneConsequences.localized()
        binding.question3TitleTextView.text = AppStrings.howToFixQuestion.localized()
        binding.answer3TextView.text = AppStrings.rootedPhoneRecoveryOptions.localized()
    }

    override fun initViews() {
        moreInfoViewModel = ViewModelProvider(
            this,
            MoreInfoViewModelFactory(App.instance)
        )[MainViewModel::class.java]
    }

    /** Alterna el indicador de barra de estado clara de la vista. */
    fun showSystemUi() {
        // xor flips the light status bar bit, so this clears it only when hideSystemUi set it
        // before; calling it twice in a row restores the flag.
        val flags = requireView().systemUiVisibility xor View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        requireView().systemUiVisibility = flags
    }

    override fun inflateBinding() = MoreInfoBinding.inflate(layoutInflater)

    /** Activa el indicador de barra de estado clara de la vista. */
    fun hideSystemUi() {
        // or only sets the bit and is idempotent, so repeated calls leave the flag set once.
        val flags = requireView().systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        requireView().systemUiVisibility = flags
    }

    /** Revierte al pausar el indicador de barra de estado clara activado al crear la vista. */
    override fun onPause() {
        super.onPause()
        // Undoing the light status bar on pause keeps the flag from leaking to the screen shown
        // next, since it was set on the shared view in onViewCreated.
        showSystemUi()
    }

    override fun onResume() {
        super.onResume()
        bindDetails()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        moreInfoViewModel.navController = getNavController()
        // The ViewModel is reset on every view creation, so state left from an earlier visit does
        // not carry into this one.
        moreInfoViewModel.reset()
        // The flag is applied here, once per view, and reverted in onPause, so each creation is
        // paired with one revert.
        hideSystemUi()
        bindClickListeners()
    }
}
