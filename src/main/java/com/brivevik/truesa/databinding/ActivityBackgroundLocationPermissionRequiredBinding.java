/*
 * View binding for the activity_background_location_permission_required layout, with a
 * RelativeLayout root. inflate inflates the layout detached and then hands it to bind. bind
 * resolves the permission button, the images, the step description text and the toolbar views by
 * id. The app bar is the only optional view, so its field may hold null. Every other view is
 * required, and the first one missing stops binding with a NullPointerException that names its
 * resource.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.brivevik.truesa.R;

public final class ActivityBackgroundLocationPermissionRequiredBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Nullable because bind never fails when the app bar is absent, so callers must check this field
   * before using it.
   */
  @Nullable
  public final AppBarLayout appbarLayout;

  @NonNull
  public final Button btnLocationPermission;

  @NonNull
  public final ImageView imageView9;

  @NonNull
  public final ImageView rightMenu1;

  @NonNull
  public final TextView stepDescTv;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbar1;

  private ActivityBackgroundLocationPermissionRequiredBinding(@NonNull RelativeLayout rootView,
      @Nullable AppBarLayout appbarLayout, @NonNull Button btnLocationPermission,
      @NonNull ImageView imageView9, @NonNull ImageView rightMenu1, @NonNull TextView stepDescTv,
      @NonNull Toolbar toolbar, @NonNull TextView toolbar1) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.btnLocationPermission = btnLocationPermission;
    this.imageView9 = imageView9;
    this.rightMenu1 = rightMenu1;
    this.stepDescTv = stepDescTv;
    this.toolbar = toolbar;
    this.toolbar1 = toolbar1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBackgroundLocationPermissionRequiredBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBackgroundLocationPermissionRequiredBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached and attached by hand afterwards, so a null parent
    // with attachToParent set to true fails at addView.
    View root = inflater.inflate(R.layout.activity_background_location_permission_required, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBackgroundLocationPermissionRequiredBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The app bar is optional in this layout
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, R.id.appbar_layout);

      // From here each required lookup records its id first, so the exception names the first
      // missing view in this order.
      id = R.id.btnLocationPermission;
      Button btnLocationPermission = ViewBindings.findChildViewById(rootView, id);
      if (btnLocationPermission == null) {
        break missingId;
      }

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

      id = R.id.step_desc_tv;
      TextView stepDescTv = ViewBindings.findChildViewById(rootView, id);
      if (stepDescTv == null) {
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

      // The root is cast to RelativeLayout and kept as the binding's root, so this throws
      // ClassCastException if the layout root changes type.
      return new ActivityBackgroundLocationPermissionRequiredBinding((RelativeLayout) rootView,
          appbarLayout, btnLocationPermission, imageView9, rightMenu1, stepDescTv, toolbar,
          toolbar1);
    }
    // getResourceName resolves the id recorded by the failed lookup into its name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
