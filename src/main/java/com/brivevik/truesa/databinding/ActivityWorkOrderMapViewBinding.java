/*
 * Binds the activity_work_order_map_view layout to typed fields for three checkbox and container
 * pairs (accepted, assigned and history), an image, a menu icon, the toolbar and a username text.
 * inflate builds the tree detached and hands it to bind. bind looks up the views in the same order
 * as the fields, with the nullable app bar looked up between the accepted and assigned pairs. A
 * missing required view stops the lookup and raises a NullPointerException naming that view. The
 * root must be a CoordinatorLayout.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.brivevik.truesa.R;

public final class ActivityWorkOrderMapViewBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CheckBox acceptedCheckBox;

  @NonNull
  public final LinearLayout acceptedCheckBoxLayout;

  /**
   * May be null, because its lookup result is stored without a check, unlike every other child.
   */
  @Nullable
  public final AppBarLayout appbarLayout;

  @NonNull
  public final CheckBox assignedCheckBox;

  @NonNull
  public final LinearLayout assignedCheckBoxLayout;

  @NonNull
  public final CheckBox historyCheckBox;

  @NonNull
  public final LinearLayout historyCheckBoxLayout;

  @NonNull
  public final ImageView imageView9;

  @NonNull
  public final ImageView rightMenu1;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView username;

  /**
   * Parameters follow the field order, with the app bar third, so arguments passed by position
   * must match that order exactly.
   */
  private ActivityWorkOrderMapViewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CheckBox acceptedCheckBox, @NonNull LinearLayout acceptedCheckBoxLayout,
      @Nullable AppBarLayout appbarLayout, @NonNull CheckBox assignedCheckBox,
      @NonNull LinearLayout assignedCheckBoxLayout, @NonNull CheckBox historyCheckBox,
      @NonNull LinearLayout historyCheckBoxLayout, @NonNull ImageView imageView9,
      @NonNull ImageView rightMenu1, @NonNull Toolbar toolbar, @NonNull TextView username) {
    this.rootView = rootView;
    this.acceptedCheckBox = acceptedCheckBox;
    this.acceptedCheckBoxLayout = acceptedCheckBoxLayout;
    this.appbarLayout = appbarLayout;
    this.assignedCheckBox = assignedCheckBox;
    this.assignedCheckBoxLayout = assignedCheckBoxLayout;
    this.historyCheckBox = historyCheckBox;
    this.historyCheckBoxLayout = historyCheckBoxLayout;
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
  public static ActivityWorkOrderMapViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWorkOrderMapViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view while parent still supplies layout
    // parameters; the addView below attaches it only when requested.
    View root = inflater.inflate(R.layout.activity_work_order_map_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWorkOrderMapViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // Each failed lookup breaks out of this block with id set to that view, and the code after the
    // block reports it. Lookups stop at the first failure.
    missingId: {
      // The checkbox and its container layout are separate ids, and both are required. A layout
      // that has the box but not acceptedCheckBox_layout still fails here.
      id = R.id.acceptedCheckBox;
      CheckBox acceptedCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (acceptedCheckBox == null) {
        break missingId;
      }

      id = R.id.acceptedCheckBox_layout;
      LinearLayout acceptedCheckBoxLayout = ViewBindings.findChildViewById(rootView, id);
      if (acceptedCheckBoxLayout == null) {
        break missingId;
      }

      // The app bar is optional in this layout.
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, R.id.appbar_layout);

      // If either accepted view was missing, control has already left the block, so the app bar is
      // looked up only after both accepted views are found.
      id = R.id.assignedCheckBox;
      CheckBox assignedCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (assignedCheckBox == null) {
        break missingId;
      }

      id = R.id.assignedCheckBox_layout;
      LinearLayout assignedCheckBoxLayout = ViewBindings.findChildViewById(rootView, id);
      if (assignedCheckBoxLayout == null) {
        break missingId;
      }

      id = R.id.historyCheckBox;
      CheckBox historyCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (historyCheckBox == null) {
        break missingId;
      }

      id = R.id.historyCheckBox_layout;
      LinearLayout historyCheckBoxLayout = ViewBindings.findChildViewById(rootView, id);
      if (historyCheckBoxLayout == null) {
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

      // All ten required views are non-null here. The cast requires a CoordinatorLayout root or
      // throws ClassCastException.
      return new ActivityWorkOrderMapViewBinding((CoordinatorLayout) rootView, acceptedCheckBox,
          acceptedCheckBoxLayout, appbarLayout, assignedCheckBox, assignedCheckBoxLayout,
          historyCheckBox, historyCheckBoxLayout, imageView9, rightMenu1, toolbar, username);
    }
    // getResourceName gives the full package:type/entry name of the first missing view, for
    // example the historyCheckBox_layout entry when only that container is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
