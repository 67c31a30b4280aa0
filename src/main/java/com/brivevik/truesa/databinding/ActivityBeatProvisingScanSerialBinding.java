/*
 * View binding for the activity_beat_provising_scan_serial layout, a RelativeLayout screen with an
 * app bar and toolbar, a back button, and a serial-number field with scan and next buttons. It
 * also binds help text, an animated GIF, dividers and a scroll view. inflate inflates the layout
 * detached, optionally adds it to the parent itself, and always finishes through bind. bind walks
 * a labeled block that finds each child by id in a fixed order. Every child here is required, so
 * the first missing one aborts binding with a NullPointerException that names that view's
 * resource. The rootLayout field is not looked up, because it is the root view itself.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.brivevik.truesa.R;

import pl.droidsonroids.gif.GifImageView;

public final class ActivityBeatProvisingScanSerialBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button btnNextDocumentNumber;

  @NonNull
  public final Button btnScan;

  @NonNull
  public final EditText edSerialNumber;

  /**
   * The dividers are bound as plain View, so only View methods are available on them.
   */
  @NonNull
  public final View firstDivider;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView helpDesc;

  /**
   * The type comes from the pl.droidsonroids.gif library, so the layout must declare this view as
   * a GifImageView or the lookup result will not fit this field.
   */
  @NonNull
  public final GifImageView imgOnboarding;

  @NonNull
  public final RelativeLayout rlSitename;

  /**
   * Holds the same object as rootView, because bind takes it from the root rather than from a
   * child lookup.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final View secondDivider;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTv;

  private ActivityBeatProvisingScanSerialBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull ImageButton backButton,
      @NonNull Button btnNextDocumentNumber, @NonNull Button btnScan,
      @NonNull EditText edSerialNumber, @NonNull View firstDivider,
      @NonNull LinearLayout headerLayout, @NonNull TextView helpDesc,
      @NonNull GifImageView imgOnboarding, @NonNull RelativeLayout rlSitename,
      @NonNull RelativeLayout rootLayout, @NonNull ScrollView scrollView,
      @NonNull View secondDivider, @NonNull Toolbar toolbar, @NonNull TextView toolbarTv) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.backButton = backButton;
    this.btnNextDocumentNumber = btnNextDocumentNumber;
    this.btnScan = btnScan;
    this.edSerialNumber = edSerialNumber;
    this.firstDivider = firstDivider;
    this.headerLayout = headerLayout;
    this.helpDesc = helpDesc;
    this.imgOnboarding = imgOnboarding;
    this.rlSitename = rlSitename;
    this.rootLayout = rootLayout;
    this.scrollView = scrollView;
    this.secondDivider = secondDivider;
    this.toolbar = toolbar;
    this.toolbarTv = toolbarTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBeatProvisingScanSerialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBeatProvisingScanSerialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false so that parent only supplies layout params.
    // When attachToParent is true, parent must be non-null for the addView call below.
    View root = inflater.inflate(R.layout.activity_beat_provising_scan_serial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBeatProvisingScanSerialBinding bind(@NonNull View rootView) {
    // id always holds the id of the most recent lookup, which is the one reported if that lookup
    // finds nothing.
    int id;
    // Every failed lookup breaks out of this block, skipping construction and falling through to
    // the exception below.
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

      id = R.id.btn_next_document_number;
      Button btnNextDocumentNumber = ViewBindings.findChildViewById(rootView, id);
      if (btnNextDocumentNumber == null) {
        break missingId;
      }

      id = R.id.btnScan;
      Button btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.edSerialNumber;
      EditText edSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (edSerialNumber == null) {
        break missingId;
      }

      id = R.id.first_divider;
      View firstDivider = ViewBindings.findChildViewById(rootView, id);
      if (firstDivider == null) {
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

      id = R.id.img_onboarding;
      GifImageView imgOnboarding = ViewBindings.findChildViewById(rootView, id);
      if (imgOnboarding == null) {
        break missingId;
      }

      id = R.id.rl_sitename;
      RelativeLayout rlSitename = ViewBindings.findChildViewById(rootView, id);
      if (rlSitename == null) {
        break missingId;
      }

      // The root view is reused as rootLayout, so this step has no lookup and cannot break out of
      // the block.
      RelativeLayout rootLayout2 = (RelativeLayout) rootView;

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.second_divider;
      View secondDivider = ViewBindings.findChildViewById(rootView, id);
      if (secondDivider == null) {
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

      // Runs only when every lookup succeeded. The root is cast to RelativeLayout here, so a
      // different root type throws ClassCastException.
      return new ActivityBeatProvisingScanSerialBinding((RelativeLayout) rootView, appbarLayout,
          backButton, btnNextDocumentNumber, btnScan, edSerialNumber, firstDivider, headerLayout,
          helpDesc, imgOnboarding, rlSitename, rootLayout2, scrollView, secondDivider, toolbar,
          toolbarTv);
    }
    // Turns the recorded id into its resource name. For example, a missing scan button gives a
    // message ending in that button's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
