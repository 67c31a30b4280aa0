/*
 * Holds direct references to the views of the activity_selfie_description layout, so callers can
 * reach them without their own findViewById calls. Both inflate overloads end in bind. bind looks
 * up nine views by id beneath the root in a fixed order, and either builds the holder from them or
 * throws for the first one it cannot find. The root must be a RelativeLayout, since bind casts it.
 * Every public field is final and set once in the private constructor, so a holder returned by
 * bind has none of them null.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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

/**
 * Instances come only from bind, since the constructor is private; callers use inflate when they
 * need a new view tree, or bind when the tree already exists.
 */
public final class ActivitySelfieDescriptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView helpDesc;

  @NonNull
  public final TextView helpTitle;

  @NonNull
  public final ImageView imgOnboarding;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTv;

  /**
   * Stores the views bind has already found and checked; it does no lookups or checks itself.
   */
  private ActivitySelfieDescriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull ImageButton backButton,
      @NonNull Button btnNext, @NonNull LinearLayout headerLayout, @NonNull TextView helpDesc,
      @NonNull TextView helpTitle, @NonNull ImageView imgOnboarding, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTv) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.backButton = backButton;
    this.btnNext = btnNext;
    this.headerLayout = headerLayout;
    this.helpDesc = helpDesc;
    this.helpTitle = helpTitle;
    this.imgOnboarding = imgOnboarding;
    this.toolbar = toolbar;
    this.toolbarTv = toolbarTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout that was passed to bind, narrowed from the View type that
    // ViewBinding declares.
    return rootView;
  }

  @NonNull
  public static ActivitySelfieDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must place getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelfieDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the returned View is this layout's root rather
    // than the parent; if attachToParent is true, parent must not be null or addView fails.
    View root = inflater.inflate(R.layout.activity_selfie_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelfieDescriptionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // A break out of this labeled block skips the return and lands on the error path, with id
    // still holding the lookup that failed.
    missingId: {
      // The order of lookups decides which id is reported: if both appbar_layout and toolbar were
      // absent, only appbar_layout's name would appear in the exception.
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

      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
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

      id = R.id.img_onboarding;
      ImageView imgOnboarding = ViewBindings.findChildViewById(rootView, id);
      if (imgOnboarding == null) {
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

      return new ActivitySelfieDescriptionBinding((RelativeLayout) rootView, appbarLayout,
          backButton, btnNext, headerLayout, helpDesc, helpTitle, imgOnboarding, toolbar,
          toolbarTv);
    }
    // getResourceName turns the numeric id into its full resource name of the form
    // package:type/entry, which reads better in the message than the integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
