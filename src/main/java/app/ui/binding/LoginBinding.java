/*
 * Connects the views of the fragment_login layout to typed fields for the login screen, covering
 * the username and password inputs, labels, buttons and two ConstraintLayout groups. bind looks up
 * every required child by id in a fixed order, treats the root itself as loginContentLayout, and
 * throws a NullPointerException naming the first id it cannot find. barrier, passwordTextLayout,
 * titleLayout and toolbar must be present but are not kept. The inflate overloads inflate the
 * layout, optionally attach it to a parent, then delegate to bind. getRoot returns the root cast
 * to ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rensatec.GEMA.global.R;
import com.rensatec.gema.global.base.ErrorEditText;
import com.rensatec.gema.global.base.view.AvatarView;
import com.rensatec.gema.global.base.view.ButtonRowView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public final class LoginBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to ConstraintLayout. It is the same object that bind calls
   * loginContentLayout.
   */
  private final ConstraintLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final ImageView backgroundImageView;

  @NonNull
  public final TextView biometricLoginTextView;

  @NonNull
  public final ButtonRowView buttonRowView;

  @NonNull
  public final TextView changeTextView;

  @NonNull
  public final ImageView clearPasswordText;

  @NonNull
  public final TextView companyCodeLabel;

  @NonNull
  public final TextView companyCodeTextView;

  @NonNull
  public final TextView companyNameLabel;

  @NonNull
  public final TextView countryLabel;

  @NonNull
  public final MaterialButton enterButton;

  @NonNull
  public final ImageView menuButton;

  /**
   * A ConstraintLayout Group, so setting its visibility changes the visibility of every view the
   * group references in the layout.
   */
  @NonNull
  public final Group notRememberedElementsGroup;

  /**
   * Typed as ErrorEditText, so the view found under this id must be that class. Any other type
   * fails with ClassCastException when bind assigns it.
   */
  @NonNull
  public final ErrorEditText passwordEditText;

  @NonNull
  public final TextInputLayout passwordTextInput;

  @NonNull
  public final Group rememberedElementsGroup;

  /**
   * Declared as a plain View, so any view class in the layout under this id satisfies the lookup.
   */
  @NonNull
  public final View semiTransparentBlueLayer;

  @NonNull
  public final ErrorEditText usernameEditText;

  @NonNull
  public final TextInputLayout usernameTextInput;

  /**
   * barrier, loginContentLayout, passwordTextLayout, titleLayout and toolbar are accepted but not
   * stored. They appear so that bind fails when any of them is missing.
   */
  private LoginBinding(@NonNull ConstraintLayout rootView, @NonNull AvatarView avatarView,
      @NonNull ImageView backgroundImageView, @NonNull Barrier barrier,
      @NonNull TextView biometricLoginTextView, @NonNull ButtonRowView buttonRowView,
      @NonNull TextView changeTextView, @NonNull ImageView clearPasswordText,
      @NonNull TextView companyCodeLabel, @NonNull TextView companyCodeTextView,
      @NonNull TextView companyNameLabel, @NonNull TextView countryLabel,
      @NonNull MaterialButton enterButton, @NonNull ConstraintLayout loginContentLayout,
      @NonNull ImageView menuButton, @NonNull Group notRememberedElementsGroup,
      @NonNull ErrorEditText passwordEditText, @NonNull TextInputLayout passwordTextInput,
      @NonNull ConstraintLayout passwordTextLayout, @NonNull Group rememberedElementsGroup,
      @NonNull View semiTransparentBlueLayer, @NonNull ConstraintLayout titleLayout,
      @NonNull Toolbar toolbar, @NonNull ErrorEditText usernameEditText,
      @NonNull TextInputLayout usernameTextInput) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.backgroundImageView = backgroundImageView;
    this.biometricLoginTextView = biometricLoginTextView;
    this.buttonRowView = buttonRowView;
    this.changeTextView = changeTextView;
    this.clearPasswordText = clearPasswordText;
    this.companyCodeLabel = companyCodeLabel;
    this.companyCodeTextView = companyCodeTextView;
    this.companyNameLabel = companyNameLabel;
    this.countryLabel = countryLabel;
    this.enterButton = enterButton;
    this.menuButton = menuButton;
    this.notRememberedElementsGroup = notRememberedElementsGroup;
    this.passwordEditText = passwordEditText;
    this.passwordTextInput = passwordTextInput;
    this.rememberedElementsGroup = rememberedElementsGroup;
    this.semiTransparentBlueLayer = semiTransparentBlueLayer;
    this.usernameEditText = usernameEditText;
    this.usernameTextInput = usernameTextInput;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // The first missing child view leaves the block with its id kept in `id`.
    int id;
    // The order of lookups decides which id the error names. If both barrier and toolbar are
    // absent, the message reports barrier.
    missingId: {
      id = R.id.avatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.backgroundImageView;
      ImageView backgroundImageView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImageView == null) {
        break missingId;
      }

      // The Barrier is looked up only to confirm it exists, since no field keeps it.
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.biometricLoginTextView;
      TextView biometricLoginTextView = ViewBindings.findChildViewById(rootView, id);
      if (biometricLoginTextView == null) {
        break missingId;
      }

      id = R.id.buttonRowView;
      ButtonRowView buttonRowView = ViewBindings.findChildViewById(rootView, id);
      if (buttonRowView == null) {
        break missingId;
      }

      id = R.id.changeTextView;
      TextView changeTextView = ViewBindings.findChildViewById(rootView, id);
      if (changeTextView == null) {
        break missingId;
      }

      id = R.id.clearPasswordText;
      ImageView clearPasswordText = ViewBindings.findChildViewById(rootView, id);
      if (clearPasswordText == null) {
        break missingId;
      }

      id = R.id.companyCodeLabel;
      TextView companyCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (companyCodeLabel == null) {
        break missingId;
      }

      id = R.id.companyCodeTextView;
      TextView companyCodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (companyCodeTextView == null) {
        break missingId;
      }

      id = R.id.companyNameLabel;
      TextView companyNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (companyNameLabel == null) {
        break missingId;
      }

      id = R.id.countryLabel;
      TextView countryLabel = ViewBindings.findChildViewById(rootView, id);
      if (countryLabel == null) {
        break missingId;
      }

      id = R.id.enterButton;
      MaterialButton enterButton = ViewBindings.findChildViewById(rootView, id);
      if (enterButton == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so there is no null check here. A root that is not
      // a ConstraintLayout throws ClassCastException at this point, before menuButton and the
      // later ids are checked.
      ConstraintLayout loginContentLayout = (ConstraintLayout) rootView;

      id = R.id.menuButton;
      ImageView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.notRememberedElementsGroup;
      Group notRememberedElementsGroup = ViewBindings.findChildViewById(rootView, id);
      if (notRememberedElementsGroup == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      ErrorEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.passwordTextInput;
      TextInputLayout passwordTextInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordTextInput == null) {
        break missingId;
      }

      // passwordTextLayout must exist for bind to succeed, although the binding exposes only
      // passwordTextInput and passwordEditText.
      id = R.id.passwordTextLayout;
      ConstraintLayout passwordTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordTextLayout == null) {
        break missingId;
      }

      id = R.id.rememberedElementsGroup;
      Group rememberedElementsGroup = ViewBindings.findChildViewById(rootView, id);
      if (rememberedElementsGroup == null) {
        break missingId;
      }

      id = R.id.semiTransparentBlueLayer;
      View semiTransparentBlueLayer = ViewBindings.findChildViewById(rootView, id);
      if (semiTransparentBlueLayer == null) {
        break missingId;
      }

      // titleLayout and the toolbar below are both required but dropped by the constructor.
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

      id = R.id.usernameEditText;
      ErrorEditText usernameEditText = ViewBindings.findChildViewById(rootView, id);
      if (usernameEditText == null) {
        break missingId;
      }

      id = R.id.usernameTextInput;
      TextInputLayout usernameTextInput = ViewBindings.findChildViewById(rootView, id);
      if (usernameTextInput == null) {
        break missingId;
      }

      // loginContentLayout is passed twice, first as rootView and again as loginContentLayout.
      // getRoot therefore returns the same object that was cast above.
      return new LoginBinding(loginContentLayout, avatarView, backgroundImageView, barrier,
          biometricLoginTextView, buttonRowView, changeTextView, clearPasswordText,
          companyCodeLabel, companyCodeTextView, companyNameLabel, countryLabel, enterButton,
          loginContentLayout, menuButton, notRememberedElementsGroup, passwordEditText,
          passwordTextInput, passwordTextLayout, rememberedElementsGroup, semiTransparentBlueLayer,
          titleLayout, toolbar, usernameEditText, usernameTextInput);
    }
    // The id of the failed lookup becomes its resource name for the message. getResourceName
    // throws instead if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no layout parameters from a parent and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The attach flag given to inflate is always false, so inflate returns the layout's root, and
    // attaching is handled by the next step.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach. A missing view is reported only after the root has
    // already been added to the parent.
    return bind(root);
  }
}
