/*
 * Inflates or wraps the map_marker_icon2 layout and keeps a typed reference to its single
 * TextView, tvVendorTitle. inflate passes the root to bind, the only caller of the private
 * constructor, which throws if that view is absent.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

public final class MapMarkerIcon2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvVendorTitle;

  /**
   * Private, so instances come only from bind after tvVendorTitle has been found non-null.
   */
  private MapMarkerIcon2Binding(@NonNull LinearLayout rootView, @NonNull TextView tvVendorTitle) {
    this.rootView = rootView;
    this.tvVendorTitle = tvVendorTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapMarkerIcon2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapMarkerIcon2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so root is the layout root; with attachToParent true, the addView below
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.map_marker_icon2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapMarkerIcon2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Only one lookup runs, so a failure always reports the resource name ending in
    // id/tv_vendor_title.
    missingId: {
      id = R.id.tv_vendor_title;
      TextView tvVendorTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVendorTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new MapMarkerIcon2Binding((LinearLayout) rootView, tvVendorTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
