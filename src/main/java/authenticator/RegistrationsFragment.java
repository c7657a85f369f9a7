/*
 * Shows the user's registrations as rows, each with a name, a last-used age and delete and rename
 * buttons, plus a delete-all button. onViewCreated connects three LiveData streams from
 * RegistrationViewModel to the display methods and asks the AuthController for the list. User
 * actions pass through confirmation dialogs to the controller, whose tasks post results back to
 * the view model. A successful delete or rename brings a fresh list, which showRegistrations
 * rebuilds from scratch. setController must be called before the view is created unless saved
 * state holds a parceled controller.
 */
package authenticator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk_plus.NetworkConnection;
import com.dorrotro.android.client.appsdk_plus.R;
import com.dorrotro.android.client.appsdk_plus.RegData;
import com.dorrotro.android.client.utils.Logger;

import databinding.FragmentRegistrationsBinding;
import databinding.ItemRegistrationBinding;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationsFragment extends Fragment {
    private static final String TAG = RegistrationsFragment.class.getSimpleName();
    private FragmentRegistrationsBinding binding;
    private AuthController controller;
    private RegistrationViewModel viewModel;
    /**
     * Holds the deduplicated registrations now shown; findRegistration searches it by displayed
     * name.
     */
    private final List<JSONObject> registrations = new ArrayList<JSONObject>();

    /**
     * An empty name only shows a toast. Otherwise the registration shown under oldName is looked
     * up by that name and renamed. Either way the rename button is re-enabled.
     */
    private void onRenameConfirmed(EditText editText, String oldName, View view, DialogInterface dialog, int i) {
        String newName = editText.getText().toString();
        if (newName.isEmpty()) {
            Toast.makeText(this.getContext(), "Name is Empty", Toast.LENGTH_SHORT).show();
        } else {
            RegData regData = new RegData();
            regData.authenticatorName = newName;
            controller.renameRegistration(this.requireActivity(), this.findRegistration(oldName), regData, this.viewModel);
        }
        view.setEnabled(true);
    }

    private void addRegistrationView(String name, String timestamp) {
        Activity caller = getActivity();
        // Rows are only added while an activity is attached, and that same activity backs the
        // dialogs the row's buttons open.
        if (caller == null) {
            Logger.e(TAG, "It is not possible to add view as the caller activity is destroyed");
            return;
        }
        ItemRegistrationBinding v = ItemRegistrationBinding.inflate(getLayoutInflater());
        v.nameText.setText(name);
        v.lastUsedText.setText(formatLastUsed(timestamp));
        // Each button captures the displayed name, which is later used to find the registration
        // object.
        v.deleteButton.setOnClickListener(view -> this.showDeleteConfirmation(caller, name, view));
        v.renameButton.setOnClickListener(view -> this.showRenameDialog(caller, name, view));
        this.binding.registrationsContainer.addView(v.getRoot());
    }

    private void showRegistrations(JSONArray regList) {
        // Old rows and the backing list are cleared first, so each call fully replaces what is
        // shown.
        this.binding.registrationsContainer.removeAllViews();
        this.registrations.clear();
        // Keyed by handle so each registration is listed once
        HashMap<String, JSONObject> uniqueRegs = new HashMap<String, JSONObject>();
        if (regList != null && regList.length() > 0) {
            for (int i = 0; i < regList.length(); ++i) {
                try {
                    // A later entry with the same handle replaces an earlier one, and an entry
                    // without a handle is logged and skipped. Rows then follow HashMap iteration
                    // order, not the order of the SDK array.
                    uniqueRegs.put(regList.getJSONObject(i).getString("handle"), regList.getJSONObject(i));
                } catch (JSONException e) {
                    Logger.e(TAG, "Problem while getting registrations list", e);
                }
            }
        }
        this.registrations.addAll(uniqueRegs.values());
        if (this.registrations.isEmpty()) {
            this.binding.deleteAllButton.setVisibility(View.GONE);
        } else {
            this.binding.deleteAllButton.setVisibility(View.VISIBLE);
            // The name key comes from the first registration: authenticatorName if it has one,
            // else description. An entry lacking the chosen key falls back to the other one, and
            // optString gives an empty string if both are absent. Example: if the first entry has
            // only description, nameTag becomes description, yet a later entry holding only
            // authenticatorName still shows that name.
            String nameTag = "authenticatorName";
            try {
                if (!registrations.get(0).has(nameTag)) {
                    nameTag = "description";
                }
                for (int i = 0; i < this.registrations.size(); ++i) {
                    String timeStamp = "", name = null;
                    JSONObject elObj = this.registrations.get(i);
                    // Both branches build the name the same way. Only entries with
                    // lastUsedTimeStamp get a timestamp; the rest keep the empty string, which
                    // formats to empty text.
                    if (registrations.get(i).has("lastUsedTimeStamp")) {
                        name = elObj.has(nameTag) ? elObj.getString(nameTag) : elObj.optString("description".equals(nameTag) ? "authenticatorName" : "description");
                        timeStamp = registrations.get(i).getString("lastUsedTimeStamp");
                    } else {
                        name = elObj.has(nameTag) ? elObj.getString(nameTag) : elObj.optString("description".equals(nameTag) ? "authenticatorName" : "description");
                    }
                    this.addRegistrationView(name, timeStamp);

                }
            } catch (JSONException e) {
                // A JSON error ends the whole loop, so rows after the failing entry are not added.
                Logger.e(TAG, "Problem processing registration list", e);
            }
        }
    }

    private void showDeleteConfirmation(Activity activity, String name, View view) {
        // The button stays disabled while the dialog is open. Cancel and back re-enable it, while
        // confirming leaves it disabled; a successful delete reloads the list and replaces the
        // row.
        view.setEnabled(false);
        new AlertDialog.Builder(activity).setMessage(R.string.nnl_appsdk_plus_r_u_sure_to_del_auth_methods).setPositiveButton(activity.getString(R.string.nnl_appsdk_plus_ok), (dialog, i) -> this.onDeleteConfirmed(activity, name, dialog, i)).setNegativeButton(activity.getString(R.string.nnl_appsdk_plus_cancel), (dialog, i) -> enableDeleteViewOnNegative(view, dialog, i)).setOnCancelListener(dialog -> enableDeleteViewOnDismiss(view, dialog)).create().show();
    }

    private void showRenameResult(Pair<ResultType, String> resultPair) {
        // Success carries a null message, so it shows no toast.
        if (resultPair.second != null) {
            Toast.makeText(getContext(), resultPair.second, Toast.LENGTH_SHORT).show();
        }
    }

    private static void enableDeleteViewOnDismiss(View view, DialogInterface dialog) {
        view.setEnabled(true);
    }

    private static void enableDeleteViewOnNegative(View view, DialogInterface dialog, int i) {
        view.setEnabled(true);
    }

    private static void enableDeleteAllViewOnDismiss(View view, DialogInterface dialog) {
        view.setEnabled(true);
    }

    private static void enableDeleteAllViewOnNegative(View view, DialogInterface dialog, int i) {
        view.setEnabled(true);
    }

    private void showDeleteAllConfirmation(View view) {
        // Follows the same enable and disable pattern as the single delete, applied to the
        // delete-all button.
        view.setEnabled(false);
        new AlertDialog.Builder(this.getActivity()).setMessage(R.string.nnl_appsdk_plus_r_u_sure_to_del_auth_methods).setPositiveButton(this.requireActivity().getString(R.string.nnl_appsdk_plus_ok), (dialog, i) -> this.onDeleteAllConfirmed(dialog, i)).setNegativeButton(this.requireActivity().getString(R.string.nnl_appsdk_plus_cancel), (dialog, i) -> enableDeleteAllViewOnNegative(view, dialog, i)).setOnCancelListener(dialog -> enableDeleteAllViewOnDismiss(view, dialog)).create().show();
    }

    /**
     * Matches the displayed name against either name key and returns the first hit, or null if
     * none matches. Two registrations sharing a name resolve to the one earlier in the list.
     */
    private JSONObject findRegistration(String name) {
        for (JSONObject o : this.registrations) {
            try {
                if ((o.has("authenticatorName") && o.getString("authenticatorName").equals(name)) || (o.has("description") && o.getString("description").equals(name))) {
                    return o;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void onDeleteConfirmed(Activity activity, String name, DialogInterface dialog, int i) {
        // Without a network the delete is not started and only a message is shown.
        if (!NetworkConnection.isNetworkAvailable(activity)) {
            NetworkConnection.showNetworkUnavailableMessage(activity);
        } else {
            controller.deleteRegistration(this.requireActivity(), this.findRegistration(name), this.viewModel);
        }
    }

    private void showRenameDialog(Activity activity, String name, View view) {
        // The dialog opens holding the current name. Its OK button is disabled while the text
        // exceeds 64 characters, so a 65-character name can only be confirmed after shortening it.
        view.setEnabled(false);
        EditText editText = new EditText(activity);
        editText.setPadding(50, 50, 50, 50);
        editText.setText(name);
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.nnl_appsdk_plus_rename_authenticator).setPositiveButton(activity.getString(R.string.nnl_appsdk_plus_ok), (dialogInterface, i) -> this.onRenameConfirmed(editText, name, view, dialogInterface, i)).setNegativeButton(activity.getString(R.string.nnl_appsdk_plus_cancel), (dialog1, i) -> enableRenameViewOnNegative(view, dialog1, i)).setOnCancelListener(dialog1 -> enableRenameViewOnDismiss(view, dialog1)).setView(editText).create();
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 64 characters still enables OK.
                if (String.valueOf(s).length() > 64) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });
        dialog.show();
    }

    private void onDeleteAllConfirmed(DialogInterface dialog, int i) {
        // The result comes back through the same delete LiveData as a single delete, so
        // showDeleteResult handles both.
        controller.deleteAllRegistrations(this.requireActivity(), this.viewModel);
    }

    private void showDeleteResult(Pair<ResultType, String> resultPair) {
        if (resultPair.second != null) {
            Toast.makeText(getContext(), resultPair.second, Toast.LENGTH_SHORT).show();
        }

    }

    private static void enableRenameViewOnDismiss(View view, DialogInterface dialog) {
        view.setEnabled(true);
    }

    private static void enableRenameViewOnNegative(View view, DialogInterface dialog, int i) {
        view.setEnabled(true);
    }

    /**
     * Returns this so creation and setup can be chained.
     */
    public RegistrationsFragment setController(AuthController controller) {
        this.controller = controller;
        return this;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = FragmentRegistrationsBinding.inflate(inflater, container, false);
        return this.binding.getRoot();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The controller is parceled so it survives recreation. Its SDK is not, which is why
        // onViewCreated calls initialize after restoring.
        savedInstanceState.putParcelable("Controller", this.controller);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.containsKey("Controller")) {
            this.controller = savedInstanceState.getParcelable("Controller");
            // Since the SDK is not parceled, this call is what gives a restored controller a
            // working SDK.
            this.controller.initialize(getActivity().getApplicationContext());
        }

        // Scoped to this fragment, so the view model keeps its values across configuration
        // changes. The observers are tied to the view lifecycle and stop when the view is
        // destroyed.
        this.viewModel = new ViewModelProvider(this).get(RegistrationViewModel.class);
        this.viewModel.getDeleteResult().observe(this.getViewLifecycleOwner(), this::showDeleteResult);
        this.viewModel.getRenameResult().observe(this.getViewLifecycleOwner(), this::showRenameResult);
        this.viewModel.getRegistrations().observe(this.getViewLifecycleOwner(), this::showRegistrations);
        // Hidden until a non-empty list arrives.
        this.binding.deleteAllButton.setVisibility(View.GONE);
        this.binding.deleteAllButton.setOnClickListener(this::showDeleteAllConfirmation);

        // Without a network only a message is shown and no list is requested.
        if (!NetworkConnection.isNetworkAvailable(this.requireContext())) {
            NetworkConnection.showNetworkUnavailableMessage(getContext());
        } else {
            controller.refreshRegistrations(this.viewModel);
        }
    }

    /**
     * Converts a millisecond timestamp into the age in its largest nonzero unit, using 365-day
     * years, 30-day months and 7-day weeks. Each unit comes from what remains after the larger
     * ones. Hours, minutes and seconds skip the week step, since a day divides 7, 30 and 365 days
     * evenly. Example: a 40-day gap is 3,456,000 s, giving 1 month (2,592,000 s) and 1 week from
     * the remaining 864,000 s, and only the month is returned.
     */
    public String formatLastUsed(String timestamp) {
        Context context = getContext();
        // Without an attached context no resource strings can be read, so the text is empty.
        if (context == null) return "";

        try {
            // An empty or non-numeric string throws here and ends in the catch, which returns an
            // empty string.
            long lastUsedMillis = Long.parseLong(timestamp);
            long nowMillis = Calendar.getInstance().getTimeInMillis();
            // Example: a 90,061 s gap has no years, months or weeks, and 1 day, 1 hour, 1 minute
            // and 1 second, so the chain below stops at days with the singular word.
            long diffSeconds = (nowMillis - lastUsedMillis) / 1000L;
            int years = (int) (diffSeconds / (60 * 60 * 24 * 365L));
            int months = (int) (diffSeconds % (60 * 60 * 24 * 365L) / (60 * 60 * 24 * 30L));
            int weeks = (int) ((diffSeconds % (60 * 60 * 24 * 365L) % (60 * 60 * 24 * 30L)) / (60 * 60 * 24 * 7L));
            int days = (int) (((diffSeconds % (60 * 60 * 24 * 365L) % (60 * 60 * 24 * 30L)) % (60 * 60 * 24 * 7L)) / (60 * 60 * 24L));
            int hours = (int) (((diffSeconds % (60 * 60 * 24 * 365L) % (60 * 60 * 24 * 30L)) % (60 * 60 * 24L)) / (60 * 60L));
            int minutes = (int) ((((diffSeconds % (60 * 60 * 24 * 365L) % (60 * 60 * 24 * 30L)) % (60 * 60 * 24L)) % (60 * 60L)) / 60L);
            int seconds = (int) (((((diffSeconds % (60 * 60 * 24 * 365L)) % (60 * 60 * 24L)) % (60 * 60L)) % 60L) % 60L);

            // The resource is used as a format string and receives the count and the unit word.
            String text = context.getString(R.string.last_used_authenticator);

            // Only the first nonzero unit is reported, using the singular word for 1 and the
            // plural otherwise. A zero-second gap also takes the plural.
            if (years > 0) {
                if (years == 1) {
                    return String.format(text, years, context.getString(R.string.year));
                } else {
                    return String.format(text, years, context.getString(R.string.years));
                }
            } else if (months > 0) {
                if (months == 1) {
                    return String.format(text, months, context.getString(R.string.month));
                } else {
                    return String.format(text, months, context.getString(R.string.months));
                }
            } else if (weeks > 0) {
                if (weeks == 1) {
                    return String.format(text, weeks, context.getString(R.string.week));
                } else {
                    return String.format(text, weeks, context.getString(R.string.weeks));
                }
            } else if (days > 0) {
                if (days == 1) {
                    return String.format(text, days, context.getString(R.string.day));
                } else {
                    return String.format(text, days, context.getString(R.string.days));
                }
            } else if (hours > 0) {
                if (hours == 1) {
                    return String.format(text, hours, context.getString(R.string.hour));
                } else {
                    return String.format(text, hours, context.getString(R.string.hours));
                }
            } else if (minutes > 0) {
                if (minutes == 1) {
                    return String.format(text, minutes, context.getString(R.string.minute));
                } else {
                    return String.format(text, minutes, context.getString(R.string.minutes));
                }
            } else {
                if (seconds == 1) {
                    return String.format(text, seconds, context.getString(R.string.second));
                } else {
                    return String.format(text, seconds, context.getString(R.string.seconds));
                }
            }

        } catch (NumberFormatException e) {
            Logger.e(TAG, "Failed to identify authenticator last used time", e);
            return "";
        }
    }
}
