/*
 * Inflates the FIDO methods screen's layout and looks up its methods list once, so callers read a
 * field instead of searching the view tree again; getRoot returns what inflate returned.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.dorrotro.android.client.appsdk_plus.R;

/** View binding of fido_methods_fragment (the FIDO methods screen). */
public final class FidoMethodsFragmentBinding implements ViewBinding {
    private final View rootView;
    public final LinearLayout methodsList;

    private FidoMethodsFragmentBinding(View rootView) {
        this.rootView = rootView;
        // findViewById returns null when the layout has no view with this id, and the field is
        // then null.
        methodsList = rootView.findViewById(R.id.methods_list);
    }

    public static FidoMethodsFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FidoMethodsFragmentBinding(inflater.inflate(R.layout.fido_methods_fragment, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
