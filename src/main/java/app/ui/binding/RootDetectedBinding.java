/*
 * Wraps the fragment_root_detected layout, exposing its title, description, error code, secondary
 * button and toolbar text as typed fields. inflate creates the layout, optionally adds it to a
 * parent and passes the root to bind. bind checks nine ids in order and throws on the first one
 * absent; otherwise it builds the binding around the root ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rensatec.GEMA.global.R;
import com.google.android.material.appbar.AppBarLayout;

public final class RootDetectedBinding implements ViewBinding {
    public final TextView descriptionTextView;

    public final TextView errorCodeTextView;

    public final TextView secondaryButton;

    public final TextView titleTextView;

    public final TextView toolbarTextView;

    private final ConstraintLayout rootView;

    private RootDetectedBinding(ConstraintLayout rootView, ImageView alertImage, AppBarLayout appBar,
            LinearLayout contentLayout, TextView descriptionTextView, TextView errorCodeTextView,
            ConstraintLayout fragmentRootDetectedLa, TextView secondaryButton, TextView titleTextView,
            Toolbar toolbar, TextView toolbarTextView) {
        this.rootView = rootView;
        this.descriptionTextView = descriptionTextView;
        this.errorCodeTextView = errorCodeTextView;
        this.secondaryButton = secondaryButton;
        this.titleTextView = titleTextView;
        this.toolbarTextView = toolbarTextView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static RootDetectedBinding bind(View rootView) {
        // Holds the id being looked up, so after a break it names the view that was not found.
        int id;
        // Looks up each required child; the first missing one leaves the block and is reported below.
        missingId: {
            // alertImage, appBar, contentLayout and toolbar have no public field, but bind still
            // fails if any of them is missing.
            id = R.id.alertImage;
            ImageView alertImage = ViewBindings.findChildViewById(rootView, id);
            if (alertImage == null) {
                break missingId;
            }

            id = R.id.appBar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.contentLayout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.descriptionTextView;
            TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
            if (descriptionTextView == null) {
                break missingId;
            }

            id = R.id.errorCodeTextView;
            TextView errorCodeTextView = ViewBindings.findChildViewById(rootView, id);
            if (errorCodeTextView == null) {
                break missingId;
            }

            // Taken from the root itself; a root that is not a ConstraintLayout throws
            // ClassCastException here, after the first five ids have been found.
            ConstraintLayout fragmentRootDetectedLa = (ConstraintLayout) rootView;

            id = R.id.secondaryButton;
            // The view with this id is assigned to a TextView, so it must be a TextView or
            // subclass or the assignment throws ClassCastException.
            TextView secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            id = R.id.titleTextView;
            TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbarTextView;
            TextView toolbarTextView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarTextView == null) {
                break missingId;
            }

            return new RootDetectedBinding((ConstraintLayout) rootView, alertImage, appBar, contentLayout, descriptionTextView, errorCodeTextView, fragmentRootDetectedLa, secondaryButton, titleTextView, toolbar, toolbarTextView);
        }
        // Example: if alertImage is missing, id is still R.id.alertImage, no other id is checked,
        // and only that name appears in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static RootDetectedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RootDetectedBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attachToRoot false so the layout root is returned; parent only supplies
        // layout params until the addView below.
        View root = inflater.inflate(R.layout.fragment_root_detected, parent, false);
        // A true attachToParent with a null parent fails at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after attaching, so a missing view throws with the root already in parent.
        return bind(root);
    }
}
