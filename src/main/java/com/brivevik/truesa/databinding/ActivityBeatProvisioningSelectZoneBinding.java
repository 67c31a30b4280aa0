/*
 * Holds direct references to the views of the zone-selection layout so callers avoid repeated id
 * lookups. Callers get an instance from inflate, which builds the layout and then hands it to
 * bind, or from bind on a root that is already inflated; only bind calls the private constructor.
 * bind checks each listed view in a fixed order and fails fast with the resource name of the first
 * absent one, so a successfully built instance never has a null field. All fields are final and
 * set once, and getRoot returns the same RelativeLayout that was passed to bind.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.brivevik.truesa.R;

public final class ActivityBeatProvisioningSelectZoneBinding implements ViewBinding {
  /**
   * Root of the layout, exposed only through getRoot as the ViewBinding root.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final RadioButton radioBtn1;

  @NonNull
  public final RadioGroup radioGroupZones;

  @NonNull
  public final TextView rejectingReasonTitle;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTv;

  /**
   * Only bind calls this, after confirming each view was found, so every argument here is
   * non-null.
   */
  private ActivityBeatProvisioningSelectZoneBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull ImageButton backButton,
      @NonNull Button btnCancel, @NonNull Button btnNext, @NonNull LinearLayout headerLayout,
      @NonNull RadioButton radioBtn1, @NonNull RadioGroup radioGroupZones,
      @NonNull TextView rejectingReasonTitle, @NonNull TextView titleText, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTv) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.backButton = backButton;
    this.btnCancel = btnCancel;
    this.btnNext = btnNext;
    this.headerLayout = headerLayout;
    this.radioBtn1 = radioBtn1;
    this.radioGroupZones = radioGroupZones;
    this.rejectingReasonTitle = rejectingReasonTitle;
    this.titleText = titleText;
    this.toolbar = toolbar;
    this.toolbarTv = toolbarTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the resulting root is detached and the caller must place it in a
   * hierarchy or set it as content.
   */
  @NonNull
  public static ActivityBeatProvisioningSelectZoneBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBeatProvisioningSelectZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the call returns the layout's own root rather than the
    // parent, while a non-null parent still supplies layout parameters; attaching is done by hand
    // below. When attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_beat_provisioning_select_zone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBeatProvisioningSelectZoneBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run in this order, so when several views are absent the earliest is reported; for
    // example, with both btnCancel and toolbar missing, id still holds R.id.btnCancel when the
    // block is left, and the message names that resource.
    missingId: {
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.radio_btn1;
      RadioButton radioBtn1 = ViewBindings.findChildViewById(rootView, id);
      if (radioBtn1 == null) {
        break missingId;
      }

      id = R.id.radioGroupZones;
      RadioGroup radioGroupZones = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupZones == null) {
        break missingId;
      }

      id = R.id.rejecting_reason_title;
      TextView rejectingReasonTitle = ViewBindings.findChildViewById(rootView, id);
      if (rejectingReasonTitle == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_tv;
      TextView toolbarTv = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTv == null) {
        break missingId;
      }

      // The cast assumes a RelativeLayout root; any other root type raises ClassCastException here
      // rather than the missing-view exception.
      return new ActivityBeatProvisioningSelectZoneBinding((RelativeLayout) rootView, appbarLayout,
          backButton, btnCancel, btnNext, headerLayout, radioBtn1, radioGroupZones,
          rejectingReasonTitle, titleText, toolbar, toolbarTv);
    }
    // Reached only by a break; getResourceName turns the numeric id into its package:type/name
    // form so the failure is readable in logs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
