/*
 * Wraps the root ConstraintLayout of a layout that exposes no child views, so binding is only a
 * root check and cast. inflate builds the view detached, adds it to parent when asked and hands it
 * to bind, which rejects null and casts; getRoot returns that same instance.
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

public final class ActivityBeatTeampBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivityBeatTeampBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBeatTeampBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBeatTeampBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_beat_teamp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBeatTeampBinding bind(@NonNull View rootView) {
    // Rejects null explicitly despite the annotation, so a null root fails with the message
    // rootView before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityBeatTeampBinding((ConstraintLayout) rootView);
  }
}
