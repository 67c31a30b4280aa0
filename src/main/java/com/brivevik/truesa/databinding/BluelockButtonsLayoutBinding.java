/*
 * Gives typed access to the views of the bluelock_buttons_layout resource: a status text, a lock
 * name, two inner layouts and three buttons, all inside a LinearLayout root. Both inflate
 * overloads build the view tree and hand its root to bind, and bind can also be called directly on
 * a root that already exists. bind looks up each required child by ID in a fixed order. It then
 * either builds the binding or throws, naming the first ID it could not find. Every field is
 * final, so a binding keeps pointing at the views it was built with.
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

public final class BluelockButtonsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root view, because bind passes the cast root for both this field and
   * rootView.
   */
  @NonNull
  public final LinearLayout blueLockSection;

  @NonNull
  public final TextView blueLockStatus;

  @NonNull
  public final Button enableAccessBlueLockButton;

  @NonNull
  public final LinearLayout lockButtonLayoutBlueLock;

  @NonNull
  public final TextView lockName;

  @NonNull
  public final LinearLayout lockPendingLayoutBlueLock;

  @NonNull
  public final Button requestAccessBlueLockButton;

  @NonNull
  public final Button standDownBlueLockButton;

  /**
   * Private so that every instance comes from bind, after each looked-up view has been found
   * non-null.
   */
  private BluelockButtonsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout blueLockSection, @NonNull TextView blueLockStatus,
      @NonNull Button enableAccessBlueLockButton, @NonNull LinearLayout lockButtonLayoutBlueLock,
      @NonNull TextView lockName, @NonNull LinearLayout lockPendingLayoutBlueLock,
      @NonNull Button requestAccessBlueLockButton, @NonNull Button standDownBlueLockButton) {
    this.rootView = rootView;
    this.blueLockSection = blueLockSection;
    this.blueLockStatus = blueLockStatus;
    this.enableAccessBlueLockButton = enableAccessBlueLockButton;
    this.lockButtonLayoutBlueLock = lockButtonLayoutBlueLock;
    this.lockName = lockName;
    this.lockPendingLayoutBlueLock = lockPendingLayoutBlueLock;
    this.requestAccessBlueLockButton = requestAccessBlueLockButton;
    this.standDownBlueLockButton = standDownBlueLockButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BluelockButtonsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root is built without parent layout params and the
    // caller must add it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BluelockButtonsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here because inflating with attach true returns the parent rather
    // than the layout's root, and bind needs the root. The parent still supplies layout params,
    // and addView below does the attaching. If attachToParent is true and the parent is null,
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.bluelock_buttons_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BluelockButtonsLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view and reports its ID.
    int id;
    missingId: {
      LinearLayout blueLockSection = (LinearLayout) rootView;

      // Lookups run in this order, so when several views are absent only the first is reported. If
      // lockName and standDownBlueLockButton are both missing, the message names lockName.
      id = R.id.blueLockStatus;
      TextView blueLockStatus = ViewBindings.findChildViewById(rootView, id);
      if (blueLockStatus == null) {
        break missingId;
      }

      id = R.id.enableAccessBlueLockButton;
      Button enableAccessBlueLockButton = ViewBindings.findChildViewById(rootView, id);
      if (enableAccessBlueLockButton == null) {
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

      id = R.id.lockPendingLayoutBlueLock;
      LinearLayout lockPendingLayoutBlueLock = ViewBindings.findChildViewById(rootView, id);
      if (lockPendingLayoutBlueLock == null) {
        break missingId;
      }

      id = R.id.requestAccessBlueLockButton;
      Button requestAccessBlueLockButton = ViewBindings.findChildViewById(rootView, id);
      if (requestAccessBlueLockButton == null) {
        break missingId;
      }

      id = R.id.standDownBlueLockButton;
      Button standDownBlueLockButton = ViewBindings.findChildViewById(rootView, id);
      if (standDownBlueLockButton == null) {
        break missingId;
      }

      return new BluelockButtonsLayoutBinding((LinearLayout) rootView, blueLockSection,
          blueLockStatus, enableAccessBlueLockButton, lockButtonLayoutBlueLock, lockName,
          lockPendingLayoutBlueLock, requestAccessBlueLockButton, standDownBlueLockButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
