/*
 * Binds the beatlock_buttons_layout layout, whose root is a LinearLayout, to typed fields: a
 * status text, a lock name text, three buttons, and two inner layouts. inflate builds the tree
 * detached and hands it to bind. bind reuses the root itself as beatLockSection and then looks up
 * each remaining child by id in order. A missing child stops the lookup with a
 * NullPointerException that names its resource.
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

public final class BeatlockButtonsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same object as rootView, because bind fills it from the root rather than from a
   * lookup.
   */
  @NonNull
  public final LinearLayout beatLockSection;

  @NonNull
  public final TextView beatLockStatus;

  @NonNull
  public final Button enableAccessBeatLockButton;

  @NonNull
  public final LinearLayout lockButtonLayoutTaulock;

  @NonNull
  public final TextView lockName;

  @NonNull
  public final LinearLayout lockPendingLayoutBeatlock;

  @NonNull
  public final Button requestAccessBeatLockButton;

  @NonNull
  public final Button standDownBeatLockButton;

  private BeatlockButtonsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout beatLockSection, @NonNull TextView beatLockStatus,
      @NonNull Button enableAccessBeatLockButton, @NonNull LinearLayout lockButtonLayoutTaulock,
      @NonNull TextView lockName, @NonNull LinearLayout lockPendingLayoutBeatlock,
      @NonNull Button requestAccessBeatLockButton, @NonNull Button standDownBeatLockButton) {
    this.rootView = rootView;
    this.beatLockSection = beatLockSection;
    this.beatLockStatus = beatLockStatus;
    this.enableAccessBeatLockButton = enableAccessBeatLockButton;
    this.lockButtonLayoutTaulock = lockButtonLayoutTaulock;
    this.lockName = lockName;
    this.lockPendingLayoutBeatlock = lockPendingLayoutBeatlock;
    this.requestAccessBeatLockButton = requestAccessBeatLockButton;
    this.standDownBeatLockButton = standDownBeatLockButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BeatlockButtonsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BeatlockButtonsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout parameters without the inflater attaching the view;
    // attaching happens only in the addView below.
    View root = inflater.inflate(R.layout.beatlock_buttons_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BeatlockButtonsLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // A break from this block leaves id set to the lookup that failed, which the code after the
    // block uses for the error message.
    missingId: {
      // The root is cast here, before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException even when every child exists.
      LinearLayout beatLockSection = (LinearLayout) rootView;

      // No id is assigned for beatLockSection, so it can never be named in the missing-view error;
      // the first id that can be reported is beatLockStatus.
      id = R.id.beatLockStatus;
      TextView beatLockStatus = ViewBindings.findChildViewById(rootView, id);
      if (beatLockStatus == null) {
        break missingId;
      }

      id = R.id.enableAccessBeatLockButton;
      Button enableAccessBeatLockButton = ViewBindings.findChildViewById(rootView, id);
      if (enableAccessBeatLockButton == null) {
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

      // The pending layout is required like the buttons, so a layout variant without
      // lockPendingLayoutBeatlock fails to bind at this step.
      id = R.id.lockPendingLayoutBeatlock;
      LinearLayout lockPendingLayoutBeatlock = ViewBindings.findChildViewById(rootView, id);
      if (lockPendingLayoutBeatlock == null) {
        break missingId;
      }

      id = R.id.requestAccessBeatLockButton;
      Button requestAccessBeatLockButton = ViewBindings.findChildViewById(rootView, id);
      if (requestAccessBeatLockButton == null) {
        break missingId;
      }

      id = R.id.standDownBeatLockButton;
      Button standDownBeatLockButton = ViewBindings.findChildViewById(rootView, id);
      if (standDownBeatLockButton == null) {
        break missingId;
      }

      // All seven looked-up children are non-null here. The root is passed twice, as rootView and
      // as beatLockSection.
      return new BeatlockButtonsLayoutBinding((LinearLayout) rootView, beatLockSection,
          beatLockStatus, enableAccessBeatLockButton, lockButtonLayoutTaulock, lockName,
          lockPendingLayoutBeatlock, requestAccessBeatLockButton, standDownBeatLockButton);
    }
    // getResourceName turns the failing integer id into a readable package:type/entry name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
