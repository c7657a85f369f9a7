/*
 * Runs the company-code entry screen of the login flow: it gets a VerificationCodeViewModel from a
 * factory, fills in country-specific texts and input rules, and passes typed text and button
 * clicks to that view model. The view model's LiveData then decide whether the change-country
 * button is visible, whether continue is enabled and whether the input shows an error. The
 * app-wide network state shows or dismisses the host activity's navigator. The lateinit view model
 * must be set by initViews before onViewCreated or onResume use it. Each resume refreshes
 * view-model state, rebinds texts and empties the typed code.
 */
package com.rensatec.gema.global.module.login

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.extensions.clearError
import app.extensions.getCurrentUserValue
import app.extensions.hideKeyboardForFragment
import app.extensions.showError
import app.login.VerificationCodeDirections
import app.login.VerificationCodeViewModel
import app.login.VerificationCodeViewModelFactory
import app.country2.CountryConfigs
import app.session3.ScreenNames
import app.strings.AppStrings
import app.strings.BaseFragment
import app.ui.binding.VerificationCodeBinding
import analytics.AdobeEvent
import analytics.TrackingViewInformation
import app.components.SensorComponents
import com.rensatec.gema.global.App
import com.rensatec.gema.global.module.main.MainActivity
import core.NavigationHandler

class VerificationCodeFragment : BaseFragment<VerificationCodeBinding, VerificationCodeViewModel>(),
    NavigationHandler {

    /**
     * Set only in initViews; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var verificationCodeViewModel: VerificationCodeViewModel

    override fun initViews() {
        verificationCodeViewModel = ViewModelProvider(
            this,
            VerificationCodeViewModelFactory(App.instance)
        )[VerificationCodeViewModel::class.java]
    }

    override fun inflateBinding(): VerificationCodeBinding {
        return VerificationCodeBinding.inflate(layoutInflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Handed over before any observer or listener can ask the view model to navigate.
        verificationCodeViewModel.navController = getNavController()
        // A phone whose region is no active country chooses one first.
        if (App.instance.hasSupportedCountry(requireContext())) getNavController()?.navigate(VerificationCodeDirections.toCountryNotDeterminedFragment())
        verificationCodeViewModel.resetRepository()
        applyStatusBarInset()
        observeViewModel()
        setListeners()
        trackScreen()
        App.instance.tracker?.track(AdobeEvent.verificationCodeScreen())
    }

    override fun onStart() {
        super.onStart()
        applyStatusBarInset()
    }

    override fun onResume() {
        // Called before super.onResume, so the view model's state is current before the texts and
        // input are rebound.
        verificationCodeViewModel.refreshState()
        super.onResume()
        bindTexts()
        // Emptying the field fires afterTextChanged, so the view model also receives an empty
        // company code on every resume.
        binding.companyCodeEditText.setText("")
        val icon = CountryConfigs.current().nextButtonIcon
        binding.nextButton.setImageResource(icon)
    }

    private fun applyStatusBarInset() {
        // Looks up the platform's status bar dimension; an id of 0 means it was not found, and
        // then the toolbar keeps its margin.
        val statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (statusBarHeightId > 0) {
            val statusBarHeight = resources.getDimensionPixelSize(statusBarHeightId)
            val layoutParams = binding.toolbar.layoutParams
            // Only margin-capable layout params can take a top margin; other kinds are left
            // unchanged.
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.topMargin = statusBarHeight
            }
        }
    }

    private fun bindTexts() {
        binding.youAreInLabel.text = AppStrings.accessingLabel.getCurrentUserValue()
        binding.countryTextView.text = CountryConfigs.current().displayName
        binding.changeCountryButton.text = AppStrings.changeCountryLabel.getCurrentUserValue()
        binding.companyCodeTextInput.hint = CountryConfigs.current().helpText
        binding.continueButton.text = AppStrings.continueLabel.getCurrentUserValue()
        binding.helpTextView.text = AppStrings.helpLabel.getCurrentUserValue()
        // Runs on each bind, so the length and input rules follow the current country after a
        // change.
        configureInput()
    }

    private fun observeViewModel() {
        verificationCodeViewModel.rememberEnabled.observe(viewLifecycleOwner) { visible ->
            binding.changeCountryButton.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
        verificationCodeViewModel.companyValid.observe(viewLifecycleOwner) { clickable ->
            binding.continueButton.isEnabled = clickable
        }
        verificationCodeViewModel.errorMessage.observe(viewLifecycleOwner) { error ->
            val layout = binding.companyCodeTextInput
            if (error != null) {
                layout.showError(error, requireContext())
                binding.companyCodeEditText.hasError = true
            } else {
                layout.clearError()
                binding.companyCodeEditText.hasError = false
            }
        }
        val mainActivity = activity as? MainActivity
        // Captured by the observer below and reset each time the view is created.
        var callCount = 0
        // LiveData delivers its current value on subscription, so callCount is 0 for that first
        // value. A disconnect already present at start shows nothing, while a later one (callCount
        // ≥ 1) shows the navigator.
        App.instance.networkConnected.observe(viewLifecycleOwner) { connected ->
            if (!connected) {
                // The first value observed shows nothing
                if (callCount != 0) {
                    mainActivity?.navigator?.show(firstAction = { mainActivity.navigator.dismiss() })
                }
            } else {
                mainActivity?.navigator?.dismiss()
            }
            callCount++
        }
    }

    private fun trackScreen() {
        val context = requireContext()
        val height = SensorComponents(context).networkInfo.getScreenDimensions().height.toString()
        val info = TrackingViewInformation(height, "100", "100")
        App.instance.tracker?.trackAction(AdobeEvent.homeOverviewEvent(), info)
    }

    private fun formatCompanyCode() {
        val typed = binding.companyCodeEditText.text.toString()
        if (typed.isNotEmpty()) {
            val provider = CountryConfigs.current().createNetworkProvider()
            // setText below fires afterTextChanged, so the view model receives the formatted code
            // rather than the raw input.
            val formatted = provider.transform(typed)
            binding.companyCodeEditText.setText(formatted)
            // Puts the cursor at the end of the new text, which may differ in length from what was
            // typed.
            binding.companyCodeEditText.setSelection(formatted.length)
        }
    }

    private fun configureInput() {
        val pinRule = CountryConfigs.current().pinRule
        // Assigning filters replaces any filters already on the field with just this length limit.
        binding.companyCodeEditText.filters = arrayOf(InputFilter.LengthFilter(pinRule.maxLength))
        // Takes the input type from pinRule.repeatLimit.
        binding.companyCodeEditText.inputType = pinRule.repeatLimit
    }

    private fun setListeners() {
        binding.nextButton.setOnClickListener { v -> onNextClick(v) }
        binding.changeCountryButton.setOnClickListener { v -> onCodeButtonClick(v) }
        binding.companyCodeEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Every edit, including programmatic setText calls, is forwarded, so the view
                // model's copy follows the field.
                verificationCodeViewModel.setCompanyCode(s.toString())
            }
        })
        binding.companyCodeTextInput.setErrorIconOnClickListener { v -> onClearClick(v) }
        binding.continueButton.setOnClickListener { v -> onContinueClick(v) }
        binding.helpLayout.setOnClickListener { v -> onCancelClick(v) }
        binding.menuButton.setOnClickListener { v -> onHelpClick(v) }
    }

    private fun onHelpClick(view: View) {
        (activity as MainActivity).slideMenuView.openMenu()
    }

    private fun onNextClick(view: View) {
        hideKeyboardForFragment()
        // An empty field only hides the keyboard; nothing is formatted or sent.
        if (binding.companyCodeEditText.text.toString().isNotEmpty()) {
            formatCompanyCode()
            // Re-reads the field after formatting, so the formatted value is what gets submitted.
            verificationCodeViewModel.onCompanyCodeChanged(binding.companyCodeEditText.text.toString())
        }
    }

    private fun onCodeButtonClick(view: View) {
        hideKeyboardForFragment()
        verificationCodeViewModel.navigateToCountry()
    }

    private fun onClearClick(view: View) {
        binding.companyCodeEditText.setText("")
    }

    private fun onContinueClick(view: View) {
        hideKeyboardForFragment()
        // Empty input passes through unchanged, because formatCompanyCode skips it.
        formatCompanyCode()
        verificationCodeViewModel.navigateToLogin()
    }

    private fun onCancelClick(view: View) {
        verificationCodeViewModel.onDismiss()
    }

    /** The menu's "Login" (1100) opens the login screen of the current company, when there is one. */
    override fun handleNavigation(destination: Int): Boolean {
        val toLogin = destination == 1100 && App.instance.currentCompany != null
        if (toLogin) getNavController()?.navigate(VerificationCodeDirections.toLoginFragment())
        // Returns true only when it navigated. For example, 1100 with no current company returns
        // false and leaves the event to the caller.
        return toLogin
    }
}
