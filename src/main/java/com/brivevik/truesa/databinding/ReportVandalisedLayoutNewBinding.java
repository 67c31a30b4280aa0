/*
 * Holds typed references to the views of a lock and damage reporting layout: five check boxes, a
 * progress bar, several text fields and the layout-based cancel and submit controls. inflate
 * builds the layout and passes its root to bind. bind looks up each view by id in a fixed order,
 * then either builds the holder with all of them or throws, naming the first id it could not find.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

/**
 * Instances come only from bind through the private constructor, so each field is set once and is
 * never null.
 */
public final class ReportVandalisedLayoutNewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Held as a LinearLayout rather than a Button, so callers treat it as a plain view group, for
   * example by setting a click listener on it.
   */
  @NonNull
  public final LinearLayout cancelBtn;

  @NonNull
  public final CheckBox checkBoxEquipment;

  @NonNull
  public final CheckBox checkBoxLockMissing;

  @NonNull
  public final CheckBox checkBoxLockNotWorking;

  @NonNull
  public final CheckBox checkBoxPerimeter;

  @NonNull
  public final CheckBox checkBoxStructure;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ConstraintLayout halfTrasparentPart;

  @NonNull
  public final LinearLayout headerSection1;

  /**
   * A ProgressBar reference that callers can show or hide; bind finds it like any other view and
   * does not change its state.
   */
  @NonNull
  public final ProgressBar networkProgress;

  @NonNull
  public final TextView remedyRefNoTv;

  @NonNull
  public final TextView sarID;

  /**
   * Like cancelBtn, this is a LinearLayout, not a Button.
   */
  @NonNull
  public final LinearLayout submitBtn;

  @NonNull
  public final TextView titleSelectLock;

  @NonNull
  public final TextView wfmTaskID;

  /**
   * Only stores the references; all checks for missing views happen in bind before this runs.
   */
  private ReportVandalisedLayoutNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout cancelBtn, @NonNull CheckBox checkBoxEquipment,
      @NonNull CheckBox checkBoxLockMissing, @NonNull CheckBox checkBoxLockNotWorking,
      @NonNull CheckBox checkBoxPerimeter, @NonNull CheckBox checkBoxStructure,
      @NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout halfTrasparentPart,
      @NonNull LinearLayout headerSection1, @NonNull ProgressBar networkProgress,
      @NonNull TextView remedyRefNoTv, @NonNull TextView sarID, @NonNull LinearLayout submitBtn,
      @NonNull TextView titleSelectLock, @NonNull TextView wfmTaskID) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.checkBoxEquipment = checkBoxEquipment;
    this.checkBoxLockMissing = checkBoxLockMissing;
    this.checkBoxLockNotWorking = checkBoxLockNotWorking;
    this.checkBoxPerimeter = checkBoxPerimeter;
    this.checkBoxStructure = checkBoxStructure;
    this.constraintLayout = constraintLayout;
    this.halfTrasparentPart = halfTrasparentPart;
    this.headerSection1 = headerSection1;
    this.networkProgress = networkProgress;
    this.remedyRefNoTv = remedyRefNoTv;
    this.sarID = sarID;
    this.submitBtn = submitBtn;
    this.titleSelectLock = titleSelectLock;
    this.wfmTaskID = wfmTaskID;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportVandalisedLayoutNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportVandalisedLayoutNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here so that bind receives the layout's own root; parent, if
    // given, only supplies layout parameters.
    View root = inflater.inflate(R.layout.report_vandalised_layout_new, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportVandalisedLayoutNewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be named in the exception.
    int id;
    // Each null result breaks out of this block, skipping the return, so control reaches the throw
    // with id set to the failed lookup and no later lookup is tried.
    missingId: {
      id = R.id.cancelBtn;
      LinearLayout cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.checkBoxEquipment;
      CheckBox checkBoxEquipment = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxEquipment == null) {
        break missingId;
      }

      id = R.id.checkBoxLockMissing;
      CheckBox checkBoxLockMissing = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxLockMissing == null) {
        break missingId;
      }

      id = R.id.checkBoxLockNotWorking;
      CheckBox checkBoxLockNotWorking = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxLockNotWorking == null) {
        break missingId;
      }

      // Example: if this view is absent, the four lookups before it succeed, this fifth one fails,
      // and the ten from checkBoxStructure to wfmTaskID are never searched; the message names
      // checkBoxPerimeter.
      id = R.id.checkBoxPerimeter;
      CheckBox checkBoxPerimeter = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxPerimeter == null) {
        break missingId;
      }

      id = R.id.checkBoxStructure;
      CheckBox checkBoxStructure = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxStructure == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.half_trasparent_part;
      ConstraintLayout halfTrasparentPart = ViewBindings.findChildViewById(rootView, id);
      if (halfTrasparentPart == null) {
        break missingId;
      }

      id = R.id.headerSection1;
      LinearLayout headerSection1 = ViewBindings.findChildViewById(rootView, id);
      if (headerSection1 == null) {
        break missingId;
      }

      id = R.id.networkProgress;
      ProgressBar networkProgress = ViewBindings.findChildViewById(rootView, id);
      if (networkProgress == null) {
        break missingId;
      }

      id = R.id.remedyRefNo_tv;
      TextView remedyRefNoTv = ViewBindings.findChildViewById(rootView, id);
      if (remedyRefNoTv == null) {
        break missingId;
      }

      id = R.id.sarID;
      TextView sarID = ViewBindings.findChildViewById(rootView, id);
      if (sarID == null) {
        break missingId;
      }

      id = R.id.submitBtn;
      LinearLayout submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      id = R.id.title_select_lock;
      TextView titleSelectLock = ViewBindings.findChildViewById(rootView, id);
      if (titleSelectLock == null) {
        break missingId;
      }

      id = R.id.wfmTaskID;
      TextView wfmTaskID = ViewBindings.findChildViewById(rootView, id);
      if (wfmTaskID == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed; argument order must match the
      // constructor's, since many arguments share a type and a swap would still compile.
      return new ReportVandalisedLayoutNewBinding((ConstraintLayout) rootView, cancelBtn,
          checkBoxEquipment, checkBoxLockMissing, checkBoxLockNotWorking, checkBoxPerimeter,
          checkBoxStructure, constraintLayout, halfTrasparentPart, headerSection1, networkProgress,
          remedyRefNoTv, sarID, submitBtn, titleSelectLock, wfmTaskID);
    }
    // Turns the failed numeric id into its full package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown on purpose to report a required view that is absent from
    // the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
