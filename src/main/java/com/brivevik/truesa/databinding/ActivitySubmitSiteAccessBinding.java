/*
 * Wraps the inflated submit-site-access layout in an immutable holder of typed view references, so
 * callers reach its views without repeated id lookups. Both inflate overloads inflate the layout
 * resource and pass its root to bind; bind can also be called on a hierarchy that already exists.
 * bind first takes the optional app bar, then looks up each required view in a fixed order and
 * throws as soon as one of them is absent.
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

public final class ActivitySubmitSiteAccessBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Null when the layout variant has no view with the appbar_layout id, so callers must check it
   * before use.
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
  public final TextView toolbar1;

  private ActivitySubmitSiteAccessBinding(@NonNull CoordinatorLayout rootView,
      @Nullable AppBarLayout appbarLayout, @NonNull ImageView imageView9,
      @NonNull ImageView rightMenu1, @NonNull Toolbar toolbar, @NonNull TextView toolbar1) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.imageView9 = imageView9;
    this.rightMenu1 = rightMenu1;
    this.toolbar = toolbar;
    this.toolbar1 = toolbar1;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubmitSiteAccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubmitSiteAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the parent's layout params but returns the layout's own root. Passing
    // true would return the parent instead, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_submit_site_access, parent, false);
    // attachToParent true needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubmitSiteAccessBinding bind(@NonNull View rootView) {
    // The app bar is optional in this layout.
    AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, R.id.appbar_layout);

    // Holds the id of the lookup in progress, so after a break it names the first required view
    // that was not found.
    int id;
    missingId: {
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

      id = R.id.toolbar1;
      TextView toolbar1 = ViewBindings.findChildViewById(rootView, id);
      if (toolbar1 == null) {
        break missingId;
      }

      return new ActivitySubmitSiteAccessBinding((CoordinatorLayout) rootView, appbarLayout,
          imageView9, rightMenu1, toolbar, toolbar1);
    }
    // getResourceName gives the full name of the id in the form package:id/entry, which the
    // exception message then carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
