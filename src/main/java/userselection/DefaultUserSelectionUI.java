/*
 * Returns -2 at once when the proxy has no activity. Otherwise the dialog reports the tapped
 * index, or -1 on cancel, through onResult.
 */
package userselection;

import android.app.AlertDialog;

import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.UserSelectionUI;

import java.util.List;

/** Lets the user pick a user name from a list dialog on the proxy's worker activity. */
public class DefaultUserSelectionUI implements UserSelectionUI {
    @Override
    public int openUI(ActivityProxy caller, List<String> usernames, boolean showWhenLocked) {
        if (!caller.hasActivity()) {
            return -2;
        }
        Object choice = caller.executeInActivity(activity -> new AlertDialog.Builder(activity)
                .setItems(usernames.toArray(new String[0]), (dialog, which) -> caller.onResult(which))
                .setOnCancelListener(dialog -> caller.onResult(-1))
                .show());
        // Any result of executeInActivity that is not an Integer, null included, becomes -1.
        return choice instanceof Integer ? (Integer) choice : -1;
    }
}
