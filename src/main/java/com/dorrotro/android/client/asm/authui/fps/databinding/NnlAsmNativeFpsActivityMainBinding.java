/*
 * Wraps the root LinearLayout of the nnl_asm_native_fps_activity_main layout, either by inflating
 * that layout or by binding an existing view; the binding keeps no child references, so getRoot is
 * its only accessor.
 */
package com.dorrotro.android.client.asm.authui.fps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorrotro.android.client.asm.authui.fps.R;

import androidx.viewbinding.ViewBinding;

public final class NnlAsmNativeFpsActivityMainBinding implements ViewBinding {
  private final LinearLayout rootView;

  private NnlAsmNativeFpsActivityMainBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static NnlAsmNativeFpsActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static NnlAsmNativeFpsActivityMainBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is given attach false so that bind receives this layout's own root rather than
    // the parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.nnl_asm_native_fps_activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NnlAsmNativeFpsActivityMainBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new NnlAsmNativeFpsActivityMainBinding((LinearLayout) rootView);
  }
}
