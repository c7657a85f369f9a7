/*
 * Connects the views of the fragment_country layout to typed fields, exposing the close button,
 * the country list, the two text views and the toolbar. bind looks up each required child by id in
 * order and throws a NullPointerException naming the first id it cannot find. The inflate
 * overloads inflate the layout, optionally add it to a parent, then call bind.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rensatec.GEMA.global.R;

public final class CountryBinding implements ViewBinding {
  /**
   * Holds the view passed to bind, cast to ConstraintLayout. getRoot returns it.
   */
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final RecyclerView countriesRecyclerView;

  @NonNull
  public final TextView selectCountryTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * countryLayout and titleLayout are required but discarded. Only the root and five child views
   * are kept.
   */
  private CountryBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeButton,
      @NonNull RecyclerView countriesRecyclerView, @NonNull LinearLayout countryLayout,
      @NonNull TextView selectCountryTextView, @NonNull ConstraintLayout titleLayout,
      @NonNull TextView titleTextView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.countriesRecyclerView = countriesRecyclerView;
    this.selectCountryTextView = selectCountryTextView;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryBinding bind(@NonNull View rootView) {
    // The first missing child view leaves the block with its id kept in `id`.
    int id;
    // The order of lookups decides which id is reported. With both countryLayout and toolbar
    // missing, the message names countryLayout.
    missingId: {
      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.countriesRecyclerView;
      RecyclerView countriesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (countriesRecyclerView == null) {
        break missingId;
      }

      // Checked only so that bind fails if the layout lacks it; no field holds it.
      id = R.id.countryLayout;
      LinearLayout countryLayout = ViewBindings.findChildViewById(rootView, id);
      if (countryLayout == null) {
        break missingId;
      }

      id = R.id.selectCountryTextView;
      TextView selectCountryTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectCountryTextView == null) {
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

      // The cast to ConstraintLayout throws ClassCastException if the inflated root is another
      // type. It runs only after all seven lookups passed.
      return new CountryBinding((ConstraintLayout) rootView, closeButton, countriesRecyclerView,
          countryLayout, selectCountryTextView, titleLayout, titleTextView, toolbar);
    }
    // Converts the failing id into its resource name for the message. An id unknown to these
    // resources makes getResourceName throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CountryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached. Attaching is done by the next step, so the returned root is the
    // layout itself.
    View root = inflater.inflate(R.layout.fragment_country, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
