/*
 * Binds the scanning layout's image, menu icon, toolbar and toolbar text view under a
 * CoordinatorLayout root. inflate builds the hierarchy and passes it to bind, which first fetches
 * the app bar without checking it. bind then checks the four remaining views in order, breaking
 * out of the labeled block at the first absent one so that its resource name reaches the
 * exception. Only appbarLayout can be null on a constructed instance.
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

public final class ActivityCliqkeyScanningBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Null whenever the layout has no appbar_layout view, since bind stores the lookup result
   * unchecked.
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

  private ActivityCliqkeyScanningBinding(@NonNull CoordinatorLayout rootView,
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
  public static ActivityCliqkeyScanningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCliqkeyScanningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach set to false returns this layout's own root; when attachToParent is true, parent must
    // be non-null for addView.
    View root = inflater.inflate(R.layout.activity_cliqkey_scanning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCliqkeyScanningBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The unchecked app bar lookup comes before the first assignment to id, so breaks can only
    // come from the four required views, and id is always set when the block is left.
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

      id = R.id.toolbar1;
      TextView toolbar1 = ViewBindings.findChildViewById(rootView, id);
      if (toolbar1 == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout fails this cast with ClassCastException.
      return new ActivityCliqkeyScanningBinding((CoordinatorLayout) rootView, appbarLayout,
          imageView9, rightMenu1, toolbar, toolbar1);
    }
    // For example, with imageView9 present but right_menu1 absent, id holds R.id.right_menu1, and
    // the message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
