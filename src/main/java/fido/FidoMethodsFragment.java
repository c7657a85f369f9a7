/*
 * Shows the user's FIDO authenticators as rows and lets them register or deregister each through a
 * FidoController. onViewCreated restores or uses the controller, asks it to load methods into a
 * fragment-scoped view model, then observes the methods list and operation results; each update
 * rebuilds the list view from scratch. Rows with a switch register when turned on and deregister
 * when turned off, while non-platform attachment rows and the empty-list add button only register.
 * setController has to be called before the view is created unless saved state supplies the
 * controller.
 */
package fido;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.dorrotro.android.client.appsdk_plus.R;

import databinding.FidoMethodRowBinding;
import databinding.FidoMethodsFragmentBinding;

import java.util.List;

public class FidoMethodsFragment extends Fragment {

    FidoMethodsFragmentBinding binding;

    private FidoController controller;
    private FidoMethodsViewModel viewModel;
    private List<RegistrationOptions> methods;

    private static RegistrationResultCallback sharedCallback;

    public FidoMethodsFragment() {
        super();
    }

    private void addAddButtonRow() {
        FidoMethodRowBinding methodRow = FidoMethodRowBinding.inflate(getLayoutInflater());
        methodRow.addButton.setVisibility(View.VISIBLE);
        methodRow.methodLayout.setVisibility(View.INVISIBLE);

        methodRow.addButton.setOnClickListener(this::onAddClicked);
        binding.methodsList.addView(methodRow.getRoot());
    }

    private void onAddClicked(View view) {
        controller.register(requireActivity(), viewModel, null);
    }

    /**
     * Rebuilds the rows from the last loaded list so the switches show the stored state again,
     * then toasts the result's second element if present; that element must be a CharSequence.
     */
    private void showResult(Pair result) {
        renderMethods(methods);

        if (result.second != null)
            Toast.makeText(getContext(), (CharSequence) result.second, Toast.LENGTH_SHORT).show();
    }

    private void onMethodsLoaded(List<RegistrationOptions> methods) {
        this.methods = methods;
        renderMethods(methods);
    }

    private void addMethodRow(RegistrationOptions options) {
        FidoMethodRowBinding methodRow = FidoMethodRowBinding.inflate(getLayoutInflater());

        // Non-platform attachments get a button instead of a toggle
        if (options.hasAttachment() && !options.attachment.equals("platform")) {
            methodRow.methodSwitch.setVisibility(View.GONE);
            methodRow.actionButton.setVisibility(View.VISIBLE);

            methodRow.actionButton.setOnClickListener(v -> onMethodClicked(options, v));
        } else {
            // A switch is checked when allowed is false, which parseMethods sets for a platform
            // entry with a cached platform credential. It is set before the listener is attached
            // so this initial state does not start a registration.
            methodRow.methodSwitch.setChecked(!options.allowed);
            methodRow.methodSwitch.setOnCheckedChangeListener((cb, checked) -> onMethodToggled(options, cb, checked));
            if (options.icon != null && !options.icon.isEmpty()) {
                byte [] icon = Base64.decode(options.icon.substring(22),
                    Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
                methodRow.methodIcon.setImageBitmap(bitmap);
            }
        }

        methodRow.methodDescription.setText(options.description);
        binding.methodsList.addView(methodRow.getRoot());
    }

    private void onMethodClicked(RegistrationOptions options, View view) {
        controller.register(requireActivity(), viewModel, options);
    }

    private void onMethodToggled(RegistrationOptions options, CompoundButton buttonView,  boolean isChecked) {
        if (isChecked)
            controller.register(requireActivity(), viewModel, options);
        else
            controller.deregister(requireActivity(), viewModel, options);
    }

    /**
     * Clears old rows first. A null list shows the no-methods message, an empty list shows only
     * the add button row, and otherwise there is one row per option in list order.
     */
    private void renderMethods(List<RegistrationOptions> methods) {
        binding.methodsList.removeAllViews();

        if (methods == null) {
            String warning = getString(R.string.nnl_appsdk_plus_no_fido_methods);

            TextView warnMsg = new TextView(getActivity());
            warnMsg.setTextColor(Color.BLACK);
            warnMsg.setText(warning);
            warnMsg.setPadding(0,60,0,0);

            binding.methodsList.addView(warnMsg);
        } else if (methods.isEmpty()) {
            addAddButtonRow();
        } else {
            for (RegistrationOptions options : methods) {
                addMethodRow(options);
            }
        }
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState
    ) {
        binding = FidoMethodsFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The controller is saved as a Parcelable so it survives recreation; its context and
        // result callback are set again on restore.
        savedInstanceState.putParcelable("Controller", controller);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.containsKey("Controller")) {
            controller = savedInstanceState.getParcelable("Controller");
            controller.setContext(requireActivity().getApplicationContext());
            controller.setResultCallback(sharedCallback);
        }

        // Scoped to this fragment, so the view model outlives view recreation; the observers use
        // the view lifecycle so they detach when the view is destroyed.
        viewModel = new ViewModelProvider(this).get(FidoMethodsViewModel.class);
        controller.loadMethods(requireActivity(), viewModel);

        viewModel.getMethods().observe(getViewLifecycleOwner(), this::onMethodsLoaded);
        viewModel.getResult().observe(getViewLifecycleOwner(), this::showResult);
    }

    /**
     * Returns this for chaining; the shared callback, when set, replaces the controller's result
     * callback.
     */
    public FidoMethodsFragment setController(FidoController controller) {
        this.controller = controller;

        if (sharedCallback != null)
            controller.setResultCallback(sharedCallback);

        return this;
    }
}
