/*
 * Binds the activity_work_order_listing layout to typed fields for an image, a menu icon, the
 * toolbar and a username text. inflate builds the tree detached and passes it to bind. bind looks
 * up each required child in order and stops at the first one that is missing. The app bar is the
 * only field that is allowed to be null, and the root must be a CoordinatorLayout.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.brivevik.truesa.R;

public final class ActivityWorkOrderListingBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Null when the layout variant has no appbar_layout; callers must check it before use.
   */
  @Nullable
  public final AppBarLayout appbarLayout;

  @NonNull
  public final ImageView imageView9;

  @NonNull
  public final ImageView rightMenu1;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView username;

  private ActivityWorkOrderListingBinding(@NonNull CoordinatorLayout rootView,
      @Nullable AppBarLayout appbarLayout, @NonNull ImageView imageView9,
      @NonNull ImageView rightMenu1, @NonNull Toolbar toolbar, @NonNull TextView username) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.imageView9 = imageView9;
    this.rightMenu1 = rightMenu1;
    this.toolbar = toolbar;
    this.username = username;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWorkOrderListingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWorkOrderListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout parameters without the inflater attaching the view;
    // attaching happens only through the addView below.
    View root = inflater.inflate(R.layout.activity_work_order_listing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWorkOrderListingBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // A break from this block carries the last id assigned. If imageView9 and right_menu1 are
    // found but toolbar is not, the error names toolbar and username is never searched.
    missingId: {
      // The app bar is optional in this layout.
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, R.id.appbar_layout);

      id = R.id.imageView9;
      ImageView imageView9 = ViewBindings.findChildViewById(rootView, id);
      if (imageView9 == null) {
        break missingId;
      }

      id = R.id.right_menu1;
      ImageView rightMenu1 = ViewBindings.findChildViewById(rootView, id);
      if (rightMenu1 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // Reached only when all four required views are non-null. The cast then requires the root to
      // be a CoordinatorLayout, or it throws ClassCastException.
      return new ActivityWorkOrderListingBinding((CoordinatorLayout) rootView, appbarLayout,
          imageView9, rightMenu1, toolbar, username);
    }
    // Converts the failing integer id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
