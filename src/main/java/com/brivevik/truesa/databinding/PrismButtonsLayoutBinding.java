/*
 * Binds the prism_buttons_layout view tree to typed fields for the lock's request, enable and
 * stand-down buttons, the lock-name and status labels, two inner LinearLayouts, an optional
 * lock-type label and the root section. The inflate overloads create the tree and pass it to bind.
 * bind resolves the required children in order and throws naming the first one it cannot find.
 * lockTypePrism is the only field bind fills even when its view is absent, so it is the only one
 * that can be null.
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

public final class PrismButtonsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button enableAccessPrismLockButton;

  @NonNull
  public final LinearLayout lockButtonLayoutPrism;

  @NonNull
  public final TextView lockName;

  @NonNull
  public final LinearLayout lockPendingLayoutPrism;

  /**
   * May be null: bind looks it up without assigning id or checking for a break, so its absence
   * neither stops binding nor shows up in an error, and callers must null-check it before use.
   */
  @Nullable
  public final TextView lockTypePrism;

  /**
   * Same object as rootView, because bind fills it by casting the root instead of searching by ID.
   */
  @NonNull
  public final LinearLayout prismLockSection;

  @NonNull
  public final TextView prismLockStatus;

  @NonNull
  public final Button requestAccessPrismLockButton;

  @NonNull
  public final Button standDownPrismLockButton;

  /**
   * Private, so instances come only from bind; every argument except lockTypePrism has been
   * confirmed non-null there.
   */
  private PrismButtonsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Button enableAccessPrismLockButton, @NonNull LinearLayout lockButtonLayoutPrism,
      @NonNull TextView lockName, @NonNull LinearLayout lockPendingLayoutPrism,
      @Nullable TextView lockTypePrism, @NonNull LinearLayout prismLockSection,
      @NonNull TextView prismLockStatus, @NonNull Button requestAccessPrismLockButton,
      @NonNull Button standDownPrismLockButton) {
    this.rootView = rootView;
    this.enableAccessPrismLockButton = enableAccessPrismLockButton;
    this.lockButtonLayoutPrism = lockButtonLayoutPrism;
    this.lockName = lockName;
    this.lockPendingLayoutPrism = lockPendingLayoutPrism;
    this.lockTypePrism = lockTypePrism;
    this.prismLockSection = prismLockSection;
    this.prismLockStatus = prismLockStatus;
    this.requestAccessPrismLockButton = requestAccessPrismLockButton;
    this.standDownPrismLockButton = standDownPrismLockButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrismButtonsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrismButtonsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the result is always this layout's root; parent only
    // determines the type of layout params the root receives.
    View root = inflater.inflate(R.layout.prism_buttons_layout, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrismButtonsLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every required lookup that fails breaks out of this block with id still naming that view,
    // skipping the constructor and going to the throw.
    missingId: {
      id = R.id.enableAccessPrismLockButton;
      Button enableAccessPrismLockButton = ViewBindings.findChildViewById(rootView, id);
      if (enableAccessPrismLockButton == null) {
        break missingId;
      }

      id = R.id.lockButtonLayoutPrism;
      LinearLayout lockButtonLayoutPrism = ViewBindings.findChildViewById(rootView, id);
      if (lockButtonLayoutPrism == null) {
        break missingId;
      }

      id = R.id.lockName;
      TextView lockName = ViewBindings.findChildViewById(rootView, id);
      if (lockName == null) {
        break missingId;
      }

      id = R.id.lockPendingLayoutPrism;
      LinearLayout lockPendingLayoutPrism = ViewBindings.findChildViewById(rootView, id);
      if (lockPendingLayoutPrism == null) {
        break missingId;
      }

      // Optional view: not present in every layout variant.
      TextView lockTypePrism = ViewBindings.findChildViewById(rootView, R.id.lockTypePrism);

      // A cast rather than a lookup, so id keeps its last required value; a root of another type
      // throws ClassCastException here.
      LinearLayout prismLockSection = (LinearLayout) rootView;

      id = R.id.prismLockStatus;
      TextView prismLockStatus = ViewBindings.findChildViewById(rootView, id);
      if (prismLockStatus == null) {
        break missingId;
      }

      id = R.id.requestAccessPrismLockButton;
      Button requestAccessPrismLockButton = ViewBindings.findChildViewById(rootView, id);
      if (requestAccessPrismLockButton == null) {
        break missingId;
      }

      id = R.id.standDownPrismLockButton;
      Button standDownPrismLockButton = ViewBindings.findChildViewById(rootView, id);
      if (standDownPrismLockButton == null) {
        break missingId;
      }

      // lockTypePrism is passed through as found, possibly null, while every other view argument
      // has passed its null check.
      return new PrismButtonsLayoutBinding((LinearLayout) rootView, enableAccessPrismLockButton,
          lockButtonLayoutPrism, lockName, lockPendingLayoutPrism, lockTypePrism, prismLockSection,
          prismLockStatus, requestAccessPrismLockButton, standDownPrismLockButton);
    }
    // Resolves the failing ID to its package:id/name resource string, which is appended to the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
