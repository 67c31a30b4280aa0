/*
 * Binds the content_cliqkey_scanning tree: a LinearLayout root with an animation container, a
 * progress bar, a scanning label, a heading, a cancel button and a ListView of found devices.
 * inflate builds the tree and passes it to bind, which resolves the six children by id and
 * constructs the binding only when every one exists. The ids are the same as in
 * ContentBeatlockScanningBinding, but the root type and the list widget differ, so the two classes
 * cannot be swapped for each other's layout.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

public final class ContentCliqkeyScanningBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a LinearLayout; bind casts the inflated root to this type, so
   * another root class throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout animationLayout;

  @NonNull
  public final Button cancelButton;

  /**
   * A ListView rather than the RecyclerView the beatlock variant binds under the same id, so a
   * RecyclerView here fails its assignment in bind.
   */
  @NonNull
  public final ListView deviceList;

  @NonNull
  public final TextView keysHeading;

  @NonNull
  public final ProgressBar overlayPbar1;

  @NonNull
  public final TextView scanninglblTv;

  /**
   * Private; bind supplies all arguments after checking each one for null.
   */
  private ContentCliqkeyScanningBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout animationLayout, @NonNull Button cancelButton,
      @NonNull ListView deviceList, @NonNull TextView keysHeading,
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
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentCliqkeyScanningBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false), which returns the content detached for the
    // caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentCliqkeyScanningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_cliqkey_scanning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentCliqkeyScanningBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // Lookups stop at the first miss, so if deviceList and keysHeading are both absent, only
    // deviceList is reported, since it is checked first.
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
      ListView deviceList = ViewBindings.findChildViewById(rootView, id);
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

      // The root is cast after all children are found, so a non-LinearLayout root throws
      // ClassCastException here instead of the missing-view error.
      return new ContentCliqkeyScanningBinding((LinearLayout) rootView, animationLayout,
          cancelButton, deviceList, keysHeading, overlayPbar1, scanninglblTv);
    }
    // For example, a missing list is reported as "com.brivevik.truesa:id/deviceList".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
