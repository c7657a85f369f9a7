/*
 * Binds the fingerprint dialog content layout, whose LinearLayout root holds label, description,
 * icon and status views. inflate builds the tree from nnl_asm_native_fps_dialog_content and passes
 * it to bind, which resolves each child by ID into public final fields. The container binding also
 * calls bind on its included section. A missing required child makes bind throw a
 * NullPointerException that names that child's resource ID.
 */
package com.dorrotro.android.client.asm.authui.fps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrotro.android.client.asm.authui.fps.R;

import androidx.viewbinding.ViewBinding;

public final class NnlAsmNativeFpsDialogContentBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView fingerprint;

  /**
   * Not a child: bind assigns the root itself, so this field and getRoot return the same
   * LinearLayout.
   */
  public final LinearLayout fingerprintContainer;

  public final TextView fingerprintDescription;

  public final ImageView fingerprintIcon;

  public final TextView fingerprintStatus;

  private NnlAsmNativeFpsDialogContentBinding(LinearLayout rootView, TextView fingerprint,
      LinearLayout fingerprintContainer, TextView fingerprintDescription,
      ImageView fingerprintIcon, TextView fingerprintStatus) {
    this.rootView = rootView;
    this.fingerprint = fingerprint;
    this.fingerprintContainer = fingerprintContainer;
    this.fingerprintDescription = fingerprintDescription;
    this.fingerprintIcon = fingerprintIcon;
    this.fingerprintStatus = fingerprintStatus;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static NnlAsmNativeFpsDialogContentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static NnlAsmNativeFpsDialogContentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is given attach false so that bind receives this layout's root rather than the
    // parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.nnl_asm_native_fps_dialog_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NnlAsmNativeFpsDialogContentBinding bind(View rootView) {
    // Required views are looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.fingerprint;
      TextView fingerprint = rootView.findViewById(id);
      if (fingerprint == null) {
        break missingId;
      }

      // The root is cast without any lookup or null check; a root that is not a LinearLayout
      // throws ClassCastException here.
      LinearLayout fingerprintContainer = (LinearLayout) rootView;

      id = R.id.fingerprint_description;
      TextView fingerprintDescription = rootView.findViewById(id);
      if (fingerprintDescription == null) {
        break missingId;
      }

      id = R.id.fingerprint_icon;
      ImageView fingerprintIcon = rootView.findViewById(id);
      if (fingerprintIcon == null) {
        break missingId;
      }

      id = R.id.fingerprint_status;
      TextView fingerprintStatus = rootView.findViewById(id);
      if (fingerprintStatus == null) {
        break missingId;
      }

      return new NnlAsmNativeFpsDialogContentBinding((LinearLayout) rootView, fingerprint,
          fingerprintContainer, fingerprintDescription, fingerprintIcon, fingerprintStatus);
    }
    // For example, if the description is found but the icon is not, id still holds
    // fingerprint_icon when this line runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
