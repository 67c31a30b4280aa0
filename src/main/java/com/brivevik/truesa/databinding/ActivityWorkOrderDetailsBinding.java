/*
 * Binds the activity_work_order_details layout to typed fields so callers avoid repeated id
 * lookups. inflate builds the view tree without letting the inflater attach it, then passes the
 * root to bind. bind looks up each child by id in a fixed order and keeps the app bar as a field
 * that may be null. It builds the holder only when every other view is found. The root must be a
 * CoordinatorLayout, and the first required view that is absent ends in a NullPointerException
 * naming its resource.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.brivevik.truesa.R;

public final class ActivityWorkOrderDetailsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * May be null, because bind stores whatever the appbar_layout lookup returns without checking
   * it.
   */
  @Nullable
  public final AppBarLayout appbarLayout;

  @NonNull
  public final ImageView backArrowIv;

  @NonNull
  public final Button overlayButton1;

  @NonNull
  public final ImageView overlayImageView1;

  @NonNull
  public final ImageView overlayImageView2;

  @NonNull
  public final LinearLayout overlayMsgLayout1;

  @NonNull
  public final TextView overlayMsgTv1;

  @NonNull
  public final ProgressBar overlayPbar1;

  @NonNull
  public final ImageView rightMenu1;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbar1;

  /**
   * Only bind calls this constructor, and only after every parameter except appbarLayout has been
   * checked for null.
   */
  private ActivityWorkOrderDetailsBinding(@NonNull CoordinatorLayout rootView,
      @Nullable AppBarLayout appbarLayout, @NonNull ImageView backArrowIv,
      @NonNull Button overlayButton1, @NonNull ImageView overlayImageView1,
      @NonNull ImageView overlayImageView2, @NonNull LinearLayout overlayMsgLayout1,
      @NonNull TextView overlayMsgTv1, @NonNull ProgressBar overlayPbar1,
      @NonNull ImageView rightMenu1, @NonNull Toolbar toolbar, @NonNull TextView toolbar1) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.backArrowIv = backArrowIv;
    this.overlayButton1 = overlayButton1;
    this.overlayImageView1 = overlayImageView1;
    this.overlayImageView2 = overlayImageView2;
    this.overlayMsgLayout1 = overlayMsgLayout1;
    this.overlayMsgTv1 = overlayMsgTv1;
    this.overlayPbar1 = overlayPbar1;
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
  public static ActivityWorkOrderDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWorkOrderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view, while parent still gives it layout
    // parameters; the explicit addView below does the attaching, so it happens at most once.
    View root = inflater.inflate(R.layout.activity_work_order_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWorkOrderDetailsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // The labeled block serves as an early exit: a break skips the return and falls through to the
    // error path with id still holding the failed lookup. For example, if backArrow_iv is found
    // but overlay_button1 is not, id is overlay_button1 and the views after it are never searched.
    missingId: {
      // The app bar is optional in this layout.
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, R.id.appbar_layout);

      // The app bar lookup above never assigns id, so the app bar can never be the view named in
      // the error.
      id = R.id.backArrow_iv;
      ImageView backArrowIv = ViewBindings.findChildViewById(rootView, id);
      if (backArrowIv == null) {
        break missingId;
      }

      id = R.id.overlay_button1;
      Button overlayButton1 = ViewBindings.findChildViewById(rootView, id);
      if (overlayButton1 == null) {
        break missingId;
      }

      id = R.id.overlay_imageView1;
      ImageView overlayImageView1 = ViewBindings.findChildViewById(rootView, id);
      if (overlayImageView1 == null) {
        break missingId;
      }

      id = R.id.overlay_imageView2;
      ImageView overlayImageView2 = ViewBindings.findChildViewById(rootView, id);
      if (overlayImageView2 == null) {
        break missingId;
      }

      id = R.id.overlay_msg_layout1;
      LinearLayout overlayMsgLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (overlayMsgLayout1 == null) {
        break missingId;
      }

      id = R.id.overlay_msg_tv1;
      TextView overlayMsgTv1 = ViewBindings.findChildViewById(rootView, id);
      if (overlayMsgTv1 == null) {
        break missingId;
      }

      id = R.id.overlay_pbar1;
      ProgressBar overlayPbar1 = ViewBindings.findChildViewById(rootView, id);
      if (overlayPbar1 == null) {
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

      // The cast to CoordinatorLayout throws ClassCastException if the root is another view type,
      // even after every child has been found.
      return new ActivityWorkOrderDetailsBinding((CoordinatorLayout) rootView, appbarLayout,
          backArrowIv, overlayButton1, overlayImageView1, overlayImageView2, overlayMsgLayout1,
          overlayMsgTv1, overlayPbar1, rightMenu1, toolbar, toolbar1);
    }
    // getResourceName turns the integer id into its full resource name, in package:type/entry
    // form, so the message names the view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
