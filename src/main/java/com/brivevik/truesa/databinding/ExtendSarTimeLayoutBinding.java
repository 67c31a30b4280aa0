/*
 * Binds the extend_sar_time_layout layout, whose ConstraintLayout root holds a RadioGroup, three
 * RadioButtons, text views, an image view, two buttons and nested layouts. Both inflate overloads
 * route the inflated root into bind. bind resolves thirteen child views in a fixed order, then
 * either builds the holder or throws naming the first ID it could not find. The holder keeps only
 * these final references plus the root returned by getRoot.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class ExtendSarTimeLayoutBinding implements ViewBinding {
  /**
   * Root of the tree, a different object from the constraintLayout field, which is a child found
   * by ID.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancelBtn;

  /**
   * A nested ConstraintLayout found by lookup, not the root; the root is reachable only through
   * getRoot.
   */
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
  public final RadioGroup reasonOptions;

  /**
   * The three radio buttons are looked up from rootView independently of reasonOptions, so each
   * needs its own ID somewhere under the root, and all three are required.
   */
  @NonNull
  public final RadioButton rejRadioBtn1;

  @NonNull
  public final RadioButton rejRadioBtn2;

  @NonNull
  public final RadioButton rejRadioBtn3;

  @NonNull
  public final TextView rejectingReasonDesc;

  @NonNull
  public final TextView rejectingReasonTitle;

  @NonNull
  public final Button submitBtn;

  /**
   * Only bind calls this, passing the views in lookup order; no argument is checked here.
   */
  private ExtendSarTimeLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button cancelBtn, @NonNull ConstraintLayout constraintLayout,
      @NonNull LinearLayout errorMsgLayout1, @NonNull ConstraintLayout halfTrasparentPart,
      @NonNull ImageView overlayImageView1, @NonNull TextView overlayMsgTv1,
      @NonNull RadioGroup reasonOptions, @NonNull RadioButton rejRadioBtn1,
      @NonNull RadioButton rejRadioBtn2, @NonNull RadioButton rejRadioBtn3,
      @NonNull TextView rejectingReasonDesc, @NonNull TextView rejectingReasonTitle,
      @NonNull Button submitBtn) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.constraintLayout = constraintLayout;
    this.errorMsgLayout1 = errorMsgLayout1;
    this.halfTrasparentPart = halfTrasparentPart;
    this.overlayImageView1 = overlayImageView1;
    this.overlayMsgTv1 = overlayMsgTv1;
    this.reasonOptions = reasonOptions;
    this.rejRadioBtn1 = rejRadioBtn1;
    this.rejRadioBtn2 = rejRadioBtn2;
    this.rejRadioBtn3 = rejRadioBtn3;
    this.rejectingReasonDesc = rejectingReasonDesc;
    this.rejectingReasonTitle = rejectingReasonTitle;
    this.submitBtn = submitBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExtendSarTimeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's XML layout attributes produce no layout params until a caller
    // adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExtendSarTimeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching returns the layout root rather than parent and
    // lets layout params be generated for parent.
    View root = inflater.inflate(R.layout.extend_sar_time_layout, parent, false);
    // A true flag requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExtendSarTimeLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Each lookup first stores its ID in id, so a break leaves the failing ID for the message. For
    // example, if rej_radio_btn2 is absent, eight lookups succeed before it and id is
    // R.id.rej_radio_btn2 at the break. The last four IDs are then never searched.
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
      // The RadioGroup is required even though the buttons are bound separately; if it is missing,
      // binding stops before any radio button is searched.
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

      id = R.id.rejecting_reason_desc;
      TextView rejectingReasonDesc = ViewBindings.findChildViewById(rootView, id);
      if (rejectingReasonDesc == null) {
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

      // The root cast assumes a ConstraintLayout; any other root type fails with a
      // ClassCastException, but only after all thirteen lookups have succeeded.
      return new ExtendSarTimeLayoutBinding((ConstraintLayout) rootView, cancelBtn,
          constraintLayout, errorMsgLayout1, halfTrasparentPart, overlayImageView1, overlayMsgTv1,
          reasonOptions, rejRadioBtn1, rejRadioBtn2, rejRadioBtn3, rejectingReasonDesc,
          rejectingReasonTitle, submitBtn);
    }
    // getResourceName gives the package:type/entry form of the failing ID, which the exception
    // message carries after the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
