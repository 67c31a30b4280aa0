/*
 * Wraps the activity_sos_activity layout, whose RelativeLayout root holds twenty-one views looked
 * up by id. These include buttons, text views, several LinearLayout containers, a toolbar group
 * and a CircularProgressBar. Callers get an instance through inflate or bind, and inflate always
 * ends in bind. bind either returns a fully populated holder or throws a NullPointerException
 * naming the first id it could not find. The instance keeps no state beyond these final
 * references, set once per bound tree.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.brivevik.truesa.R;
import com.brivevik.truesa.utils.CircularProgressBar;

/**
 * The constructor is private, so every instance has passed the full set of lookups in bind.
 */
public final class ActivitySosActivityBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot with its RelativeLayout type; being final, it cannot be
   * replaced after construction.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button btnCancelSoS;

  @NonNull
  public final Button btnPhotoCapture;

  @NonNull
  public final Button btnSentAlert;

  @NonNull
  public final Button btnSoSNow;

  @NonNull
  public final Button btnSoundingAlarm;

  /**
   * Typed as CircularProgressBar, so bind only succeeds if the view with that id is an instance of
   * it.
   */
  @NonNull
  public final CircularProgressBar circularProgressBar;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView helpDesc;

  @NonNull
  public final TextView helpTitle;

  @NonNull
  public final LinearLayout layoutBackButton;

  @NonNull
  public final LinearLayout lvButtons;

  @NonNull
  public final LinearLayout lvSoSProgress;

  @NonNull
  public final LinearLayout lvSoSSuccess;

  @NonNull
  public final TextView textSuccessSoS;

  @NonNull
  public final TextView timerTextView;

  @NonNull
  public final LinearLayout timerView;

  @NonNull
  public final LinearLayout title;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTv;

  /**
   * Receives all twenty-one views in the order bind looked them up; since many share a type,
   * swapping two Buttons or two LinearLayouts in the call would still compile and bind the wrong
   * views.
   */
  private ActivitySosActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull ImageButton backButton,
      @NonNull Button btnCancelSoS, @NonNull Button btnPhotoCapture, @NonNull Button btnSentAlert,
      @NonNull Button btnSoSNow, @NonNull Button btnSoundingAlarm,
      @NonNull CircularProgressBar circularProgressBar, @NonNull LinearLayout headerLayout,
      @NonNull TextView helpDesc, @NonNull TextView helpTitle,
      @NonNull LinearLayout layoutBackButton, @NonNull LinearLayout lvButtons,
      @NonNull LinearLayout lvSoSProgress, @NonNull LinearLayout lvSoSSuccess,
      @NonNull TextView textSuccessSoS, @NonNull TextView timerTextView,
      @NonNull LinearLayout timerView, @NonNull LinearLayout title, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTv) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.backButton = backButton;
    this.btnCancelSoS = btnCancelSoS;
    this.btnPhotoCapture = btnPhotoCapture;
    this.btnSentAlert = btnSentAlert;
    this.btnSoSNow = btnSoSNow;
    this.btnSoundingAlarm = btnSoundingAlarm;
    this.circularProgressBar = circularProgressBar;
    this.headerLayout = headerLayout;
    this.helpDesc = helpDesc;
    this.helpTitle = helpTitle;
    this.layoutBackButton = layoutBackButton;
    this.lvButtons = lvButtons;
    this.lvSoSProgress = lvSoSProgress;
    this.lvSoSSuccess = lvSoSSuccess;
    this.textSuccessSoS = textSuccessSoS;
    this.timerTextView = timerTextView;
    this.timerView = timerView;
    this.title = title;
    this.toolbar = toolbar;
    this.toolbarTv = toolbarTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root passed to bind, typed as RelativeLayout rather than View.
    return rootView;
  }

  @NonNull
  public static ActivitySosActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, leaving the caller to place getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySosActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is the layout's own root and can be cast in bind; a
    // true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_sos_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySosActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Twenty-one lookups run in field order; each assigns id first, so when one returns null, the
    // value left in id is exactly the one reported below.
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

      id = R.id.btnCancelSoS;
      Button btnCancelSoS = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelSoS == null) {
        break missingId;
      }

      id = R.id.btnPhotoCapture;
      Button btnPhotoCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnPhotoCapture == null) {
        break missingId;
      }

      id = R.id.btnSentAlert;
      Button btnSentAlert = ViewBindings.findChildViewById(rootView, id);
      if (btnSentAlert == null) {
        break missingId;
      }

      id = R.id.btnSoSNow;
      Button btnSoSNow = ViewBindings.findChildViewById(rootView, id);
      if (btnSoSNow == null) {
        break missingId;
      }

      id = R.id.btnSoundingAlarm;
      Button btnSoundingAlarm = ViewBindings.findChildViewById(rootView, id);
      if (btnSoundingAlarm == null) {
        break missingId;
      }

      id = R.id.circularProgressBar;
      // Assigning the generic result to a CircularProgressBar variable adds a type check, so a
      // view of another class under this id throws ClassCastException instead of reaching the
      // missing-view path.
      CircularProgressBar circularProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (circularProgressBar == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.help_desc;
      TextView helpDesc = ViewBindings.findChildViewById(rootView, id);
      if (helpDesc == null) {
        break missingId;
      }

      id = R.id.help_title;
      TextView helpTitle = ViewBindings.findChildViewById(rootView, id);
      if (helpTitle == null) {
        break missingId;
      }

      id = R.id.layoutBackButton;
      LinearLayout layoutBackButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutBackButton == null) {
        break missingId;
      }

      id = R.id.lv_buttons;
      LinearLayout lvButtons = ViewBindings.findChildViewById(rootView, id);
      if (lvButtons == null) {
        break missingId;
      }

      id = R.id.lvSoSProgress;
      LinearLayout lvSoSProgress = ViewBindings.findChildViewById(rootView, id);
      if (lvSoSProgress == null) {
        break missingId;
      }

      id = R.id.lvSoSSuccess;
      LinearLayout lvSoSSuccess = ViewBindings.findChildViewById(rootView, id);
      if (lvSoSSuccess == null) {
        break missingId;
      }

      id = R.id.textSuccessSoS;
      TextView textSuccessSoS = ViewBindings.findChildViewById(rootView, id);
      if (textSuccessSoS == null) {
        break missingId;
      }

      id = R.id.timerTextView;
      TextView timerTextView = ViewBindings.findChildViewById(rootView, id);
      if (timerTextView == null) {
        break missingId;
      }

      id = R.id.timerView;
      LinearLayout timerView = ViewBindings.findChildViewById(rootView, id);
      if (timerView == null) {
        break missingId;
      }

      id = R.id.title;
      LinearLayout title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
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

      // Every argument is non-null at this point; the RelativeLayout cast is the last thing here
      // that can throw.
      return new ActivitySosActivityBinding((RelativeLayout) rootView, appbarLayout, backButton,
          btnCancelSoS, btnPhotoCapture, btnSentAlert, btnSoSNow, btnSoundingAlarm,
          circularProgressBar, headerLayout, helpDesc, helpTitle, layoutBackButton, lvButtons,
          lvSoSProgress, lvSoSSuccess, textSuccessSoS, timerTextView, timerView, title, toolbar,
          toolbarTv);
    }
    // If lvSoSProgress were absent, for example, id would equal R.id.lvSoSProgress and the message
    // would end with a resource name ending in id/lvSoSProgress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
