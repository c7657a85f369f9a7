/*
 * Wraps the activity_splash layout, whose root is itself a FragmentContainerView, so binding is a
 * null check and a cast with no child lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.rensatec.GEMA.global.R;

import java.util.Objects;

public final class SplashBinding implements ViewBinding {
  private final FragmentContainerView rootView;

  /**
   * The second argument is ignored. bind passes the same container for both.
   */
  private SplashBinding(FragmentContainerView rootView, FragmentContainerView splashContainer) {
    this.rootView = rootView;
  }

  public static SplashBinding bind(View rootView) {
    // Fails with a NullPointerException whose message is "rootView" before any cast is attempted.
    Objects.requireNonNull(rootView, "rootView");

    // Throws ClassCastException if the root is not a FragmentContainerView.
    FragmentContainerView splashContainer = (FragmentContainerView) rootView;
    return new SplashBinding(splashContainer, splashContainer);
  }

  public static SplashBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SplashBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that the returned view is the layout root. With attachToParent true,
    // a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }

    return bind(root);
  }

  @Override
  public FragmentContainerView getRoot() {
    return rootView;
  }
}
