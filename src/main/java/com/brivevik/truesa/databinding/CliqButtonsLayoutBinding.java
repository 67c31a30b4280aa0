/*
 * Maps the cliq_buttons_layout views onto typed fields: a status text, a lock name, two nested
 * LinearLayouts and three buttons, under a LinearLayout root that also serves as cliqSection. A
 * view tree reaches bind either straight from the caller or through the inflate overloads, the
 * longer of which does the inflating and optional attaching. bind checks the seven child IDs in a
 * fixed sequence and throws, naming the resource, at the first one it cannot find. Only when all
 * seven are present does it call the private constructor. No field is reassigned after
 * construction.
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

public final class CliqButtonsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Always identical to rootView, because bind passes the same cast root for both.
   */
  @NonNull
  public final LinearLayout cliqSection;

  @NonNull
  public final TextView cliqStatus;

  @NonNull
  public final Button enableAccessCliqButton;

  @NonNull
  public final LinearLayout lockButtonLayoutCliq;

  @NonNull
  public final TextView lockName;

  @NonNull
  public final LinearLayout lockPendingLayoutCliq;

  @NonNull
  public final Button requestAccessCliqButton;

  @NonNull
  public final Button standDownCliqButton;

  private CliqButtonsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cliqSection, @NonNull TextView cliqStatus,
      @NonNull Button enableAccessCliqButton, @NonNull LinearLayout lockButtonLayoutCliq,
      @NonNull TextView lockName, @NonNull LinearLayout lockPendingLayoutCliq,
      @NonNull Button requestAccessCliqButton, @NonNull Button standDownCliqButton) {
    this.rootView = rootView;
    this.cliqSection = cliqSection;
    this.cliqStatus = cliqStatus;
    this.enableAccessCliqButton = enableAccessCliqButton;
    this.lockButtonLayoutCliq = lockButtonLayoutCliq;
    this.lockName = lockName;
    this.lockPendingLayoutCliq = lockPendingLayoutCliq;
    this.requestAccessCliqButton = requestAccessCliqButton;
    this.standDownCliqButton = standDownCliqButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CliqButtonsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so no layout params are generated and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CliqButtonsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach true would return the parent instead of this layout's root, so attach
    // is forced false and addView does the attaching. Passing attachToParent true with a null
    // parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.cliq_buttons_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CliqButtonsLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view and reports its ID.
    int id;
    missingId: {
      // A root of any other type fails this cast with ClassCastException before any ID is checked.
      LinearLayout cliqSection = (LinearLayout) rootView;

      id = R.id.cliqStatus;
      TextView cliqStatus = ViewBindings.findChildViewById(rootView, id);
      if (cliqStatus == null) {
        break missingId;
      }

      id = R.id.enableAccessCliqButton;
      Button enableAccessCliqButton = ViewBindings.findChildViewById(rootView, id);
      if (enableAccessCliqButton == null) {
        break missingId;
      }

      id = R.id.lockButtonLayoutCliq;
      LinearLayout lockButtonLayoutCliq = ViewBindings.findChildViewById(rootView, id);
      if (lockButtonLayoutCliq == null) {
        break missingId;
      }

      // R.id holds one constant per ID name, so this lookup uses the same R.id.lockName constant
      // as the Bluelock button binding.
      id = R.id.lockName;
      TextView lockName = ViewBindings.findChildViewById(rootView, id);
      if (lockName == null) {
        break missingId;
      }

      id = R.id.lockPendingLayoutCliq;
      LinearLayout lockPendingLayoutCliq = ViewBindings.findChildViewById(rootView, id);
      if (lockPendingLayoutCliq == null) {
        break missingId;
      }

      id = R.id.requestAccessCliqButton;
      Button requestAccessCliqButton = ViewBindings.findChildViewById(rootView, id);
      if (requestAccessCliqButton == null) {
        break missingId;
      }

      id = R.id.standDownCliqButton;
      Button standDownCliqButton = ViewBindings.findChildViewById(rootView, id);
      if (standDownCliqButton == null) {
        break missingId;
      }

      return new CliqButtonsLayoutBinding((LinearLayout) rootView, cliqSection, cliqStatus,
          enableAccessCliqButton, lockButtonLayoutCliq, lockName, lockPendingLayoutCliq,
          requestAccessCliqButton, standDownCliqButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
