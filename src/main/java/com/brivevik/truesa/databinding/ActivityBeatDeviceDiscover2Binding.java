/*
 * View binding for the activity_beat_device_discover2 layout. It captures only the
 * ConstraintLayout root, because the layout exposes no child views with ids. bind only checks for
 * null and casts the root, and inflate builds on bind.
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

public final class ActivityBeatDeviceDiscover2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivityBeatDeviceDiscover2Binding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBeatDeviceDiscover2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBeatDeviceDiscover2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_beat_device_discover2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBeatDeviceDiscover2Binding bind(@NonNull View rootView) {
    // With no child lookups that could fail first, this explicit check is the only guard against a
    // null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a ConstraintLayout.
    return new ActivityBeatDeviceDiscover2Binding((ConstraintLayout) rootView);
  }
}
