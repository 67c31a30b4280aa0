/*
 * Gives typed, non-null references to the views of the activity_main layout so callers can reach
 * them without looking each one up. An instance comes either from inflate, which builds the layout
 * and hands its root to bind, or from bind on a root view the caller already has. bind looks up
 * every required child ID in a fixed order. It then either builds the instance or throws, so no
 * instance exists with a view absent. Each field is set once in the constructor and refers to the
 * live view in the hierarchy.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which narrows the return type to RelativeLayout so
   * callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox checkBoxIAgree;

  @NonNull
  public final LinearLayout constraintlayout2;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ProgressBar pBar;

  @NonNull
  public final TextView shortDescriptionTv;

  @NonNull
  public final TextView shortDescriptionTv1;

  @NonNull
  public final Button startAuthorization;

  @NonNull
  public final TextView textViewPrivacyStatement;

  /**
   * Private, so bind is the only way to make an instance; it just stores each argument and relies
   * on bind having already found every view.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox checkBoxIAgree, @NonNull LinearLayout constraintlayout2,
      @NonNull ImageView imageView, @NonNull ProgressBar pBar,
      @NonNull TextView shortDescriptionTv, @NonNull TextView shortDescriptionTv1,
      @NonNull Button startAuthorization, @NonNull TextView textViewPrivacyStatement) {
    this.rootView = rootView;
    this.checkBoxIAgree = checkBoxIAgree;
    this.constraintlayout2 = constraintlayout2;
    this.imageView = imageView;
    this.pBar = pBar;
    this.shortDescriptionTv = shortDescriptionTv;
    this.shortDescriptionTv1 = shortDescriptionTv1;
    this.startAuthorization = startAuthorization;
    this.textViewPrivacyStatement = textViewPrivacyStatement;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout parameters from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so inflate returns the layout's own root, which bind needs,
    // rather than the parent; a non-null parent still supplies layout parameters. Attaching is
    // done by hand below, and attachToParent true with a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Checks run in field order, so if several views are absent the first one here is reported;
      // with checkBoxIAgree and pBar both missing, the message names checkBoxIAgree.
      id = R.id.checkBoxIAgree;
      CheckBox checkBoxIAgree = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxIAgree == null) {
        break missingId;
      }

      id = R.id.constraintlayout2;
      LinearLayout constraintlayout2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintlayout2 == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.pBar;
      ProgressBar pBar = ViewBindings.findChildViewById(rootView, id);
      if (pBar == null) {
        break missingId;
      }

      id = R.id.shortDescription_tv;
      TextView shortDescriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (shortDescriptionTv == null) {
        break missingId;
      }

      id = R.id.shortDescription_tv1;
      TextView shortDescriptionTv1 = ViewBindings.findChildViewById(rootView, id);
      if (shortDescriptionTv1 == null) {
        break missingId;
      }

      id = R.id.start_authorization;
      Button startAuthorization = ViewBindings.findChildViewById(rootView, id);
      if (startAuthorization == null) {
        break missingId;
      }

      id = R.id.textViewPrivacyStatement;
      TextView textViewPrivacyStatement = ViewBindings.findChildViewById(rootView, id);
      if (textViewPrivacyStatement == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ActivityMainBinding((RelativeLayout) rootView, checkBoxIAgree,
          constraintlayout2, imageView, pBar, shortDescriptionTv, shortDescriptionTv1,
          startAuthorization, textViewPrivacyStatement);
    }
    // getResourceName gives the full name, so a missing pBar yields a message ending in id/pBar
    // after the package part.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
