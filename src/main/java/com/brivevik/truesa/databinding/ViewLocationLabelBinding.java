/*
 * Binds the views of the view_location_label layout to typed fields so callers reach them without
 * their own lookups. Either inflate overload builds the view tree and hands its root to bind,
 * which checks that each required child exists before creating the holder; getRoot returns the
 * LinearLayout at the top.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

public final class ViewLocationLabelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView locationIcon;

  @NonNull
  public final LinearLayout locationLabel;

  @NonNull
  public final LinearLayout locationLabelContainer;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final ImageView trianglePointer;

  private ViewLocationLabelBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView locationIcon, @NonNull LinearLayout locationLabel,
      @NonNull LinearLayout locationLabelContainer, @NonNull TextView locationText,
      @NonNull ImageView trianglePointer) {
    this.rootView = rootView;
    this.locationIcon = locationIcon;
    this.locationLabel = locationLabel;
    this.locationLabelContainer = locationLabelContainer;
    this.locationText = locationText;
    this.trianglePointer = trianglePointer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLocationLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLocationLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so a parent only supplies layout parameters; attaching is
    // done by addView below, and passing true with a null parent throws NullPointerException
    // there.
    View root = inflater.inflate(R.layout.view_location_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLocationLabelBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.location_icon;
      ImageView locationIcon = ViewBindings.findChildViewById(rootView, id);
      if (locationIcon == null) {
        break missingId;
      }

      id = R.id.location_label;
      LinearLayout locationLabel = ViewBindings.findChildViewById(rootView, id);
      if (locationLabel == null) {
        break missingId;
      }

      // The container is the root itself, cast rather than looked up, because the child search
      // only looks below the root; so locationLabelContainer and getRoot() return the same object,
      // and a root of any other type throws ClassCastException here before the remaining children
      // are checked.
      LinearLayout locationLabelContainer = (LinearLayout) rootView;

      id = R.id.location_text;
      TextView locationText = ViewBindings.findChildViewById(rootView, id);
      if (locationText == null) {
        break missingId;
      }

      id = R.id.triangle_pointer;
      ImageView trianglePointer = ViewBindings.findChildViewById(rootView, id);
      if (trianglePointer == null) {
        break missingId;
      }

      return new ViewLocationLabelBinding((LinearLayout) rootView, locationIcon, locationLabel,
          locationLabelContainer, locationText, trianglePointer);
    }
    // id still holds the last ID tried, which is the missing one; e.g. if only location_text is
    // absent, the message ends with id/location_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
