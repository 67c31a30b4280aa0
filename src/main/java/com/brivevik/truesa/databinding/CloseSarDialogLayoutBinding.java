/*
 * Binds the close_sar_dialog_layout tree: a ConstraintLayout root holding two buttons, a nested
 * ConstraintLayout and a LinearLayout container, an overlay image with its message text, and two
 * title texts. inflate creates the tree from the layout resource and passes it to bind. bind
 * resolves the nine children by id in a fixed order and constructs the binding only when all are
 * present, so no public field is null once an instance exists. Containers are exposed alongside
 * the views they hold, so one group can be changed as a whole or a single view can be changed on
 * its own.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

public final class CloseSarDialogLayoutBinding implements ViewBinding {
  /**
   * This root is returned by getRoot; the public constraintLayout field is a separate nested view
   * found by id, not this object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnNotOperatedCyberLock;

  @NonNull
  public final Button btnOperatedCyberLock;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final LinearLayout errorMsgLayout1;

  @NonNull
  public final ConstraintLayout halfTrasparentPart;

  @NonNull
  public final ImageView overlayImageView1;

  @NonNull
  public final TextView overlayMsgTv1;

  @NonNull
  public final TextView rejectingReasonTitle;

  @NonNull
  public final TextView title;

  /**
   * Private, and called only from bind after all nine lookups have succeeded.
   */
  private CloseSarDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnNotOperatedCyberLock, @NonNull Button btnOperatedCyberLock,
      @NonNull ConstraintLayout constraintLayout, @NonNull LinearLayout errorMsgLayout1,
      @NonNull ConstraintLayout halfTrasparentPart, @NonNull ImageView overlayImageView1,
      @NonNull TextView overlayMsgTv1, @NonNull TextView rejectingReasonTitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.btnNotOperatedCyberLock = btnNotOperatedCyberLock;
    this.btnOperatedCyberLock = btnOperatedCyberLock;
    this.constraintLayout = constraintLayout;
    this.errorMsgLayout1 = errorMsgLayout1;
    this.halfTrasparentPart = halfTrasparentPart;
    this.overlayImageView1 = overlayImageView1;
    this.overlayMsgTv1 = overlayMsgTv1;
    this.rejectingReasonTitle = rejectingReasonTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloseSarDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the dialog content is created detached,
    // without parent-based layout params, for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CloseSarDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.close_sar_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order and stop at the first miss, so a layout missing both buttons is
   * reported for btnNotOperatedCyberLock only. A found view of the wrong class throws
   * ClassCastException at its assignment instead.
   */
  @NonNull
  public static CloseSarDialogLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.btnNotOperatedCyberLock;
      Button btnNotOperatedCyberLock = ViewBindings.findChildViewById(rootView, id);
      if (btnNotOperatedCyberLock == null) {
        break missingId;
      }

      id = R.id.btnOperatedCyberLock;
      Button btnOperatedCyberLock = ViewBindings.findChildViewById(rootView, id);
      if (btnOperatedCyberLock == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.error_msg_layout1;
      LinearLayout errorMsgLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (errorMsgLayout1 == null) {
        break missingId;
      }

      id = R.id.half_trasparent_part;
      ConstraintLayout halfTrasparentPart = ViewBindings.findChildViewById(rootView, id);
      if (halfTrasparentPart == null) {
        break missingId;
      }

      id = R.id.overlay_imageView1;
      ImageView overlayImageView1 = ViewBindings.findChildViewById(rootView, id);
      if (overlayImageView1 == null) {
        break missingId;
      }

      id = R.id.overlay_msg_tv1;
      TextView overlayMsgTv1 = ViewBindings.findChildViewById(rootView, id);
      if (overlayMsgTv1 == null) {
        break missingId;
      }

      id = R.id.rejecting_reason_title;
      TextView rejectingReasonTitle = ViewBindings.findChildViewById(rootView, id);
      if (rejectingReasonTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast comes after the children are checked, so a root that is not a
      // ConstraintLayout raises ClassCastException only when every child was found.
      return new CloseSarDialogLayoutBinding((ConstraintLayout) rootView, btnNotOperatedCyberLock,
          btnOperatedCyberLock, constraintLayout, errorMsgLayout1, halfTrasparentPart,
          overlayImageView1, overlayMsgTv1, rejectingReasonTitle, title);
    }
    // For example, a missing first button is reported as
    // "com.brivevik.truesa:id/btnNotOperatedCyberLock".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
