/*
 * Lists countries in a RecyclerView fed by the view model's countries LiveData. A tapped code goes
 * to selectCountry only when the network is known to be up; otherwise the MainActivity navigator
 * shows a dialog. Codes sent through the message LiveData that map to a Country are tracked as a
 * selection. The countryNotDetermined argument hides the close button and makes back do nothing.
 * Its inverse goes to setCountryConfirmed.
 */
package com.rensatec.gema.global.module.country_selection

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.AdobeEvent
import analytics.TrackingViewInformation
import app.components.SensorComponents
import app.country2.Country
import app.country3.ListItem
import app.country5.CountryAdapter
import app.country.listener.CountryItemListener
import app.extensions.hideView
import app.extensions.getCurrentUserValue
import app.session3.ScreenNames
import app.strings.AppStrings
import app.strings.BackHandler
import app.strings.BaseFragment
import app.ui.binding.CountryBinding
import com.rensatec.gema.global.App
import com.rensatec.gema.global.module.main.MainActivity
import country.CountryFragmentArgs
import country.CountrySelectionViewModel
import country.ViewModelFactory

class CountryFragment : BaseFragment<CountryBinding, CountrySelectionViewModel>(), BackHandler {

    private lateinit var countryViewModel: CountrySelectionViewModel

    /**
     * It is lazy, so requireArguments runs on first use, which is back press or onViewCreated. It
     * throws if the fragment has no arguments.
     */
    private val navArgs: CountryFragmentArgs by lazy { CountryFragmentArgs.fromBundle(requireArguments()) }

    /**
     * Stays null if context was null in onViewCreated. showCountries then drops the items.
     */
    private var countryAdapter: CountryAdapter? = null

    private val countryListener = object : CountryItemListener {
        override fun onCountrySelected(countryCode: String) {
            val mainActivity = activity as? MainActivity
            // A null network value counts as offline, the same as false. The dialog shows only
            // when the host is a MainActivity.
            if (App.instance.networkConnected.value == true) {
                countryViewModel.selectCountry(countryCode)
            } else if (mainActivity != null) {
                // Offline: show the navigator's default dialog and dismiss it on click
                mainActivity.navigator?.show(
                    firstAction = { mainActivity.navigator?.dismiss() }
                )
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // When the country is not determined, back is used up without navigating, so the user must
        // pick a country. The method always returns true.
        if (navArgs.countryNotDetermined.not()) {
            countryViewModel.navigateBack()
        }
        return true
    }

    override fun initViews() {
        countryViewModel = ViewModelProvider(
            this,
            ViewModelFactory(App.instance)
        ).get(CountrySelectionViewModel::class.java)
    }

    override fun inflateBinding(): CountryBinding {
        return CountryBinding.inflate(layoutInflater)
    }

    override fun onResume() {
        super.onResume()
        updateLabels()
        // The refreshed list comes back through the countries observer set in observeViewModel.
        countryViewModel.updateCountries()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        countryViewModel.navController = getNavController()
        // The nav controller is set before reset and before any click handler can navigate. Later,
        // openMenu needs the host to be a MainActivity, because that cast is not a safe cast.
        countryViewModel.reset()

        applyStatusBarInset()
        observeViewModel()
        setupCloseButton()
        trackScreenAction()

        (activity as MainActivity).openMenu()

        if (navArgs.countryNotDetermined) binding.closeButton.hideView()
        // The flag is inverted: countryNotDetermined true gives setCountryConfirmed(false).
        countryViewModel.setCountryConfirmed(navArgs.countryNotDetermined.not())

        // The adapter is made after observeViewModel. viewLifecycleOwner LiveData only delivers
        // once the view is started, so it is already attached when the first list arrives.
        context?.let {
            countryAdapter = CountryAdapter(it)
            countryAdapter?.setListener(countryListener)
            binding.countriesRecyclerView.adapter = countryAdapter
            binding.countriesRecyclerView.layoutManager = LinearLayoutManager(it)
        }

        App.instance.session?.changeContext(ScreenNames.selectCountryScreen)
    }

    private fun applyStatusBarInset() {
        // A result of 0 means the platform has no such dimen, so no inset is applied. The top
        // margin changes only if the toolbar's layout params are MarginLayoutParams.
        resources.getIdentifier(
            "status_bar_height", "dimen", "android"
        ).takeIf { it > 0 }?.let { resources.getDimensionPixelSize(it) }?.let { statusBarHeight ->
            val lp = binding.toolbar.layoutParams as? ViewGroup.MarginLayoutParams
            lp?.topMargin = statusBarHeight
        }
    }

    private fun observeViewModel() {
        countryViewModel.apply {
            countries.observe(viewLifecycleOwner) { showCountries(it) }
            message.observe(viewLifecycleOwner) {
                // Codes for which Country.fromCode returns null are ignored and not tracked.
                Country.fromCode(it)?.let { country -> trackCountrySelection(country) }
            }
        }
    }

    private fun showCountries(list: List<ListItem>) {
        countryAdapter?.setItems(list)
        // If countryAdapter is null, this sets the RecyclerView's adapter to null.
        binding.countriesRecyclerView.adapter = countryAdapter
    }

    private fun setupCloseButton() {
        binding.closeButton.setOnClickListener { countryViewModel.navigateBack() }
    }

    private fun updateLabels() {
        binding.apply {
            titleTextView.text = getCurrentUserValue(AppStrings.changeCountryLabel)
            selectCountryTextView.text = getCurrentUserValue(AppStrings.selectCountryPrompt)
        }
    }

    /**
     * Same payload as the country selection event below, but sent with trackAction and without a
     * link name.
     */
    private fun trackScreenAction() {
        val context = requireContext()
        val sensorComponents = SensorComponents(context)
        val deviceSize = sensorComponents.networkInfo.getScreenDimensions()

        val trackingViewInformation = TrackingViewInformation(
            deviceSize.height.toString(),
            "100", "100"
        )

        App.instance.tracker?.trackAction(
            AdobeEvent.countryEvent(),
            trackingViewInformation
        )
    }

    /**
     * Makes a new countryEvent, sets linkName to the country's name, for example a Country whose
     * name is X gives linkName X, and sends it with trackView rather than trackAction.
     */
    fun trackCountrySelection(selectedCountry: Country) {
        val context = requireContext()
        val sensorComponents = SensorComponents(context)
        val deviceSize = sensorComponents.networkInfo.getScreenDimensions()

        val trackingViewInformation = TrackingViewInformation(
            deviceSize.height.toString(),
            "100", "100"
        )

        val adobeEvent = AdobeEvent.countryEvent()
        adobeEvent.linkName = selectedCountry.name

        App.instance.tracker?.trackView(
            adobeEvent,
            trackingViewInformation
        )
    }
}
