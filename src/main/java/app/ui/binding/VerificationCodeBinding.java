/*
 * Wraps the fragment_verification_code layout, exposing its company code input, country and help
 * views, toolbar, and menu, next and continue buttons as typed fields. inflate creates the layout,
 * optionally adds it to a parent and passes the root to bind; bind can also be called on a view
 * tree that already exists. bind throws as soon as one required view is absent; otherwise it
 * builds the binding around the root, which must be a ConstraintLayout. Fields are final and set
 * only by the private constructor.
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
import com.rensatec.gema.global.base.ErrorEditText;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public final class VerificationCodeBinding implements ViewBinding {
    public final ImageView backgroundImageView;

    public final TextView changeCountryButton;

    public final ErrorEditText companyCodeEditText;

    public final TextInputLayout companyCodeTextInput;

    public final MaterialButton continueButton;

    public final TextView countryTextView;

    public final LinearLayout helpLayout;

    public final TextView helpTextView;

    public final ImageView menuButton;

    public final ImageView nextButton;

    /**
     * toolbar is both a required lookup and a public field, so callers can use it directly.
     */
    public final Toolbar toolbar;

    public final TextView youAreInLabel;

    /**
     * The root given to bind; getRoot returns it typed as ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    private VerificationCodeBinding(ConstraintLayout rootView, ImageView backgroundImageView,
            TextView changeCountryButton, ErrorEditText companyCodeEditText,
            TextInputLayout companyCodeTextInput, ConstraintLayout companySelectorLayout,
            MaterialButton continueButton, TextView countryTextView, LinearLayout helpLayout,
            TextView helpTextView, ImageView menuButton, ImageView nextButton, ConstraintLayout titleLayout, Toolbar toolbar,
            TextView youAreInLabel) {
        this.rootView = rootView;
        this.backgroundImageView = backgroundImageView;
        this.changeCountryButton = changeCountryButton;
        this.companyCodeEditText = companyCodeEditText;
        this.companyCodeTextInput = companyCodeTextInput;
        this.continueButton = continueButton;
        this.countryTextView = countryTextView;
        this.helpLayout = helpLayout;
        this.helpTextView = helpTextView;
        this.menuButton = menuButton;
        this.nextButton = nextButton;
        this.toolbar = toolbar;
        this.youAreInLabel = youAreInLabel;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Checks fourteen children in order and reports only the first missing one by resource name
     * through a NullPointerException.
     */
    public static VerificationCodeBinding bind(View rootView) {
        // Set before each lookup, so after a break it holds the id of the missing view.
        int id;
        // Looks up each required child; the first missing one leaves the block and is reported below.
        missingId: {
            id = R.id.backgroundImageView;
            ImageView backgroundImageView = ViewBindings.findChildViewById(rootView, id);
            if (backgroundImageView == null) {
                break missingId;
            }

            id = R.id.changeCountryButton;
            TextView changeCountryButton = ViewBindings.findChildViewById(rootView, id);
            if (changeCountryButton == null) {
                break missingId;
            }

            id = R.id.companyCodeEditText;
            // Typed as ErrorEditText, so the view with id companyCodeEditText must be that type or
            // bind throws ClassCastException on this assignment.
            ErrorEditText companyCodeEditText = ViewBindings.findChildViewById(rootView, id);
            if (companyCodeEditText == null) {
                break missingId;
            }

            id = R.id.companyCodeTextInput;
            // Must be a TextInputLayout or subclass; a view of another type under this id fails at
            // this assignment with ClassCastException.
            TextInputLayout companyCodeTextInput = ViewBindings.findChildViewById(rootView, id);
            if (companyCodeTextInput == null) {
                break missingId;
            }

            // companySelectorLayout and titleLayout have no public field but are still required;
            // removing either id from the layout makes bind throw.
            id = R.id.companySelectorLayout;
            ConstraintLayout companySelectorLayout = ViewBindings.findChildViewById(rootView, id);
            if (companySelectorLayout == null) {
                break missingId;
            }

            id = R.id.continueButton;
            MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
            if (continueButton == null) {
                break missingId;
            }

            id = R.id.countryTextView;
            TextView countryTextView = ViewBindings.findChildViewById(rootView, id);
            if (countryTextView == null) {
                break missingId;
            }

            id = R.id.helpLayout;
            LinearLayout helpLayout = ViewBindings.findChildViewById(rootView, id);
            if (helpLayout == null) {
                break missingId;
            }

            id = R.id.helpTextView;
            TextView helpTextView = ViewBindings.findChildViewById(rootView, id);
            if (helpTextView == null) {
                break missingId;
            }

            id = R.id.menuButton;
            ImageView menuButton = ViewBindings.findChildViewById(rootView, id);
            if (menuButton == null) {
                break missingId;
            }

            id = R.id.nextButton;
            ImageView nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }

            id = R.id.titleLayout;
            ConstraintLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Last check; only when it passes is the binding built.
            id = R.id.youAreInLabel;
            TextView youAreInLabel = ViewBindings.findChildViewById(rootView, id);
            if (youAreInLabel == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a ConstraintLayout, even
            // though every lookup has passed.
            return new VerificationCodeBinding((ConstraintLayout) rootView, backgroundImageView, changeCountryButton, companyCodeEditText, companyCodeTextInput, companySelectorLayout, continueButton, countryTextView, helpLayout, helpTextView, menuButton, nextButton, titleLayout, toolbar, youAreInLabel);
        }
        // Example: with backgroundImageView through companyCodeTextInput present but
        // companySelectorLayout absent, id is R.id.companySelectorLayout and its resource name
        // ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static VerificationCodeBinding inflate(LayoutInflater inflater) {
        // Passes a null parent and false, leaving the root detached for the caller to place via
        // getRoot.
        return inflate(inflater, null, false);
    }

    public static VerificationCodeBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so the layout root is returned; parent, if given, only supplies
        // layout params here.
        View root = inflater.inflate(R.layout.fragment_verification_code, parent, false);
        // A true attachToParent needs a non-null parent, as addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so a missing view throws with the root already added to parent.
        return bind(root);
    }
}
