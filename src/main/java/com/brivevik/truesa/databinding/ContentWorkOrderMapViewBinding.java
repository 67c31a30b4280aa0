/*
 * Binds the content_work_order_map_view layout, whose ConstraintLayout root must contain a
 * LinearLayout with ID cardview_llayout. The inflate overloads inflate the layout and pass the
 * root to bind, which looks that child up and either builds the holder or throws naming the
 * missing ID.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

public final class ContentWorkOrderMapViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout cardviewLlayout;

  private ContentWorkOrderMapViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout cardviewLlayout) {
    this.rootView = rootView;
    this.cardviewLlayout = cardviewLlayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentWorkOrderMapViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root carries no container layout params until a caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentWorkOrderMapViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_work_order_map_view, parent, false);
    // addView is called on parent directly, so passing true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentWorkOrderMapViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // A failed lookup breaks out with id still set to R.id.cardview_llayout, the only child ID
    // this layout requires, and the message names it.
    missingId: {
      id = R.id.cardview_llayout;
      LinearLayout cardviewLlayout = ViewBindings.findChildViewById(rootView, id);
      if (cardviewLlayout == null) {
        break missingId;
      }

      // Fails with a ClassCastException if the bound root is not a ConstraintLayout.
      return new ContentWorkOrderMapViewBinding((ConstraintLayout) rootView, cardviewLlayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
