/*
 * Binds the nolock_buttons_layout view tree to typed fields: request, enable and stand-down
 * buttons, lock-name and status labels, two inner LinearLayouts and the root section. Either
 * inflate overload creates the tree without attaching it and passes it to bind. bind then finds
 * each required child by ID in a fixed order. If one is missing, it throws with that view's
 * resource name, so a caller either receives a fully populated binding or an exception.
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

public final class NolockButtonsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button enableAccessNolockButton;

  @NonNull
  public final LinearLayout lockButtonLayoutNoLock;

  @NonNull
  public final TextView lockName;

  @NonNull
  public final LinearLayout lockPendingLayoutNoLock;

  /**
   * Same object as rootView; bind takes it from the root by a cast instead of searching for it by
   * ID.
   */
  @NonNull
  public final LinearLayout nolockSection;

  @NonNull
  public final TextView nolockStatus;

  @NonNull
  public final Button requestAccessNolockButton;

  @NonNull
  public final Button standDownNolockButton;

  /**
   * Private, so construction goes through bind, which supplies only views it has actually found.
   */
  private NolockButtonsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Button enableAccessNolockButton, @NonNull LinearLayout lockButtonLayoutNoLock,
      @NonNull TextView lockName, @NonNull LinearLayout lockPendingLayoutNoLock,
      @NonNull LinearLayout nolockSection, @NonNull TextView nolockStatus,
      @NonNull Button requestAccessNolockButton, @NonNull Button standDownNolockButton) {
    this.rootView = rootView;
    this.enableAccessNolockButton = enableAccessNolockButton;
    this.lockButtonLayoutNoLock = lockButtonLayoutNoLock;
    this.lockName = lockName;
    this.lockPendingLayoutNoLock = lockPendingLayoutNoLock;
    this.nolockSection = nolockSection;
    this.nolockStatus = nolockStatus;
    this.requestAccessNolockButton = requestAccessNolockButton;
    this.standDownNolockButton = standDownNolockButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NolockButtonsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NolockButtonsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, so inflate always returns the layout root;
    // parent is used only to build matching layout params.
    View root = inflater.inflate(R.layout.nolock_buttons_layout, parent, false);
    // Manual attachment: a true flag with a null parent would call addView on null, so the two
    // arguments must agree.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up six children plus the root cast; a missing child ends binding at once and no partial
   * binding is ever returned.
   */
  @NonNull
  public static NolockButtonsLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out of this labelled block is the single failure path; id keeps whichever ID was
    // assigned last, which is the view that was not found.
    missingId: {
      id = R.id.enableAccessNolockButton;
      Button enableAccessNolockButton = ViewBindings.findChildViewById(rootView, id);
      if (enableAccessNolockButton == null) {
        break missingId;
      }

      id = R.id.lockButtonLayoutNoLock;
      LinearLayout lockButtonLayoutNoLock = ViewBindings.findChildViewById(rootView, id);
      if (lockButtonLayoutNoLock == null) {
        break missingId;
      }

      id = R.id.lockName;
      TextView lockName = ViewBindings.findChildViewById(rootView, id);
      if (lockName == null) {
        break missingId;
      }

      // For example, if everything up to lockName is found but this view is missing, id still
      // equals R.id.lockPendingLayoutNoLock at the break, and that name appears in the message.
      id = R.id.lockPendingLayoutNoLock;
      LinearLayout lockPendingLayoutNoLock = ViewBindings.findChildViewById(rootView, id);
      if (lockPendingLayoutNoLock == null) {
        break missingId;
      }

      // No ID lookup here, so id is not reassigned; the section field and rootView end up as one
      // object, and a non-LinearLayout root throws ClassCastException.
      LinearLayout nolockSection = (LinearLayout) rootView;

      id = R.id.nolockStatus;
      TextView nolockStatus = ViewBindings.findChildViewById(rootView, id);
      if (nolockStatus == null) {
        break missingId;
      }

      id = R.id.requestAccessNolockButton;
      Button requestAccessNolockButton = ViewBindings.findChildViewById(rootView, id);
      if (requestAccessNolockButton == null) {
        break missingId;
      }

      id = R.id.standDownNolockButton;
      Button standDownNolockButton = ViewBindings.findChildViewById(rootView, id);
      if (standDownNolockButton == null) {
        break missingId;
      }

      // Every NonNull view has been checked by this point, so the binding is complete.
      return new NolockButtonsLayoutBinding((LinearLayout) rootView, enableAccessNolockButton,
          lockButtonLayoutNoLock, lockName, lockPendingLayoutNoLock, nolockSection, nolockStatus,
          requestAccessNolockButton, standDownNolockButton);
    }
    // Maps the failing int ID to its package:id/name resource string for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
