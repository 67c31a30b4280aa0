/*
 * Wraps the neocom_buttons_layout view tree in a typed holder that exposes three buttons, a
 * lock-name label, a status label, an inner LinearLayout and the root section. The three-argument
 * inflate builds the tree unattached, optionally adds it to a parent, and passes it to bind. bind
 * resolves each child by ID, reuses the root itself as the section, and throws an exception naming
 * the first required view it cannot find.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

public final class NeocomButtonsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button enableAccessNeocomButton;

  @NonNull
  public final LinearLayout lockButtonLayoutBlueLock;

  @NonNull
  public final TextView lockName;

  /**
   * Refers to the same object as rootView, because bind fills it from the root by a cast rather
   * than by an ID lookup.
   */
  @NonNull
  public final LinearLayout neocomSection;

  @NonNull
  public final TextView neocomStatus;

  @NonNull
  public final Button requestAccessNeocomButton;

  @NonNull
  public final Button standDownNeocomButton;

  /**
   * Private, so every instance comes from bind after all required lookups have succeeded.
   */
  private NeocomButtonsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Button enableAccessNeocomButton, @NonNull LinearLayout lockButtonLayoutBlueLock,
      @NonNull TextView lockName, @NonNull LinearLayout neocomSection,
      @NonNull TextView neocomStatus, @NonNull Button requestAccessNeocomButton,
      @NonNull Button standDownNeocomButton) {
    this.rootView = rootView;
    this.enableAccessNeocomButton = enableAccessNeocomButton;
    this.lockButtonLayoutBlueLock = lockButtonLayoutBlueLock;
    this.lockName = lockName;
    this.neocomSection = neocomSection;
    this.neocomStatus = neocomStatus;
    this.requestAccessNeocomButton = requestAccessNeocomButton;
    this.standDownNeocomButton = standDownNeocomButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NeocomButtonsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NeocomButtonsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned View is this layout's root; passing parent only
    // shapes the root's layout params.
    View root = inflater.inflate(R.layout.neocom_buttons_layout, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null because addView is called on it without
      // a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NeocomButtonsLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each missing-view check breaks out of this block, skipping the constructor and reaching the
    // throw with id set to the ID that failed.
    missingId: {
      id = R.id.enableAccessNeocomButton;
      Button enableAccessNeocomButton = ViewBindings.findChildViewById(rootView, id);
      if (enableAccessNeocomButton == null) {
        break missingId;
      }

      id = R.id.lockButtonLayoutBlueLock;
      LinearLayout lockButtonLayoutBlueLock = ViewBindings.findChildViewById(rootView, id);
      if (lockButtonLayoutBlueLock == null) {
        break missingId;
      }

      id = R.id.lockName;
      TextView lockName = ViewBindings.findChildViewById(rootView, id);
      if (lockName == null) {
        break missingId;
      }

      // The section is the root itself, so no lookup is done and id is left unchanged; a failure
      // after this point still reports the later view's ID. A root that is not a LinearLayout
      // throws ClassCastException here.
      LinearLayout neocomSection = (LinearLayout) rootView;

      id = R.id.neocomStatus;
      TextView neocomStatus = ViewBindings.findChildViewById(rootView, id);
      if (neocomStatus == null) {
        break missingId;
      }

      id = R.id.requestAccessNeocomButton;
      Button requestAccessNeocomButton = ViewBindings.findChildViewById(rootView, id);
      if (requestAccessNeocomButton == null) {
        break missingId;
      }

      id = R.id.standDownNeocomButton;
      Button standDownNeocomButton = ViewBindings.findChildViewById(rootView, id);
      if (standDownNeocomButton == null) {
        break missingId;
      }

      // Reached only when all five lookups have returned views, so every NonNull field is filled
      // in.
      return new NeocomButtonsLayoutBinding((LinearLayout) rootView, enableAccessNeocomButton,
          lockButtonLayoutBlueLock, lockName, neocomSection, neocomStatus,
          requestAccessNeocomButton, standDownNeocomButton);
    }
    // getResourceName turns the int ID into a readable package:id/name string for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
