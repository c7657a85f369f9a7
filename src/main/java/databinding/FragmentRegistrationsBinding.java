/*
 * Inflates the registrations screen and keeps direct references to its container and its
 * delete-all button, each found once in the constructor; getRoot returns the view that inflate
 * returned.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.dorrotro.android.client.appsdk_plus.R;

/** View binding of fragment_registrations (the registrations screen). */
public final class FragmentRegistrationsBinding implements ViewBinding {
    private final View rootView;
    public final LinearLayout registrationsContainer;
    public final Button deleteAllButton;

    private FragmentRegistrationsBinding(View rootView) {
        this.rootView = rootView;
        registrationsContainer = rootView.findViewById(R.id.registrations_container);
        deleteAllButton = rootView.findViewById(R.id.delete_all_button);
    }

    /**
     * With attachToParent true, LayoutInflater adds the layout to parent and returns parent
     * itself, so rootView is then the parent and the lookups search the parent.
     */
    public static FragmentRegistrationsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentRegistrationsBinding(inflater.inflate(R.layout.fragment_registrations, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
