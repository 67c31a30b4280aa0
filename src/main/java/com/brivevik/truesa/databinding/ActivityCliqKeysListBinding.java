/*
 * Collects the views of the key-list layout, under a CoordinatorLayout root, into public final
 * fields. inflate produces the hierarchy and defers to bind, which runs a fixed sequence of
 * required lookups. bind leaves the labeled block with id set to the first absent view so the
 * exception names it, and reaches the private constructor only when all required views exist. The
 * app bar is the one exception: its lookup never breaks out, so appbarLayout may be null on an
 * otherwise valid instance, while every other field is guaranteed non-null.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.brivevik.truesa.R;

public final class ActivityCliqKeysListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView NoKeysFoundlblTv;

  @NonNull
  public final Button addnewkeyBtn;

  /**
   * May be null, since bind stores whatever the lookup returns without checking; guard every use.
   */
  @Nullable
  public final AppBarLayout appbarLayout;

  @NonNull
  public final ImageView backButtonKeysList;

  @NonNull
  public final TextView keysHeadingTv;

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

  /**
   * Found under the recycler_view id but held as a ListView, so it takes a ListAdapter.
   */
  @NonNull
  public final ListView recyclerView;

  @NonNull
  public final ImageView rightMenu1;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * A TextView, separate from the Toolbar field above and looked up under its own id, toolbar1.
   */
  @NonNull
  public final TextView toolbar1;

  /**
   * Receives appbarLayout possibly null and every other view already checked by bind.
   */
  private ActivityCliqKeysListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView NoKeysFoundlblTv, @NonNull Button addnewkeyBtn,
      @Nullable AppBarLayout appbarLayout, @NonNull ImageView backButtonKeysList,
      @NonNull TextView keysHeadingTv, @NonNull Button overlayButton1,
      @NonNull ImageView overlayImageView1, @NonNull ImageView overlayImageView2,
      @NonNull LinearLayout overlayMsgLayout1, @NonNull TextView overlayMsgTv1,
      @NonNull ProgressBar overlayPbar1, @NonNull ListView recyclerView,
      @NonNull ImageView rightMenu1, @NonNull NestedScrollView scrollView, @NonNull Toolbar toolbar,
      @NonNull TextView toolbar1) {
    this.rootView = rootView;
    this.NoKeysFoundlblTv = NoKeysFoundlblTv;
    this.addnewkeyBtn = addnewkeyBtn;
    this.appbarLayout = appbarLayout;
    this.backButtonKeysList = backButtonKeysList;
    this.keysHeadingTv = keysHeadingTv;
    this.overlayButton1 = overlayButton1;
    this.overlayImageView1 = overlayImageView1;
    this.overlayImageView2 = overlayImageView2;
    this.overlayMsgLayout1 = overlayMsgLayout1;
    this.overlayMsgTv1 = overlayMsgTv1;
    this.overlayPbar1 = overlayPbar1;
    this.recyclerView = recyclerView;
    this.rightMenu1 = rightMenu1;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.toolbar1 = toolbar1;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCliqKeysListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCliqKeysListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false yields the CoordinatorLayout root itself, while parent,
    // if given, supplies layout parameters; when attachToParent is true, parent must be non-null
    // for addView.
    View root = inflater.inflate(R.layout.activity_cliq_keys_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCliqKeysListBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The order of lookups decides which id is reported: with both keys_heading_tv and scroll_view
    // absent, the break at keys_heading_tv leaves id at R.id.keys_heading_tv, and that name
    // appears in the message.
    missingId: {
      // findChildViewById returns a generic type, so a view of the wrong class at an id fails with
      // ClassCastException on assignment here rather than yielding null.
      id = R.id.NoKeysFoundlbl_tv;
      TextView NoKeysFoundlblTv = ViewBindings.findChildViewById(rootView, id);
      if (NoKeysFoundlblTv == null) {
        break missingId;
      }

      id = R.id.addnewkey_btn;
      Button addnewkeyBtn = ViewBindings.findChildViewById(rootView, id);
      if (addnewkeyBtn == null) {
        break missingId;
      }

      // The app bar is optional in this layout.
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, R.id.appbar_layout);

      // id is not reassigned for the app bar lookup above, so this is the first assignment since
      // addnewkey_btn, and a missing app bar can never be the reported id.
      id = R.id.backButtonKeysList;
      ImageView backButtonKeysList = ViewBindings.findChildViewById(rootView, id);
      if (backButtonKeysList == null) {
        break missingId;
      }

      id = R.id.keys_heading_tv;
      TextView keysHeadingTv = ViewBindings.findChildViewById(rootView, id);
      if (keysHeadingTv == null) {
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

      id = R.id.recycler_view;
      ListView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.right_menu1;
      ImageView rightMenu1 = ViewBindings.findChildViewById(rootView, id);
      if (rightMenu1 == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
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

      // The cast requires a CoordinatorLayout root; another type fails with ClassCastException,
      // not with the missing-view exception.
      return new ActivityCliqKeysListBinding((CoordinatorLayout) rootView, NoKeysFoundlblTv,
          addnewkeyBtn, appbarLayout, backButtonKeysList, keysHeadingTv, overlayButton1,
          overlayImageView1, overlayImageView2, overlayMsgLayout1, overlayMsgTv1, overlayPbar1,
          recyclerView, rightMenu1, scrollView, toolbar, toolbar1);
    }
    // Reached only through a break, so id names a required view; getResourceName yields its full
    // package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
