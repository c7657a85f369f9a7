/*
 * Connects the views of the fragment_country_not_determined layout to typed fields, keeping the
 * button and three text views. bind finds each required child by id in a fixed order, casts the
 * root view itself as one of the entries, and throws a NullPointerException naming the first
 * missing id. alertImage, appBar, contentLayout, root and toolbar must exist for bind to succeed
 * but are not kept. The inflate overloads inflate the layout, optionally attach it, and pass the
 * result to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rensatec.GEMA.global.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

public final class CountryNotDeterminedBinding implements ViewBinding {
  /**
   * The root view given to bind, cast to ConstraintLayout. The same object is also passed to the
   * constructor as the root argument.
   */
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView toolbarTextView;

  /**
   * Of the nine child arguments, only button, descriptionTextView, titleTextView and
   * toolbarTextView are stored. The rest only prove the views exist.
   */
  private CountryNotDeterminedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView alertImage, @NonNull AppBarLayout appBar, @NonNull MaterialButton button,
      @NonNull LinearLayout contentLayout, @NonNull TextView descriptionTextView,
      @NonNull ConstraintLayout root, @NonNull TextView titleTextView, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTextView) {
    this.rootView = rootView;
    this.button = button;
    this.descriptionTextView = descriptionTextView;
    this.titleTextView = titleTextView;
    this.toolbarTextView = toolbarTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryNotDeterminedBinding bind(@NonNull View rootView) {
    // The first missing child view leaves the block with its id kept in `id`.
    int id;
    // Lookups go in this order, so a layout missing both appBar and toolbar reports appBar.
    missingId: {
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

      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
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

      // The root is the view passed in, not a looked-up child, so there is no null check. The cast
      // runs before the titleTextView lookup, so a non-ConstraintLayout root throws
      // ClassCastException even if later views are also missing.
      ConstraintLayout root = (ConstraintLayout) rootView;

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

      // This is the last lookup. Reaching the return below means all eight id lookups found a
      // view.
      id = R.id.toolbarTextView;
      TextView toolbarTextView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTextView == null) {
        break missingId;
      }

      // rootView is cast again here. Both the rootView and the root arguments therefore refer to
      // the same object.
      return new CountryNotDeterminedBinding((ConstraintLayout) rootView, alertImage, appBar,
          button, contentLayout, descriptionTextView, root, titleTextView, toolbar, toolbarTextView
          );
    }
    // Builds the message from the resource name of the id that failed, which is kept in id when
    // the loop breaks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CountryNotDeterminedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountryNotDeterminedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the attach flag false so the layout's own root is returned. The parent, if
    // given, only supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_country_not_determined, parent, false);
    // Requires a non-null parent when attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
