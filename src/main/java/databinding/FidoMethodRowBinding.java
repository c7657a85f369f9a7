/*
 * Binding for one row: inflate creates the layout's views, the constructor looks up the six child
 * views once, and getRoot returns the row's root for the caller to place.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dorrotro.android.client.appsdk_plus.R;

/** View binding of fido_method_row (one row of the FIDO methods screen). */
public final class FidoMethodRowBinding implements ViewBinding {
    private final View rootView;
    public final Button addButton;
    public final LinearLayout methodLayout;
    public final ImageView methodIcon;
    public final TextView methodDescription;
    public final Switch methodSwitch;
    public final Button actionButton;

    private FidoMethodRowBinding(View rootView) {
        this.rootView = rootView;
        // Each lookup yields null when the layout lacks that id; nothing here checks, so a missing
        // view fails only when first used.
        addButton = rootView.findViewById(R.id.add_button);
        methodLayout = rootView.findViewById(R.id.method_layout);
        methodIcon = rootView.findViewById(R.id.method_icon);
        methodDescription = rootView.findViewById(R.id.method_description);
        // The field is typed as the framework Switch, so the layout must declare that widget type
        // or this assignment throws ClassCastException.
        methodSwitch = rootView.findViewById(R.id.method_switch);
        actionButton = rootView.findViewById(R.id.action_button);
    }

    public static FidoMethodRowBinding inflate(LayoutInflater inflater) {
        // The row is inflated without a parent, so layout parameters from the row's root are not
        // applied until it is added to a container.
        return new FidoMethodRowBinding(inflater.inflate(R.layout.fido_method_row, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
