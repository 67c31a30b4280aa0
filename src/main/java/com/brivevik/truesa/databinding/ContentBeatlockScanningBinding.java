/*
 * Binds the content_beatlock_scanning tree: a RelativeLayout root with an animation container, a
 * progress bar, a scanning label, a heading, a cancel button and a RecyclerView for found devices.
 * inflate builds the tree and hands it to bind, which finds the six children by id in a fixed
 * order and returns a binding only when all exist. The ids match those in
 * ContentCliqkeyScanningBinding, but here the root is a RelativeLayout and deviceList is a
 * RecyclerView, so each class binds only its own layout.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

public final class ContentBeatlockScanningBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout animationLayout;

  @NonNull
  public final Button cancelButton;

  /**
   * A RecyclerView, where the cliqkey variant uses a ListView under the same id; a ListView here
   * fails its assignment in bind with ClassCastException.
   */
  @NonNull
  public final RecyclerView deviceList;

  @NonNull
  public final TextView keysHeading;

  @NonNull
  public final ProgressBar overlayPbar1;

  @NonNull
  public final TextView scanninglblTv;

  /**
   * Private; reached only from bind once all six children are found.
   */
  private ContentBeatlockScanningBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout animationLayout, @NonNull Button cancelButton,
      @NonNull RecyclerView deviceList, @NonNull TextView keysHeading,
      @NonNull ProgressBar overlayPbar1, @NonNull TextView scanninglblTv) {
    this.rootView = rootView;
    this.animationLayout = animationLayout;
    this.cancelButton = cancelButton;
    this.deviceList = deviceList;
    this.keysHeading = keysHeading;
    this.overlayPbar1 = overlayPbar1;
    this.scanninglblTv = scanninglblTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentBeatlockScanningBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the screen content comes back detached and without
    // parent-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentBeatlockScanningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_beatlock_scanning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup assigns a generic result to a typed local, so a child found with a mismatched
   * class throws ClassCastException, while an absent one breaks out so that its id can be named.
   */
  @NonNull
  public static ContentBeatlockScanningBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.animationLayout;
      LinearLayout animationLayout = ViewBindings.findChildViewById(rootView, id);
      if (animationLayout == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.deviceList;
      RecyclerView deviceList = ViewBindings.findChildViewById(rootView, id);
      if (deviceList == null) {
        break missingId;
      }

      id = R.id.keysHeading;
      TextView keysHeading = ViewBindings.findChildViewById(rootView, id);
      if (keysHeading == null) {
        break missingId;
      }

      id = R.id.overlay_pbar1;
      ProgressBar overlayPbar1 = ViewBindings.findChildViewById(rootView, id);
      if (overlayPbar1 == null) {
        break missingId;
      }

      id = R.id.scanninglbl_tv;
      TextView scanninglblTv = ViewBindings.findChildViewById(rootView, id);
      if (scanninglblTv == null) {
        break missingId;
      }

      // The root is cast last, so a non-RelativeLayout root fails only after every child lookup
      // has succeeded.
      return new ContentBeatlockScanningBinding((RelativeLayout) rootView, animationLayout,
          cancelButton, deviceList, keysHeading, overlayPbar1, scanninglblTv);
    }
    // For example, a missing first view is reported as "com.brivevik.truesa:id/animationLayout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
