/*
 * Runs a company-switching screen. On view creation it sets up the list adapter, the observers,
 * the click handlers and tracking. On each resume it relabels the views and asks the view model to
 * reload companies. The view model's `selected` value switches between a current-company card and
 * a choose-company layout, while `items` fills the recycler list. Row taps come back through
 * `callback`, which selects a company only while the app reports a connection.
 */
package com.rensatec.gema.global.module.change_company

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.AdobeEvent
import analytics.TrackingViewInformation
import app.strings.AppStrings
import app.strings.BackHandler
import app.strings.BaseFragment
import app.ui.binding.ChangeCompanyBinding
import app.callback.Callback
import company2.ColorPalette
import app.ui.companies.CompanySelectionViewModel
import app.ui.companies.CompanyViewModelFactory
import app.company.CompanyListAdapter
import app.components.SensorComponents
import app.country2.CountryConfigs
import app.extensions.getCurrentUserValue
import app.extensions.hideView
import app.extensions.showView
import app.session3.ScreenNames
import com.rensatec.gema.global.App
import com.rensatec.gema.global.FeatureFlags
import com.rensatec.gema.global.module.main.MainActivity
import session.Session

class ChangeCompanyFragment : BaseFragment<ChangeCompanyBinding, CompanySelectionViewModel>(),
    BackHandler {

    /**
     * Created only when `context` is non-null in onViewCreated; until then `updateCompanies` drops
     * incoming items through the safe call.
     */
    private var adapter: CompanyListAdapter? = null
    /**
     * Set in initViews, so every use below depends on initViews having run before onViewCreated
     * and onResume.
     */
    private lateinit var viewModel: CompanySelectionViewModel

    private val callback = object : Callback {

        override fun onValue(uniqueId: String) {
            val mContext = activity as? MainActivity
            // Only an explicit `true` counts as online; a null or false connection value takes the
            // offline branch.
            if (App.instance.networkConnected.value == true) {
                viewModel.selectCompany(uniqueId)
            } else {
                // Offline, nothing is selected; the dialog's first action only dismisses it.
                mContext?.navigator?.show(
                    firstAction = { mContext?.navigator?.dismiss() },
                )
            }
        }

        override fun onDone() {
            viewModel.clearSession()
        }
    }

    override fun inflateBinding(): ChangeCompanyBinding =
        ChangeCompanyBinding.inflate(layoutInflater)

    private fun setLabels() {
        binding.titleTextView.text = getCurrentUserValue(AppStrings.changeEnterpriseLabel)
        binding.currentCompanyTextView.text = getCurrentUserValue(AppStrings.currentCompanyLabel)
        binding.otherCompaniesTextView.text = getCurrentUserValue(AppStrings.otherCompaniesLabel)
        binding.manageUsers.text = getCurrentUserValue(AppStrings.manageLabel)
        binding.chooseCompanyTextView.text =
            getCurrentUserValue(AppStrings.rememberedCompaniesLabel)
        binding.manageUsers2.text = getCurrentUserValue(AppStrings.manageLabel)
        binding.altCloseButton.text = getCurrentUserValue(AppStrings.closeButtonLabel)

        // The manage buttons are only ever hidden here, never re-shown, so the flag is re-applied
        // on every resume.
        if (!FeatureFlags.brabeTorEnabled) {
            binding.manageUsers.visibility = View.GONE
            binding.manageUsers2.visibility = View.GONE
        }
    }

    private fun trackScreen() {
        // The screen height goes into the tracking payload as a string, next to two fixed "100"
        // values.
        val textHeight = SensorComponents(requireContext()).networkInfo.getScreenDimensions().height
        val trackingViewInformation = TrackingViewInformation(
            textHeight.toString(),
            "100",
            "100"
        )
        App.instance.tracker?.trackAction(
            AdobeEvent.pageViewEvent(), trackingViewInformation
        )
    }

    private fun updateCompanies(companies: List<Session>) {
        adapter?.setItems(companies)
        // The adapter is reassigned to the recycler after `setItems`, so the list always shows the
        // latest items.
        binding.companiesRecyclerView.adapter = adapter
    }

    private fun setClickListeners() {
        binding.closeButton.setOnClickListener {
            viewModel.navigateBack()
        }

        binding.altCloseButton.setOnClickListener {
            viewModel.navigateBack()
        }

        binding.manageUsers.setOnClickListener {
            viewModel.navigateToBrabeTor()
        }

        binding.manageUsers2.setOnClickListener {
            viewModel.navigateToBrabeTor()
        }
    }

    private fun observeViewModel() {
        viewModel.selected.observe(viewLifecycleOwner) { selected ->

            if (selected == null) {
                binding.currentCompanyTextView.hideView()
                binding.currentCompanyLayout.hideView()
                binding.otherCompaniesLayout.hideView()
                binding.chooseCompanyLayout.showView()
            } else {
                binding.currentCompanyTextView.showView()
                binding.currentCompanyLayout.showView()
                binding.otherCompaniesLayout.showView()
                binding.chooseCompanyLayout.hideView()

                val config = CountryConfigs.forCode(selected.reference)

                // With an empty name, the code stands in. For example, code "AB12" gives avatar
                // "AB" and the title "<suffix>: AB12".
                if (selected.companyName.isEmpty()) {
                    binding.avatarView.text = CompanyInitials.initialsFromCode(
                        selected.companyCode
                    )
                    binding.companyNameTextView.text = "${config.suffix}: ${selected.companyCode}"
                } else {
                    binding.avatarView.text = CompanyInitials.initialsFromName(
                        selected.companyName
                    )
                    binding.companyNameTextView.text = selected.companyName
                }

                binding.avatarView.setColor(ColorPalette.lookup.colorFor(selected.mode))
                binding.userAndCountryTextView.text =
                    config.formatUserLabel(selected.userId, selected.country)
            }
        }
        viewModel.items.observe(viewLifecycleOwner) {
            updateCompanies(it)
            // With exactly one item, both lists are hidden. The selected observer re-shows
            // `otherCompaniesLayout`, so visibility depends on which observer fires last.
            if (it.size == 1) {
                binding.otherCompaniesLayout.hideView()
                binding.chooseCompanyLayout.hideView()
            }
        }
    }

    override fun initViews() {
        viewModel = ViewModelProvider(
            this,
            CompanyViewModelFactory(App.instance)
        ).get(CompanySelectionViewModel::class.java)
    }

    override fun onBackPressed(): Boolean {
        viewModel.navigateBack()
        // Always returns true, so the back press is consumed and only the view model's
        // navigateBack runs.
        return true
    }

    override fun onResume() {
        super.onResume()
        setLabels()
        // Reloads on every resume, so the list refreshes after returning from another screen.
        viewModel.loadCompanies()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.navController = getNavController()
        // Reset runs before the observers attach.
        viewModel.onReset()
        observeViewModel()
        setClickListeners()
        trackScreen()
        (activity as MainActivity).openMenu()
        context?.let {
            adapter = CompanyListAdapter(it)
            adapter!!.setListener(callback)
            binding.companiesRecyclerView.adapter = adapter
            binding.companiesRecyclerView.layoutManager = LinearLayoutManager(it)
        }

        App.instance.session?.changeContext(ScreenNames.selectUserScreen)
    }
}
