/*
 * Gives typed, non-null access to the five views of the activity_site_condition_photo_capture
 * layout, whose root must be a LinearLayout. inflate builds the view tree and passes it to bind.
 * bind finds each child by id and stops at the first one that is absent, reporting its resource
 * name in a NullPointerException. Otherwise it returns a holder whose final fields never change.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

public final class ActivitySiteConditionPhotoCaptureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button captureButton;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final TextView photoCounterTextView;

  @NonNull
  public final RecyclerView photosRecyclerView;

  @NonNull
  public final TextView titleTextView;

  private ActivitySiteConditionPhotoCaptureBinding(@NonNull LinearLayout rootView,
      @NonNull Button captureButton, @NonNull Button doneButton,
      @NonNull TextView photoCounterTextView, @NonNull RecyclerView photosRecyclerView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.captureButton = captureButton;
    this.doneButton = doneButton;
    this.photoCounterTextView = photoCounterTextView;
    this.photosRecyclerView = photosRecyclerView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySiteConditionPhotoCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and attachToParent false; the
    // caller must attach getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySiteConditionPhotoCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView separately keeps the returned root equal to the
    // inflated layout rather than the parent, which the cast in bind depends on.
    View root = inflater.inflate(R.layout.activity_site_condition_photo_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySiteConditionPhotoCaptureBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Lookups run top to bottom and the first null takes the error path; with photoCounterTextView
    // and titleTextView both absent, for example, the message names photoCounterTextView.
    missingId: {
      id = R.id.captureButton;
      Button captureButton = ViewBindings.findChildViewById(rootView, id);
      if (captureButton == null) {
        break missingId;
      }

      id = R.id.doneButton;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.photoCounterTextView;
      TextView photoCounterTextView = ViewBindings.findChildViewById(rootView, id);
      if (photoCounterTextView == null) {
        break missingId;
      }

      id = R.id.photosRecyclerView;
      RecyclerView photosRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (photosRecyclerView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; a root of another type would throw
      // ClassCastException here rather than the missing-view error.
      return new ActivitySiteConditionPhotoCaptureBinding((LinearLayout) rootView, captureButton,
          doneButton, photoCounterTextView, photosRecyclerView, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
