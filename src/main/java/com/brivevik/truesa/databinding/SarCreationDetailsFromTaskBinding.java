/*
 * Inflates or wraps a screen laid out under a ScrollView and holds a typed, final reference to
 * each of its 32 child views that carry an ID. Both inflate overloads inflate the layout detached,
 * optionally add it to a parent, and hand the root to bind. bind looks up every ID in a fixed
 * order and either builds the binding or throws, naming the first ID it could not find. Instances
 * hold no state beyond these view references, and all of them are assigned once in the
 * constructor, so the fields can be read as soon as inflate or bind returns.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

/**
 * Each public field's type must match the class of the view carrying that ID, because bind's
 * lookups are assigned straight to these types.
 */
public final class SarCreationDetailsFromTaskBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the view bind received, cast to
   * ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * cancelBtn and submitBtn are LinearLayout containers, not Button widgets, so click listeners
   * set through these fields are attached to the container itself.
   */
  @NonNull
  public final LinearLayout cancelBtn;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final EditText edEndDate;

  @NonNull
  public final EditText edEndTime;

  @NonNull
  public final EditText edRemedyNumber;

  @NonNull
  public final EditText edSiteDescription;

  @NonNull
  public final EditText edSiteId;

  @NonNull
  public final EditText edStartDate;

  @NonNull
  public final EditText edStartTime;

  @NonNull
  public final LinearLayout errorMsgLayout1;

  @NonNull
  public final ConstraintLayout halfTrasparentPart;

  @NonNull
  public final LinearLayout lvEndDate;

  @NonNull
  public final LinearLayout lvRemedyRef;

  @NonNull
  public final LinearLayout lvStartDate;

  @NonNull
  public final ProgressBar networkProgress;

  @NonNull
  public final ImageView overlayImageView1;

  @NonNull
  public final TextView overlayMsgTv1;

  @NonNull
  public final RadioButton rbBlueZone;

  @NonNull
  public final RadioButton rbGateEntry;

  @NonNull
  public final RadioButton rbRedZone;

  /**
   * The group and the three radio buttons above are stored as separate references, and the binding
   * keeps no selection state of its own; checked state lives in the views.
   */
  @NonNull
  public final RadioGroup reasonOptions;

  @NonNull
  public final TextView rejectingReasonTitle;

  @NonNull
  public final RelativeLayout rlEndDate;

  @NonNull
  public final RelativeLayout rlEndTime;

  @NonNull
  public final RelativeLayout rlRemedy;

  @NonNull
  public final RelativeLayout rlSiteDescription;

  @NonNull
  public final RelativeLayout rlSiteId;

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
   * Private, so bind is the only way to create an instance, and it passes only references it has
   * already checked for null; every field is therefore non-null for the binding's whole life.
   */
  private SarCreationDetailsFromTaskBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout cancelBtn, @NonNull ConstraintLayout constraintLayout,
      @NonNull EditText edEndDate, @NonNull EditText edEndTime, @NonNull EditText edRemedyNumber,
      @NonNull EditText edSiteDescription, @NonNull EditText edSiteId, @NonNull EditText edStartDate,
      @NonNull EditText edStartTime, @NonNull LinearLayout errorMsgLayout1,
      @NonNull ConstraintLayout halfTrasparentPart, @NonNull LinearLayout lvEndDate,
      @NonNull LinearLayout lvRemedyRef, @NonNull LinearLayout lvStartDate,
      @NonNull ProgressBar networkProgress, @NonNull ImageView overlayImageView1,
      @NonNull TextView overlayMsgTv1, @NonNull RadioButton rbBlueZone,
      @NonNull RadioButton rbGateEntry, @NonNull RadioButton rbRedZone,
      @NonNull RadioGroup reasonOptions, @NonNull TextView rejectingReasonTitle,
      @NonNull RelativeLayout rlEndDate, @NonNull RelativeLayout rlEndTime,
      @NonNull RelativeLayout rlRemedy, @NonNull RelativeLayout rlSiteDescription,
      @NonNull RelativeLayout rlSiteId, @NonNull RelativeLayout rlStartDate,
      @NonNull RelativeLayout rlStartTime, @NonNull LinearLayout submitBtn,
      @NonNull TextView tvSelectEndDate, @NonNull TextView tvSelectStartDate) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.constraintLayout = constraintLayout;
    this.edEndDate = edEndDate;
    this.edEndTime = edEndTime;
    this.edRemedyNumber = edRemedyNumber;
    this.edSiteDescription = edSiteDescription;
    this.edSiteId = edSiteId;
    this.edStartDate = edStartDate;
    this.edStartTime = edStartTime;
    this.errorMsgLayout1 = errorMsgLayout1;
    this.halfTrasparentPart = halfTrasparentPart;
    this.lvEndDate = lvEndDate;
    this.lvRemedyRef = lvRemedyRef;
    this.lvStartDate = lvStartDate;
    this.networkProgress = networkProgress;
    this.overlayImageView1 = overlayImageView1;
    this.overlayMsgTv1 = overlayMsgTv1;
    this.rbBlueZone = rbBlueZone;
    this.rbGateEntry = rbGateEntry;
    this.rbRedZone = rbRedZone;
    this.reasonOptions = reasonOptions;
    this.rejectingReasonTitle = rejectingReasonTitle;
    this.rlEndDate = rlEndDate;
    this.rlEndTime = rlEndTime;
    this.rlRemedy = rlRemedy;
    this.rlSiteDescription = rlSiteDescription;
    this.rlSiteId = rlSiteId;
    this.rlStartDate = rlStartDate;
    this.rlStartTime = rlStartTime;
    this.submitBtn = submitBtn;
    this.tvSelectEndDate = tvSelectEndDate;
    this.tvSelectStartDate = tvSelectStartDate;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SarCreationDetailsFromTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the inflated tree is returned unattached and without
    // layout params derived from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SarCreationDetailsFromTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when the caller asked to attach, because
    // LayoutInflater.inflate with attach true returns the parent rather than the layout's root,
    // and bind needs that root.
    View root = inflater.inflate(R.layout.sar_creation_details_from_task, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true, otherwise this call
    // throws NullPointerException after the layout has already been inflated.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookup failures in bind propagate out of inflate unchanged, so a broken layout fails here
    // rather than later when a field is used.
    return bind(root);
  }

  @NonNull
  public static SarCreationDetailsFromTaskBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so that a missing view can be reported after the block.
    int id;
    // Every lookup that succeeds falls through to the return at the end of the block, so the code
    // after the block runs only when a break fires, and at that point id holds the ID whose view
    // was missing.
    missingId: {
      // Lookups follow the order of the fields and stop at the first miss, so only one missing ID
      // is ever reported; if both ed_end_time and rb_red_zone were absent, the message would name
      // only ed_end_time, because it is checked first.
      id = R.id.cancelBtn;
      // findChildViewById returns null when no descendant has the ID; if a view with the ID exists
      // but has another class, the assignment to LinearLayout throws ClassCastException instead of
      // reaching the null check.
      LinearLayout cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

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

      id = R.id.ed_remedy_number;
      EditText edRemedyNumber = ViewBindings.findChildViewById(rootView, id);
      if (edRemedyNumber == null) {
        break missingId;
      }

      id = R.id.ed_site_description;
      EditText edSiteDescription = ViewBindings.findChildViewById(rootView, id);
      if (edSiteDescription == null) {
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

      id = R.id.error_msg_layout1;
      LinearLayout errorMsgLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (errorMsgLayout1 == null) {
        break missingId;
      }

      // The field keeps the spelling of the layout ID, and renaming either one alone breaks this
      // lookup.
      id = R.id.half_trasparent_part;
      ConstraintLayout halfTrasparentPart = ViewBindings.findChildViewById(rootView, id);
      if (halfTrasparentPart == null) {
        break missingId;
      }

      id = R.id.lv_end_date;
      LinearLayout lvEndDate = ViewBindings.findChildViewById(rootView, id);
      if (lvEndDate == null) {
        break missingId;
      }

      id = R.id.lv_remedy_ref;
      LinearLayout lvRemedyRef = ViewBindings.findChildViewById(rootView, id);
      if (lvRemedyRef == null) {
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

      id = R.id.rb_blue_zone;
      RadioButton rbBlueZone = ViewBindings.findChildViewById(rootView, id);
      if (rbBlueZone == null) {
        break missingId;
      }

      id = R.id.rb_gate_entry;
      RadioButton rbGateEntry = ViewBindings.findChildViewById(rootView, id);
      if (rbGateEntry == null) {
        break missingId;
      }

      id = R.id.rb_red_zone;
      RadioButton rbRedZone = ViewBindings.findChildViewById(rootView, id);
      if (rbRedZone == null) {
        break missingId;
      }

      // The group's own ID is looked up after its three radio buttons, so a missing button is
      // reported before a missing group.
      id = R.id.reason_options;
      RadioGroup reasonOptions = ViewBindings.findChildViewById(rootView, id);
      if (reasonOptions == null) {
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

      id = R.id.rl_site_description;
      RelativeLayout rlSiteDescription = ViewBindings.findChildViewById(rootView, id);
      if (rlSiteDescription == null) {
        break missingId;
      }

      id = R.id.rl_site_id;
      RelativeLayout rlSiteId = ViewBindings.findChildViewById(rootView, id);
      if (rlSiteId == null) {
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

      // The submit container is checked with the same null rule as every other view; there are no
      // optional views in this binding.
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

      // The cast happens only after all 32 lookups have succeeded, so a root of the wrong class is
      // reported as ClassCastException here, not as a missing view.
      return new SarCreationDetailsFromTaskBinding((ScrollView) rootView, cancelBtn,
          constraintLayout, edEndDate, edEndTime, edRemedyNumber, edSiteDescription, edSiteId,
          edStartDate, edStartTime, errorMsgLayout1, halfTrasparentPart, lvEndDate, lvRemedyRef,
          lvStartDate, networkProgress, overlayImageView1, overlayMsgTv1, rbBlueZone, rbGateEntry,
          rbRedZone, reasonOptions, rejectingReasonTitle, rlEndDate, rlEndTime, rlRemedy,
          rlSiteDescription, rlSiteId, rlStartDate, rlStartTime, submitBtn, tvSelectEndDate,
          tvSelectStartDate);
    }
    // Converts the numeric ID left in id into its full resource name, of the form
    // package:id/entry, so the message names the view rather than printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException, so callers of bind and inflate need no throws clause, and
    // the message carries the name of the first ID that was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
