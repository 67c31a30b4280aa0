/*
 * Turns the modify_sar_time_layout resource into a typed holder of its root plus twenty-one child
 * views, so callers can reach the date, time and site-ID inputs, the submit and cancel rows and a
 * progress bar without repeated findViewById calls. Both inflate overloads build the view tree and
 * pass it to bind, and bind can also be called directly on a tree inflated elsewhere. bind looks
 * up each child by ID and throws as soon as one is absent. Every view field is final and set once
 * in the private constructor, so a binding stays tied to the tree it was built from.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

public final class ModifySarTimeLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same object bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout cancelBtn;

  /**
   * Unlike rootView, this is looked up among the root's children by R.id.constraintLayout rather
   * than being the root itself, so the two fields hold different views even though both are
   * ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final EditText edEndDate;

  @NonNull
  public final EditText edEndTime;

  @NonNull
  public final EditText edSiteId;

  @NonNull
  public final EditText edStartDate;

  @NonNull
  public final EditText edStartTime;

  @NonNull
  public final ConstraintLayout halfTrasparentPart;

  @NonNull
  public final LinearLayout linearLayoutStartEndTime;

  @NonNull
  public final LinearLayout lvEndDate;

  @NonNull
  public final LinearLayout lvStartDate;

  @NonNull
  public final ProgressBar networkProgress;

  @NonNull
  public final TextView rejectingReasonTitle;

  @NonNull
  public final RelativeLayout rlEndDate;

  @NonNull
  public final RelativeLayout rlEndTime;

  @NonNull
  public final RelativeLayout rlRemedy;

  @NonNull
  public final RelativeLayout rlStartDate;

  @NonNull
  public final RelativeLayout rlStartTime;

  @NonNull
  public final LinearLayout submitBtn;

  @NonNull
  public final TextView tvSelectEndDate;

  @NonNull
  public final TextView tvSelectStartDate;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * marked NonNull was actually found.
   */
  private ModifySarTimeLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout cancelBtn, @NonNull ConstraintLayout constraintLayout,
      @NonNull EditText edEndDate, @NonNull EditText edEndTime, @NonNull EditText edSiteId,
      @NonNull EditText edStartDate, @NonNull EditText edStartTime,
      @NonNull ConstraintLayout halfTrasparentPart,
      @NonNull LinearLayout linearLayoutStartEndTime, @NonNull LinearLayout lvEndDate,
      @NonNull LinearLayout lvStartDate, @NonNull ProgressBar networkProgress,
      @NonNull TextView rejectingReasonTitle, @NonNull RelativeLayout rlEndDate,
      @NonNull RelativeLayout rlEndTime, @NonNull RelativeLayout rlRemedy,
      @NonNull RelativeLayout rlStartDate, @NonNull RelativeLayout rlStartTime,
      @NonNull LinearLayout submitBtn, @NonNull TextView tvSelectEndDate,
      @NonNull TextView tvSelectStartDate) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.constraintLayout = constraintLayout;
    this.edEndDate = edEndDate;
    this.edEndTime = edEndTime;
    this.edSiteId = edSiteId;
    this.edStartDate = edStartDate;
    this.edStartTime = edStartTime;
    this.halfTrasparentPart = halfTrasparentPart;
    this.linearLayoutStartEndTime = linearLayoutStartEndTime;
    this.lvEndDate = lvEndDate;
    this.lvStartDate = lvStartDate;
    this.networkProgress = networkProgress;
    this.rejectingReasonTitle = rejectingReasonTitle;
    this.rlEndDate = rlEndDate;
    this.rlEndTime = rlEndTime;
    this.rlRemedy = rlRemedy;
    this.rlStartDate = rlStartDate;
    this.rlStartTime = rlStartTime;
    this.submitBtn = submitBtn;
    this.tvSelectEndDate = tvSelectEndDate;
    this.tvSelectStartDate = tvSelectStartDate;
  }

  /**
   * Returns the exact view handed to bind, which is what a caller attaches to a parent or sets as
   * screen content.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given here, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ModifySarTimeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModifySarTimeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always passed as false so that the inflater returns this layout's own root
    // rather than the parent; parent is still passed so the root's layout params are generated for
    // that container type.
    View root = inflater.inflate(R.layout.modify_sar_time_layout, parent, false);
    // Attachment is done by hand after inflation, so when attachToParent is true the caller must
    // supply a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves children in a fixed sequence and stops at the first missing one; when it returns,
   * every field of the new binding is non-null.
   */
  @NonNull
  public static ModifySarTimeLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup breaks out of this labelled block, skipping the constructor call and
    // landing on the throw below; the block itself always ends in a return, so the throw is
    // reached only through a break.
    missingId: {
      // id is assigned before each lookup so that a break leaves it naming the view that failed;
      // for example, if cancelBtn is found but constraintLayout is not, id equals
      // R.id.constraintLayout when the exception is built.
      id = R.id.cancelBtn;
      LinearLayout cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      // The lookups run in this fixed order, so when several views are missing only the first
      // absent one in the sequence is reported.
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.ed_end_date;
      EditText edEndDate = ViewBindings.findChildViewById(rootView, id);
      if (edEndDate == null) {
        break missingId;
      }

      id = R.id.ed_end_time;
      EditText edEndTime = ViewBindings.findChildViewById(rootView, id);
      if (edEndTime == null) {
        break missingId;
      }

      id = R.id.ed_site_id;
      EditText edSiteId = ViewBindings.findChildViewById(rootView, id);
      if (edSiteId == null) {
        break missingId;
      }

      id = R.id.ed_start_date;
      EditText edStartDate = ViewBindings.findChildViewById(rootView, id);
      if (edStartDate == null) {
        break missingId;
      }

      id = R.id.ed_start_time;
      EditText edStartTime = ViewBindings.findChildViewById(rootView, id);
      if (edStartTime == null) {
        break missingId;
      }

      id = R.id.half_trasparent_part;
      ConstraintLayout halfTrasparentPart = ViewBindings.findChildViewById(rootView, id);
      if (halfTrasparentPart == null) {
        break missingId;
      }

      id = R.id.linearLayoutStartEndTime;
      LinearLayout linearLayoutStartEndTime = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutStartEndTime == null) {
        break missingId;
      }

      id = R.id.lv_end_date;
      LinearLayout lvEndDate = ViewBindings.findChildViewById(rootView, id);
      if (lvEndDate == null) {
        break missingId;
      }

      id = R.id.lv_start_date;
      LinearLayout lvStartDate = ViewBindings.findChildViewById(rootView, id);
      if (lvStartDate == null) {
        break missingId;
      }

      id = R.id.networkProgress;
      ProgressBar networkProgress = ViewBindings.findChildViewById(rootView, id);
      if (networkProgress == null) {
        break missingId;
      }

      id = R.id.rejecting_reason_title;
      TextView rejectingReasonTitle = ViewBindings.findChildViewById(rootView, id);
      if (rejectingReasonTitle == null) {
        break missingId;
      }

      id = R.id.rl_end_date;
      RelativeLayout rlEndDate = ViewBindings.findChildViewById(rootView, id);
      if (rlEndDate == null) {
        break missingId;
      }

      id = R.id.rl_end_time;
      RelativeLayout rlEndTime = ViewBindings.findChildViewById(rootView, id);
      if (rlEndTime == null) {
        break missingId;
      }

      id = R.id.rl_remedy;
      RelativeLayout rlRemedy = ViewBindings.findChildViewById(rootView, id);
      if (rlRemedy == null) {
        break missingId;
      }

      id = R.id.rl_start_date;
      RelativeLayout rlStartDate = ViewBindings.findChildViewById(rootView, id);
      if (rlStartDate == null) {
        break missingId;
      }

      id = R.id.rl_start_time;
      RelativeLayout rlStartTime = ViewBindings.findChildViewById(rootView, id);
      if (rlStartTime == null) {
        break missingId;
      }

      id = R.id.submitBtn;
      LinearLayout submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      id = R.id.tv_select_end_date;
      TextView tvSelectEndDate = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectEndDate == null) {
        break missingId;
      }

      id = R.id.tv_select_start_date;
      TextView tvSelectStartDate = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectStartDate == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a ConstraintLayout; a root of another type raises
      // ClassCastException here even after every child has been found.
      return new ModifySarTimeLayoutBinding((ConstraintLayout) rootView, cancelBtn,
          constraintLayout, edEndDate, edEndTime, edSiteId, edStartDate, edStartTime,
          halfTrasparentPart, linearLayoutStartEndTime, lvEndDate, lvStartDate, networkProgress,
          rejectingReasonTitle, rlEndDate, rlEndTime, rlRemedy, rlStartDate, rlStartTime, submitBtn,
          tvSelectEndDate, tvSelectStartDate);
    }
    // Converts the numeric ID to its full resource name, of the form package:id/name, so the
    // message names the view rather than an opaque integer.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need no try block; a layout missing a required view fails
    // when it is bound rather than later at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
