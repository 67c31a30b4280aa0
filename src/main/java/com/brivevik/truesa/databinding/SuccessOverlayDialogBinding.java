/*
 * Binds the success_overlay_dialog layout, whose root is a LinearLayout, to a single TextView
 * field. Inflation goes through inflate without attaching inside the inflater, then through bind.
 * bind throws NullPointerException naming success_message if that view is absent below the root,
 * so a returned instance never holds a null field.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

public final class SuccessOverlayDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView successMessage;

  private SuccessOverlayDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView successMessage) {
    this.rootView = rootView;
    this.successMessage = successMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuccessOverlayDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater does not turn the layout attributes on the root element into
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuccessOverlayDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.success_overlay_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuccessOverlayDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.success_message;
      TextView successMessage = ViewBindings.findChildViewById(rootView, id);
      if (successMessage == null) {
        break missingId;
      }

      // ClassCastException arises here if the root is not a LinearLayout, and this cast runs only
      // after success_message is found.
      return new SuccessOverlayDialogBinding((LinearLayout) rootView, successMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
