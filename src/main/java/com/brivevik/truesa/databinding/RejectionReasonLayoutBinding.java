/*
 * Holds typed references to the views of one layout that callers use: two buttons, a text field, a
 * radio group, four radio buttons and several overlay and title views. Callers either call
 * inflate, which builds the layout and hands its root to bind, or pass an existing root straight
 * to bind. bind looks each view up by id in a fixed order and either builds the holder with all of
 * them or throws, naming the first id it could not find.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

/**
 * Instances are built only by bind through the private constructor, so every field is non-null and
 * never changes after construction.
 */
public final class RejectionReasonLayoutBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot; bind gets it by casting the view it is given
   * rather than by an id lookup.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final EditText edRejectionReason;

  @NonNull
  public final LinearLayout errorMsgLayout1;

  @NonNull
  public final ConstraintLayout halfTrasparentPart;

  @NonNull
  public final ImageView overlayImageView1;

  @NonNull
  public final TextView overlayMsgTv1;

  @NonNull
  public final RadioGroup reasonOptions;

  @NonNull
  public final RadioButton rejRadioBtn1;

  @NonNull
  public final RadioButton rejRadioBtn2;

  @NonNull
  public final RadioButton rejRadioBtn3;

  @NonNull
  public final RadioButton rejRadioBtn4;

  @NonNull
  public final TextView rejectingReasonTitle;

  @NonNull
  public final Button submitBtn;

  /**
   * Only stores the references; all checks for missing views have already run in bind before this
   * is called.
   */
  private RejectionReasonLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull Button cancelBtn,
      @NonNull ConstraintLayout constraintLayout, @NonNull EditText edRejectionReason,
      @NonNull LinearLayout errorMsgLayout1, @NonNull ConstraintLayout halfTrasparentPart,
      @NonNull ImageView overlayImageView1, @NonNull TextView overlayMsgTv1,
      @NonNull RadioGroup reasonOptions, @NonNull RadioButton rejRadioBtn1,
      @NonNull RadioButton rejRadioBtn2, @NonNull RadioButton rejRadioBtn3,
      @NonNull RadioButton rejRadioBtn4, @NonNull TextView rejectingReasonTitle,
      @NonNull Button submitBtn) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.constraintLayout = constraintLayout;
    this.edRejectionReason = edRejectionReason;
    this.errorMsgLayout1 = errorMsgLayout1;
    this.halfTrasparentPart = halfTrasparentPart;
    this.overlayImageView1 = overlayImageView1;
    this.overlayMsgTv1 = overlayMsgTv1;
    this.reasonOptions = reasonOptions;
    this.rejRadioBtn1 = rejRadioBtn1;
    this.rejRadioBtn2 = rejRadioBtn2;
    this.rejRadioBtn3 = rejRadioBtn3;
    this.rejRadioBtn4 = rejRadioBtn4;
    this.rejectingReasonTitle = rejectingReasonTitle;
    this.submitBtn = submitBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RejectionReasonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so nothing is attached and the caller must add the root to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RejectionReasonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here, even when parent is given, so inflate returns the layout's
    // own root rather than the parent; parent then only supplies layout parameters, and attaching
    // is done separately below.
    View root = inflater.inflate(R.layout.rejection_reason_layout, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null because addView is called on it.
      parent.addView(root);
    }
    // Both inflate paths end in bind, so an inflated layout lacking a required id fails the same
    // way as a direct bind call.
    return bind(root);
  }

  @NonNull
  public static RejectionReasonLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be named in the exception.
    int id;
    // A failed lookup breaks out of this block and skips the return, so control reaches the throw
    // only with id still holding the view that was not found; lookups after the first failure are
    // never tried.
    missingId: {
      id = R.id.cancelBtn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      // Example: if cancelBtn and constraintLayout are found but this lookup returns null, id is
      // left as R.id.ed_rejection_reason, and the exception names that entry.
      id = R.id.ed_rejection_reason;
      EditText edRejectionReason = ViewBindings.findChildViewById(rootView, id);
      if (edRejectionReason == null) {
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

      id = R.id.reason_options;
      RadioGroup reasonOptions = ViewBindings.findChildViewById(rootView, id);
      if (reasonOptions == null) {
        break missingId;
      }

      id = R.id.rej_radio_btn1;
      RadioButton rejRadioBtn1 = ViewBindings.findChildViewById(rootView, id);
      if (rejRadioBtn1 == null) {
        break missingId;
      }

      id = R.id.rej_radio_btn2;
      RadioButton rejRadioBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (rejRadioBtn2 == null) {
        break missingId;
      }

      id = R.id.rej_radio_btn3;
      RadioButton rejRadioBtn3 = ViewBindings.findChildViewById(rootView, id);
      if (rejRadioBtn3 == null) {
        break missingId;
      }

      id = R.id.rej_radio_btn4;
      RadioButton rejRadioBtn4 = ViewBindings.findChildViewById(rootView, id);
      if (rejRadioBtn4 == null) {
        break missingId;
      }

      id = R.id.rejecting_reason_title;
      TextView rejectingReasonTitle = ViewBindings.findChildViewById(rootView, id);
      if (rejectingReasonTitle == null) {
        break missingId;
      }

      id = R.id.submitBtn;
      Button submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; arguments must follow the constructor's parameter
      // order, since several share a type and a swap would still compile.
      return new RejectionReasonLayoutBinding((ConstraintLayout) rootView, cancelBtn,
          constraintLayout, edRejectionReason, errorMsgLayout1, halfTrasparentPart,
          overlayImageView1, overlayMsgTv1, reasonOptions, rejRadioBtn1, rejRadioBtn2,
          rejRadioBtn3, rejRadioBtn4, rejectingReasonTitle, submitBtn);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown on purpose to report a required view that is absent from
    // the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
