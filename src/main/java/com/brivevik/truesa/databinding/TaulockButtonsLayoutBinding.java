/*
 * Binds the taulock_buttons_layout resource to typed fields: three Buttons, two TextViews and two
 * nested LinearLayouts. The root LinearLayout is exposed both through getRoot and as
 * tauLockSection. Inflation always ends in bind, which looks up the seven children in field order
 * and throws NullPointerException naming the first missing id, so a returned instance has no null
 * field. The fields are final and set only through the private constructor.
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

public final class TaulockButtonsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button enableAccessTauLockButton;

  @NonNull
  public final LinearLayout lockButtonLayoutTaulock;

  @NonNull
  public final TextView lockName;

  @NonNull
  public final LinearLayout lockPendingLayoutTauLock;

  @NonNull
  public final Button requestAccessTauLockButton;

  @NonNull
  public final Button standDownTauLockButton;

  /**
   * The same object as rootView. bind takes it from the root instead of looking it up as a child.
   */
  @NonNull
  public final LinearLayout tauLockSection;

  @NonNull
  public final TextView tauLockStatus;

  private TaulockButtonsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Button enableAccessTauLockButton, @NonNull LinearLayout lockButtonLayoutTaulock,
      @NonNull TextView lockName, @NonNull LinearLayout lockPendingLayoutTauLock,
      @NonNull Button requestAccessTauLockButton, @NonNull Button standDownTauLockButton,
      @NonNull LinearLayout tauLockSection, @NonNull TextView tauLockStatus) {
    this.rootView = rootView;
    this.enableAccessTauLockButton = enableAccessTauLockButton;
    this.lockButtonLayoutTaulock = lockButtonLayoutTaulock;
    this.lockName = lockName;
    this.lockPendingLayoutTauLock = lockPendingLayoutTauLock;
    this.requestAccessTauLockButton = requestAccessTauLockButton;
    this.standDownTauLockButton = standDownTauLockButton;
    this.tauLockSection = tauLockSection;
    this.tauLockStatus = tauLockStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaulockButtonsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaulockButtonsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. When attachToParent is true the root is added
    // below, and parent must then not be null.
    View root = inflater.inflate(R.layout.taulock_buttons_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaulockButtonsLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The lookups run in field order, so with both enableAccessTauLockButton and tauLockStatus
      // missing, enableAccessTauLockButton is the one reported.
      id = R.id.enableAccessTauLockButton;
      Button enableAccessTauLockButton = ViewBindings.findChildViewById(rootView, id);
      if (enableAccessTauLockButton == null) {
        break missingId;
      }

      id = R.id.lockButtonLayoutTaulock;
      LinearLayout lockButtonLayoutTaulock = ViewBindings.findChildViewById(rootView, id);
      if (lockButtonLayoutTaulock == null) {
        break missingId;
      }

      id = R.id.lockName;
      TextView lockName = ViewBindings.findChildViewById(rootView, id);
      if (lockName == null) {
        break missingId;
      }

      id = R.id.lockPendingLayoutTauLock;
      LinearLayout lockPendingLayoutTauLock = ViewBindings.findChildViewById(rootView, id);
      if (lockPendingLayoutTauLock == null) {
        break missingId;
      }

      id = R.id.requestAccessTauLockButton;
      Button requestAccessTauLockButton = ViewBindings.findChildViewById(rootView, id);
      if (requestAccessTauLockButton == null) {
        break missingId;
      }

      id = R.id.standDownTauLockButton;
      Button standDownTauLockButton = ViewBindings.findChildViewById(rootView, id);
      if (standDownTauLockButton == null) {
        break missingId;
      }

      // No lookup sets id here, so id still holds the standDownTauLockButton id, and nothing can
      // break before the next assignment. This cast runs before the tauLockStatus lookup, so a
      // root that is not a LinearLayout throws ClassCastException here even if tauLockStatus is
      // missing.
      LinearLayout tauLockSection = (LinearLayout) rootView;

      id = R.id.tauLockStatus;
      TextView tauLockStatus = ViewBindings.findChildViewById(rootView, id);
      if (tauLockStatus == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as tauLockSection. Both uses were
      // already checked as a LinearLayout by the cast above.
      return new TaulockButtonsLayoutBinding((LinearLayout) rootView, enableAccessTauLockButton,
          lockButtonLayoutTaulock, lockName, lockPendingLayoutTauLock, requestAccessTauLockButton,
          standDownTauLockButton, tauLockSection, tauLockStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
