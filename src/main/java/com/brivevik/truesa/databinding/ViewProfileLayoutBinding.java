/*
 * Holds typed references to the twenty-one child views of the view_profile_layout tree plus its
 * LinearLayout root, so a screen can fill in labels, values and images without its own ID lookups.
 * Instances come only from the static methods: either inflate overload builds the tree from the
 * layout resource and passes the root to bind, and bind resolves every child before calling the
 * private constructor. Because every field is final and set once, a binding stays tied to the one
 * view tree it was built from; inflating again yields a new binding.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.brivevik.truesa.R;

/**
 * This class serves as a binding for the view profile layout
 */

public final class ViewProfileLayoutBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot; it is the very view passed to bind, not the result
   * of a lookup.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView beatDeviceActivationLabel;

  @NonNull
  public final TextView beatDeviceActivationValue;

  @NonNull
  public final TextView beatDiagnticId;

  @NonNull
  public final TextView beatDiagnticIdValue;

  @NonNull
  public final TextView beatEnvUrlLabel;

  @NonNull
  public final TextView beatEnvUrlValue;

  @NonNull
  public final TextView beatInvitationCodeLabel;

  @NonNull
  public final TextView beatInvitationCodeValue;

  @NonNull
  public final ShapeableImageView imageView11;

  @NonNull
  public final ImageView imageView12;

  /**
   * Found by the same search as the other fields; that search covers every depth below the root,
   * so views nested inside containers like this one are found as well.
   */
  @NonNull
  public final ConstraintLayout profilePhotoCl;

  @NonNull
  public final TextView textView21;

  @NonNull
  public final TextView textView22;

  @NonNull
  public final TextView textView23;

  @NonNull
  public final TextView textView24;

  @NonNull
  public final TextView textView25;

  @NonNull
  public final TextView textView26;

  @NonNull
  public final TextView textView28;

  @NonNull
  public final TextView userIDLable;

  @NonNull
  public final TextView userIDValue;

  @NonNull
  public final TextView versionValue;

  /**
   * Private, so only bind can create a binding, and only after each argument has been checked to
   * be non-null.
   */
  private ViewProfileLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView beatDeviceActivationLabel, @NonNull TextView beatDeviceActivationValue,
      @NonNull TextView beatDiagnticId, @NonNull TextView beatDiagnticIdValue,
      @NonNull TextView beatEnvUrlLabel, @NonNull TextView beatEnvUrlValue,
      @NonNull TextView beatInvitationCodeLabel, @NonNull TextView beatInvitationCodeValue,
      @NonNull ShapeableImageView imageView11, @NonNull ImageView imageView12,
      @NonNull ConstraintLayout profilePhotoCl, @NonNull TextView textView21,
      @NonNull TextView textView22, @NonNull TextView textView23, @NonNull TextView textView24,
      @NonNull TextView textView25, @NonNull TextView textView26, @NonNull TextView textView28,
      @NonNull TextView userIDLable, @NonNull TextView userIDValue,
      @NonNull TextView versionValue) {
    this.rootView = rootView;
    this.beatDeviceActivationLabel = beatDeviceActivationLabel;
    this.beatDeviceActivationValue = beatDeviceActivationValue;
    this.beatDiagnticId = beatDiagnticId;
    this.beatDiagnticIdValue = beatDiagnticIdValue;
    this.beatEnvUrlLabel = beatEnvUrlLabel;
    this.beatEnvUrlValue = beatEnvUrlValue;
    this.beatInvitationCodeLabel = beatInvitationCodeLabel;
    this.beatInvitationCodeValue = beatInvitationCodeValue;
    this.imageView11 = imageView11;
    this.imageView12 = imageView12;
    this.profilePhotoCl = profilePhotoCl;
    this.textView21 = textView21;
    this.textView22 = textView22;
    this.textView23 = textView23;
    this.textView24 = textView24;
    this.textView25 = textView25;
    this.textView26 = textView26;
    this.textView28 = textView28;
    this.userIDLable = userIDLable;
    this.userIDValue = userIDValue;
    this.versionValue = versionValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProfileLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so the root gets no layout parameters from a
    // parent and stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewProfileLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; a non-null parent only provides layout parameters for the
    // root, and attaching is done explicitly below so bind runs on the same root either way.
    View root = inflater.inflate(R.layout.view_profile_layout, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true and a null parent throws NullPointerException on this
      // line.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewProfileLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path after the block,
    // with id still holding the ID that failed; the block's only normal exit is the return at its
    // end.
    missingId: {
      // Lookups run in this fixed order, so when several views are missing only the first in this
      // sequence is named; e.g. if both beatEnvUrlValue and userIDValue are absent, the error
      // names beatEnvUrlValue.
      id = R.id.beatDeviceActivationLabel;
      TextView beatDeviceActivationLabel = ViewBindings.findChildViewById(rootView, id);
      if (beatDeviceActivationLabel == null) {
        break missingId;
      }

      id = R.id.beatDeviceActivationValue;
      TextView beatDeviceActivationValue = ViewBindings.findChildViewById(rootView, id);
      if (beatDeviceActivationValue == null) {
        break missingId;
      }

      id = R.id.beatDiagnticId;
      TextView beatDiagnticId = ViewBindings.findChildViewById(rootView, id);
      if (beatDiagnticId == null) {
        break missingId;
      }

      id = R.id.beatDiagnticIdValue;
      TextView beatDiagnticIdValue = ViewBindings.findChildViewById(rootView, id);
      if (beatDiagnticIdValue == null) {
        break missingId;
      }

      id = R.id.beatEnvUrlLabel;
      TextView beatEnvUrlLabel = ViewBindings.findChildViewById(rootView, id);
      if (beatEnvUrlLabel == null) {
        break missingId;
      }

      id = R.id.beatEnvUrlValue;
      TextView beatEnvUrlValue = ViewBindings.findChildViewById(rootView, id);
      if (beatEnvUrlValue == null) {
        break missingId;
      }

      id = R.id.beatInvitationCodeLabel;
      TextView beatInvitationCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (beatInvitationCodeLabel == null) {
        break missingId;
      }

      id = R.id.beatInvitationCodeValue;
      TextView beatInvitationCodeValue = ViewBindings.findChildViewById(rootView, id);
      if (beatInvitationCodeValue == null) {
        break missingId;
      }

      // The generic lookup is cast to the declared ShapeableImageView type on assignment, so a
      // view with this ID of another widget class throws ClassCastException here rather than
      // returning null.
      id = R.id.imageView11;
      ShapeableImageView imageView11 = ViewBindings.findChildViewById(rootView, id);
      if (imageView11 == null) {
        break missingId;
      }

      id = R.id.imageView12;
      ImageView imageView12 = ViewBindings.findChildViewById(rootView, id);
      if (imageView12 == null) {
        break missingId;
      }

      id = R.id.profile_photo_cl;
      ConstraintLayout profilePhotoCl = ViewBindings.findChildViewById(rootView, id);
      if (profilePhotoCl == null) {
        break missingId;
      }

      id = R.id.textView21;
      TextView textView21 = ViewBindings.findChildViewById(rootView, id);
      if (textView21 == null) {
        break missingId;
      }

      id = R.id.textView22;
      TextView textView22 = ViewBindings.findChildViewById(rootView, id);
      if (textView22 == null) {
        break missingId;
      }

      id = R.id.textView23;
      TextView textView23 = ViewBindings.findChildViewById(rootView, id);
      if (textView23 == null) {
        break missingId;
      }

      id = R.id.textView24;
      TextView textView24 = ViewBindings.findChildViewById(rootView, id);
      if (textView24 == null) {
        break missingId;
      }

      id = R.id.textView25;
      TextView textView25 = ViewBindings.findChildViewById(rootView, id);
      if (textView25 == null) {
        break missingId;
      }

      id = R.id.textView26;
      TextView textView26 = ViewBindings.findChildViewById(rootView, id);
      if (textView26 == null) {
        break missingId;
      }

      id = R.id.textView28;
      TextView textView28 = ViewBindings.findChildViewById(rootView, id);
      if (textView28 == null) {
        break missingId;
      }

      id = R.id.userIDLable;
      TextView userIDLable = ViewBindings.findChildViewById(rootView, id);
      if (userIDLable == null) {
        break missingId;
      }

      id = R.id.userIDValue;
      TextView userIDValue = ViewBindings.findChildViewById(rootView, id);
      if (userIDValue == null) {
        break missingId;
      }

      id = R.id.versionValue;
      TextView versionValue = ViewBindings.findChildViewById(rootView, id);
      if (versionValue == null) {
        break missingId;
      }

      // The root is cast only after all twenty-one children are found, so a layout whose root is
      // not a LinearLayout passes every lookup and then throws ClassCastException here.
      return new ViewProfileLayoutBinding((LinearLayout) rootView, beatDeviceActivationLabel,
          beatDeviceActivationValue, beatDiagnticId, beatDiagnticIdValue, beatEnvUrlLabel,
          beatEnvUrlValue, beatInvitationCodeLabel, beatInvitationCodeValue, imageView11,
          imageView12, profilePhotoCl, textView21, textView22, textView23, textView24, textView25,
          textView26, textView28, userIDLable, userIDValue, versionValue);
    }
    // getResourceName turns the int ID into its package:type/entry form, so the message reads like
    // ...:id/versionValue instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
