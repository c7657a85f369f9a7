/*
 * Wraps the fragment_manage_companies layout so callers get its views as typed fields instead of
 * repeated id lookups. Either inflate overload creates the layout, optionally adds it to a parent,
 * then passes the root to bind; bind can also be called on a view tree that already exists. bind
 * checks nine ids in a fixed order and throws on the first one absent; otherwise it builds the
 * binding around the root, which must be a ConstraintLayout.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rensatec.GEMA.global.R;
import com.google.android.material.button.MaterialButton;

public final class BrabeTorBinding implements ViewBinding {
    public final MaterialButton altCloseButton;

    public final ImageView closeButton;

    public final RecyclerView companiesRecyclerView;

    public final TextView titleTextView;

    public final LinearLayout userDeletedMessageView;

    public final TextView userDeletedTextView;

    /**
     * The layout root as given to bind, returned by getRoot typed as ConstraintLayout rather than
     * plain View.
     */
    private final ConstraintLayout rootView;

    private BrabeTorBinding(ConstraintLayout rootView, MaterialButton altCloseButton,
            ImageView closeButton, RecyclerView companiesRecyclerView, LinearLayout companyLayout,
            ConstraintLayout titleLayout, TextView titleTextView, Toolbar toolbar,
            LinearLayout userDeletedMessageView, TextView userDeletedTextView) {
        this.rootView = rootView;
        this.altCloseButton = altCloseButton;
        this.closeButton = closeButton;
        this.companiesRecyclerView = companiesRecyclerView;
        this.titleTextView = titleTextView;
        this.userDeletedMessageView = userDeletedMessageView;
        this.userDeletedTextView = userDeletedTextView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static BrabeTorBinding bind(View rootView) {
        // Assigned before each lookup, so when the block is left by a break it still holds the id
        // of the view that was not found.
        int id;
        // Looks up each required child; the first missing one leaves the block and is reported below.
        missingId: {
            id = R.id.altCloseButton;
            MaterialButton altCloseButton = ViewBindings.findChildViewById(rootView, id);
            if (altCloseButton == null) {
                break missingId;
            }

            id = R.id.closeButton;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.companiesRecyclerView;
            RecyclerView companiesRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (companiesRecyclerView == null) {
                break missingId;
            }

            // companyLayout, titleLayout and toolbar have no public field, yet bind still fails if
            // any of them is absent, so the layout must keep these ids.
            id = R.id.companyLayout;
            LinearLayout companyLayout = ViewBindings.findChildViewById(rootView, id);
            if (companyLayout == null) {
                break missingId;
            }

            id = R.id.titleLayout;
            ConstraintLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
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

            id = R.id.userDeletedMessageView;
            LinearLayout userDeletedMessageView = ViewBindings.findChildViewById(rootView, id);
            if (userDeletedMessageView == null) {
                break missingId;
            }

            id = R.id.userDeletedTextView;
            TextView userDeletedTextView = ViewBindings.findChildViewById(rootView, id);
            if (userDeletedTextView == null) {
                break missingId;
            }

            // All nine lookups passed; the cast throws ClassCastException if the root is not a
            // ConstraintLayout.
            return new BrabeTorBinding((ConstraintLayout) rootView, altCloseButton, closeButton, companiesRecyclerView, companyLayout, titleLayout, titleTextView, toolbar, userDeletedMessageView, userDeletedTextView);
        }
        // Example: with altCloseButton present but closeButton absent, id equals R.id.closeButton
        // here and the message ends with that view's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static BrabeTorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static BrabeTorBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so inflate returns the layout root itself; parent, when given,
        // only supplies layout params, and attaching is done separately below.
        View root = inflater.inflate(R.layout.fragment_manage_companies, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so if a view is missing the exception comes with the root
        // already attached to parent.
        return bind(root);
    }
}
