/*
 * Connects the views of the fragment_change_company layout to typed, non-null fields. bind looks
 * up every required child by id in a fixed order and builds the binding only when all of them are
 * found. Otherwise it throws a NullPointerException that names the first missing id. Both inflate
 * overloads inflate the layout, attach it by hand if asked, and then go through bind. Some views
 * (companyLayout, titleLayout, toolbar) must be present for bind to succeed, but the binding does
 * not keep them.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rensatec.GEMA.global.R;
import com.rensatec.gema.global.base.view.AvatarView;
import com.google.android.material.button.MaterialButton;

/**
 * Every field is final and set once by the private constructor, which only bind calls. A
 * successful bind therefore means all exposed views exist.
 */
public final class ChangeCompanyBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout. getRoot returns it.
   */
  private final ConstraintLayout rootView;

  /**
   * The public fields are all non-null after construction because bind checks each lookup for null
   * before calling the constructor.
   */
  @NonNull
  public final MaterialButton altCloseButton;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final LinearLayoutCompat chooseCompanyLayout;

  @NonNull
  public final TextView chooseCompanyTextView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final RecyclerView companiesRecyclerView;

  @NonNull
  public final TextView companyNameTextView;

  @NonNull
  public final LinearLayout currentCompanyLayout;

  @NonNull
  public final TextView currentCompanyTextView;

  @NonNull
  public final TextView manageUsers;

  @NonNull
  public final TextView manageUsers2;

  @NonNull
  public final LinearLayoutCompat otherCompaniesLayout;

  @NonNull
  public final TextView otherCompaniesTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView userAndCountryTextView;

  /**
   * companyLayout, titleLayout and toolbar are accepted but never stored. They appear here only
   * because bind requires them to exist.
   */
  private ChangeCompanyBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton altCloseButton, @NonNull AvatarView avatarView,
      @NonNull LinearLayoutCompat chooseCompanyLayout, @NonNull TextView chooseCompanyTextView,
      @NonNull ImageView closeButton, @NonNull RecyclerView companiesRecyclerView,
      @NonNull LinearLayout companyLayout, @NonNull TextView companyNameTextView,
      @NonNull LinearLayout currentCompanyLayout, @NonNull TextView currentCompanyTextView,
      @NonNull TextView manageUsers, @NonNull TextView manageUsers2,
      @NonNull LinearLayoutCompat otherCompaniesLayout,
      @NonNull TextView otherCompaniesTextView, @NonNull ConstraintLayout titleLayout,
      @NonNull TextView titleTextView, @NonNull Toolbar toolbar,
      @NonNull TextView userAndCountryTextView) {
    this.rootView = rootView;
    this.altCloseButton = altCloseButton;
    this.avatarView = avatarView;
    this.chooseCompanyLayout = chooseCompanyLayout;
    this.chooseCompanyTextView = chooseCompanyTextView;
    this.closeButton = closeButton;
    this.companiesRecyclerView = companiesRecyclerView;
    this.companyNameTextView = companyNameTextView;
    this.currentCompanyLayout = currentCompanyLayout;
    this.currentCompanyTextView = currentCompanyTextView;
    this.manageUsers = manageUsers;
    this.manageUsers2 = manageUsers2;
    this.otherCompaniesLayout = otherCompaniesLayout;
    this.otherCompaniesTextView = otherCompaniesTextView;
    this.titleTextView = titleTextView;
    this.userAndCountryTextView = userAndCountryTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangeCompanyBinding bind(@NonNull View rootView) {
    // The first missing child view leaves the block with its id kept in `id`.
    int id;
    // Lookups run in this fixed order. If closeButton and toolbar are both absent, the loop stops
    // at closeButton and the error names it, not toolbar.
    missingId: {
      // id is assigned before each lookup so that, when a break happens, it still holds the id
      // that failed.
      id = R.id.altCloseButton;
      MaterialButton altCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (altCloseButton == null) {
        break missingId;
      }

      id = R.id.avatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.chooseCompanyLayout;
      LinearLayoutCompat chooseCompanyLayout = ViewBindings.findChildViewById(rootView, id);
      if (chooseCompanyLayout == null) {
        break missingId;
      }

      id = R.id.chooseCompanyTextView;
      TextView chooseCompanyTextView = ViewBindings.findChildViewById(rootView, id);
      if (chooseCompanyTextView == null) {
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

      // companyLayout is checked even though no field keeps it. Removing it from the layout makes
      // bind fail here.
      id = R.id.companyLayout;
      LinearLayout companyLayout = ViewBindings.findChildViewById(rootView, id);
      if (companyLayout == null) {
        break missingId;
      }

      id = R.id.companyNameTextView;
      TextView companyNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (companyNameTextView == null) {
        break missingId;
      }

      id = R.id.currentCompanyLayout;
      LinearLayout currentCompanyLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentCompanyLayout == null) {
        break missingId;
      }

      id = R.id.currentCompanyTextView;
      TextView currentCompanyTextView = ViewBindings.findChildViewById(rootView, id);
      if (currentCompanyTextView == null) {
        break missingId;
      }

      id = R.id.manageUsers;
      TextView manageUsers = ViewBindings.findChildViewById(rootView, id);
      if (manageUsers == null) {
        break missingId;
      }

      id = R.id.manageUsers2;
      TextView manageUsers2 = ViewBindings.findChildViewById(rootView, id);
      if (manageUsers2 == null) {
        break missingId;
      }

      id = R.id.otherCompaniesLayout;
      LinearLayoutCompat otherCompaniesLayout = ViewBindings.findChildViewById(rootView, id);
      if (otherCompaniesLayout == null) {
        break missingId;
      }

      id = R.id.otherCompaniesTextView;
      TextView otherCompaniesTextView = ViewBindings.findChildViewById(rootView, id);
      if (otherCompaniesTextView == null) {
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

      id = R.id.userAndCountryTextView;
      TextView userAndCountryTextView = ViewBindings.findChildViewById(rootView, id);
      if (userAndCountryTextView == null) {
        break missingId;
      }

      // This line is reached only after all 18 lookups succeeded. The cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new ChangeCompanyBinding((ConstraintLayout) rootView, altCloseButton, avatarView,
          chooseCompanyLayout, chooseCompanyTextView, closeButton, companiesRecyclerView,
          companyLayout, companyNameTextView, currentCompanyLayout, currentCompanyTextView,
          manageUsers, manageUsers2, otherCompaniesLayout, otherCompaniesTextView, titleLayout,
          titleTextView, toolbar, userAndCountryTextView);
    }
    // getResourceName turns the numeric id into its full resource name for the message. It throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ChangeCompanyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout parameters from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangeCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument to inflate is always false, so inflate returns the layout's own root
    // rather than the parent. The parent is still used to build layout parameters.
    View root = inflater.inflate(R.layout.fragment_change_company, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching. If a view is missing, the root has already been added to the
    // parent when the exception is thrown.
    return bind(root);
  }
}
