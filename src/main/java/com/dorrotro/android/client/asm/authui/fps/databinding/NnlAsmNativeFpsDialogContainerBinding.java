/*
 * Binds the dialog container layout, whose LinearLayout root holds a button panel, fallback and
 * OK/cancel buttons and an included content section. inflate builds the view tree and hands it to
 * bind. bind resolves each required child by ID and wraps the included section in its own content
 * binding, so callers reach those inner views through nested fields. A required view that is
 * absent from the tree makes bind throw rather than return a partly filled binding.
 */
package com.dorrotro.android.client.asm.authui.fps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorrotro.android.client.asm.authui.fps.R;

import androidx.viewbinding.ViewBinding;

public final class NnlAsmNativeFpsDialogContainerBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout buttonPanel;

  public final Button fallbackButton;

  /**
   * Nested binding built from the view found under included_fps_dialog.
   */
  public final NnlAsmNativeFpsDialogContentBinding includedFpsDialog;

  public final Button okCancelButton;

  /**
   * Refers to the same LinearLayout as rootView.
   */
  public final LinearLayout topLinearLayout;

  private NnlAsmNativeFpsDialogContainerBinding(LinearLayout rootView, LinearLayout buttonPanel,
      Button fallbackButton, NnlAsmNativeFpsDialogContentBinding includedFpsDialog,
      Button okCancelButton, LinearLayout topLinearLayout) {
    this.rootView = rootView;
    this.buttonPanel = buttonPanel;
    this.fallbackButton = fallbackButton;
    this.includedFpsDialog = includedFpsDialog;
    this.okCancelButton = okCancelButton;
    this.topLinearLayout = topLinearLayout;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static NnlAsmNativeFpsDialogContainerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static NnlAsmNativeFpsDialogContainerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is attached by hand after inflating with false, since the inflater would
    // otherwise return the parent instead of this layout's root; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.nnl_asm_native_fps_dialog_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NnlAsmNativeFpsDialogContainerBinding bind(View rootView) {
    // Required views are looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.buttonPanel;
      LinearLayout buttonPanel = rootView.findViewById(id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = R.id.fallback_button;
      Button fallbackButton = rootView.findViewById(id);
      if (fallbackButton == null) {
        break missingId;
      }

      id = R.id.included_fps_dialog;
      View includedFpsDialog = rootView.findViewById(id);
      if (includedFpsDialog == null) {
        break missingId;
      }
      // The content binding's bind can itself throw for a missing inner view, and it runs before
      // ok_cancel_button is checked. If both an inner view and ok_cancel_button are absent, the
      // error names the inner view.
      NnlAsmNativeFpsDialogContentBinding binding_includedFpsDialog = NnlAsmNativeFpsDialogContentBinding.bind(includedFpsDialog);

      id = R.id.ok_cancel_button;
      Button okCancelButton = rootView.findViewById(id);
      if (okCancelButton == null) {
        break missingId;
      }

      LinearLayout topLinearLayout = (LinearLayout) rootView;

      return new NnlAsmNativeFpsDialogContainerBinding((LinearLayout) rootView, buttonPanel,
          fallbackButton, binding_includedFpsDialog, okCancelButton, topLinearLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
