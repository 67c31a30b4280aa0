/*
 * Wraps the inflated training-videos layout in an immutable holder of typed view references.
 * Either inflate overload inflates the layout resource and hands its root to bind, which can also
 * be called on an existing hierarchy. bind takes the optional app bar without a check, then
 * requires the back arrow, recycler view, right menu icon, toolbar and toolbar text view in that
 * order. It throws on the first one missing, so a constructed instance always has all five set.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.brivevik.truesa.R;

public final class ActivityTrainingVideosBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Null when the layout variant omits appbar_layout, so callers must check it.
   */
  @Nullable
  public final AppBarLayout appbarLayout;

  @NonNull
  public final ImageView backArrowIv;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView rightMenu1;

  /**
   * Required in this layout, so bind refuses a hierarchy without it and this field is never null
   * on a built instance.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbar1;

  /**
   * Private, and it takes the views positionally. bind must pass them in this exact parameter
   * order, and the two ImageView parameters could be swapped without a compile error.
   */
  private ActivityTrainingVideosBinding(@NonNull CoordinatorLayout rootView,
      @Nullable AppBarLayout appbarLayout, @NonNull ImageView backArrowIv,
      @NonNull RecyclerView recyclerView, @NonNull ImageView rightMenu1, @NonNull Toolbar toolbar,
      @NonNull TextView toolbar1) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.backArrowIv = backArrowIv;
    this.recyclerView = recyclerView;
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
  public static ActivityTrainingVideosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrainingVideosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout's root and not the parent. It is
    // attached afterwards only on request.
    View root = inflater.inflate(R.layout.activity_training_videos, parent, false);
    // A true attachToParent with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrainingVideosBinding bind(@NonNull View rootView) {
    // The app bar is optional in this layout.
    AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, R.id.appbar_layout);

    // Each required lookup updates this before searching, so the error path names the first
    // missing view.
    int id;
    missingId: {
      // Lookups run in this order. If both backArrow_iv and recyclerView are missing, only
      // backArrow_iv is reported.
      id = R.id.backArrow_iv;
      ImageView backArrowIv = ViewBindings.findChildViewById(rootView, id);
      if (backArrowIv == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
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

      // The cast throws a ClassCastException if the root is not a CoordinatorLayout.
      return new ActivityTrainingVideosBinding((CoordinatorLayout) rootView, appbarLayout,
          backArrowIv, recyclerView, rightMenu1, toolbar, toolbar1);
    }
    // Turns the failing id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
