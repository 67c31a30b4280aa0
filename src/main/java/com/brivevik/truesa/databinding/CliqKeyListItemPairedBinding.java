/*
 * Binds the cliq_key_list_item_paired layout, whose ConstraintLayout root is the only view
 * exposed; with no child fields, bind does no id lookups and only checks and casts the root.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brivevik.truesa.R;

public final class CliqKeyListItemPairedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private CliqKeyListItemPairedBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CliqKeyListItemPairedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CliqKeyListItemPairedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cliq_key_list_item_paired, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CliqKeyListItemPairedBinding bind(@NonNull View rootView) {
    // A null would pass the cast below unchanged and be stored, leaving getRoot to return null
    // despite its annotation; this check fails at once instead, with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CliqKeyListItemPairedBinding((ConstraintLayout) rootView);
  }
}
