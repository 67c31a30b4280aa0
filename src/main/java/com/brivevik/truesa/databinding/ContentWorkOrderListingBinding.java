/*
 * Holds typed references to the views of the content_work_order_listing layout so callers reach
 * them without repeated lookups. Both inflate overloads build the view tree and hand its root to
 * bind. bind resolves each required child by ID in a fixed order, then either builds the holder
 * with all of them or throws naming the first ID not found. The holder keeps no other state: every
 * reference is assigned once in the private constructor, and getRoot returns the RelativeLayout
 * the tree was bound from.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

public final class ContentWorkOrderListingBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed only through getRoot as the ViewBinding
   * interface expects.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field below is final and set only by the constructor, so it points at the same
   * view for the holder's lifetime. None can be null, because bind throws before construction if
   * any lookup fails.
   */
  @NonNull
  public final TextView counterNotifications;

  @NonNull
  public final ImageView expandIndicator;

  @NonNull
  public final LinearLayout expandableView;

  @NonNull
  public final RelativeLayout headerContainer;

  @NonNull
  public final TextView headerTextView;

  @NonNull
  public final LinearLayout itemsContainer;

  @NonNull
  public final LinearLayout lvHeader;

  @NonNull
  public final LinearLayout lvPendingVerification;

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
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvPendingVerification;

  /**
   * Private, so bind is the only way a holder is created; arguments arrive in the order bind looks
   * them up and are stored without further checks.
   */
  private ContentWorkOrderListingBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView counterNotifications, @NonNull ImageView expandIndicator,
      @NonNull LinearLayout expandableView, @NonNull RelativeLayout headerContainer,
      @NonNull TextView headerTextView, @NonNull LinearLayout itemsContainer,
      @NonNull LinearLayout lvHeader, @NonNull LinearLayout lvPendingVerification,
      @NonNull Button overlayButton1, @NonNull ImageView overlayImageView1,
      @NonNull ImageView overlayImageView2, @NonNull LinearLayout overlayMsgLayout1,
      @NonNull TextView overlayMsgTv1, @NonNull ProgressBar overlayPbar1,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull TextView tvPendingVerification) {
    this.rootView = rootView;
    this.counterNotifications = counterNotifications;
    this.expandIndicator = expandIndicator;
    this.expandableView = expandableView;
    this.headerContainer = headerContainer;
    this.headerTextView = headerTextView;
    this.itemsContainer = itemsContainer;
    this.lvHeader = lvHeader;
    this.lvPendingVerification = lvPendingVerification;
    this.overlayButton1 = overlayButton1;
    this.overlayImageView1 = overlayImageView1;
    this.overlayImageView2 = overlayImageView2;
    this.overlayMsgLayout1 = overlayMsgLayout1;
    this.overlayMsgTv1 = overlayMsgTv1;
    this.overlayPbar1 = overlayPbar1;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvPendingVerification = tvPendingVerification;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentWorkOrderListingBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, LayoutInflater builds no layout params for the root from its XML layout
    // attributes, and the root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentWorkOrderListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets LayoutInflater build layout params suited to
    // parent while returning the inflated root itself rather than parent, which is what bind
    // needs.
    View root = inflater.inflate(R.layout.content_work_order_listing, parent, false);
    // Attachment is done by hand after inflating; a true flag requires a non-null parent, because
    // addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentWorkOrderListingBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // The labeled block turns every failed lookup into a jump past the return, and id still holds
    // the ID being resolved, so the code after the block knows which view was absent. For example,
    // if overlay_pbar1 is missing, the thirteen earlier lookups succeed and id is
    // R.id.overlay_pbar1 when the break runs. recycler_view, swipeRefreshLayout and
    // tvPendingVerification are then never searched.
    missingId: {
      id = R.id.counter_notifications;
      // findChildViewById returns null when no view with this ID exists under rootView. Its
      // generic result is cast to the local's type, so a view of another class under this ID fails
      // with a ClassCastException rather than a break.
      TextView counterNotifications = ViewBindings.findChildViewById(rootView, id);
      if (counterNotifications == null) {
        break missingId;
      }

      id = R.id.expand_indicator;
      ImageView expandIndicator = ViewBindings.findChildViewById(rootView, id);
      if (expandIndicator == null) {
        break missingId;
      }

      id = R.id.expandable_view;
      LinearLayout expandableView = ViewBindings.findChildViewById(rootView, id);
      if (expandableView == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      RelativeLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.header_text_view;
      TextView headerTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerTextView == null) {
        break missingId;
      }

      id = R.id.items_container;
      LinearLayout itemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemsContainer == null) {
        break missingId;
      }

      id = R.id.lv_header;
      LinearLayout lvHeader = ViewBindings.findChildViewById(rootView, id);
      if (lvHeader == null) {
        break missingId;
      }

      id = R.id.lv_pending_verification;
      LinearLayout lvPendingVerification = ViewBindings.findChildViewById(rootView, id);
      if (lvPendingVerification == null) {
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
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tvPendingVerification;
      TextView tvPendingVerification = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingVerification == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a RelativeLayout; any other class fails here
      // with a ClassCastException, even after every child was found.
      return new ContentWorkOrderListingBinding((RelativeLayout) rootView, counterNotifications,
          expandIndicator, expandableView, headerContainer, headerTextView, itemsContainer,
          lvHeader, lvPendingVerification, overlayButton1, overlayImageView1, overlayImageView2,
          overlayMsgLayout1, overlayMsgTv1, overlayPbar1, recyclerView, swipeRefreshLayout,
          tvPendingVerification);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception is used, so callers are not forced to catch it and a layout mismatch
    // surfaces at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
