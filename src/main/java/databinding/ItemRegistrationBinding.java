/*
 * Inflates one registration row and holds its name and last-used texts and its delete and rename
 * buttons, each found once when the binding is built; getRoot returns the row for a container to
 * add.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dorrotro.android.client.appsdk_plus.R;

/** View binding of item_registration (one row of the registrations screen). */
public final class ItemRegistrationBinding implements ViewBinding {
    private final View rootView;
    public final TextView nameText;
    public final TextView lastUsedText;
    public final Button deleteButton;
    public final Button renameButton;

    private ItemRegistrationBinding(View rootView) {
        this.rootView = rootView;
        nameText = rootView.findViewById(R.id.name_text);
        lastUsedText = rootView.findViewById(R.id.last_used_text);
        deleteButton = rootView.findViewById(R.id.delete_button);
        renameButton = rootView.findViewById(R.id.rename_button);
    }

    public static ItemRegistrationBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes from the XML are not applied, and the
        // container gives the row its default layout params when the row is added.
        return new ItemRegistrationBinding(inflater.inflate(R.layout.item_registration, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
