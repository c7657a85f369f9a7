/*
 * Shows a list of companies held as SessionInfo items and lets the user remove one after a
 * confirmation dialog. onViewCreated gives the nav controller to BrabeTorViewModel, starts the
 * first load, registers the LiveData observers and click handlers, and then builds the
 * CompanyAdapter, which receives every companies emission. A delete tap in the adapter only passes
 * the chosen id to the view model. The dialog's remove action calls deleteSelectedCompany, and a
 * deleteSuccess emission reloads the list and shows the removal banner.
 */
package com.rensatec.gema.global.module.manage_companies

import brabetor.CompanyAdapter
import analytics.AdobeEvent
import analytics.TrackingViewInformation
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.animation.slideInThenHide
import app.strings.AppStrings
import app.strings.BackHandler
import app.strings.BaseFragment
import com.rensatec.GEMA.global.R
import com.rensatec.gema.global.App
import com.rensatec.gema.global.module.main.MainActivity
import app.components.SensorComponents
import app.ui.binding.BrabeTorBinding
import app.session2.SessionInfo
import app.extensions.getCurrentUserValue
import app.extensions.showHalfModalErrorDialog
import app.companies.CompanyDeleteListener
import app.ui.companies2.BrabeTorViewModel
import app.ui.companies2.ViewModelFactory
import app.session3.ScreenNames

class BrabeTorFragment :
    BaseFragment<BrabeTorBinding, BrabeTorViewModel>(),
    BackHandler {

    /**
     * Lateinit and assigned only in initViews, so any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: BrabeTorViewModel
    /**
     * Stays null when onViewCreated finds no context; showCompanies then skips setItems and sets
     * the list's adapter to null.
     */
    private var companiesAdapter: CompanyAdapter? = null

    private val adapterListener = object : CompanyDeleteListener {
        // Update when there's removal for companies.
        override fun onCompanyDelete(uniqueId: String) {
            viewModel.selectCompany(uniqueId)
        }
    }

    private fun trackScreenView() {
        // Only the screen height varies; the other two TrackingViewInformation values are fixed
        // strings.
        val height = SensorComponents(requireContext()).networkInfo.getScreenDimensions().height.toString()
        val trackingViewInformation = TrackingViewInformation(height, "100", "100")
        // The tracker is nullable, so nothing is sent when there is none.
        App.instance.tracker?.trackAction(
            event = AdobeEvent.EVENT78.event, trackingViewInformation = trackingViewInformation
        )
    }

    private fun showCompanies(companies: List<SessionInfo>) {
        companiesAdapter?.apply {
            setItems(companies)
        }

        binding.companiesRecyclerView.adapter = companiesAdapter
    }

    private fun bindClickListeners() {
        binding.closeButton.setOnClickListener {
            onPrimaryButtonClick(it)
        }

        binding.altCloseButton.setOnClickListener {
            onSecondaryButtonClick(it)
        }
    }

    private fun onPrimaryButtonClick(view: View) {
        viewModel.navigateBack()
    }

    private fun onSecondaryButtonClick(view: View) {
        viewModel.navigateBack()
    }

    private fun observeViewModel() {
        // These observers are bound to viewLifecycleOwner, so they stop with the view and are
        // registered again when a new view is created.
        viewModel.companies.observe(viewLifecycleOwner) {
            showCompanies(it)
        }

        viewModel.showDialog.observe(viewLifecycleOwner) {
            // Each showDialog emission opens one dialog. Only the first button calls into the view
            // model, and the second button is given no action here.
            requireActivity().showHalfModalErrorDialog(
                iconResource = R.drawable.ic_help,
                iconColor = R.color.BBVA_Core_Dark_Blue,
                title = AppStrings.removeUserConfirmation.getCurrentUserValue(),
                description = AppStrings.readdUserHint.getCurrentUserValue(),
                firstButtonLabel = AppStrings.removeLabel.getCurrentUserValue(),
                firstAction = {
                    viewModel.deleteSelectedCompany()
                },
                secondButtonLabel = AppStrings.backLabel.getCurrentUserValue()
            )
        }

        viewModel.deleteSuccess.observe(viewLifecycleOwner) {
            // The list is reloaded after a delete so the removed company no longer appears.
            viewModel.refresh()
            binding.userDeletedMessageView.slideInThenHide(300L, 6000L, 300L)
        }
    }

    private fun bindTexts() {
        binding.titleTextView.text = AppStrings.brabeTorLabel.getCurrentUserValue()
        binding.altCloseButton.text = AppStrings.closeButtonLabel.getCurrentUserValue()
        binding.userDeletedTextView.text = AppStrings.userRemovedMessage.getCurrentUserValue()
    }

    /**
     * Returning true marks back as handled, so the view model does all of the navigation.
     */
    override fun onBackPressed(): Boolean {
        viewModel.navigateBack()
        return true
    }

    override fun initViews() {
        viewModel = ViewModelProvider(
            this,
            ViewModelFactory(App.instance)
        )[BrabeTorViewModel::class.java]
    }

    override fun inflateBinding(): BrabeTorBinding {
        return BrabeTorBinding.inflate(layoutInflater)
    }

    /**
     * Runs on every return to this screen, so the texts and the list are refreshed each time. On
     * first display, this refresh comes after loadCompanies in onViewCreated.
     */
    override fun onResume() {
        super.onResume()
        bindTexts()
        viewModel.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.navController = getNavController()
        viewModel.loadCompanies()
        observeViewModel()
        bindClickListeners()
        trackScreenView()
        (activity as MainActivity).openMenu()

        // Without a context, neither the adapter nor the layout manager is set up.
        context?.let {
            companiesAdapter = CompanyAdapter(it).apply {
                setListener(adapterListener)
            }

            binding.companiesRecyclerView.adapter = companiesAdapter
            binding.companiesRecyclerView.layoutManager = LinearLayoutManager(it)
        }

        App.instance.session?.changeContext(ScreenNames.manageUsersScreen)
    }
}
