/*
 * inflate creates the layout's views, the constructor finds the list and the button once, and
 * getRoot returns the inflated root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.viewbinding.ViewBinding;

import resources.R;

/** View binding of nnl_uaf_select_authenticator (the authenticator chooser). */
public final class ActivitySelectAuthenticatorBinding implements ViewBinding {
    private final View rootView;
    public final ListView authenticatorList;
    public final Button cancelButton;

    private ActivitySelectAuthenticatorBinding(View rootView) {
        this.rootView = rootView;
        // findViewById gives null when the layout lacks the id, and nothing here checks for it.
        authenticatorList = rootView.findViewById(R.id.nnl_uaf_authenticator_list);
        cancelButton = rootView.findViewById(R.id.nnl_uaf_cancel_button);
    }

    public static ActivitySelectAuthenticatorBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the caller must add getRoot to its own
        // container.
        return new ActivitySelectAuthenticatorBinding(inflater.inflate(R.layout.nnl_uaf_select_authenticator, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
