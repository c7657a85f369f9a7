/*
 * Wraps the fragment_splash layout and exposes its version number text view. inflate creates the
 * layout, optionally adds it to a parent and passes the root to bind, which requires a Lottie
 * animation view and the version view before building the binding around the root
 * ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.rensatec.GEMA.global.R;

public final class SplashBinding2 implements ViewBinding {
    public final TextView versionNumberTextView;

    private final ConstraintLayout rootView;

    private SplashBinding2(ConstraintLayout rootView, LottieAnimationView lottieAnimationView,
            TextView versionNumberTextView) {
        this.rootView = rootView;
        this.versionNumberTextView = versionNumberTextView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static SplashBinding2 bind(View rootView) {
        int id;
        // Looks up each required child; the first missing one leaves the block and is reported below.
        missingId: {
            // Checked first and required even though no field exposes it; if it is absent,
            // versionNumberTextView is never looked up.
            id = R.id.lottieAnimationView;
            LottieAnimationView lottieAnimationView = ViewBindings.findChildViewById(rootView, id);
            if (lottieAnimationView == null) {
                break missingId;
            }

            id = R.id.versionNumberTextView;
            TextView versionNumberTextView = ViewBindings.findChildViewById(rootView, id);
            if (versionNumberTextView == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a ConstraintLayout.
            return new SplashBinding2((ConstraintLayout) rootView, lottieAnimationView, versionNumberTextView);
        }
        // Example: with both views missing, id is R.id.lottieAnimationView and only that name is
        // reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static SplashBinding2 inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SplashBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_splash, parent, false);
        // A true attachToParent with a null parent fails at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
