/*
 * Wraps the fragment_more_info layout, exposing its three question titles, three answers, toolbar
 * text and close button as typed fields. inflate creates the layout, optionally adds it to a
 * parent and passes the root to bind; bind can also be called on a view tree that already exists.
 * bind checks fifteen ids in a fixed order and throws on the first one absent; otherwise it builds
 * the binding around the root ConstraintLayout. Fields are final and set only by the private
 * constructor.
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

public final class MoreInfoBinding implements ViewBinding {
    public final TextView answer1TextView;

    public final TextView answer2TextView;

    public final TextView answer3TextView;

    public final ImageView closeButton;

    public final TextView question1TitleTextView;

    public final TextView question2TitleTextView;

    public final TextView question3TitleTextView;

    public final TextView toolbarTextView;

    /**
     * The root handed to bind; getRoot returns it typed as ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    private MoreInfoBinding(ConstraintLayout rootView, TextView answer1TextView, TextView answer2TextView,
            TextView answer3TextView, AppBarLayout appBar, ImageView closeButton,
            LinearLayout contentLayout, ConstraintLayout fragmentMoreInfoLa, LinearLayout question1Layout,
            TextView question1TitleTextView, LinearLayout question2Layout, TextView question2TitleTextView,
            LinearLayout question3Layout, TextView question3TitleTextView, Toolbar toolbar,
            ConstraintLayout toolbarConstraints, TextView toolbarTextView) {
        this.rootView = rootView;
        this.answer1TextView = answer1TextView;
        this.answer2TextView = answer2TextView;
        this.answer3TextView = answer3TextView;
        this.closeButton = closeButton;
        this.question1TitleTextView = question1TitleTextView;
        this.question2TitleTextView = question2TitleTextView;
        this.question3TitleTextView = question3TitleTextView;
        this.toolbarTextView = toolbarTextView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static MoreInfoBinding bind(View rootView) {
        // Set before each lookup so that, after a break, it names the missing view for the message
        // built below the block.
        int id;
        // Looks up each required child; the first missing one leaves the block and is reported below.
        missingId: {
            id = R.id.answer1TextView;
            TextView answer1TextView = ViewBindings.findChildViewById(rootView, id);
            if (answer1TextView == null) {
                break missingId;
            }

            id = R.id.answer2TextView;
            TextView answer2TextView = ViewBindings.findChildViewById(rootView, id);
            if (answer2TextView == null) {
                break missingId;
            }

            id = R.id.answer3TextView;
            TextView answer3TextView = ViewBindings.findChildViewById(rootView, id);
            if (answer3TextView == null) {
                break missingId;
            }

            // appBar, contentLayout, the three question layouts, toolbar and toolbarConstraints
            // have no public field but are still required; removing any of these ids from the
            // layout makes bind throw.
            id = R.id.appBar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.closeButton;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.contentLayout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            // The root is taken as this layout rather than searched for, so a root that is not a
            // ConstraintLayout throws ClassCastException here; a missing view among the six ids
            // above is still reported first, and the nine below are not checked.
            ConstraintLayout fragmentMoreInfoLa = (ConstraintLayout) rootView;

            id = R.id.question1Layout;
            LinearLayout question1Layout = ViewBindings.findChildViewById(rootView, id);
            if (question1Layout == null) {
                break missingId;
            }

            id = R.id.question1TitleTextView;
            TextView question1TitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (question1TitleTextView == null) {
                break missingId;
            }

            id = R.id.question2Layout;
            LinearLayout question2Layout = ViewBindings.findChildViewById(rootView, id);
            if (question2Layout == null) {
                break missingId;
            }

            id = R.id.question2TitleTextView;
            TextView question2TitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (question2TitleTextView == null) {
                break missingId;
            }

            id = R.id.question3Layout;
            LinearLayout question3Layout = ViewBindings.findChildViewById(rootView, id);
            if (question3Layout == null) {
                break missingId;
            }

            id = R.id.question3TitleTextView;
            TextView question3TitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (question3TitleTextView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbarConstraints;
            ConstraintLayout toolbarConstraints = ViewBindings.findChildViewById(rootView, id);
            if (toolbarConstraints == null) {
                break missingId;
            }

            id = R.id.toolbarTextView;
            TextView toolbarTextView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarTextView == null) {
                break missingId;
            }

            // rootView is passed twice, once cast as the root and once as fragmentMoreInfoLa; both
            // arguments are the same object.
            return new MoreInfoBinding((ConstraintLayout) rootView, answer1TextView, answer2TextView, answer3TextView, appBar, closeButton, contentLayout, fragmentMoreInfoLa, question1Layout, question1TitleTextView, question2Layout, question2TitleTextView, question3Layout, question3TitleTextView, toolbar, toolbarConstraints, toolbarTextView);
        }
        // Example: with the three answer views present but appBar absent, id is R.id.appBar when
        // the block exits, and its resource name completes the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static MoreInfoBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToParent false leaves the root detached; the caller adds
        // getRoot to a hierarchy when needed.
        return inflate(inflater, null, false);
    }

    public static MoreInfoBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here, so the returned view is the layout root; parent, if
        // any, only supplies layout params before the optional addView below.
        View root = inflater.inflate(R.layout.fragment_more_info, parent, false);
        // A true attachToParent requires a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so a missing view throws with the root already added to parent.
        return bind(root);
    }
}
