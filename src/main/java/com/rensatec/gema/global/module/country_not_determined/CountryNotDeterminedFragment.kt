/*
 * Shows the screen for when no country is set and sends the user on to choose one. onViewCreated
 * gives the view model its nav controller, clears the session, wires the button to
 * navigateToCountry, resets the tracker's view info and sends a tracking event. initViews must set
 * the lateinit view model before onViewCreated runs, or that first access throws. The texts are
 * filled on each resume. Back closes the host activity.
 */
package com.rensatec.gema.global.module.country_not_determined

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import analytics.AdobeEvent
import analytics.TrackingViewInformation
import app.components.SensorComponents
import app.country4.CountryNotDeterminedViewModel
import app.country4.CountryViewModelFactory
import app.extensions.getCurrentUserValue
import app.strings.AppStrings
import app.strings.BackHandler
import app.strings.BaseFragment
import app.ui.binding.CountryNotDeterminedBinding
import com.rensatec.gema.global.App

class CountryNotDeterminedFragment :
    BaseFragment<CountryNotDeterminedBinding, CountryNotDeterminedViewModel>(), BackHandler {

    private lateinit var countryNotDeterminedViewModel: CountryNotDeterminedViewModel

    /**
     * Back always returns true and never pops the stack. Finish is skipped when no activity is
     * attached.
     */
    override fun onBackPressed(): Boolean {
        activity?.finish()
        return true
    }

    private fun setupButton() {
        binding.button.setOnClickListener {
            countryNotDeterminedViewModel.navigateToCountry()
        }
    }

    /**
     * Called from onResume, so the four texts are read again with getCurrentUserValue each time
     * the screen comes back to the front.
     */
    private fun updateTexts() {
        binding.apply {
            toolbarTextView.text = getCurrentUserValue(AppStrings.appTitle)
            titleTextView.text = getCurrentUserValue(AppStrings.companyLocationQuestion)
            descriptionTextView.text = getCurrentUserValue(AppStrings.countrySelectionMessage)
            button.text = getCurrentUserValue(AppStrings.selectButton)
        }
    }

    /**
     * The screen height goes in as a string, for example 1920 becomes "1920", next to two fixed
     * "100" values. If App.instance.tracker is null, no event is sent.
     */
    private fun trackScreen() {
        val context = requireContext()
        val sensorComponents = SensorComponents(context)
        val deviceSize = sensorComponents.networkInfo.getScreenDimensions()

        val trackingViewInformation = TrackingViewInformation(
            deviceSize.height.toString(),
            "100", "100"
        )

        App.instance.tracker?.trackAction(
            AdobeEvent.countryNotDeterminedEvent(),
            trackingViewInformation
        )
    }

    override fun initViews() {
        countryNotDeterminedViewModel = ViewModelProvider(
            this,
            CountryViewModelFactory(App.instance)
        ).get(CountryNotDeterminedViewModel::class.java)
    }

    override fun inflateBinding(): CountryNotDeterminedBinding {
        return CountryNotDeterminedBinding.inflate(layoutInflater)
    }

    override fun onResume() {
        super.onResume()
        updateTexts()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The nav controller must be set before setupButton, because a click calls
        // navigateToCountry. resetViewInfo runs before trackScreen, so the event carries the reset
        // view info.
        countryNotDeterminedViewModel.navController = getNavController()
        countryNotDeterminedViewModel.clearSession()
        setupButton()
        App.instance.tracker?.resetViewInfo()
        trackScreen()
    }
}
