/*
 * View binding for the activity_beat_device_discover layout. Only the ConstraintLayout root is
 * kept, since there are no child views with ids to bind. inflate inflates the layout detached,
 * optionally adds it to the parent, then calls bind.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brivevik.truesa.R;

public final class ActivityBeatDeviceDiscoverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivityBeatDeviceDiscoverBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBeatDeviceDiscoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBeatDeviceDiscoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_beat_device_discover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBeatDeviceDiscoverBinding bind(@NonNull View rootView) {
    // This is the only validation, because bind performs no child lookups that could fail.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast fails with ClassCastException if the layout root is anything other than a
    // ConstraintLayout.
    return new ActivityBeatDeviceDiscoverBinding((ConstraintLayout) rootView);
  }
}
