/*
 * Login screen driven by LoginViewModel. initViews builds the view model. onViewCreated gives it
 * the nav controller, wires fields and buttons to it, and subscribes to its live data. onResume
 * applies the current country's texts and images and asks the view model to reload. Typed text
 * flows into the view model on every edit, and its live data flows back into button state, field
 * errors, labels and the visible view group.
 */
package com.rensatec.gema.global.module.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import app.country2.CountryConfigs
import app.extensions.clearError
import app.extensions.getCurrentUserValue
import app.extensions.showError
import app.strings.AppStrings
import app.strings.BaseFragment
import app.ui.binding.LoginBinding
import com.google.android.material.textfield.TextInputLayout
import com.rensatec.gema.global.App
import com.rensatec.gema.global.module.main.MainActivity
import de.LoginViewModel
import de.LoginViewModelFactory

/**
 * Login screen of the login flow: shows the company entered or remembered, takes the user and
 * password and sends them on; from here the user can change company.
 */
class LoginFragment : BaseFragment<LoginBinding, LoginViewModel>() {

    private lateinit var viewModel: LoginViewModel

    override fun initViews() {
        // viewModel is lateinit, so any use of it before initViews has run throws.
        viewModel = ViewModelProvider(this, LoginViewModelFactory(App.instance))[LoginViewModel::class.java]
    }

    override fun inflateBinding(): LoginBinding = LoginBinding.inflate(layoutInflater)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set on every view creation, so the view model navigates with the controller of the
        // current view.
        viewModel.navController = getNavController()
        observeViewModel()
        // Every edit sends the whole current text, so the view model sees each intermediate value,
        // not only the final one.
        binding.usernameEditText.afterTextChanged { viewModel.setUsername(it) }
        binding.passwordEditText.afterTextChanged { viewModel.setPassword(it) }
        // Clearing the field fires the password watcher, so the view model also receives an empty
        // password.
        binding.clearPasswordText.setOnClickListener { binding.passwordEditText.setText("") }
        // A tap does nothing unless isCredentialsValid returns true, even when formValid has
        // enabled the button.
        binding.enterButton.setOnClickListener { if (viewModel.isCredentialsValid()) viewModel.submitLogin() }
        binding.biometricLoginTextView.setOnClickListener { viewModel.submitCompanyRequest() }
        binding.changeTextView.setOnClickListener { viewModel.routeAfterLaunch() }
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException on tap.
        binding.menuButton.setOnClickListener { (activity as MainActivity).slideMenuView.openMenu() }
    }

    override fun onResume() {
        super.onResume()
        // The config is read on every resume, so texts and images follow a country change made
        // while the screen was hidden.
        val config = CountryConfigs.current()
        binding.backgroundImageView.setImageResource(config.backgroundResId)
        binding.companyCodeLabel.text = config.signInLabel
        binding.usernameTextInput.hint = config.supportText
        binding.passwordTextInput.hint = config.recoveryText
        binding.changeTextView.text = AppStrings.changeCompanyLabel.getCurrentUserValue()
        binding.enterButton.text = AppStrings.loginLabel.getCurrentUserValue()
        binding.biometricLoginTextView.text = AppStrings.fingerprintLoginLabel.getCurrentUserValue()
        viewModel.reloadConfig()
        viewModel.loadCompanyInfo()
        viewModel.updateBannerVisibility()
    }

    private fun observeViewModel() {
        viewModel.formValid.observe(viewLifecycleOwner) { binding.enterButton.isEnabled = it }
        viewModel.usernameError.observe(viewLifecycleOwner) { showError(binding.usernameTextInput, it) }
        viewModel.passwordError.observe(viewLifecycleOwner) { showError(binding.passwordTextInput, it) }
        viewModel.companyName.observe(viewLifecycleOwner) { binding.companyNameLabel.text = it }
        viewModel.companyMessage.observe(viewLifecycleOwner) { binding.avatarView.text = it }
        viewModel.statusCode.observe(viewLifecycleOwner) { binding.avatarView.setColor(it) }
        viewModel.selectedCompanyId.observe(viewLifecycleOwner) { binding.companyCodeTextView.text = it }
        viewModel.authToken.observe(viewLifecycleOwner) { binding.countryLabel.text = it }
        // remembered selects one of the two view groups, and the other is set to GONE, taking it
        // out of the layout.
        viewModel.loggedIn.observe(viewLifecycleOwner) { remembered ->
            binding.rememberedElementsGroup.visibility = if (remembered) View.VISIBLE else View.GONE
            binding.notRememberedElementsGroup.visibility = if (remembered) View.GONE else View.VISIBLE
        }
        viewModel.showBanner.observe(viewLifecycleOwner) {
            binding.biometricLoginTextView.visibility = if (it) View.VISIBLE else View.GONE
        }
        // A null list leaves the items already shown in the row in place.
        viewModel.menuItems.observe(viewLifecycleOwner) { it?.let { items -> binding.buttonRowView.setItems(items) } }
    }

    private fun showError(layout: TextInputLayout, error: String?) {
        // A null error clears the field's error state; any other value, even an empty one, goes to
        // showError.
        if (error != null) layout.showError(error, requireContext()) else layout.clearError()
    }

    private fun EditText.afterTextChanged(onChange: (String) -> Unit) {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Only afterTextChanged forwards anything; for a null Editable, Kotlin's toString
            // gives the string "null".
            override fun afterTextChanged(s: Editable?) = onChange(s.toString())
        })
    }
}
