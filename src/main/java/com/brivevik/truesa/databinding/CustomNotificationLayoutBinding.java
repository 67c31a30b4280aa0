/*
 * Binds the custom_notification_layout layout: a LinearLayout root with a Button and two
 * TextViews. bind resolves button_scan_qr, notification_text and notification_title in that order
 * and throws naming the first one missing; notificationLayout is the root itself. The holder
 * cannot change once built, and getRoot returns the same LinearLayout object as
 * notificationLayout.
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

public final class CustomNotificationLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonScanQr;

  @NonNull
  public final LinearLayout notificationLayout;

  @NonNull
  public final TextView notificationText;

  @NonNull
  public final TextView notificationTitle;

  private CustomNotificationLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonScanQr, @NonNull LinearLayout notificationLayout,
      @NonNull TextView notificationText, @NonNull TextView notificationTitle) {
    this.rootView = rootView;
    this.buttonScanQr = buttonScanQr;
    this.notificationLayout = notificationLayout;
    this.notificationText = notificationText;
    this.notificationTitle = notificationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent for its layout params but not attached; attachment
    // happens only through the addView below, which needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.custom_notification_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomNotificationLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // As a worked case, a layout lacking notification_text passes the button lookup and the root
    // cast, then breaks with id equal to R.id.notification_text. The message names
    // notification_text, and notification_title is never looked up.
    missingId: {
      id = R.id.button_scan_qr;
      Button buttonScanQr = ViewBindings.findChildViewById(rootView, id);
      if (buttonScanQr == null) {
        break missingId;
      }

      // This cast sits between two lookups, so a root that is not a LinearLayout fails with a
      // ClassCastException before notification_text is searched, even if that child is also
      // missing.
      LinearLayout notificationLayout = (LinearLayout) rootView;

      id = R.id.notification_text;
      TextView notificationText = ViewBindings.findChildViewById(rootView, id);
      if (notificationText == null) {
        break missingId;
      }

      id = R.id.notification_title;
      TextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      // notificationLayout and the first argument are the same object, cast twice.
      return new CustomNotificationLayoutBinding((LinearLayout) rootView, buttonScanQr,
          notificationLayout, notificationText, notificationTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
